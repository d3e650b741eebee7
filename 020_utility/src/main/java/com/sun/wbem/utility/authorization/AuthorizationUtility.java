package com.sun.wbem.utility.authorization;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.FileDirectoryTable;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Rights of the users of this machine, from its user_attr table.
 */
public class AuthorizationUtility {

    /**
     * The roles assigned to a user: the roles key of the user's entry in
     * user_attr (roles=role1,role2;...).
     *
     * @param userName the user
     * @return the role names, none if the user has no entry or no roles
     * @exception DirectoryTableException if user_attr cannot be read
     */
    public static String[] getRoleNames(String userName)
        throws DirectoryTableException {
        FileDirectoryTable table = new FileDirectoryTable();
        Vector roles = new Vector();
        try {
            table.open("user_attr");
            TableDefinitions defs = table.getCurrentTableDefinitions();
            DirectoryRow template = table.getRowInstance();
            template.putColumn(defs.getColumnNumber("name"), userName);
            DirectoryRow row = table.getFirstRow(template);
            if (row != null) {
                String attrs = row.getColumn(defs.getColumnNumber("attr"));
                StringTokenizer keys = new StringTokenizer(attrs, ";");
                while (keys.hasMoreTokens()) {
                    String key = keys.nextToken().trim();
                    if (key.startsWith("roles=")) {
                        StringTokenizer names = new StringTokenizer(
                            key.substring(6), ",");
                        while (names.hasMoreTokens()) {
                            roles.addElement(names.nextToken().trim());
                        }
                    }
                }
            }
        } finally {
            table.close();
        }
        String[] result = new String[roles.size()];
        roles.copyInto(result);
        return result;
    }
}
