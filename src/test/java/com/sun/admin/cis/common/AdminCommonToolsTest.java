/*
 * Exercises the command runner and the trace log of AdminCommonTools: a nonzero exit or a program
 * that cannot start becomes an AdminException, and trace output is kept or dropped by the level
 * given to CMN_TraceOpen.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Running commands and tracing, as the providers and command-line tools
 * use them.
 */
public class AdminCommonToolsTest {

    @Test
    public void aCommandThatFailsThrows() throws Exception {
	// A command that exits with status 0 returns without an exception.
	AdminCommonTools.CMN_exec("true", true);
	// words given as a list stay whole, spaces and all
	AdminCommonTools.CMN_exec(new String[] {"test", "a b", "=", "a b"}, true);
	try {
	    // false exits with 1, and the message names both the command and that status.
	    AdminCommonTools.CMN_exec("false", true);
	    fail("exit status ignored");
	} catch (AdminException e) {
	    assertEquals("The command false ended with status 1.", e.getMessage());
	}
	try {
	    // A program that cannot be started gives an AdminException wrapping the underlying error.
	    AdminCommonTools.CMN_exec("/no/such/command -x", true);
	    fail("missing command ignored");
	} catch (AdminException e) {
	    assertTrue(e.isEmbeddedException());
	}
    }

    @Test
    public void tracesAreWrittenUpToTheOpenedLevel() throws Exception {
	File f = File.createTempFile("trace", ".log");
	f.deleteOnExit();
	try {
	    // Opens tracing at level 2 into the temporary file.
	    AdminCommonTools.CMN_TraceOpen(2, f.getPath());
	    AdminCommonTools.CMN_Trace3("level three");
	    AdminCommonTools.CMN_HandleOutput("level one");
	    AdminCommonTools.CMN_TraceStack(1, new Exception("stack one"));
	    // The same level cut applies to stack traces.
	    AdminCommonTools.CMN_TraceStack(3, new Exception("stack three"));
	} finally {
	    // Resets to level 0 on stderr in finally, so tracing leaves the temporary file even if a
	    // call above throws.
	    AdminCommonTools.CMN_TraceOpen(0, "stderr");
	}
	// The file is read only after tracing has been reset.
	String log = new String(Files.readAllBytes(f.toPath()));
	assertTrue(log, log.indexOf("level one") >= 0);
	assertTrue(log, log.indexOf("stack one") >= 0);
	assertTrue(log, log.indexOf("level three") < 0);
	assertTrue(log, log.indexOf("stack three") < 0);
    }
}
