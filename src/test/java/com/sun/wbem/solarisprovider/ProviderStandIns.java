package com.sun.wbem.solarisprovider;

import com.sun.patchpro.StandIns;
import com.sun.wbem.cimom.ViperInit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * What the provider tests share: a copy of the sample name-service files
 * (the file scope, and this machine's rights: root holds solaris.*), a copy
 * of the stand-in SunOS host, the patch engine's settings pointed at them
 * (the patch server and keys are those of com.sun.patchpro.StandIns), and
 * the CIM object manager with the registered providers, run in a JVM of its
 * own since the patch commands find the stand-in host through SUNOS_ROOT in
 * their environment. The providers call /usr/sbin/patchadd and
 * /usr/sbin/patchrm: the stand-ins of stubs/bin must be linked there.
 */
public class ProviderStandIns {

    private static File work = null;
    private static int port;
    private static Process cimom = null;

    /** Starts the CIM object manager of a test run (the child's main). */
    public static class CimomMain {
        public static void main(String[] args) throws Exception {
            ViperInit.startCIMOM(new String[0]);
            System.out.println("CIMOM started");
        }
    }

    /**
     * The work folder: root/ (file scope and rights), host/ (SUNOS_ROOT),
     * etc/ (engine settings), cache/ and download/ of the engine, spool/.
     */
    public static synchronized File work() throws Exception {
        if (work != null) {
            return work;
        }
        File patchWork = StandIns.work();
        File dir = Files.createTempDirectory("providers").toFile();
        copy(new File("stubs/root"), new File(dir, "root"));
        copy(new File("stubs/host"), new File(dir, "host"));
        copy(new File(patchWork, "client/etc"), new File(dir, "etc"));
        new File(dir, "cache").mkdirs();
        new File(dir, "download").mkdirs();
        new File(dir, "spool").mkdirs();
        // the engine analyses and patches this host, with its own cache
        File config = new File(dir, "etc/Config.properties");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        text = text.replace(new File(patchWork, "host").getPath(), new File(dir, "host").getPath())
            .replace(new File(patchWork, "client/cache").getPath(), new File(dir, "cache").getPath())
            .replace(new File(patchWork, "client/download").getPath(),
                     new File(dir, "download").getPath());
        Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
        work = dir;
        return work;
    }

    /** The JVM options of the programs under test: settings of the scope and the engine. */
    public static List options() throws Exception {
        File dir = work();
        List opts = new ArrayList();
        opts.add("-Ddirectorytable.root=" + new File(dir, "root"));
        opts.add("-Dpatchpro.config.dir=" + new File(dir, "etc"));
        opts.add("-Dpatchpro.classes.dir=" + System.getProperty("patchpro.classes.dir"));
        return opts;
    }

    /**
     * Starts a Java program of the class path with the settings, more JVM
     * options and SUNOS_ROOT.
     */
    public static Process start(List jvmOptions, String mainClass, List args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.addAll(options());
        cmd.addAll(jvmOptions);
        cmd.add(mainClass);
        cmd.addAll(args);
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().put("SUNOS_ROOT", new File(work(), "host").getPath());
        return pb.start();
    }

    /**
     * Starts the CIM object manager, once, with the patch server it needs.
     */
    public static synchronized void startCimom() throws Exception {
        if (cimom != null) {
            return;
        }
        StandIns.startServer();
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        List opts = new ArrayList();
        opts.add("-Dcimom.rmi.port=" + port);
        // the login's password check: the clients' users, each with the password "pw"
        File users = new File(work(), "users");
        String hash = ":abzlUXK5ed5rs:0:0::/:/bin/sh:\n";
        Files.write(users.toPath(), ("root" + hash + "jdoe" + hash + "pat" + hash + "uadm" + hash)
                    .getBytes(StandardCharsets.UTF_8));
        opts.add("-Djava.library.path=" + System.getProperty("java.library.path"));
        opts.add("-Dpassauthen.file=" + users);
        final Process p = start(opts, CimomMain.class.getName(), new ArrayList());
        cimom = p;
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() { p.destroy(); }
        });
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line = out.readLine(); line != null; line = out.readLine()) {
            if (line.equals("CIMOM started")) {
                // keep the pipe drained
                final BufferedReader rest = out;
                Thread t = new Thread() {
                    public void run() {
                        try {
                            while (rest.readLine() != null) {
                            }
                        } catch (IOException e) {
                        }
                    }
                };
                t.setDaemon(true);
                t.start();
                return;
            }
        }
        throw new IllegalStateException("The CIM object manager did not start.");
    }

    /** A client of the object manager, for a user of the sample files. */
    public static CIMClient client(String user) throws Exception {
        startCimom();
        System.setProperty("cimom.rmi.port", String.valueOf(port));
        return new CIMClient(new CIMNameSpace("localhost", "root\\cimv2"),
                             new UserPrincipal(user), new PasswordCredential("pw"), "cim-rmi");
    }

    /**
     * Runs a program that reads its answers from the keyboard: each answer
     * is written when the program's output ends with the prompt before it.
     *
     * @param dialog prompt, answer, prompt, answer, ...
     * @return everything the program wrote
     */
    public static String converse(String mainClass, List args, String[] dialog) throws Exception {
        Process p = start(new ArrayList(), mainClass, args);
        StringBuffer out = new StringBuffer();
        java.io.InputStream in = p.getInputStream();
        OutputStream keys = p.getOutputStream();
        int next = 0;
        long deadline = System.currentTimeMillis() + 600000;
        byte[] buf = new byte[4096];
        while (System.currentTimeMillis() < deadline) {
            if (next < dialog.length && out.toString().endsWith(dialog[next])) {
                keys.write((dialog[next + 1] + "\n").getBytes());
                keys.flush();
                out.append("[" + dialog[next + 1] + "]");
                next += 2;
            }
            if (in.available() > 0) {
                int n = in.read(buf);
                out.append(new String(buf, 0, n));
            } else if (!p.isAlive()) {
                break;
            } else {
                Thread.sleep(100);
            }
        }
        p.destroy();
        return out.toString();
    }

    private static void copy(File from, File to) throws IOException {
        Path src = from.toPath();
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path t = to.toPath().resolve(src.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
