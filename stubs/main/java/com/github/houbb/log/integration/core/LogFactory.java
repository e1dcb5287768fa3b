/*
 * Stand-in for the maker's log-integration library: hands each call on to SLF4J.
 */
package com.github.houbb.log.integration.core;

import org.slf4j.LoggerFactory;

/**
 * 日志工厂
 */
public final class LogFactory {

    private LogFactory() {
    }

    /**
     * 获取日志
     * @param clazz 类
     * @return 日志
     */
    public static Log getLog(Class<?> clazz) {
        return new Log(LoggerFactory.getLogger(clazz));
    }

}
