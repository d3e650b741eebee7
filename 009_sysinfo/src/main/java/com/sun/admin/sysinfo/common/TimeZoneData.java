package com.sun.admin.sysinfo.common;

import java.io.Serializable;

/** This class contains static readonly information about a time zone.
  * 
  */

public class TimeZoneData implements Serializable {

    private String name = null;
    private String offset = null;
    private boolean dst;


    /** Creates a new instance of <code>TimeZoneData</code>.
      */

    public TimeZoneData()
    {
    }

    /** Creates a new instance of <code>TimeZoneData</code>.
      * @param _name The name.
      * @param _offset The time difference from GMT.
      * @param _dst Daylight savings time support.
      */
    
    public TimeZoneData(String _name, String _offset, boolean _dst)
    {
        name = _name;
        offset = _offset;
        dst = _dst;
    }

    /** Gets the name of the time zone.
      * @return The name.
      */
    
    public String getName()
    {
        return (name != null) ? name : SysInfoData.getUnknownStr();
    }
    
    /** Sets the name of the time zone.
      * @param _name The name.
      */
    
    public void setName(String _name)
    {
        name = _name;
    }

    /** Gets the time difference from GMT.
      * @return The time difference from GMT.
      */
    
    public String getOffset()
    {
        return (offset != null) ? offset : SysInfoData.getUnknownStr();
    }
    
    /** Sets the time difference from GMT.
      * @param _offset The time difference from GMT.
      */
    
    public void setOffset(String _offset)
    {
        offset = _offset;
    }

    /** Checks if time zone supports daylight savings time.
      * @return True if time zone supports daylight savings time, else false.
      */
    
    public boolean isDST()
    {
        return dst;
    }
    
    /** Sets the time zone's support for daylight savings time.
      * @param _dst True if time zone supports daylight savings time, else false.
      */
    
    public void setDST(boolean _dst)
    {
        dst = _dst;
    }

    /** Compares two <code>TimeZoneData</code>
      * objects for equality, property-wise.
      * @param data <code>TimeZoneData</code> object
      *             to be compared with this one.
      * @return True if each property is the same, else false.
      */

    public boolean equals(TimeZoneData data)
    {
        if (data == null) return false;
        return (getName().equals(data.getName()) &&
                getOffset().equals(data.getOffset()) &&
                isDST() == data.isDST());
    }

    /** Performs a deep copy.
      * @return A deep copy of this <code>TimeZoneData</code> object.
      */
    
    public Object clone()
    {
        return (new TimeZoneData(name, offset, dst));
    }
    
    /** Prints information from the
      * <code>TimeZoneData</code> object to standard output.
      */

    public void print()
    {
        System.out.println("Name:\t\t" + getName());
        System.out.println("Offset:\t\t" + getOffset());
        System.out.println("DST:\t\t" + isDST());
    }
}
