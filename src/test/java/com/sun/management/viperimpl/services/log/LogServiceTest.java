/*
 * Writes two records through LogService into a temporary runtime home and reads log/smc.log back.
 * One record takes its texts from a real bundle; the other names a bundle and key that don't
 * exist.
 */
package com.sun.management.viperimpl.services.log;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The log service writes each record as one readable line of the log
 * file, its texts looked up in the record's bundle.
 */
public class LogServiceTest {

    @Test
    public void recordsBecomeLinesOfTheLogFile() throws Exception {
        File rthome = Files.createTempDirectory("logrt").toFile();
        // The old value is put back in finally so later tests in this JVM see the original runtime
        // home.
        String old = System.setProperty("viper.rthome", rthome.getPath());
        try {
            LogService log = new LogService();
            // Level 100 shows up as INFO and 400 as ERROR in the lines below; the string array
            // supplies the port that the message text fills in.
            log.writeLog("LMS_ServerName", "system", 100, "LMS_ServerStartup", "LMD_ServerStartup",
                         new String[] { "898" },
                         "com.sun.management.viperimpl.server.ViperServerResources", null);
            // With an unknown bundle the key is written as it stands, and the last argument
            // appears in parentheses.
            log.writeLog("Unknown", "security", 400, "NoSuchKey", null, null, "no.such.Bundle", "extra");
            String[] lines = new String(Files.readAllBytes(
                new File(rthome, "log/smc.log").toPath())).split("\n");
            // Exactly one line per record, so a record must never span lines.
            assertEquals(2, lines.length);
            assertTrue(lines[0], lines[0].contains(" INFO system ["));
            assertTrue(lines[0], lines[0].endsWith("server starts up on port 898."));
            assertTrue(lines[1], lines[1].endsWith(" ERROR security [Unknown] NoSuchKey (extra)"));
        } finally {
            if (old == null) {
                System.clearProperty("viper.rthome");
            } else {
                System.setProperty("viper.rthome", old);
            }
        }
    }
}
