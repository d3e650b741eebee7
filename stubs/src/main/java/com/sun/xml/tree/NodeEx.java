/* Stand-in for com.sun.xml.tree.NodeEx (the framework maker's old XML tree): a node of this tree, as parse callbacks see it. */
package com.sun.xml.tree;

import org.w3c.dom.Node;

public interface NodeEx extends Node {
    /** The attribute's value on the nearest element at or above this node that has it; null if none has. */
    String getInheritedAttribute(String name);
}
