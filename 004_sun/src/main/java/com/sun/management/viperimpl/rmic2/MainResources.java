package com.sun.management.viperimpl.rmic2;

import java.util.ListResourceBundle;

/**
 * Resource strings of the framework's rmic (Main) and of the errors its batch
 * reports; {0} is the argument of the message.
 */
public class MainResources extends ListResourceBundle {

    static final Object[][] contents = {

        // LOCALIZE THIS
        {"rmic.usage", "Usage: {0} [-classpath <path>] [-d <directory>] [-verbose] <class names>\n"
            + "Writes and compiles the agent, container interface and container of each service class."},
        {"rmic.wrote", "[wrote {0}]"},
        {"rmic.option.requires.argument", "Option {0} requires an argument."},
        {"rmic.invalid.option", "Invalid option: {0}"},
        {"rmic.no.such.directory", "Directory {0} does not exist."},
        {"rmic.class.not.found", "Class {0} not found."},
        {"rmic.is.interface", "{0} is an interface; a service class is needed."},
        {"rmic.not.remote", "Class {0} does not implement an interface that extends java.rmi.Remote."},
        {"rmic.must.throw.remoteexception", "Method {0} of a remote interface must throw java.rmi.RemoteException."},
        {"rmic.no.compiler", "No Java compiler is available to compile the generated sources."},
        {"cant.write", "Can''t write {0}."},

        // STOP: DO NOT LOCALIZE THIS LINE
        {"_end_", "_end_"}
    };

    public Object[][] getContents() {
        return contents;
    }
}
