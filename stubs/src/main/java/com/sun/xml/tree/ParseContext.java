/* Stand-in for com.sun.xml.tree.ParseContext (the framework maker's old XML tree): what an element learns of the parse that builds it. */
package com.sun.xml.tree;

import org.xml.sax.Locator;

public interface ParseContext {
    /** Where the parser is, e.g. getSystemId() is the URL of the document. */
    Locator getLocator();
}
