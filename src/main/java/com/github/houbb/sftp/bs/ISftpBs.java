package com.github.houbb.sftp.bs;

import com.jcraft.jsch.ChannelSftp;

import java.util.List;

/**
 * sftp 接口
 */
public interface ISftpBs {

    /**
     * 登录授权
     * @return 结果
     */
    ISftpBs login();

    /**
     * 注销
     * @return 结果
     */
    ISftpBs logout();

    /**
     * 上传
     * @param sftpFileName 文件名称
     * @param localFilePath 本地文件路径
     * @return 结果
     */
    ISftpBs upload(String sftpFileName, String localFilePath);

    /**
     * 下载
     * @param sftpFileName 文件名称
     * @param localFilePath 本地文件路径
     * @return 结果
     */
    ISftpBs download(String sftpFileName, String localFilePath);

    /**
     * 删除
     * @param sftpFileName 文件名称
     * @return 结果
     */
    ISftpBs delete(String sftpFileName);

    /**
     * 创建目录
     * @return 结果
     */
    ISftpBs mkdir();

    /**
     * 获取目录下文本列表
     * @return 结果
     */
    List<ChannelSftp.LsEntry> list();

}
