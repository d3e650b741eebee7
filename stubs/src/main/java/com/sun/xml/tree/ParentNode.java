/* Part of the stand-in for the framework maker's old XML tree (com.sun.xml.tree): a node that holds children, which is also the list of them. */
package com.sun.xml.tree;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

abstract class ParentNode extends NodeBase implements NodeList {
    static final NodeList EMPTY = new NodeList() {
        public Node item(int index) {
            return null;
        }
        public int getLength() {
            return 0;
        }
    };

    private final List<NodeBase> _children = new ArrayList<NodeBase>();

    public Node item(int index) {
        return (index < 0 || index >= _children.size()) ? null : _children.get(index);
    }

    public int getLength() {
        return _children.size();
    }

    /** The position of child among the children; -1 if it is none of them. */
    public int getIndexOf(Node child) {
        for (int i = 0; i < _children.size(); i++) {
            if (_children.get(i) == child) {
                return i;
            }
        }
        return -1;
    }

    public NodeList getChildNodes() {
        return this;
    }

    public Node getFirstChild() {
        return item(0);
    }

    public Node getLastChild() {
        return item(_children.size() - 1);
    }

    public boolean hasChildNodes() {
        return !_children.isEmpty();
    }

    public Node appendChild(Node newChild) {
        return insertBefore(newChild, null);
    }

    /** Inserts newChild before refChild, or last if refChild is null; it leaves its old place first. */
    public Node insertBefore(Node newChild, Node refChild) {
        if (!(newChild instanceof NodeBase)) {
            throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "node of another DOM");
        }
        for (Node n = this; n != null; n = n.getParentNode()) {
            if (n == newChild) {
                throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "a node cannot hold its ancestor");
            }
        }
        NodeBase child = (NodeBase) newChild;
        if (child._parent != null) {
            child._parent.removeChild(child);
        }
        int at = (refChild == null) ? _children.size() : getIndexOf(refChild);
        if (at < 0) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, "reference node is no child");
        }
        _children.add(at, child);
        child._parent = this;
        adopt(child, _owner != null ? _owner : (XmlDocument) (this instanceof XmlDocument ? this : null));
        return child;
    }

    /** Makes doc the owner of n and everything below it. */
    private static void adopt(NodeBase n, XmlDocument doc) {
        if (doc == null) {
            return;
        }
        n._owner = doc;
        if (n instanceof ParentNode) {
            for (NodeBase c : ((ParentNode) n)._children) {
                adopt(c, doc);
            }
        }
    }

    public Node replaceChild(Node newChild, Node oldChild) {
        insertBefore(newChild, oldChild);
        return removeChild(oldChild);
    }

    public Node removeChild(Node oldChild) {
        int at = getIndexOf(oldChild);
        if (at < 0) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, "node is no child");
        }
        _children.remove(at)._parent = null;
        return oldChild;
    }

    /**
     * Writes the children. Children that are all elements (or instructions) each go on a line of
     * their own, indented two more than this node; children with text are written as they are.
     */
    public void writeChildrenXml(XmlWriteContext context) throws IOException {
        boolean indent = !(this instanceof XmlDocument);
        for (NodeBase c : _children) {
            indent &= !(c instanceof Text);
        }
        if (indent) {
            context.setIndentLevel(context.getIndentLevel() + 2);
        }
        for (NodeBase c : _children) {
            if (indent) {
                context.printIndent();
            }
            c.writeXml(context);
        }
        if (indent) {
            context.setIndentLevel(context.getIndentLevel() - 2);
            context.printIndent();
        }
    }
}
