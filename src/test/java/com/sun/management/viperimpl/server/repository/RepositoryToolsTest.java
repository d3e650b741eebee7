/*
 * Runs the registry's command-line tools end to end, each main class in a JVM of its own, against
 * the project's server-home directory and a runtime home made fresh for every test. The run helper
 * builds the java command line with system properties that point at both homes and at the work
 * directory. It captures the combined output and appends the exit status, so a test can assert on
 * output and status as one string. Tests then read the files the tools leave behind: registry
 * properties, codebase jars, a toolbox file and an authorization file.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.VPermission;
import com.sun.management.viper.VPolicy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The registration pass run on its own (F7) and the repository tools
 * (F8), each run as a user runs it, on the project's server home and a
 * fresh runtime home.
 */
public class RepositoryToolsTest {

    /**
     * Provider class of the service described by prereg/hostmgr/HostMgrImpl.xml; it names both the
     * codebase jar and the registry block the tests look for.
     */
    static final String HOSTMGR = "com.sun.admin.hostmgr.server.HostMgrImpl";

    /**
     * Resolved against the test JVM's working directory, so the tests only find server-home when
     * run from the project root.
     */
    File home = new File("server-home").getAbsoluteFile();
    File rthome;
    File work;

    @Before
    public void homes() throws Exception {
        // Both directories are new for each test, so registrations made in one test are not seen
        // by the next.
        rthome = Files.createTempDirectory("smcrt").toFile();
        work = Files.createTempDirectory("smcwork").toFile();
    }

    /** Runs a tool's main in a JVM of its own in the work directory; its output and exit status. */
    String run(String main, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        // Uses the same JDK and class path as the test JVM, so the child sees the same tools and
        // test classes; PolicyAdder loads the nested Policy class by name.
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Djava.library.path=" + System.getProperty("java.library.path"));
        cmd.add("-Dviper.home=" + home);
        cmd.add("-Dviper.rthome=" + rthome);
        cmd.add("-Ddirectorytable.root=" + work);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(main);
        for (String a : args) {
            cmd.add(a);
        }
        // Merging stderr into stdout lets one reader drain all output, and reading to end of
        // stream before waitFor keeps the child from blocking on a full pipe.
        Process p = new ProcessBuilder(cmd).directory(work).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        // Fails the test if the tool has not exited within two minutes; exitValue below would
        // throw while the process still runs.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        // The status is glued straight onto the output: a tool that prints nothing and succeeds
        // yields exactly "exit=0", and one that prints "true\n" yields "true\nexit=0".
        return b + "exit=" + p.exitValue();
    }

    /**
     * Shorthand for tools in this package, e.g. repo("InfoCheck", ...) runs the
     * repository.InfoCheck main.
     */
    String repo(String tool, String... args) throws Exception {
        return run("com.sun.management.viperimpl.server.repository." + tool, args);
    }

    File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    public void registrationPassOnItsOwnRegistersThePreregisteredBeansAndRefusesABadBlock() throws Exception {
        // An smcreg block with version 2.0 must be refused with a message, while the preregistered
        // beans still register and the pass exits 0.
        write(new File(rthome, "smcreg"),
              "[service.demo.Bad]\nversion=2.0\njarfile=services/demo.Bad.jar\n");
        String out = run("com.sun.management.viperimpl.server.Registry");
        assertTrue(out, out.endsWith("exit=0"));
        assertTrue(out, out.contains("Missing or incorrect version in block service.demo.Bad, must be 1.0."));
        // The pass copies the service jar into the runtime codebase under services/, named after
        // the provider class.
        assertTrue(new File(rthome, "codebase/services/" + HOSTMGR + ".jar").exists());
        String reg = new String(Files.readAllBytes(new File(rthome, "properties/registry.properties").toPath()));
        assertTrue(reg, reg.contains("[service." + HOSTMGR + "]"));
        assertFalse(reg, reg.contains("demo.Bad"));
        // InfoCheck -R prints nothing and exits 0 when the descriptor's bean is registered.
        assertEquals("exit=0", repo("InfoCheck", "-R", home + "/prereg/hostmgr/HostMgrImpl.xml"));
    }

    @Test
    public void registrationPassRunsTheRemovalOfAToolboxFragmentFromTheUnregistrationFile() throws Exception {
        // Seeds the registry with the toolbox block so that the unregistration entry has a block
        // to remove.
        write(new File(rthome, "properties/registry.properties"), "[toolbox.demo]\nversion=1.0\n");
        String tbx = rthome + "/toolboxes/smc/smc.tbx";
        // The operation runs checktool to delete the VSysInfo tool from smc.tbx into smc.tbx.new,
        // yet the assertions read smc.tbx itself, so the pass must leave the result there;
        // VHostMgr has to survive the deletion.
        write(new File(rthome, "smcunreg"), "[toolbox.demo]\nversion=1.0\naction=remove\n"
              + "tool=com.sun.admin.sysinfo.client.VSysInfo\noperation=com.sun.management.viperimpl.console.config.checktool"
              + " -f " + tbx + " -T tool -O delete -c com.sun.admin.sysinfo.client.VSysInfo -o " + tbx + ".new\n");
        assertTrue(run("com.sun.management.viperimpl.server.Registry").endsWith("exit=0"));
        String toolbox = new String(Files.readAllBytes(new File(tbx).toPath()));
        assertTrue(toolbox, toolbox.contains("VHostMgr"));
        assertFalse(toolbox, toolbox.contains("VSysInfo"));
    }

    @Test
    public void infoAdderRegistersAServiceThroughTheGeneratorAndTheOtherToolsReadAndChangeIt() throws Exception {
        String xml = home + "/prereg/hostmgr/HostMgrImpl.xml";
        String out = repo("InfoAdder", "-R", xml);
        // -R prints the destination jar path first; the generated container class lands in the
        // work directory, the child's working directory.
        assertTrue(out, out.startsWith("Jar Path:" + rthome + "/codebase/services/" + HOSTMGR + ".jar\n"));
        assertTrue(new File(work, "com/sun/admin/hostmgr/server/HostMgrImpl_Container.class").exists());
        assertEquals("exit=0", repo("InfoCheck", "-R", xml));
        // The tool descriptor VHostMgr.xml was not registered in this test, so InfoCheck reports
        // status 1.
        assertEquals("exit=1", repo("InfoCheck", "-R", home + "/prereg/hostmgr/VHostMgr.xml"));

        // -A attaches a jar and a native library to the service; the attached jar is stored
        // directly under codebase as class name and jar name joined by "@".
        out = repo("InfoAdder", "-A", HOSTMGR, "extra.jar", "libextra.so");
        assertEquals("Jar Path:" + rthome + "/codebase/" + HOSTMGR + "@extra.jar\nexit=0", out);
        // -P sets a property on the attached jar; InfoPrinter later lists it without the quotes,
        // as mode=fast.
        assertEquals("exit=0", repo("InfoAdder", "-P", "mode=\"fast\"", HOSTMGR, "extra.jar"));
        assertEquals("exit=0", repo("InfoCheck", "-P", "mode=\"fast\"", HOSTMGR, "extra.jar"));
        out = repo("InfoPrinter");
        assertTrue(out, out.contains("1 services registered.\n\n\t" + HOSTMGR + "\n"
            + "\t\tInterfaces = {\n\t\t\tcom.sun.admin.hostmgr.server.HostMgr\n\t\t}\n"
            + "\t\tAttached jar = extra.jar\n\t\t\t\tNative libraries = libextra.so\n\t\t\t\tmode=fast\n"));

        // Removing by key name alone ("mode") drops the property, so the same check now exits 1.
        assertTrue(repo("InfoRemover", "-P", "mode", HOSTMGR, "extra.jar").endsWith("exit=0"));
        assertEquals("exit=1", repo("InfoCheck", "-P", "mode=\"fast\"", HOSTMGR, "extra.jar"));
        assertTrue(repo("InfoRemover", "-D", HOSTMGR, "extra.jar").startsWith("Jar Path:"));
        // With only a class name, InfoRemover prints whether it removed anything: true the first
        // time, false once the service is gone.
        assertEquals("true\nexit=0", repo("InfoRemover", HOSTMGR));
        assertEquals("false\nexit=0", repo("InfoRemover", HOSTMGR));
    }

    @Test
    public void infoRemoverTakesOffAPropertySetWithoutALibrary() throws Exception {
        // ALL in place of a class name sets the property with no attached jar or library.
        assertEquals("exit=0", repo("InfoAdder", "-P", "mode=\"fast\"", "ALL"));
        assertEquals("exit=0", repo("InfoCheck", "-P", "mode=\"fast\"", "ALL"));
        assertEquals("exit=0", repo("InfoRemover", "-P", "mode", "ALL"));
        assertEquals("exit=1", repo("InfoCheck", "-P", "mode=\"fast\"", "ALL"));
    }

    @Test
    public void infoAdderRefusesADescriptorThatBreaksItsDtdAndAnUnknownBean() throws Exception {
        // The DTD rejects this service element; DescriptorManagerTest shows the same document
        // failing to parse.
        File bad = write(new File(work, "bad.xml"), "<?xml version=\"1.0\"?>\n"
            + "<!DOCTYPE component PUBLIC \"-//Sun Microsystems, Inc.//Viper Component//EN\" \"viperbean_1_0.dtd\">\n"
            + "<component version=\"1.0\"><service><is-singleton>true</is-singleton>"
            + "<provider-class>" + HOSTMGR + "</provider-class></service></component>\n");
        String out = repo("InfoAdder", "-R", bad.getPath());
        assertTrue(out, out.contains("Error: Failed to read information descriptor " + bad + "."));
        assertTrue(out, out.endsWith("exit=1"));
        // An unknown bean prints an error but still exits 0, unlike the parse failure above, which
        // exits 1.
        assertEquals("Error: Unable to find bean \"no.Such\"\nexit=0", repo("InfoAdder", "-A", "no.Such", "x.jar"));
    }

    /** A component's permissions, as PolicyAdder loads them. */
    public static class Policy implements VPolicy {
        /**
         * One permission already present in the seeded auth_attr and one new one with a label and
         * help file, so both the skip path and the append path run.
         */
        public VPermission[] getPermissions() {
            return new VPermission[] {
                new VPermission("solaris.network.hosts.read"),
                new VPermission("demo.print.manage", "Manage Printers", "", "DemoPrint.html") };
        }
    }

    @Test
    public void policyAdderAppendsTheNewPermissionsToTheAuthorizationFile() throws Exception {
        // Written under the work directory, which the child reads as its root through
        // directorytable.root.
        File authAttr = write(new File(work, "etc/security/auth_attr"),
            "solaris.network.hosts.read:::Read Host and Network Information::help=NetworkHostsRead.html\n");
        String out = repo("PolicyAdder", Policy.class.getName());
        assertTrue(out, out.contains("Permission solaris.network.hosts.read already exists. Skip."));
        assertTrue(out, out.contains("/usr/lib/help/auths/locale\t.\tDemoPrint.html"));
        assertTrue(out, out.endsWith("exit=0"));
        List<String> rows = Files.readAllLines(authAttr.toPath());
        // Three rows: the original, a "# " line added by PolicyAdder, then the new permission in
        // auth_attr's colon-separated layout.
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(1), rows.get(1).startsWith("# "));
        assertEquals("demo.print.manage:::Manage Printers::help=DemoPrint.html", rows.get(2));
        // String is not a VPolicy, and PolicyAdder exits with status 2 for such a class.
        assertTrue(repo("PolicyAdder", "java.lang.String").endsWith("exit=2"));
    }
}
