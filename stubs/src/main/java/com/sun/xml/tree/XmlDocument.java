/*
 * Stand-in for com.sun.xml.tree.XmlDocument (the framework maker's old XML tree): the document
 * node. Elements it creates come from its SimpleElementFactory; write() writes the tree as UTF-8
 * XML with the document type set by setDoctype.
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class XmlDocument extends ParentNode implements Document {
    private SimpleElementFactory _factory;
    private String _publicId;
    private String _systemId;
    private String _internalSubset;

    public void setElementFactory(SimpleElementFactory factory) {
        _factory = factory;
    }

    /** The document type that write() declares; a null systemId declares none. */
    public void setDoctype(String publicId, String systemId, String internalSubset) {
        _publicId = publicId;
        _systemId = systemId;
        _internalSubset = internalSubset;
    }

    /** A new element of this document, of the class the element factory maps tag to. */
    public ElementNode createElementEx(String tag) {
        ElementNode e = (_factory == null) ? new ElementNode() : _factory.createElement(tag);
        e.setTag(tag);
        e._owner = this;
        return e;
    }

    public Element createElement(String tag) {
        return createElementEx(tag);
    }

    public Text createTextNode(String data) {
        TextNode t = new TextNode(data);
        t._owner = this;
        return t;
    }

    public ProcessingInstruction createProcessingInstruction(String target, String data) {
        PINode p = new PINode(target, data);
        p._owner = this;
        return p;
    }

    public Element getDocumentElement() {
        for (Node c = getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                return (Element) c;
            }
        }
        return null;
    }

    public void write(OutputStream out) throws IOException {
        Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        write(w);
    }

    public void write(Writer out) throws IOException {
        writeXml(new XmlWriteContext(out));
        out.flush();
    }

    public void writeXml(XmlWriteContext context) throws IOException {
        Writer out = context.getWriter();
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        Element root = getDocumentElement();
        if (_systemId != null && root != null) {
            out.write("<!DOCTYPE " + root.getTagName()
                      + (_publicId != null ? " PUBLIC \"" + _publicId + "\"" : " SYSTEM")
                      + " \"" + _systemId + "\""
                      + (_internalSubset != null ? " [" + _internalSubset + "]" : "") + ">\n");
        }
        for (Node c = getFirstChild(); c != null; c = c.getNextSibling()) {
            ((NodeBase) c).writeXml(context);
            out.write('\n');
        }
    }

    public String getNodeName() {
        return "#document";
    }

    public short getNodeType() {
        return DOCUMENT_NODE;
    }

    public Document getOwnerDocument() {
        return null;
    }

    /**
     * Always null in this stub, even after setDoctype, which only shapes what writeXml declares;
     * DOM's getDoctype gives the document's DocumentType node when it has one.
     */
    public DocumentType getDoctype() {
        return null;
    }

    /**
     * Each method below that calls unsupported() throws in this stub, where DOM's Document creates
     * comments, CDATA sections and attributes, imports nodes, or searches by tag name or id.
     */
    public DOMImplementation getImplementation() {
        throw unsupported();
    }

    public DocumentFragment createDocumentFragment() {
        throw unsupported();
    }

    public Comment createComment(String data) {
        throw unsupported();
    }

    public CDATASection createCDATASection(String data) {
        throw unsupported();
    }

    public Attr createAttribute(String name) {
        throw unsupported();
    }

    public EntityReference createEntityReference(String name) {
        throw unsupported();
    }

    public NodeList getElementsByTagName(String tagname) {
        throw unsupported();
    }

    public Node importNode(Node importedNode, boolean deep) {
        throw unsupported();
    }

    public Element createElementNS(String namespaceURI, String qualifiedName) {
        throw unsupported();
    }

    public Attr createAttributeNS(String namespaceURI, String qualifiedName) {
        throw unsupported();
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
        throw unsupported();
    }

    public Element getElementById(String elementId) {
        throw unsupported();
    }

    /**
     * This stub gives null here and from getXmlEncoding whatever was parsed, where DOM reports the
     * encoding that was used or declared when it is known.
     */
    public String getInputEncoding() {
        return null;
    }

    public String getXmlEncoding() {
        return null;
    }

    public boolean getXmlStandalone() {
        return false;
    }

    public void setXmlStandalone(boolean xmlStandalone) {
        throw unsupported();
    }

    public String getXmlVersion() {
        return "1.0";
    }

    public void setXmlVersion(String xmlVersion) {
        throw unsupported();
    }

    public boolean getStrictErrorChecking() {
        return true;
    }

    public void setStrictErrorChecking(boolean strictErrorChecking) {
        throw unsupported();
    }

    public String getDocumentURI() {
        return null;
    }

    public void setDocumentURI(String documentURI) {
        throw unsupported();
    }

    public Node adoptNode(Node source) {
        throw unsupported();
    }

    public DOMConfiguration getDomConfig() {
        throw unsupported();
    }

    public void normalizeDocument() {
        throw unsupported();
    }

    public Node renameNode(Node n, String namespaceURI, String qualifiedName) {
        throw unsupported();
    }
}
