package com.sun.admin.cis.common;

import com.sun.management.viper.util.CommandOption;

/**
 * An option of the admin command-line tools, parsed by the console's
 * CommandParser: a CommandOption named by one flag letter, whose value
 * can be marked as sensitive (a password: when it is asked for with
 * promptUser, it is read without echo).
 */
public class CommandLineOption extends CommandOption {

    /**
     * @param name the name of the option's value in the usage text
     * @param description the description in the usage text
     * @param flag the option letter(s), e.g. "n" for -n
     * @param type 0 for a flag without value, 1 for a text, 2 for a number
     * @param optional whether the option may be left out
     * @param multiple whether the option may be given more than once
     * @param defaultValue the value while the option is not given
     * @param sensitive whether the value is read without echo when it is
     *        asked for
     */
    public CommandLineOption(String name, String description, String flag,
			     int type, boolean optional, boolean multiple,
			     String defaultValue, boolean sensitive) {
	super(name, description, flag, type, optional, multiple, defaultValue,
	      sensitive);
    }

    /**
     * @param hidden whether the option is left out of the usage text
     * @see #CommandLineOption(String, String, String, int, boolean, boolean, String, boolean)
     */
    public CommandLineOption(String name, String description, String flag,
			     int type, boolean optional, boolean multiple,
			     String defaultValue, boolean sensitive,
			     boolean hidden) {
	super(name, description, flag, type, optional, multiple, defaultValue,
	      sensitive, hidden);
    }

    /**
     * Marks the value as sensitive: promptUser reads it without echo.
     */
    public void setSensitive(boolean sensitive) {
	secret = sensitive;
    }
}
