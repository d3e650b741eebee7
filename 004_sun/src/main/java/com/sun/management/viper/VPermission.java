package com.sun.management.viper;

import java.security.Permission;

/**
 * A named right of the administration framework, such as
 * "solaris.network.hosts.write". A name that ends in "*" (".*" or the
 * bare "*") grants every name that starts with what comes before the
 * star. A permission may carry a short description and the place of
 * its help page.
 */
public class VPermission extends Permission {

    static final long serialVersionUID = -7516326733829356422L;

    private String shortDesc = null;
    private String helpDir = null;
    private String helpFile = null;

    public VPermission(String name) {
        super(name);
    }

    public VPermission(String name, String shortDesc, String helpDir,
                       String helpFile) {
        super(name);
        this.shortDesc = shortDesc;
        this.helpDir = helpDir;
        this.helpFile = helpFile;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getHelpDir() {
        return helpDir;
    }

    public String getHelpFile() {
        return helpFile;
    }

    /**
     * True if the given permission is a VPermission whose name this
     * permission's name equals or, ending in "*", covers.
     */
    public boolean implies(Permission p) {
        if (!(p instanceof VPermission)) {
            return false;
        }
        String mine = getName();
        String other = p.getName();
        if (mine == null || other == null) {
            return false;
        }
        if (mine.equals(other)) {
            return true;
        }
        if (mine.endsWith("*")) {
            return other.startsWith(mine.substring(0, mine.length() - 1));
        }
        return false;
    }

    /** A plain VPermission has no actions. */
    public String getActions() {
        return null;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        VPermission p = (VPermission) o;
        String a = getActions();
        String b = p.getActions();
        return getName().equals(p.getName())
            && (a == null ? b == null : a.equals(b));
    }

    public int hashCode() {
        return getName().hashCode();
    }
}
