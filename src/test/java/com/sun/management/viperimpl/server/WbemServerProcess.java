package com.sun.management.viperimpl.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * A management server with the CIM object manager for the tests, started
 * as a user starts it ("ViperWbemServer start -p PORT" on the project's
 * server home, a fresh runtime home, a copy of the sample name-service
 * files of stubs/root and free ports) and stopped with "ViperWbemServer
 * stop".
 */
public class WbemServerProcess {

    public final int port;
    public final int cimomPort;
    public final File root;
    public final String startOutput;
    final File rthome;
    final Process process;

    public WbemServerProcess() throws Exception {
        port = freePort();
        cimomPort = freePort();
        rthome = Files.createTempDirectory("smcrt").toFile();
        root = new File(Files.createTempDirectory("smcroot").toFile(), "root");
        Path src = new File("stubs/root").toPath();
        try (Stream<Path> paths = Files.walk(src)) {
            for (Iterator<Path> i = paths.iterator(); i.hasNext();) {
                Path p = i.next();
                Path dst = root.toPath().resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(dst);
                } else {
                    Files.copy(p, dst);
                }
            }
        }
        process = new ProcessBuilder(command("start")).redirectErrorStream(true).start();
        final BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder out = new StringBuilder();
        String line;
        // the server prints its status when it is ready, 0 when it started
        while ((line = r.readLine()) != null) {
            out.append(line).append('\n');
            if (line.trim().matches("\\d+")) {
                break;
            }
        }
        startOutput = out.toString();
        Thread t = new Thread() {
            public void run() {
                try {
                    while (r.readLine() != null) {
                    }
                } catch (IOException e) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    List<String> command(String subcommand) {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Djava.library.path=" + System.getProperty("java.library.path"));
        cmd.add("-Djava.security.policy==server-home/policy/smcserver.policy");
        cmd.add("-Dviper.home=" + new File("server-home").getAbsolutePath());
        cmd.add("-Dviper.rthome=" + rthome.getPath());
        cmd.add("-Dpassauthen.file=server-home/users");
        cmd.add("-Dsun.smc.internal.ssl.enable=no");
        cmd.add("-Ddirectorytable.root=" + root.getPath());
        cmd.add("-Dcimom.home=stubs/cimom");
        cmd.add("-Dcimom.rmi.port=" + cimomPort);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.sun.management.viperimpl.server.ViperWbemServer");
        cmd.add(subcommand);
        cmd.add("-p");
        cmd.add(Integer.toString(port));
        return cmd;
    }

    /** Runs a ViperWbemServer command to its end; returns its output and exit status. */
    public String run(String subcommand) throws Exception {
        Process p = new ProcessBuilder(command(subcommand)).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor(60, TimeUnit.SECONDS);
        return out + "exit=" + p.exitValue();
    }

    /** Stops the server; returns the output of the stop command. */
    public String stop() throws Exception {
        if (!process.isAlive()) {
            return "";
        }
        String out = run("stop");
        if (!process.waitFor(30, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        return out;
    }
}
