package com.sun.management.viper;

/**
 * Who a request runs as: a user, or a role that a user has assumed,
 * and the host where the user was authenticated.
 */
public class VIdentity implements java.io.Serializable {

    static final long serialVersionUID = 5210931548371286713L;

    private String name;
    private String description;
    private String primaryName;
    private String primaryDescription;
    private String authenHost;

    /**
     * A user.
     */
    public VIdentity(String userName, String hostName) {
        this(userName, null, userName, null, hostName);
    }

    /**
     * A role that the user has assumed.
     */
    public VIdentity(String roleName, String userName, String hostName) {
        this(roleName, null, userName, null, hostName);
    }

    /**
     * @param name               the user's or the role's name
     * @param description        its description
     * @param primaryName        the name of the user who logged in
     * @param primaryDescription the user's description
     * @param hostName           host where the user was authenticated
     */
    public VIdentity(String name, String description, String primaryName,
                     String primaryDescription, String hostName) {
        this.name = name;
        this.description = description;
        this.primaryName = primaryName;
        this.primaryDescription = primaryDescription;
        this.authenHost = hostName;
    }

    /** The role's name while in a role, else the user's. */
    public String getName() {
        return name;
    }

    /** The name of the user who logged in. */
    public String getPrimaryName() {
        return primaryName;
    }

    public String getAuthenHost() {
        return authenHost;
    }

    /** True while the user acts in a role. */
    public boolean isInRole() {
        return name != null && !name.equals(primaryName);
    }

    public boolean equals(Object o) {
        if (!(o instanceof VIdentity)) {
            return false;
        }
        VIdentity v = (VIdentity) o;
        return same(name, v.name) && same(primaryName, v.primaryName)
            && same(authenHost, v.authenHost);
    }

    public int hashCode() {
        return (name == null ? 0 : name.hashCode())
            ^ (primaryName == null ? 0 : 31 * primaryName.hashCode())
            ^ (authenHost == null ? 0 : 17 * authenHost.hashCode());
    }

    private static boolean same(String a, String b) {
        return (a == null) ? b == null : a.equals(b);
    }

    public String toString() {
        return isInRole() ? name + " (" + primaryName + ")@" + authenHost
                          : name + "@" + authenHost;
    }
}
