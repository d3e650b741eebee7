/*
 * Compiles framework service classes from the command line. compile reads the options and class
 * names, then gives the definition of each named class, found through a BatchEnvironment on the
 * chosen class path, to Generator.generate with the target directory and VERSION. The environment
 * counts the errors, and the written sources are compiled only if none were reported. That count
 * also decides the result, which main turns into the exit status.
 */
package com.sun.management.viperimpl.rmic2;

import com.sun.management.viperimpl.util.ResourceStringReader;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ResourceBundle;
import java.util.Vector;

import sun.rmi.rmic.BatchEnvironment;
import sun.tools.java.ClassDefinition;
import sun.tools.java.ClassNotFound;
import sun.tools.java.Identifier;

/**
 * The framework's rmic: for each service class named, writes the agent, the
 * container's remote interface and the container (see Generator), and
 * compiles them.
 * <pre>
 * rmic [-classpath path] [-d directory] [-verbose] class ...
 * </pre>
 */
public class Main {

    static final String RESOURCE_BUNDLE =
        "com.sun.management.viperimpl.rmic2.MainResources";

    /** the protocol version of the generated code: a container with serialVersionUID 2 */
    private static final int VERSION = 2;

    /**
     * Shared by the static getText helpers, which fill {0} of MainResources messages.
     */
    private static ResourceStringReader resource = new ResourceStringReader(RESOURCE_BUNDLE);

    private PrintStream out;
    private String program;

    public Main(OutputStream out, String program) {
        // A stream that is not a PrintStream is wrapped with autoflush, so each message shows at
        // once.
        this.out = out instanceof PrintStream ? (PrintStream) out : new PrintStream(out, true);
        this.program = program;
    }

    public void output(String msg) {
        out.println(msg);
    }

    public void usage() {
        output(getText("rmic.usage", program));
    }

    /**
     * Runs the generator on the command line's classes; returns true if
     * every class was generated and compiled without error.
     */
    public synchronized boolean compile(String[] argv) {
        // The default class path is the JVM's own; -classpath or -cp replaces it, and the last one
        // given wins.
        String classPath = System.getProperty("java.class.path");
        File destDir = null;
        boolean verbose = false;
        Vector classes = new Vector();

        for (int i = 0; i < argv.length; i++) {
            String arg = argv[i];
            if (arg.equals("-classpath") || arg.equals("-cp") || arg.equals("-d")) {
                // An option that needs a value must not come last: for "rmic -d", i is 0 and 1 >=
                // 1, so the run stops.
                if (i + 1 >= argv.length) {
                    output(getText("rmic.option.requires.argument", arg));
                    usage();
                    return false;
                }
                if (arg.equals("-d")) {
                    destDir = new File(argv[++i]);
                } else {
                    classPath = argv[++i];
                }
            } else if (arg.equals("-verbose")) {
                verbose = true;
            } else if (arg.startsWith("-")) {
                output(getText("rmic.invalid.option", arg));
                usage();
                return false;
            } else {
                classes.addElement(arg);
            }
        }
        // Options may follow class names, but at least one name is required.
        if (classes.isEmpty()) {
            usage();
            return false;
        }
        if (destDir != null && !destDir.isDirectory()) {
            output(getText("rmic.no.such.directory", destDir.getPath()));
            return false;
        }

        BatchEnvironment env = new BatchEnvironment(out, classPath,
            ResourceBundle.getBundle(RESOURCE_BUNDLE));
        env.setVerbose(verbose);
        for (int i = 0; i < classes.size(); i++) {
            Identifier name = Identifier.lookup((String) classes.elementAt(i));
            try {
                ClassDefinition implClass =
                    env.getClassDeclaration(name).getClassDefinition(env);
                Generator.generate(env, implClass, destDir, VERSION);
            } catch (ClassNotFound cnf) {
                // A missing class is counted as an error, and the loop goes on with the next name.
                env.error(0, "rmic.class.not.found", cnf.name);
            }
        }
        // Any error, from lookup or generation, skips compiling; the count is read again
        // afterwards so that errors from compiling also count.
        if (env.errorCount() == 0) {
            env.compileParsedFiles(destDir);
        }
        return env.errorCount() == 0;
    }

    public static String getText(String key) {
        return resource.getString(key);
    }

    public static String getText(String key, String arg) {
        return resource.getString(key, arg);
    }

    public static void main(String[] argv) {
        System.exit(new Main(System.out, "rmic").compile(argv) ? 0 : 1);
    }
}
