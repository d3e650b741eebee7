/*
 * Starts a management server as a separate JVM, using a port found free at construction and a new
 * temporary runtime home, and stops it. The constructor blocks until the process prints a line
 * that is "0" after trimming. After that, a daemon thread reads and discards the rest of the
 * output, so the server never stalls on a full pipe. command builds the same java invocation for
 * start and stop, differing only in the subcommand, so both reach the same port and homes.
 */
package com.sun.management.viperimpl.console;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A management server for the console tests, started as a user starts it
 * ("ViperServer start -p PORT" on the project's server home, a fresh
 * runtime home and a free port) and stopped with "ViperServer stop".
 */
class ServerProcess {

    final int port;
    final File rthome;
    final Process process;

    ServerProcess() throws Exception {
        // Port 0 lets the system choose a free port; the socket is closed so the server can bind
        // that port.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        rthome = Files.createTempDirectory("smcrt").toFile();
        // Error output is merged into standard output so that a single reader sees every line,
        // including the ready line.
        process = new ProcessBuilder(command("start")).redirectErrorStream(true).start();
        final BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // the server prints 0 when it is ready
        while ((line = r.readLine()) != null && !line.trim().equals("0")) {
        }
        Thread t = new Thread() {
            public void run() {
                try {
                    while (r.readLine() != null) {
                    }
                } catch (IOException e) {
                }
            }
        };
        // Daemon, so this reader thread does not keep the test JVM alive.
        t.setDaemon(true);
        t.start();
    }

    List<String> command(String subcommand) {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Djava.library.path=" + System.getProperty("java.library.path"));
        // The doubled equals sign makes this policy file the only one used, in place of the
        // default policy; the relative paths assume the working directory holds server-home.
        cmd.add("-Djava.security.policy==server-home/policy/smcserver.policy");
        cmd.add("-Dviper.home=" + new File("server-home").getAbsolutePath());
        cmd.add("-Dviper.rthome=" + rthome.getPath());
        cmd.add("-Dpassauthen.file=server-home/users");
        cmd.add("-Dsun.smc.internal.ssl.enable=no");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.sun.management.viperimpl.server.ViperServer");
        cmd.add(subcommand);
        cmd.add("-p");
        cmd.add(Integer.toString(port));
        return cmd;
    }

    void stop() throws Exception {
        // Nothing is done if the server has already exited.
        if (!process.isAlive())
            return;
        Process p = new ProcessBuilder(command("stop")).redirectErrorStream(true).start();
        // The stop command's output is read to the end so it cannot block; then it is given up to
        // 60 s, and the server up to 30 s, before the server is killed.
        p.getInputStream().readAllBytes();
        p.waitFor(60, TimeUnit.SECONDS);
        if (!process.waitFor(30, TimeUnit.SECONDS))
            process.destroyForcibly();
    }
}
