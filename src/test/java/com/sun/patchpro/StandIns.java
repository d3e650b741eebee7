package com.sun.patchpro;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The stand-ins the PatchPro tests share: the work folder made by
 * stubs/patchserver/setup.sh (keys, patch store, upstream, engine settings,
 * a copy of the stand-in host), the engine's installation directories,
 * and the patch server, run in a JVM of its own since its settings are
 * process-wide.
 */
public class StandIns
{
    public static final String PASS = "changeit";

    private static File work = null;
    private static int port;
    private static Process server = null;

    /**
     * Runs the setup once and points the engine of this JVM at its settings.
     */
    public static synchronized File work() throws Exception
    {
        if (work != null)
            return work;
        port = freePort();
        File dir = Files.createTempDirectory("patchpro").toFile();
        run(new File("."), "sh", "stubs/patchserver/setup.sh", dir.getPath(), String.valueOf(port));
        System.setProperty("patchpro.config.dir", new File(dir, "client/etc").getPath());
        System.setProperty("patchpro.classes.dir", classesDir(dir).getPath());
        System.setProperty("patchpro.lib.dir", new File(dir, "client/lib").getPath());
        work = dir;
        return work;
    }

    public static synchronized int port() throws Exception
    {
        work();
        return port;
    }

    public static String serverURL() throws Exception
    {
        return "http://localhost:" + port() + "/patchpro/";
    }

    /**
     * Starts the patch server, once, and waits until it answers.
     */
    public static synchronized void startServer() throws Exception
    {
        if (server != null)
            return;
        File dir = work();
        server = new ProcessBuilder(java(), "-cp", System.getProperty("java.class.path"),
            "-Dpatchpro.classes.dir=" + System.getProperty("patchpro.classes.dir"),
            "com.sun.patchpro.server.PatchServerMain", String.valueOf(port),
            new File(dir, "server/patchserver.properties").getPath())
            .redirectErrorStream(true)
            .redirectOutput(new File(dir, "server/server.log"))
            .start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() { server.destroy(); }
        });
        for (int i = 0; i < 100; i++)
        {
            try
            {
                HttpURLConnection c = (HttpURLConnection) new URL(serverURL()
                    + "?action=getDocumentation").openConnection();
                if (c.getResponseCode() == 200)
                    return;
            }
            catch (IOException e)
            {
            }
            Thread.sleep(200);
        }
        throw new IllegalStateException("The patch server did not start.");
    }

    /** Runs a JDK tool (keytool, jar, jarsigner). */
    public static void tool(String name, String... args) throws Exception
    {
        String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/" + name).getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        run(new File("."), command);
    }

    private static void run(File dir, String... command) throws Exception
    {
        ProcessBuilder pb = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
        // setup.sh takes keytool, jar and jarsigner from the running JDK.
        pb.environment().put("PATH", new File(System.getProperty("java.home"), "bin")
            + File.pathSeparator + System.getenv("PATH"));
        Process p = pb.start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0)
            throw new IllegalStateException(String.join(" ", command) + " failed:\n" + new String(out));
    }

    // The engine searches its classes directory for configuration bundles
    // and base data plug-ins; gather both into one directory, as the build
    // output holds them.
    private static File classesDir(File work) throws IOException
    {
        File dir = new File(work, "classes");
        String[] resources = {
            "com/sun/patchpro/conf/Config.properties",
            "com/sun/patchpro/plugins/sunos/pkg/SunOSBaseDataExtension.class",
            "com/sun/patchpro/plugins/sunos/patch/SunOSBaseDataExtension.class",
            "com/sun/patchpro/plugins/sunos/iostat/SunOSBaseDataExtension.class"};
        for (String r : resources)
        {
            File f = new File(dir, r);
            f.getParentFile().mkdirs();
            InputStream in = StandIns.class.getClassLoader().getResourceAsStream(r);
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }
        return dir;
    }

    private static String java()
    {
        return new File(System.getProperty("java.home"), "bin/java").getPath();
    }

    private static int freePort() throws IOException
    {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }
}
