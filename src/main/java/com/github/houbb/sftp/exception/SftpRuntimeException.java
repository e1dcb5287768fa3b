package com.github.houbb.sftp.exception;

/**
 * sftp 运行时异常
 */
public class SftpRuntimeException extends RuntimeException {

    /**
     * 构造器
     * @param cause 原因
     */
    public SftpRuntimeException(Throwable cause) {
        super(cause);
    }

}
