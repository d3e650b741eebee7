/*
 * Tests the toolbox command-line tools against throwaway copies of the server toolbox. The copies
 * live under a fresh temporary directory per test. Each step writes its result with -o, and the
 * next step reads that file with -f, so a test chains add, list, check and delete over files in
 * one directory. The viper.home property is pointed at the project's server home before any test
 * and put back after all of them. checktool reports its result through its exit status rather than
 * a return value.
 */
package com.sun.management.viperimpl.console.config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The toolbox tools (F9): addtool, checktool, listtool and
 * VBaseConfiguration on a copy of the server's toolbox.
 */
public class ToolboxToolsTest {

    /**
     * Value of viper.home before the tests, or null when it was unset; restore() relies on that
     * difference.
     */
    static String oldHome;

    @BeforeClass
    public static void home() {
        // System.setProperty returns the previous value, which is kept for restore(); the absolute
        // path pins server-home to the working directory at class start.
        oldHome = System.setProperty("viper.home", new File("server-home").getAbsolutePath());
    }

    @AfterClass
    public static void restore() {
        // System.setProperty rejects a null value, so an originally unset property has to be
        // cleared instead.
        if (oldHome == null) {
            System.clearProperty("viper.home");
        } else {
            System.setProperty("viper.home", oldHome);
        }
    }

    static File copyOfServerToolbox() throws Exception {
        // A new temporary directory per call keeps the sibling output files (folder.tbx,
        // deleted.tbx) of different tests apart.
        File tbx = new File(Files.createTempDirectory("tbx").toFile(), "smc.tbx");
        Files.copy(new File("server-home/toolboxes/smc/smc.tbx").toPath(), tbx.toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
        return tbx;
    }

    static String list(File tbx) {
        PrintStream old = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // System.out is swapped so that what listConfiguration prints can be returned as a string.
        System.setOut(new PrintStream(b, true));
        try {
            listtool.listConfiguration(tbx.getPath());
        } finally {
            // Restored in finally, so a throwing listing does not leave later output captured.
            System.setOut(old);
        }
        return b.toString();
    }

    /** checktool's exit status; it ends each check by throwing. */
    static int check(String... args) {
        // A fresh checktool per call, so each returned status belongs to this call alone.
        checktool check = new checktool();
        try {
            check.exec(args);
        } catch (Exception e) {
            // the outcome is the status
        }
        return check.getExecStatus();
    }

    /** A tool is found by its class, folder, scope and parameters. */
    @Test
    public void addtoolAddsAFolderAndAToolInItAndChecktoolFindsAndDeletesTheTool() throws Exception {
        File tbx = copyOfServerToolbox();
        File withFolder = new File(tbx.getParent(), "folder.tbx");
        File withTool = new File(tbx.getParent(), "tool.tbx");
        File deleted = new File(tbx.getParent(), "deleted.tbx");

        addtool add = new addtool();
        add.exec(new String[] { "-f", tbx.getPath(), "-o", withFolder.getPath(), "-n", "Extras",
                                "-d", "More tools", "-m", "../images/folder_16.gif", "-L", "../images/folder_32.gif" });
        assertEquals(0, add.getExecStatus());
        add = new addtool();
        // The second run reads the first run's output, so the tool lands in the folder just
        // created.
        add.exec(new String[] { "-f", withFolder.getPath(), "-o", withTool.getPath(), "-F", "/Extras",
                                "-c", "com.example.NewTool", "-S", "file", "-p", "Name:New" });
        assertEquals(0, add.getExecStatus());
        assertTrue(list(withTool).contains("+--Folder: Extras (scope = null)\n|  |  \n"
            + "|  +--Tool (scope = file)\n|  |\tname  = com.example.NewTool\n"));

        assertEquals(0, check("-f", withTool.getPath(), "-T", "tool", "-O", "check",
                              "-c", "com.example.NewTool", "-F", "/Extras", "-S", "file", "-p", "Name:New"));
        // The same tool without -p Name:New gives status 1, so parameters take part in matching a
        // tool.
        assertEquals(1, check("-f", withTool.getPath(), "-T", "tool", "-O", "check",
                              "-c", "com.example.NewTool", "-F", "/Extras", "-S", "file"));
        assertEquals(0, check("-f", withTool.getPath(), "-T", "tool", "-O", "delete",
                              "-c", "com.example.NewTool", "-F", "/Extras", "-S", "file", "-p", "Name:New",
                              "-o", deleted.getPath()));
        String left = new String(Files.readAllBytes(deleted.toPath()));
        // After delete the tool is gone but its folder Extras stays in deleted.tbx.
        assertFalse(left, left.contains("com.example.NewTool"));
        assertTrue(left, left.contains("<Name>Extras</Name>"));
    }

    @Test
    public void addtoolAddsAFolderGivenByItsNameAlone() throws Exception {
        File tbx = copyOfServerToolbox();
        File out = new File(tbx.getParent(), "folder.tbx");
        addtool add = new addtool();
        // Only -n is given: description and icons are optional for a folder.
        add.exec(new String[] { "-f", tbx.getPath(), "-o", out.getPath(), "-n", "Extras" });
        assertEquals(0, add.getExecStatus());
        assertTrue(list(out).contains("+--Folder: Extras (scope = null)"));
    }

    @Test
    public void checktoolDeletesTheTopLevelFolderNotANestedOneOfTheSameName() throws Exception {
        File tbx = copyOfServerToolbox();
        String text = new String(Files.readAllBytes(tbx.toPath()));
        // Before the first tool, inserts folder A holding a nested Extras, then a top-level
        // Extras; the two share a name at different depths.
        Files.write(tbx.toPath(), text.replaceFirst("<Tool>", "<Folder><Name>A</Name><Folder><Name>Extras</Name>"
            + "</Folder></Folder><Folder><Name>Extras</Name></Folder><Tool>").getBytes());
        File deleted = new File(tbx.getParent(), "deleted.tbx");

        assertEquals(0, check("-f", tbx.getPath(), "-T", "folder", "-O", "delete", "-n", "Extras",
                              "-o", deleted.getPath()));
        // Whitespace is removed so the check does not depend on how the tool indents its output.
        String left = new String(Files.readAllBytes(deleted.toPath())).replaceAll("\\s", "");
        // The nested Extras survives inside A, and A is followed directly by <Tool>, so only the
        // top-level Extras was deleted.
        assertTrue(left, left.contains("<Name>A</Name><Folder><Name>Extras</Name></Folder></Folder><Tool>"));
    }

    @Test
    public void aToolboxWithAnUnknownElementIsRefused() throws Exception {
        File tbx = copyOfServerToolbox();
        String text = new String(Files.readAllBytes(tbx.toPath()));
        // replace, unlike replaceFirst, puts the unknown Gadget element before every tool.
        Files.write(tbx.toPath(), text.replace("<Tool>", "<Gadget>x</Gadget><Tool>").getBytes());
        try {
            VBaseConfiguration.createConfiguration(tbx.toURI().toURL(), true, true);
            fail("parsed");
        } catch (ConfigurationException e) {
            // The expected position in the message depends on the layout of the copied server
            // toolbox.
            assertTrue(e.getMessage(), e.getMessage().contains("Parsing error, line 8"));
        }
        addtool add = new addtool();
        try {
            // addtool throws on the same file and still records status 1 before throwing.
            add.exec(new String[] { "-f", tbx.getPath(), "-o", tbx.getPath() + ".new", "-c", "a.B" });
            fail("added");
        } catch (ConfigurationException e) {
            assertEquals(1, add.getExecStatus());
        }
    }
}
