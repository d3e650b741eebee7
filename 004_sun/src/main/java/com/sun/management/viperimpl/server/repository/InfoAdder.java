/*
 * Command-line tool that records JavaBean descriptors, extra jars and properties in the VRegistry
 * registry. main reads the option flag and copies the arguments after that option's fixed operands
 * into a library-jar list. It then creates the registry directories and dispatches to addBean for
 * -R, attach for -A or attachProperties for -P. addBean parses an XML descriptor and builds a
 * class path from the registry's shared jars. A service is compiled with rmic before it is
 * registered, while tools and external client providers are registered directly.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.ComponentInfo;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viperimpl.ExternalClientProviderInfo;
import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.LibInfoImpl;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.rmic2.Main;
import com.sun.management.viperimpl.util.ResourceStringReader;
import com.sun.management.viperimpl.xml.viperbean.DescriptorManager;

import java.io.File;

public class InfoAdder  {

    /**
     * Number of leading arguments each option consumes, counting the flag itself: -R takes the
     * descriptor path (2), -A the bean and base jar (3), -P the key, bean and library (4).
     */
    private static final int R_OPTION = 2;
    private static final int A_OPTION = 3;
    private static final int P_OPTION = 4;
    
    /**
     * Package-visible so that InfoCheck reads its messages from the same bundle.
     */
    static final String RESOURCE_BUNDLE =
        "com.sun.management.viperimpl.server.repository.RepositoryServiceResources";

    private static ResourceStringReader resource;

    public static void usage() { 

        System.out.println ("InfoAdder -R <info_xml>");
        System.out.println ("-or-");
        System.out.println ("InfoAdder -A <bean_class> <base_jar_name>");
        System.out.println ("-or-");
        System.out.println ("InfoAdder -P <key=value> <pseudo-beanname> <lib.jar> ");
        System.out.println ("For example:");
        System.out.println ("\tInfoAdder -R com/sun/print/printerInfo.xml");
        System.out.println ("-or-");
        System.out.println ("InfoAdder -A com.sun.print.prtMgr tools/com.sun.print.prtMgr.resources.jar");
        System.out.println ("-or-");
        System.out.println ("InfoAdder -P \"x1=1 x2=2 x3=3\" ALLTOOL libx");

    }

    public static void main(String[] args) {

        resource = new ResourceStringReader(RESOURCE_BUNDLE);
        String [] params = null;

	int parseLen = 0;
	int j = 0;
	int cnt = 0;
	// With no arguments, usage is printed and the process exits with status 0.
	if (args.length == 0) {
	    usage();
	    System.exit(0);
	}
    	if (args[0].equals("-R")) {
	    parseLen = R_OPTION;
	} else if (args[0].equals("-A")) {
	    parseLen = A_OPTION;
	} else if (args[0].equals("-P")) {
	    parseLen = P_OPTION;
	}

	// For an unrecognized flag parseLen stays 0, so every argument becomes a parameter. Example:
	// "-A com.sun.print.prtMgr tools/x.jar a.jar b.jar" gives len 5-3 = 2 and params {"a.jar",
	// "b.jar"}; when len is 0 or less, params stays null.
	int len = (args.length - parseLen);

	if ( len > 0 ) {
            params = new String[len];
	    for (int i = parseLen; i < args.length; i++ ) {
		// Blank arguments keep their slot as empty strings, so later entries stay in the order
		// given.
		if( args[i] != null && args[i].trim().length() > 0 ) {
                    params[cnt++] = args[i];
                } else {
		    // don't skip null strings
                    params[cnt++] = "";
                }
	    }
	}
            

	// Directories are created before any registry call, even on the unknown-flag path.
	VRegistry.makeDirectories();    
    	if (args[0].equals("-R")) {
            addBean(args[1], params);
	} else  if (args[0].equals("-A")) {
            attach(args[1], args[2], params);
	} else if (args[0].equals("-P")) {
	    String key = args[1].trim();
            String beanName = args[2].trim();
	    attachProperties(key, beanName, args.length > 3 ? args[3] : "");
	} else {
	    usage();
        }

        System.exit(0);
    } // main()


    private static void attachProperties(String key, String beanName, String libJars) {

	// Only status 1 (bean not found) and status 2 (library not attached) produce output; any other
	// status is silent.
	int status = VRegistry.addProperties(key, beanName, libJars);
	if ( status == 1 ) {
   	    System.out.println(resource.getString("BeanNotFound",beanName));
	} else if ( status == 2 ) {
   	    System.out.println(resource.getString("LibNotAttached",libJars, beanName));
	}
    }


    /**
     * Add a JavaBean's information to registry directory.  Compile service source
     * to generate stub files if necessary.
     */
    private static void addBean(String infoPath, String[] libJars) {

	String[] inputJars = libJars;

        ComponentInfo info = null;
        try {
            // Any parse or URL failure is reported by its message only and leaves info null, which
            // the next check turns into exit status 1.
            info = DescriptorManager.createDescriptor(
                    new File(infoPath).toURL());
        } catch (Exception e) { System.err.println(e.getMessage()); };

        if (info == null) {
            System.err.println();
            System.err.println(resource.getString("InfoReadError",infoPath));
            System.exit(1);
        }

        String allFilters = "";
        String serviceFilters = "";
        String toolFilters = "";

	LibInfoImpl [] linfo = VRegistry.readAllLibJars();

	// Shared jars are grouped by name prefix into colon-led path fragments. For two ALL@ jars at
	// a.jar and b.jar, allFilters becomes ":a.jar:b.jar", which appends directly to
	// java.class.path.
	if ( linfo != null ) {
            for ( int i =0; i < linfo.length; i++ ) {
                String libJar = linfo[i].getJarName();
                if ( libJar.startsWith("ALL@")) { 
    	 	    allFilters =  allFilters + ":"+linfo[i].getJarPath();
	        } else if ( libJar.startsWith("services/ALLSERVICE@")) { 
	 	    serviceFilters =  serviceFilters + ":"+linfo[i].getJarPath();
                } else if ( libJar.startsWith("tools/ALLTOOL@")) { 
	 	    toolFilters =  toolFilters + ":"+linfo[i].getJarPath();
	        }
	    }
        }

        String classPath = System.getProperty("java.class.path") + allFilters;

        if (info instanceof ServiceInfo) {

            ServiceInfo serviceInfo = (ServiceInfo)info;

	    // Services see the ALL and ALLSERVICE jars. Tools get the ALLTOOL jars only in the printed
	    // class path, and external client providers get only the ALL jars.
	    classPath += serviceFilters;

            // compile service source
            String[] rmic = new String[5];
            rmic[0] = "-classpath";
            rmic[1] = classPath;
            rmic[2] = "-d";
            rmic[3] = ".";
            rmic[4] = serviceInfo.getClassName();

            boolean status = (new Main(System.out, "rmic")).compile(rmic);

            if (status) {
                ServiceInfoImpl serviceImpl = VRegistry.addEntry(serviceInfo, inputJars);
	        System.out.println("Jar Path:"+serviceImpl.getJarPaths()[0]);
	        System.out.println("Class Path:"+classPath);
            } else {
                System.err.println(resource.getString("CompileFailed"));
            }

        } else if (info instanceof ToolInfo) {
            ToolInfoImpl impl = VRegistry.addEntry((ToolInfo)info, inputJars);
	    System.out.println("Jar Path:"+impl.getJarPaths()[0]);
	    classPath = classPath + toolFilters;
	    System.out.println("Class Path:"+ classPath);
        } else if (info instanceof ExternalClientProviderInfo) {
            ExternalClientProviderInfoImpl impl = VRegistry.addEntry((ExternalClientProviderInfo)info, inputJars);
	    System.out.println("Jar Path:"+impl.getJarPaths()[0]);
	    System.out.println("Class Path:"+ classPath);
        } else {
            System.err.println(resource.getString("UnknownInfoDescriptor",infoPath));
        }
    }


    /**
     * Attach a JavaBean's information to registry directory.  
     */
    private static void attach(String beanName, String name, String[] libJars) {

        // A null jar path from the registry means the bean was not found.
        String jarPath = VRegistry.addJarToEntry(beanName, name, libJars);

	if ( jarPath == null ) {
   	    System.out.println(resource.getString("BeanNotFound",beanName));
	} else {
	    System.out.println("Jar Path:"+jarPath);
	}
    }


    private static String baseName(String path) {
	int k = path.indexOf('@');
	if ( k >= 0 )
	    return path.substring(k+1);
	else
	    return path;
    }


} // InfoAdder



// end of file
