package com.sun.management.viperimpl.console.config;

import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlDocumentBuilder;

/**
 * Builds a parsed toolbox into the given configuration document instead
 * of a new one.
 */
class myXmlDocumentBuilder extends XmlDocumentBuilder {

    private VBaseConfiguration config;

    myXmlDocumentBuilder(VBaseConfiguration config) {
        this.config = config;
    }

    protected XmlDocument createDocument() {
        return config;
    }
}
