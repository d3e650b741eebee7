/* Stand-in for sun.rmi.rmic.BatchEnvironment (the old JDK rmic's batch of work, used by the rmic2 generator): loads classes from a class path, reports messages, and compiles the sources handed to it with the JDK's compiler (javax.tools). */
package sun.rmi.rmic;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticListener;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import sun.tools.java.ClassFile;
import sun.tools.java.Environment;

public class BatchEnvironment extends Environment {
    private final PrintStream out;
    private final String classPath;
    private final ResourceBundle messages;
    private boolean verbose = false;
    private int nerrors = 0;
    private final List generatedFiles = new ArrayList();
    private final List parsedFiles = new ArrayList();

    /**
     * @param out where messages go
     * @param classPath where classes are loaded from, entries separated by the path separator
     * @param messages the texts of the message keys; a key without text is written itself
     */
    public BatchEnvironment(OutputStream out, String classPath, ResourceBundle messages) {
        super(new URLClassLoader(toURLs(classPath), ClassLoader.getPlatformClassLoader()));
        this.out = out instanceof PrintStream ? (PrintStream) out : new PrintStream(out, true);
        this.classPath = classPath;
        this.messages = messages;
    }

    private static URL[] toURLs(String classPath) {
        List urls = new ArrayList();
        StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
        while (st.hasMoreTokens()) {
            try {
                urls.add(new File(st.nextToken()).toURI().toURL());
            } catch (MalformedURLException e) {
                // not a path
            }
        }
        return (URL[]) urls.toArray(new URL[urls.size()]);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean verbose() {
        return verbose;
    }

    public void output(String msg) {
        out.println(msg);
    }

    /** Reports the error of that key, with its argument. */
    public void error(long where, String key, Object arg) {
        nerrors++;
        String text = key + " {0}";
        try {
            text = messages.getString(key);
        } catch (MissingResourceException e) {
            // the key itself
        }
        output("error: " + MessageFormat.format(text, new Object[] { arg }));
    }

    public int errorCount() {
        return nerrors;
    }

    /** Records a file that the batch wrote; the sources are kept. */
    public void addGeneratedFile(File file) {
        generatedFiles.add(file);
    }

    /** Takes a source into the batch: compileParsedFiles compiles it. */
    public void parseFile(ClassFile file) {
        parsedFiles.add(new File(file.getPath()));
    }

    /**
     * Compiles the sources taken into the batch against the class path
     * into destDir (null: beside each source). Reports the compiler's
     * errors; returns true if there were none.
     */
    public boolean compileParsedFiles(File destDir) {
        if (parsedFiles.isEmpty()) {
            return true;
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        if (javac == null) {
            error(0, "rmic.no.compiler", null);
            return false;
        }
        DiagnosticListener listener = new DiagnosticListener() {
            public void report(Diagnostic d) {
                if (d.getKind() == Diagnostic.Kind.ERROR) {
                    nerrors++;
                    output(d.toString());
                }
            }
        };
        StandardJavaFileManager files = javac.getStandardFileManager(listener, null, null);
        List options = new ArrayList(Arrays.asList(new String[] {
            "-classpath", classPath, "-sourcepath", "", "-implicit:none", "-proc:none", "-nowarn" }));
        if (destDir != null) {
            options.add("-d");
            options.add(destDir.getPath());
        }
        Iterable<? extends JavaFileObject> units = files.getJavaFileObjectsFromFiles(parsedFiles);
        boolean ok = javac.getTask(null, files, listener, options, null, units).call().booleanValue();
        parsedFiles.clear();
        return ok;
    }
}
