package com.sun.admin.sysinfo.common;

import java.io.Serializable;

/** This class contains static readonly information about a processor,
  * except for the current processor usage.
  * 
  */

public class ProcessorData implements Serializable {

    private static String[] typeArr = null;
    private String deviceID = null;
    private String type = null;
    private String status = null;
    private String otherDescr = null;
    private int clockSpeed = -1;
    private int usage = -1;
    private int typeIndex = 1;

    
    /** Creates a new instance of <code>ProcessorData</code>.
      */

    public ProcessorData()
    {
        initTypeArray();
    }

    /** Creates a new instance of <code>ProcessorData</code>.
      * @param _deviceID The device identification.
      * @param _type The type.
      * @param _status The status.
      * @param _speed The clock speed in megahertz.
      * @param _usage The percentage of CPU usage.
      */

    public ProcessorData(String _deviceID, String _type, String _status, int _speed, int _usage)
    {
        initTypeArray();
        deviceID = _deviceID;
        type = _type;
        status = _status;
        clockSpeed = _speed;
        usage = _usage;
    }
    
    private static synchronized void initTypeArray()
    {
        if (typeArr != null) return;

        typeArr = new String[501];
        typeArr[1]   = "Other";
        typeArr[2]   = "Unknown";
        typeArr[3]   = "8086";
        typeArr[4]   = "80286";
        typeArr[5]   = "80386";
        typeArr[6]   = "80486";
        typeArr[7]   = "8087";
        typeArr[8]   = "80287";
        typeArr[9]   = "80387";
        typeArr[10]  = "80487";
        typeArr[11]  = "Pentium(R) brand";
        typeArr[12]  = "Pentium(R) Pro";
        typeArr[13]  = "Pentium(R) II";
        typeArr[14]  = "Pentium(R) processor with MMX(TM) technology";
        typeArr[15]  = "Celeron(TM)";
        typeArr[16]  = "Pentium(R) II Xeon(TM)";
        typeArr[17]  = "Pentium(R) III";
        typeArr[18]  = "M1 Family";
        typeArr[19]  = "M2 Family";
        typeArr[24]  = "K5 Family";
        typeArr[25]  = "K6 Family";
        typeArr[26]  = "K6-2";
        typeArr[27]  = "K6-3";
        typeArr[28]  = "AMD Athlon(TM) Processor Family";
        typeArr[29]  = "AMD(R) Duron(TM) Processor";
        typeArr[30]  = "AMD29000 Family";
        typeArr[31]  = "K6-2+";
        typeArr[32]  = "Power PC Family";
        typeArr[33]  = "Power PC 601";
        typeArr[34]  = "Power PC 603";
        typeArr[35]  = "Power PC 603+";
        typeArr[36]  = "Power PC 604";
        typeArr[37]  = "Power PC 620";
        typeArr[38]  = "Power PC X704";
        typeArr[39]  = "Power PC 750";
        typeArr[48]  = "Alpha Family";
        typeArr[49]  = "Alpha 21064";
        typeArr[50]  = "Alpha 21066";
        typeArr[51]  = "Alpha 21164";
        typeArr[52]  = "Alpha 21164PC";
        typeArr[53]  = "Alpha 21164a";
        typeArr[54]  = "Alpha 21264";
        typeArr[55]  = "Alpha 21364";
        typeArr[64]  = "MIPS Family";
        typeArr[65]  = "MIPS R4000";
        typeArr[66]  = "MIPS R4200";
        typeArr[67]  = "MIPS R4400";
        typeArr[68]  = "MIPS R4600";
        typeArr[69]  = "MIPS R10000";
        typeArr[80]  = "SPARC Family";
        typeArr[81]  = "SuperSPARC";
        typeArr[82]  = "microSPARC II";
        typeArr[83]  = "microSPARC IIep";
        typeArr[84]  = "UltraSPARC";
        typeArr[85]  = "UltraSPARC II";
        typeArr[86]  = "UltraSPARC IIi";
        typeArr[87]  = "UltraSPARC III";
        typeArr[88]  = "UltraSPARC IIIi";
        typeArr[96]  = "68040";
        typeArr[97]  = "68xxx Family";
        typeArr[98]  = "68000";
        typeArr[99]  = "68010";
        typeArr[100] = "68020";
        typeArr[101] = "68030";
        typeArr[112] = "Hobbit Family";
        typeArr[120] = "Crusoe(TM) TM5000 Family";
        typeArr[121] = "Crusoe(TM) TM3000 Family";
        typeArr[128] = "Weitek";
        typeArr[130] = "Itanium(TM) Processor";
        typeArr[144] = "PA-RISC Family";
        typeArr[145] = "PA-RISC 8500";
        typeArr[146] = "PA-RISC 8000";
        typeArr[147] = "PA-RISC 7300LC";
        typeArr[148] = "PA-RISC 7200";
        typeArr[149] = "PA-RISC 7100LC";
        typeArr[150] = "PA-RISC 7100";
        typeArr[160] = "V30 Family";
        typeArr[176] = "Pentium(R) III Xeon(TM)";
        typeArr[177] = "Pentium(R) III Processor with Intel(R) SpeedStep(TM) Technology";
        typeArr[180] = "AS400 Family";
        typeArr[200] = "IBM390 Family";
        typeArr[201] = "G4";
        typeArr[202] = "G5";
        typeArr[250] = "i860";
        typeArr[251] = "i960";
        typeArr[260] = "SH-3";
        typeArr[261] = "SH-4";
        typeArr[280] = "ARM";
        typeArr[281] = "StrongARM";
        typeArr[300] = "6x86";
        typeArr[301] = "MediaGX";
        typeArr[302] = "MII";
        typeArr[320] = "WinChip";
        typeArr[350] = "DSP";
        typeArr[500] = "Video Processor";
    }
    
    /** Gets the device identification.
      * @return The device identification.
      */

    public String getDeviceID()
    {
        return (deviceID != null) ? deviceID : SysInfoData.getUnknownStr();
    }

    /** Sets the device identification.
      * @param _deviceID The device identification.
      */

    public void setDeviceID(String _deviceID)
    {
        deviceID = _deviceID;
    }

    /** Gets the type.
      * @return The type.
      */

    public String getType()
    {
    		if (typeIndex == 1 && otherDescr != null)
       		return otherDescr;
        return (type != null) ? type : SysInfoData.getUnknownStr();
    }

    /** Sets the type.
      * @param _type The type index.
      */

    public void setType(int _type)
    {
        type = typeArr[_type];
        typeIndex = _type;
    }
    
    public void setOtherDescr(String _otherDescr)
    {
        otherDescr = _otherDescr;
    }

    /** Gets the clock speed.
      * @return The clock speed in megahertz.
      */

    public int getClockSpeed()
    {
        return clockSpeed;
    }

    /** Sets the clock speed.
      * @param _speed The clock speed in megahertz.
      */

    public void setClockSpeed(int _speed)
    {
        clockSpeed = _speed;
    }

    /** Gets the CPU usage.
      * @return The percentage of CPU usage.
      */

    public int getUsage()
    {
        return usage;
    }

    /** Sets the CPU usage.
      * @param _usage The percentage of CPU usage.
      */

    public void setUsage(int _usage)
    {
        usage = _usage;
    }

    /** Gets the status.
      * @return The status.
      */
      
    public String getStatus()
    {
        return (status != null) ? status : SysInfoData.getUnknownStr();
    }
    
    /** Sets the status.
      * @param _status The status.
      */
      
    public void setStatus(String _status)
    {
        status = _status;
    }
    
    /** Compares two <code>ProcessorData</code>
      * objects for equality, property-wise.
      * @param data <code>ProcessorData</code> object
      *             to be compared with this one.
      * @return True if each property is the same, else false.
      */

    public boolean equals(ProcessorData data)
    {
        if (data == null) return false;
        return (getDeviceID().equals(data.getDeviceID()) &&
                getType().equals(data.getType()) &&
                getClockSpeed() == data.getClockSpeed() &&
                getStatus().equals(data.getStatus()));
    }

    /** Performs a copy.
      * @return A copy of this <code>ProcessorData</code> object.
      */
    
    public Object clone()
    {
        ProcessorData copy = new ProcessorData(deviceID, type, status, clockSpeed, usage);
        copy.typeIndex = typeIndex;
        copy.otherDescr = otherDescr;
        return copy;
    }
    
    /** Prints information from the
      * <code>ProcessorData</code> object to standard output.
      */

    public void print()
    {
        System.out.println("Device ID:\t\t" + getDeviceID());
        System.out.println("Type:\t\t\t" + getType());
        System.out.println("Clock Speed:\t\t" + getClockSpeed());
        System.out.println("Usage:\t\t\t" + getUsage());
        System.out.println("Status:\t\t\t" + getStatus());
    }

}
