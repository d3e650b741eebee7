/*
 * Fetches system information from a CIM server through a WBEM client and writes changes back to
 * it, mapping CIM errors to SysInfoException message keys. init stores the client and builds
 * reusable class object paths, so it must run before any other call. getSystemInfo fills one
 * SysInfoData by calling a populate method per area, each of which enumerates instances of one CIM
 * class, requesting only the properties in a matching name array. setDateTime and setTimeZone
 * write the operating system's LocalDateTime and the system time zone's Setting reference. Every
 * call shares the one cimClient and the object paths built by init.
 */
package com.sun.admin.sysinfo.client;

import com.sun.admin.sysinfo.common.NetworkInterfaceData;
import com.sun.admin.sysinfo.common.ProcessorData;
import com.sun.admin.sysinfo.common.SysInfoData;
import com.sun.admin.sysinfo.common.SysInfoException;
import com.sun.admin.sysinfo.common.TimeZoneData;
import com.sun.management.viper.VPermission;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMSecurityException;

/**
 * <p>System Info specific WbemServiceObject.</p>
 */

public class WbemServiceWrapper extends ServiceWrapper {

    /**
     * Miscellaneous constants.
     */
    private static final String CIM_ACCESS_DENIED = "CIM_ERR_ACCESS_DENIED";
    /**
     * CIMException ID for a server-side failure; when it matches, the first exception parameter is
     * read as the server's message text.
     */
    private static final String CIM_GEN_EXCEPTION = "GENERAL_EXCEPTION";
    /**
     * Matched as a lowercase substring of an interface's OptionsEnabled value to leave that
     * interface out of the list.
     */
    private static final String LOOPBACK = "loopback";
    private static final String SOLARIS_TZ =
            "Solaris_TimeZone";
    
    /**
     * Property lists passed as the last argument of enumerateInstances or getInstance to limit
     * which properties the server returns; a name missing here is absent from the instance, so its
     * getProperty lookup fails.
     */
    private static final String PROC_PROPS[] = 
    {
        "DeviceID",
        "Family",
        "CurrentClockSpeed",
        "LoadPercentage",
        "Status",
        "OtherFamilyDescription"
    };
    
    private static final String OS_PROPS[] = 
    {
        "CSName",
        "Name",
        "Version",
        "OtherTypeDescription",
        "LastBootUpTime",
        "LocalDateTime",
        "TotalVisibleMemorySize",
        "TotalSwapSpaceSize",
        "UsedSwapSpace"
    };
    
    private static final String CS_PROPS[] = 
    {
        "Description",
        "HostId"
    };
    
    private static final String IP_PROPS[] = 
    {
        "Address",
        "OptionsEnabled"
    };
    
    private static final String TZ_PROPS[] = 
    {
        "StandardName",
        "Caption",
        "DaylightStartYear"
    };
    
    /**
     * CIM Family code meaning "other"; only for this value is OtherFamilyDescription read into the
     * processor data.
     */
    private static final int CIM_PROCESSOR_OTHER = 1;
    
    /**
     * WBEM connection to the CIM server.
     */
    CIMClient               cimClient = null;
    
    /**
     * CIMObjectPaths for the singleton type objects
     */
    CIMObjectPath           processorObjPath = null;
    CIMObjectPath           osObjPath = null;
    CIMObjectPath           computerObjPath = null;
    CIMObjectPath           ipObjPath = null;
    CIMObjectPath           timezoneObjPath = null;
    /**
     * Path of the association class whose Setting property holds the object path of the time zone
     * currently in effect; read by populateSystemTZData and rewritten by setTimeZone.
     */
    CIMObjectPath           systemTZObjPath = null;
    
    /**
     * Are we running in a demo environment.
     */
    protected boolean isDemo() {
        // Hard-wired to false, so this wrapper always reports a live server connection rather than
        // demo data.
        return false;
    }
    
    /**
     * Are we authorized to make changes.
     */
    public boolean hasWriteAuthorization() {
        // Returns true only when the inherited permission collection implies the write permission;
        // a null collection, a failed check or any exception all yield false.
        try {
            if (permissionCollection == null) {
                return false;
            }
            
            VPermission perm = new VPermission(
                "solaris.compsys.write");
            
            if (permissionCollection.implies(perm) == true) {
                return true;
            }
        } catch (java.lang.Exception e) {
        }
        
        return false;
    }
    
    public void init(Object c, Object loginInfo) throws Exception {
        // Superclass initialisation runs first so inherited state such as the permission
        // collection is set before this class's own setup.
        super.init(c, loginInfo);
        
        // A non-CIMClient argument fails here with a ClassCastException, before any object paths
        // are built.
        cimClient = (CIMClient)c;
        
        // Paths name only a class, so each later enumeration returns all instances of that class;
        // they are built once and reused by every query.
        try {
            // We continue to reuse these objects:
            processorObjPath = new CIMObjectPath("CIM_Processor");
            osObjPath = new CIMObjectPath("CIM_OperatingSystem");
            computerObjPath = new CIMObjectPath("CIM_UnitaryComputerSystem");
            ipObjPath = new CIMObjectPath("CIM_IPProtocolEndPoint");
            timezoneObjPath = new CIMObjectPath("Solaris_TimeZone");
            systemTZObjPath = new CIMObjectPath("Solaris_SystemTimeZone");
        } catch (Exception e) {
            throw e;
        }
    }
    
    /**
     * No-op; nothing is closed or released here.
     */
    protected void terminateConnection() {
    }
    
    /**
     * <p>Gather the complete set of SystemInfo from the server.</p>
     *
     * @return SysInfoData
     */
    public SysInfoData getSystemInfo() throws SysInfoException {
        // Sections run in a fixed order, each in its own try, so a non-CIM failure in one clears
        // only that section's fields and the rest still load. A CIM failure makes mapException
        // throw, which aborts the remaining sections and returns no data; for example a security
        // error while reading processors means the OS data is never fetched.
        SysInfoData response = new SysInfoData();
        
        try {
            populateProcessorData(response);
        } catch (Exception e) {
            response.setProcessors(null);
            mapException(e);
        }
        
        try {
            populateTimeZoneData(response);
        } catch (Exception e) {
            response.setTimeZones(null);
            mapException(e);
        }
        
        try {
            populateSystemTZData(response);
        } catch (Exception e) {
            response.setCurrentTimeZone(null);
            mapException(e);
        }
        
        try {
            populateCSData(response);
        } catch (Exception e) {
            response.setModel(null);
            response.setHostID(null);
            mapException(e);
        }
        
        try {
            populateIPData(response);
        } catch (Exception e) {
            response.setNetworkInterfaces(null);
            mapException(e);
        }
        
        try {
            populateOSData(response);
        } catch (Exception e) {
            // Numeric memory fields use -1 and object fields use null to mark the OS section as
            // unavailable.
            response.setVirtMemUsed(-1);
            response.setVirtMem(-1);
            response.setPhysMem(-1);
            response.setDateTime(null);
            response.setLastBoot(null);
            response.setOS(null);
            response.setHostName(null);
            mapException(e);
        }
        
        return response;
    }
    
    /**
     * <p>Is the property in the CIMInstance.</p>
     */
    private boolean isPropertyInCIMInstance(String prop, CIMInstance ci) {
        // Linear scan with an exact, case-sensitive name match; used to test for optional
        // properties before calling getProperty on them.
        boolean found = false;
        
        Enumeration propEnum = ci.getProperties().elements();
        while (propEnum.hasMoreElements()) {
            CIMProperty tmp = (CIMProperty)propEnum.nextElement();
            if (tmp.getName().equals(prop) == true) {
                found = true;
                break;
            }
        }
        
        return found;
    }
    
    /**
     * Map WBEMExceptions to our exceptions
     */
    private void mapException(Exception e) throws SysInfoException {
        // Security exceptions are tested first: an access-denied ID maps to the get-data key and
        // any other ID to the general security key.
        if (e instanceof CIMSecurityException) {
            if (((CIMSecurityException)e).getID().equals(
                CIM_ACCESS_DENIED) == true) {
                throw new SysInfoException("EXM_SI_SVR_SEC_GETDATA");
            } else {
                throw new SysInfoException("EXM_SI_SVR_SEC_ERR");
            }
        } else if (e instanceof CIMException) {
            if (((CIMException)e).getID().equals(CIM_GEN_EXCEPTION) == true) {
                /*
                 * Extract the serverside message from the CIMException
                 * and make it part of our exception
                 */
                Object[] params = ((CIMException)e).getParams();
                // Assumes the server put its message in the first parameter; that text becomes the
                // detail of the thrown exception.
                String msg = (String)params[0];
                
                throw new SysInfoException("EXM_SI_SVR_REMOTE", msg);
            } else {
                // Any other CIM error is reported as a connection failure with the exception's
                // localized message. Exceptions that are not CIM exceptions fall through all
                // branches and return without throwing, which lets the caller carry on.
                throw new SysInfoException("CANT_CONNECT_TO_SERVER",
                    e.getLocalizedMessage());
            }
        }
    }
    
    /**
     * <p>Refresh the Time information from the server.</p>
     *
     * @param response SysInfoData to update
     */
    public void updateTimeData(SysInfoData response) throws SysInfoException {
        try {
            // Times the server round trip; the elapsed milliseconds (for example 120 if the fetch
            // took 120 ms) are passed to updateDateTime together with the freshly fetched date.
            long ctime = System.currentTimeMillis();
            populateOSData(response);
            response.updateDateTime((System.currentTimeMillis() - ctime));
        } catch (Exception e) {
            mapException(e);
        }
    }
    
    /**
     * Lookup the OS info.
     */
    private void populateOSData(SysInfoData response) throws Exception {
        // Only the first OS instance is used; an empty enumeration makes nextElement throw
        // NoSuchElementException, which mapException does not convert.
        Enumeration propEnum = cimClient.enumerateInstances(osObjPath, 
            true, false, false, false, OS_PROPS);
        CIMInstance ci = (CIMInstance)propEnum.nextElement();
        
        String msg = null;
        
        // Hostname
        try {
            // Each property is read in its own try so a missing property (null getProperty or
            // getValue) skips only that field and the remaining fields are still set.
            msg = (String)ci.getProperty("CSName").
                getValue().getValue();
            response.setHostName(msg);
        } catch (NullPointerException npe) {
            ;
        }
        
        /*
         * This message is created from the CIMProperties for the OS.
         */
        msg = null;
        try {
            // Joins name, version and description with single spaces, for example "A", "B" and "C"
            // give "A B C"; a null inner value is appended as the text "null" rather than raising
            // an exception.
            StringBuffer sb = new StringBuffer();
            sb.append(ci.getProperty("Name").
                getValue().getValue());
            sb.append(" ");
            sb.append(ci.getProperty("Version").
                getValue().getValue());
            sb.append(" ");
            sb.append(ci.getProperty("OtherTypeDescription").
                getValue().getValue());
            
            response.setOS(sb.toString());
        } catch (NullPointerException npe) {
            ;
        }
        
        // Last Boot
        msg = null;
        try {
            // CIM datetime values are converted to Calendar objects before being stored.
            Calendar cal = ((CIMDateTime)ci.getProperty("LastBootUpTime").
                getValue().getValue()).getCalendar();
            response.setLastBoot(cal);
        } catch (NullPointerException npe) {
            ;
        }
        
        // Current Date and Time
        msg = null;
        try {
            Calendar cal = ((CIMDateTime)ci.getProperty("LocalDateTime").
                getValue().getValue()).getCalendar();
            response.setDateTime(cal);
        } catch (NullPointerException npe) {
            ;
        }
        
        // Physical memory
        msg = null;
        try {
            // The unsigned 64-bit size is narrowed to int by intValue, so only values up to
            // Integer.MAX_VALUE keep their meaning.
            response.setPhysMem(((UnsignedInt64)ci.getProperty(
                "TotalVisibleMemorySize").getValue().getValue()).intValue());
        } catch (NullPointerException npe) {
            ;
        }
        
        // Virtual memory
        msg = null;
        try {
            response.setVirtMem(((UnsignedInt64)ci.getProperty(
                "TotalSwapSpaceSize").getValue().getValue()).intValue());
        } catch (NullPointerException npe) {
            ;
        }
        
        // Swap used
        msg = null;
        try {
            response.setVirtMemUsed(((UnsignedInt64)ci.getProperty(
                "UsedSwapSpace").getValue().getValue()).intValue());
        } catch (NullPointerException npe) {
            ;
        }
    }
    
    /**
     * <p>Lookup the Ethernet information.</p>
     */
    private void populateIPData(SysInfoData info) throws Exception {
        /*
         * Current names of Interfaces.
         */
        String msg = null;
        // Reset per instance by the property check inside the loop; it decides whether the
        // loopback filter applies.
        boolean hasOptions = false;
        
        Enumeration instEnum = cimClient.enumerateInstances(ipObjPath, true, 
            false, false, false, IP_PROPS);
        Vector list = new Vector();
        
        while (instEnum.hasMoreElements()) {
            CIMInstance ci = (CIMInstance)instEnum.nextElement();
            
            // Interfaces without an OptionsEnabled property cannot be recognised as loopback, so
            // they are always added when they have an address.
            hasOptions = isPropertyInCIMInstance("OptionsEnabled", ci);
            NetworkInterfaceData niData = new NetworkInterfaceData();
            
            // Get the IP Address, skipping loopback interfaces
            if (hasOptions == true) {
                try {
                    msg = (String)ci.getProperty("OptionsEnabled").
                        getValue().getValue();
                    // Case-insensitive filter: a value such as "Loopback Up" lowercases to contain
                    // "loopback" and the interface is skipped.
                    if (msg.toLowerCase().indexOf(LOOPBACK) < 0) {
                        try {
                            msg = (String)ci.getProperty("Address").
                                getValue().getValue();
                            niData.setIPAddress(msg);
                            // Add to Vector
                            list.addElement(niData);
                        } catch (NullPointerException npe) {
                                ;
                        }
                    }
                } catch (NullPointerException npe) {
                } // end of NIC parsing
            } else {
                // Instances whose Address is missing are dropped instead of being added without an
                // address.
                try {
                    msg = (String)ci.getProperty("Address").
                        getValue().getValue();
                    niData.setIPAddress(msg);
                    // Add to Vector
                    list.addElement(niData);
                } catch (NullPointerException npe) {
                    ;
                }
            }
        }
        
        // Trimmed before handing over; the list may be empty but is never null when this method
        // completes.
        list.trimToSize();
        info.setNetworkInterfaces(list);
    }
    
    /**
     * Lookup the Computer System data.
     */
    private void populateCSData(SysInfoData response) throws Exception {
        Enumeration propEnum = cimClient.enumerateInstances(computerObjPath, 
            true, false, false, false, CS_PROPS);
        // Only the first computer system instance is read; Description becomes the model string.
        CIMInstance ci = (CIMInstance)propEnum.nextElement();
        
        String msg = null;
        msg = null;
        
        try {
            msg = (String)ci.getProperty("Description").
                getValue().getValue();
            response.setModel(msg);
        } catch (NullPointerException npe) {
            ;
        }
        
        // The Host ID
        msg = null;
        // HostId is read only when the server returned it, so a server without that property
        // leaves the host ID unset.
        if (isPropertyInCIMInstance("HostId", ci)) {
            try {
                msg = (String)ci.getProperty("HostId").getValue().getValue();
                response.setHostID(msg);
            } catch (NullPointerException npe) {
                ;
            }
        }
    }
    
    /**
     * <p>Lookup the Processor information.</p>
     * <p>
     * <dl>
     * <dt>CIM_Processor properties</dt>
     * <dd>Family</dd>
     * <dd>CurrentClockSpeed</dd>
     * <dd>LoadPercentage</dd>
     * <dd>Status</dd>
     * <dd>DeviceID</dd>
     * <dd>OtherFamilyDescription</dd>
     * </dl>
     */
    private void populateProcessorData(SysInfoData info)
        throws Exception {
        
        Enumeration instEnum;
        /*
         * Properties of the processor -
         */
        String   msg = null;
        // Scratch values reused across loop iterations; each is overwritten before use in every
        // branch.
        int      uint = -1;
        UnsignedInt16 uint16 = null;
        
        instEnum = cimClient.enumerateInstances(processorObjPath, true,
            false, false, false, PROC_PROPS);
        Vector list = new Vector();
        
        while (instEnum.hasMoreElements()) {
            CIMInstance ci = (CIMInstance)instEnum.nextElement();
            // Every enumerated processor is added, even if all property reads fail, leaving that
            // entry with the data object's defaults.
            ProcessorData data = new ProcessorData();
            
            // DeviceID
            msg = null;
            try {
                msg = (String)ci.getProperty("DeviceID").
                    getValue().getValue();
                data.setDeviceID(msg);
            } catch (NullPointerException npe) {
                ;
            }
            
            // Processor family
            msg = null;
            try {
                uint16 = (UnsignedInt16)ci.getProperty("Family").
                    getValue().getValue();
                // The unsigned 16-bit family code is widened to int and stored as the processor
                // type.
                uint = uint16.intValue();
                data.setType(uint);
                // Only reached when Family was read; a missing OtherFamilyDescription throws
                // inside this same try after the type has already been set.
                if (uint == CIM_PROCESSOR_OTHER) { // 1 == CIM ProcessorOther
                    msg = (String)ci.getProperty("OtherFamilyDescription").
                        getValue().getValue();
                    data.setOtherDescr(msg);
                }
            } catch (NullPointerException npe) {
                ;
            }
            
            // Clockspeed
            msg = null;
            try {
                UnsignedInt32 uint32 = (UnsignedInt32)ci.getProperty(
                    "CurrentClockSpeed").getValue().getValue();
                // The unsigned 32-bit clock speed is narrowed by intValue, so speeds above
                // Integer.MAX_VALUE would not keep their value.
                uint = uint32.intValue();
                data.setClockSpeed(uint);
            } catch (NullPointerException npe) {
                ;
            }
            
            // Current usage
            msg = null;
            try {
                uint16 = (UnsignedInt16)ci.getProperty("LoadPercentage").
                    getValue().getValue();
                // LoadPercentage is stored as the usage value as delivered by the server.
                uint = uint16.intValue();
                data.setUsage(uint);
            } catch (NullPointerException npe) {
                ;
            }
            
            // Status
            msg = null;
            try {
                msg = (String)ci.getProperty("Status").
                    getValue().getValue();
                data.setStatus(msg);
            } catch (NullPointerException npe) {
                ;
            }
            
            // Add to Vector
            list.addElement(data);
        }
        
        // Trimmed and stored as the processor list; an empty enumeration yields an empty list, not
        // null.
        list.trimToSize();
        info.setProcessors(list);
    }
    
    /**
     * <p>Lookup the TimeZone information.</p>
     */
    private void populateTimeZoneData(SysInfoData info)
        throws Exception {
        
        // Unlike the other populate methods, these property reads are not guarded, so a missing
        // StandardName or Caption ends the whole method; getSystemInfo then stores null for the
        // time-zone list.
        Enumeration instEnum;
        String   msg = null;
        
        instEnum = cimClient.enumerateInstances(timezoneObjPath, 
            true, false, false, false, TZ_PROPS);
        Vector vlist = new Vector();
        
        while (instEnum.hasMoreElements()) {
            CIMInstance ci = (CIMInstance)instEnum.nextElement();
            // Caption is stored as the zone's offset text and StandardName as its name.
            TimeZoneData data = new TimeZoneData();
            
            // TimeZone Standard Name
            msg = (String)ci.getProperty("StandardName").getValue().getValue();
            data.setName(msg);
            
            // TimeZone Offset
            msg = (String)ci.getProperty("Caption").getValue().getValue();
            data.setOffset(msg);
            
            // TimeZone DST
            data.setDST((ci.getProperty("DaylightStartYear").getValue() != 
                null) ? true : false);
            
            // Add to Vector
            vlist.addElement(data);
        }
        
        // Trimmed and stored as the full list of zones the server offers.
        vlist.trimToSize();
        info.setTimeZones(vlist);
    }
    
    /**
     * <p>Lookup the TimeZone information.</p>
     */
    private void populateSystemTZData(SysInfoData info)
        throws Exception {
        
        // First find the Solaris_TimeZone object of interest.
        Enumeration instEnum = cimClient.enumerateInstances(systemTZObjPath, 
            true, false, false, false, null);
        // The first system time-zone instance's Setting property holds the object path of the
        // active zone; that path is then resolved with getInstance.
        CIMObjectPath tzobo = (CIMObjectPath)(((CIMInstance)
            instEnum.nextElement()).getProperty("Setting").getValue().getValue());
        
        // Now get the Solaris_TimeZone Instance.
        CIMInstance tzi = cimClient.getInstance(tzobo,
            false, true, true, TZ_PROPS);
        
        // Populate TimeZoneData. Does not populate complete data.
        String msg = null;
        // Only name, offset and DST are filled, using the same property rules as
        // populateTimeZoneData.
        TimeZoneData data = new TimeZoneData();
        
        // TimeZone Standard Name
        msg = (String)tzi.getProperty("StandardName").getValue().getValue();
        data.setName(msg);
        
        // TimeZone Offset
        msg = (String)tzi.getProperty("Caption").getValue().getValue();
        data.setOffset(msg);
        
        // TimeZone DST
        data.setDST((tzi.getProperty("DaylightStartYear").getValue() != null) ?
            true : false);
        
        // Save in SysInfoData
        info.setCurrentTimeZone(data);
    }
    
    /**
     * <p>Set the server DateTime. The value is applied to the
     * LocalDateTime property of the operating system.</p>
     *
     * @param info SysInfoData holding the date to set
     */
    public void setDateTime(SysInfoData info) throws SysInfoException {
        try {
            // The Calendar from the caller's data is wrapped as a CIM datetime value and written
            // to the first OS instance's LocalDateTime property.
            CIMDateTime cdt = new CIMDateTime(info.getDateTime());
            CIMValue val = new CIMValue(cdt, new CIMDataType(CIMDataType.DATETIME));
            // Get the correct object Path
            CIMObjectPath cop = (CIMObjectPath)cimClient.enumerateInstanceNames(
                osObjPath).nextElement();
            cimClient.setProperty(cop, "LocalDateTime", val);
        } catch (javax.wbem.cim.CIMException ce) {
            // CIM errors are matched with equals for the server-message case but with startsWith
            // for access denied, which maps to the NTP set-date key. A SysInfoException thrown in
            // this handler is not caught by the handler below.
            if (ce.getID().equals(CIM_GEN_EXCEPTION) == true) {
                /*
                 * Extract the serverside message from the CIMException
                 * and make it part of our exception.
                 */
                Object[] params = ce.getParams();
                String msg = (String)params[0];
                
                throw new SysInfoException("EXM_SI_SVR_REMOTE", msg);
            } else if (ce.getID().startsWith(CIM_ACCESS_DENIED) == true) {
                throw new SysInfoException("EXM_SI_SVR_NTP_SETDATE");
            } else {
                throw new SysInfoException("EXM_SI_SVR_CIM_SETDATE",
                    ce.getLocalizedMessage());
            }
        } catch (Exception e) {
            // Any other failure, including a null date or an empty instance enumeration, maps to
            // the generic set-date key with the exception's message.
            throw new SysInfoException("EXM_SI_SVR_SETDATE",
                e.getLocalizedMessage());
        }
    }
    
    /**
     * <p>Set the server timezone.</p>
     * 
     * @param info SysInfoData holding the timezone to set
     */
    public void setTimeZone(SysInfoData info) throws SysInfoException {
        try {
            /*
             * Construct the CIMInstance to send to the server 
             */
            Enumeration instEnum = cimClient.enumerateInstances(systemTZObjPath, 
                true, false, false, false, null);
            
            // The first system time-zone instance is fetched in full (null property list) so that
            // setInstance sends back all of its properties with only Setting changed.
            CIMInstance ci = (CIMInstance)instEnum.nextElement();

            // Builds a path to a Solaris_TimeZone instance keyed by StandardName; the name must
            // match an existing zone's StandardName for the reference to resolve.
            CIMObjectPath aType = new CIMObjectPath(SOLARIS_TZ);
            CIMObjectPath aTZ = new CIMObjectPath(aType.getObjectName(),
                aType.getNameSpace());
            String[] tzName = new String[1];

            // A null current time zone in the input throws NullPointerException here, which maps
            // to the generic set-time-zone key below.
            tzName[0] = info.getCurrentTimeZone().getName();
            aTZ.addKey("StandardName", new CIMValue(tzName[0]));

            // Now set the property with the CIMObjectPath of the object.
            
            ci.setProperty("Setting", new CIMValue(aTZ));

            // Now get the CIMObjectPath of the system timezone instance.

            CIMObjectPath cop = (CIMObjectPath)
                cimClient.enumerateInstanceNames(systemTZObjPath).nextElement();

            // Finally modify the value of the "Setting" Property.
            
            cimClient.setInstance(cop, ci);
        } catch (CIMException ce) {
            // A general exception carries the server's message as its first parameter; every other
            // CIM error maps to the CIM set-time-zone key.
            if (ce.getID().equals(CIM_GEN_EXCEPTION) == true) {
                /*
                 * Extract the serverside message from the CIMException
                 * and make it part of our exception.
                 */
                Object[] params = ce.getParams();
                String msg = (String)params[0];
                
                throw new SysInfoException("EXM_SI_SVR_REMOTE", msg);
            } else {
                throw new SysInfoException("EXM_SI_SVR_CIM_SETTZ",
                    ce.getLocalizedMessage());
            }
        } catch (Exception e) {
            // Non-CIM failures, including a missing system time-zone instance, are reported with
            // the generic set-time-zone key.
            throw new SysInfoException("EXM_SI_SVR_SETTZ",
                e.getLocalizedMessage());
        }
    }
}
