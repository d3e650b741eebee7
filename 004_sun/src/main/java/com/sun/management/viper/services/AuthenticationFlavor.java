package com.sun.management.viper.services;

/**
 * Base of the properties of one authentication mechanism (flavor). The
 * flavors are numbered by their place in getAuthFlavors(); the name of
 * a flavor also names its security factory classes.
 */
public abstract class AuthenticationFlavor implements java.io.Serializable {

    static final long serialVersionUID = -1178930522155262640L;

    private static final String[] FLAVORS = { "Digest" };

    private int authType;

    /**
     * @param authType the flavor's number
     * @throws AuthenticationException if no flavor has that number
     */
    protected AuthenticationFlavor(int authType)
        throws AuthenticationException {
        if (authType < 0 || authType >= FLAVORS.length) {
            throw new AuthenticationException("EXSS_IAT",
                Integer.valueOf(authType));
        }
        this.authType = authType;
    }

    public int getAuthType() {
        return authType;
    }

    public String getAuthTypeName() {
        return FLAVORS[authType];
    }

    /**
     * Names of the supported flavors; a flavor's number is its index.
     */
    public static String[] getAuthFlavors() {
        return FLAVORS.clone();
    }

    /**
     * Returns the number of the named flavor (any case), or -1.
     */
    public static int checkAuthFlavor(String name) {
        for (int i = 0; name != null && i < FLAVORS.length; i++) {
            if (FLAVORS[i].equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        return -1;
    }

    public static int getDefaultAuthType() {
        return 0;
    }
}
