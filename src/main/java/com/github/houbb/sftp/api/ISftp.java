package com.github.houbb.sftp.api;

import com.jcraft.jsch.ChannelSftp;

import java.util.List;

/**
 * sftp 操作接口
 */
public interface ISftp {

    /**
     * 登录
     * @param host ip地址
     * @param port 端口号
     * @param username 用户名
     * @param password 密码
     * @param privateKey 密钥
     *
     */
    void login(String host, int port, String username, String password, String privateKey);

    /**
     * 注销
     */
    void logout();

    /**
     * 上传
     * @param sftpDirectory 目录
     * @param sftpFileName 文件名称
     * @param localFilePath 本地文件路径
     */
    void upload(String sftpDirectory, String sftpFileName, String localFilePath);

    /**
     * 下载
     * @param sftpDirectory 目录
     * @param sftpFileName 文件名称
     * @param localFilePath 本地文件路径
     */
    void download(String sftpDirectory, String sftpFileName, String localFilePath);

    /**
     * 删除
     * @param sftpDirectory 目录
     * @param sftpFileName 文件名称
     */
    void delete(String sftpDirectory, String sftpFileName);

    /**
     * 创建目录
     * @param sftpDirectory 目录名称
     */
    void mkdir(String sftpDirectory);

    /**
     * 得到当前目录下的内容
     * @param sftpDirectory 目录
     * @return 结果
     */
    List<ChannelSftp.LsEntry> list(String sftpDirectory);

}
