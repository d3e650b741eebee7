/*
 * Models one patchable machine, or an associate of one. Each host holds identity strings
 * (operating system, release, platform, architecture, type, name, address) and in-memory tables of
 * realizations, software packages, patches, hardware components, drivers and associate hosts.
 * Every table except the drivers is a MemoryAdapter that an init method builds, keyed by
 * accessor-name strings, and the no-argument constructor runs all the init methods before anything
 * else. The add, has and get methods are thin lookups over those keys that turn duplicate and
 * missing-entry exceptions into silent skips, false or null. Version-aware queries such as
 * hasRealization and hasPatch add comparisons on top of the exact-key lookups. isIdentical
 * compares two hosts table by table, and the XML methods walk this host and then its associates,
 * taking each one's patch list from its SessionData.
 */
package com.sun.patchpro.host;

import com.sun.database.simpleadapter.memory.MemoryAdapter;
import com.sun.database.simpledatabase.DuplicateEntryException;
import com.sun.database.simpledatabase.NoSuchObjectException;
import com.sun.database.simpledatabase.SimpleDatabase;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.NoSuchAssociateException;
import com.sun.patchpro.model.PatchProRuntimeException;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.patchpro.util.InvalidVersionException;
import com.sun.patchpro.util.Version;
import com.sun.patchpro.util.XMLFormatUtilities;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A Host represents a machine that is to be patched.  (It may also represent one of the
 * Host's associates.)  A Host is an abstraction encompassing the OS, arichitecture, and all
 * of the software and hardware that composes a machine typically thought of as a patchable
 * entity.
 *
 * @see PatchList
 */
public class Host implements RestrictedHost,ReadOnlyHost {

    static final long serialVersionUID = 7266014287079093105L;

    /**
     * Identity strings compared by the is* methods and by isIdentical. The no-argument constructor
     * fills only operatingSystem, from getOSName(); platform, architecture and osRelease stay null
     * until a richer constructor or a setter supplies them.
     */
    private String platform;
    private String architecture;
    private String operatingSystem;
    private String osRelease;

    /**
     * hostType and hostAddress are the two keys under which this host is stored as another host's
     * associate, and addAssociate refuses a host that lacks either.
     */
    private String hostType;
    private String hostName;
    private String hostAddress;

    /**
     * Keyed in-memory tables created by the init methods; each stays null if its MemoryAdapter
     * could not be built, which most lookups check before use.
     */
    private SimpleDatabase associateDatabase;
    private SimpleDatabase realizationsDatabase;
    private SimpleDatabase softwareDatabase;
    private SimpleDatabase patchDatabase;
    private SimpleDatabase hardwareDatabase;
    /**
     * Plain Vector of driver name Strings, which addDriver keeps free of equal duplicates.
     */
    private Vector driverDatabase;
    /**
     * Shared logger from PatchProLog.getInstance(), marked transient so default Java serialization
     * leaves it out; it is assigned last in the constructor, so the init methods report their
     * failures on standard output instead.
     */
    private transient PatchProLog log;
    /**
     * Memory size kept both as the raw string and as its parsed int; setMemorySize updates both,
     * and getMemorySizeMegabytes returns the int.
     */
    private String memorySizeString = "0";
    private int memorySize = 0;
    private Version bootFirmware = null;
    /**
     * Set by markAsAssociate. totalAssociates counts only hosts that addAssociate actually
     * inserted, so a rejected duplicate leaves the count unchanged.
     */
    private boolean isAssociate = false;
    private int totalAssociates = 0;
    /**
     * Per-host session state, built by the no-argument constructor around this host;
     * getAppropriatePatchList reads each host's patch lists from it.
     */
    private SessionData sessionData;
    private Host primaryHost = null;

    //
    // Constructors and initializers.
    //

    /**
     * Constructs an instance of a host for the local machine.
     */
    public Host()
    {
        // Identity fields are cleared first; operatingSystem and hostAddress are filled further
        // down from the JVM and the local network lookup.
        osRelease = null;
        operatingSystem = null;
        platform = null;

        hostName = null;
        hostAddress = null;

        // Every table must exist before any add or lookup method runs, which is why the other
        // constructors call this() before adding anything.
        initRealizations();
        initSoftwarePackages();
        initPatches();
        initDrivers();
        initHardwareComponents();
        initAssociates();

    // hostType and operatingSystem both start as the mapped os.name value, e.g. "SunOS" when the
    // JVM reports "Solaris".
    hostType = operatingSystem = getOSName();
    try {
        // hostAddress receives the local machine's host name rather than a numeric address; if the
        // name cannot be resolved it stays null, and such a host cannot later be added as an
        // associate.
        InetAddress host = InetAddress.getLocalHost();
        hostAddress = host.getHostName();
    } catch (UnknownHostException e) {
        hostAddress = null;
    }
    // log is assigned only after the init calls, so it is available to every later method but not
    // while the tables are being created.
    log = PatchProLog.getInstance();
    sessionData = new SessionData(this);  // This host is its own default
    }

    /**
     * Constructs a Host with the specified attributes.
     *
     * @param           operatingSystem name of the operating system for this host
     * @param           osRelease version of the operating system
     * @param           platform string naming the platform
     * @param           realizations an Enumeration of Realizations for this host
     * @param           softwarePackages an Enumeration of SoftwarePackages for this host
     * @param           patches an Enumeration of patches for this host
     *
     * @see             Host
     * @see             Realization
     * @see             SoftwarePackage
     */
    public Host(
        String operatingSystem,
        String osRelease,
        String platform,
        Enumeration realizations,
        Enumeration softwarePackages,
        Enumeration patches)
    {
    // Runs the no-argument constructor so the tables and the logger exist; the detected hostType
    // and local hostAddress survive unless a caller replaces them.
    this();
        // These overwrite the operating system detected from the JVM; hostType keeps the detected
        // OS name.
        this.platform = platform;
        this.operatingSystem = operatingSystem;
        this.osRelease = osRelease;

    // Each add method skips null elements and stops at the first element of the wrong class,
    // logging it at level 4; realizations added here are recorded as installed.
    addRealizations(realizations);
    addSoftwarePackages(softwarePackages);
    addPatches(patches);
    }

    /**
     * Constructs a Host with the specified attributes.
     *
     * @param           operatingSystem name of the operating system for this host
     * @param           osRelease version of the operating system
     * @param           platform string naming the platform
     * @param           hostType is the type of the host
     * @param           hostName is the host name
     * @param           hostAddress is the address of the host
     * @param           realizations an Enumeration of Realizations for this host
     * @param           softwarePackages an Enumeration of SoftwarePackages for this host
     * @param           patches an Enumeration of patches for this host
     *
     */
    public Host(
        String operatingSystem,
        String osRelease,
        String platform,
        String hostType,
        String hostName,
        String hostAddress,
        Enumeration realizations,
        Enumeration softwarePackages,
        Enumeration patches)
    {
    // After the six-argument constructor finishes, the detected hostType and local hostAddress are
    // replaced; passing null for either gives a host that addAssociate rejects.
    this(operatingSystem, osRelease, platform, realizations, softwarePackages, patches);

        this.hostType = hostType;
        this.hostName = hostName;
        this.hostAddress = hostAddress;
    }

    // Associate markers

    /** This method controls whether or not this host is marked as an associate of another. */
    public void markAsAssociate(boolean isAssociate)
    {
    // Marking true also makes the session data create its properties; marking false only clears
    // the flag and leaves those properties as they are.
    this.isAssociate = isAssociate;
    if (isAssociate)
        getSessionData().createProperties();
    }

    /**
     * Returns true ONLY if this host was marked as an associate of another.
     */
    public boolean isAssociate()
    {
    return isAssociate;
    }

    //
    //  Convenience record methods -- No execution/simple state accessors and mutators.
    //

    // hostType

    /** Returns hostType as a String.  Safe for null. */
    public String getType() { return hostType; }

    /** Returns true if hostType.equals(hostType). */
    public boolean isType(String hostType) { return this.hostType.compareTo(hostType) == 0; }

    /** Assigns a String to this.  hostType is not explicitly validated. */
    public void setType(String hostType) { this.hostType = hostType; }

    /** Returns the os.name property.  Always has "Solaris" mapped to "SunOS".
     * <p>OS names other than "Solaris" should always be checked with isOperatingSystem.
     */
    public static String getOSName()
    {
    // Normalizes the JVM's os.name so callers compare against "SunOS"; any other name passes
    // through unchanged.
    String name = System.getProperty("os.name");
    if (name.compareTo("Solaris") == 0)
        name = "SunOS";
    return name;
    }

    /** Returns the os.arch property.  Always has "x86" mapped to "i386".
     * <p>Architecture names other than "x86" should always be checked with isArchitecture.
     */
    public static String getOSArchitectureName()
    {
    // Example: a JVM reporting "x86" yields "i386", while a value such as "sparc" comes back
    // unchanged.
    String name = System.getProperty("os.arch");
    if (name.compareTo("x86") == 0)
        name = "i386";
    return name;
    }

    // hostName

    /** Returns hostName as a String.  Safe for null. */
    public String getName() { return hostName; }

    /** Returns true if hostName.equals(hostName). */
    public boolean isName(String hostName) { return this.hostName.compareTo(hostName) == 0; }

    /** Assigns a String to this.  hostName is not explicitly validated. */
    public void setName(String hostName) { this.hostName = hostName; }


    // address

    /** Returns hostAddress as a String.  Safe for null. */
    public String getAddress() { return hostAddress; }

    /** Returns true if hostAddress.equals(hostAddress). */
    public boolean isAddress(String hostAddress) { return this.hostAddress.compareTo(hostAddress) == 0; }

    /** Assigns a String to this.  hostAddress is not explicitly validated. */
    public void setAddress(String hostAddress) { this.hostAddress = hostAddress; }


    // OperatingSystem

    /** Returns operatingSystem as a String. */
    public String getOperatingSystem() { return operatingSystem; }

    /** Returns true if operatingSystem.equals(operatingSystem).  Safe when operatingSystem is null. */
    public boolean isOperatingSystem(String operatingSystem)
    {
        // Null-aware match: both null counts as equal, a null field against a non-null argument
        // does not, and otherwise compareTo gives an exact, case-sensitive comparison.
        boolean isCorrectOS;

        if (this.operatingSystem == null)
        {
            if (operatingSystem == null)
            {
                isCorrectOS = true;
        }
            else
            {
                isCorrectOS = false;
        }
        }
        else
        {
            isCorrectOS = (this.operatingSystem.compareTo(operatingSystem) == 0);
        }

        return isCorrectOS;
    }

    /** Assigns a String to this.  operatingSystem is not explicitly validated. */
    public void setOperatingSystem(String operatingSystem) { this.operatingSystem = operatingSystem; }


    // OSRelease

    /** Returns OSRelease as a String. */
    public String getOSRelease() { return osRelease; }

    /** Returns true if OSRelease.equals(OSRelease).  Safe when OSRelease is null. */
    public boolean isOSRelease(String OSRelease)
    {
        // Same null rule as isOperatingSystem, applied to the OS release.
        boolean isCorrectOSRelease;

        if (this.osRelease == null)
        {
            if (OSRelease == null)
            {
                isCorrectOSRelease = true;
        }
            else
            {
                isCorrectOSRelease = false;
        }
        }
        else
        {
            isCorrectOSRelease = (this.osRelease.compareTo(OSRelease) == 0);
        }

        return isCorrectOSRelease;
    }

    /** Assigns a String to this.  OSRelease is not explicitly validated. */
    public void setOSRelease(String OSRelease) { this.osRelease = OSRelease; }

    // Platform

    /** Returns platform as a String. */
    public String getPlatform() { return platform; }

    /** Returns true if platform.equals(platform).  Safe when platform is null. */
    public boolean isPlatform(String platform)
    {
        // Same null rule as isOperatingSystem, applied to the platform.
        boolean isCorrectPlatform;

        if (this.platform == null)
        {
            if (platform == null)
            {
                isCorrectPlatform = true;
        }
            else
            {
                isCorrectPlatform = false;
        }
        }
        else
        {
            isCorrectPlatform = (this.platform.compareTo(platform) == 0);
        }

        return isCorrectPlatform;
    }

    // host_name

    /** Returns host_name as a String.  Safe for null. */
    public String getHostName() { return hostName; }

    /** Returns true if host_name.equals(host_name).  Safe when host_name is null. */
    public boolean isHostName(String host_name)
    {
        // Same null rule as isOperatingSystem, applied to the host name that getName and
        // getHostName both return.
        boolean isCorrectHostName;

        if (this.hostName == null)
        {
            if (host_name == null)
            {
                isCorrectHostName = true;
        }
            else
            {
                isCorrectHostName = false;
        }
        }
        else
        {
            isCorrectHostName = (this.hostName.compareTo(host_name) == 0);
        }

        return isCorrectHostName;
    }

    /** Assigns a String to this.  host_name is not explicitly validated. */
    public void setHostName(String host_name) { this.hostName = host_name; }

    // Boot Firmware
    public void setBootFirmware(String major) throws InvalidVersionException
    {
    // The Version constructor parses the string and throws InvalidVersionException if it rejects
    // it; in that case bootFirmware keeps its previous value.
    bootFirmware = new Version(major);
    }

    public void setMemorySize(String size)
    {
    // Stores a copy of the string and then parses it as a decimal int, e.g. "512" gives memorySize
    // 512; a non-numeric string makes parseInt throw NumberFormatException out of this method.
    memorySizeString = new String(size);
    memorySize = Integer.parseInt(size);
    }

    //
    // Convenience record methods -- Slightly more complex mutator/accessors.
    //

    // platform

    /** Assigns a String to this.  platform is not explicitly validated. */
    public void setPlatform(String platform) { this.platform = platform; }

    /**
     * Architecture is filled only through setArchitecture, since no constructor sets it;
     * isArchitecture applies the same null rule as isOperatingSystem.
     */
    public String getArchitecture() { return architecture; }
    public boolean isArchitecture(String architecture)
    {
        boolean isCorrectArchitecture;

        if (this.architecture == null)
        {
            if (architecture == null)
            {
                isCorrectArchitecture = true;
        }
            else
            {
                isCorrectArchitecture = false;
        }
        }
        else
        {
            isCorrectArchitecture = (this.architecture.compareTo(architecture) == 0);
        }

        return isCorrectArchitecture;
    }
    public void setArchitecture(String architecture) { this.architecture = architecture;}

    public Version getBootFirmware() { return bootFirmware; }
    public int getMemorySizeMegabytes() { return memorySize; }

    // Drivers are kept in a Vector without duplicates.
    public Enumeration getDrivers() { return driverDatabase.elements(); }
    /**
     * Adds each String element through addDriver. A null list is ignored and null elements are
     * skipped; a non-String element throws ClassCastException, which ends the loop with a level-4
     * log entry, so later elements are not added.
     */
    public void addDrivers(Enumeration list)
    {
    if (list != null) {
        try {
        while (list.hasMoreElements()) {
            String elt = (String)list.nextElement();
            if (elt != null) {
            addDriver(elt);
            }
        }

        } catch (Exception e) {
        log.println(this, 4, new StringBuffer().append("Host.addDrivers(Enumeration list): ")
                    .append(e.getMessage()).toString());
        }
    }
    }

    public synchronized void addDriver(String driver)
    {
    // contains uses equals, so adding "abc" twice leaves one entry; because the method is
    // synchronized, the check and the add act as one step against other synchronized calls on this
    // host.
    if (!driverDatabase.contains(driver)) {
        driverDatabase.addElement(driver);
    }
    }

    public void initDrivers()
    {
    // Replaces the Vector, so calling it again drops every driver already recorded.
    driverDatabase = new Vector();
    }

    public boolean hasDriver(String driver)
    {
    return driverDatabase.contains(driver);
    }


    // associates
    public boolean hasAssociates()
    {
    // Reads the totalAssociates counter rather than asking the database for its size.
    if (getAssociateCount() == 0) {
        return false;
    } else return true;
    }

    // associates
    public int getAssociateCount()
    {
    return totalAssociates;
    }

    /** Returns an enumerated list of Hosts acting as associates. */
    public Enumeration getAssociates() { return associateDatabase.elements(); }
    /**
     * Casts each element to Host and passes it to addAssociate. An IllegalAccessException for a
     * host without an address or type, or a ClassCastException, ends the loop with a level-4 log
     * entry, so later elements are not added.
     */
    public void addAssociates(Enumeration list)
    {
    if (list != null) {
        try {
        while (list.hasMoreElements()) {
            Host elt = (Host)list.nextElement();
            if (elt != null) {
            addAssociate(elt);
            }
        }

        } catch (Exception e) {
        log.println(this, 4, new StringBuffer().append("Host.addAssociates(Enumeration list): ")
                    .append(e.getMessage()).toString());
        }
    }
    }

    /** Marks the host as an associate and adds it to the list of associates. */
    public synchronized void addAssociate(Host newHost) throws IllegalAccessException
    {
    // A null database, left by a failed initAssociates, or a null host is ignored without error.
    if ((associateDatabase == null) ||
        (newHost == null)) {
        return;
    }
    // Address and type are the two database keys, so both must be present before the host can be
    // inserted.
    if ((newHost.getAddress() == null) ||
        (newHost.getType() == null)) {
        throw new IllegalAccessException("Associate has a null key and may not be inserted.");
    }
    // The host is marked before addObject, so a host rejected as a duplicate still ends up marked
    // and with its session properties created; the counter rises only after addObject succeeds.
    try {
        // Mark the new associate as such.
        newHost.markAsAssociate(true);
        associateDatabase.addObject(newHost);
        totalAssociates++;
    } catch (DuplicateEntryException e) {
        // This entry already exists;  Don't modify the database.
    }
    }

    /** Initialize the associate storage. */
    public void initAssociates()
    {
    // This line works if we have a separate accessor for each type
    String keys[] = {"getAddress()", "getType()"};

    // The keys name Host accessors. getType() may repeat across associates, but getAddress() is
    // not opened to duplicates, so a second host with an existing address is rejected with
    // DuplicateEntryException. On failure associateDatabase stays null, and the stack trace and a
    // message go to the standard streams.
    try {

        associateDatabase = new MemoryAdapter(Class.forName("com.sun.patchpro.host.Host"),
                            keys);
        associateDatabase.allowDuplicates("getType()", true);
    } catch (Exception e) {
        e.printStackTrace();
        System.out.println("Couldn't create associates database.");
    }

    }

    public boolean hasAssociateByAddress(String networkAddress)
    {
        // Searches only the associates; unlike getAssociateByAddress it does not match this host's
        // own address. Any lookup failure, including an unknown key name, counts as not found.
        if (associateDatabase != null &&
            networkAddress != null)
        {
            try
            {
                associateDatabase.findObject("getAddress()", networkAddress);
            }
            catch (NoSuchObjectException e)
            {
                return false;
            }
            catch (NoSuchFieldException e)
            {
                return false;
            }

            return true;  // the item was found in the database!
        }
        return false;
    }

    public boolean hasAssociateByType(String hostType)
    {
        boolean result;
        // This host counts as a match for its own type before the associates are searched.
        if (hostType != null && this.hostType != null && isType(hostType))
        {
            result = true;
        }

        else if (associateDatabase != null &&
            hostType != null)
        {
            try
            {
                associateDatabase.findObject("getType()", hostType);
                result = true;
            }
            catch (NoSuchObjectException e)
            {
                result = false;
            }
            catch (NoSuchFieldException e)
            {
                result = false;
            }
        }
        else
    {
            result = false;
    }
        return result;
    }

    public Host getAssociateByAddress(String networkAddress) throws NoSuchAssociateException
    {
    Object result;
    // This host's own address is checked first, so asking for it returns this without searching
    // the associates.
    if (networkAddress != null && hostAddress != null && isAddress(networkAddress))
    {
        result = this;
    }

    else if ((associateDatabase == null) || (networkAddress == null)) {
        // A missing database or a null address raises the unchecked PatchProRuntimeException,
        // while a plain miss raises the checked NoSuchAssociateException; a key-name failure is
        // also wrapped in the runtime exception.
        throw new PatchProRuntimeException(
                                           "getAssociate: bad arguments."
                                           );
    }

    else
    {
        try
        {
            result = associateDatabase.findObject("getAddress()", networkAddress.toString());
        }
        catch (NoSuchObjectException e)
        {
        throw new NoSuchAssociateException(networkAddress);
        }
        catch (NoSuchFieldException e)
        {
        throw new PatchProRuntimeException(e);
        }
    }
    return (Host)result;
    }

    /** Returns an enumerated list of associates with the matching type provided, including this
     *  host if it is of that type.
     */
    public Enumeration getAssociatesByType(String hostType) throws NoSuchObjectException,NoSuchFieldException
    {
        Vector list = new Vector();
        Object result = null;

        // findList yields Integer row indexes for every associate of that type, and getObject
        // turns each index back into a Host. The query runs before the self-check, so its
        // exceptions propagate even when this host matches. The result lists this host first, if
        // its type matches, then the associates in index order.
        Enumeration matches = associateDatabase.findList("getType()", hostType);
        if (isType(hostType))
            list.add(this);

        while (matches.hasMoreElements())
        {
            result = associateDatabase.getObject(((Integer)(matches.nextElement())).intValue());
            list.add(result);
        }

        return list.elements();
    }


    // hardware components

    public Enumeration getHardwareComponents() {
    return hardwareDatabase.elements();
    }
    /**
     * Same pattern as addDrivers: null elements are skipped, and the first element of the wrong
     * class ends the loop with a level-4 log entry.
     */
    public void addHardwareComponents(Enumeration list)
    {
    if (list != null) {
        try {
        while (list.hasMoreElements()) {
            HardwareComponent elt = (HardwareComponent)list.nextElement();
            if (elt != null) {
            addHardwareComponent(elt);
            }
        }

        } catch (Exception e) {
        log.println(this, 4, new StringBuffer().append("Host.addHardwareComponents(Enumeration list): ")
                    .append(e.getMessage()).toString());
        }
    }
    }

    public synchronized void addHardwareComponent(HardwareComponent hardwareComponent)
    {
    // Duplicate entries and IllegalAccessException are both dropped without notice, so a rejected
    // component leaves no trace.
    try {
        hardwareDatabase.addObject(hardwareComponent);
    } catch (DuplicateEntryException e) {
        // This entry already exists;  Don't modify the database.
    } catch (IllegalAccessException e) {
    }
    }

    /** Initialize the hardware component storage. */
    public void initHardwareComponents()
    {
    // This line works if we have a separate accessor for each type
    String keys[] = {"getProduct()", "getFullName()"};

    // Both keys allow duplicates, so several components may share a product or even a full name,
    // and a lookup by either key returns a single match.
    try {

        hardwareDatabase = new MemoryAdapter(Class.forName("com.sun.patchpro.host.HardwareComponent"),
                             keys);
        hardwareDatabase.allowDuplicates("getProduct()", true);
        hardwareDatabase.allowDuplicates("getFullName()", true);
    } catch (Exception e) {
        e.printStackTrace();
        System.out.println("Couldn't create hardware component database.");
    }

    }

    public boolean hasExactHardwareComponent(String product, String revision)
    {
        if (hardwareDatabase != null &&
            product != null &&
            revision != null)
        {
            try
            {
                // The key is built as the product, a tilde and the revision, e.g. "abc" and "2"
                // give "abc~2", so it matches only components whose getFullName() returns exactly
                // that string.
                hardwareDatabase.findObject("getFullName()", product + "~" + revision);
            }
            catch (NoSuchObjectException e)
            {
                return false;
            }
            catch (NoSuchFieldException e)
            {
                return false;
            }

            return true;  // the item was found in the database!
        }
        return false;
    }

    public String getHardwareComponentRev(String product) throws NoSuchObjectException,
                            NoSuchFieldException
    {
    // When several components share the product name, this reports the revision of the one
    // findObject returns. A miss propagates NoSuchObjectException, and a null argument or missing
    // database raises the same exception type.
    if (hardwareDatabase != null &&
        product != null)
    {
        Object hardwareComponent;

        hardwareComponent = (HardwareComponent)
        hardwareDatabase.findObject("getProduct()", product);

        return ((HardwareComponent)hardwareComponent).getRevision();
    }
    else throw new NoSuchObjectException("getHardwareComponent: bad argument");
    }

    public boolean hasHardwareComponent(String product)
    {
    // There is no null check here; any exception, including one from a missing database, counts as
    // absent.
    try
    {
        hardwareDatabase.findObject("getProduct()", product);
        return true;
    }
    catch (NoSuchObjectException e)
    {
        return false;
    }
    catch (Exception e)
    {
        return false;
    }
    }


    // realizations

    public Enumeration getAllRealizations()
    {
    // Includes entries marked as not installed; each RealizationStatus is handed to
    // RealizationEnumerator, whose elements isIdentical reads as Realization objects.
    return new RealizationEnumerator(realizationsDatabase.elements());
    }

    public Enumeration getRealizations()
    {
    // Only statuses whose isInstalled flag is true are passed to RealizationEnumerator, kept in
    // database order.
    Vector filteredRealizations = new Vector();
    Enumeration list = realizationsDatabase.elements();
    while (list.hasMoreElements()) {
        RealizationStatus status = (RealizationStatus)list.nextElement();
        if (status.isInstalled) {
        filteredRealizations.addElement(status);
        }
    }
    return new RealizationEnumerator(filteredRealizations.elements());
    }

    /**
     * Same pattern as addDrivers, routed through addRealization so each entry is recorded as
     * installed.
     */
    public void addRealizations(Enumeration list)
    {
    if (list != null) {
        try {
        while (list.hasMoreElements()) {
            Realization elt = (Realization)list.nextElement();
            if (elt != null) {
            addRealization(elt);
            }
        }

        } catch (Exception e) {
        log.println(this, 4, new StringBuffer().append("Host.addRealizations(Enumeration list): ")
                    .append(e.getMessage()).toString());
        }
    }
    }

    public void addRealization(Realization realization)
    {
    // Shorthand that records the realization as installed.
    addRealization(realization, true);
    }

    /** Add a realization to the list of realizations.
     *  If the realization already exists,
     *  then mark it as installed or uninstalled.
     */
    public synchronized void addRealization(Realization realization, boolean isRealized)
    {
        // Built up front but stored only when the realization string is not already known.
        RealizationStatus newRealizationStatus = new RealizationStatus(realization, isRealized);
        try
        {
            // An existing entry with the same realization string just has its flag switched. Only
            // a NoSuchRealizationException, meaning no such entry exists, leads to inserting a new
            // status. If modifyRealization hits a key-name failure it logs and returns normally,
            // so nothing is inserted.
            modifyRealization(realization, isRealized);
        }
        catch (NoSuchRealizationException e)
        {
            try
            {
                realizationsDatabase.addObject(newRealizationStatus);
            }
            catch (DuplicateEntryException e1)
            {
                // This entry already exists;  Don't modify the database.
            }
            catch (IllegalAccessException e1)
            {
                // We could print out an error message, but what will it do?
            }
        catch (Exception e1)
        {
            // Any other insertion failure is logged at level 3, and the realization stays
            // unrecorded.
            log.println(this, 3, new StringBuffer()
                        .append("Host.addRealization()")
                        .append("Unexpected Exception - ")
                        .append(e1.getMessage()).append(".").toString());
        }
        }
    }

    /**
     * Unlike addRealization, an unknown realization raises NoSuchRealizationException instead of
     * being inserted.
     */
    public void verifyRealization(Realization realization) throws NoSuchRealizationException
    {
    modifyRealization(realization, true);
    }

    public void verifyRealization(Realization realization, boolean isRealized) throws NoSuchRealizationException
    {
    modifyRealization(realization, isRealized);
    }

    /** Initialize the realization storage. */
    public void initRealizations()
    {
    // This line works if we have a separate accessor for each type.
    String keys[] = {"realization.getBasename()", "realization.getRealizationString()"};

    try {

        // Statuses are keyed through their realization field. The basename may repeat, so several
        // versions of one product can coexist, while the full realization string identifies a
        // single entry. A failure leaves the database null and is reported only on standard
        // output.
        realizationsDatabase = new MemoryAdapter(Class.forName("com.sun.patchpro.host.RealizationStatus"),
                         keys);
        realizationsDatabase.allowDuplicates("realization.getBasename()", true);
    } catch (Exception e) {
        System.out.println("Couldn't create Realization database.");
    }

    }

    public boolean hasExactRealization(Realization realization) throws UnknownRealizationException
    {
    String realizationString;
    RealizationStatus realizationStatus;

    // Both null cases raise UnknownRealizationException, the same signal as a realization that was
    // never recorded.
    if (realization == null) throw new UnknownRealizationException(
        "Host.hasExactRealization(): The null realization is meaningless."
        );
    else if (realizationsDatabase == null) throw new UnknownRealizationException(
        "Host.hasExactRealization(): No realizations are present."
        );
    realizationString = realization.getRealizationString();

    try
    {
        // Any lookup failure means the realization was never recorded and is reported by
        // exception. A recorded entry returns its flag, so a known but uninstalled realization
        // gives false rather than an exception.
        realizationStatus = (RealizationStatus) realizationsDatabase.findObject("realization.getRealizationString()", realizationString);
    }
    catch (Exception e)
    {
        throw new UnknownRealizationException(
        "Host.hasExactRealization(): The realization provided has" +
        "not been tested."
        );
    }

    return realizationStatus.isInstalled;
    }

    public boolean hasRealization(Realization realization) throws UnknownRealizationException
    {
    // This means that if we have any version of the realization,
    // of equal or higher version than what we're testing, that
    // we're good.  Check if the exact one is available; if it is, but
    // is marked as false, continue checking.  If not, check how many
    // there are.
        boolean result = false;

        if (realization == null)
            throw new UnknownRealizationException("Host.hasExactRealization(): The null realization is meaningless.");
        else if (realizationsDatabase == null)
            throw new UnknownRealizationException("Host.hasExactRealization(): No realizations are present.");

        try
        {
            // First tries the exact realization string; a true flag ends the search.
            result = hasExactRealization(realization);

            if (!result)
            {
                try
                {
                    // When the exact entry is known but not installed, any installed entry with
                    // the same basename and an equal or higher version, by Version compareTo,
                    // satisfies the request.
                    Enumeration realizationStatuses = getRealizationStatusByName(realization.getBasename());
                    RealizationStatus tempStatus;
                    boolean keepSearching = true;

                    while (realizationStatuses.hasMoreElements() && keepSearching)
                    {
                        tempStatus = (RealizationStatus)realizationStatuses.nextElement();
                        if (tempStatus.isInstalled && (tempStatus.realization.getVersion().compareTo(realization.getVersion()) >= 0))
                            keepSearching = false;
                    }
                    result = !keepSearching;
                }
                catch (NoSuchObjectException e)
                {
                    // This throw sits inside the outer try, so the catch below receives it and
                    // runs the fallback search, which fails the same way and rethrows.
                    throw new UnknownRealizationException("Host.hasExactRealization(): No such Realization.");
                }
            }

            // Get the exact realization;
            // If it isn't there, get the versions
            // If it is there but the status is false,
            // don't stop, but keep searching for
            // a true status on some higher revision
            // of that realization.
        }
        catch (UnknownRealizationException e)
        {
            // Reached when the exact realization was never recorded: the highest installed version
            // with the same basename decides, and the result is true only if that version is at
            // least the requested one.
            try
        {
        RealizationStatus realizationStatus;
        Enumeration realizations = getRealizationStatusByName(realization.getBasename());


        // Having no installed entry with this basename is reported as unknown rather than as
        // false.
        if (!realizations.hasMoreElements())
        {
        throw new UnknownRealizationException(
                    "Host.hasRealization(): Realization " +
                    realization.getBasename() +
                    " is not present."
                    );
        }
        else if (realizations.hasMoreElements())
        {
            RealizationStatus highestRealization;

            // Starts from the first entry and moves only to a strictly higher installed version,
            // so on a tie the earlier entry is kept.
            highestRealization = (RealizationStatus)realizations.nextElement();

            while (realizations.hasMoreElements())
            {
            realizationStatus = (RealizationStatus)realizations.nextElement();
            if ((highestRealization.realization.getVersion().compareTo(realizationStatus.realization.getVersion()) < 0)
            && realizationStatus.isInstalled)
        {
        highestRealization = realizationStatus;
            }
            }

        // If even the highest installed version is below the requested one, result stays false.
        if (highestRealization.realization.getVersion().compareTo(realization.getVersion()) >= 0)
        {
             result = highestRealization.isInstalled;
        }
        }
    } catch (NoSuchObjectException e1)
        { throw new UnknownRealizationException("Host.hasExactRealization(): No such Realization."); }
        }
    return result;
    }

    public Realization getRealizationByName(String basename)
    {
    if (realizationsDatabase != null &&
        basename != null)
    {
        RealizationStatus realizationStatus;
        try
        {
        // Scans the installed statuses for the basename and returns the Realization with the
        // highest version; a null argument, a missing database or no installed match all give
        // null.
        Enumeration realizations = getRealizationStatusByName(basename);
        if (realizations.hasMoreElements())
        {
            RealizationStatus highestRealization;

            highestRealization = (RealizationStatus)realizations.nextElement();

            while (realizations.hasMoreElements())
            {
            realizationStatus = (RealizationStatus)realizations.nextElement();
            if ((highestRealization.realization.getVersion().compareTo(realizationStatus.realization.getVersion()) < 0)
            && realizationStatus.isInstalled)
        {
        highestRealization = realizationStatus;
            }
            }

            if (highestRealization.isInstalled)
            {
                 return highestRealization.realization;
            } else return null;
        }
        else return null;
        } catch (NoSuchObjectException e) { return null; }
        catch (Exception e)
        {
        // Any failure other than a miss is escalated to an Error rather than reported as absent.
        throw new Error(new StringBuffer().append("Critical internal error in Host:\n ").append(e.getMessage()).toString());
        }
    }
    return null;
    }

    public Enumeration getSoftwarePackages()
    {
    return softwareDatabase.elements();
    }

    /**
     * Same pattern as addDrivers, routed through addSoftwarePackage.
     */
    public void addSoftwarePackages(Enumeration list)
    {
    if (list != null) {
        try {
        while (list.hasMoreElements()) {
            SoftwarePackage elt = (SoftwarePackage)list.nextElement();
            if (elt != null) {
            addSoftwarePackage(elt);
            }
        }

        } catch (Exception e) {
        log.println(this, 4, new StringBuffer().append("Host.addSoftwarePackages(Enumeration list): ")
                    .append(e.getMessage()).toString());
        }
    }
    }

    public void addSoftwarePackage(SoftwarePackage softwarePackage)
    {
        try
        {
            // Duplicates and access errors are dropped silently, leaving the table unchanged.
            softwareDatabase.addObject(softwarePackage);
        }
        catch (DuplicateEntryException e)
        {
            // This entry already exists;  Don't modify the database.
        }
        catch (IllegalAccessException e)
        {
        }
    }

    /** Initialize the software package storage. */
    public void initSoftwarePackages()
    {
    // This line works if we have a separate accessor for each type
    String keys[] = {"getName()", "getFullName()"};

    // Both the name and the full name may repeat, so several packages can share a name, and a
    // lookup by name returns a single match.
    try {

        softwareDatabase = new MemoryAdapter(Class.forName("com.sun.patchpro.host.SoftwarePackage"),
                         keys);
        softwareDatabase.allowDuplicates("getName()", true);
        softwareDatabase.allowDuplicates("getFullName()", true);
    } catch (Exception e) {
        System.out.println("Couldn't create software database.");
    }

    }

    public boolean hasExactSoftwarePackage(SoftwarePackage softwarePackage)
    {
    if (softwareDatabase != null &&
        softwarePackage != null)
    {
        try
        {
            // Matches on full name only, so the package must be recorded with the same full-name
            // string; a null package or a missing database gives false.
            softwareDatabase.findObject("getFullName()", softwarePackage.getFullName());
            return true;
        }
        catch (NoSuchObjectException e)
        {
        return false;
        }
        catch (NoSuchFieldException e)
        {
        return false;
        }
    }
    return false;
    }

    public String getSoftwarePackageRev(String name)
    {
    if (softwareDatabase != null &&
        name != null)
    {
        Object softwarePackage;

        try
        {
        // Reports the version of the one package findObject returns for that name. A miss gives
        // null; other failures are logged at level 4 and also give null.
        softwarePackage = softwareDatabase.findObject("getName()", name);

        return ((SoftwarePackage)softwarePackage).getVersion();
    }
    catch (NoSuchObjectException e)
    {
        return (String)null;
    }
    catch (Exception e)
    {
        log.println(this, 4, new StringBuffer()
                        .append("Host.getSoftwarePackageRev(String name): ")
                        .append(e.getMessage()).toString());
    }

    }
    return (String)null;
    }

    public boolean hasSoftwarePackage(String name)
    {
    try
    {
        // Any exception, not just a miss, counts as absent.
        softwareDatabase.findObject("getName()", name);
        return true;
    }
    catch (NoSuchObjectException e)
    {
        return false;
    }
    catch (Exception e)
    {
        return false;
    }
    }

    public SoftwarePackage getSoftwarePackage(String name)
    {
    try
    {
        // Returns null both when no package has this name and when the lookup fails for any other
        // reason.
        return (SoftwarePackage)softwareDatabase.findObject("getName()", name);
    }
    catch (NoSuchObjectException e)
    {
        return null;
    }
    catch (Exception e)
    {
    }
    return null;
    }

    // Builds a PatchListImpl holding every patch in the database.
    public PatchListImpl getPatchesDtl()
    {
        // Each stored Patch is wrapped in a new IPatch before being added, in database order.
        PatchListImpl pl = new PatchListImpl();
        Enumeration e = patchDatabase.elements();
        Patch p;
        while (e.hasMoreElements())
        {
            p = (Patch) e.nextElement();
            pl.addIPatch(new IPatch(p));
        }
        return pl;
    }

    /**
     * Generate an Enumeration of PatchIDs that represent the patches that have been
     * installed on this host.
     * @return The Enumeration containing the information.
     */
    public Enumeration getAppliedPatches()
    {
    // Collects only each patch's PatchID, in database order; isIdentical uses this list to compare
    // patch sets.
    Vector v = new Vector();
    Enumeration e = patchDatabase.elements();
    Patch p;
    while (e.hasMoreElements())
    {
        p = (Patch) e.nextElement();
        v.add(p.getPatchID());
    }
    return (v.elements());
    }

    /** Same as getPatchesDtl(). */
    public PatchList getPatches() { return getPatchesDtl(); }
    /**
     * Same pattern as addDrivers: each element must be a PatchID and is added through addPatchID.
     */
    public void addPatches(Enumeration list)
    {
    if (list != null) {
        try {
        while (list.hasMoreElements()) {
            PatchID elt = (PatchID)list.nextElement();
            if (elt != null) {
            addPatchID(elt);
            }
        }

        } catch (Exception e) {
        log.println(this, 4, new StringBuffer().append("Host.addPatches(String name): ")
                    .append(e.getMessage()).toString());
        }
    }
    }

    /** Add a new PatchID to the PatchList for this Host. */
    public void addPatchID(PatchID pid)
    {
    try {
        // A bare PatchID is wrapped in a new PatchImpl before storage; a duplicate under the patch
        // ID key is ignored.
        patchDatabase.addObject(new PatchImpl(pid));
    } catch (DuplicateEntryException e) {
        // This entry already exists;  Don't modify the database.
    } catch (IllegalAccessException e) {
    }
    }

    /** Add a new Patch to the PatchList for this Host. */
    public void addPatch(Patch pid)
    {
    try {
        // Stores the Patch as given; duplicates and access errors are ignored.
        patchDatabase.addObject(pid);
    } catch (DuplicateEntryException e) {
        // This entry already exists;  Don't modify the database.
    } catch (IllegalAccessException e) {
    }
    }

    /** Initialize the patch storage. */
    public void initPatches()
    {
    // This line works if we have a separate accessor for each type
    String keys[] = {"getBasecodeKey()", "getPatchIDKey()"};

    try {

        // Patches are keyed by basecode, which may repeat so several revisions of one patch can
        // coexist, and by patch ID key, which identifies a single revision.
        patchDatabase = new MemoryAdapter(Class.forName("com.sun.patchpro.patch.Patch"),
                             keys);
        patchDatabase.allowDuplicates("getBasecodeKey()", true);
    } catch (Exception e) {
        e.printStackTrace();
        System.out.println("Couldn't create patch ID database.");
    }

    }

    /** Returns true if this Host has exactly the PatchID described. */
    public boolean hasExactPatchID(PatchID patch)
    {
    if ((patchDatabase == null) ||
        (patch == null)) {
        return false;
    }
    patch.getPatchID();
    try {
        // Compares the PatchID's getPatchID() value against each stored patch's getPatchIDKey();
        // any failure counts as absent.
        patchDatabase.findObject("getPatchIDKey()", patch.getPatchID());
        return true;
    } catch (NoSuchObjectException e) {
        return false;
    } catch (Exception e) {
        return false;
    }
    }

    /** Returns the version related to the patch basecode */
    public String getPatchRev(String basecode)
    {
    if ((patchDatabase != null) &&
        (basecode != null))
    {
        Object patch;

        try
        {
        // With several revisions under one basecode, this reports the revision of whichever single
        // patch findObject returns; getLatestPatchRev scans all of them instead.
        patch = patchDatabase.findObject("getBasecodeKey()", basecode);

        return ((Patch)patch).getPatchID().getRevision();
    }
    catch (NoSuchObjectException e)
    {
        return (String)null;
    }
    catch (Exception e)
    {
        log.println(this, 4, new StringBuffer()
                        .append("Host.getPatchRev(String name): ")
                        .append(e.getMessage()).toString());
    }
    }

    return (String)null;
    }

    /** Returns the highest revision installed for the patch basecode */
    public String getLatestPatchRev(String basecode)
    {
        if ((patchDatabase != null) && (basecode != null))
        {
            Object patchID = null;
            Object patch = null;
            int intID = 0;

        try
        {
            Enumeration patchIntegers;
            // findList gives the Integer indexes of every patch with this basecode, and each is
            // fetched with getObject.
            patchIntegers = patchDatabase.findList("getBasecodeKey()", basecode);
            String rev = null;
            PatchID id;

            while (patchIntegers.hasMoreElements())
            {
                intID = ((Integer)patchIntegers.nextElement()).intValue();
                patch = patchDatabase.getObject(intID);
                id = ((Patch)patch).getPatchID();
                // Revisions are compared as Strings with compareTo, so the largest in character
                // order wins, e.g. "03", "05" and "04" give "05"; an empty match list returns
                // null.
                if ((rev == null) || (rev.compareTo(id.getRevision()) < 0 ))
                    rev = id.getRevision();
            }
            return rev;
        }
        catch (NoSuchObjectException e)
        {
            return (String)null;
        }
        catch (Exception e)
        {
            log.println(this, 4, new StringBuffer()
                            .append("Host.getPatchLatestRev(String name): ")
                            .append(e.getMessage()).toString());
        }
    }
        return (String)null;
    }

    /** Returns true if the host has the patch with basecode name. */
    public boolean hasPatchID(String name)
    {
    try
    {
        // Any exception counts as absent.
        patchDatabase.findObject("getBasecodeKey()", name);
        return true;
    }
    catch (NoSuchObjectException e)
    {
        return false;
    }
    catch (Exception e)
    {
        return false;
    }
    }

    /** Returns true if the host has an exact patch or a later revision of the patch. */
    public boolean hasPatch(PatchID patch) throws NoSuchPatchException
    {
    boolean result = false;
    // Requires a non-null PatchID whose revision parses as a decimal int; otherwise it throws
    // NoSuchPatchException and logs the same message at level 4.
    String basecode = patch.getBasecode();
        String rev1 = patch.getRevision();
        int patchRev1, patchRev2;
        String rev2;
    try
        {
        patchRev1 = new Integer(rev1).intValue();
    }
        catch (NumberFormatException e)
        {
        log.println(this, 4, new StringBuffer()
                        .append("Host.hasPatch(")
                        .append(basecode)
                        .append("-")
                        .append(rev1)
                        .append("): ")
                        .append("could not convert ")
                        .append("the provided patch ")
                        .append("version to an int.")
                        .toString());
        throw new NoSuchPatchException(
                           new StringBuffer()
                           .append("Host.hasPatch(")
                           .append(basecode)
                           .append("-")
                           .append(rev1)
                           .append("): ")
                           .append("could not convert ")
                           .append("the provided patch version to an int.")
                           .toString()
                           );
    }

        // A null latest revision means no patch with this basecode is installed, so the result
        // stays false.
        if ((rev2 = getLatestPatchRev(basecode)) != null)
        {
            try
        {
        patchRev2 = new Integer(rev2).intValue();
        } catch (NumberFormatException e)
        {
        log.println(this, 4, new StringBuffer()
                        .append("Host.hasPatch(")
                        .append(basecode)
                        .append("-")
                        .append(rev1)
                        .append("): ")
                        .append("could not convert the installed patch ")
                        .append("version, ")
                        .append(rev2)
                        .append(", to an int.")
                        .toString());
        throw new NoSuchPatchException(
                       new StringBuffer()
                       .append("Host.hasPatch(")
                       .append(basecode)
                       .append("-")
                       .append(rev1)
                       .append("): ")
                       .append("could not convert ")
                       .append("the installed patch version, ")
                       .append(rev2)
                       .append(", to an int.")
                       .toString());
        }

        // Numeric comparison: requesting revision "05" when "07" is the latest installed gives 7
        // >= 5, true, so an equal or higher installed revision satisfies the request.
        if (patchRev2 >= patchRev1)
            result = true;
    }

    return result;
    }

    // non-public record methods

    /// Returns only those RealizationStatus entries with the given basename
    /// that are currently installed.  Throws a NoSuchObjectException for a
    /// null basename or when the database lookup fails.
    private Enumeration getRealizationStatusByName(String basename) throws NoSuchObjectException
    {
        if (basename == null) {
            throw new NoSuchObjectException(
                    "Host.hasExactRealization(): The null realization is meaningless."
                    );
        }

        Object result;
        try {
            // findList returns row indexes, which the loop below maps back to statuses; an unknown
            // key name is logged at level 3 and surfaced as NoSuchObjectException.
            result = realizationsDatabase.findList("realization.getBasename()", basename);
        } catch (NoSuchFieldException e) {
            log.println(this, 3, new StringBuffer()
                        .append("Host.getRealizationStatusByName(")
                        .append(basename)
                        .append("): ")
                        .append("Nonexistent database field.")
                        .toString());
            throw new NoSuchObjectException(
                    "Host.hasExactRealization(): The null realization is meaningless."
                    );
        }

        Vector realizationsList = new Vector();
        Enumeration resultList = (Enumeration) result;
        while (resultList.hasMoreElements()) {
            try {
                RealizationStatus rs = (RealizationStatus) realizationsDatabase.getObject(((Integer)resultList.nextElement()).intValue());
                // Uninstalled statuses are dropped here, so every caller of this helper sees
                // installed entries only.
                if (rs.isInstalled) {
                    realizationsList.addElement(rs);
                }
            } catch (NoSuchObjectException e) {
                throw new NoSuchObjectException(e.getMessage());
            }
        }

        return realizationsList.elements();
    }

    /// Switch realization status based on the realizationString.
    private void modifyRealization(Realization realization, boolean isRealized) throws NoSuchRealizationException
    {
    try {
        // Finds the status by its exact realization string and sets its isInstalled flag. A miss
        // becomes NoSuchRealizationException, which addRealization relies on to decide whether to
        // insert.
        RealizationStatus rs = (RealizationStatus) realizationsDatabase.findObject("realization.getRealizationString()", realization.getRealizationString());
        rs.isInstalled = isRealized;
    } catch (NoSuchObjectException e) {
            throw new NoSuchRealizationException(
                           new StringBuffer()
                           .append("The realization ")
                           .append(realization.getRealizationString())
                           .append(" is not known to this host.")
                           .toString()
                           );
    } catch (NoSuchFieldException e) {
        // An unknown key name is logged at level 3 and swallowed, so the caller sees a normal
        // return.
        log.println(this, 3, new StringBuffer()
                        .append("Host.modifyRealization(")
                        .append(realization.getRealizationString())
                        .append("): ")
                        .append("could not modify database.")
                        .toString());
    }
    }

    //
    // miscellaneous methods
    //

    // Compare the system needs of our host with the needs of another.
    public boolean isIdentical(Host that)
    {
    // Starts as true and is cleared by the first mismatch in any category; later checks still run
    // but never set it back.
    boolean result = true;
    // compare the operating system, release, architecture and platform
    // of the other host to those of this one
    if (!that.isOperatingSystem(this.operatingSystem)
        || !that.isOSRelease(this.osRelease)
        || !that.isArchitecture(this.architecture)
        || !that.isPlatform(this.platform)) result = false;

    // get each realization one by one.
    Enumeration realizations;

    // Every realization recorded on that host, installed or not, must be recorded as installed
    // here. The check is one-way, so extra entries on this host do not matter.
    realizations = that.getAllRealizations();

    while (realizations.hasMoreElements())
    {
        try
        {
        Realization realization;

        realization = (Realization)realizations.nextElement();
        // A hit moves on to the next element; a miss or an unknown realization clears result, and
        // the break leaves the loop.
        if (this.hasExactRealization(realization)) {
            continue;
        }
        result = false;
        }
        catch (UnknownRealizationException e)
        {
        result = false;
        }
        break;
    }

    // get each software package one by one.
    Enumeration softwarePackages;
    // Each package of that host must match a package here by full name.
    softwarePackages = that.getSoftwarePackages();
    while (softwarePackages.hasMoreElements())
    {
        SoftwarePackage softwarePackage;

        softwarePackage = (SoftwarePackage)softwarePackages.nextElement();
        if (!this.hasExactSoftwarePackage(softwarePackage)) {
            result = false;
            break;
        }
    }

    // get each patch one by one.
    Enumeration appliedPatches;
    // Each applied PatchID of that host must exist here under the same patch ID key.
    appliedPatches = that.getAppliedPatches();
    while (appliedPatches.hasMoreElements())
    {
        PatchID patchID;

        patchID = (PatchID)appliedPatches.nextElement();
        if (!this.hasExactPatchID(patchID)) {
            result = false;
            break;
        }
    }

    // check for associates and their counts.
    Enumeration associates;
    int associateCount;
        int thatAssociateCount;

    // Associates are compared only by type, as multisets: the counts must match, and each type
    // here must use up a distinct equal type on the other host.
    associates = that.getAssociates();
    associateCount = 0;
        thatAssociateCount = 0;
        Vector list = new Vector();
        Vector theirList = new Vector();
        boolean found = false;

    // collect the associate types of the other host
    while (associates.hasMoreElements())
    {
            Host hostPointer;

        hostPointer = (Host)associates.nextElement();
            theirList.add(hostPointer.getType());
        thatAssociateCount++;
    }

    // collect the associate types of this host
    associates = this.getAssociates();
    while (associates.hasMoreElements())
    {
            Host hostPointer;

        hostPointer = (Host)associates.nextElement();
            list.add(hostPointer.getType());
        associateCount++;
    }

    // Example: this host's types A, A, B against the other host's A, B, B. Both counts are 3; the
    // first A uses up their A, the second A finds no match, so result becomes false.
    if (associateCount != thatAssociateCount) result = false;
    else {
        for (int i = 0; i < associateCount; i++)
        {
            String hostTypePointer = (String) list.elementAt(i);
            found = false;
            for (int j = 0; j < thatAssociateCount; j++)
            {
                if (hostTypePointer.compareTo((String)theirList.elementAt(j)) == 0)
                {
                    // consume one matching entry only
                    theirList.setElementAt("", j);
                    found = true;
                    break;
                }
            }

            if (found == false) // we didn't find the hosttype in theirList
            {
                result = false;
                break;
            }
        }
    }
    return result;
    }

    public SessionData getSessionData()
    {
    return sessionData;
    }


    ////////////////////////////////////////////////////////////////////////////
    //
    //      Various Host serialization methods
    //
    ////////////////////////////////////////////////////////////////////////////


    /**
     * Private method to get a PatchList for a host object for the given patchlistset type
     * @param host The host from which to get the appropriate patchlist
     * @param patchListType The type of patchlist to be returned
     * @return The patchlist
     */
    private PatchList getAppropriatePatchList(ReadOnlyHost host, int patchListType)
    {
    // Reads the patch list from the given host's own session data, so each associate contributes
    // its own list.
    return host.getSessionData().getPatchList(patchListType);
    }


    /**
     * Returns a XML version of the patch list set, for patch list type 1
     * @param indentLevel The number of columns to indent
     * @return The XML string representing the patch list set for this host
     */
    public String getXMLPatchListSet(int indentLevel)
    {
    // Patch list type 1 is the default; an IndexOutOfBoundsException during generation gives an
    // empty string instead.
    String xmlstring = "";
    try {
        xmlstring = this.getXMLPatchListSet(1, indentLevel);
    } catch (IndexOutOfBoundsException e) {
    }
    return xmlstring;
    }


    /**
     * Prints an XML version of the patch list set, for patch list type 1
     * @param indentLevel The number of columns to indent
     */
    public void printXMLPatchListSet(int indentLevel)
    {
    printXMLPatchListSet(1, indentLevel);
    }


    /**
     * Prints an XML version of the patch list set, for patch list type 1
     * @param indentLevel The number of columns to indent
     * @param out The PrintWriter to which to write the output
     */
    public void printXMLPatchListSet(int indentLevel, PrintWriter out)
    {
    printXMLPatchListSet(1, indentLevel, out);
    }


    /**
     * Returns an XML version of the requested patch list set
     * @param patchListType The type of patch list to be output
     * @param indentLevel The number of columns to indent
     * @return The XML patchlist set as a string
     */
    public String getXMLPatchListSet(int patchListType, int indentLevel)
    {
    String indent = XMLFormatUtilities.indent(indentLevel);
    String xmlstring = null;
    StringBuffer buf = new StringBuffer();
    PatchList patchList;
    String hostName;
    String hostAddress;

    /*
     * Host specific stuff
     **/
    hostName = getType();
    // Together with getType() above, this labels the summary: the host type is passed where the
    // host name goes, paired with the address.
    hostAddress = getAddress();

    /*
     * Here comes the header
     **/
    buf.append(indent+"<?xml version=\"1.0\"?>");
        // The header is the XML declaration, a DOCTYPE pointing at a relative DTD path, and the
        // opening patchlistset element, each prefixed with the indent.
        buf.append(indent+"<!DOCTYPE patchlistset SYSTEM \"../lib/hostspatchlist.dtd\">\n");
    buf.append(indent+"<patchlistset>\n");

    /*
     * Host specific stuff
     **/
    patchList  = getAppropriatePatchList(this, patchListType);
    // A host whose session data has no list of this type is left out rather than written as empty.
    if (patchList != null)
    {
        buf.append(patchList.toSummaryXML(indentLevel+1, hostName, hostAddress));
    }

    // Associates follow this host in database order, each summarised one indent level deeper with
    // its own type and address.
    for (Enumeration e = this.getAssociates() ; e.hasMoreElements() ;)
    {
        Host host_ptr;
    hostName = null;
    hostAddress = null;

        host_ptr = (Host)e.nextElement();
        hostName  = host_ptr.getType();
        hostAddress = host_ptr.getAddress();

        patchList  = getAppropriatePatchList(host_ptr, patchListType);
        if (patchList != null)
        {
            buf.append(patchList.toSummaryXML(indentLevel+1, hostName, hostAddress));
        }
    }

    buf.append(indent+"</patchlistset>\n");
    xmlstring = buf.toString();


    return xmlstring;
    }


    /**
     * Prints an XML version of the requested patch list set
     * @param patchListType The specific patch list that the user is interested in downloading
     * @param indentLevel   The degree to which subsequent levels should be indented
     */
    public void printXMLPatchListSet(int patchListType, int indentLevel)
    {
    String xmlstring = this.getXMLPatchListSet(patchListType, indentLevel);
    // Writes to standard output with a trailing line break; the PrintWriter variant prints without
    // one and leaves flushing to the caller.
    System.out.println(xmlstring);
    }


    /**
     * Prints an XML version of the requested patch list set
     * @param patchListType The specific patch list that the user is interested in downloading
     * @param indentLevel   The degree to which subsequent levels should be indented
     * @param out           The writer to which the output should be printed
     */
    public void printXMLPatchListSet(int patchListType, int indentLevel, PrintWriter out)
    {
    String xmlstring = this.getXMLPatchListSet(patchListType, indentLevel);
    out.print(xmlstring);
    }


    public void setPrimaryHost(Host primary) {
    // Stores the given host reference as is; it is not marked or added as an associate here.
    primaryHost = primary;
    }

    public Host getPrimaryHost() {
    return primaryHost;
    }
}
