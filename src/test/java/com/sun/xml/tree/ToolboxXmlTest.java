/*
 * Writes toolbox XML to temporary files, parses it through VBaseConfiguration.createConfiguration
 * into ToolBoxNode, FolderNode, ToolNode and ToolBoxURLNode objects, and serializes it back with
 * write. The second argument of createConfiguration turns DTD validation on or off, as the second
 * test shows. Validation needs viper.home set before any test runs, which serverHome does once for
 * the class. Every file starts with HEAD.
 */
package com.sun.xml.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.management.viperimpl.console.config.ConfigurationException;
import com.sun.management.viperimpl.console.config.FolderNode;
import com.sun.management.viperimpl.console.config.ToolBoxNode;
import com.sun.management.viperimpl.console.config.ToolBoxURLNode;
import com.sun.management.viperimpl.console.config.ToolNode;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.xml.sax.SAXParseException;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Toolbox files parsed into the console's node classes, validated against the shipped DTD and written back. */
public class ToolboxXmlTest {
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE ToolBox PUBLIC \"-//Sun Microsystems, Inc.//Solaris Management Console Toolbox//EN\" \"toolbox.dtd\">\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void serverHome() {
        // the local DTD is looked up under viper.home
        System.setProperty("viper.home", new File("server-home").getAbsolutePath());
    }

    /**
     * The text is encoded as UTF-8 to match the declaration, and the file's URL is returned
     * because createConfiguration takes a URL.
     */
    private URL write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.toURI().toURL();
    }

    /**
     * Serializes into memory and decodes the bytes as UTF-8, so outputs can be compared as
     * strings.
     */
    private static String text(VBaseConfiguration config) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        config.write(out);
        return out.toString("UTF-8");
    }

    @Test
    public void toolboxIsBuiltFromNodeClassesAndWrittenBackUnchanged() throws Exception {
        URL url = write("box.tbx", HEAD
            + "<ToolBox Version=\"1.0\">\n"
            + "  <Name>Tools of <?server?></Name>\n"
            + "  <Scope>file</Scope>\n"
            + "  <Folder TreeDisplay=\"false\">\n"
            + "    <Name>System &amp; Status</Name>\n"
            + "    <Tool AutoLoad=\"true\">\n"
            + "      <ClassName>com.sun.admin.sysinfo.VSysInfo</ClassName>\n"
            + "      <Properties><Key>mode</Key><Value>a &lt; b</Value></Properties>\n"
            + "    </Tool>\n"
            + "  </Folder>\n"
            + "  <ToolBoxURL><URL>other.tbx</URL></ToolBoxURL>\n"
            + "</ToolBox>\n");
        VBaseConfiguration config = VBaseConfiguration.createConfiguration(url, true, true);
        ToolBoxNode root = (ToolBoxNode) config.getRootNode();
        // Name and Scope are not children, so the root has two: the folder and the ToolBoxURL.
        assertEquals(2, root.getChildCount());
        FolderNode folder = (FolderNode) root.getChildAt(0);
        // Entity references are decoded in node values: &amp; becomes & here, and &lt; becomes <
        // in the property below.
        assertEquals("System & Status", folder.getName());
        assertFalse(folder.getTreeDisplay());
        ToolNode tool = (ToolNode) folder.getChildAt(0);
        assertEquals("com.sun.admin.sysinfo.VSysInfo", tool.getClassName());
        assertEquals("a < b", tool.getParameters().getProperty("mode"));
        assertTrue(root.getChildAt(1) instanceof ToolBoxURLNode);

        String written = text(config);
        // The processing instruction inside Name is written back as it was, and no xml:space
        // attribute is added.
        assertTrue(written, written.contains("<Name>Tools of <?server?></Name>"));
        assertFalse(written, written.contains("xml:space"));
        // Parsing the written text and writing it again must give identical text, so the output is
        // stable under a round trip.
        VBaseConfiguration again = VBaseConfiguration.createConfiguration(write("again.tbx", written), true, true);
        assertEquals(written, text(again));
    }

    @Test
    public void toolboxThatBreaksTheDtdIsRefusedOnlyWhenValidating() throws Exception {
        // This ToolBox lacks Version, and its Tool lacks ClassName.
        URL url = write("bad.tbx", HEAD
            + "<ToolBox>\n  <Name>x</Name>\n  <Tool><Name>no class</Name></Tool>\n</ToolBox>\n");
        // Without validation, the file loads.
        VBaseConfiguration.createConfiguration(url, false, true);
        try {
            VBaseConfiguration.createConfiguration(url, true, true);
            fail("a Tool without ClassName must be refused");
        } catch (ConfigurationException e) {
            assertEquals(5, ((SAXParseException) e.getCause()).getLineNumber());
        }
    }
}
