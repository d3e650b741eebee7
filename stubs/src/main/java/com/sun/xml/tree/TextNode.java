/* Part of the stand-in for the framework maker's old XML tree (com.sun.xml.tree): character data. */
package com.sun.xml.tree;

import java.io.IOException;

import org.w3c.dom.Text;

class TextNode extends NodeBase implements Text {
    private String _data;

    TextNode(String data) {
        _data = data;
    }

    public void writeXml(XmlWriteContext context) throws IOException {
        context.getWriter().write(escape(_data, false));
    }

    public String getNodeName() {
        return "#text";
    }

    public short getNodeType() {
        return TEXT_NODE;
    }

    public String getNodeValue() {
        return _data;
    }

    public void setNodeValue(String value) {
        _data = value;
    }

    public String getTextContent() {
        return _data;
    }

    public String getData() {
        return _data;
    }

    public void setData(String data) {
        _data = data;
    }

    public int getLength() {
        return _data.length();
    }

    /**
     * DOM's Text interface reads and edits parts of the data here; this stub throws instead, as do
     * insertData, deleteData, replaceData, splitText, getWholeText and replaceWholeText.
     */
    public String substringData(int offset, int count) {
        throw unsupported();
    }

    public void appendData(String arg) {
        _data += arg;
    }

    public void insertData(int offset, String arg) {
        throw unsupported();
    }

    public void deleteData(int offset, int count) {
        throw unsupported();
    }

    public void replaceData(int offset, int count, String arg) {
        throw unsupported();
    }

    public Text splitText(int offset) {
        throw unsupported();
    }

    public boolean isElementContentWhitespace() {
        return false;
    }

    public String getWholeText() {
        throw unsupported();
    }

    public Text replaceWholeText(String content) {
        throw unsupported();
    }
}
