/* Stand-in for com.sun.xml.tree.XmlWriteContext (the framework maker's old XML tree): the writer a tree is written to, with the current indentation. */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.Writer;

public class XmlWriteContext {
    private final Writer _writer;
    private int _indentLevel;

    public XmlWriteContext(Writer out) {
        _writer = out;
    }

    public Writer getWriter() {
        return _writer;
    }

    public int getIndentLevel() {
        return _indentLevel;
    }

    public void setIndentLevel(int level) {
        _indentLevel = level;
    }

    /** Starts a new line, indented by the current level in spaces. */
    public void printIndent() throws IOException {
        _writer.write('\n');
        for (int i = 0; i < _indentLevel; i++) {
            _writer.write(' ');
        }
    }
}
