/*
 * Command-line tool that removes registry data through VRegistry, choosing the action by the shape
 * of its arguments. A single bean class name removes that bean, "-D bean jar" detaches a jar, and
 * "-P key bean [lib]" removes properties. Any other shape prints usage, and the process always
 * exits with 0.
 */
package com.sun.management.viperimpl.server.repository;

public class InfoRemover {

    public static void usage() { 

        System.out.println ("InfoRemover bean_class_name");
        System.out.println ("-or-");
        System.out.println ("InfoRemover -D bean_class_name jar_base_name");
        System.out.println ("For example:");
        System.out.println ("\tInfoReader DateTime.client.DateTimeZone");
        System.out.println ("\tInfoReader -D DateTime.client.DateTimeZone myresources.jar");
    }


    public static void main(String[] args) {

	// A single argument is taken as a bean name even if it starts with '-'.
	if ( args.length == 1 ) {
	    main1(args);
	} else if ( args.length == 3 && args[0].equals("-D")) {
	    main3(args);
	} else if ( ( args.length >= 3) && (args[0].equals("-P")) ) {
	    main4(args);
	} else {
	    usage();
	}

        System.exit(0);
     } // main()



    private static void main1 ( String [] args ) {
	boolean success = VRegistry.removeEntry(args[0]);
	if ( success ) {
	    System.out.println("true");
	} else {
	    System.out.println("false");
	}
    }


    private static void main4 ( String [] args ) {
	// Padding to four elements with an empty library lets the code below read args[3] for the
	// three-argument form too.
	if ( args.length == 3 ) {
	    // no library: the key is a plain property of the bean
	    args = new String[] { args[0], args[1], args[2], "" };
	}
	int status = VRegistry.removeProperties(args[1].trim(), args[2], 
					args[3]);
	// Status 1 names the library if one was given and otherwise the bean; 2 means the bean is
	// missing, and 3 means the library is not attached to it.
	if ( status == 1 ) {
	    if ( args[3] == null || ( args[3].trim().length() == 0) ) {
		System.out.println("Error: Removing properties from "+args[2]);
	    } else {
		System.out.println("Error: Removing properties from "+args[3]);
	    }
 	     System.out.println("Please check key : "+ args[1]);
	} else if ( status == 2 ) {
	     System.out.println("Error: Unable to find bean : "+"\""+args[2]+"\"");
	} else if ( status == 3 ) {
	     System.out.println("Error: "+"\""+args[3]+"\"" +" not attached to bean "+"\""+args[2]+"\"");
	}
    }

    private static void main3 ( String [] args ) {
	String jarPath = VRegistry.removeJarFromEntry(args[1], args[2]);
	if ( jarPath == null ) {
	    System.err.println("Error: "+args[2]+" was not attached to "+args[1]);
	} else {
	    System.out.println("Jar Path:"+jarPath);
	}
    }



} // InfoRemover




// end of file
