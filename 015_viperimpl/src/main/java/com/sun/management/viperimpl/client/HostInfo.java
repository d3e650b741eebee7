/*
 * Holds one agent host's name and Viper, both fixed at construction, together with a table of
 * logged-in users keyed by user name. addUser and removeUser change the table, while
 * checkLoginUser and getUserInfo read it.
 */
package com.sun.management.viperimpl.client;

import com.sun.management.viperimpl.UserInfo;
import com.sun.management.viperimpl.Viper;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Information about an agent host: its name, its Viper and the users
 * logged in to it.
 *
 */

public class HostInfo implements Serializable {

    /**
     * A fixed identifier keeps instances written by one build of this class readable by another.
     */
    static final long serialVersionUID = -8042367153112407452L;
    private String hostname;
    private Viper viper;
    private Vector cidList;
    private Vector slist;
    private Hashtable userlist;

    /**
     * Constructor
     */
    public HostInfo(String hostname, Viper viper) {
        this.hostname = null;
        this.viper = null;
        this.cidList = new Vector();
        this.slist = new Vector();
        this.userlist = new Hashtable();
        //
        this.hostname = hostname;
        this.viper = viper;
    }

    /**
     * Get HostName
     */
    public String getHostName() {
        return hostname;
    }

    public Viper getViper() {
        return viper;
    }

    /*
     * Get a clone of the CID list vector
     */
    public Vector getCIDList() {
        Vector v;
        // The copy is shallow: callers may add or remove entries without touching this host's
        // list, but the elements themselves are shared.
        v = (Vector) cidList.clone();
        return v;
    }

    public boolean checkLoginUser(String uname) {
        // The result is true exactly when a UserInfo is stored under uname; a null uname makes
        // Hashtable.get throw NullPointerException.
        UserInfo u = (UserInfo) userlist.get(uname);
        if (u == null)
            return false;
        return true;
    }

    public UserInfo getUserInfo(String uname) {
        UserInfo u = (UserInfo) userlist.get(uname);
        return u;
    }

    public void addUser(String uname, UserInfo u) {
        // Replaces any earlier UserInfo for the same name; a null name or UserInfo makes
        // Hashtable.put throw NullPointerException.
        userlist.put(uname, u);
    }

    public void removeUser(String uname) {
        userlist.remove(uname);
    }

}
