/*
 * Stand-in for com.sun.xml.tree.ElementNode (the framework maker's old XML tree): an element, with
 * its attributes in document order and its children. Subclasses named by a SimpleElementFactory
 * are told of their own parse (startParse once the attributes are set, doneChild for each complete
 * child, doneParse at the end tag) and may write themselves differently (writeXml).
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.xml.sax.SAXException;

public class ElementNode extends ParentNode implements Element {
    private String _tag;
    private final List<AttributeNode> _attributes = new ArrayList<AttributeNode>();

    public ElementNode() {
    }

    /** Sets the tag name; subclasses for one kind of element set theirs in their constructor. */
    public void setTag(String tag) {
        _tag = tag;
    }

    //
    // parse callbacks, called by XmlDocumentBuilder
    //

    /** The element has been created with its attributes, none of its children yet. */
    public void startParse(ParseContext context) throws SAXException {
    }

    /** child, a child of this element, is complete (an element up to its end tag). */
    public void doneChild(NodeEx child, ParseContext context) throws SAXException {
    }

    /** The end tag has been read. */
    public void doneParse(ParseContext context) throws SAXException {
    }

    //
    // writing
    //

    public void writeXml(XmlWriteContext context) throws IOException {
        Writer out = context.getWriter();
        out.write("<" + _tag);
        for (AttributeNode a : _attributes) {
            out.write(' ');
            a.writeXml(context);
        }
        if (hasChildNodes()) {
            out.write('>');
            writeChildrenXml(context);
            out.write("</" + _tag + ">");
        } else {
            out.write("/>");
        }
    }

    //
    // Element
    //

    public String getNodeName() {
        return _tag;
    }

    public String getTagName() {
        return _tag;
    }

    public short getNodeType() {
        return ELEMENT_NODE;
    }

    private AttributeNode find(String name) {
        for (AttributeNode a : _attributes) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    /** The attribute's value; "" if the element has no such attribute. */
    public String getAttribute(String name) {
        AttributeNode a = find(name);
        return (a == null) ? "" : a.getValue();
    }

    public boolean hasAttribute(String name) {
        return find(name) != null;
    }

    public void setAttribute(String name, String value) {
        AttributeNode a = find(name);
        if (a != null) {
            a.setValue(value);
        } else {
            a = new AttributeNode(name, value);
            a._element = this;
            a._owner = _owner;
            _attributes.add(a);
        }
    }

    public void removeAttribute(String name) {
        AttributeNode a = find(name);
        if (a != null) {
            _attributes.remove(a);
            a._element = null;
        }
    }

    public boolean hasAttributes() {
        return !_attributes.isEmpty();
    }

    /** The attributes in document order. */
    public NamedNodeMap getAttributes() {
        return new NamedNodeMap() {
            public Node getNamedItem(String name) {
                return find(name);
            }
            public Node item(int index) {
                return (index < 0 || index >= _attributes.size()) ? null : _attributes.get(index);
            }
            public int getLength() {
                return _attributes.size();
            }
            public Node setNamedItem(Node arg) {
                throw unsupported();
            }
            public Node removeNamedItem(String name) {
                throw unsupported();
            }
            public Node getNamedItemNS(String namespaceURI, String localName) {
                throw unsupported();
            }
            public Node setNamedItemNS(Node arg) {
                throw unsupported();
            }
            public Node removeNamedItemNS(String namespaceURI, String localName) {
                throw unsupported();
            }
        };
    }

    public Attr getAttributeNode(String name) {
        return find(name);
    }

    public Attr setAttributeNode(Attr newAttr) {
        throw unsupported();
    }

    public Attr removeAttributeNode(Attr oldAttr) {
        throw unsupported();
    }

    public NodeList getElementsByTagName(String name) {
        throw unsupported();
    }

    public String getAttributeNS(String namespaceURI, String localName) {
        throw unsupported();
    }

    public void setAttributeNS(String namespaceURI, String qualifiedName, String value) {
        throw unsupported();
    }

    public void removeAttributeNS(String namespaceURI, String localName) {
        throw unsupported();
    }

    public Attr getAttributeNodeNS(String namespaceURI, String localName) {
        throw unsupported();
    }

    public Attr setAttributeNodeNS(Attr newAttr) {
        throw unsupported();
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
        throw unsupported();
    }

    public boolean hasAttributeNS(String namespaceURI, String localName) {
        throw unsupported();
    }

    public TypeInfo getSchemaTypeInfo() {
        throw unsupported();
    }

    public void setIdAttribute(String name, boolean isId) {
        throw unsupported();
    }

    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) {
        throw unsupported();
    }

    public void setIdAttributeNode(Attr idAttr, boolean isId) {
        throw unsupported();
    }

    public String toString() {
        return "<" + _tag + ">";
    }
}
