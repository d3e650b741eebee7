/* Stand-in for com.sun.xml.parser.Parser (the framework maker's old XML parser): a SAX 1 parser that hands on to the JDK's SAX parser, without validation. */
package com.sun.xml.parser;

import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderAdapter;

public class Parser implements org.xml.sax.Parser {
    private EntityResolver _resolver;
    private DTDHandler _dtdHandler;
    private DocumentHandler _documentHandler;
    private ErrorHandler _errorHandler;

    /** Ignored: the messages are the JDK parser's. */
    public void setLocale(Locale locale) {
    }

    public void setEntityResolver(EntityResolver resolver) {
        _resolver = resolver;
    }

    public void setDTDHandler(DTDHandler handler) {
        _dtdHandler = handler;
    }

    public void setDocumentHandler(DocumentHandler handler) {
        _documentHandler = handler;
    }

    public void setErrorHandler(ErrorHandler handler) {
        _errorHandler = handler;
    }

    /** True if the document is checked against its DTD. */
    boolean isValidating() {
        return false;
    }

    /** The handler the JDK parser reports errors to. */
    ErrorHandler getErrorHandler() {
        return _errorHandler;
    }

    public void parse(InputSource source) throws SAXException, IOException {
        XMLReader reader;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(isValidating());
            reader = factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        XMLReaderAdapter adapter = new XMLReaderAdapter(reader);
        if (_resolver != null) {
            adapter.setEntityResolver(_resolver);
        }
        if (_dtdHandler != null) {
            adapter.setDTDHandler(_dtdHandler);
        }
        if (getErrorHandler() != null) {
            adapter.setErrorHandler(getErrorHandler());
        }
        if (_documentHandler != null) {
            adapter.setDocumentHandler(_documentHandler);
        }
        adapter.parse(source);
    }

    public void parse(String systemId) throws SAXException, IOException {
        parse(new InputSource(systemId));
    }
}
