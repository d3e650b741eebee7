package com.sun.management.viperimpl.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Authentication data read from a file, so that a terminal console can
 * log in without the password on its command line (option --auth-data).
 * The file holds one entry a line, "name=value", with the names of the
 * console's long options: hostname, username, password, rolename and
 * rolepassword. Empty lines and lines that begin with '#' are skipped;
 * the value is the rest of the line, taken as it is.
 * The passwords are kept as characters so that destroy() can clear them.
 */
public class AuthData {

    protected String hostname = null;
    protected String userName = null;
    protected char[] password = null;
    protected String roleName = null;
    protected char[] rolePassword = null;

    /**
     * Reads the authentication data file.
     *
     * @param fileName name of the file
     * @exception IOException if the file can't be read, or a line is not
     *            an entry of a known name
     */
    public AuthData(String fileName) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(fileName));
        try {
            String line;
            int lineNo = 0;
            while ((line = in.readLine()) != null) {
                lineNo++;
                if (line.trim().length() == 0 || line.trim().startsWith("#"))
                    continue;
                int idx = line.indexOf('=');
                if (idx < 0)
                    throw new IOException(fileName + ", line " + lineNo +
                                          ": name=value expected");
                String name = line.substring(0, idx).trim();
                String value = line.substring(idx + 1);
                if (name.equals("hostname")) {
                    hostname = value.trim();
                } else if (name.equals("username")) {
                    userName = value.trim();
                } else if (name.equals("password")) {
                    password = value.toCharArray();
                } else if (name.equals("rolename")) {
                    roleName = value.trim();
                } else if (name.equals("rolepassword")) {
                    rolePassword = value.toCharArray();
                } else {
                    throw new IOException(fileName + ", line " + lineNo +
                                          ": unknown name " + name);
                }
            }
        } finally {
            in.close();
        }
    }

    public String getHostname() {
        return hostname;
    }

    public String getUserName() {
        return userName;
    }

    public char[] getPassword() {
        return password;
    }

    public String getRoleName() {
        return roleName;
    }

    public char[] getRolePassword() {
        return rolePassword;
    }

    /**
     * Clears the passwords and forgets the data.
     */
    public void destroy() {
        if (password != null)
            java.util.Arrays.fill(password, ' ');
        if (rolePassword != null)
            java.util.Arrays.fill(rolePassword, ' ');
        hostname = null;
        userName = null;
        password = null;
        roleName = null;
        rolePassword = null;
    }
}
