/*
 * Brings an installed-component record (registry.properties) into line with installation fragments
 * on disk, running install and remove work for blocks that were added, updated or removed.
 * doEverything runs two passes. A setup pass compares the .mcreg fragments under the prereg
 * directory with the record. A normal pass applies the smcreg and smcunreg files. In each pass the
 * load methods fill SectionedProperties tables, the find methods fill addedSet and removedSet, and
 * removeFragments then addFragments hand each block to a register or unregister method chosen by
 * its name prefix, after which storeRegistry writes the record back.
 */
package com.sun.management.viperimpl.server;

import com.sun.management.viper.ComponentInfo;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.QuotedStringTokenizer;
import com.sun.management.viperimpl.console.config.toolInf;
import com.sun.management.viperimpl.server.repository.VRegistry;
import com.sun.management.viperimpl.util.SectionedProperties;
import com.sun.management.viperimpl.xml.viperbean.DescriptorManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * One instance serves one pass. The bSetup flag given to the constructor decides which sources the
 * find methods compare. The sets are never cleared, so doEverything builds a new instance for the
 * second pass.
 */
public class Registry {

    // Data structures used for merging
    // and reorganizing information.
    protected SectionedProperties reg;
    protected SectionedProperties prereg; // preregistration information
    protected SectionedProperties smcreg; // reg file
    protected SectionedProperties smcunreg; // unreg file

    /**
     * Block names queued for addFragments by findNewFragments and findUpdatedFragments, in
     * discovery order; addFragments sorts a copy before dispatching.
     */
    protected ArrayList addedSet;
    /**
     * Block names queued for removeFragments; findUpdatedFragments can take a name back out, and
     * registerToolbox checks membership to decide whether to read a toolbox block from smcunreg or
     * smcreg.
     */
    protected ArrayList removedSet;
    /**
     * Codebase names collected by the unregister methods (plain jar names for tools and services,
     * scope@jar for libraries); updateClasslist drops every classlist line containing any of them.
     */
    protected Vector classlistRemovals = new Vector();

    // Helpful pathnames
    protected static String regPath;
    /**
     * Assigned by the constructor rather than at class load: the record's path under the runtime
     * root and the directory whose subdirectories hold the .mcreg fragments.
     */
    protected static String preregDir;
    /**
     * Key holding a yyyyMMddHHmmss stamp in GMT; the format is fixed width with the most
     * significant field first, so comparing stamps with Long.parseLong orders them by time.
     */
    protected static String STAMP = "timestamp";
    /**
     * loadPrereg reads only files whose names end with this suffix.
     */
    protected static String SUFFIX = ".mcreg";

    /**
     * Installation and runtime roots read from system properties. The path constants below are
     * built from them when the class loads, so an unset property is appended by StringBuffer as
     * the text "null".
     */
    protected static String VIPER_HOME =
	System.getProperty("viper.home");
    protected static String VIPER_RTHOME =
	System.getProperty("viper.rthome");
    /**
     * Only the exact value "true" enables standalone mode, in which runCommand returns without
     * running anything and the register and unregister methods skip their file and VRegistry work
     * while still reporting progress.
     */
    protected static String STANDALONE = 
	System.getProperty("standalone");
    /**
     * Left null when the bundle can't be loaded, which makes getMessage hand back bare keys.
     */
    private ResourceBundle resource = null;

    /**
     * Normal-pass inputs. merge renames them to .bak during setup and folds them back afterwards;
     * after a normal pass removeFragments and addFragments delete them so their entries are
     * applied once.
     */
    protected static String
    SMCREG = new StringBuffer().append(VIPER_RTHOME)
	.append("/smcreg").toString();
    
    protected static String
    SMCUNREG = new StringBuffer().append(VIPER_RTHOME)
	.append("/smcunreg").toString();

    /**
     * LIB receives native libraries, CODEBASE receives component jars, and SCRIPTS keeps
     * per-fragment copies of remove scripts made by runInstallCommand.
     */
    protected static String
    LIB = new StringBuffer().append(VIPER_RTHOME)
	.append("/lib").toString();

    protected static String
    CODEBASE = new StringBuffer().append(VIPER_RTHOME)
	.append("/codebase").toString();

    protected static String 
    SCRIPTS = new StringBuffer().append(VIPER_RTHOME)
	.append("/scripts").toString();

    /**
     * Shared classlist; appendFile extends it when a component is registered and updateClasslist
     * filters it after removals.
     */
    protected static String
    CLASSLIST = new StringBuffer().append(VIPER_RTHOME)
	.append("/properties/classlist.txt").toString();
	                   
    /**
     * Full environment handed to every child process by runCommand; the child inherits nothing
     * else, so PATH holds only the two system directories set in the constructor.
     */
    protected static String[] envArray;
    
    // For progress reports
    protected static SimpleDateFormat dateFmt;
    /**
     * Static so getProgress can read them without an instance; each constructor call resets them,
     * and the register methods increment elementsCompleted after printing.
     */
    protected static int totalElements;
    protected static int elementsCompleted;
    protected static String currentTask;
    /**
     * Set from the standalone system property in the constructor and consulted before every
     * command, copy or VRegistry call.
     */
    private boolean standalone = false;
    
    // The version number of .smcreg files
    private static final String SMCREG_VERSION = "1.0";

    private String regPhase = null; // a description of the phase of registration (setup or normal)
    /**
     * Marks a block with no parseable regLevel; the sort comparators test for it explicitly
     * instead of comparing it as a large number.
     */
    private final int NO_REGLEVEL = 99999;

    // true when running in setup mode, false in normal mode
    private boolean bSetup = true;

    // Setup protected strings for easy comparison
    protected static final String NATIVELIB_KEY = "nativelib";
    /**
     * Keys read from version 1.0 blocks; NATIVELIB_KEY is suffixed with 0 to 3, so a block can
     * name up to four native libraries.
     */
    protected static final String SRCJAR_KEY = "srcjar";
    protected static final String XMLFILE_KEY = "xmlfile";
    protected static final String JARFILE_KEY = "jarfile";
    protected static final String SCOPE_KEY = "scope";
    protected static final String CLASSLIST_KEY = "classlist";
    protected static final String KEY_KEY = "key";
    protected static final String VALUE_KEY = "value";
    protected static final String VERSION_KEY = "version";
    protected static final String RUN_KEY = "run";

    // block name prefixes identifying the kind of fragment
    protected static final String 
    PROPERTY = "property",
    TOOL = "tool",
    SERVICE = "service",
    LIBRARY = "library",
    RUNCOMMAND = "run",
    TOOLBOX = "toolbox";

    /**
     * Returned by whatIsIt and used as switch labels in addFragments and removeFragments; any
     * other block name yields -1 and falls to the default branch.
     */
    protected static final int
    A_LIBRARY = 0,
    A_TOOL = 1,
    A_SERVICE = 2,
    A_PROPERTY = 3,
    A_RUN = 4,
    A_TOOLBOX = 5;

    /**
     * Prepares messages, paths, empty tables and counters. The flag must match what the caller
     * loads afterwards: setup callers load prereg, normal callers load smcreg and smcunreg.
     */
    protected Registry(boolean bSetup) {
    
	try {
	    // A missing bundle is reported once on stdout and tolerated; every later message lookup
	    // then returns its key.
	    resource = ResourceBundle.getBundle(
		"com.sun.management.viperimpl.server.ViperServerResources");

	} catch(Exception e){
	    System.out.println("Can't load server resource.");
	}

        // Reassigned on every construction, always to the same values, since they depend only on
        // system properties.
        regPath = new StringBuffer().append(VIPER_RTHOME)
        .append("/properties/registry.properties").toString();
        
	preregDir = new StringBuffer().append(VIPER_HOME)
	.append("/prereg").toString();
                
        // reg mirrors registry.properties: successful registrations copy their block into it with
        // a fresh stamp, every removal deletes its block, and storeRegistry writes it out.
        reg = new SectionedProperties();
        prereg = new SectionedProperties();
        smcreg = new SectionedProperties();
        smcunreg = new SectionedProperties();
        addedSet = new ArrayList();
        removedSet = new ArrayList();
        
        // Using GMT keeps stamps comparable no matter which time zone the host is set to.
        dateFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                
        // Because these are static, creating the second-pass instance resets what getProgress
        // reports.
        totalElements = 0;
        elementsCompleted = 0;
               
	this.bSetup = bSetup;
	// get a locale'd string to later concatenate with a
	// number.  It lets the user know whether or not the
	// registry is run in setup mode.  It's
	// used on registry command completion counts.

	// EX:  Setup Registry 3/11
	// EX:  Registry 5/16
	if(bSetup)
	    regPhase = getMessage("RegisterSetup", null);
	else
	    regPhase = getMessage("RegisterComponents", null);
	
        if(STANDALONE != null && STANDALONE.equals("true"))
            standalone = true;
        
        // VIPER_HOME and SMC_HOME carry the same installation root, so scripts can use either
        // name.
        envArray = new String[] {
            new StringBuffer().append("VIPER_HOME=").append(VIPER_HOME).toString(),
            new StringBuffer().append("SMC_HOME=").append(VIPER_HOME).toString(),
            new StringBuffer().append("SMC_RTHOME=").append(VIPER_RTHOME).toString(),
            new StringBuffer().append("PATH=").append("/usr/sbin:/usr/bin").toString()
        };
    }

    /**
     * Returns null for a null key, the key itself when there is no bundle or the bundle lacks the
     * key, and otherwise the bundle text formatted with args.
     */
    private String getMessage(String key, Object[] args){

	if(key == null)
	    return null;
	
	if(resource == null)
	    return key;

        String message = key;

        try {
            message = resource.getString(message);
            // If formatting throws, the unformatted bundle text is returned, because message
            // already holds it.
            message = MessageFormat.format(message, args);
	} catch(Exception e){}

        return message;
    }
    
    // Compares the contents of prereg with form of reg
    // stores any difference (by block name key) in addedSet
    protected void findNewFragments() {
        // Setup pass: prereg blocks missing from reg are new. The bSetup test sits in the loop
        // condition, so in the normal pass this loop does nothing.
        Iterator prereg_iterator = prereg.blockNames();
        while(bSetup && prereg_iterator.hasNext()) {
            String blockName = (String)prereg_iterator.next();
            if(!reg.containsKey(blockName)) {
		addedSet.add(blockName);
            }
        }
        // smcreg is never loaded in the setup pass, so this loop finds names only in the normal
        // pass.
        Iterator smcreg_iterator = smcreg.blockNames();
        while(smcreg_iterator.hasNext()) {
            String blockName = (String)smcreg_iterator.next();
            if(!reg.containsKey(blockName)) {
		addedSet.add(blockName);
            }
        }
    }
    
    // Compares the contents of reg with key in prereg
    // Stores any difference (by block name key) in removedSet
    protected void findRemovedFragments() {
  
        // Setup pass: a recorded block is queued only if it has an install entry, has a remove
        // entry (even an empty one), and appears in no prereg fragment any more.
        Iterator regIterator = reg.blockNames();
        while (bSetup && regIterator.hasNext()) {
            String blockName = (String)regIterator.next();
            String install = reg.getProperty(blockName, "install");
            
            if (install != null) { // don't remove unless install has been performed
                String remove = reg.getProperty(blockName, "remove");
            
                if (remove != null) { // this entry is cleared to be removed
                    if (!prereg.containsKey(blockName)) {
                        removedSet.add(blockName);
                    }
                }
            }
        }
        
        // Normal pass: every recorded block that smcunreg names is queued; smcunreg names absent
        // from reg are ignored.
        Iterator regIterator1 = reg.blockNames();
        while (regIterator1.hasNext()) {
            String blockName = (String)regIterator1.next();

            if(smcunreg.containsKey(blockName)) {
                removedSet.add(blockName);
            }
        }
    }
    
    // Walks through the existing element fragments in reg and preregistration
    // fragrements in prereg and searches through both for any matching element
    // where the timestamp in prereg is greater than that of reg (this means there
    // is a new set of code that needs to be re-registered)
    protected void findUpdatedFragments() { 
        
        // Gathers recorded blocks whose source stamp is newer than reg's. They are already in reg,
        // so findNewFragments never queued them; here they are queued to be registered again over
        // the existing record.
        ArrayList list = new ArrayList();
        Iterator iterator = reg.blockNames();      
        while (bSetup && iterator.hasNext()) {       
                       
            String regfragment = (String)iterator.next();
            String regStamp = reg.getProperty(regfragment, STAMP);
            
            if (!prereg.containsKey(regfragment)) continue;            
            // A missing prereg stamp makes parseLong throw NumberFormatException, which the catch
            // below treats as not updated.
            String pregStamp = prereg.getProperty(regfragment, STAMP);
                       
            // A recorded block without a stamp can't be compared, so it is logged and never
            // counted as updated.
            if (regStamp == null) {
                Debug.trace("Registry", Debug.WARNING,
                   new StringBuffer().append("Bad registry block ")
                   .append(regfragment).append(": no timestamp").toString(), null);
                continue;
            }
            
            try {
                // if timestamp in prereg is newer than reg's, register as updated
                if (Long.parseLong(regStamp) < Long.parseLong(pregStamp)) {
                    list.add(regfragment);
                }
            } catch (NumberFormatException nfe) { 
                // there was a timestamp problem
            }
        }       
                
        // The same comparison against smcreg. In the setup pass smcreg is empty, and in the normal
        // pass only this loop runs, so one name can't be queued twice.
        iterator = reg.blockNames();      
        while (iterator.hasNext()) {       
                       
            String regfragment = (String)iterator.next();
            String regStamp = reg.getProperty(regfragment, STAMP);
            
            if (!smcreg.containsKey(regfragment)) continue;            
            String sregStamp = smcreg.getProperty(regfragment, STAMP);
                       
            if (regStamp == null) {
                Debug.trace("Registry", Debug.WARNING,
                   new StringBuffer().append("Bad registry block ")
                   .append(regfragment).append(": no timestamp").toString(), null);
                continue;
            }
            
            try {
                // if timestamp in smcreg is newer than reg's, register as updated
                if (Long.parseLong(regStamp) < Long.parseLong(sregStamp)) {
                    list.add(regfragment);
                }
            } catch (NumberFormatException nfe) { 
                // there was a timestamp problem
            }
        }
        
        // Settles updates against pending removals, so findRemovedFragments must already have run.
        // An updated block that is also queued for removal is added back only if its smcunreg
        // stamp is not newer. Example: smcreg 300 and smcunreg 200 drop the removal and add the
        // block; smcreg 300 and smcunreg 400 keep the removal and skip the add.
        for (Iterator i = list.iterator(); i.hasNext();) {
            String regfragment = (String)i.next();
            String sregStamp = smcreg.getProperty(regfragment, STAMP);
            
            if (removedSet.contains(regfragment)) {
                String sunregStamp = smcunreg.getProperty(regfragment, STAMP);
                
                try {
                    // check if this is a newly updated item for addtion that's in remove set
                    // if register entry is not older than unregister's, take it out of the remove set
                    if (!(Long.parseLong(sunregStamp) > Long.parseLong(sregStamp))) {
                        int index = removedSet.indexOf(regfragment);
                        removedSet.remove(index);
                    } else { // the unregistration is newer, so leave it marked
                              // for removal and don't add it again.
                        continue;                        
                    }
                } catch (NumberFormatException nfe) {  // failed tests, don't remove, or
                         //register as added. Let this one alone, whatever it is.
                    continue;
                }
            }
            // Reached for plain updates and for updates that just cancelled a pending removal.
            addedSet.add(regfragment);
        }
    }
    
    /**
     * Counts queued removals whose recorded remove value is empty. runRemoveCommand prints and
     * counts nothing for these, so updateRegistry subtracts them to keep the displayed total in
     * step with the progress lines actually printed.
     */
    private int countEmptyRemoves() {
         int count = 0;
         
         for (Iterator i = removedSet.iterator(); i.hasNext();) {
            String regfragment = (String)i.next();
            String remove = reg.getProperty(regfragment, "remove");
            
            // A missing remove entry (null) is not counted; only a present but blank value is.
            if (remove != null && remove.trim().length() == 0) {
                count++;
            }
        }
        return count;
    }

    
    // Registers every fragment in addedSet, ordered by regLevel and then timestamp
    protected void addFragments() {
        // Sorts the queued names before dispatch. A name's regLevel and stamp come from prereg
        // when prereg gives it an install entry, otherwise from smcreg; a missing or unparsable
        // value leaves the default.
        Object[] sortArray = addedSet.toArray();
        
        Arrays.sort(sortArray, new Comparator() {
            public int compare(Object o1, Object o2) {
                int regLevel1 = NO_REGLEVEL;
                int regLevel2 = NO_REGLEVEL;

                try {
                    if(prereg.getProperty((String)o1, "install") != null)
                        regLevel1 = Integer.parseInt(
                        prereg.getProperty((String)o1, "regLevel"));
                    else
                        regLevel1 = Integer.parseInt(
                        smcreg.getProperty((String)o1, "regLevel"));

                } catch(Exception e){
                    // keep the NO_REGLEVEL default
                }

                try {
                    if(prereg.getProperty((String)o2, "install") != null)
                        regLevel2 = Integer.parseInt(
                        prereg.getProperty((String)o2, "regLevel"));
                    else
                        regLevel2 = Integer.parseInt(
                        smcreg.getProperty((String)o2, "regLevel"));

                } catch(Exception e){
                }

                // Two levels sort ascending, e.g. 2 and 5 give -3, so level 2 runs first. A name
                // without a level sorts before every name with one.
                if(regLevel1 != NO_REGLEVEL && regLevel2 != NO_REGLEVEL){ //  two regLevels, perform a difference
                    return regLevel1 - regLevel2;

                } else if(regLevel1 != NO_REGLEVEL && regLevel2 == NO_REGLEVEL){ // only o1 has a regLevel
                    return 1;

                } else if(regLevel1 == NO_REGLEVEL && regLevel2 != NO_REGLEVEL){    // only o2 has a regLevel
                    return -1;

                }  else  {  // neither has a regLevel, sort by timestamp
                    // With no levels on either side the older stamp goes first; a missing or
                    // unparsable stamp counts as 0 and so sorts earliest.
                    long time1 = 0, time2 = 0;

                    try {

                        if(prereg.getProperty((String)o1, "install") != null)
                            time1 = Long.parseLong(prereg.getProperty(
                            (String)o1, STAMP));
                        else
                            time1 = Long.parseLong(smcreg.getProperty(
                            (String)o1, STAMP));

                    } catch(Exception e){}

                    try {

                        if(prereg.getProperty((String)o2, "install") != null)
                            time2 = Long.parseLong(prereg.getProperty(
                            (String)o2, STAMP));
                        else
                            time2 = Long.parseLong(smcreg.getProperty(
                            (String)o2, STAMP));

                    } catch(Exception e){}

                    if(time1 < time2){
                        return -1;

                    } else if(time1 > time2){
                        return 1;

                    } else {
                        return 0;
                    }
                }
            }
            public boolean equals(Object o1){ return false; };
        });

        for (int i = 0; i < sortArray.length; i++) { 

            String regfragment = (String)(sortArray[i]); 

            // Dispatches on the block-name prefix; names matching no known prefix are handled as
            // prereg fragments carrying an install command.
            int elementType = whatIsIt(regfragment);            

            switch(elementType) {
                case A_LIBRARY:
                    registerLibrary(regfragment);
                    break;
                    
                case A_TOOL:
                case A_SERVICE: 
                    registerToolOrService(regfragment);
                    break;

                case A_PROPERTY: 
                    registerProperty(regfragment);
                    break;

                case A_RUN:
                    // Run blocks have no separate method: the command runs, then the block is
                    // copied into reg with a new stamp whatever the command's result.
                    Properties runProps = smcreg.getBlock(regfragment);
                    runCommandFromProperties(runProps);
                    reg.setBlock(regfragment, smcreg.getBlock(regfragment));
                    reg.setProperty(regfragment, STAMP, dateFmt.format(new Date()));
                    break;

                case A_TOOLBOX:
                    registerToolbox(regfragment);
                    break;

                default:
                    // Prereg fragments land here; runInstallCommand skips any block without an
                    // install entry.
                    runInstallCommand(regfragment);
                    break;
            }  
        }

	// After a normal pass smcreg is deleted so the same blocks are not applied again by a later
	// run.
	if(!bSetup)
	    VRegistry.deleteFile(SMCREG);

    }
    
    protected void removeFragments() {
            // Same ordering scheme as addFragments, but levels and stamps come from prereg when it
            // has a remove entry for the name, else from smcunreg, and unlevelled names go newest
            // first.
            Object[] sortArray = removedSet.toArray();
       
        Arrays.sort(sortArray, new Comparator() {
            public int compare(Object o1, Object o2) {
                int regLevel1 = NO_REGLEVEL;
                int regLevel2 = NO_REGLEVEL;

                try {
                    if(prereg.getProperty((String)o1, "remove") != null)
                        regLevel1 = Integer.parseInt(
                        prereg.getProperty((String)o1, "regLevel"));
                    else
                        regLevel1 = Integer.parseInt(
                        smcunreg.getProperty((String)o1, "regLevel"));

                } catch(Exception e){
                    // keep the NO_REGLEVEL default
                }

                try {
                    if(prereg.getProperty((String)o2, "remove") != null)
                        regLevel2 = Integer.parseInt(
                        prereg.getProperty((String)o2, "regLevel"));
                    else
                        regLevel2 = Integer.parseInt(
                        smcunreg.getProperty((String)o2, "regLevel"));

                } catch(Exception e){
                }

                if(regLevel1 != NO_REGLEVEL && regLevel2 != NO_REGLEVEL){ //  two regLevels, perform a difference
                    return regLevel1 - regLevel2;

                } else if(regLevel1 != NO_REGLEVEL && regLevel2 == NO_REGLEVEL){ // only o1 has a regLevel
                    return 1;

                } else if(regLevel1 == NO_REGLEVEL && regLevel2 != NO_REGLEVEL){    // only o2 has a regLevel
                    return -1;

                }  else  {  // neither has a regLevel, sort by timestamp, newest first
                    long time1 = 0, time2 = 0;

                    try {

                        if(prereg.getProperty((String)o1, "remove") != null)
                            time1 = Long.parseLong(prereg.getProperty(
                            (String)o1, STAMP));
                        else
                            time1 = Long.parseLong(smcunreg.getProperty(
                            (String)o1, STAMP));

                    } catch(Exception e){}

                    try {

                        if(prereg.getProperty((String)o2, "remove") != null)
                            time2 = Long.parseLong(prereg.getProperty(
                            (String)o2, STAMP));
                        else
                            time2 = Long.parseLong(smcunreg.getProperty(
                            (String)o2, STAMP));

                    } catch(Exception e){}

                    // Example: stamps 100 and 200 return 1, so the block stamped 200 is removed
                    // before the one stamped 100.
                    if(time1 < time2){
                        return 1;

                    } else if(time1 > time2){
                        return -1;

                    } else {
                        return 0;
                    }
                }
            }
            public boolean equals(Object o1){ return false; };
        });
        
        // Each name is dropped from reg after its dispatch whatever the outcome, including when
        // the unregister method found no block or reported a failure.
        for (int i = 0; i < sortArray.length; i++) { 

            String regfragment = (String)(sortArray[i]); 

            int elementType = whatIsIt(regfragment);  
            
            switch(elementType) {
                case A_LIBRARY:
                    unRegisterLibrary(regfragment);
                    break;
                    
                case A_TOOL:
                case A_SERVICE:
                    unRegisterToolOrService(regfragment);
                    break;

                case A_PROPERTY: 
                    unRegisterProperty(regfragment);
                    break;

                case A_RUN:
                    // The run block comes from smcunreg and is only executed here; nothing about
                    // it is copied into reg.
                    Properties runProps = smcunreg.getBlock(regfragment);
                    runCommandFromProperties(runProps);
                    break;

                case A_TOOLBOX:
                    // registerToolbox reads from smcunreg for names in removedSet, so the same
                    // method serves removal.
                    registerToolbox(regfragment);
                    break;

                default:
                    runRemoveCommand(regfragment);
                    break;
            }
  
            // Now remove it from our registry
            reg.remove(regfragment);
        }
        
	// Normal pass only: smcunreg is deleted and the classlist is rewritten once for all jars
	// collected during the loop above.
	if(!bSetup){
	    VRegistry.deleteFile(SMCUNREG);
	    updateClasslist();
	}
    }
    
    
    /**
     * A missing smcreg throws FileNotFoundException, which doEverything ignores, leaving the table
     * empty so the pass finds nothing to add from it.
     */
    protected void loadSmcreg() throws FileNotFoundException, IOException {
        FileInputStream in = new FileInputStream(SMCREG);
        try {
            smcreg.load(in);
        } finally {
            in.close();
        }
    }
    
    /**
     * Same as loadSmcreg for the removal file; an absent file simply means no normal-pass
     * removals.
     */
    protected void loadSmcunreg() throws FileNotFoundException, IOException {
        FileInputStream in = new FileInputStream(SMCUNREG);
        try {
            smcunreg.load(in);
        } finally {
            in.close();
        }
    }
    
    // Load the prereg files all into the same structure
    protected void loadPrereg() throws FileNotFoundException, IOException {
        // Accepts only subdirectories of the prereg directory, so fragment files placed directly
        // in it are never read.
        final FilenameFilter dirFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                File contentFile = new File(new StringBuffer().append(dir)
                    .append("/").append(name).toString());
                if (contentFile.isDirectory()) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        
        final FilenameFilter suffixFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.endsWith(SUFFIX)) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        
        File preregFolder = new File(preregDir);
        File[] prereglist = preregFolder.listFiles(dirFilter); // get list of subdirectories
        
        // listFiles returns null when the directory is missing or unreadable; that becomes a
        // FileNotFoundException carrying a localized message, which doEverything ignores.
        if (prereglist == null) {
            String message = ViperServer.getMessage("NoPreregDirs", null);
            throw new FileNotFoundException(message);
        }
        
        for (int dirIndex = 0; dirIndex < prereglist.length; dirIndex++) {
            File contentDir = prereglist[dirIndex];
            // Every fragment file is loaded into the single prereg table, so block names from all
            // subdirectories share one namespace.
            File[] contentList = contentDir.listFiles(suffixFilter); // list of fragments

            for (int i = 0; i < contentList.length; i++) {
                FileInputStream in = new FileInputStream(contentList[i]);
                try {
                    prereg.load(in);
                } finally {
                    in.close();
                }
            }
        }
     
    }
    
    protected void loadRegistry() throws FileNotFoundException, IOException {
        // Loads the persisted record into reg; doEverything ignores a missing file, so the first
        // run starts from an empty record.
        FileInputStream in = new FileInputStream(regPath);
        try {
            reg.load(in);
        } finally {
            in.close();
        }
    }
    
    protected void storeRegistry() throws FileNotFoundException, IOException {
        // Overwrites the whole record file with reg's current contents; the stream is closed even
        // if store throws.
        FileOutputStream out = new FileOutputStream(regPath);
        try {
            reg.store(out, null);
        } finally {
            out.close();
        }
    }
      
    /**
     * The find order matters: removals are found first because findUpdatedFragments may cancel
     * them. The sets are then applied with all removals before any additions.
     */
    protected void updateRegistry() {
        findRemovedFragments();
        findNewFragments();
        findUpdatedFragments();

        // Example: 3 additions and 2 removals, one of them with a blank remove value, give a total
        // of 4.
        totalElements = addedSet.size() + removedSet.size();
        totalElements -= countEmptyRemoves();

        removeFragments();
        addFragments();

    	// Inline progress output ends without a newline, so one is added when anything was
    	// processed.
    	if(totalElements > 0 ) // means we've just printed a progress item
	    System.err.println(""); // so add another newline
    }

    /**
     * prints out task progress in either inline or non-inline state.
     * if this method is called with an INLINE value of FALSE,
     * a line per item is printed, ex: "Registry 5/16 (task)".
     * BUT if this method is called with an INLINE value of TRUE,
     * a "\r" is used so the phrase sent to the
     * user remains on the current line.
     */
    protected void outputProgress(boolean INLINE){

	// Progress shows elementsCompleted + 1, so callers print before incrementing; the third of 16
	// items appears as the phase text followed by "3/16 (task)".
	if(!INLINE){
            System.err.println(regPhase + " " + (elementsCompleted + 1) + "/" + 
                totalElements + " (" + currentTask + ")");

        } else {

            // Blanks the current line with spaces before rewriting it, so a shorter message
            // doesn't leave characters from a longer one behind.
            System.err.print("\r                                                                            ");  
            System.err.print("\r" + regPhase + " " + (elementsCompleted + 1) + "/" + 
                totalElements + " (" + currentTask + ")");
        }

    }    
    
    /**
     * Returns a snapshot of the static progress fields, so it reflects whichever Registry instance
     * last changed them; no locking is done.
     */
    public static RegistryProgress getProgress() {
        RegistryProgress progress = new RegistryProgress();
        progress.completed = elementsCompleted;
        progress.total = totalElements;
        progress.task = currentTask;
        
        return progress;
    }
    
    protected int whatIsIt (String key) {
        // Determine the kind of fragment from its block name prefix,
        // -1 if it is none of them
        if (key.startsWith(PROPERTY)) // property
            return A_PROPERTY;
		// "toolbox" must be tested before "tool" because every toolbox name also starts with
		// "tool"; moving this test below the next one would send toolbox blocks to
		// registerToolOrService.
		if (key.startsWith(TOOLBOX)) // toolbox
			return A_TOOLBOX;
        if (key.startsWith(TOOL)) // tool
            return A_TOOL;
        if (key.startsWith(SERVICE)) // service
	    return A_SERVICE;
        if (key.startsWith(LIBRARY)) // library
            return A_LIBRARY;
        // Only the start of the name is examined, so for example "library.x" and "libraryfoo" both
        // give A_LIBRARY.
        if (key.startsWith(RUNCOMMAND)) // run command
	    return A_RUN;
	return -1;
    }

    // Returns true only if the fragment's version matches SMCREG_VERSION.
    protected boolean isValidVersionNumber (String versionNumber) { 
        if (versionNumber == null) {
	    return false;
	}

	// An exact string comparison, so "1.00" or " 1.0" is rejected just like a missing version.
	if (versionNumber.compareTo(SMCREG_VERSION) != 0) {
	    return false;
	}

	return true;
    }
 
    // runs a command, and adds it to the registry   
    protected void runInstallCommand(String entry) { 

        // Install commands come only from prereg, so this path serves setup-pass fragments; a
        // block without an install entry is neither run nor recorded.
        String command = prereg.getProperty(entry, "install");

	if(command == null) return;
		
        // We may not have a command to perform
        Debug.trace("Registry", Debug.INFORMATION
            , "fragment " + entry + " with: " + command, null);

        // A blank install value means nothing to run, but the block is still recorded in reg
        // below.
        if (command.trim().length() > 0) {

            // Progress shows only the command's file name, not its directory.
            currentTask = getMessage("Executing",
                    new String[] {(new File(command)).getName()});

            outputProgress(!standalone); // INLINE = !standalone
            elementsCompleted++;

            if (!standalone) {
                StringBuffer failreason = new StringBuffer();
                runCommand (command, failreason); 
            
                if (failreason.length() > 0) {
                    System.out.println(failreason);
                }            
            }           

        } 
        
        // Write registry entry no matter what happened
        reg.setBlock(entry, prereg.getBlock(entry));
        // The block goes into reg even when the command failed or was blank, so it won't be
        // retried until its prereg stamp becomes newer.
        reg.setProperty(entry, STAMP, dateFmt.format(new Date()));
           
        // Store the remove script if present
        String removeCommand = this.prereg.getProperty(entry, "remove");  

        // Copy the script.  
        if (removeCommand != null && removeCommand.trim().length() > 0) {
            
            String newFilename = SCRIPTS + "/" + entry;
            (new File(newFilename)).mkdirs();
            newFilename += "/"; // path separator before the script name
            newFilename += (new File(removeCommand)).getName();
            
            
            try {    
                copyFile(removeCommand, newFilename);
                // chmod goes through runCommand, so it is skipped in standalone mode and its
                // result is not checked.
                runCommand("chmod +x " + newFilename, new StringBuffer()); // make executable
                reg.setProperty(entry, "remove", newFilename); // change the name to the new name
            } catch (Exception ex) {
                // On a copy failure the message is printed and reg keeps the original remove path.
                System.out.println(ex.getMessage());
            }
        }
    
    }
    
    protected void runRemoveCommand(String entry) {
        
        // Uses the remove command stored in reg (possibly the SCRIPTS copy made at install time)
        // since the prereg fragment has usually gone by now; a block without one is skipped.
        String command = reg.getProperty(entry, "remove");
	
	if(command == null) return;
	
        // We may not have a command to perform
        Debug.trace("Registry", Debug.INFORMATION
            , "Removing fragment " + entry + " with: " + command, null);
        
        if (command.trim().length() > 0) {
            // See if we are running our own script or just an action
            File file = new File(command);
            
            // For when running what is in a smcconf file, we don't want to print the full path to user.
            int offset = command.indexOf("smcconf");
            // When the command is not an existing file, the text shown starts at "smcconf" if
            // present, e.g. "/a/smcconf -x" shows as "smcconf -x"; otherwise the whole command is
            // shown.
            if (offset < 0) offset = 0;
            
            currentTask = getMessage("Executing",
                new String[] {  (file.exists()) ? file.getName() : command.substring(offset)  });
                
	    outputProgress((command.indexOf(' ') < 0)); // if the command has no
							// spaces, assume basic file
							// uri. Therefore INLINE 
							// is TRUE.
            elementsCompleted++;

            if (!standalone) {
                StringBuffer failreason = new StringBuffer();
                runCommand (command, failreason); 
            
                // Output from smcconf and toolbox commands is never echoed; other commands print
                // whatever runCommand collected.
                if (failreason.length() > 0 && command.indexOf("smcconf") < 0
			&& command.indexOf("toolbox") < 0) {
                    System.out.println(new StringBuffer().append("\n").append(failreason).toString());
                }
                
                // Clean up
                file = new File(command);
                // Deletes the script, then its per-fragment directory; File.delete removes a
                // directory only when it is empty.
                if (file.exists()) {
                    file.delete();
                    if (file.getParentFile().exists()) file.getParentFile().delete();
                }
                
                // SCRIPTS itself is deleted once no fragment directories remain in it.
                file = new File(SCRIPTS);
                if (file.exists()) {
                    String[] fileList = file.list();
                    if (fileList == null || fileList.length <= 0) file.delete();
                }
            }           
        }  
            
    }

    protected int runCommand (String command, StringBuffer retval) {
        
        // Returns the child's exit code, or -1 when exec fails, with the exec error text appended
        // to retval; otherwise retval gathers each stdout line prefixed by a newline and two
        // spaces. Standalone mode returns 0 without running anything.
        if (standalone) return 0;
        int c;
        
        // Replaces every $SMC_HOME with VIPER_HOME; 9 is the length of "$SMC_HOME". $SMC_RTHOME is
        // not matched here because its sixth character differs.
        while ((c = command.indexOf("$SMC_HOME")) != -1) {
            // we've found a variable to substitute, substitute it
           command = new StringBuffer().append(command.substring(0, c)).append(VIPER_HOME)
               .append(command.substring(c + 9)).toString();
        }

        // 11 is the length of "$SMC_RTHOME".
        while (( c = command.indexOf("$SMC_RTHOME")) != -1) {
            command = new StringBuffer().append(command.substring(0, c)).append(VIPER_RTHOME)
                .append(command.substring(c + 11)).toString(); 
        }
    
        // The command is split with quote handling and passed as an argument array, so no shell
        // interprets it and pipes or redirections arrive as plain arguments.
        String[] args = QuotedStringTokenizer.toArray(command);
        
        Process process = null;
        int retcode = -1;

        // Attempt to run the command
        try {         
            // envArray replaces the environment entirely rather than adding to it.
            process = Runtime.getRuntime().exec(args, envArray);
        } catch (IOException iex) {
            retval.append(iex.getMessage());
            return retcode;
        }

        try {
            
            // stderr is drained and discarded on its own thread while stdout is read here;
            // otherwise a child that fills the stderr pipe could block and stdout would never
            // reach its end.
            final InputStream err = process.getErrorStream();
            new Thread() {
                public void run() {
                    byte[] buf = new byte[1024];
                    try {
                        while (err.read(buf) >= 0) { }
                        err.close();
                    } catch (IOException ex) { }
                }
            }.start();

            BufferedReader br = new BufferedReader(
                new InputStreamReader(process.getInputStream()));
            
            String str = null;
            // Blocks until the child closes stdout, which normally happens when it exits.
            while ((str = br.readLine()) != null) {
                retval.append("\n  ").append(str);
            }
            br.close();
            
        } catch (IOException ioex) {
            Debug.trace("Registry", Debug.WARNING, 
                "Failed to read from process", ioex);
        }
         
        boolean retrieved = false;
        // waitFor is retried after an interruption until the exit code is obtained.
        while (!retrieved) {
            
            try { 
                // wait on this process
                retcode = process.waitFor();
                retrieved = true;
            } catch (InterruptedException ex) { }
        } 
        
        return retcode;
    }

    protected void runCommandFromProperties(Properties props) {

        // Runs the run value of a version 1.0 block; a null block does nothing. The exit code is
        // ignored and only collected output is printed.
        if (props == null) { return; }

        String version =  props.getProperty(VERSION_KEY);
        String command = props.getProperty(RUN_KEY);

        if (!isValidVersionNumber(version)) {
	    // The block name isn't passed in here, so an empty string fills the first message
	    // argument.
	    System.out.println( getMessage("BadSmcregVersion", new String[]{ "", SMCREG_VERSION }));
            System.out.println( getMessage("RegistryUpdateFailed", null) ); 
            return;
        }
    
        currentTask = new StringBuffer().append("Running Command: ").append(command).toString();
        outputProgress(!standalone); // INLINE = !standalone
        elementsCompleted++;

        if (!standalone) {
            StringBuffer failreason = new StringBuffer();
            runCommand(command, failreason);
            if (failreason.length() > 0) {
                System.out.println(failreason);
            }       
        }
    }
    
    /**
     * Removes the property named by the key entry from the given scope through VRegistry. A block
     * missing from smcunreg returns quietly, and removeFragments drops it from reg anyway.
     */
    protected void unRegisterProperty(String block) {
        
        Properties props = smcunreg.getBlock(block);
        if (props == null) { 
            return; 
        }
    
        String version =  props.getProperty(VERSION_KEY);
        String property = props.getProperty(KEY_KEY);
        String scope = props.getProperty(SCOPE_KEY);

        if (!isValidVersionNumber(version) ) {
            System.out.println( getMessage("BadSmcregVersion", new String[]{ block, SMCREG_VERSION }));
	    System.out.println( getMessage("RegistryUpdateFailed", null) );
            return;
        }
        
        currentTask = new StringBuffer().append("Unregistering property ")
            .append(property).toString();
            
        outputProgress(!standalone); // INLINE = !standalone
        elementsCompleted++;
        
        if (!standalone) {
            // A non-zero result is printed with its value; there is no retry.
            int retval = VRegistry.removeProperties(property, scope, null);
            if (retval != 0) {
                System.out.println(getMessage("CantUnRegisterProperty",
		   new String[]{property, String.valueOf(retval) }));
                System.out.println(getMessage("RegistryUpdateFailed", null) );
            }
        }
    }
    
    // Implements the removal fragment as delete from codebase, remove jar from registry
    // and from the classlist.
    protected void unRegisterToolOrService(String block) {
        // Deletes the jar from CODEBASE, queues it for classlist filtering and removes its
        // VRegistry entry; a block absent from smcunreg or with a wrong version changes nothing
        // here.
        Properties props = smcunreg.getBlock(block);
        if (props == null) { return; }
        
        String version =  props.getProperty(VERSION_KEY);
        String jarfile = props.getProperty(JARFILE_KEY);
        
        if (!isValidVersionNumber(version)) {
           System.out.println( getMessage("BadSmcregVersion", new String[]{ block, SMCREG_VERSION }));
	   System.out.println( getMessage("RegistryUpdateFailed", null) );
           return;
        }
        
        // Display name is the text after the dot that precedes ".jar", e.g. "com.sun.foo.jar"
        // gives "foo.jar"; a name without ".jar" or without an earlier dot is shown whole.
        String pkgName = jarfile;
        int dotjar = jarfile.lastIndexOf(".jar");
        if (dotjar >=  0) {        
            int dot = jarfile.lastIndexOf('.', dotjar - 1);
            if (dot >= 0) { pkgName = jarfile.substring(dot + 1); }
        }
    
        currentTask = new StringBuffer().append("Unregistering ").append(pkgName).toString();
        outputProgress(!standalone); // INLINE = !standalone
        elementsCompleted++;
        
        if (!standalone) {
            // The classlist isn't rewritten here; removeFragments calls updateClasslist once after
            // the whole loop.
            new File(new StringBuffer().append(CODEBASE).append("/").append(jarfile).toString()).delete();
            classlistRemovals.add(jarfile);
            
            // A false result is reported but the codebase file has already been deleted and the
            // name queued.
            if (!VRegistry.removeEntry(jarfile)) {
                System.out.println( getMessage("CantUnRegister", 
		    new String[] { jarfile }) );
		System.out.println( getMessage("RegistryUpdateFailed", null) );

            }
        }     
    }  
    
    // Implements the removal fragment as delete from codebase, remove jar from registry
    // and from the classlist.
    protected void unRegisterLibrary(String block) {
        // Libraries are stored in the codebase as scope@jarfile, so deletion, classlist filtering
        // and VRegistry removal all pair the scope with the jar name.
        Properties props = smcunreg.getBlock(block);
        if (props == null) { 
            return; 
        }
        
        String version =  props.getProperty(VERSION_KEY);
        String jarfile = props.getProperty(JARFILE_KEY);
        String scope = props.getProperty(SCOPE_KEY);
        
        if (!isValidVersionNumber(version)) {
            System.out.println( getMessage("BadSmcregVersion", new String[]{ block, SMCREG_VERSION }));
	    System.out.println( getMessage("RegistryUpdateFailed", null) );
            return;
        }
        
        String pkgName = jarfile;
        int dotjar = jarfile.lastIndexOf(".jar");
        if (dotjar >=  0) {        
            int dot = jarfile.lastIndexOf('.', dotjar - 1);
            if (dot >= 0) { pkgName = jarfile.substring(dot + 1); }
        }
    
        currentTask = new StringBuffer().append("Unregistering ").append(pkgName).toString();
        outputProgress(!standalone); // INLINE = !standalone
        elementsCompleted++;
        
        if (!standalone) {
            new File(new StringBuffer().append(CODEBASE).append("/").append(scope)
                .append("@").append(jarfile).toString()).delete();
                
            classlistRemovals.add(new StringBuffer().append(scope).append("@").append(jarfile).toString());
            
            if (VRegistry.removeJarFromEntry(scope, jarfile) == null) {
                System.out.println( getMessage("CantUnRegister", 
		    new String[] { jarfile }) );
		System.out.println( getMessage("RegistryUpdateFailed", null) );
            }
        }     
    } 
    
    protected void updateClasslist() {
        // With nothing queued the file is left untouched.
        if (classlistRemovals.size() == 0) return;
        
        BufferedReader reader = null;
        PrintWriter writer = null;
        File file = new File(CLASSLIST + ".new");
        
        try {          
            // Writes a filtered copy to classlist.txt.new and renames it over the original; on any
            // failure the partial copy is deleted and the original stays as it was.
            reader = new BufferedReader(new FileReader(CLASSLIST));
            writer = new PrintWriter(
                new BufferedWriter(new FileWriter(file)));
            
            String input;
            while ((input = reader.readLine()) != null) {
                boolean writeline = true;
                
                // loop through exclusion list and match any jars
                for (int i = 0; i < classlistRemovals.size(); i++) {
                    // Matching is by substring anywhere in the line, so a queued name drops every
                    // line that contains it.
                    if (input.indexOf((String)classlistRemovals.elementAt(i)) >= 0) {
                        writeline = false;
                        break;
                    }
                }
                if (writeline) writer.println(input);
            }
            
            writer.flush();
            writer.close();
            reader.close();
            file.renameTo(new File(CLASSLIST));
            
        } catch (Exception ex) {

            try {
                if (reader != null) { reader.close(); }
                if (writer != null) { writer.close(); }
            } catch (Exception exc) { }
            
            file.delete();
            Debug.trace("Registry", Debug.WARNING,
                "Failed to update " + CLASSLIST, ex);
        }
    }
    
    /**
     * Overwrites toFile with fromFile in 8 KB chunks. Any failure is rethrown as a plain Exception
     * whose message is the localized FileCopyFailed text naming both files and the cause; both
     * streams are closed in finally.
     */
    protected void copyFile(String fromFile, String toFile) throws Exception { 
    
            int bufSize = 8 * 1024;
            FileInputStream in = null;
            FileOutputStream out = null;
            
            try { 
            
                in = new FileInputStream(fromFile);
                out = new FileOutputStream(toFile);
                
                byte[] buffer = new byte[bufSize];
                int in_len;          

                while ((in_len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, in_len);
                }         
                
                out.flush();
                
            } catch (Exception ex) {
                throw new Exception( getMessage("FileCopyFailed", 
		    new String[] {fromFile, toFile, ex.getMessage()}) );
		
            } finally {
          
                if (in != null) in.close();
                if (out != null) out.close();
            }    
    }
    
    /**
     * Builds toFile.new from toFile's bytes followed by fromFile's and renames it over toFile;
     * when toFile doesn't exist it is a plain copy. No separator is inserted, so fromFile's first
     * line joins toFile's last line unless toFile ends with a newline.
     */
    protected void appendFile(String fromFile, String toFile) throws Exception { 
    
            int bufSize = 8 * 1024;

            if (!((new File(toFile)).exists())) {
                copyFile(fromFile, toFile);
                return;
            }
            
            FileInputStream oldCLStream = null;
            FileInputStream newCLStream = null;
           File tmpFile = new File(new StringBuffer().append(toFile).append(".new").toString());
            // createNewFile leaves an existing .new file in place; the FileOutputStream below
            // truncates it.
            tmpFile.createNewFile();
            
            FileOutputStream newCLOutStream = null;
            byte[] buffer = new byte[bufSize];
            
            try { 
            
                oldCLStream = new FileInputStream(toFile);
                
                newCLOutStream = new FileOutputStream(tmpFile);
                
                int oldSize;
                
                // copy existing content
                while ((oldSize = oldCLStream.read(buffer)) > 0) {
                    newCLOutStream.write(buffer, 0, oldSize);
                }
                
                // Nulled after closing so the catch block doesn't close it a second time.
                oldCLStream.close();
                oldCLStream = null;
                
            } catch (Exception ex) {
            
                if (oldCLStream != null)
                    oldCLStream.close();
                    
                if (newCLOutStream != null)
                    newCLOutStream.close();
                    
	       	throw new Exception( getMessage("FileAppendFailed", 
	    	    new String[] { fromFile, toFile, ex.getMessage() }) );
            }
            
            try {
                // The output stream opened in the first phase stays open and receives the appended
                // bytes.
                newCLStream = new FileInputStream(fromFile);

                int newSize = 0;

                while ((newSize = newCLStream.read(buffer)) > 0) {
                    newCLOutStream.write(buffer, 0, newSize);
                }
                newCLOutStream.flush();
                
            } catch (Exception ex) {
                
                if (newCLStream != null)
                    newCLStream.close();
                   
                if (newCLOutStream != null)
                    newCLOutStream.close();
                    
                throw new Exception( getMessage("FileAppendFailed", 
		    new String[] { fromFile, toFile, ex.getMessage() }) );
            }

            newCLStream.close();
            newCLOutStream.close();
            
            // toFile is changed only by this final rename; on any earlier failure it keeps its old
            // contents.
            tmpFile.renameTo(new File(toFile)); 
    }

    private String generateClasslist(String jarFile, String scope, String type,
                String appName) {

        String pkgName = (new File(jarFile)).getName();
        int dotjar = pkgName.lastIndexOf(".jar");
        if (dotjar >=  0) {        
            pkgName = pkgName.substring(0, dotjar);
        }
        
        String classlistFile = new StringBuffer().append(VIPER_RTHOME).append("/")
            .append(pkgName).append("_classlist.txt").toString();
            
        JarFile jf = null;
        PrintWriter writer = null;
        
        try {
            jf = new JarFile(jarFile);
            writer = new PrintWriter(
                new BufferedWriter(new FileWriter(new File(classlistFile))));
        } catch (Exception ex) {
            if (jf != null) {
                try { jf.close(); } catch (IOException e) { }
            }
            return null;
        }
        
        // location is scope@appName, or scope@<jar file name> when appName is null or empty.
        String location = new StringBuffer().append(scope).append("@").toString();
        if (appName != null && appName.length() > 0) {
            location = new StringBuffer().append(location).append(appName).toString();
        } else {
            location = new StringBuffer().append(location)
                .append((new File(jarFile)).getName()).toString();
        }
        
        writer.println(new StringBuffer().append("# classes in ").append(location).toString());
        Enumeration classes = jf.entries();
        
        while (classes.hasMoreElements()) {
            JarEntry curr = (JarEntry)classes.nextElement();  
            // Manifest and signature entries under META-INF are skipped; directory entries are
            // still listed.
            if (curr.getName().startsWith("META-INF")) {
                continue;
            }
            writer.println(new StringBuffer().append(curr.getName())
                .append(":").append(location).append(":").append(type).toString());
        }
        writer.flush();
        writer.close();
        try { jf.close(); } catch (IOException ex) { }

	return classlistFile;
    }
    
    // Implements the install fragment as export to codebase, add jar to registry
    // and merge of the classlist.
    protected void registerToolOrService(String blockName) {
        // Steps run in order: copy native libraries to LIB, copy the jar to CODEBASE, append its
        // classlist, parse the XML descriptor, add the VRegistry entry. Any failure prints
        // messages and returns before reg is touched, so the block stays unrecorded while files
        // copied so far remain.
        Properties props = smcreg.getBlock(blockName);
        
        if (props == null) { 
	    return; 
	}
        String version =  props.getProperty(VERSION_KEY);
        String jarfile = props.getProperty(JARFILE_KEY);
        
        if (!isValidVersionNumber(version)) {
            System.out.println( getMessage("BadSmcregVersion", new String[]{ blockName, SMCREG_VERSION }));
            System.out.println( getMessage("RegistryUpdateFailed", null) );
            return;
        }
        
        String pkgName = jarfile;
        int dotjar = jarfile.lastIndexOf(".jar");
        if (dotjar >=  0) {        
            int dot = jarfile.lastIndexOf('.', dotjar - 1);
            if (dot >= 0) { pkgName = jarfile.substring(dot + 1); }
        }
    
        currentTask = new StringBuffer().append("Registering ").append(pkgName).toString();
        outputProgress(!standalone); // INLINE = !standalone
        elementsCompleted++;
        
	String xmlFile = props.getProperty(XMLFILE_KEY);

        if (!standalone) {

            String scratchJar = "";
            String scratchSrcJar = "";

            Vector nativeList = new Vector();
    
            // Export the native lib if needed
            for (int i = 0; i < 4; i++) {
                String tmpNativeLib;
                // Only nativelib0 to nativelib3 are read; an empty value is skipped. Each library
                // is copied to LIB under its base file name, and that base name is what VRegistry
                // receives.
                if ( (tmpNativeLib = props.getProperty(NATIVELIB_KEY + i)) != null ) {
                                    
                    if (tmpNativeLib == null || tmpNativeLib.length() == 0) { continue; }     
                    
                    String nativeName = (new File(tmpNativeLib)).getName();
                    nativeList.add(nativeName);
                    
                    // copy to the export lib destination on viper
                    String smcName = LIB + "/" + nativeName;    
                    
                    try {
                        // perform the file copy
                        copyFile(tmpNativeLib, smcName);
                    } catch (Exception ex) {
                        System.out.println(ex.getMessage()); 
                        System.out.println( getMessage("RegistryUpdateFailed", null) );
                        return;
                    }
                }
            }
            
            try {

                // Copy our JAR file to the codebase (overwriting previous version)

                String finalDest = props.getProperty(SRCJAR_KEY);
                
                // A block without srcjar can't be installed; the thrown message is printed by the
                // catch below.
                if (finalDest == null || finalDest.length() == 0) { 
                    throw new Exception(getMessage("CantFindJar", new String[]{pkgName}) );
                }
                
                copyFile(finalDest, new StringBuffer().append(CODEBASE).append("/").append(jarfile).toString() );
                
            } catch (Exception ex) {
                System.out.println( ex.getMessage() ); 
                System.out.println( getMessage("RegistryUpdateFailed", null) );
                return;
            }
            
            try {
                // Merge the classlists 

                String addCL = props.getProperty(CLASSLIST_KEY);
                
                if (addCL == null || addCL.length() == 0) {
                    throw new Exception( getMessage("CantFindClasslist", null) );
                }
                // Tools and services must supply their own classlist; unlike libraries, none is
                // generated for them.
                appendFile(addCL, CLASSLIST);

		addCL = null;
		
            } catch (Exception ex) {
                System.out.println( ex.getMessage() ); 
                System.out.println( getMessage("RegistryUpdateFailed", null) );    
                return;
            }
            
            // Make the registry call with the descriptor parsed from the xml file
            ComponentInfo ci = null;
 
            try {
                 // The descriptor is parsed from a file URL built from the xmlfile path.
                 ci = DescriptorManager.createDescriptor(new File(xmlFile).toURL());
            } catch (Exception ex) {
                System.out.println( getMessage("CantParseDescriptor", new String[]{ jarfile, ex.getMessage()}) );
                System.out.println( getMessage("RegistryUpdateFailed", null) );
                return;
            } 

            // Stays null, not an empty array, when no native libraries were copied.
            String nativeLibs[] = null;
            if (nativeList.size() > 0) { 

                nativeLibs = new String[nativeList.size()]; // create array of nativelibs as array
                nativeList.copyInto(nativeLibs);
            }
            
            if (VRegistry.addEntry(ci, nativeLibs) == null) {            
                System.out.println( getMessage("CantRegister", new String[]{jarfile}) );
                System.out.println( getMessage("RegistryUpdateFailed", null) );
                return;
            } 
        }
         
        // Also reached in standalone mode, where the block is recorded although nothing was
        // installed.
        reg.setBlock(blockName, smcreg.getBlock(blockName));
        reg.setProperty(blockName, STAMP, dateFmt.format(new Date()));
    }
    
    // Implements the install fragment as export to codebase, add jar to registry
    // and merge of the classlist.
    protected void registerLibrary(String blockName) {
        // Same sequence as registerToolOrService, except the jar is stored as
        // CODEBASE/scope@jarfile, a missing classlist is generated from the source jar, and
        // VRegistry.addJarToEntry is called without a descriptor.
        Properties props = smcreg.getBlock(blockName);
        
        if (props == null) { return; }
        
        String version =  props.getProperty(VERSION_KEY);
        String jarfile = props.getProperty(JARFILE_KEY);
        String scope = props.getProperty(SCOPE_KEY);
        
        if (!isValidVersionNumber(version)) {
            System.out.println( getMessage("BadSmcregVersion", new String[]{ blockName, SMCREG_VERSION }));
            System.out.println( getMessage("RegistryUpdateFailed", null) );
            return;
        }
        
        String pkgName = jarfile;
        int dotjar = jarfile.lastIndexOf(".jar");
        if (dotjar >=  0) {        
            int dot = jarfile.lastIndexOf('.', dotjar - 1);
            if (dot >= 0) { pkgName = jarfile.substring(dot + 1); }
        }
    
        currentTask = new StringBuffer().append("Registering ").append(pkgName).toString();
        outputProgress(!standalone); // INLINE = !standalone
        elementsCompleted++;

        if (!standalone) {

            String scratchJar = "";
            String scratchSrcJar = "";

            Vector nativeList = new Vector();

	    boolean vClasslist = false;
    
            // Export the native lib if needed
            for (int i = 0; i < 4; i++) {
                String tmpNativeLib;
                if ( (tmpNativeLib = props.getProperty(NATIVELIB_KEY + i)) != null ) {
                                    
                    if (tmpNativeLib == null || tmpNativeLib.length() == 0) { continue; }     
                    String nativeName = (new File(tmpNativeLib)).getName();
                    nativeList.add(nativeName);
                    
                    // copy to the export lib destination on viper
                    String smcName = LIB + "/" + nativeName;    
                    // perform the file copy
                    try {
                        copyFile(tmpNativeLib, smcName);
                    } catch (Exception ex) {
                        System.out.println(ex.getMessage()); 
                        System.out.println( getMessage("RegistryUpdateFailed", null) );
                        return;
                    }
                }
            }
            
           
            try {

                // Copy our JAR file to the codebase (overwriting previous version)

                String finalDest = props.getProperty(SRCJAR_KEY);
                
                if (finalDest == null || finalDest.length() == 0) { 
                    throw new Exception( getMessage("CantFindJar", new String[]{pkgName}) );
                }

                copyFile(finalDest,
		    new StringBuffer().append(CODEBASE).append("/").append(scope)
		    .append("@").append(jarfile).toString());

            } catch (Exception ex) {
                System.out.println( ex.getMessage() ); 
                System.out.println( getMessage("RegistryUpdateFailed", null) );
                return;
            }
           
            String addCL = null;

            try {
            
                // Merge the classlists 

                addCL = props.getProperty(CLASSLIST_KEY);
                
		// vClasslist records whether we generated the
		// classlist ourselves, so it gets deleted afterwards.

                if (addCL == null || addCL.length() == 0) {
		    // vClasslist marks a generated list, which is deleted after appending or on failure; a
		    // classlist supplied by the block is never deleted.
		    vClasslist = true;
		    addCL = generateClasslist(
			props.getProperty(SRCJAR_KEY), scope, "library", jarfile);
                }
                // generateClasslist returns null when the jar or output file can't be opened,
                // which ends registration here.
                if (addCL == null || addCL.length() == 0) {
                    throw new Exception( getMessage("CantFindClasslist", null) );
                }
                appendFile(addCL, CLASSLIST);
		// now throw away the classlist file we've generated
		if(vClasslist)
		    (new File(addCL)).delete();

            } catch (Exception ex) {
		if(vClasslist && addCL != null)
		    (new File(addCL)).delete();
                System.out.println( ex.getMessage() ); 
                System.out.println( getMessage("RegistryUpdateFailed", null) );
                return;
            }
            
            // Make the registry call

            String nativeLibs[] = null;
            if (nativeList.size() > 0) { 
                nativeLibs = new String[nativeList.size()]; // create array of nativelibs as array
                nativeList.copyInto(nativeLibs);
            }
            
            // Only the base names of the copied native libraries are passed along with the scope
            // and jar.
            if (VRegistry.addJarToEntry(scope, jarfile, nativeLibs) == null) {            
                System.out.println( getMessage("CantRegister", new String[]{jarfile}) );
                System.out.println( getMessage("RegistryUpdateFailed", null) );
                return;
            } 
        }
         
        reg.setBlock(blockName, smcreg.getBlock(blockName));
        reg.setProperty(blockName, STAMP, dateFmt.format(new Date()));
    }

	//
	// Handle Toolbox: perform it as a linear list of toolInfs.
	//
	protected synchronized void registerToolbox(String fragment){
		// Serves both directions: a name queued in removedSet reads its block from smcunreg, any
		// other name from smcreg. Nothing is written to reg here.
		Properties props = (removedSet.contains(fragment) ? smcunreg : smcreg).getBlock(fragment);
		
		if(props == null)
			return;

        	String version =  props.getProperty(VERSION_KEY);

		if (!isValidVersionNumber(version)) {
	    		System.out.println(getMessage("BadSmcregVersion",
				new String[]{ fragment, SMCREG_VERSION }));
			System.out.println( getMessage("RegistryUpdateFailed", null) );
			return;
		}

		// The first of tool, folderName, toolbox and tbxUrl present sets the property kind used in
		// messages and the name shown; with none present both stay "???".
		String name = "???";
		String tool_property = "???";

		if((props.getProperty("tool")) != null){
			name = "tool";
			tool_property = props.getProperty("tool");

		} else if((props.getProperty("folderName")) != null){
			name = "folder";
			tool_property = props.getProperty("folderName");

		} else if((props.getProperty("toolbox")) != null){
            name = "toolbox";
			tool_property = props.getProperty("toolbox");

		} else if((props.getProperty("tbxUrl")) != null){
			 name = "tbxUrl";
			tool_property = props.getProperty("tbxUrl");
                }

		// We have the tool/folder-name property name.
		String short_property = tool_property;
		// Display name is the text after the last dot, or for a .tbx path after the last slash.
		// Example: "com.x.MyTool" gives "MyTool", "/t/lib/std.tbx" gives "std.tbx"; a value
		// without a dot is shown whole.
		int dot_pos = tool_property.lastIndexOf('.');

		if(dot_pos >= 0){

			if(tool_property.endsWith(".tbx")){
				dot_pos = tool_property.lastIndexOf('/');
			}

			if(dot_pos >= 0){
				short_property =
				    tool_property.substring(dot_pos + 1);
			} else {
				short_property =
				    tool_property.substring(dot_pos + 1);
			}
		}

		// "add" and "create" are reported as registration; any other action is reported as
		// unregistration.
		String action = props.getProperty("action");

		if(action.equals("add"))
			currentTask = getMessage("RegisterToolbox",
			    new String[]{short_property});
		else if(action.equals("create"))
			currentTask = getMessage("RegisterToolbox",
			    new String[]{short_property});
		else
			currentTask = getMessage("UnregisterToolbox",
			    new String[]{short_property});

		outputProgress(!standalone); // INLINE = !standalone
	        elementsCompleted++;

		boolean bForce = false;
		String bool = props.getProperty("force");

		// force is true only for the values "1" and "true".
		if(bool != null && (bool.equals("1") || bool.equals("true")))
			bForce = true;

		// pre-operation runs before operation; a non-zero result or an exception in pre-operation
		// returns before operation is attempted.
		String[] toolboxes = new String[2];

		toolboxes[0] = "pre-operation";
		toolboxes[1] = "operation";

		for(int i = 0; i < toolboxes.length; i++){

			String command = props.getProperty(toolboxes[i]);

			if(command == null || command.length() == 0)
				continue;

			String[] args = QuotedStringTokenizer.toArray(command);

			if(standalone)
				continue;

			toolInf tinf = null;

			try {
				// The first token names a class implementing toolInf; it is loaded and
				// instantiated by reflection, and exec receives the whole token array, class name
				// included.
				String tool = args[0];

				tinf =
				    (toolInf)(Class.forName(tool).newInstance());

				tinf.exec(args);

			} catch(Exception e){
				String msg = e.getMessage();
				// An exception with no message after a successful instantiation is ignored and the
				// exit status is still interpreted below; otherwise the message is printed and the
				// remaining commands are skipped.
				if(tinf == null || (msg != null && msg.length() > 0)){
					System.out.println("\n"
					    + (msg != null && msg.length() > 0 ? msg : e.toString()));

					// A non-zero status still goes through handleToolboxResult so its cleanup and
					// messages happen before returning.
					if(tinf != null && tinf.getExecStatus() != 0){
						handleToolboxResult(action,
						  args, name, bForce,
						  tinf.getExecStatus());
					}
					return;
				}
			}

			// tinf is set here, since a failed instantiation already returned above; a zero result
			// lets the next command run.
			int rvalue = handleToolboxResult(action, args,
			    name, bForce, tinf.getExecStatus());

			if(rvalue != 0)
				return;
			
		}
	}

    /**
     * Interprets the exit status of a checktool or addtool helper, recognised by searching
     * args[0], for the given action, printing localized messages and moving output files. Returns
     * 1 to stop the toolbox sequence and 0 to continue; every combination not handled below
     * returns 0.
     */
    private int handleToolboxResult(String action, String[] args, String prop, boolean force, int stat){
	
	// 
	// handle 'create' states...
	//
	if(action.equalsIgnoreCase("create")){
		if(args[0].indexOf("checktool") >= 0){

			switch(stat){
			    case 0: {
				// if it created, rename outputFile to input file, updating the
				// system's toolbox directory with the requested tool bundle.

				String outFile = getArgValue(args, "-o");
				// The target name is the -o value without its last four characters, e.g.
				// "std.tbx.tmp" becomes "std.tbx", and the created file is renamed to it.
				String inFile = outFile.substring(0, outFile.length() - 4);

				new File(outFile).renameTo(new File(inFile));
				return 0;
			    }
			    default: {
				// if it didn't create, provide unique messaging based on the why
				// of the failure, no matter what, remember to remove the created
				// tool.
				String outFile = getArgValue(args, "-o");
				String inFile = outFile.substring(0, outFile.length() - 4);

				// On failure the created output is deleted; the message shown depends on whether
				// -T is "urlLink".
				new File(outFile).delete();

				String type = getArgValue(args, "-T");
			
				if(type != null && type.equals("urlLink"))
					System.out.println(getMessage("InvalidURL",
					   new String[]{getArgValue(args, "-t")}));
				else
					System.out.println(getMessage("CantCreateToolbox",
					   new String[]{inFile}));

				// let user know RegistryUpdate failed...
				System.out.println(getMessage("RegistryUpdateFailed", null) );
				return 1;
			    }
			}
		}
	} else if(action.equalsIgnoreCase("add")){
		if(args[0].indexOf("checktool") >= 0){

			switch(stat){
			    // In add mode, status 0 from checktool means the entry already exists: without
			    // force that fails, with force the -f file's modification time is set to now and
			    // processing continues.
			    case 0:
				// the tool already exists: only overwrite it when forced,
				// updating its date-stamp.
				if(!force){
					System.out.println(getMessage("CantOverwriteToolbox",
					    new String[]{ getMessage(prop, null),
						getMessage(prop, null) }));
					System.out.println(getMessage("RegistryUpdateFailed", null) );
					return 1;
				}

				new File(getArgValue(args, "-f")).setLastModified(new Date().getTime());
				return 0;

			    // Statuses 2 to 5 map to messages about folder lookup and icon files, each citing
			    // its flag's value; unlisted non-zero statuses continue.
			    case 5:

				System.out.println(getMessage("MultipleFolders",
				    new String[]{getArgValue(args, "-F")}));
				System.out.println(getMessage("RegistryUpdateFailed", null) );
				return 1;

			    case 4:

				System.out.println(getMessage("BadLargeIcon",
				    new String[]{getArgValue(args, "-L")}));
				System.out.println(getMessage("RegistryUpdateFailed", null) );
				return 1;

			    case 3:

				System.out.println(getMessage("BadSmallIcon",
				    new String[]{getArgValue(args, "-m")}));
				System.out.println(getMessage("RegistryUpdateFailed", null) );
				return 1;

			    case 2:
				System.out.println(getMessage("CantLocate",
				    new String[]{getMessage("folder", null), getArgValue(args, "-F")}));
				System.out.println(getMessage("RegistryUpdateFailed", null) );
				return 1;
			    default:
				return 0;
			}
		} else if(args[0].indexOf("addtool") >= 0){
			// On status 0 addtool's output (-o) is renamed to the toolbox file (-f); otherwise the
			// tool is named by -c for tools and by -t for other kinds.
			switch(stat){
			    case 0:
				// if it worked, rename the output file to the toolbox file
				String outFile = getArgValue(args, "-o");
				String inFile = getArgValue(args, "-f");

				 new File(outFile).renameTo(new File(inFile));
				
				return 0;
			 default:
				if(prop.equals("tool"))
					System.out.println(getMessage("AddToolFailed",
					    new String[]{getMessage(prop, null), getArgValue(args, "-c")}));
				else
					System.out.println(getMessage("AddToolFailed",
					   new String[]{getMessage(prop, null), getArgValue(args, "-t")}));
				
				// let user know RegistryUpdate failed...
				System.out.println(getMessage("RegistryUpdateFailed", null) );

				return 1;
			}
		}
	} else if(action.equalsIgnoreCase("remove")){
		if(args[0].indexOf("checktool") >= 0){
			// The -O value selects a check step or a delete step; getArgValue returns "" when -O
			// is absent, so neither branch runs and the result is 0.
			if(getArgValue(args, "-O").equals("check")){
			    switch(stat){
				case 0:
					// the tool bundle is there, nothing more to do
					return 0;
				case 5:

					System.out.println(getMessage("MultipleFolders",
					    new String[]{getArgValue(args, "-F")}));
					System.out.println(getMessage("RegistryUpdateFailed", null) );
					return 1;

				case 4:

					System.out.println(getMessage("BadLargeIcon",
					    new String[]{getArgValue(args, "-L")}));
					System.out.println(getMessage("RegistryUpdateFailed", null) );
					return 1;

				case 3:
					System.out.println(getMessage("BadSmallIcon",
					    new String[]{getArgValue(args, "-m")}));
					System.out.println(getMessage("RegistryUpdateFailed", null) );
					return 1;

				case 2:
					System.out.println(getMessage("CantLocate",
					    new String[]{getMessage("folder", null), getArgValue(args, "-F")}));
					System.out.println(getMessage("RegistryUpdateFailed", null) );
					return 1;
				// The missing item is named by -c for tools, -t for toolbox URLs and -n for
				// everything else.
				default:

					if(prop.equals("tool"))
						System.out.println(getMessage("CantLocate",
						    new String[]{getMessage(prop, null), getArgValue(args, "-c")}));
					else if(prop.equals("tbxUrl"))
						System.out.println(getMessage("CantLocate",
						    new String[]{getMessage(prop, null), getArgValue(args, "-t")}));
					else
						System.out.println(getMessage("CantLocate",
						    new String[]{getMessage(prop, null), getArgValue(args, "-n")}));

					System.out.println(getMessage("RegistryUpdateFailed", null) );

					return 1;
			    } // end switch
			} else if(getArgValue(args, "-O").equals("delete")){
			    // A successful delete leaves the helper's edited copy (-o), which replaces the
			    // toolbox file (-f); other statuses report the item by -c or -n.
			    switch(stat){
				case 0:
					// if the removal worked, rename the output file to the toolbox file
					String outFile = getArgValue(args, "-o");
					String inFile = getArgValue(args, "-f");

					new File(outFile).renameTo(new File(inFile));
	
					return 0;
				default:
					// delete failed, report it
					if(prop.equals("tool"))
						System.out.println(getMessage("DeleteToolFailed",
						    new String[]{getMessage(prop, null), getArgValue(args, "-c")}));
					else
						System.out.println(getMessage("DeleteToolFailed",
						    new String[]{getMessage(prop, null), getArgValue(args, "-n")}));

					System.out.println(getMessage("RegistryUpdateFailed", null) );
		
					return 1;
			    }
			} // end if 

		} // end if(checktool
	}

	return 0;
}

	/**
	 * Returns the token after the first exact match of argName, e.g. {"x","-o","out.tbx"} with
	 * "-o" gives "out.tbx"; returns "" when cmds is null or the flag is absent.
	 */
	private String getArgValue(String[] cmds, String argName){

		String val = "";
		if(cmds == null)
			return val;

		for(int i=0; i < cmds.length; i++){
			if(cmds[i].equals(argName)){
				val = cmds[i + 1];
				break;
			}
		}

		return val;
	}
    
    /**
     * Registers "key=value" in the block's scope through VRegistry.addProperties; the block is
     * recorded in reg only when the call returns 0, or in standalone mode where no call is made.
     */
    protected void registerProperty(String block) {
        Properties props = smcreg.getBlock(block);
        
        if (props == null) { 
            return; 
        }
        
        String version =  props.getProperty(VERSION_KEY);
        String key = props.getProperty(KEY_KEY);
        String value = props.getProperty(VALUE_KEY);
        String scope = props.getProperty(SCOPE_KEY);
        
        if (!isValidVersionNumber(version)) {
            System.out.println(getMessage("BadSmcregVersion", 
		new String[]{ block, SMCREG_VERSION }));
	    System.out.println( getMessage("RegistryUpdateFailed", null) );
            return;
        }
        
        // Example: key "a" and value "b" send "a=b"; a missing key or value is concatenated as the
        // text "null".
        String fullProperty = key + "=" + value;
    
        currentTask = new StringBuffer().append("Registering ").append(fullProperty).toString();
        outputProgress(!standalone); // INLINE = !standalone
        elementsCompleted++;
        
        if (!standalone) {
            
            int retval = VRegistry.addProperties(fullProperty, scope, null);
            
            // On a non-zero result nothing is written to reg, so the block is not marked as
            // registered.
            if (retval != 0) {
                System.out.println(getMessage("CantRegisterProperty",
			new String[]{fullProperty, String.valueOf(retval) }));
                System.out.println(getMessage("RegistryUpdateFailed", null) );
                return;
            }
        }
    
        reg.setBlock(block, smcreg.getBlock(block));
        reg.setProperty(block, STAMP, dateFmt.format(new Date()));
    }
    
    // In setup mode, moves the reg/unreg files aside to .bak; otherwise merges
    // the .bak entries back into the current reg/unreg files.
    protected void merge() {
        // Setup pass: smcreg and smcunreg are renamed to .bak. Normal pass: each .bak is folded
        // back; if the live file exists the .bak blocks are appended to it with regLevels numbered
        // after its block count, otherwise the .bak is simply renamed back.
        String[] source_files = { SMCREG, SMCUNREG };
        
        if (bSetup) {      
            for (int i = 0; i < source_files.length; i++) {
                File file = new File(source_files[i]);
                File prev = new File(source_files[i] + ".bak");
                if (file.exists()) {
                    file.renameTo(prev);
                }
            } 
        } else {    
            for (int i = 0; i < source_files.length; i++) {
                File prev = new File(source_files[i] + ".bak");
    	    
                if (prev.exists()) {
                    File file = new File(source_files[i]);
                    if (file.exists()) {
                        // Each file pair gets its own tables, so smcreg and smcunreg are merged
                        // independently.
                        SectionedProperties current = new SectionedProperties();
                        SectionedProperties prior = new SectionedProperties();
            
                        FileInputStream curIn = null;
                        FileInputStream priorIn = null;
                        try {
                            curIn = new FileInputStream(source_files[i]);
                            current.load(curIn);
                            priorIn = new FileInputStream(source_files[i] + ".bak");
                            prior.load(priorIn);
                        } catch (Exception io) {
                            // On a load failure the warning is logged and this file is skipped,
                            // leaving both it and its .bak as they are.
                            Debug.trace("Registry", Debug.WARNING, null, io);
                            continue;
                        } finally {
                            try { if (curIn != null) curIn.close(); } catch (IOException e) { }
                            try { if (priorIn != null) priorIn.close(); } catch (IOException e) { }
                        }
                
                        // 1) count the blocks in current to find the first free regLevel
                
                        int regLevel = 1;                      
                        // Example: the live file holds 3 blocks, so the .bak blocks get regLevel
                        // 4, 5 and so on; live blocks gain no regLevel here, so addFragments's
                        // sort places them ahead of the levelled ones.
                        for (Iterator j =current.blockNames(); j.hasNext();) {
                            regLevel++;
                            j.next();
                        }
                        
                        // 2) put the prior entries into current, numbering their
                        // regLevel after the current ones
                        
                        for (Iterator iterator = prior.blockNames(); iterator.hasNext();) {
                            String blockName = (String)iterator.next();
                                                  
                            // A .bak block replaces any live block of the same name and takes the
                            // next level number.
                            current.setBlock(blockName, prior.getBlock(blockName));
                            current.setProperty(blockName, "regLevel", String.valueOf(regLevel));
                            regLevel++;
                        }
            
                        try {
                            // Now record the merged file
                            FileOutputStream out = new FileOutputStream(source_files[i]);
                            try {
                                current.store(out, null);
                            } finally {
                                out.close();
                            }
                        } catch (Exception ex) {
                           System.out.println(ex.getMessage());
                        }
                        prev.delete();
                    } else {
                        prev.renameTo(file);
                    }
                }
            }
        }
    }
    
    /**
     * Runs the setup pass, then the normal pass, storing the record after each; missing input
     * files are ignored and other I/O errors are only logged.
     */
    public static void doEverything() {
        Registry reg;
        
        reg = new Registry(true); // setup round
        // smcpreconfig runs first when present, with the restricted environment; its exit code and
        // output are ignored.
        File preFile = new File(
		new StringBuffer().append(VIPER_HOME).
		append("/bin/smcpreconfig").toString());

        if (preFile.exists()) {           
            reg.runCommand(preFile.getPath(), new StringBuffer());
        }
        
        // Moves smcreg and smcunreg aside before the setup pass loads anything.
        reg.merge();
        
        try {
            // A missing prereg directory means no setup fragments; the setup pass still runs
            // against the loaded record.
            reg.loadPrereg();
        } catch (FileNotFoundException fne) {
        } catch (IOException io) {
            Debug.trace("Registry", Debug.WARNING, null, io);
        }
    
        try {
            reg.loadRegistry();
        } catch (FileNotFoundException fne) {
        } catch (IOException io) {
            Debug.trace("Registry", Debug.WARNING, null, io);
        }
    
        // Merge the additions with the removals
        reg.updateRegistry();
    
        // Store the result in the registry file
        try {
            // Stored here so the normal pass, which reloads the record with loadRegistry, sees the
            // setup results.
            reg.storeRegistry();
        } catch (Exception io) {
            Debug.trace("Registry", Debug.WARNING, null, io);
        }
	
	// Now go through the whole procedure again in normal mode,
	// processing the smcreg and smcunreg files.
	
        reg = new Registry(false);
        // The new instance has empty sets and reset counters; merge now folds the .bak files back
        // into smcreg and smcunreg before they are loaded.
        reg.merge();
    
        try {
            reg.loadSmcreg();
        } catch (FileNotFoundException fne) {
        } catch (IOException io) {
            Debug.trace("Registry", Debug.WARNING, null, io);
        }
        
        try {
            reg.loadSmcunreg();
        } catch (FileNotFoundException fne) {
        } catch (IOException io) {
            Debug.trace("Registry", Debug.WARNING, null, io);
        }        
        
        try {
            reg.loadRegistry();
        } catch (FileNotFoundException fne) {
        } catch (IOException io) {
            Debug.trace("Registry", Debug.WARNING, null, io);
        }
    
        // Merge the additions with the removals
        reg.updateRegistry();
    
        // Store the result in the registry file
        try {
            reg.storeRegistry();
        } catch (Exception io) {
            Debug.trace("Registry", Debug.WARNING, null, io);
        }
    }
    
    // For system calls to re-registration
    public static void main(String[] args) {   
        // Runs both passes with no arguments; args are ignored.
        doEverything();
    }
}
