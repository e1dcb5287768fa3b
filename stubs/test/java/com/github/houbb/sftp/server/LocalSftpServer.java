/*
 * Stand-in for the remote SFTP host: an Apache MINA SSHD server on 127.0.0.1, for the tests and
 * the example. A real caller points host and port at a real SFTP server instead.
 */
package com.github.houbb.sftp.server;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.Collections;

/**
 * Serves the folder root/ under its work folder over SFTP to user sftp with password 123456
 * (SftpBs's defaults) or a key listed in authorized_keys. It writes its host key into
 * home/.ssh/known_hosts and points user.home at home/, which Sftp.login reads.
 */
public final class LocalSftpServer implements AutoCloseable {

    private final SshServer sshd = SshServer.setUpDefaultServer();

    private final Path workDir;

    private final String userHome = System.getProperty("user.home");

    /**
     * Starts the server on a free port.
     * @param workDir folder that gets root/, home/ and authorized_keys
     * @throws IOException when the server cannot start or write its files
     * @throws GeneralSecurityException when the host key cannot be made
     */
    public LocalSftpServer(Path workDir) throws IOException, GeneralSecurityException {
        this.workDir = workDir;
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPasswordAuthenticator((user, password, session) ->
                "sftp".equals(user) && "123456".equals(password));
        sshd.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(authorizedKeys()));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(Files.createDirectories(root())));
        sshd.start();

        // Trust the host key the way Sftp.login looks it up.
        StringBuilder line = new StringBuilder("[127.0.0.1]:").append(port()).append(' ');
        PublicKeyEntry.appendPublicKeyEntry(line,
                sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
        Path home = workDir.resolve("home");
        Files.createDirectories(home.resolve(".ssh"));
        Files.write(home.resolve(".ssh").resolve("known_hosts"), line.append('\n').toString().getBytes());
        System.setProperty("user.home", home.toString());
    }

    /**
     * @return the port the server listens on
     */
    public int port() {
        return sshd.getPort();
    }

    /**
     * @return the wrapped MINA server, for tests that change or inspect it
     */
    public SshServer sshd() {
        return sshd;
    }

    /**
     * @return the local folder served as the SFTP root "/"
     */
    public Path root() {
        return workDir.resolve("root");
    }

    /**
     * @return the file of public keys that may log in
     */
    public Path authorizedKeys() {
        return workDir.resolve("authorized_keys");
    }

    /**
     * Stops the server and gives user.home back its old value.
     * @throws IOException when the server cannot stop
     */
    @Override
    public void close() throws IOException {
        sshd.stop();
        System.setProperty("user.home", userHome);
    }

}
