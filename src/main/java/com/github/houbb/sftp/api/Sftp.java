/*
 * Wraps a JSch SSH session and its SFTP channel to log in, move files between a local path and a
 * remote directory, delete files, create directories and list entries. login must succeed before
 * any other method, because only it assigns the channel and session fields that the rest use, and
 * logout closes both. upload, download and delete first change the channel's remote working
 * directory, so that directory stays current for later calls on the same instance. Checked JSch
 * and I/O failures are rethrown as SftpRuntimeException.
 */
package com.github.houbb.sftp.api;

import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;
import com.github.houbb.sftp.exception.SftpRuntimeException;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * sftp 操作
 */
public class Sftp implements ISftp {

    private Log log = LogFactory.getLog(Sftp.class);

    private ChannelSftp sftp;

    private Session session;

    /**
     * 登录
     * @param host ip地址
     * @param port 端口号
     * @param username 用户名
     * @param password 密码
     * @param privateKey 密钥
     */
    @Override
    public void login(String host, int port, String username, String password, String privateKey) {
        try {
            JSch jsch = new JSch();
            // Host keys are loaded from ~/.ssh/known_hosts only when that file exists; with the
            // strict host key checking set below, a server whose key is not listed there makes
            // connect fail, so without the file no server can be accepted.
            File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
            if (knownHosts.isFile()) {
                jsch.setKnownHosts(knownHosts.getAbsolutePath());
            }
            // A null key skips public-key identity; an unreadable key file makes addIdentity throw
            // JSchException, which the catch block below handles.
            if (privateKey != null) {
                jsch.addIdentity(privateKey);
                log.info("sftp connect,path of private key file：{}", privateKey);
            }
            log.info("sftp connect by host:{} username:{}", host, username);
            // The session is stored in the field before connecting so that the catch block and
            // logout can still reach it when connect fails.
            session = jsch.getSession(username, host, port);
            log.info("Session is build");
            // With a null password nothing is set, leaving the key as the usable credential.
            if (password != null) {
                session.setPassword(password);
            }
            Properties config = new Properties();
            config.put("StrictHostKeyChecking", "yes");
            // Methods are tried in the listed order, so a configured key is offered before
            // keyboard-interactive and password.
            config.put("PreferredAuthentications", "publickey,keyboard-interactive,password");

            session.setConfig(config);
            session.connect();
            log.info("Session is connected");
            Channel channel = session.openChannel("sftp");
            channel.connect();
            log.info("channel is connected");
            // The channel field is assigned only after the channel connects, so a failed login
            // leaves it as it was.
            sftp = (ChannelSftp) channel;
            log.info(String.format("sftp server host:[%s] port:[%s] is connect successful!", host, port));
        } catch (JSchException e) {
            log.error("Cannot connect to specified sftp server : {}:{}", host, port, e);
            // A session that connected before its sftp channel failed is closed with its thread.
            if (session != null) {
                session.disconnect();
            }
            throw new SftpRuntimeException(e);
        }
    }

    /**
     * 注销
     */
    @Override
    public void logout() {
        // Each close is guarded by null and isConnected checks, so logout does nothing harmful
        // before login, after a failed login or when called twice; the channel is closed before
        // its session.
        if (this.sftp != null) {
            if (this.sftp.isConnected()) {
                this.sftp.disconnect();
                log.info("sftp is closed already");
            }
        }
        if (this.session != null) {
            if (this.session.isConnected()) {
                this.session.disconnect();
                log.info("sshSession is closed already");
            }
        }
    }

    //文件上传


    /**
     * 上传
     * @param sftpDirectory 目录
     * @param sftpFileName 文件名称
     * @param localFilePath 本地文件路径
     */
    @Override
    public void upload(String sftpDirectory, String sftpFileName, String localFilePath) {
        File file = new File(localFilePath);
        // The local file is opened before the remote cd, so a missing local file fails without
        // touching the server; try-with-resources closes the stream on success or failure.
        try (InputStream inputStream = new FileInputStream(file)) {
            // cd changes the channel's working directory, which is why the bare file name given to
            // put lands in sftpDirectory, and why that directory remains current afterwards.
            this.sftp.cd(sftpDirectory);
            this.sftp.put(inputStream, sftpFileName);
            log.info("file:{} is upload successful", sftpFileName);
        } catch (SftpException | IOException e) {
            throw new SftpRuntimeException(e);
        }
    }

    // 文件下载

    /**
     * 下载
     * @param sftpDirectory 目录
     * @param sftpFileName 文件名称
     * @param localFilePath 本地文件路径
     */
    @Override
    public void download(String sftpDirectory, String sftpFileName, String localFilePath) {
        File file = new File(localFilePath);
        // Opening the output stream creates or empties the local file before any remote call, so
        // the file exists even when cd or get throws.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            this.sftp.cd(sftpDirectory);
            this.sftp.get(sftpFileName, outputStream);
            log.info("file:{} is download successful", sftpFileName);
        } catch (SftpException | IOException e) {
            throw new SftpRuntimeException(e);
        }
    }

    /**
     * 删除
     * @param sftpDirectory 目录
     * @param sftpFileName 文件名称
     */
    @Override
    public void delete(String sftpDirectory, String sftpFileName) {
        try {
            this.sftp.cd(sftpDirectory);
            // rm resolves the bare name against the directory just entered.
            this.sftp.rm(sftpFileName);
        } catch (SftpException e) {
            throw new SftpRuntimeException(e);
        }
    }

    /**
     * 创建目录
     * @param sftpDirectory 目录
     */
    @Override
    public void mkdir(String sftpDirectory) {
        try {
            // No cd here: a relative path resolves against the channel's current working
            // directory, which earlier upload, download or delete calls may have changed.
            this.sftp.mkdir(sftpDirectory);
        } catch (SftpException e) {
            throw new SftpRuntimeException(e);
        }
    }

    /**
     * 得到目录下的列表
     * @param sftpDirectory 目录名称
     * @return 结果
     */
    @Override
    public List<ChannelSftp.LsEntry> list(String sftpDirectory) {
        try {
            List<ChannelSftp.LsEntry> list = new ArrayList<>();
            // Entries from ls are copied into a new ArrayList; an empty result yields an empty
            // list rather than null.
            Vector<ChannelSftp.LsEntry> vector = this.sftp.ls(sftpDirectory);
            if (vector.isEmpty()) {
                return list;
            }

            for (ChannelSftp.LsEntry entry : vector) {
                list.add(entry);
            }
            return list;
        } catch (SftpException e) {
            throw new SftpRuntimeException(e);
        }
    }


}
