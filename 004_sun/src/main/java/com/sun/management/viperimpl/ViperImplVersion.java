package com.sun.management.viperimpl;

/**
 *
 * This class provides access to the version string for the
 * Viper API implementation classes.
 *
 */
public class ViperImplVersion {
    /**
     * The major version
     */
    public static final int major = 1;

    /**
     * The minor version
     */
    public static final int minor = 1;

    /**
     * The patch number
     */
    public static final int patch = 0;

    /**
     * A special build string
     */
    public static final String extra = "";

    /**
     * Get the version string
     * @return version string
     */
    public static final String getVersion() {
        String s =  "" + major + "." + minor;
        return s;
    }

    /**
     * Get the full version string
     * @return full version string
     */
    public static final String getFullVersion() {
        // call the get version
        String s = getVersion();
        // add the patch number
        s += "." + patch;
        // see if the extra is not null
        s += (extra != null && extra.length() > 0) ? " " + extra : "";
        return s;
    }

    /**
     * Display the version to STDOUT
     * @param args command line args
     */
    public static final void main(String args[]) {
	    System.out.println(getVersion() + "");
    }

}
