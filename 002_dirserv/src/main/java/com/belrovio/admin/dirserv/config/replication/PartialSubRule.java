/*
 * Holds the subtree, sparse and attribute element names of one sub rule, with every name
 * defaulting to the wildcard "any".
 */
package com.belrovio.admin.dirserv.config.replication;

class PartialSubRule
{
    public String subtreeElementName = "any";
    public String sparseElementName = "any";
    public String attributeElementName = "any";
}
