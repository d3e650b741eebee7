/* Part of the stand-in for the framework maker's old XML tree (com.sun.xml.tree): a processing instruction such as <?server?>. */
package com.sun.xml.tree;

import java.io.IOException;

import org.w3c.dom.ProcessingInstruction;

class PINode extends NodeBase implements ProcessingInstruction {
    private final String _target;
    private String _data;

    PINode(String target, String data) {
        _target = target;
        _data = data;
    }

    public void writeXml(XmlWriteContext context) throws IOException {
        context.getWriter().write("<?" + _target + (_data.length() > 0 ? " " + _data : "") + "?>");
    }

    public String getNodeName() {
        return _target;
    }

    public short getNodeType() {
        return PROCESSING_INSTRUCTION_NODE;
    }

    public String getNodeValue() {
        return _data;
    }

    public String getTextContent() {
        return _data;
    }

    public String getTarget() {
        return _target;
    }

    public String getData() {
        return _data;
    }

    public void setData(String data) {
        _data = data;
    }
}
