package com.sun.admin.patchmgr;

import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.client.ExternalClientList;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.ServiceList;
import com.sun.wbem.cimom.ViperInit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permissions;
import java.util.Arrays;

import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * The stand-ins the patch tools' tests share, made once per JVM: a work
 * folder set up by stubs/patchserver/setup.sh (the patch server's store
 * and the engine's settings, with a copy of the stand-in SunOS host, which
 * the tests change), the patch server, and the CIM object manager with the
 * project's providers, each in a JVM of its own: the object manager runs
 * the SunOS command stand-ins on the host copy (SUNOS_ROOT) for a SunOS
 * 5.9 sparc system. The user jdoe (password jdoe1234, server-home/users)
 * holds the rights of the patch and mount providers.
 */
public class PatchStandIns {

    public static final String USER = "jdoe";
    public static final String PASSWORD = "jdoe1234";

    private static File work = null;
    private static int cimomPort;

    /** The object manager's JVM: starts it and waits. */
    public static void main(String[] args) throws Exception {
        ViperInit.startCIMOM(new String[0]);
        System.out.println("CIMOM started");
        Thread.sleep(Long.MAX_VALUE);
    }

    /**
     * Starts the stand-ins, once, and points this JVM's CIM clients at the
     * object manager.
     *
     * @return the work folder
     */
    public static synchronized File start() throws Exception {
        if (work != null) {
            // tests of other tools may have pointed the clients elsewhere
            System.setProperty("cimom.rmi.port", String.valueOf(cimomPort));
            return work;
        }
        File dir = Files.createTempDirectory("patchmgr").toFile();
        int serverPort = freePort();
        ProcessBuilder setup = new ProcessBuilder("sh", "stubs/patchserver/setup.sh",
            dir.getPath(), String.valueOf(serverPort)).redirectErrorStream(true);
        setup.environment().put("PATH", new File(System.getProperty("java.home"), "bin")
            + File.pathSeparator + System.getenv("PATH"));
        Process p = setup.start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("setup.sh failed:\n" + new String(out));
        }
        File classes = classesDir(dir);

        // the rights of the user, in the name service files of the object manager
        File root = new File(dir, "root");
        new File(root, "etc").mkdirs();
        Files.write(new File(root, "etc/user_attr").toPath(), Arrays.asList(
            USER + "::::auths=solaris.admin.patchmgr.*,solaris.admin.fsmgr.*"));

        ProcessBuilder server = new ProcessBuilder(java(), "-cp",
            System.getProperty("java.class.path"),
            "-Dpatchpro.classes.dir=" + classes,
            "com.sun.patchpro.server.PatchServerMain", String.valueOf(serverPort),
            new File(dir, "server/patchserver.properties").getPath());
        destroyAtExit(server.redirectErrorStream(true)
            .redirectOutput(new File(dir, "server/server.log")).start());
        waitForPort(serverPort);

        cimomPort = freePort();
        ProcessBuilder cimom = new ProcessBuilder(java(), "-cp",
            System.getProperty("java.class.path"),
            "-Djava.library.path=" + System.getProperty("java.library.path"),
            "-Dos.version=5.9", "-Dos.arch=sparc",
            "-Dpatchpro.classes.dir=" + classes,
            "-Dpatchpro.config.dir=" + new File(dir, "client/etc"),
            "-Dpassauthen.file=" + new File("server-home/users").getAbsolutePath(),
            "-Ddirectorytable.root=" + root,
            "-Dcimom.home=" + new File("stubs/cimom").getAbsolutePath(),
            "-Dcimom.rmi.port=" + cimomPort,
            PatchStandIns.class.getName());
        cimom.environment().put("SUNOS_ROOT", new File(dir, "host").getPath());
        File log = new File(dir, "cimom.log");
        Process c = cimom.redirectErrorStream(true).redirectOutput(log).start();
        destroyAtExit(c);
        for (int i = 0; !new String(Files.readAllBytes(log.toPath())).contains("CIMOM started"); i++) {
            if (i == 150 || !c.isAlive()) {
                throw new IllegalStateException("The CIM object manager did not start:\n"
                    + new String(Files.readAllBytes(log.toPath())));
            }
            Thread.sleep(200);
        }
        System.setProperty("cimom.rmi.port", String.valueOf(cimomPort));
        work = dir;
        return work;
    }

    /** The stand-in host's folder (SUNOS_ROOT of the object manager). */
    public static File host() throws Exception {
        return new File(start(), "host");
    }

    /**
     * The console's side for the user: a CIM client of the user, and the
     * user's patch rights through the authorization service.
     */
    public static ToolInfrastructure infrastructure() {
        final Permissions perms = new Permissions();
        perms.add(new VPermission("solaris.admin.patchmgr.read"));
        perms.add(new VPermission("solaris.admin.patchmgr.write"));
        final Object auth = Proxy.newProxyInstance(
            Authorization.class.getClassLoader(), new Class[] {Authorization.class},
            new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    return m.getName().equals("readUserPermissions") ? perms : null;
                }
            });
        return (ToolInfrastructure)Proxy.newProxyInstance(
            ToolInfrastructure.class.getClassLoader(), new Class[] {ToolInfrastructure.class},
            new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws Exception {
                    if (m.getName().equals("getServiceByName")
                        && ServiceList.AUTHORIZATION.equals(a[0])) {
                        return auth;
                    }
                    if (m.getName().equals("getExternalClient")
                        && ExternalClientList.JAVAXWBEM.equals(a[0])) {
                        Object[] params = (Object[])a[1];
                        return new CIMClient((CIMNameSpace)params[0], new UserPrincipal(USER),
                            new PasswordCredential(PASSWORD), (String)params[1]);
                    }
                    return null;
                }
            });
    }

    /** A CIM client of the user. */
    public static CIMClient client() throws Exception {
        start();
        return new CIMClient(new CIMNameSpace("localhost", "root\\cimv2"),
            new UserPrincipal(USER), new PasswordCredential(PASSWORD), "cim-rmi");
    }

    /**
     * Makes a patch directory of stand-in patches, unpacked, as patchadd
     * takes them.
     */
    public static File patchDir(String... ids) throws Exception {
        File spool = Files.createTempDirectory(start().toPath(), "spool").toFile();
        for (String id : ids) {
            copy(new File("stubs/patchserver/patches", id), new File(spool, id));
            new File(spool, id + "/.diPatch").createNewFile();
        }
        return spool;
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) {
                copy(new File(from, name), new File(to, name));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // The engine searches its classes directory for configuration bundles
    // and base data plug-ins; gather both into one directory.
    private static File classesDir(File work) throws IOException {
        File dir = new File(work, "classes");
        String[] resources = {
            "com/sun/patchpro/conf/Config.properties",
            "com/sun/patchpro/plugins/sunos/pkg/SunOSBaseDataExtension.class",
            "com/sun/patchpro/plugins/sunos/patch/SunOSBaseDataExtension.class",
            "com/sun/patchpro/plugins/sunos/iostat/SunOSBaseDataExtension.class"};
        for (String r : resources) {
            File f = new File(dir, r);
            f.getParentFile().mkdirs();
            InputStream in = PatchStandIns.class.getClassLoader().getResourceAsStream(r);
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }
        return dir;
    }

    private static void destroyAtExit(final Process p) {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                p.destroy();
            }
        });
    }

    private static void waitForPort(int port) throws Exception {
        for (int i = 0; i < 150; i++) {
            try {
                new Socket("localhost", port).close();
                return;
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("Nothing answers on port " + port + ".");
    }

    private static String java() {
        return new File(System.getProperty("java.home"), "bin/java").getPath();
    }

    private static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }
}
