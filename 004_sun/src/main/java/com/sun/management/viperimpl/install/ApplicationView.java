/*
 * Turns a path to a compiled bean class into a directory URL and a class name, loads the class
 * from that directory, and prints the bean's name, type, command and any arguments as one line of
 * -N, -T, -E and -A options. Any caught failure prints a stack trace and exits with status 1.
 */
package com.sun.management.viperimpl.install;

import com.sun.smc.adaptor.AppParameters;
import com.sun.smc.appbean.CategoryEditor;
import com.sun.smc.appbean.LegacyAppBean;
import com.sun.smc.appbean.TypeEditor;

import java.beans.Beans;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads a legacy application bean from the given class file path and
 * prints its install options.
 */
public class ApplicationView
{
    private URLClassLoader classLoader = null;
    private URL location = null;

    public ApplicationView(String url) {
	// Without a slash the class is looked up in the current working directory; e.g.
	// "a/b/Foo.class" gives directory "file:a/b/" and class name "Foo".
	int index = url.lastIndexOf('/');
	String dirStr = new StringBuffer().append("file:").
	    append(index < 0 ? System.getProperty("user.dir") : url.substring(0, index)).append("/").toString();
	String file = url.substring(index+1);
	String className = file.substring(0, file.indexOf('.'));

	try {
	    location = new URL(dirStr);
	} catch(MalformedURLException e) {
	    e.printStackTrace();
	    System.exit(1);
	}

	try {
	    URL[] workspace = {location};
	    // The trailing slash appended to dirStr makes URLClassLoader treat the URL as a directory,
	    // not a JAR.
	    classLoader = new URLClassLoader(workspace); 
	} catch(SecurityException e) {
	    e.printStackTrace();
	    System.exit(1);
	}

	try {

	    // A class that is not a LegacyAppBean fails this cast and ends in the catch below.
	    LegacyAppBean app =
		(LegacyAppBean)Beans.instantiate(classLoader,
							    className);
	    
	    String name = app.getName();
	    String type = TypeEditor.getAsText(app.getType());
	    String category = CategoryEditor.getAsText(app.getCategory());
	    app.getPerm();
	    String command = app.getCommand();
	    AppParameters params = app.getParams();
	    String args = params.getArgs();
	    String exe = params.getExe();

	    String cmd = new StringBuffer().append("-N \"").append(name).
		append("\" ").append("-T ").append(type).append(" ").
		append("-E ").append(command).append(" ").toString();

	    // The -A option is added only for non-empty arguments, quoted like the name.
	    if (args.length() > 0) {
		cmd = new StringBuffer().append(cmd).append("-A ").
		    append("\"").append(args).append("\" ").toString();	
	    }

	    System.out.println(cmd);

	} catch (Exception e) {
	    e.printStackTrace();
	    System.exit(1);
	}
    }

    private String updateSpace(String str) {
	return str.replace(' ', '-');
    }

    public static void main(String args[]) {
	new ApplicationView(args[0]);
	System.exit(0);
    }
}
