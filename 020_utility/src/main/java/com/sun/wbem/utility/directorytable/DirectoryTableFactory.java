package com.sun.wbem.utility.directorytable;

/**
 * Creates the directory table of a scope. A scope "scheme:/server/domain"
 * is served by the class SchemeDirectoryTable of this package (file,
 * nisplus, ldap, ...), set to the scope's context.
 */
public class DirectoryTableFactory {

    /**
     * @param scope the scope, such as file:/host/host or ldap:/host/example.com
     * @return a directory table set to the scope, not yet open
     * @exception DirectoryTableInvalidParameterException if the scope is
     * malformed or names no directory service this machine offers
     */
    public static DirectoryTable getDirectoryTableInstance(String scope)
        throws DirectoryTableException {
        int idx = (scope == null) ? -1 : scope.indexOf(":/");
        if (idx < 1) {
            throw new DirectoryTableInvalidParameterException("EXM_BADSCOPE",
                String.valueOf(scope));
        }
        String scheme = scope.substring(0, idx);
        String clsName = "com.sun.wbem.utility.directorytable."
            + scheme.substring(0, 1).toUpperCase()
            + scheme.substring(1).toLowerCase() + "DirectoryTable";
        DirectoryTable table;
        try {
            table = (DirectoryTable) Class.forName(clsName)
                .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new DirectoryTableInvalidParameterException("EXM_BADSCOPE",
                scope);
        }
        table.setContext(scope.substring(idx + 2));
        return table;
    }
}
