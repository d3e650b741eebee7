/*
 * Element node whose tag is fixed at construction; PropertiesNode uses it for the Key and Value
 * elements, each holding one text child.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.xml.tree.ElementNode;

/**
 * An element node with a given tag that holds a text child, such as
 * the Key and Value elements.
 * 
 * <p>Objects of this class are used by objects of type PropertiesNode.
 */
class TaggedTextNode extends ElementNode {
    public TaggedTextNode(String tag) {
        setTag(tag);
    }
}
