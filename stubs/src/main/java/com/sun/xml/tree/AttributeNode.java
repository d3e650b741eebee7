/* Part of the stand-in for the framework maker's old XML tree (com.sun.xml.tree): an attribute of an element. */
package com.sun.xml.tree;

import java.io.IOException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

class AttributeNode extends NodeBase implements Attr {
    private final String _name;
    private String _value;
    ElementNode _element;

    AttributeNode(String name, String value) {
        _name = name;
        _value = value;
    }

    public void writeXml(XmlWriteContext context) throws IOException {
        context.getWriter().write(_name + "=\"" + escape(_value, true) + "\"");
    }

    public String getNodeName() {
        return _name;
    }

    public short getNodeType() {
        return ATTRIBUTE_NODE;
    }

    public String getNodeValue() {
        return _value;
    }

    public void setNodeValue(String value) {
        _value = value;
    }

    public String getTextContent() {
        return _value;
    }

    public String getName() {
        return _name;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        _value = value;
    }

    public boolean getSpecified() {
        return true;
    }

    public Element getOwnerElement() {
        return _element;
    }

    /**
     * A DOM Attr returns its type information here, but this stub throws instead; getSpecified and
     * isId also return fixed answers whatever a DTD declares.
     */
    public TypeInfo getSchemaTypeInfo() {
        throw unsupported();
    }

    public boolean isId() {
        return false;
    }
}
