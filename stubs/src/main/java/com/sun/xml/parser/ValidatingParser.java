/* Stand-in for com.sun.xml.parser.ValidatingParser (the framework maker's old XML parser): the Parser, checking the document against its DTD. */
package com.sun.xml.parser;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ValidatingParser extends Parser {
    private final boolean _rejectInvalid;

    /** @param rejectInvalid true to end the parse with the first validity error */
    public ValidatingParser(boolean rejectInvalid) {
        _rejectInvalid = rejectInvalid;
    }

    boolean isValidating() {
        return true;
    }

    ErrorHandler getErrorHandler() {
        final ErrorHandler handler = super.getErrorHandler();
        if (!_rejectInvalid) {
            return handler;
        }
        return new ErrorHandler() {
            public void warning(SAXParseException e) throws SAXException {
                if (handler != null) {
                    handler.warning(e);
                }
            }
            public void error(SAXParseException e) throws SAXException {
                if (handler != null) {
                    handler.error(e);
                }
                throw e;
            }
            public void fatalError(SAXParseException e) throws SAXException {
                if (handler != null) {
                    handler.fatalError(e);
                }
                throw e;
            }
        };
    }
}
