/*
 * Compiles a small LegacyAppBean subclass, Xterm, into a temporary directory with the system Java
 * compiler. It then builds an ApplicationView on the class file while System.out is captured, and
 * compares the printed line with the options expected for the bean's name, command and parameters.
 */
package com.sun.smc.appbean;

import com.sun.management.viperimpl.install.ApplicationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A legacy application bean's class file read by ApplicationView (F10),
 * which prints the options that register it.
 */
public class LegacyAppBeanTest {

    @Test
    public void applicationViewPrintsTheOptionsOfALegacyApplication() throws Exception {
        File dir = Files.createTempDirectory("legacy").toFile();
        File src = new File(dir, "Xterm.java");
        Files.write(src.toPath(), ("public class Xterm extends com.sun.smc.appbean.LegacyAppBean {\n"
            + "  public Xterm() {\n"
            + "    name = \"Terminal Window\"; type = 1100; category = 2300; command = \"/usr/bin/xterm\";\n"
            + "    params = new com.sun.smc.adaptor.AppParameters(\"/usr/bin/xterm\", \"-geometry 80x24\");\n"
            + "  }\n}\n").getBytes());
        // The test class path is passed so the compiler can find LegacyAppBean and AppParameters;
        // a result of 0 means the compile succeeded. getSystemJavaCompiler returns null on a
        // runtime that has no compiler.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-cp", System.getProperty("java.class.path"), "-d", dir.getPath(), src.getPath()));

        PrintStream old = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true));
        try {
            new ApplicationView(new File(dir, "Xterm.class").getPath());
        } finally {
            // Restored in finally, so a failing constructor does not leave later output captured.
            System.setOut(old);
        }
        assertEquals("-N \"Terminal Window\" -T CLI -E /usr/bin/xterm -A \"-geometry 80x24\" \n", b.toString());
    }
}
