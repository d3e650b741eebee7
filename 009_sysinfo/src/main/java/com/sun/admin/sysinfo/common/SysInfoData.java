package com.sun.admin.sysinfo.common;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.util.ResourceManager;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/** This class contains real-time information about
  * a computer system, such as:
  *  - the host name and identification,
  *  - the model,
  *  - the time of the boot,
  *  - the current system date and time,
  *  - the current time zone,
  *  - the operating system,
  *  - the physical memory size,
  *  - the virtual memory size,
  *  - the amount of virtual memory currently in use,
  *  - a list of processors,
  *  - a list of network interfaces,
  *  - a list of all available time zones.
  *
  * Relative date and time information (<code>lastBoot</code> and
  * <code>dateTime</code>) are represented by an absolute date and time object.
  *
  * Relative time information of current time zone is represented
  * by a time zone object.
  *
  * Memory sizes are passed to the setters in kilobytes and stored in megabytes.
  *
  * The class can be used for retrieving, storing, and transporting
  * information.
  * 
  */

public class SysInfoData implements Serializable {

    private static final String RESOURCEBUNDLE =
        "com.sun.admin.sysinfo.common.resources.Exceptions";
    private transient ResourceBundle bundle = null;
    private static final int BYTE = 1024;
    private static String unknownStr;

    private String hostName = null;
    private String hostID = null;
    private String model = null;
    private Calendar lastBoot = null;
    private Calendar dateTime = null;
    private TimeZoneData currentTimeZone = null;

    private Vector vProcessors = null;
    private Vector vInterfaces = null;
    private Vector vTimeZones = null;

    private String os = null;
    private int physMem = -1;
    private int virtMem = -1;
    private int virtMemUsed = -1;

    private String ipAddress = null;
    private String subnetMask = null;
    
    
    /** Creates a new instance of <code>SysInfoData</code>.
      */
      
    public SysInfoData()
    {
        loadResourceBundle();
    }

    /** Creates a new instance of <code>SysInfoData</code>.
      * @param _hostName The host name.
      * @param _hostID The host identification.
      * @param _model The model.
      * @param _lastBoot The absolute time of last boot.
      * @param _dateTime The absolute system date and time.
      * @param _currentTimeZone The current time zone.
      * @param _os The operating system.
      * @param _physMem The physical memory size in megabytes.
      * @param _virtMem The virtual memory size in megabytes.
      * @param _virtMemUsed The virtual memory used in megabytes.
      * @param _ipAddr The main IP address.
      * @param _subnetMask The main subnet mask.
      * @param _vProcessors The <code>Vector</code> of <code>ProcessorData</code> objects.
      * @param _vInterfaces The <code>Vector</code> of <code>NetworkInterfaceData</code> objects.
      * @param _vTimeZones The <code>Vector</code> of <code>TimeZoneData</code> objects.
      */

    public SysInfoData(String _hostName, String _hostID, String _model, Calendar _lastBoot,
                       Calendar _dateTime, TimeZoneData _currentTimeZone, String _os,
                       int _physMem, int _virtMem, int _virtMemUsed, String _ipAddr,
                       String _subnetMask, Vector _vProcessors, Vector _vInterfaces,
                       Vector _vTimeZones)
    {
        this();
        
        hostName = _hostName;
        hostID = _hostID;
        model = _model;
        lastBoot = _lastBoot;
        dateTime = _dateTime;
        currentTimeZone = _currentTimeZone;
        os = _os;
        physMem = _physMem;
        virtMem = _virtMem;
        virtMemUsed = _virtMemUsed;
        ipAddress = _ipAddr;
        subnetMask = _subnetMask;
        vProcessors = _vProcessors;
        vInterfaces = _vInterfaces;
        vTimeZones = _vTimeZones;
    }

    /**
      * Load strings from resource bundle.
      */ 
    private void loadResourceBundle()
    {
        if (bundle == null) {
            try {
                bundle = ResourceManager.getBundle(RESOURCEBUNDLE, getClass());
                // Get strings from resource bundle
                unknownStr = ResourceStrings.getString(bundle, "unknown");
            } catch (Exception e) {
                e.printStackTrace();
                bundle = null;
            }
        }
    }
    
    /** Gets the unknown string.
      * @return The unknown string.
      */

    public static String getUnknownStr()
    {
        return unknownStr;
    }

    /** Gets the host name.
      * @return The host name.
      */

    public String getHostName()
    {
        return (hostName != null) ? hostName : getUnknownStr();
    }

    /** Sets the host name.
      * @param _hostName The host name.
      */

    public void setHostName(String _hostName)
    {
        hostName = _hostName;
    }

    /** Gets the host identification.
      * @return The host identification.
      */

    public String getHostID()
    {
        return (hostID != null) ? hostID : getUnknownStr();
    }

    /** Sets the host identification.
      * @param _hostID The host identification.
      */

    public void setHostID(String _hostID)
    {
        hostID = _hostID;
    }

    /** Gets the model,
      * for example Sun Enterprise 420R.
      * @return The model.
      */
    
    public String getModel()
    {
        return (model != null) ? model : getUnknownStr();
    }

    /** Sets the model,
      * for example Sun Enterprise 420R.
      * @param _model The model.
      */
    
    public void setModel(String _model)
    {
        model = _model;
    }

    /** Gets the time of last boot.
      * @return The time of last boot.
      */
    
    public Calendar getLastBoot()
    {
        return lastBoot;
    }

    /** Sets the time of last boot.
      * @param _lastBoot The time of last boot.
      */
    
    public void setLastBoot(Calendar _lastBoot)
    {
        lastBoot = _lastBoot;
    }

    /** Gets the current system time.
      * @return The system time.
      */
    
    public Calendar getDateTime()
    {
        return dateTime;
    }

    /** Sets the system time.
      * @param _dateTime The system time.
      */
    
    public void setDateTime(Calendar _dateTime)
    {
        dateTime = _dateTime;
    }

    /** Advances the system time by the specified number of milliseconds.
      * @param mSec The number of milliseconds to add.
      */
    
    public void updateDateTime(long mSec)
    {
        dateTime.setTime(new Date(dateTime.getTime().getTime() + mSec));
    }
    
    /** Gets the current system time zone.
      * @return The system time zone.
      */

    public TimeZoneData getCurrentTimeZone()
    {
        return currentTimeZone;
    }
    

    /** Sets the current system time zone.
      * @param _currentTimeZone The system time zone.
      */

    public void setCurrentTimeZone(TimeZoneData _currentTimeZone)
    {
        currentTimeZone = _currentTimeZone;
    }
    
    /** Gets the index of the current system time zone,
      * based on the current
      * time zone and the vector of all available time zones.
      * The first time zone has index 0.
      * @return The system time zone index or -1, if a match is not found.
      */

    public int getCurrentTimeZoneIndex()
    {
        int counter = -1;

        if (getTimeZones() == null ||
            getCurrentTimeZone() == null ||
            getTimeZones().size() == 0)
        return counter;

        TimeZoneData currTimeZone = null;
        Enumeration tzEnum = getTimeZones().elements();

        do {
            if (!tzEnum.hasMoreElements()) return -1;
            currTimeZone = (TimeZoneData) tzEnum.nextElement();
            counter++;
        } while (!currTimeZone.equals(getCurrentTimeZone()));
    
        return counter;
    }

    /** Gets the <code>Vector</code> of all processors.
      * @return The <code>Vector</code> of all <code>ProcessorData</code> objects.
      */
    
    public Vector getProcessors()
    {
        return vProcessors;
    }
    

    /** Sets the <code>Vector</code> of all processors.
      * @param _vProcessors The <code>Vector</code> of all <code>ProcessorData</code> objects.
      */

    public void setProcessors(Vector _vProcessors)
    {
        vProcessors = _vProcessors;
    }


    /** Gets the <code>Vector</code> of all network interfaces.
      * @return The <code>Vector</code> of all <code>NetworkInterfaceData</code> objects.
      */
    
    public Vector getNetworkInterfaces()
    {
        return vInterfaces;
    }

    /** Sets the <code>Vector</code> of all network interfaces.
      * @param _vInterfaces The <code>Vector</code> of all <code>NetworkInterfaceData</code> objects.
      */
    
    public void setNetworkInterfaces(Vector _vInterfaces)
    {
        vInterfaces = _vInterfaces;
    }
    
    /** Gets the <code>Vector</code> of all available time zones.
      * @return The <code>Vector</code> of all <code>TimeZoneData</code> objects.
      */
    
    public Vector getTimeZones()
    {
        return vTimeZones;
    }

    /** Sets the <code>Vector</code> of all available time zones.
      * @param _vTimeZones The <code>Vector</code> of all time zones.
      */
    
    public void setTimeZones(Vector _vTimeZones)
    {
        vTimeZones = _vTimeZones;
    }
    
    /** Gets the operating system, including
      * the kernel version.</P>
      * For example, SunOS 5.8.
      * @return The operating system.
      */

    public String getOS()
    {
        return (os != null) ? os : getUnknownStr();
    }

    /** Sets the operating system, including
      * the kernel version.</P>
      * For example, SunOS 5.8.
      * @param _os The operating system.
      */

    public void setOS(String _os)
    {
        os = _os;
    }

    /** Gets the physical memory size in megabytes.
      * @return The physical memory size in megabytes.
      */
    
    public int getPhysMem()
    {
        return physMem;
    }
    
    /** Sets the physical memory size, stored in megabytes.
      * @param _physMem The physical memory size in kilobytes.
      */
    
    public void setPhysMem(int _physMem)
    {
        physMem = (_physMem > -1) ? kiloBytesToMegaBytes(_physMem) : _physMem;
    }

    /** Gets the virtual memory size in megabytes.
      * @return The virtual memory size in megabytes.
      */
    
    public int getVirtMem()
    {
        return virtMem;
    }

    /** Sets the virtual memory size, stored in megabytes.
      * @param _virtMem The virtual memory size in kilobytes.
      */
    
    public void setVirtMem(int _virtMem)
    {
        virtMem = (_virtMem > -1) ? kiloBytesToMegaBytes(_virtMem) : _virtMem;
    }

    /** Gets the virtual memory used in megabytes.
      * @return The virtual memory used in megabytes.
      */
    
    public int getVirtMemUsed()
    {
        return virtMemUsed;
    }
    
    /** Sets the virtual memory used, stored in megabytes.
      * @param _virtMemUsed The virtual memory used in kilobytes.
      */
    
    public void setVirtMemUsed(int _virtMemUsed)
    {
        virtMemUsed = (_virtMemUsed > -1) ? kiloBytesToMegaBytes(_virtMemUsed) : _virtMemUsed;
    }
    
    /** Converts kilobytes to megabytes.
      * @param kBytes The kilobyte value.
      * @return The megabyte value.
      */

    private int kiloBytesToMegaBytes(int kBytes)
    {
        return (kBytes / BYTE);
    }

    /** Compares two <code>SysInfoData</code>
      * objects for equality, property-wise.
      * @param data <code>SysInfoData</code> object
      *             to be compared with this one.
      * @return True if each property is the same, else false.
      */

    public boolean equals(SysInfoData data)
    {
        if (data == null) return false;
        return (getHostName().equals(data.getHostName()) &&
                getHostID().equals(data.getHostID()) &&
                getModel().equals(data.getModel()) &&
                (getLastBoot() == null ? data.getLastBoot() == null
                                       : getLastBoot().equals(data.getLastBoot())) &&
                (getDateTime() == null ? data.getDateTime() == null
                                       : getDateTime().equals(data.getDateTime())) &&
                getOS().equals(data.getOS()) &&
                getPhysMem() == data.getPhysMem() &&
                getVirtMem() == data.getVirtMem() &&
                getVirtMemUsed() == data.getVirtMemUsed());
    }

    /** Performs a shallow copy; calendars, the time zone and
      * the vectors are shared with this object.
      * @return A copy of this <code>SysInfoData</code> object.
      */
    
    public Object clone()
    {
        return (new SysInfoData(hostName, hostID, model, lastBoot,
                                dateTime, currentTimeZone, os, physMem,
                                virtMem, virtMemUsed, ipAddress, subnetMask,
                                vProcessors, vInterfaces, vTimeZones));
    }
    
    /** Prints information from the
      * <code>SysInfoData</code> object to standard output.
      */

    public void print()
    {
        System.out.println("*************************************");
        System.out.println("Host Name:\t\t" + getHostName());
        System.out.println("Host ID:   \t\t" + getHostID());
        System.out.println("Model:\t\t\t" + getModel());
        System.out.println("Last Boot:\t\t" + getLastBoot());
        System.out.println("Date/Time:\t\t" + getDateTime());
        System.out.println("OS:\t\t\t" + getOS());
        System.out.println("Phys. Mem.:\t\t" + getPhysMem());
        System.out.println("Virt. Mem.:\t\t" + getVirtMem());
        System.out.println("Virt. Mem. Used:\t" + getVirtMemUsed());
        System.out.println();
        if (getProcessors() != null) {
            System.out.println("Processor Information");
            System.out.println("---------------------");
            Enumeration pEnum = getProcessors().elements();
            while (pEnum.hasMoreElements()) {
                ProcessorData pData = (ProcessorData) pEnum.nextElement();
                pData.print();
                System.out.println();
            }
        }
        if (getNetworkInterfaces() != null) {
            System.out.println("Network Interface Information");
            System.out.println("-----------------------------");
            Enumeration iEnum = getNetworkInterfaces().elements();
            while (iEnum.hasMoreElements()) {
                NetworkInterfaceData iData = (NetworkInterfaceData) iEnum.nextElement();
                iData.print();
            }
            System.out.println();
        }
        if (getCurrentTimeZone() != null) {
            System.out.println("Current System TimeZone");
            System.out.println("-----------------------");
            TimeZoneData tzData = getCurrentTimeZone();
            tzData.print();
        }
        System.out.println("*************************************");
    }
}
