package com.sun.admin.sysinfo.common;

import java.io.Serializable;

/** This class contains static readonly information about a network interface.
  * 
  */

public class NetworkInterfaceData implements Serializable {

    private String ipAddress = null;

    /** Creates a new instance of <code>NetworkInterfaceData</code>.
      */

    public NetworkInterfaceData()
    {
    }

    /** Creates a new instance of <code>NetworkInterfaceData</code>.
      * @param _addr The IP address.
      */

    public NetworkInterfaceData(String _addr)
    {
        ipAddress = _addr;
    }
    
    /** Gets the IP address of this interface.
      * @return The IP address.
      */

    public String getIPAddress()
    {
        return (ipAddress != null) ? ipAddress : SysInfoData.getUnknownStr();
    }
    
    /** Sets the IP address of this interface.
      * @param _addr The IP address.
      */

    public void setIPAddress(String _addr)
    {
        ipAddress = _addr;
    }
    
    /** Compares two <code>NetworkInterfaceData</code>
      * objects for equality, property-wise.
      * @param data <code>NetworkInterfaceData</code> object
      *             to be compared with this one.
      * @return True if each property is the same, else false.
      */

    public boolean equals(NetworkInterfaceData data)
    {
        if (data == null) return false;
        return (getIPAddress().equals(data.getIPAddress()));
    }

    /** Performs a deep copy.
      * @return A deep copy of this <code>NetworkInterfaceData</code> object.
      */
    
    public Object clone()
    {
        return (new NetworkInterfaceData(ipAddress));
    }
    
    /** Prints information from the
      * <code>NetworkInterfaceData</code> object to standard output.
      */

    public void print()
    {
        System.out.println("IP Address:\t\t" + getIPAddress());
    }
}
