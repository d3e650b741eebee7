package com.sun.wbem.utility.directorytable;

/**
 * Definitions of the tables of an LDAP directory. A table is the container
 * of its entries under the domain's suffix (dc=example,dc=com for the
 * domain example.com); its type is the object class of its entries, and
 * its columns are mapped to attributes.
 */
public class LdapTableDefinitions extends TableDefinitions {

    private String serverName;
    private String domainName;

    public LdapTableDefinitions(String serverName, String domainName) {
        this.serverName = serverName;
        this.domainName = domainName;
    }

    /**
     * The DN of the table's container.
     */
    public String getMappedTableName() {
        return getDefinedMappedTableName() + ","
            + DirectoryUtility.domainToDN(domainName);
    }
}
