/*
 * Stand-in for the maker's heaven utility library: only the argument checks that SftpBs calls.
 */
package com.github.houbb.heaven.util.common;

/**
 * 参数校验工具
 */
public final class ArgUtil {

    private ArgUtil() {
    }

    /**
     * Rejects a null or empty string.
     * @param value 值
     * @param name 参数名称
     */
    public static void notEmpty(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    /**
     * Rejects a number below zero; zero passes.
     * @param value 值
     * @param name 参数名称
     */
    public static void notNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " must not be negative");
        }
    }

}
