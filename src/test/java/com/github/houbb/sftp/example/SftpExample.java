package com.github.houbb.sftp.example;

import com.github.houbb.sftp.bs.ISftpBs;
import com.github.houbb.sftp.bs.SftpBs;
import com.github.houbb.sftp.server.LocalSftpServer;
import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The library's example: starts the local stand-in server, then makes baseDir, uploads each file
 * named on the command line, lists, downloads each to target/sftp-example/, deletes them and
 * logs out.
 */
public final class SftpExample {

    private SftpExample() {
    }

    /**
     * @param args local files to send
     * @throws Exception when the stand-in server cannot start
     */
    public static void main(String[] args) throws Exception {
        File copies = new File("target/sftp-example");
        copies.mkdirs();
        try (LocalSftpServer server = new LocalSftpServer(Files.createTempDirectory("sftp-server"))) {
            ISftpBs sftp = SftpBs.newInstance()
                    .host("127.0.0.1")
                    .port(server.port())
                    .username("sftp")
                    .password("123456")
                    .baseDir("/upload")
                    .login()
                    .mkdir();
            System.out.println("made /upload");
            for (String path : args) {
                String name = Paths.get(path).getFileName().toString();
                sftp.upload(name, path);
                System.out.println("uploaded " + path + " as /upload/" + name);
            }
            for (ChannelSftp.LsEntry entry : sftp.list()) {
                System.out.println("list: " + entry.getLongname());
            }
            for (String path : args) {
                String name = Paths.get(path).getFileName().toString();
                File copy = new File(copies, name);
                sftp.download(name, copy.getPath());
                System.out.println("downloaded /upload/" + name + " to " + copy.getPath() + " (" + copy.length() + " bytes)");
                sftp.delete(name);
                System.out.println("deleted /upload/" + name);
            }
            sftp.logout();
            System.out.println("logged out");
        }
    }

}
