package com.sun.management.viper.util;

import com.sun.wbem.utility.common.SecureReader;

import java.io.Console;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * One option of a command line, such as "-u name" or "--username name",
 * for a CommandParser. An option has one or more alias names; an alias
 * of one character is written "-x", a longer one "--name" (or "-name").
 * It takes no argument, a text argument or a number argument; it may be
 * required, may be given more than once, and has a default value that
 * getValue() returns while the option is not set.
 * Subclasses check and convert a given value in isValidValue().
 */
public class CommandOption {

    /** Argument types: none (a flag), a text, a number (an Integer value). */
    static final int NO_ARGUMENT = 0;
    static final int STRING_ARGUMENT = 1;
    static final int INTEGER_ARGUMENT = 2;

    protected String name;
    protected String description;
    protected String[] aliases;
    protected int argumentType;
    protected boolean optional;
    protected boolean multiple;
    protected Object defaultValue;
    protected boolean secret;
    protected boolean hidden;
    protected boolean priority = false;

    protected boolean set = false;
    protected Vector values = new Vector();

    /**
     * @param name          name of the option, shown in usage and prompts
     * @param description   one line on what it does
     * @param aliases       names under which it is given, without dashes
     * @param argumentType  0: no argument, 1: a text, 2: a number
     * @param optional      false if the command line must give it
     * @param multiple      true if it may be given more than once
     * @param defaultValue  the value while it is not given
     * @param secret        true if its value is read without echo when prompted
     * @param hidden        true if usage does not list it
     */
    public CommandOption(String name, String description, String[] aliases,
                         int argumentType, boolean optional, boolean multiple,
                         Object defaultValue, boolean secret, boolean hidden) {
        this.name = name;
        this.description = description;
        this.aliases = (aliases != null) ? aliases : new String[0];
        this.argumentType = argumentType;
        this.optional = optional;
        this.multiple = multiple;
        this.defaultValue = defaultValue;
        this.secret = secret;
        this.hidden = hidden;
    }

    public CommandOption(String name, String description, String[] aliases,
                         int argumentType, boolean optional, boolean multiple,
                         Object defaultValue, boolean secret) {
        this(name, description, aliases, argumentType, optional, multiple,
            defaultValue, secret, false);
    }

    public CommandOption(String name, String description, String alias,
                         int argumentType, boolean optional, boolean multiple,
                         Object defaultValue, boolean secret, boolean hidden) {
        this(name, description, new String[] {alias}, argumentType, optional,
            multiple, defaultValue, secret, hidden);
    }

    public CommandOption(String name, String description, String alias,
                         int argumentType, boolean optional, boolean multiple,
                         Object defaultValue, boolean secret) {
        this(name, description, new String[] {alias}, argumentType, optional,
            multiple, defaultValue, secret, false);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * True if the last parse (or a prompt) gave this option.
     */
    public boolean wasSet() {
        return set;
    }

    /**
     * Returns the (first) given value, Boolean.TRUE for a given flag, or
     * the default value while the option is not set.
     */
    public Object getValue() {
        if (!set) {
            return defaultValue;
        }
        if (values.isEmpty()) {
            return Boolean.TRUE;
        }
        return values.elementAt(0);
    }

    /**
     * Returns all given values in order; while the option is not set, the
     * default value alone (or nothing if there is none).
     */
    public Vector getValues() {
        Vector v = new Vector();
        if (set) {
            v.addAll(values);
        } else if (defaultValue != null) {
            v.addElement(defaultValue);
        }
        return v;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * A priority option (such as help) lets a parse succeed even when
     * required options are missing.
     */
    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    /**
     * Checks a given value and returns the value to keep. A number
     * option turns the text into an Integer; other values are kept as
     * given.
     *
     * @throws Exception with the message to show if the value is wrong
     */
    protected Object isValidValue(Object o) throws Exception {
        if (argumentType == INTEGER_ARGUMENT) {
            try {
                return Integer.valueOf(((String) o).trim());
            } catch (RuntimeException e) {
                throw new Exception(CommandParser.getMessage(
                    "Option {0} needs a number, not \"{1}\".",
                    new String[] {name, String.valueOf(o)}));
            }
        }
        return o;
    }

    /**
     * Asks for the value on the output stream and reads one line from
     * the input stream; a secret value is read without echo where the
     * input is this terminal. The prompt repeats while the value is
     * wrong; at the end of the input the option stays unset.
     *
     * @return true if a value was read, false at the end of the input
     */
    public boolean promptUser(InputStream in, PrintStream out) {
        if (in == null) {
            in = System.in;
        }
        if (out == null) {
            out = System.out;
        }
        while (true) {
            String line;
            Console console = System.console();
            if (secret && in == System.in && console != null) {
                out.print(name + ": ");
                out.flush();
                char[] chars = console.readPassword();
                line = (chars == null) ? null : new String(chars);
            } else {
                out.print(name + ": ");
                out.flush();
                line = readLine(in);
            }
            if (line == null) {
                return false;
            }
            try {
                reset();
                addValue(line);
                return true;
            } catch (Exception e) {
                out.println(e.getMessage());
            }
        }
    }

    /*
     * Reads one line byte by byte, so nothing after it is taken from the
     * stream. Returns null at the end of the input or on a read error. The
     * terminal consoles read their answers through it too.
     */
    public static String readLine(InputStream in) {
        try {
            return SecureReader.readUnbuffered(in);
        } catch (IOException e) {
            return null;
        }
    }

    boolean takesArgument() {
        return argumentType != NO_ARGUMENT;
    }

    boolean matches(String alias) {
        for (int i = 0; i < aliases.length; i++) {
            if (aliases[i] != null && aliases[i].equals(alias)) {
                return true;
            }
        }
        return false;
    }

    void reset() {
        set = false;
        values.removeAllElements();
    }

    /* Marks a flag option as given. */
    void setFlag() {
        set = true;
    }

    /*
     * Checks and keeps a given value.
     * Throws an Exception with the message to show if the value is wrong
     * or if a single option is given twice.
     */
    void addValue(String value) throws Exception {
        if (set && !multiple) {
            throw new Exception(CommandParser.getMessage(
                "Option {0} may be given only once.", new String[] {name}));
        }
        Object checked = isValidValue(value);
        values.addElement(checked);
        set = true;
    }

    /* "-x, --name <name>" as usage shows it. */
    String getUsageName() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < aliases.length; i++) {
            if (i > 0) {
                b.append(", ");
            }
            b.append(aliases[i].length() == 1 ? "-" : "--").append(aliases[i]);
        }
        if (takesArgument()) {
            b.append(" <").append(name).append(">");
        }
        return b.toString();
    }
}
