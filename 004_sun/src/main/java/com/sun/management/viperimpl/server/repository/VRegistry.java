/*
 * Keeps a disk-backed registry of installed services, tools and external client providers,
 * together with their attached library jars, native libraries and property sets, all under the
 * runtime home directory. The whole registry is one serialized seven-slot Object array. Each read
 * helper deserializes the entire file. Each write helper rereads it, replaces one slot and
 * rewrites it, keeping the previous file as a .backup that readRegistry restores when any slot
 * comes back null. The public add, remove and check operations find components by exact class
 * name, searching the component kinds in a fixed order for each method, and report outcomes as
 * small int codes or null. Helpers build jar keys and codebase paths, and getClassList loads a
 * separate text index that maps class names to jar locations.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.ComponentInfo;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.ExternalClientProviderInfo;
import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.LibInfoImpl;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.ViperProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

public class VRegistry {
    /**
     * Subdirectory names that are appended to the runtime home or to the codebase and trash roots;
     * each ends in '/' so a file name can be concatenated directly after it.
     */
    private static final String Trashbase_Dir = "deleted/";
    private static final String Codebase_Dir = "codebase/";
    private static final String Lib_Dir = "lib/";
    private static final String Services_Dir = "services/";
    private static final String Tools_Dir = "tools/";
    private static final String XCProviders_Dir = "xcproviders/";
    /**
     * Registry_DB, ClassList_DB and Reload_Lock start with '/' because they are appended straight
     * to the runtime home with no separator.
     */
    private static final String Registry_DB = "/properties/registry.ser";
    private static final String Default_Home = "/usr/sadm/smc";
    private static final String ClassList_DB = "/properties/classlist.txt";
    private static final String Reload_Lock = "/reload";
    /**
     * Pseudo class names that address a global scope instead of a registered component; the
     * property and jar methods test for them before searching components, and toAttachedJarName
     * gives each of them its own key shape.
     */
    public static final String GLOBAL = "ALL";
    public static final String GLOBALTOOL = "ALLTOOL";
    public static final String GLOBALSERVICE = "ALLSERVICE";

    private static String getViperRTHome() {
	return ViperProperties.getViperRTHome();
    }

    private static String getRegistryFile() { 
	return getViperRTHome() + Registry_DB; 
    }

    /**
     * The backup path is the registry path plus ".backup"; writeRegistry rotates the current file
     * into it and readRegistry rolls back to it.
     */
    private static String getBackupRegistryFile() { 
	return getViperRTHome() + Registry_DB + ".backup"; 
    }

    /**
     * Returns home + "/codebase/" and, as a side effect on every call, creates its services, tools
     * and xcproviders subdirectories if they are missing; toFullJarPath goes through here, so
     * resolving a path can create directories.
     */
    public static String getCodebase() {
	String codebase = getViperRTHome() + "/" + Codebase_Dir;
        File f1 = new File(codebase + Services_Dir);
        File f2 = new File(codebase + Tools_Dir);
        File f3 = new File(codebase + XCProviders_Dir);
        if (!f1.exists()) f1.mkdirs();
        if (!f2.exists()) f2.mkdirs();
        if (!f3.exists()) f3.mkdirs();
	return codebase;
    }

    /**
     * Uses mkdir rather than mkdirs, so the runtime home itself must already exist; directories
     * that already exist are left as they are.
     */
    static void makeDirectories() {
	String home = getViperRTHome() + "/";
        (new File(home + Codebase_Dir)).mkdir();
        (new File(home + Lib_Dir)).mkdir();
        (new File(home + "properties")).mkdir();
    }

    /**
     * Same layout as getCodebase but under deleted/, again creating the three subdirectories on
     * each call.
     */
    public static String getTrashbase() {
	String trashbase = getViperRTHome() + "/" + Trashbase_Dir;
        File f1 = new File(trashbase + Services_Dir);
        File f2 = new File(trashbase + Tools_Dir);
        File f3 = new File(trashbase + XCProviders_Dir);
        if (!f1.exists()) f1.mkdirs();
        if (!f2.exists()) f2.mkdirs();
        if (!f3.exists()) f3.mkdirs();
	return trashbase;
    }

    public static String getReloadLockFile() { 
	return getViperRTHome() + Reload_Lock; 
    }

    /**
     * Maps a component type code to its codebase subdirectory: 1 is tools, 2 is services, 3 is
     * xcproviders, and any other value gives no prefix; for example toJarName(2, "Foo") gives
     * "services/Foo.jar".
     */
    public static String toJarName(int type, String jarName)
    {
	String prefix = "";
	switch(type) {
	    case 1:
		prefix = Tools_Dir;
		break;
	    case 2:
		prefix = Services_Dir;
		break;
	    case 3:
		prefix = XCProviders_Dir;
		break;
	}
        return prefix + jarName + ".jar";
    }

    /**
     * Builds the registry key for a jar attached to a class as className@jarName, with no .jar
     * suffix added. The three global names are checked first and ignore type: ALL gets no
     * directory, ALLTOOL goes under tools/ and ALLSERVICE under services/. Callers here pass -1 or
     * 0, so component keys get no prefix; for example (0, "a.B", "x") gives "a.B@x", while (-1,
     * "ALLTOOL", "x") gives "tools/ALLTOOL@x".
     */
    public static String toAttachedJarName(int type, String className, String jarName) {
	if(className.equals(GLOBAL)) return GLOBAL + "@" + jarName;
	if(className.equals(GLOBALTOOL)) return Tools_Dir + GLOBALTOOL + "@" + jarName;
	if(className.equals(GLOBALSERVICE)) return Services_Dir + GLOBALSERVICE + "@" + jarName;
	String prefix = "";
	switch(type) {
	    case 1:
		prefix = Tools_Dir;
		break;
	    case 2:
		prefix = Services_Dir;
		break;
	    case 3:
		prefix = XCProviders_Dir;
		break;
	}
        return prefix + className + "@" + jarName;
    }

    /**
     * Prefixes the codebase root, so a call may create the codebase subdirectories; null in gives
     * null out.
     */
    public static String toFullJarPath(String jarName)
    {
        if(jarName == null) return null;
        return getCodebase() + jarName;
    }

    // convenience methods for registry section access
    protected static ServiceInfoImpl[] readServices() { 
        // Each accessor maps one fixed slot of the serialized array, following the layout in the
        // writeRegistry comment. Nothing is cached: every read deserializes the whole file, and
        // every write rereads it before rewriting.
        return (ServiceInfoImpl[])readRegistry()[0]; 
    }

    protected static void writeServices(ServiceInfoImpl[] services) { 
        writeRegistrySection(0, services);
    }

    protected static ToolInfoImpl[] readTools() { 
        return (ToolInfoImpl[])readRegistry()[1]; 
    }

    protected static void writeTools(ToolInfoImpl[] tools) { 
        writeRegistrySection(1, tools);
    }

    protected static ExternalClientProviderInfoImpl[] readXCProviders() { 
        return (ExternalClientProviderInfoImpl[])readRegistry()[2]; 
    }

    protected static void writeXCProviders(ExternalClientProviderInfoImpl[] xcProviders) { 
        writeRegistrySection(2, xcProviders);
    }

    protected static LibInfoImpl[] readAllLibJars() { 
        return (LibInfoImpl[])readRegistry()[3]; 
    }

    protected static void writeAllLibJars(LibInfoImpl[] libJars) { 
        writeRegistrySection(3, libJars);
    }

    protected static Properties readAllProperties() { 
        return (Properties)readRegistry()[4]; 
    }

    protected static void writeAllProperties(Properties p) { 
        writeRegistrySection(4, p); 
    }

    protected static Properties readAllServiceProperties() { 
        return (Properties)readRegistry()[5]; 
    }

    protected static void writeAllServiceProperties(Properties serviceP) { 
        writeRegistrySection(5, serviceP); 
    }

    protected static Properties readAllToolProperties() { 
        return (Properties)readRegistry()[6]; 
    }

    protected static void writeAllToolProperties(Properties toolP) { 
        writeRegistrySection(6, toolP); 
    }

    // serialized registry read and write methods
    private static void writeRegistrySection(int offset, Object obj) {
	// Read-modify-write of a single slot; the other six slots come from the current file, with
	// nulls already replaced by empty values, and are rewritten unchanged.
	Object [] reg = readRegistry();
	reg[offset] = obj;
	writeRegistry(reg);
    }

    /**
     *  write object array into repository file. The order of arrays in the
     *  passed array of object is important. It should have the following structure:
     *
     *  Object [7]; 
     *    0. ServiceInfoImpl [] array
     *    1. ToolInfoImpl [] array
     *    2. ExternalClientProviderInfoImpl [] array
     *    3. LibInfoImpl [] array
     *    4. Properties p
     *    5. Properties serviceP
     *    6. Properties toolP
     */

    private static void writeRegistry(Object [] obj)
    {
	// The order matters: the old backup is dropped, the current file becomes the backup, and only
	// then is the new file written, so a failed write leaves the previous contents for
	// readRegistry to roll back to. An IOException is printed and traced but not rethrown, so
	// callers get no signal that the write failed.
	String fileName = getRegistryFile();
        String backupName = getBackupRegistryFile();

	try {
	    // preserve current repository file
	    File bf = new File(backupName);
	    // The old backup is removed first so that the rename below has a free target.
	    if(bf.exists()) bf.delete();

	    File f = new File(fileName);
            if(f.exists()) 
	        f.renameTo(bf);

	    FileOutputStream fostr = new FileOutputStream(fileName);
	    try {
		ObjectOutputStream ostr = new ObjectOutputStream(fostr);
		// The whole array is written as one object, which is why readRegistryFromFile casts the
		// result back to Object[].
		ostr.writeObject(obj);
		ostr.close();
	    } finally {
		fostr.close();
	    }
	} catch (IOException e) {
	    System.err.println(e.getMessage());
	    Debug.trace("VRegistry", Debug.WARNING, "Unable to open repository for write", e);
	}
    }

    private static Object [] readRegistry()
    {
	String fileName = getRegistryFile();
        String backupName = getBackupRegistryFile();

	Object [] result = null;
	// Despite its name, this holds the first read of the main registry file, not of the backup.
	Object [] backup = readRegistryFromFile(fileName);

	// Any null slot counts as damage, and that includes a missing or unreadable file, where
	// readRegistryFromFile returns seven nulls. If a backup exists it replaces the main file and
	// the read is repeated; without a backup the second read sees the same file again.
	if(backup[0] == null || backup[1] == null || backup[2] == null ||
	   backup[3] == null || backup[4] == null || backup[5] == null ||
	   backup[6] == null) {
	   File currentF = new File(fileName);
	   File backupF = new File(backupName);
	   if(backupF.exists()) {
		if(currentF.exists())
		    currentF.delete();
		// The rename uses up the backup, so after a rollback no backup exists until the next
		// write.
		backupF.renameTo(currentF);
                Debug.trace("VRegistry", Debug.INFORMATION, "Roll back to backup registry", null);
           }
           result = readRegistryFromFile(fileName); //try again
	} else result = backup;

	// Slots still null after the retry become empty arrays or empty Properties, so callers never
	// see a null section; a fresh install with no registry files yields three empty component
	// arrays, an empty lib list and three empty property sets.
	if(result[0] == null) {
	    result[0] = new ServiceInfoImpl[0];
	}
	if(result[1] == null) {
	    result[1] = new ToolInfoImpl[0];
	}
	if(result[2] == null) {
	    result[2] = new ExternalClientProviderInfoImpl[0];
	}
	if(result[3] == null) {
	    result[3] = new LibInfoImpl[0];
	}
	if(result[4] == null) {
           result[4] = new Properties();
        }
        if(result[5] == null) {
           result[5] = new Properties();
        }
        if(result[6] == null) {
           result[6] = new Properties();
        }
	return result;
    }

    private static Object [] readRegistryFromFile(String fileName)
    {
	Object [] object = null;
	// Any exception lands here and leads to the all-null result below: a missing file, a corrupt
	// stream, or a ClassCastException when the stored object is not an array.
	try {
	    FileInputStream fistr = new FileInputStream(fileName);
	    try {
		ObjectInputStream istr = new ObjectInputStream(fistr);
		object = (Object []) istr.readObject();
		istr.close();
	    } finally {
		fistr.close();
	    }
	} catch (Exception e) {
	    Debug.trace("VRegistry", Debug.ERROR, "Unable to read repository database", e);
	}
	// create empty array if database is empty or unreadable
	if(object == null) {
	    // A new Object[7] already holds only nulls, and readRegistry treats those as missing
	    // sections.
	    object = new Object [7];
	    for(int i = 0; i < 7; i++)
		object[i] = null;
	}
	return object;
    }

    /**
     * Prints every key and its value from p to standard output, one line per key.
     */
    private static void printProperties(Properties p)
    {
        for(Enumeration props = p.propertyNames();
               props.hasMoreElements(); ) {
               String key = (String)props.nextElement();
               System.out.println("Key = " + key + " Value = " + p.getProperty(key));
           }
    }

    // -----------------------------------------------------------------
    //

    protected static int checkBean(ToolInfo tool)
    {
	// Returns 0 when a registered tool has exactly the same class name and 1 otherwise, including
	// for a null argument.
	if( tool == null ) return 1;

	ToolInfoImpl [] tools = VRegistry.readTools();

	String className = tool.getClassName();
	if(tools == null)
	    return 1;
	for (int i = 0 ; i < tools.length; i++)
	    if(tools[i].getClassName().equals(className))
		return 0; //found
	return 1;
    }

    /**
     * Same 0/1 contract as the tool overload, applied to the services slot.
     */
    protected static int checkBean(ServiceInfo service)
    {
	if( service == null ) return 1;
	
	ServiceInfoImpl [] services = VRegistry.readServices();

	String className = service.getClassName();
	if(services != null) {
	    for (int i = 0 ; i < services.length; i++)
		if(services[i].getClassName().equals(className))
		    return 0; //found
	    return 1;
	} else return 1; // no services registered
    }

    /**
     * Same 0/1 contract as the tool overload, applied to the providers slot.
     */
    protected static int checkBean(ExternalClientProviderInfo externalClientProvider)
    {
	if( externalClientProvider == null ) return 1;

	ExternalClientProviderInfoImpl [] providers = readXCProviders();

	String className = externalClientProvider.getClassName();
	if(providers != null) {
	    for (int i = 0 ; i < providers.length; i++)
		if(providers[i].getClassName().equals(className))
		    return 0; //found
            return 1;
       } else return 1; // no providers are in repository
    }

    /**
     * Dispatches on the runtime type in the order tool, service, provider, so an object
     * implementing more than one of these interfaces is registered as a tool; any other
     * ComponentInfo returns null and leaves the registry untouched.
     */
    public static LibInfoImpl addEntry(ComponentInfo cInfo, String [] nativeLibs)
    {
	if(cInfo instanceof ToolInfo)
	    return addEntry((ToolInfo) cInfo, nativeLibs);
	if(cInfo instanceof ServiceInfo)
	    return addEntry((ServiceInfo) cInfo, nativeLibs);
	if(cInfo instanceof ExternalClientProviderInfo)
	    return addEntry((ExternalClientProviderInfo) cInfo, nativeLibs);
	return null;
    }

    public static ServiceInfoImpl addEntry(ServiceInfo service, String [] nativeLibs)
    {
	ServiceInfoImpl [] services = readServices();

	// temp starts one longer than the stored array, for the append case. If an entry with the same
	// class name is found at i, the entries after it are shifted down over it inside services
	// itself and temp switches to that array. The length then stays the same, and the
	// now-duplicated last slot is overwritten below. Example: [A,B,C] adding B becomes [A,C,C] and
	// then [A,C,B'], which moves the replaced entry to the end.
	ServiceInfoImpl [] temp = new ServiceInfoImpl[services.length + 1];
	for(int i = 0; i < services.length; i++) {
	    temp[i] = services[i];

	    if ( services[i].getClassName().equals(service.getClassName())) {
		for(int j = i; j < services.length-1; j++)
		    services[j] = services[j+1];
                temp = services;
		break; // replace bean with the same class name
	    }
	}

	// The new entry is built from the argument, not from the replaced entry, and only the native
	// libs are set on it here.
	temp[temp.length - 1] = new ServiceInfoImpl( service );
	temp[temp.length - 1].setNativeLibs(nativeLibs);
	writeServices(temp);
	return temp[temp.length - 1];
    }

    public static ToolInfoImpl addEntry(ToolInfo tool, String [] nativeLibs)
    {
	ToolInfoImpl[] tools = readTools();

	// Same append-or-replace scheme as the service overload: a class-name match is shifted out in
	// place and the new tool takes the last slot.
	ToolInfoImpl[] temp = new ToolInfoImpl[tools.length + 1];
	for(int i = 0; i < tools.length; i++) {
	    temp[i] = tools[i];

	    if ( tools[i].getClassName().equals(tool.getClassName())) {
		for(int j = i; j < tools.length-1; j++)
		    tools[j] = tools[j+1];
                temp = tools;
		break; // replace bean with the same class name
	    }
	}

	temp[temp.length - 1] = new ToolInfoImpl( tool );
	temp[temp.length - 1].setNativeLibs(nativeLibs);
	writeTools(temp);
	return temp[temp.length - 1];
    }

    protected static ExternalClientProviderInfoImpl addEntry(ExternalClientProviderInfo xcp,
							     String [] nativeLibs)
    {
	ExternalClientProviderInfoImpl[] providers = readXCProviders();

	// Same append-or-replace scheme for providers, with the new entry always placed in the last
	// slot.
	ExternalClientProviderInfoImpl[] temp 
	    = new ExternalClientProviderInfoImpl[providers.length + 1];
	for(int i = 0; i < providers.length; i++) {
	    temp[i] = providers[i];

	    if ( providers[i].getClassName().equals(xcp.getClassName())) {
		for(int j = i; j < providers.length-1; j++)
		    providers[j] = providers[j+1];
                temp = providers;
		break; // replace bean with the same class name
	    }
	}

	temp[temp.length - 1] = new ExternalClientProviderInfoImpl( xcp );
	temp[temp.length - 1].setNativeLibs(nativeLibs);
	writeXCProviders(temp);
	return temp[temp.length - 1];
    }

    // Removes the component matching the class name or jar name; returns true if one was removed
    public static boolean removeEntry(String className)
    {
	// Searches services, then tools, then providers, and removes only the first matching entry in
	// the first kind that has one.
	boolean isJarName = false;

	ServiceInfoImpl [] services = readServices();
	if(services.length > 0) {
	    // temp is one shorter than services. Entries before a match are copied only while i <
	    // length-1, so a full pass with no match does not overflow it, and entries after the match
	    // are copied to index j-1. Example: [A,B,C] removing B yields [A,C].
	    ServiceInfoImpl [] temp = new ServiceInfoImpl[services.length - 1];
	    int i;
	    for(i = 0; i < services.length; i++) {
		// isJarName is recomputed for each entry, so after the break it describes the entry that
		// matched; it is true when that entry's jar name ends with the argument, as "Foo.jar" does
		// for "services/Foo.jar".
		isJarName = services[i].getJarName().endsWith(className);
		if ( services[i].getClassName().equals(className) || isJarName) {
		    // The entry's native libraries are deleted from home/lib/, and each attached jar is
		    // deleted along with its own native libraries, before the registry is rewritten.
		    String [] nativeLibs = services[i].getNativeLibs();
		    if(nativeLibs != null) {
			String libDir = getViperRTHome() + "/" + Lib_Dir;
			for(int j = 0; j < nativeLibs.length; j++) {
			    deleteFile(libDir + nativeLibs[j]);
			}
		    }

		    LibInfoImpl [] libJars = services[i].getAttachments();
		    if(libJars != null) {
			for(int j = 0; j < libJars.length; j++) {
			    deleteLibInfoObject(libJars[j].getJarPath(), libJars[j]);
			}
		    }
		    for(int j = i+1; j < services.length; j++) {
			temp[j-1] = services[j];
		    }
		    break; // remove bean with the same class name
		}
		else if(i < services.length-1)
		    temp[i] = services[i];
	    }
	    // i < length means the loop broke on a match; a full pass leaves i equal to length and the
	    // search moves on to tools. The main jar file is deleted only when the match was not made
	    // through the jar name.
	    if(i < services.length) {
		String jarPath = services[i].getJarPath();
		if(!isJarName) deleteFile(jarPath);
		writeServices(temp);
		return true;
	    }
	}

	ToolInfoImpl [] tools = readTools();
	if(tools.length > 0) {
	    ToolInfoImpl [] temp = new ToolInfoImpl[tools.length - 1];
	    int i;
	    for(i = 0; i < tools.length; i++) {
		isJarName = tools[i].getJarName().endsWith(className);
		if ( tools[i].getClassName().equals(className) || isJarName) {
		    String [] nativeLibs = tools[i].getNativeLibs();
		    if(nativeLibs != null) {
			String libDir = getViperRTHome() + "/" + Lib_Dir;
			for(int j = 0; j < nativeLibs.length; j++) {
			    deleteFile(libDir + nativeLibs[j]);
			}
		    }
		    LibInfoImpl [] libJars = tools[i].getAttachments();
		    if(libJars != null) {
			for(int j = 0; j < libJars.length; j++) {
			    deleteLibInfoObject(libJars[j].getJarPath(), libJars[j]);
			}
		    }
		    for(int j = i+1; j < tools.length; j++)
			temp[j-1] = tools[j];
		    break; // remove bean with the same class name
		}
		else if(i < tools.length-1)
		    temp[i] = tools[i];
	    }

	    // Same found test and jar deletion rule as for services, applied to the tools array.
	    if(i < tools.length) {
		String jarPath = tools[i].getJarPath();
		if(!isJarName) deleteFile(jarPath);
		writeTools(temp);
		return true;
	    }
	}

	ExternalClientProviderInfoImpl [] xcps = readXCProviders();
	if(xcps.length > 0) {
	    ExternalClientProviderInfoImpl [] temp 
		= new ExternalClientProviderInfoImpl[xcps.length - 1];
	    int i;
	    for(i = 0; i < xcps.length; i++) {
		isJarName = xcps[i].getJarName().endsWith(className);
		if ( xcps[i].getClassName().equals(className) || isJarName) {
		    String [] nativeLibs = xcps[i].getNativeLibs();
		    if(nativeLibs != null) {
			String libDir = getViperRTHome() + "/" + Lib_Dir;
			for(int j = 0; j < nativeLibs.length; j++) {
			    deleteFile(libDir + nativeLibs[j]);
			}
		    }

		    // For providers only the native libraries and, below, the main jar are deleted; the
		    // attachment list is not consulted.
		    for(int j = i+1; j < xcps.length; j++)
			temp[j-1] = xcps[j];
		    break; // remove bean with the same class name
		}
		else if(i < xcps.length-1)
		    temp[i] = xcps[i];
	    }

	    if(i < xcps.length) {
		String jarPath = xcps[i].getJarPath();
		if(!isJarName) deleteFile(jarPath);
		writeXCProviders(temp);
		return true;
	    }
	}
	return false;
    }

    /**
     * str is a colon-separated list such as "a=1:b", and each item names a key by the text before
     * '=' or by the whole item. Returns 1 as soon as a name is absent, with earlier names already
     * removed from p, and 0 when all were present. removeProperties writes nothing back on a
     * nonzero result.
     */
    private static int  unsetProperties(String str, Properties p)
    {
	String key = "";
	StringTokenizer t = new StringTokenizer(str, ":");
	try {
	    while (t.hasMoreElements()) {
		key = t.nextElement().toString().trim();
		String name = key;
		int i = key.indexOf('=');
		if(i >= 0)
		    name = key.substring(0, i);

                if(p.get(name) == null) {
                    return 1; // there is no such key
               }
		p.remove(name);
	    }
	} catch (NoSuchElementException e) {}
	return 0;
    }

   /**
    * Each colon-separated item must have the form key=<c>value<c>: the value starts two characters
    * after '=' and drops the last character, so a="xy" stores a as xy. An item without '=' makes
    * substring throw StringIndexOutOfBoundsException, which is not caught here. Because ':' is the
    * separator, neither keys nor values can contain it.
    */
   private static void setProperties(String str, Properties p)
    {
        StringTokenizer t = new StringTokenizer(str, ":");
        try {
            while (t.hasMoreElements())
            {
		String nameValue = t.nextElement().toString().trim();
		int i = nameValue.indexOf('=');
		String key = nameValue.substring(0, i);
		String value = nameValue.substring(i+2, nameValue.length()-1);
		p.setProperty(key, value);
	    }
        } catch (NoSuchElementException e)  {
	}
    }

    // auxiliary method for run time properties management
    private static int searchAndRemoveProperties(String libName, String key, 
				    Properties p, LibInfoImpl [] libJars)
    {
       // normally the key is in the jar p attached to a service/tool
       if(libName != null && libName.trim().length() != 0) {
	    // reset property given libName
            for(int i = 0; i < libJars.length; i++)
               if(baseName(libJars[i].getJarName()).equals(libName))
                   return unsetProperties(key, libJars[i].getProperties());
            // A libName was given but no attached jar has that base name; removeProperties passes
            // this 3 back to its caller.
            return 3;
       } else
           // however, it could be used as a plain name/value as well
           // in this case just reset the value
           return unsetProperties(key, p);
    }

    /**
     * Return codes: 0 removed and saved, 1 a named key was missing, 3 libName matched no attached
     * jar, 2 className is neither a global scope nor a registered component. Global scopes look up
     * libName in the registry-wide lib jar list, components in their own attachments, and
     * providers get an empty list, so any non-blank libName for a provider yields 3.
     */
    public static int removeProperties(String key, String className, String libName)
    {
	Properties success = null, failure = null;
	Properties p = null;

	LibInfoImpl [] libJars = readAllLibJars();

	if(className.equals(GLOBAL)) {
	    p = readAllProperties();
	    int result = searchAndRemoveProperties(libName, key, p, libJars);
	    // On a nonzero result the section is not written, so removals that unsetProperties made
	    // before it failed stay in memory only.
	    if(result != 0) return result;
            writeAllProperties(p);
            return 0;

	} else if(className.equals(GLOBALTOOL)) {
	    p = readAllToolProperties();
	    int result = searchAndRemoveProperties(libName, key, p, libJars);
	    if(result != 0) return result;
	    writeAllToolProperties(p);
	    return 0;
	} else if(className.equals(GLOBALSERVICE)) {
	    p = readAllServiceProperties();
	    int result = searchAndRemoveProperties(libName, key, p, libJars);
	    if(result != 0) return result;
	    writeAllServiceProperties(p);
	    return 0;
	} else {
	    ServiceInfoImpl [] services = readServices();
	    for(int i = 0; i < services.length; i++)
		if(services[i].getClassName().equals(className)) {
		    int result = 
			searchAndRemoveProperties(libName, key, services[i].getProperties(), 
					services[i].getAttachments());
		  if( result != 0) return result;
		    // The services array read above is written back as a whole.
		    writeServices(services);
		    return 0;
		}
	    ToolInfoImpl [] tools = readTools();
	    for(int i = 0; i < tools.length; i++)
		if(tools[i].getClassName().equals(className)) {
		    int result = 
		    searchAndRemoveProperties(libName, key, tools[i].getProperties(), 
					  tools[i].getAttachments());
		    if( result != 0) return result;
		    writeTools(tools);
		    return 0;
		}

	   // could be external client
           ExternalClientProviderInfoImpl [] providers = readXCProviders();
           for(int i = 0; i < providers.length; i++) {
                if(providers[i].getClassName().equals(className)) {
                     int result = 
                     searchAndRemoveProperties(libName, key, providers[i].getProperties(),
						new LibInfoImpl [0]);
    	             if( result != 0) return result;
                     writeXCProviders(providers);
                     return 0;
                }
          }
	}
	return 2;
    }

    /**
     * Strips everything up to and including the first '@', so "a.B@lib1" gives "lib1" and
     * "tools/ALLTOOL@x" gives "x"; names without '@' come back unchanged.
     */
    private static String baseName(String jarName)
    {
        int i = jarName.indexOf('@');
        if( i >= 0 ) 
           return jarName.substring(i+1); // take out class name
        else return jarName;
    }

    /**
     * Returns 0 as soon as any listed key is present in p and 1 only if none is, so "a=1:b=2"
     * passes when only b exists. Every item needs an '=', or substring(0, -1) throws.
     */
    private static int isThereProperty(String str, Properties p)
    {
        StringTokenizer t = new StringTokenizer(str, ":");
        try {
            while (t.hasMoreElements())
            {
		String nameValue = t.nextElement().toString().trim();
		int i = nameValue.indexOf('=');
		String key = nameValue.substring(0, i);
                if(p.get(key) != null) return 0;
            }
        } catch (NoSuchElementException e) {
	}
	return 1;
    }

    /**
     * With a libName, the lookup uses the properties of the matching attached jar and returns 1 if
     * no jar matches; without a libName it checks p directly.
     */
    private static int validateProperties(String libName, String key, Properties p, LibInfoImpl [] libJars)
    {
       // normally the key is in the jar p attached to a service/tool
       if(libName != null && libName.trim().length() != 0) {
	    // look up property given libName
            for(int i = 0; i < libJars.length; i++) {
               if(baseName(libJars[i].getJarName()).equals(libName))
                   return isThereProperty(key, libJars[i].getProperties());
	    }
            return 1;
       } else
           // however, it could be used as a plain name/value as well
           // in this case just check the value
           return isThereProperty(key, p);
    }

    /**
     * Returns false only when a libName is given and no attached jar has that base name; in every
     * other case the items are set and it returns true.
     */
    private static boolean searchAndAddProperties(String libName, String key, 
				    Properties p, LibInfoImpl [] libJars)
    {
       // normally the key is in the jar p attached to a service/tool
       if(libName != null && libName.trim().length() != 0) {
	    // set property given libName
            for(int i = 0; i < libJars.length; i++)
               if(baseName(libJars[i].getJarName()).equals(libName)) {
                   setProperties(key, libJars[i].getProperties());
                   return true;
               }

           return false;
       } else {
           // however, it could be used as a plain name/value as well
           // in this case just set the value
           setProperties(key, p);
           return true;
       }
    }

    /**
     * Returns 0 when at least one listed key exists in the addressed scope and 1 otherwise; a
     * missing component, a missing lib jar and a missing key all give 1. Global scopes fall
     * through to the lookup at the end, which uses the registry-wide lib list.
     */
    protected static int checkProperties(String key, String className, String libName)
    {
	Properties p = null;
	LibInfoImpl [] libJars = null;

	if(className.equals(GLOBAL)) {
	    p = readAllProperties();
	} else if(className.equals(GLOBALTOOL)) {
	    p = readAllToolProperties();
	} else if(className.equals(GLOBALSERVICE)) {
	    p = readAllServiceProperties();
	} else {
	    ServiceInfoImpl [] services = readServices();
	    for(int i = 0; i < services.length; i++)
		if(services[i].getClassName().equals(className)) {
		    return validateProperties(libName, key, services[i].getProperties(), 
					  services[i].getAttachments());
		}
	    ToolInfoImpl [] tools = readTools();
	    for(int i = 0; i < tools.length; i++)
		if(tools[i].getClassName().equals(className)) {
		    return validateProperties(libName, key, tools[i].getProperties(), 
					tools[i].getAttachments());
		}

            ExternalClientProviderInfoImpl [] providers = readXCProviders();
            for(int i = 0; i < providers.length; i++)
                if(providers[i].getClassName().equals(className)) {
		    return validateProperties(libName, key, providers[i].getProperties(), 
					      new LibInfoImpl [0]);
                }
	    return 1; // no such component
	}

	// Reached only for the three global scopes, because component lookups return from inside the
	// branch above.
	libJars = VRegistry.readAllLibJars();
	return validateProperties(libName, key, p, libJars);
    }

    /**
     * Return codes: 0 set and saved, 2 libName matched no attached jar, 1 no such component.
     * setProperties overwrites existing keys, and each success rewrites the whole section it
     * touched.
     */
    public static int addProperties(String key, String className, String libName)
    {
	Properties p = null;
	int result = 0;
	LibInfoImpl [] libJars = VRegistry.readAllLibJars();

	if(className.equals(GLOBAL)) {
	    p = readAllProperties();
            if(! searchAndAddProperties(libName, key, p, libJars))
                   return 2;

	    writeAllProperties(p);
	    return 0;
	} else if(className.equals(GLOBALTOOL)) {
	    p = readAllToolProperties();
            if(! searchAndAddProperties(libName, key, p, libJars))
                   return 2;
	    writeAllToolProperties(p);
	    return 0;
	} else if(className.equals(GLOBALSERVICE)) {
	    p = readAllServiceProperties();
            if(! searchAndAddProperties(libName, key, p, libJars))
                   return 2;
	    writeAllServiceProperties(p);
	    return 0;
	} else {
	    ServiceInfoImpl [] services = readServices();
	    for(int i = 0; i < services.length; i++)
		if(services[i].getClassName().equals(className)) {
                    if(! searchAndAddProperties(libName, key, services[i].getProperties(), 
                        services[i].getAttachments())) return 2;
		    writeServices(services);
		    return 0;
		}
	    ToolInfoImpl [] tools = readTools();
	    for(int i = 0; i < tools.length; i++)
		if(tools[i].getClassName().equals(className)) {
                    if(! searchAndAddProperties(libName, key, tools[i].getProperties(), 
						tools[i].getAttachments())) 
						return 2;
		    writeTools(tools);
		    return 0;
		}

            ExternalClientProviderInfoImpl [] providers = readXCProviders();
            for(int i = 0; i < providers.length; i++)
                if(providers[i].getClassName().equals(className)) {
                    if(! searchAndAddProperties(libName, key, providers[i].getProperties(), 
						new LibInfoImpl [0])) 
						return 2;
                     writeXCProviders(providers);
                     return 0;
                }
	    // Reached when className names no service, tool or provider.
	    return 1;
	}
    }

    protected static int checkJarEntry(String className, String jarName)
    {
	// Returns 0 if the jar is attached, 2 if the component exists but lacks the jar, and 1 if no
	// component matches. Global scopes compare the full toAttachedJarName key with the
	// registry-wide lib list. Components compare baseName of each attachment with jarName,
	// searching tools, then services, then providers, and the first class-name match decides the
	// result.
	ServiceInfoImpl [] services = readServices();
	ToolInfoImpl [] tools = readTools();
        ExternalClientProviderInfoImpl [] providers = readXCProviders();
	LibInfoImpl [] libJars = VRegistry.readAllLibJars();

	if(libJars != null)
	    if(className.equals("ALL") || className.equals("ALLTOOL") || className.equals("ALLSERVICE")) {
		for(int i = 0; i < libJars.length; i++) {
		    if(toAttachedJarName(-1, className, jarName).equals(libJars[i].getJarName())) return 0;
		}
	    }

	if(tools != null) {
	    for(int i = 0; i < tools.length; i++) {
		if(tools[i].getClassName().equals(className)) {
		    LibInfoImpl [] jars = tools[i].getAttachments();
		    for(int j = 0; jars != null && j < jars.length; j++) 
			if(jarName.equals(baseName(jars[j].getJarName()))) return 0;
		    return 2;
		}
	    }
	}
	if(services != null) {
	    for(int i = 0; i < services.length; i++) {
		if(services[i].getClassName().equals(className)) {
		    LibInfoImpl [] jars = services[i].getAttachments();
		    for(int j = 0; jars != null && j < jars.length; j++) 
			if(jarName.equals(baseName(jars[j].getJarName()))) return 0;
		    return 2;
		}
	    }
	}

        if(providers != null) {
            for(int i = 0; i < providers.length; i++) {
                if(providers[i].getClassName().equals(className)) {
                    LibInfoImpl [] jars = providers[i].getAttachments();
                    for(int j = 0; jars != null && j < jars.length; j++)
                        if(jarName.equals(baseName(jars[j].getJarName()))) return 0;
                    return 2;
                }
            }
	    return 1; // no such component
        }

	return 1;
    }

    /**
     * Returns the full class path jar name of the dynamic class that is just attached
     */
    public static String addJarToEntry(String className, String jarName, String [] nativeLibs)
    {
	// Global scopes store the jar in the registry-wide lib list; otherwise the first tool, then
	// service, then provider with that class name receives it as an attachment. Returns null when
	// no component has the class name.
	LibInfoImpl[] libs = readAllLibJars();

	if(className.equals(GLOBAL) || className.equals(GLOBALTOOL) || className.equals(GLOBALSERVICE)) {
	    String jarKey = toAttachedJarName(-1, className, jarName);
	    // temp has room for one more entry. A jar already stored under the same key breaks the
	    // loop with temp = libs and i at its slot, so a fresh LibInfoImpl replaces it in place and
	    // its old native libs and properties are dropped. Example: for libs [X, ALL@a], adding a
	    // to ALL replaces index 1, while adding b appends at index 2.
	    LibInfoImpl[] temp = new LibInfoImpl[libs.length + 1];

	    int i;
	    for(i = 0; i < libs.length; i++) {
		if(jarKey.equals(libs[i].getJarName())) {
		    // treat attach with the same name as overwrite
                    temp = libs;
		    break;
		} else temp[i] = libs[i];
	    }

	    temp[i] = new LibInfoImpl(null, null, null, null);
	    temp[i].setJarName(jarKey);
	    temp[i].setNativeLibs(nativeLibs);
	    writeAllLibJars(temp);
	    return temp[i].getJarPath();
	}

	ToolInfoImpl[] alltools = readTools();

	if(alltools != null) {
	    // Component keys use type 0, which gives className@jarName with no directory prefix.
	    String jarKey = toAttachedJarName(0, className, jarName);
	    for(int i = 0; i < alltools.length; i++) {
		if(alltools[i].getClassName().equals(className)) {
		    LibInfoImpl [] jars = alltools[i].getAttachments();
		    int count = 0;

		    // A null attachment list is treated as empty, so count is 1 and the copy loop never
		    // reads jars.
		    if(jars == null) count = 1;
		    else count = jars.length+1;

		    LibInfoImpl [] temp = new LibInfoImpl[count];
		    int j;
		    for(j = 0; j < count - 1; j++) {
			if(jars[j].getJarName().equals(jarKey)) {
			    temp = jars;
			    break;
			} else temp[j] = jars[j];
		    }
		    // j is either the slot of the same-named jar, which is overwritten, or count-1, which
		    // appends.
		    temp[j] = new LibInfoImpl(null, null, null, null);
		    temp[j].setJarName(jarKey);
		    temp[j].setNativeLibs(nativeLibs);

		    alltools[i].setAttachments(temp);
		    writeTools(alltools);
		    return temp[j].getJarPath();
		}
	    }
	}

	// Services are tried only when no tool has the class name, using the same attach-or-overwrite
	// logic.
	ServiceInfoImpl[] allservices = readServices();
	if(allservices != null) {
	    String jarKey = toAttachedJarName(0, className, jarName);
	    for(int i = 0; i < allservices.length; i++) {
		if(allservices[i].getClassName().equals(className)) {
		    LibInfoImpl [] jars = allservices[i].getAttachments();
		    int count = 0;

		    if(jars == null) count = 1;
		    else count = jars.length+1;

		    LibInfoImpl [] temp = new LibInfoImpl[count];
		    int j;
		    for(j = 0; j < count - 1; j++) {
			if(jars[j].getJarName().equals(jarKey)) {
			    temp = jars;
			    break;
			} else temp[j] = jars[j];
		    }
		    temp[j] = new LibInfoImpl(null, null, null, null);
		    temp[j].setJarName(jarKey);
		    temp[j].setNativeLibs(nativeLibs);

		    allservices[i].setAttachments(temp);
		    writeServices(allservices);
		    return temp[j].getJarPath();
		}
	    }
	}

	// Providers are tried last with the same logic; null means no component of any kind has the
	// class name.
	ExternalClientProviderInfoImpl[] allproviders = readXCProviders();
	if(allproviders != null) {
	    String jarKey = toAttachedJarName(0, className, jarName);
	    for(int i = 0; i < allproviders.length; i++) {
		if(allproviders[i].getClassName().equals(className)) {
		    LibInfoImpl [] jars = allproviders[i].getAttachments();
		    int count = 0;

		    if(jars == null) count = 1;
		    else count = jars.length+1;

		    LibInfoImpl [] temp = new LibInfoImpl[count];
		    int j;
		    for(j = 0; j < count - 1; j++) {
			if(jars[j].getJarName().equals(jarKey)) {
			    temp = jars;
			    break;
			} else temp[j] = jars[j];
		    }
		    temp[j] = new LibInfoImpl(null, null, null, null);
		    temp[j].setJarName(jarKey);
		    temp[j].setNativeLibs(nativeLibs);

		    allproviders[i].setAttachments(temp);
		    writeXCProviders(allproviders);
		    return temp[j].getJarPath();
		}
	    }
	    return null; // no such component
	}

	return null; // no such component

    }

    public static String removeJarFromEntry(String className, String jarName)
    {
	// Returns the full codebase path of the removed jar, or null when the scope holds no matching
	// jar or no component matches. Only the first tool, service or provider with the class name is
	// searched; if it lacks the jar, null is returned without looking further.
	LibInfoImpl[] libs = readAllLibJars();
	if(className.equals(GLOBAL) || className.equals(GLOBALTOOL) || className.equals(GLOBALSERVICE)) {

	    if(libs.length == 0) return null;

	    // temp is one shorter than libs. Matching entries have their files deleted and are
	    // skipped; if a non-matching entry would land at index length-1, nothing matched, and null
	    // is returned before anything is deleted or written. Example: [A,B] removing B yields [A],
	    // while removing C copies A, then reaches j == 1 at B and returns null.
	    LibInfoImpl[] temp = new LibInfoImpl[libs.length-1];
	    String jarKey = toAttachedJarName(-1, className, jarName);
	    // jarPath is the file deleted for the match and the value returned; computing it may
	    // create the codebase subdirectories.
	    String jarPath = toFullJarPath(jarKey);

	    int j = 0;
	    for(int i = 0; i < libs.length; i++) {
		if(libs[i].getJarName().equals(jarKey)) {
		    // found
		    deleteLibInfoObject(jarPath, libs[i]);
		    continue;
		} else {
		    if(j == libs.length-1) return null;
		    temp[j++] = libs[i];
		}
	    }
	    writeAllLibJars(temp);
	    return jarPath;
	}

	ToolInfoImpl[] alltools = readTools();
	if(alltools != null) {
	    String jarKey = toAttachedJarName(0, className, jarName);
	    String jarPath = toFullJarPath(jarKey);

	    for(int i = 0; i < alltools.length; i++) {
		if(alltools[i].getClassName().equals(className)) {
		    LibInfoImpl [] jars = alltools[i].getAttachments();

		    LibInfoImpl[] temp = null; 
		    int k = 0;

		    // An absent or empty attachment list has nothing to remove.
		    if(jars == null || jars.length == 0) return null;

		    k = jars.length - 1;
		    temp = new LibInfoImpl[k];
		    // k is the reduced length, and the k <= p test plays the same no-match role as the j
		    // == libs.length-1 test above.
		    for(int j = 0, p = 0; j < jars.length; j++) {
			if(jars[j].getJarName().equals(jarKey)) {
			    deleteLibInfoObject(jarPath, jars[j]);
			    continue;
			} else {
			    if(k <= p) return null;
			    temp[p++] = jars[j];
			}
		    }
		    alltools[i].setAttachments(temp);

		    writeTools(alltools);
		    return jarPath;
		}
	    }
	}

	// Services are searched only when no tool has the class name.
	ServiceInfoImpl[] allservices = readServices();
	if(allservices != null) {
	    String jarKey = toAttachedJarName(0, className, jarName);
	    String jarPath = toFullJarPath(jarKey);

	    for(int i = 0; i < allservices.length; i++) {
		if(allservices[i].getClassName().equals(className)) {
		    LibInfoImpl [] jars = allservices[i].getAttachments();

		    LibInfoImpl[] temp = null; 
		    int k = 0;

		    if(jars == null || jars.length == 0) return null;

		    k = jars.length - 1;
		    temp = new LibInfoImpl[k];
		    for(int j = 0, p = 0; j < jars.length; j++) {
			if(jars[j].getJarName().equals(jarKey)) {
			    deleteLibInfoObject(jarPath, jars[j]);
			    continue;
			} else {
			    if(k <= p) return null;
			    temp[p++] = jars[j];
			}
		    }
		    allservices[i].setAttachments(temp);
		    writeServices(allservices);
		    return jarPath;
		}
	    }
	}

	// Providers are searched last, and their key and path are built the same way as for tools.
	ExternalClientProviderInfoImpl[] allproviders = readXCProviders();
	if(allproviders != null) {
	    String jarKey = toAttachedJarName(0, className, jarName);
	    String jarPath = toFullJarPath(jarKey);

	    for(int i = 0; i < allproviders.length; i++) {
		if(allproviders[i].getClassName().equals(className)) {
		    LibInfoImpl [] jars = allproviders[i].getAttachments();

		    LibInfoImpl[] temp = null; 
		    int k = 0;

		    if(jars == null || jars.length == 0) return null;

		    k = jars.length - 1;
		    temp = new LibInfoImpl[k];
		    for(int j = 0, p = 0; j < jars.length; j++) {
			if(jars[j].getJarName().equals(jarKey)) {
			    deleteLibInfoObject(jarPath, jars[j]);
			    continue;
			} else {
			    if(k <= p) return null;
			    temp[p++] = jars[j];
			}
		    }
		    allproviders[i].setAttachments(temp);
		    writeXCProviders(allproviders);
		    return jarPath;
		}
	    }
	    return null; // no such component
	}
	return null;

    }

     /**
      * Deletes the jar's native libraries from home/lib/ and then the jar file at jarPath; the
      * LibInfoImpl object is not changed, so callers must also drop it from their own array.
      */
     private static void deleteLibInfoObject(String jarPath, LibInfoImpl jar)
     {
         String [] nativeLibs = jar.getNativeLibs();

         if(nativeLibs != null) {
             String libDir = getViperRTHome() + "/" + Lib_Dir;
             for(int k = 0; k < nativeLibs.length; k++) {
                 deleteFile(libDir + nativeLibs[k]);
             }
          }
         deleteFile(jarPath);
         jarPath = null;
    }

    /**
     * Missing files are ignored and the result of delete is not checked, so a file that cannot be
     * removed is left in place without notice.
     */
    public static void deleteFile(String fileName)
    {
	File f = new File(fileName);
	if(f.exists()) f.delete();
    }

    /**
     *  This method reads database of known classes and returns
     *  them packed into a hashtable
     */
    public static Hashtable getClassList()
    {
	// Each nonblank line of classlist.txt is read as className:jarName:rest. The checks require a
	// nonempty class name, at least one character between the colons and at least one after the
	// second colon; lines that fail them are skipped, and the third part is not used.
	Hashtable result = new Hashtable(2729, 0.75f);
	String viperHome = getViperRTHome();

	try {
	    FileReader fr = new FileReader(viperHome + ClassList_DB);
	    BufferedReader reader = new BufferedReader(fr);
	    try {
	    String s = null;
	    while((s = reader.readLine()) != null) {
		s = s.trim();
		int size = s.length();
		if(size <= 0) continue;
		// parse s into three parts
		int idx1 = s.indexOf(':');
		int idx2 = s.indexOf(':', idx1+1);
		if(idx1 > 0 && idx2 > idx1+1 && idx2+1 < size) {
		    String className = s.substring(0, idx1).trim();
		    String jarName = s.substring(idx1+1, idx2).trim();

		    StringTokenizer st = new StringTokenizer(jarName, "@");
		    if(st.countTokens() == 2) {
		       String first = st.nextToken();
		       if(first.equalsIgnoreCase(VRegistry.GLOBALTOOL)) {
			   jarName = VRegistry.Tools_Dir + jarName;
		       }
		    }

		    jarName = VRegistry.toFullJarPath(jarName);

		    // A later line for the same class wins, and the earlier location is traced as
		    // overridden.
		    Object r = result.put(className, jarName);

		    if(r != null) {
			String message = "Repository: class: "+className+" location is overridden by "+jarName;
			Debug.trace("VRegistry", Debug.WARNING, message, null);
		    }
		}
	    }
	    } finally {
		reader.close();
	    }
	} catch (IOException io) {
	    // A missing or unreadable file is only printed, so callers get whatever entries were read
	    // before the failure, possibly none.
	    io.printStackTrace();
	}
	return result;
    }

}
