package com.sun.management.viper;

/**
 * The caller of a service request: its identity, the host the call came
 * from, and the user's UNIX attributes where the server knows them.
 */
public class VCaller extends VIdentity {

    static final long serialVersionUID = -5946380733414394519L;

    protected int uid = -1;
    protected int gid = -1;
    protected String home = null;
    protected String shell = null;

    private String callHost;
    private String domain;

    /**
     * @param userName  the user who logged in
     * @param roleName  the role the user acts in, or the user again
     * @param hostName  the host the call came from
     * @param domain    the caller's domain
     */
    public VCaller(String userName, String roleName, String hostName,
                   String domain) {
        super(roleName != null ? roleName : userName, null, userName, null,
              hostName);
        this.callHost = hostName;
        this.domain = domain;
    }

    /**
     * @param id        the authenticated identity
     * @param callHost  the host the call came from
     */
    public VCaller(VIdentity id, String callHost) {
        super(id.getName(), null, id.getPrimaryName(), null,
              id.getAuthenHost());
        this.callHost = callHost;
    }

    /** The host the call came from. */
    public String callFromHost() {
        return callHost;
    }

    /** The user's UNIX user id, or -1 if unknown. */
    public int getUid() {
        return uid;
    }
}
