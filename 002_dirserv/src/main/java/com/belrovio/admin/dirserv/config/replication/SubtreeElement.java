package com.belrovio.admin.dirserv.config.replication;

/**
 * A subtree element of partial replication: the subtree replicated (or, with exclude, left
 * out).
 */
class SubtreeElement extends PartialElement {
    public String subtree;
    public boolean exclude;
}
