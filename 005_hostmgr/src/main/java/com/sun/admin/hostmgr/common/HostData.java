/*
 * Holds one host entry (name, aliases, IPv4 address, description and Ethernet address) as strings,
 * plus the IPv4 address packed into a long for numeric ordering. setNetworkAddress is the only
 * method that computes that long, so netAddrCompare reflects the last address set through it.
 * Static validate methods check input before it is stored and report failures as HostException
 * resource keys. The other setters store whatever they are given.
 */
package com.sun.admin.hostmgr.common;

import java.io.Serializable;
import java.util.StringTokenizer;

public class HostData implements Serializable, Cloneable {

    private static final int CLASS_A_MAX = 127;
    private static final int CLASS_B_MAX = 191;
    private static final int CLASS_C_MAX = 223;
    private static final int CLASS_D_MAX = 239;

    // host-part masks for class A, B and C addresses
    private static final long IN_CLASSA_HOST = 0xffffffL;
    private static final long IN_CLASSB_HOST = 0xffffL;
    private static final long IN_CLASSC_HOST = 0xffL;

    private static final int MAXHOSTNAMELEN = 256;
    private static final int MAXDESCRIPTIONLEN = 256;
    
    private String hostname = "";
    private String aliases = "";
    private String networkAddress = "";
    private String comment = "";
    private String ethernetAddress = "";

    // the network address as a long, used to simplify comparisons
    private long netAddrLong;
 
    public HostData(){
    }

    public HostData(String hName){
	hostname = hName;
    }
    
    public String getHostName(){
        return hostname;
    }

    public void setHostName(String hName){
        hostname = hName;
    }

    public String getAliases(){
        return aliases;
    }

    public void setAliases(String ali){
        aliases = ali;
    }

    public String getNetworkAddress(){
        return networkAddress;
    }

    public long getNetworkAddressLong(){
        return netAddrLong;
    }

    // Sets the network address for this object. It also calculated the
    // corresponding long number.
    public void setNetworkAddress(String adr){
	int i;
	StringTokenizer st;
        String temp;

	// An invalid address is still stored as text, but its numeric value becomes 0, so it sorts
	// before every valid address in netAddrCompare.
	try{
	    validateIPAddress(adr);
	}
	catch(Exception e){
	    // don't let the creation of this object fail
	    netAddrLong = 0;
	    networkAddress = adr;
	    return;
	}

	st = new StringTokenizer(adr, ".", false);

	networkAddress = adr;

	temp = st.nextToken();
	netAddrLong = (new Integer(temp)).intValue();
	for(i=3; st.hasMoreTokens(); i--){
	    netAddrLong = netAddrLong << 8;
	    temp = st.nextToken();
	    netAddrLong |= (new Integer(temp)).intValue();
	}
	netAddrLong = netAddrLong << (8*i);
    }

    public String getDescription(){
        return comment;
    }

    public void setDescription(String com){
        comment = com;
    }

    public String getEthernetAddress(){
        return ethernetAddress;
    }

    public void setEthernetAddress(String ethadr){
        ethernetAddress = ethadr;
    }
    
    public static final void validateEthernetAddress(String macaddress) throws HostException {

	// tempValAccumulated starts at 0xFF and is ANDed with each octet, so it stays 0xFF only when
	// every octet is FF, which the final check rejects.
	int i, digit, counter, tempOctetValue, tempValAccumulated = 0xFF;
	StringTokenizer st;

        st = new StringTokenizer(macaddress, ":", false);

	for(i=0, counter=0; st.hasMoreTokens(); i++){
	    counter++;
	    tempOctetValue = 0;
	    StringBuffer temp = new StringBuffer(st.nextToken());

	    // Each group is read as hex of any length, so 0ff passes but 100 fails the range check.
	    for(int j=0; j<temp.length(); j++){
	        digit = Character.digit(temp.charAt(j), 16);  // interpret the string as a hex
	        if( digit == -1 )  // bad char in str
		    throw new HostException("EXM_HST_CMN2");
	        tempOctetValue = (tempOctetValue*16 + digit);  // convert string to value
	    }

	    if(tempOctetValue > 0xFF)  // too big!!
		throw new HostException("EXM_HST_CMN2");

	    tempValAccumulated &= tempOctetValue; // keep an AND'ed version of the values
	}

	// Exactly six groups are required: 8:0:20:1:2:3 passes, while ff:ff:ff:ff:ff:ff and five-group
	// input fail. StringTokenizer skips empty groups, so a::b counts as two.
	if( counter!=6 || tempValAccumulated==0xFF )
	    throw new HostException("EXM_HST_CMN2");
    }

    /**
     * Empty passes; otherwise the name needs 2 to 256 characters, a leading letter or digit, only
     * letters, digits, underscore, hyphen or dot, and no trailing punctuation of those three.
     */
    public static final void validateHostName(String hname) throws HostException{

        if(hname.length() == 0)
            return;

        if(hname.length() == 1 || hname.length() > MAXHOSTNAMELEN )
            throw new HostException("EXM_HST_CMN3");

        StringBuffer str = new StringBuffer(hname);
        
        char c = str.charAt(0);
        if(!Character.isLetterOrDigit(c))
            throw new HostException("EXM_HST_CMN3");
        
        for(int i=1; i<str.length(); i++){
            c = str.charAt(i);
            if(!Character.isLetterOrDigit(c) && c!='_' && c!='-' && c!='.' )
                throw new HostException("EXM_HST_CMN3");
        }

        // After the loop, c holds the last character, which rejects names such as web- or web_.
        if(c == '_' || c == '-' || c == '.' )
            throw new HostException("EXM_HST_CMN3");

    }

    /**
     * Splits on spaces and commas, so empty input passes; the first bad alias is rethrown as
     * EXM_HST_CMN5.
     */
    public static final void validateAliasNames(String al) throws HostException{

        StringTokenizer st;
        String temp;

        st = new StringTokenizer(al, " ,", false);

        while(st.hasMoreTokens()){
            temp = st.nextToken();
            try{
                validateHostName(temp);
            }
            catch(HostException e){
                throw new HostException("EXM_HST_CMN5");
            }
        }
    }

    public static final void validateIPAddress(String ipstr) throws HostException{

        StringTokenizer st;
        String temp;
        int i=0;
	int ip[] = new int[4];

        st = new StringTokenizer(ipstr, ".", false);

	// Checked separately because StringTokenizer drops the empty last part, which would let
	// 1.2.3.4. pass as four octets.
	if(ipstr.endsWith("."))
	    throw new HostException("EXM_HST_CMN1");
	
        while(st.hasMoreTokens()){
            temp = st.nextToken();
            try{
		// A fifth octet makes ip[4] throw ArrayIndexOutOfBoundsException inside this try, so it
		// gets the same key as a non-numeric octet.
		ip[i] = (new Integer(temp)).intValue();
            }
            catch(Exception e){
                throw new HostException("EXM_HST_CMN1");
            }
	    if(ip[i]<0 || ip[i]>255)
		throw new HostException("EXM_HST_CMN1");
	    i++;
        }

	if(i!=4)
	    throw new HostException("EXM_HST_CMN1");

        // validate the host part of the address
        long ip_address = (long)(ip[0]<<24) | (long)(ip[1]<<16) | (long)(ip[2]<<8) | (long)(ip[3]);
        long host_part;

	if(ip[0]<=CLASS_A_MAX && (host_part=(ip_address&IN_CLASSA_HOST))!=(long)0 && host_part!=IN_CLASSA_HOST){}
	else if(ip[0]<=CLASS_B_MAX && (host_part=(ip_address&IN_CLASSB_HOST))!=(long)0 && host_part!=IN_CLASSB_HOST){}
	else if(ip[0]<=CLASS_C_MAX && (host_part=(ip_address&IN_CLASSC_HOST))!=(long)0 && host_part!=IN_CLASSC_HOST){}
	else 
	    throw new HostException("EXM_HST_CMN1");

    }

    public static final void validateDescription(String des) throws HostException{

        if(des.length() == 0)
            return;

        if(des.length() > MAXDESCRIPTIONLEN)
            throw new HostException("EXM_HST_CMN8");

    }

    /**
     * Three-way compare of the packed values from setNetworkAddress; an unset or invalid address
     * counts as 0.
     */
    public int netAddrCompare(HostData nd){

	int ret;
	long temp;
	
	ret = 0;
	// get long value of the network address...
	temp = nd.getNetworkAddressLong();
	if( netAddrLong < temp )
	    ret = -1;
	else if( netAddrLong > temp )
	    ret = 1;
	else
	    ret = 0;
	
	return ret;
    }


    /**
     * Compares the five strings exactly but not netAddrLong. Because the parameter is HostData,
     * this overload is chosen only when the argument's static type is HostData.
     */
    public boolean equals(HostData hd){
	
	if( hd == null )  return false;

	if(getHostName().equals(hd.getHostName()) &&
	   getNetworkAddress().equals(hd.getNetworkAddress()) &&
	   getAliases().equals(hd.getAliases()) &&
	   getDescription().equals(hd.getDescription()) &&
	   getEthernetAddress().equals(hd.getEthernetAddress()))
 		return true;
	else
	    return false;
    }
    

    /**
     * Shallow copy via Object.clone; the fields are Strings and a long, so the setters change the
     * copy independently.
     */
    public Object clone(){
        try {
            Object temp = super.clone();
            return temp;
        }
        catch (CloneNotSupportedException e){
            return null;
        }
    }

    public void print(){
	
	System.out.println("*************************************");
	System.out.println("Host name: "+hostname);
	System.out.println("Network address: "+networkAddress);
	System.out.println("Aliases: "+aliases);
	System.out.println("Description: "+comment);
	System.out.println("Ethernet address: "+ethernetAddress);
	System.out.println("*************************************");
	
    }
}
