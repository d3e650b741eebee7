/*
 * Command-line checker that accepts InfoAdder's -R, -A and -P options but only asks VRegistry
 * whether the descriptor, jar or properties are already registered. It passes the registry's
 * answer back as the process exit status. With no arguments or an unrecognized flag, it exits with
 * 1 and prints nothing.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.ComponentInfo;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viperimpl.ExternalClientProviderInfo;
import com.sun.management.viperimpl.util.ResourceStringReader;
import com.sun.management.viperimpl.xml.viperbean.DescriptorManager;

import java.io.File;

public class InfoCheck  {

    private static final int P_OPTION = 4;

    private static ResourceStringReader resource;

    public static void main(String[] args) {

        resource = new ResourceStringReader(InfoAdder.RESOURCE_BUNDLE);

        int result = 1;

        if (args.length == 0) {
            System.exit(result);
        }
    	if (args[0].equals("-R")) {
            // -R needs a descriptor path and -A a bean and jar name; -P takes an optional library
            // as a fourth argument, which defaults to "".
            result = checkBean(args[1]);
	} else  if (args[0].equals("-A")) {
            result = checkJarEntry(args[1], args[2]);
	} else if (args[0].equals("-P")) {
            String key = args[1].trim();
            String beanName = args[2].trim();
            result = checkProperties(key, beanName, args.length > 3 ? args[3] : "");
	}     
    
        System.exit(result);

    } // main()

    private static int checkProperties(String key, String beanName, String libJars) {
        return VRegistry.checkProperties(key, beanName, libJars);
    }

    private static int checkJarEntry(String beanName, String name) {
        return VRegistry.checkJarEntry(beanName, name);
    }


    /**
     * Check a JavaBean's information against the registry.
     */
    private static int checkBean(String infoPath) {

        ComponentInfo info = null;
        try {
            info = DescriptorManager.createDescriptor(
                    new File(infoPath).toURL());
        } catch (Exception e) { System.err.println(e.getMessage()); };

        if (info == null) {
            System.err.println();
            System.err.println(resource.getString("InfoReadError",infoPath));
            System.exit(1);
        }

        if (info instanceof ServiceInfo) {
	    return VRegistry.checkBean((ServiceInfo) info);
	} else if (info instanceof ToolInfo) {
	    return VRegistry.checkBean((ToolInfo) info);
	} else if (info instanceof ExternalClientProviderInfo) {
	    return VRegistry.checkBean((ExternalClientProviderInfo) info);
        }
	// A descriptor of any other kind gets status 1, the same status used when the arguments are
	// missing.
	return 1;
    }



} // InfoCheck



// end of file
