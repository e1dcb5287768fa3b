package com.github.houbb.sftp.bs;

import com.github.houbb.heaven.util.common.ArgUtil;
import com.github.houbb.sftp.api.ISftp;
import com.github.houbb.sftp.api.Sftp;
import com.jcraft.jsch.ChannelSftp;

import java.util.List;

/**
 * sftp 业务引导类
 */
public final class SftpBs implements  ISftpBs{

    /**
     * Private so instances come only from newInstance; each instance owns its own Sftp and
     * therefore its own connection.
     */
    private SftpBs(){}

    /**
     * sftp 传输类
     */
    private final ISftp sftp = new Sftp();

    /**
     * 用户名
     */
    private String username = "sftp";
    /**
     * 密码
     */
    private String password = "123456";
    /**
     * 密钥
     */
    private String privateKey = null;
    /**
     * 登录地址
     */
    private String host = "127.0.0.1";
    /**
     * 端口号
     */
    private int port = 22;

    /**
     * 传输的基础路径
     */
    private String baseDir = "/";

    /**
     * 创建对象信息
     * @return this
     */
    public static SftpBs newInstance() {
        return new SftpBs();
    }

    /**
     * 设置参数信息-用户名
     * @param username 用户名 特殊语义：登录的用户名信息。
     * @return this
     */
    public SftpBs username(String username) {
        ArgUtil.notEmpty(username, "username");
        this.username = username;
        return this;
    }

    /**
     * 设置密码
     * @param password 密码
     * @return this
     */
    public SftpBs password(String password) {
        // No check here: null is allowed and makes login skip the password, leaving key
        // authentication.
        this.password = password;
        return this;
    }

    /**
     * 设置密钥
     * @param privateKey 密钥
     * @return this
     */
    public SftpBs privateKey(String privateKey) {
        // Expects a path to a key file; null, the default, means no identity is added at login.
        this.privateKey = privateKey;
        return this;
    }

    /**
     * 设置主机地址
     * @param host 主机地址
     * @return this
     */
    public SftpBs host(String host) {
        ArgUtil.notEmpty(host, "host");
        this.host = host;
        return this;
    }

    /**
     * 设置端口号
     * @param port 端口号
     * @return this
     */
    public SftpBs port(int port) {
        ArgUtil.notNegative(port, "port");
        this.port = port;
        return this;
    }

    /**
     * 基础路径
     * @param baseDir 基本路径
     * @return this
     */
    public SftpBs baseDir(final String baseDir) {
        // Not validated; this is the directory every upload, download, delete and list enters and
        // the one mkdir creates.
        this.baseDir = baseDir;
        return this;
    }

    @Override
    public ISftpBs login() {
        // Values are read at this moment, so setter calls made after login do not affect the open
        // session.
        sftp.login(host, port, username, password, privateKey);
        return this;
    }

    @Override
    public ISftpBs logout() {
        sftp.logout();
        return this;
    }

    @Override
    public ISftpBs upload(String sftpFileName, String localFilePath) {
        sftp.upload(baseDir, sftpFileName, localFilePath);
        return this;
    }

    @Override
    public ISftpBs download(String sftpFileName, String localFilePath) {
        sftp.download(baseDir, sftpFileName, localFilePath);
        return this;
    }

    @Override
    public ISftpBs delete(String sftpFileName) {
        sftp.delete(baseDir, sftpFileName);
        return this;
    }

    @Override
    public ISftpBs mkdir() {
        // Creates baseDir itself; a relative baseDir resolves against the channel's current
        // directory.
        sftp.mkdir(baseDir);
        return this;
    }

    @Override
    public List<ChannelSftp.LsEntry> list() {
        // Returns the Sftp result directly, an empty list when baseDir has no entries.
        return sftp.list(baseDir);
    }

}
