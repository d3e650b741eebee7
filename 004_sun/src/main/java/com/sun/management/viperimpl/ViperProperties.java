package com.sun.management.viperimpl;

/**
 * Where the framework's files are: the home directory (installed files)
 * and the runtime home (registry, codebase, toolboxes), from the system
 * properties viper.home and viper.rthome.
 */
public class ViperProperties {

    public static final String PN_VIPER_HOME = "viper.home";
    public static final String PN_VIPER_RTHOME = "viper.rthome";

    private static final String DEFAULT_HOME = "/usr/sadm/lib/smc";
    private static final String DEFAULT_RTHOME = "/var/sadm/smc";

    private ViperProperties() {
    }

    public static String getViperHome() {
        return System.getProperty(PN_VIPER_HOME, DEFAULT_HOME);
    }

    public static String getViperRTHome() {
        return System.getProperty(PN_VIPER_RTHOME, DEFAULT_RTHOME);
    }
}
