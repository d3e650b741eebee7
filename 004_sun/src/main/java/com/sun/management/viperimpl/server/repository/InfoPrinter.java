/*
 * Read-only dump of the whole registry to standard output. main loads every kind of entry from
 * VRegistry up front and then prints the sections in a fixed order. That order is external client
 * providers, the ALL, ALLTOOL and ALLSERVICE property sets, the shared jars that parseSharedLib
 * splits into ALL, ALLSERVICE and ALLTOOL groups, services, and tools. Each section header is a
 * localized label formatted with its entry count, or "NO" when the section is empty. The helpers
 * below indent nested details with tabs, and any exception aborts with a stack trace, a localized
 * error line and exit status 1.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.LibInfoImpl;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class InfoPrinter  {

    public static void usage() { 

        System.out.println ("InfoPrinter");
        System.out.println ("\tList all entries in the registry.");
    }

    public static void main(String[] args) {

	// The tool takes no arguments; passing any prints usage and exits with 1.
	if ( args.length != 0 ) {
	    usage();
	    System.exit(1);
	}
	
	try {

	    Properties allProperties, allToolProperties, allServiceProperties;

	    Vector allJars, toolJars, serviceJars;

	    // Empty vectors that parseSharedLib fills according to each jar's name prefix.
	    allJars = new Vector(); toolJars = new Vector();
	    serviceJars = new Vector();
    	    ServiceInfoImpl [] serviceinfos = VRegistry.readServices();
    	    ToolInfoImpl [] toolinfos = VRegistry.readTools();
    	    ExternalClientProviderInfoImpl [] xcpinfos = VRegistry.readXCProviders();
            LibInfoImpl [] gInfo = VRegistry.readAllLibJars();
            allProperties = VRegistry.readAllProperties();
            allToolProperties = VRegistry.readAllToolProperties();
            allServiceProperties = VRegistry.readAllServiceProperties();

	    if (xcpinfos != null && xcpinfos.length > 0) {
		// print_lbl0 gets the provider count as a string, such as "3", or "NO" in the else branch.
		String msg = ImplResourceManager.getFormattedString("print_lbl0",new Object[] { (new Integer(xcpinfos.length)).toString()});
	        System.out.println("\n"+msg);
		for ( int i = 0; i < xcpinfos.length; i++ ) {
	            System.out.println("\n\t" +xcpinfos[i].getClassName());
		    printXClientTypes(xcpinfos[i].getClientTypes());
		    // Bean properties print at level 2 (two tabs), and tab=true gives the native libraries
		    // two-tab indentation.
		    printProperties(xcpinfos[i].getProperties(), 2);
		    printNativeLibs(xcpinfos[i].getNativeLibs(), true);
		    printAttachments(xcpinfos[i].getAttachments());
	        }
	    } else {
	        String msg = ImplResourceManager.getFormattedString("print_lbl0",new Object[] {"NO"});
	        System.out.println("\n"+msg);
	    }


	    String msg = ImplResourceManager.getFormattedString("print_lbl1",new Object[] {(new Integer(allProperties.size())).toString(), "ALL"});
	    System.out.println("\n"+msg);
    	    printProperties(allProperties, 1);


	    String msg1 = ImplResourceManager.getFormattedString("print_lbl1",new Object[] {(new Integer(allToolProperties.size())).toString(), "ALLTOOL"});
	    System.out.println("\n"+msg1);
    	    printProperties(allToolProperties, 1);

	    String msg2 = ImplResourceManager.getFormattedString("print_lbl1",new Object[] {(new Integer(allServiceProperties.size())).toString(), "ALLSERVICE"});
	    System.out.println("\n"+msg2);
    	    printProperties(allServiceProperties, 1);

	    // Must run before the jar sections below, which only read the three vectors it fills.
	    parseSharedLib(gInfo, allJars, toolJars, serviceJars);
 	    
  
	    if ( allJars != null && allJars.size() > 0 ) {
		String msg3 = ImplResourceManager.getFormattedString("print_lbl2",new Object[] {(new Integer(allJars.size())).toString(), "ALL"});
	        System.out.println("\n"+msg3);
    	        printGlobalJars(allJars); 
	    } else {
		String msg4 = ImplResourceManager.getFormattedString("print_lbl2",new Object[] {"NO", "ALL"});
	        System.out.println("\n"+msg4);
	    }

    	    // c is simply the size of serviceJars; a zero count prints the "NO" form of the same
    	    // label.
    	    if ( serviceJars != null ) {  
    		int c = 0;
		if ( serviceJars != null ) {
                    c = c + serviceJars.size();
		}

   	        if ( c > 0 ) {
		    String msg5 = ImplResourceManager.getFormattedString("print_lbl2",new Object[] {(new Integer(c)).toString(), "ALLSERVICE"});
		    System.out.println("\n"+msg5);
		    if ( serviceJars != null ) {
      		        printGlobalJars(serviceJars);
                    }
	        } else {
		    String msg6 = ImplResourceManager.getFormattedString("print_lbl2",new Object[] {"NO", "ALLSERVICE"});
		    System.out.println("\n"+msg6);
    	        }
	    }

	    // Services also list their interfaces, along with properties, native libraries and
	    // attachments; the tool section below leaves out interfaces.
	    if ( serviceinfos != null && serviceinfos.length > 0 ) {
		String msg7 = ImplResourceManager.getFormattedString("print_lbl3",new Object[] {(new Integer(serviceinfos.length)).toString()});
    	        System.out.println("\n"+msg7);
    	        for ( int i = 0; i < serviceinfos.length; i++ ) {
	            System.out.println("\n\t" + 
				serviceinfos[i].getClassName());
	            printInterfaces(serviceinfos[i].getInterfaces());
    	            printProperties(serviceinfos[i].getProperties(), 2);
    	            printNativeLibs(serviceinfos[i].getNativeLibs(), true);
    	       	    printAttachments(serviceinfos[i].getAttachments());
	        }  
	    } else {
		String msg7 = ImplResourceManager.getFormattedString("print_lbl3",new Object[] {"NO"});
	        System.out.println("\n"+msg7);
	    }

    	    if ( toolJars != null ) {  
    		int c = 0;
		if ( toolJars != null ) {
                    c = c + toolJars.size();
		}

   	        if ( c > 0 ) {
		    String msg5 = ImplResourceManager.getFormattedString("print_lbl2",new Object[] {(new Integer(c)).toString(), "ALLTOOL"});
		    System.out.println("\n"+msg5);
		    if ( toolJars != null ) {
      		        printGlobalJars(toolJars);
                    }
	        } else {
		    String msg6 = ImplResourceManager.getFormattedString("print_lbl2",new Object[] {"NO", "ALLTOOL"});
		    System.out.println("\n"+msg6);
    	        }
	    }


	    if (toolinfos != null && toolinfos.length > 0 ) {
		String msg8 = ImplResourceManager.getFormattedString("print_lbl4",new Object[] {(new Integer(toolinfos.length)).toString()});
	        System.out.println("\n"+msg8);
	        for ( int i = 0; i < toolinfos.length; i++ ) {
	            System.out.println("\n\t" +toolinfos[i].getClassName());
	            printProperties(toolinfos[i].getProperties(), 2);
	            printNativeLibs(toolinfos[i].getNativeLibs(), true);
	            printAttachments(toolinfos[i].getAttachments());
	        }  
	    } else {
		String msg9 = ImplResourceManager.getFormattedString("print_lbl4",new Object[] {"NO"});
	        System.out.println("\n"+msg9);
	    }

    
	} catch ( Exception ex ) { 
	    ex.printStackTrace();
            System.err.println(ImplResourceManager.getString("print_lbl5"));
	    System.exit(1);
	}

        System.exit(0);


     } // main()


    private static void printInterfaces(String[] interfaces) {
	 System.out.println("\t\t" + ImplResourceManager.getString("print_lbl8")+" = {");
	 for ( int i = 0; i < interfaces.length; i++ ) {
	     System.out.println("\t\t\t" +interfaces[i]);
	 }
         System.out.println("\t\t" + "}");
    }


    private static void printXClientTypes(String[] clientTypes) {
	 // Client types print on one line, comma-separated, as in "{ a, b }".
	 System.out.print("\t\t" + ImplResourceManager.getString("print_lbl9") + " = { ");
	 for ( int i = 0; i < clientTypes.length; i++ ) {
          if (i>0) {
            System.out.print(", ");
          }
	  System.out.print(clientTypes[i]);
	 }
         System.out.println(" }");
    }


    /**
     * Library names are joined with spaces and trimmed, so a null array or one holding only empty
     * names prints nothing. tab=true indents two tabs for a bean's own libraries; false indents
     * four tabs for libraries under a jar or attachment.
     */
    private static void printNativeLibs(String[] libs, boolean tab) {
	if ( libs != null ) {
	    String values = "";
            for ( int i = 0; i < libs.length; i++ ) {
		values = values + libs[i] + " ";
	    }
	    values = values.trim();
	    if ( values.length() > 0 )  
		if ( tab ) 
	    	    System.out.println("\t\t"+ImplResourceManager.getString("print_lbl6")+" = " + values);
		else
	            System.out.println("\t\t\t\t"+ImplResourceManager.getString("print_lbl6")+" = " + values);
	}
     }


    private static void printGlobalJars(Vector allJars) {
	for ( int i = 0; i < allJars.size(); i++ ) {
            // Every element must be a LibInfoImpl, or the cast fails and the exception reaches
            // main's catch.
            LibInfoImpl linfo = (LibInfoImpl) allJars.get(i);
	    System.out.println("\t"+baseName(linfo.getJarName()));
	    printNativeLibs(linfo.getNativeLibs(), false);
	    printProperties(linfo.getProperties(), 2);
	}
    }


    /**
     * A null attachment array prints nothing; each attachment's properties print at level 4.
     */
    private static void printAttachments(LibInfoImpl [] attachments) {

	if ( attachments != null ) {
            for ( int i =0; i < attachments.length; i++ ) {
		System.out.println("\t\t" +ImplResourceManager.getString("print_lbl7")+ " = "+ baseName(attachments[i].getJarName()));
		printNativeLibs(attachments[i].getNativeLibs(), false);
		printProperties(attachments[i].getProperties(), 4);
	    }
	}
    }

    private static String baseName(String path) {
	int k = path.indexOf('@');
	if ( k >= 0 )
	    return path.substring(k+1);
	else
	    return path;
    }


    /**
     * level selects the tab depth of 1, 2 or 4 tabs, and any other level prints nothing. Keys come
     * in the Properties table's hash order, not sorted.
     */
    private static void printProperties(Properties properties, int level) {

	Enumeration e = properties.propertyNames();
    	while ( e.hasMoreElements() ) {
	    String key = (String) e.nextElement();

	    if ( level == 1 ) {
		System.out.println("\t"+key+"="+properties.getProperty(key));
	    } else if ( level == 2 ) {
		System.out.println("\t\t"+key+"="+properties.getProperty(key));
	    } else if ( level == 4 ) {
		System.out.println("\t\t\t\t"+key+"="+properties.getProperty(key));
	    } 
        }
    }


    /**
     * Jars prefixed tools/ALLTOOL@ or services/ALLSERVICE@ go to their own groups. Every other jar
     * lands in allJars0, whether or not its name has the ALL@ prefix.
     */
    private static void parseSharedLib(LibInfoImpl [] allJars, Vector allJars0, Vector toolJars, Vector serviceJars) {

	for ( int i =0; i < allJars.length; i++ ) {
	    String libJars = allJars[i].getJarName();

            // sort shared jars by their scope prefix
            if (libJars.startsWith("tools/ALLTOOL@")) {
		toolJars.addElement(allJars[i]);
            } else if (libJars.startsWith("services/ALLSERVICE@")) {
		serviceJars.addElement(allJars[i]);
	    } else {
		allJars0.addElement(allJars[i]);
	    }
	}
    }



} // InfoPrinter
