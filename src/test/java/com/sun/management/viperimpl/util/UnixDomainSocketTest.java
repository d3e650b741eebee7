/*
 * Binds a UnixDomainSocket server on a file in a temporary directory and serves one connection on
 * a background thread. It trades a fixed request and reply with a client in the test thread. It
 * then checks that a second bind to the in-use path and a connect to a removed path fail, and what
 * UnixFileUtilities.mkdir returns.
 */
package com.sun.management.viperimpl.util;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The UNIX-domain socket of the server's command channel.
 */
public class UnixDomainSocketTest {

    @Test
    public void clientAndServerExchangeBytes() throws Exception {
        File dir = Files.createTempDirectory("uds").toFile();
        File file = new File(dir, "cmdsock");
        final UnixDomainSocket server = new UnixDomainSocket(file);
        server.bind();
        // A one-slot array lets the thread hand back the request, or an exception's text, for the
        // test thread to assert.
        final String[] got = new String[1];
        Thread t = new Thread() {
            public void run() {
                try {
                    UnixDomainSocket conn = server.accept();
                    InputStream in = conn.getInputStream();
                    byte[] b = new byte[6];
                    int n = 0;
                    // A read may return fewer bytes than asked, so the loop continues until all
                    // six bytes are in.
                    while (n < 6) {
                        n += in.read(b, n, 6 - n);
                    }
                    got[0] = new String(b);
                    conn.getOutputStream().write("done".getBytes());
                    conn.close();
                } catch (Exception e) {
                    got[0] = e.toString();
                }
            }
        };
        t.start();
        UnixDomainSocket client = new UnixDomainSocket(file);
        client.connect();
        client.getOutputStream().write("status".getBytes());
        // Waits up to ten seconds; by then the server has written its reply, so available reports
        // all four bytes.
        t.join(10000);
        assertEquals("status", got[0]);
        InputStream in = client.getInputStream();
        assertEquals(4, in.available());
        byte[] reply = new byte[4];
        assertEquals(4, in.read(reply));
        assertEquals("done", new String(reply));
        // The server closed its end, so the next read is end of stream.
        assertEquals(-1, in.read());
        client.close();

        try {
            // The socket file is still bound by the server, so a second bind must throw
            // BindException.
            new UnixDomainSocket(file).bind();
            fail("bound twice");
        } catch (BindException e) {
            // in use
        }
        server.close();
        // With the server closed and the file gone, a connect finds no listener.
        file.delete();
        try {
            new UnixDomainSocket(file).connect();
            fail("connected to nothing");
        } catch (ConnectException e) {
            // no server
        }
        assertTrue(UnixFileUtilities.mkdir(new File(dir, "sub").getPath(), 0700));
        // A second mkdir of a directory that already exists returns false.
        assertFalse(UnixFileUtilities.mkdir(new File(dir, "sub").getPath(), 0700));
    }
}
