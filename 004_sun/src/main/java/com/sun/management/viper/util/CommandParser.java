package com.sun.management.viper.util;

import java.io.InputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Parses a command line against a set of CommandOptions and, optionally,
 * subcommands ("smc open ...", "smcserver stop").
 * <p>
 * parseArgs() sets the options it finds. An argument that is no known
 * option, and every operand, is kept as unmatched; the caller decides
 * what to do with them. The first operand that names a subcommand ends
 * the command's own arguments: the rest belongs to the subcommand, except
 * for this command's own options, which are still taken from it.
 * Single-character flags may be combined ("-ty") unless setCombineFlags
 * turns that off. Arguments after "--" are the secondary arguments that
 * a console passes on to a tool (getPrimaryArgs, getSecondaryArgs).
 * <p>
 * A parse fails, with its message printed on the output stream, when an
 * option lacks its value, has a wrong value, is given twice though it is
 * single, or when a required option is missing and no priority option
 * (such as help) was given.
 */
public class CommandParser {

    /** Separates the console's arguments from those passed to a tool. */
    static final String SECONDARY_SEPARATOR = "--";

    private static final int WRAP_COLUMN = 78;

    protected String commandName;
    protected String commandDesc;
    protected boolean wordWrap;
    protected InputStream inStream;
    protected PrintStream outStream;

    /** The options, in the order they were added. */
    protected Vector commandOptions = new Vector();

    /** The subcommands by name. */
    protected Map subCommands = new LinkedHashMap();

    protected boolean combineFlags = true;

    private Vector unmatched = new Vector();
    private CommandParser subCommand = null;
    private String[] subCommandArgs = null;

    /**
     * @param name        the command's name, as usage shows it
     * @param description one line on what the command does
     * @param wordWrap    true to wrap long descriptions in usage
     * @param in          where prompts read from (null: System.in)
     * @param out         where usage and errors go (null: System.out)
     */
    public CommandParser(String name, String description, boolean wordWrap,
                         InputStream in, PrintStream out) {
        this.commandName = name;
        this.commandDesc = description;
        this.wordWrap = wordWrap;
        this.inStream = (in != null) ? in : System.in;
        this.outStream = (out != null) ? out : System.out;
    }

    public String getName() {
        return commandName;
    }

    public String getDescription() {
        return commandDesc;
    }

    /**
     * Adds an option; an option already added is not added again.
     */
    public void addOption(CommandOption option) {
        if (option != null && !commandOptions.contains(option)) {
            commandOptions.addElement(option);
        }
    }

    public void addSubCommand(CommandParser command) {
        if (command != null) {
            subCommands.put(command.getName(), command);
        }
    }

    /**
     * Whether "-abc" may stand for the flags "-a -b -c".
     */
    public void setCombineFlags(boolean combine) {
        combineFlags = combine;
    }

    /**
     * Parses the arguments, after clearing what an earlier parse set.
     *
     * @return false if the command line is wrong (the reason is printed)
     */
    public boolean parseArgs(String[] args) {
        unmatched.removeAllElements();
        subCommand = null;
        subCommandArgs = null;
        for (int i = 0; i < commandOptions.size(); i++) {
            ((CommandOption) commandOptions.elementAt(i)).reset();
        }
        if (args == null) {
            args = new String[0];
        }

        Vector rest = null;     // arguments of the subcommand
        boolean operandsOnly = false;
        try {
            for (int i = 0; i < args.length; i++) {
                String arg = args[i];
                if (arg == null) {
                    continue;
                }
                if (operandsOnly || !arg.startsWith("-") || arg.length() < 2) {
                    if (rest != null) {
                        rest.addElement(arg);
                    } else if (!operandsOnly && subCommands.containsKey(arg)) {
                        subCommand = (CommandParser) subCommands.get(arg);
                        rest = new Vector();
                    } else {
                        unmatched.addElement(arg);
                    }
                    continue;
                }
                if (arg.equals(SECONDARY_SEPARATOR)) {
                    if (rest != null) {
                        rest.addElement(arg);
                    }
                    operandsOnly = true;
                    continue;
                }
                int used = parseOption(args, i);
                if (used < 0) {
                    if (rest != null) {
                        rest.addElement(arg);
                    } else {
                        unmatched.addElement(arg);
                    }
                } else {
                    i += used;
                }
            }
        } catch (Exception e) {
            outStream.println(getMessage("Error: {0}",
                new String[] {e.getMessage()}));
            return false;
        }
        if (rest != null) {
            subCommandArgs = new String[rest.size()];
            rest.copyInto(subCommandArgs);
        }

        for (int i = 0; i < commandOptions.size(); i++) {
            CommandOption o = (CommandOption) commandOptions.elementAt(i);
            if (o.priority && o.wasSet()) {
                return true;
            }
        }
        for (int i = 0; i < commandOptions.size(); i++) {
            CommandOption o = (CommandOption) commandOptions.elementAt(i);
            if (!o.optional && !o.wasSet()) {
                outStream.println(getMessage("Error: {0}",
                    new String[] {getMessage("Missing required option {0}.",
                        new String[] {o.getUsageName()})}));
                return false;
            }
        }
        return true;
    }

    /*
     * Sets the option(s) that args[i] names. Returns how many following
     * arguments it took as its value, or -1 if args[i] names no option.
     */
    private int parseOption(String[] args, int i) throws Exception {
        String arg = args[i];
        boolean longForm = arg.startsWith("--");
        String alias = arg.substring(longForm ? 2 : 1);
        String inlineValue = null;
        int eq = alias.indexOf('=');
        if (longForm && eq > 0) {
            inlineValue = alias.substring(eq + 1);
            alias = alias.substring(0, eq);
        }

        CommandOption o = findOption(alias);
        if (o != null) {
            if (!o.takesArgument()) {
                if (inlineValue != null) {
                    throw new Exception(getMessage(
                        "Option {0} takes no value.", new String[] {arg}));
                }
                o.setFlag();
                return 0;
            }
            if (inlineValue != null) {
                o.addValue(inlineValue);
                return 0;
            }
            if (i + 1 >= args.length) {
                throw new Exception(getMessage(
                    "Option {0} needs a value.", new String[] {arg}));
            }
            o.addValue(args[i + 1]);
            return 1;
        }

        // "-abc" for the flags -a, -b and -c
        if (longForm || !combineFlags || alias.length() < 2) {
            return -1;
        }
        CommandOption[] flags = new CommandOption[alias.length()];
        for (int k = 0; k < alias.length(); k++) {
            flags[k] = findOption(alias.substring(k, k + 1));
            if (flags[k] == null || flags[k].takesArgument()) {
                return -1;
            }
        }
        for (int k = 0; k < flags.length; k++) {
            flags[k].setFlag();
        }
        return 0;
    }

    private CommandOption findOption(String alias) {
        for (int i = 0; i < commandOptions.size(); i++) {
            CommandOption o = (CommandOption) commandOptions.elementAt(i);
            if (o.matches(alias)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Returns the arguments of the last parse that named no option of
     * this command (unknown options and operands), in their order.
     */
    public String[] getUnmatchedOptions() {
        String[] result = new String[unmatched.size()];
        unmatched.copyInto(result);
        return result;
    }

    /**
     * Returns the subcommand that the last parse found, or null.
     */
    public CommandParser getSubCommand() {
        return subCommand;
    }

    /**
     * Returns the arguments after the subcommand's name, or null if the
     * last parse found no subcommand.
     */
    public String[] getSubCommandArgs() {
        return subCommandArgs;
    }

    /**
     * Returns the subcommand's name followed by its arguments, or null if
     * the last parse found no subcommand.
     */
    public String[] getSubCommandLine() {
        if (subCommand == null) {
            return null;
        }
        String[] line = new String[subCommandArgs.length + 1];
        line[0] = subCommand.getName();
        System.arraycopy(subCommandArgs, 0, line, 1, subCommandArgs.length);
        return line;
    }

    /**
     * Returns the arguments before "--" (all if there is none).
     */
    public static String[] getPrimaryArgs(String[] args) {
        if (args == null) {
            return new String[0];
        }
        int sep = indexOfSeparator(args);
        if (sep < 0) {
            return args;
        }
        String[] primary = new String[sep];
        System.arraycopy(args, 0, primary, 0, sep);
        return primary;
    }

    /**
     * Returns the arguments after "--", or null if there is no "--".
     */
    public static String[] getSecondaryArgs(String[] args) {
        int sep = (args == null) ? -1 : indexOfSeparator(args);
        if (sep < 0) {
            return null;
        }
        String[] secondary = new String[args.length - sep - 1];
        System.arraycopy(args, sep + 1, secondary, 0, secondary.length);
        return secondary;
    }

    private static int indexOfSeparator(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (SECONDARY_SEPARATOR.equals(args[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the usage text: the description, the error if one is given,
     * the command line form, the options that are not hidden and the
     * subcommands.
     */
    public String getUsage(String errorMsg) {
        String nl = System.getProperty("line.separator");
        StringBuffer b = new StringBuffer();
        if (commandDesc != null) {
            b.append(wrap(commandDesc, 0)).append(nl);
        }
        if (errorMsg != null) {
            b.append(getMessage("Error: {0}", new String[] {errorMsg})).append(nl);
        }
        String form = subCommands.isEmpty()
            ? getMessage("Usage: {0} [options]", new String[] {commandName})
            : getMessage("Usage: {0} [options] command [options]",
                         new String[] {commandName});
        b.append(form).append(nl);

        boolean header = false;
        for (int i = 0; i < commandOptions.size(); i++) {
            CommandOption o = (CommandOption) commandOptions.elementAt(i);
            if (o.hidden) {
                continue;
            }
            if (!header) {
                b.append(nl).append(getMessage("Options:")).append(nl);
                header = true;
            }
            String flags = "  " + o.getUsageName();
            b.append(flags).append(nl);
            if (o.getDescription() != null) {
                b.append(wrap(o.getDescription(), 8)).append(nl);
            }
        }
        if (!subCommands.isEmpty()) {
            b.append(nl).append(getMessage("Commands:")).append(nl);
            Iterator it = subCommands.values().iterator();
            while (it.hasNext()) {
                CommandParser c = (CommandParser) it.next();
                b.append("  ").append(c.getName()).append(nl);
                if (c.getDescription() != null) {
                    b.append(wrap(c.getDescription(), 8)).append(nl);
                }
            }
        }
        return b.toString();
    }

    /**
     * Prints the usage text on the output stream.
     */
    public void printUsage(String errorMsg) {
        outStream.print(getUsage(errorMsg));
        outStream.flush();
    }

    /*
     * Indents the text and, with word wrap on, breaks it into lines that
     * end before the wrap column.
     */
    private String wrap(String text, int indent) {
        StringBuffer pad = new StringBuffer();
        for (int i = 0; i < indent; i++) {
            pad.append(' ');
        }
        if (!wordWrap) {
            return pad + text;
        }
        String nl = System.getProperty("line.separator");
        StringBuffer b = new StringBuffer();
        StringBuffer line = new StringBuffer(pad.toString());
        String[] words = text.trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            if (line.length() > indent
                && line.length() + 1 + words[i].length() > WRAP_COLUMN) {
                b.append(line).append(nl);
                line = new StringBuffer(pad.toString());
            }
            if (line.length() > indent) {
                line.append(' ');
            }
            line.append(words[i]);
        }
        b.append(line);
        return b.toString();
    }

    /**
     * Returns the localized form of a message, or the message itself.
     */
    public static String getMessage(String message) {
        return ResourceManager.getString(message);
    }

    /**
     * Returns the localized form of a message pattern, with {0}, {1} ...
     * replaced by the arguments.
     */
    public static String getMessage(String message, String[] args) {
        String pattern = getMessage(message);
        if (args == null) {
            return pattern;
        }
        try {
            return MessageFormat.format(pattern, (Object[]) args);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }
}
