/*
 * Stand-in for the maker's log-integration library: hands each call on to SLF4J.
 */
package com.github.houbb.log.integration.core;

import org.slf4j.Logger;

/**
 * 日志
 */
public final class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    /**
     * info 日志
     * @param format 格式，{} 为占位符
     * @param args 参数，最后一个可为异常
     */
    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    /**
     * error 日志
     * @param format 格式，{} 为占位符
     * @param args 参数，最后一个可为异常
     */
    public void error(String format, Object... args) {
        logger.error(format, args);
    }

}
