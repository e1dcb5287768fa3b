/*
 * Tests drive each SftpBs job against a LocalSftpServer started in a fresh temp folder before
 * every test and stopped after it, so each test gets its own served root, port and known_hosts.
 * Remote "/data" maps to a local folder, so tests check uploads, downloads and deletes by reading
 * the disk directly. Most tests start from ready() and end with logout.
 */
package com.github.houbb.sftp.bs;

import com.github.houbb.sftp.exception.SftpRuntimeException;
import com.github.houbb.sftp.server.LocalSftpServer;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each job of SftpBs against the local stand-in server.
 */
class SftpBsTest {

    /**
     * JUnit makes a new folder per test; the server's work folder and every local file live under
     * it.
     */
    @TempDir
    Path tmp;

    private LocalSftpServer server;

    private Path remoteDir;

    @BeforeEach
    void start() throws Exception {
        // The constructor also writes home/.ssh/known_hosts and points user.home at it; close in
        // stop() puts user.home back.
        server = new LocalSftpServer(tmp.resolve("server"));
        // The server serves root/ as "/", so baseDir "/data" lands here on disk.
        remoteDir = server.root().resolve("data");
    }

    @AfterEach
    void stop() throws Exception {
        server.close();
    }

    private SftpBs bs() {
        // Host, username and password stay at SftpBs's defaults, which the server's password check
        // accepts.
        return SftpBs.newInstance().port(server.port()).baseDir("/data");
    }

    /** Logs in with the default password and creates baseDir. */
    private ISftpBs ready() {
        return bs().login().mkdir();
    }

    private Path local(String name, String text) throws Exception {
        return Files.write(tmp.resolve(name), text.getBytes());
    }

    @Test
    void passwordLoginThenMkdirCreatesBaseDir() {
        ready().logout();
        assertTrue(Files.isDirectory(remoteDir));
    }

    @Test
    void loginFailsOnWrongPasswordOrUnknownHost() throws Exception {
        assertThrows(SftpRuntimeException.class, () -> bs().password("wrong").login());
        // This removes the known_hosts the server wrote under the redirected user.home, so the
        // host key is unknown and login must fail.
        Files.delete(Paths.get(System.getProperty("user.home"), ".ssh", "known_hosts"));
        assertThrows(SftpRuntimeException.class, () -> bs().login());
    }

    @Test
    void loginClosesSessionWhenSftpChannelFails() throws Exception {
        // Without the sftp subsystem the session connects but the channel is refused.
        server.sshd().setSubsystemFactories(Collections.emptyList());
        assertThrows(SftpRuntimeException.class, () -> bs().login());
        // The server drops the session asynchronously, so this polls up to 50 times 100 ms, five
        // seconds in all, before asserting.
        for (int i = 0; i < 50 && !server.sshd().getActiveSessions().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(server.sshd().getActiveSessions().isEmpty());
    }

    @Test
    void privateKeyLogin() throws Exception {
        // The public half is written to the authorized_keys file the server's key authenticator
        // reads; with the password cleared, login must succeed through the key.
        KeyPair key = KeyPair.genKeyPair(new JSch(), KeyPair.ECDSA, 256);
        String keyFile = tmp.resolve("id_ecdsa").toString();
        key.writePrivateKey(keyFile);
        key.writePublicKey(server.authorizedKeys().toString(), "test");
        bs().password(null).privateKey(keyFile).login().mkdir().logout();
        assertTrue(Files.isDirectory(remoteDir));
    }

    @Test
    void uploadCopiesBytes() throws Exception {
        ready().upload("a.txt", local("a.txt", "hello").toString()).logout();
        assertEquals("hello", new String(Files.readAllBytes(remoteDir.resolve("a.txt"))));
    }

    @Test
    void listReturnsUploadedNames() throws Exception {
        ISftpBs bs = ready().upload("a.txt", local("a.txt", "a").toString())
                .upload("b.txt", local("b.txt", "b").toString());
        // containsAll is used so the listing may hold other entries besides the two uploads.
        List<String> names = bs.list().stream().map(ChannelSftp.LsEntry::getFilename).collect(Collectors.toList());
        bs.logout();
        assertTrue(names.containsAll(Arrays.asList("a.txt", "b.txt")), names.toString());
    }

    @Test
    void downloadWritesServerBytes() throws Exception {
        ISftpBs bs = ready();
        // The file is written straight into the served folder, without going through SFTP.
        Files.write(remoteDir.resolve("r.txt"), "remote".getBytes());
        Path copy = tmp.resolve("copy.txt");
        bs.download("r.txt", copy.toString()).logout();
        assertEquals("remote", new String(Files.readAllBytes(copy)));
    }

    @Test
    void deleteRemovesFile() throws Exception {
        ISftpBs bs = ready();
        Files.write(remoteDir.resolve("d.txt"), "d".getBytes());
        bs.delete("d.txt").logout();
        assertFalse(Files.exists(remoteDir.resolve("d.txt")));
    }

    @Test
    void missingFilesFail() {
        ISftpBs bs = ready();
        String missing = tmp.resolve("missing.txt").toString();
        assertThrows(SftpRuntimeException.class, () -> bs.upload("m.txt", missing));
        assertThrows(SftpRuntimeException.class, () -> bs.download("m.txt", tmp.resolve("m.txt").toString()));
        assertThrows(SftpRuntimeException.class, () -> bs.delete("m.txt"));
        bs.logout();
        // Checks that the failed upload left no file behind on the server.
        assertFalse(Files.exists(remoteDir.resolve("m.txt")));
    }

    @Test
    void logoutDisconnectsAndIsHarmlessBeforeLoginOrTwice() {
        // Logout before any login must not throw.
        bs().logout();
        ISftpBs bs = ready().logout().logout();
        // After logout, list has no connection and must raise SftpRuntimeException.
        assertThrows(SftpRuntimeException.class, bs::list);
    }

    @Test
    void settersRejectEmptyUsernameOrHostAndNegativePort() {
        assertThrows(IllegalArgumentException.class, () -> SftpBs.newInstance().username(""));
        assertThrows(IllegalArgumentException.class, () -> SftpBs.newInstance().host(null));
        assertThrows(IllegalArgumentException.class, () -> SftpBs.newInstance().port(-1));
        // Zero passes notNegative, so this call must not throw.
        SftpBs.newInstance().port(0);
    }

}
