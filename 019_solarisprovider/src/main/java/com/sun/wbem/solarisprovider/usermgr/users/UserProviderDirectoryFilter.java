package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.solarisprovider.common.ProviderFilter;

/**
 * A query on Solaris_UserAccount as a filter of the passwd table: the
 * properties that the passwd table holds map to its columns.
 */
public class UserProviderDirectoryFilter extends ProviderDirectoryFilter {

    private static final String[][] COLUMNS = {
	{ "Name", "name" },
	{ "UserID", "name" },
	{ "userUID", "uid" },
	{ "userDescr", "gcos" },
	{ "homeDirPathName", "dir" },
	{ "initialShell", "shell" } };

    /**
     * @exception Exception if the query's condition is on another property
     * or is not a list of conditions
     */
    public UserProviderDirectoryFilter(ProviderFilter filter)
	throws Exception {
	super(filter);
    }

    protected String getColumnName(String propertyName) {
	for (int i = 0; i < COLUMNS.length; i++) {
	    if (COLUMNS[i][0].equalsIgnoreCase(propertyName)) {
		return COLUMNS[i][1];
	    }
	}
	return null;
    }
}
