/* Stand-in for sun.rmi.rmic.IndentingWriter (the old JDK rmic's source writer, used by the rmic2 generator): writes lines indented by four spaces a level. */
package sun.rmi.rmic;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

public class IndentingWriter extends BufferedWriter {
    private static final int STEP = 4;
    private int indent = 0;
    private boolean lineStart = true;

    public IndentingWriter(Writer out) {
        super(out);
    }

    /** Writes s, indented if it begins a line. */
    public void p(String s) throws IOException {
        if (lineStart && s.length() > 0) {
            for (int i = 0; i < indent; i++) {
                write(' ');
            }
            lineStart = false;
        }
        write(s);
    }

    /** Ends the line. */
    public void pln() throws IOException {
        newLine();
        lineStart = true;
    }

    public void pln(String s) throws IOException {
        p(s);
        pln();
    }

    /** Writes the line, then indents the following lines one level more. */
    public void plnI(String s) throws IOException {
        pln(s);
        indent += STEP;
    }

    /** Indents one level less, then writes the line. */
    public void pOln(String s) throws IOException {
        outdent();
        pln(s);
    }

    /** Writes the line one level less, and the following lines as before. */
    public void pOlnI(String s) throws IOException {
        pOln(s);
        indent += STEP;
    }

    private void outdent() {
        indent = Math.max(0, indent - STEP);
    }
}
