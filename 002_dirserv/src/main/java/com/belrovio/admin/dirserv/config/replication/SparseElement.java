package com.belrovio.admin.dirserv.config.replication;

/**
 * A sparse element of partial replication: the filter of the entries replicated.
 */
class SparseElement extends PartialElement {
    public String filter;
}
