/*
 * Builds CommandLineOption objects the way the tools do, registers them with a CommandParser and
 * checks the resulting values and defaults, required and priority options, hidden options and
 * prompting. Every parser writes its usage and messages to the shared buffer out, which the prompt
 * test also reads.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

import com.sun.management.viper.util.CommandParser;

/**
 * The options of the admin command-line tools, defined and parsed as the
 * group, mail, user and patch tools do.
 */
public class CommandLineOptionTest {

    /**
     * Collects everything the parsers and the prompt print.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private CommandParser parser(CommandLineOption... options) {
	// Each call makes a new parser and adds the options in the order given.
	CommandParser cp = new CommandParser("smgroup", "groups", true, null,
					     new PrintStream(out, true));
	for (int i = 0; i < options.length; i++) {
	    cp.addOption(options[i]);
	}
	return cp;
    }

    private static CommandLineOption task() {
	// The task option -K has default V; its last argument is true, as on the debug option that the
	// usage text leaves out.
	return new CommandLineOption("task", "task", "K", 1, false, false,
				     "V", false, true);
    }

    @Test
    public void valuesDefaultsAndRepeatedOptions() {
	CommandLineOption task = task();
	CommandLineOption name = new CommandLineOption("group_name", "name",
	    "n", 1, false, false, null, false);
	// members is the only option here with the sixth argument true, and it keeps both -m values in
	// the order given.
	CommandLineOption members = new CommandLineOption("group_members",
	    "members", "m", 1, true, true, "", false);
	CommandLineOption shell = new CommandLineOption("shell", "shell", "s",
	    1, true, false, "/sbin/sh", false, false);
	CommandParser cp = parser(task, name, members, shell);
	assertTrue(cp.parseArgs(new String[] {"-K", "A", "-n", "staff",
					      "-m", "jdoe", "-m", "adm"}));
	assertTrue(task.wasSet());
	assertEquals("A", task.getValue());
	assertEquals("staff", name.getValue());
	Vector m = members.getValues();
	assertEquals(2, m.size());
	assertEquals("jdoe", m.elementAt(0));
	assertEquals("adm", m.elementAt(1));
	// shell was not given, so wasSet is false while getValue still yields its default.
	assertFalse(shell.wasSet());
	assertEquals("/sbin/sh", shell.getValue());
    }

    @Test
    public void aMissingRequiredOptionFailsUnlessHelpIsAsked() {
	// The eighth argument true makes name required, and the first parse does not give it.
	CommandLineOption name = new CommandLineOption("group_name", "name",
	    "n", 1, false, false, null, true);
	CommandLineOption help = new CommandLineOption("help", "help", "h", 0,
	    true, false, "", false);
	// Priority lets -h alone succeed although the required name is missing.
	help.setPriority(true);
	assertFalse(parser(task(), name, help).parseArgs(new String[] {"-K", "V"}));

	// Fresh option objects are built for the second parse, so it does not start from the state the
	// first one left.
	name = new CommandLineOption("group_name", "name", "n", 1, false,
				     false, null, true);
	help = new CommandLineOption("help", "help", "h", 0, true, false, "",
				     false);
	help.setPriority(true);
	assertTrue(parser(task(), name, help).parseArgs(new String[] {"-h"}));
	assertTrue(help.wasSet());
    }

    @Test
    public void hiddenOptionsStayOutOfTheUsage() {
	CommandLineOption name = new CommandLineOption("group_name", "the group",
	    "n", 1, false, false, null, false);
	CommandLineOption debug = new CommandLineOption("Debug", "debugging",
	    "DEBUG", 0, true, false, "", false, true);
	// The usage lists the visible option by name and leaves out the hidden option's description.
	String usage = parser(name, debug).getUsage(null);
	assertTrue(usage, usage.indexOf("group_name") >= 0);
	assertFalse(usage, usage.indexOf("debugging") >= 0);
	// A hidden option is still parsed when given.
	assertTrue(parser(name, debug).parseArgs(new String[] {"-n", "x", "-DEBUG"}));
	assertTrue(debug.wasSet());
    }

    @Test
    public void aPromptedValueIsTheOptionsValue() {
	CommandLineOption password = new CommandLineOption("password", "pw",
	    "P", 1, true, false, null, false, false);
	// Marked sensitive before prompting, as a password option is.
	password.setSensitive(true);
	// Only the first line is taken as the value; the second stays unread.
	password.promptUser(new ByteArrayInputStream("s3cret\nnext\n".getBytes()),
			    new PrintStream(out, true));
	assertTrue(password.wasSet());
	assertEquals("s3cret", password.getValue());
	// The prompt printed to out names the option.
	assertTrue(out.toString().indexOf("password") >= 0);
    }
}
