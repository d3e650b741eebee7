package com.sun.wbem.utility.directorytable;

/**
 * Definitions of the tables of a NIS+ domain. A table is named by its
 * fully qualified NIS+ name (passwd.org_dir.example.com.), its type is the
 * NIS+ table type.
 */
public class NisplusTableDefinitions extends TableDefinitions {

    private String serverName;
    private String domainName;

    public NisplusTableDefinitions(String serverName, String domainName) {
        this.serverName = serverName;
        this.domainName = domainName;
    }

    public String getMappedTableName() {
        String domain = domainName == null ? "" : domainName;
        if (domain.length() > 0 && !domain.endsWith(".")) {
            domain = domain + ".";
        }
        return getDefinedMappedTableName() + "." + domain;
    }
}
