/*
 * Builds a CommandParser that prints into a byte buffer and registers seven options, then drives
 * parseArgs with short, long, combined and "="-joined forms. Results are read back from the option
 * objects themselves (getValue, getValues, wasSet) and from the parser's unmatched list, so the
 * options hold the state of the latest parse. Other tests cover required and priority options,
 * failure messages, sub-commands, the "--" split into primary and secondary arguments, a subclass
 * that checks values through isValidValue, prompting from a stream, and the usage text.
 */
package com.sun.management.viper.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * How the consoles, the server and the command-line tools read their
 * command lines.
 */
public class CommandParserTest {

    /**
     * Collects everything the parser prints, so a test can look for a failing option's name or a
     * validation message.
     */
    private ByteArrayOutputStream out;
    private CommandParser parser;
    private CommandOption user;
    private CommandOption port;
    private CommandOption names;
    private CommandOption task;
    private CommandOption help;
    private CommandOption terminal;
    private CommandOption yes;

    @Before
    public void setUp() {
        out = new ByteArrayOutputStream();
        parser = new CommandParser("tool", "A tool", true, null,
                                   new PrintStream(out, true));
        // user's default "nobody" is what getValue returns whenever a parse leaves the option
        // unset.
        user = new CommandOption("username", "User", new String[] {"u", "username"},
                                 1, true, false, "nobody", false);
        port = new CommandOption("port", "Port", new String[] {"p", "port"},
                                 2, true, false, null, false);
        names = new CommandOption("name", "Names", "n", 1, true, true, null, false);
        // task is the option a parse fails without, and it is left out of the usage text.
        task = new CommandOption("task", "Task", "K", 1, false, false, "", false, true);
        help = new CommandOption("help", "Help", new String[] {"h", "help"},
                                 0, true, false, null, false);
        // Priority lets "-h" succeed on its own even though the required -K is absent.
        help.setPriority(true);
        terminal = new CommandOption("terminal", "Terminal", "t", 0, true, false, null, false);
        yes = new CommandOption("yes", "Yes", "y", 0, true, false, null, false);
        parser.addOption(user);
        parser.addOption(port);
        parser.addOption(names);
        parser.addOption(task);
        parser.addOption(help);
        parser.addOption(terminal);
        parser.addOption(yes);
    }

    private boolean parse(String... args) {
        return parser.parseArgs(args);
    }

    @Test
    public void optionsTakeTheirValuesUnderShortAndLongNames() {
        // "-n" given twice collects both values in order; repeating a single-value option fails
        // instead, as the failure test shows.
        assertTrue(parse("-K", "A", "--username", "jdoe", "-p", "8980",
                         "-n", "a", "-n", "b", "-t"));
        assertEquals("A", task.getValue());
        assertEquals("jdoe", user.getValue());
        assertEquals(Integer.valueOf(8980), port.getValue());
        assertEquals(Arrays.asList("a", "b"), names.getValues());
        assertTrue(terminal.wasSet());
        assertFalse(yes.wasSet());
        // Everything matched, so the unmatched list is an empty array rather than null.
        assertEquals(0, parser.getUnmatchedOptions().length);

        // "--port=81" carries the value in the same word, after the "=".
        assertTrue(parse("-K", "V", "--port=81"));
        assertEquals(Integer.valueOf(81), port.getValue());
        // a new parse forgets what the last one set
        assertFalse(user.wasSet());
        assertEquals("nobody", user.getValue());
        assertFalse(terminal.wasSet());
    }

    @Test
    public void unknownOptionsAndOperandsAreLeftUnmatched() {
        // "-ty" is split into the flags t and y. "-tz" is kept whole in the unmatched list because
        // z names no option, and "-x value" stays there with its operand, in the original order.
        assertTrue(parse("-K", "A", "-x", "value", "-ty", "-tz"));
        assertArrayEquals(new String[] {"-x", "value", "-tz"},
                          parser.getUnmatchedOptions());
        assertTrue(terminal.wasSet());
        assertTrue(yes.wasSet());

        // With combining off, "-ty" becomes a single unknown word.
        parser.setCombineFlags(false);
        assertTrue(parse("-K", "A", "-ty"));
        assertArrayEquals(new String[] {"-ty"}, parser.getUnmatchedOptions());
    }

    @Test
    public void wrongCommandLinesFailWithAMessage() {
        assertFalse(parse("-u", "jdoe"));                   // -K is required
        // The failure message names the missing option.
        assertTrue(out.toString().contains("-K"));
        assertFalse(parse("-K", "A", "-u"));                // no value
        assertFalse(parse("-K", "A", "-p", "eighty"));      // not a number
        assertFalse(parse("-K", "A", "-u", "a", "-u", "b")); // single option twice
        assertFalse(parse("-K", "A", "--t=1"));             // a flag takes no value
        // help lets the parse succeed without the required option
        assertTrue(parse("-h"));
        assertTrue(help.wasSet());
    }

    @Test
    public void aSubCommandTakesTheRestButTheCommandsOwnOptions() {
        CommandParser stop = new CommandParser("stop", "Stop", true, null, null);
        CommandParser top = new CommandParser("server", "Server", false, null, null);
        CommandOption p = new CommandOption("port", "Port", new String[] {"p", "port"},
                                            2, true, false, null, false);
        top.addOption(p);
        top.addSubCommand(stop);

        // Once "stop" is seen, the top parser still takes its own -p. It passes "-f x", which it
        // does not know, to the sub-command instead of putting it in the unmatched list.
        assertTrue(top.parseArgs(new String[] {"stop", "-p", "8980", "-f", "x"}));
        assertSame(stop, top.getSubCommand());
        assertEquals(Integer.valueOf(8980), p.getValue());
        assertArrayEquals(new String[] {"-f", "x"}, top.getSubCommandArgs());
        // The sub-command line is the sub-command's name followed by its arguments.
        assertArrayEquals(new String[] {"stop", "-f", "x"}, top.getSubCommandLine());
        assertEquals(0, top.getUnmatchedOptions().length);

        // A parse without the sub-command's name clears the earlier result, so both getters return
        // null.
        assertTrue(top.parseArgs(new String[] {"-p", "1"}));
        assertNull(top.getSubCommand());
        assertNull(top.getSubCommandLine());
    }

    @Test
    public void argumentsAfterTheSeparatorGoToTheTool() {
        // Words before "--" are primary and words after it are secondary; the separator itself
        // belongs to neither.
        String[] args = {"open", "-t", "--", "-K", "A"};
        assertArrayEquals(new String[] {"open", "-t"}, CommandParser.getPrimaryArgs(args));
        assertArrayEquals(new String[] {"-K", "A"}, CommandParser.getSecondaryArgs(args));
        // Without "--", the secondary args are null rather than empty, and the primary args are
        // the whole array.
        assertNull(CommandParser.getSecondaryArgs(new String[] {"open"}));
        assertArrayEquals(new String[] {"open"},
                          CommandParser.getPrimaryArgs(new String[] {"open"}));
    }

    @Test
    public void aSubclassChecksAndConvertsItsValue() {
        // isValidValue both checks and converts. Its return value becomes the option's value, and
        // the message of any exception it throws is printed and fails the parse.
        CommandOption upper = new CommandOption("code", "Code", "c", 1, true, false, null, false) {
            protected Object isValidValue(Object o) throws Exception {
                if (((String) o).length() != 2) {
                    throw new Exception("Invalid code.");
                }
                return ((String) o).toUpperCase();
            }
        };
        parser.addOption(upper);
        assertTrue(parse("-K", "A", "-c", "ab"));
        assertEquals("AB", upper.getValue());
        // "abc" has length 3, so the check throws.
        assertFalse(parse("-K", "A", "-c", "abc"));
        assertTrue(out.toString().contains("Invalid code."));
    }

    @Test
    public void promptingReadsOneLineAndAsksAgainForAWrongValue() {
        // The stream holds three lines. "x" is not a number, so port asks again and takes "8980";
        // user then reads "rest", which leaves the stream empty.
        ByteArrayInputStream in = new ByteArrayInputStream("x\n8980\nrest\n".getBytes());
        port.promptUser(in, new PrintStream(out, true));
        assertTrue(port.wasSet());
        assertEquals(Integer.valueOf(8980), port.getValue());
        user.promptUser(in, new PrintStream(out, true));
        assertEquals("rest", user.getValue());
        CommandOption other = new CommandOption("other", "Other", "o", 1, true, false, null, false);
        other.promptUser(in, new PrintStream(out, true));   // end of input
        // With nothing left to read, the option stays unset instead of failing.
        assertFalse(other.wasSet());
    }

    @Test
    public void usageListsTheVisibleOptionsAndSubCommands() {
        parser.addSubCommand(new CommandParser("open", "Open a console", true, null, null));
        // The message passed to getUsage appears in the text, next to the options and
        // sub-commands.
        String usage = parser.getUsage("bad");
        assertTrue(usage.contains("-u, --username <username>"));
        assertTrue(usage.contains("-h, --help"));
        assertTrue(usage.contains("open"));
        assertTrue(usage.contains("bad"));
        assertFalse(usage.contains("-K"));          // hidden
    }
}
