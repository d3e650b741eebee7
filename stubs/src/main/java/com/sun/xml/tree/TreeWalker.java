/* Stand-in for com.sun.xml.tree.TreeWalker (the framework maker's old XML tree): visits the nodes below a root in document order. */
package com.sun.xml.tree;

import org.w3c.dom.Node;

public class TreeWalker {
    private final Node _root;
    private Node _current;

    public TreeWalker(Node root) {
        _root = root;
        _current = root;
    }

    /** The next node below the root in document order; null after the last. */
    public Node getNext() {
        if (_current == null) {
            return null;
        }
        Node next = _current.getFirstChild();
        if (next == null) {
            next = following(_current);
        }
        _current = next;
        return next;
    }

    /** The node after n that is not below it, within the root; null if there is none. */
    private Node following(Node n) {
        for (; n != null && n != _root; n = n.getParentNode()) {
            if (n.getNextSibling() != null) {
                return n.getNextSibling();
            }
        }
        return null;
    }

    /** Removes the node last returned from the tree; the node after it becomes current and is returned. */
    public Node removeCurrent() {
        if (_current == null || _current == _root) {
            throw new IllegalStateException("no current node to remove");
        }
        Node next = following(_current);
        _current.getParentNode().removeChild(_current);
        _current = next;
        return next;
    }

    /** Starts again at the root. */
    public void reset() {
        _current = _root;
    }
}
