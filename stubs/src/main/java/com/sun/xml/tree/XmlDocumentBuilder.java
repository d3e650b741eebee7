/*
 * Stand-in for com.sun.xml.tree.XmlDocumentBuilder (the framework maker's old XML tree): builds an
 * XmlDocument from a parser's SAX events, creating elements through the element factory and telling
 * each element of its parse (startParse, doneChild, doneParse). Whitespace that the DTD marks as
 * ignorable is dropped.
 */
package com.sun.xml.tree;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XmlDocumentBuilder implements DocumentHandler, ParseContext {
    private SimpleElementFactory _factory;
    private Locator _locator;
    private XmlDocument _document;
    private ParentNode _current;
    private final StringBuilder _text = new StringBuilder();

    /** The factory the documents built get. */
    public void setElementFactory(SimpleElementFactory factory) {
        _factory = factory;
    }

    /** The document built by the last parse. */
    public XmlDocument getDocument() {
        return _document;
    }

    /** The document a parse builds into; a new empty one unless overridden. */
    protected XmlDocument createDocument() {
        return new XmlDocument();
    }

    public Locator getLocator() {
        return _locator;
    }

    public void setDocumentLocator(Locator locator) {
        _locator = locator;
    }

    public void startDocument() throws SAXException {
        _document = createDocument();
        if (_factory != null) {
            _document.setElementFactory(_factory);
        }
        _current = _document;
        _text.setLength(0);
    }

    public void endDocument() throws SAXException {
        flushText();
    }

    public void startElement(String name, AttributeList atts) throws SAXException {
        flushText();
        ElementNode e = _document.createElementEx(name);
        for (int i = 0; i < atts.getLength(); i++) {
            e.setAttribute(atts.getName(i), atts.getValue(i));
        }
        _current.appendChild(e);
        e.startParse(this);
        _current = e;
    }

    public void endElement(String name) throws SAXException {
        flushText();
        ElementNode e = (ElementNode) _current;
        e.doneParse(this);
        _current = (ParentNode) e.getParentNode();
        done(e);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        _text.append(ch, start, length);
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    public void processingInstruction(String target, String data) throws SAXException {
        flushText();
        NodeBase pi = (NodeBase) _document.createProcessingInstruction(target, data);
        _current.appendChild(pi);
        done(pi);
    }

    /** Adds the characters read since the last markup as one text node. */
    private void flushText() throws SAXException {
        if (_text.length() > 0 && _current != _document) {
            NodeBase t = (NodeBase) _document.createTextNode(_text.toString());
            _current.appendChild(t);
            done(t);
        }
        _text.setLength(0);
    }

    private void done(NodeBase child) throws SAXException {
        if (_current instanceof ElementNode) {
            ((ElementNode) _current).doneChild(child, this);
        }
    }
}
