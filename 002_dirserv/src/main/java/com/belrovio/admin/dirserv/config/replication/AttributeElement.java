package com.belrovio.admin.dirserv.config.replication;

/**
 * A fractional element of partial replication: the attributes replicated (or, with exclude,
 * those left out).
 */
class AttributeElement extends PartialElement {
    public boolean exclude;
    public String[] attributes = new String[0];

    public AttributeElement createClone() {
        AttributeElement other = new AttributeElement();
        other.name = name;
        other.description = description;
        other.exclude = exclude;
        other.attributes = attributes.clone();
        return other;
    }
}
