/*
 * Holds one network or subnet entry as strings and keeps derived long values for its address,
 * classful network id and netmasks. setNetworkAddress packs the address and derives the network id
 * from the first octet's class. It marks the entry as a network when the two are equal and as a
 * subnet otherwise. belongsNetwork then tests a host against either the id's dotted prefix or, for
 * a subnet, the parent netmask that setNetmaskForSubnet must have stored first. Setters keep text
 * that fails validation but zero its numeric value.
 */
package com.sun.admin.hostmgr.common;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

public class NetworkData implements Serializable {

    // this are used in calculating the network id
    private static final int CLASS_A_MAX = 127;
    private static final int CLASS_B_MAX = 191;
    private static final int CLASS_C_MAX = 223;
    private static final int CLASS_D_MAX = 239;

    private static final int IP_ADDRESS_OCTETS = 4;
    private static final int NETMASK_SIZE = 32; // bits...

    private static final int MAXNETWORKNAMELEN = 256;
    private static final int MAXDESCRIPTIONLEN = 256;
    
    private String networkName = "";
    private String aliases = "";
    private String netmask = "";
    private String networkAddress = "";
    private String comment = "";
    private String netId = "";

    // used only for SUBNETS to contain the netmask of the
    // network in which the subnet is part of.
    private String networkNetmask="";

    // true when the address is a network rather than a subnet
    private boolean equalsNetwork = false;

    // the netmask and network address stored as longs to simplify comparisons
    private long netAddrLong;
    private long netIdLong;
    private long netmaskLong;

    // this is used to know how many bits the netmask is displaced,
    // for example: for netmask 255.255.255.0 it is 8 (8 bits to the right)
    // and for 255.0.0.0 it is 24
    private int netmaskShiftCount=0;
    /**
     * Parent network's mask and its trailing-zero count, filled by setNetmaskForSubnet;
     * belongsNetwork reads the mask for subnets.
     */
    private long networkNetmaskLong;
    private int networkNetmaskShiftCount=0;
  
    public NetworkData(){

    }

    public NetworkData(String adr){

	setNetworkAddress(adr);

    }
    
    public String getNetworkName(){
	
	return networkName;

    }

    public void setNetworkName( String name ){

	networkName = name;

    }

    public String getAliases(){

	return aliases;

    }

    public void setAliases( String al ){

	aliases = al;

    }

    public String getNetmask(){

	return netmask;

    }

    public long getNetmaskLong(){

	return netmaskLong;

    }

    /**
     * An empty argument clears netmaskLong and keeps the previous netmask text. An invalid one is
     * stored as text with netmaskLong 0 and the old shift count. Short masks are padded with zero
     * octets, so 255.255 becomes 0xFFFF0000.
     */
    public void setNetmask( String adr ){

	long params;
	netmaskLong = 0;

	if(adr.equals(""))
	    return;
	
	netmask = adr;

	try{
	    validateIPAddress(adr);
	}
	catch(Exception e){
	    // don't let the creation of this object fail
	    return;
	}

	params = convertAddressToLong(adr);
        netmaskLong = params;

        // calculate the netmask's shift count
        params = netmaskLong;
        netmaskShiftCount = 0;
        while(params != 0 && (params%2)==0){
            params = params >> 1;
            netmaskShiftCount++;
        }

    }

    public int getNetmaskShiftCount(){
	
	return netmaskShiftCount;
	
    }
    
    // Used to pass the netmask of the network that the subnet is part of...
    // Used when determining if the NetworkData belongs to the subnet.
    public void setNetmaskForSubnet( String adr ){

	long params;  
	// Parses like setNetmask but into the parent fields. Left at 0, the mask makes belongsNetwork
	// match subnets only when the subnet address is 0.
	networkNetmaskLong = 0;

	if(adr.equals(""))
	    return;
	
	networkNetmask = adr;

	try{
	    validateIPAddress(adr);
	}
	catch(Exception e){
	    // don't let the creation of this object fail
	    return;
	}

	params = convertAddressToLong(adr);
        networkNetmaskLong = params;

        // calculate the netmask's shift count
        params = networkNetmaskLong;
        networkNetmaskShiftCount = 0;
        while(params != 0 && (params%2)==0){
            params = params >> 1;
            networkNetmaskShiftCount++;
        }

    }

    public String getNetworkAddress(){

	return networkAddress;

    }

    public long getNetworkAddressLong(){

	return netAddrLong;

    }

    public void setNetworkAddress( String adr ){

	int i, shift;
	StringTokenizer st;
        String temp;

	// equalsNetwork stays true for an invalid address, with both longs then 0 and netId keeping
	// its earlier text.
	networkAddress = adr;
	equalsNetwork = true;

	try{
	    validateIPAddress(adr);
	}
	catch(Exception e){
	    // don't let the creation of this object fail
	    netAddrLong = 0;
	    netIdLong = 0;
	    return;
	}

	st = new StringTokenizer(adr, ".", false);

	// calculate the value as a long and also the network id
        // calculate the network id and also convert first octet to integer
        i = 0;
        temp = st.nextToken();
        netId = temp;
        netAddrLong = (new Integer(temp)).intValue();
        netIdLong = netAddrLong;
        // i is how many following octets join the network id: 0 for a first octet up to 127, 1 up
        // to 191, and 2 above that, including first octets above 223.
        if( netAddrLong > CLASS_A_MAX ){
            if( netAddrLong <= CLASS_B_MAX )  // class B
                i++;
            else  // class C
                i += 2;
        }
	for(shift=3; st.hasMoreTokens(); shift--){
	    netAddrLong = netAddrLong << 8;
            netIdLong = netIdLong << 8;
	    temp = st.nextToken();
            if( i > 0 ){
                netIdLong |= (new Integer(temp)).intValue();
                netId += "."+temp;
                i--;
            }
	    netAddrLong |= (new Integer(temp)).intValue();
	}
	netAddrLong = netAddrLong << (8*shift);
        netIdLong = netIdLong << (8*shift);

        if( netAddrLong != netIdLong )
            equalsNetwork = false;
    }

    public String getDescription(){

	return comment;

    }

    public void setDescription( String com ){

	comment = com;

    }

    public long getNetIdLong(){

        return netIdLong;

    }

    public String getNetId(){

        return netId;

    }

    public int netAddrCompare(NetworkData nd){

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

    public int netIdCompare(NetworkData nd){

        int ret;
        long temp;

        ret = 0;
        // get long value of the network id and compare it...
        temp = nd.getNetIdLong();
        if( netIdLong < temp )
            ret = -1;
        else if( netIdLong > temp )
            ret = 1;
        else
            ret = 0;

	return ret;

    }

    public boolean belongsNetwork(String adr){

        String temp;
        long hostnumber;
        boolean ret;

	ret = false;
        hostnumber = convertAddressToLong(adr);

        if(isNetwork()){
            temp = convertLongToAddress(hostnumber);
            if(temp.startsWith(netId+"."))
                ret = true;
        }
        else{
	    if( (hostnumber&networkNetmaskLong) == netAddrLong )
		ret = true;
	}

        return ret;
    }

    // VALIDATION
    
    public static final void validateNetworkName(String nname) throws HostException{

        // Empty passes; otherwise 2 to 256 characters, a leading letter or digit, only letters,
        // digits, _, - or ., and no trailing _, - or .; each failure uses EXM_HST_CMN7.
        if(nname.length() == 0)
            return;

        if(nname.length() == 1 || nname.length() > MAXNETWORKNAMELEN )
            throw new HostException("EXM_HST_CMN7");

        StringBuffer str = new StringBuffer(nname);
        
        char c = str.charAt(0);
        if(!Character.isLetterOrDigit(c))
            throw new HostException("EXM_HST_CMN7");
        
        for(int i=1; i<str.length(); i++){
            c = str.charAt(i);
            if(!Character.isLetterOrDigit(c) && c!='_' && c!='-' && c!='.' )
                throw new HostException("EXM_HST_CMN7");
        }

        if(c == '_' || c == '-' || c == '.' )
            throw new HostException("EXM_HST_CMN7");

    }

    /**
     * Splits on spaces and commas; empty input passes and any bad name is rethrown as
     * EXM_HST_CMN6.
     */
    public static final void validateAliasNames(String al) throws HostException{

        StringTokenizer st;
        String temp;

        st = new StringTokenizer(al, " ,", false);

        while(st.hasMoreTokens()){
            temp = st.nextToken();
            try{
                validateNetworkName(temp);
            }
            catch(HostException e){
                throw new HostException("EXM_HST_CMN6");
            }
        }

    }

    /**
     * Accepts one to four decimal octets from 0 to 255, with no class or host-part check; empty
     * parts are dropped, so 10..1 passes as two octets.
     */
    public static final void validateIPAddress(String ipstr) throws HostException{

        StringTokenizer st;
        String temp;
        int octet;

        st = new StringTokenizer(ipstr, ".", false);
        if(st.countTokens() == 0 || st.countTokens() > IP_ADDRESS_OCTETS)
            throw new HostException("EXM_HST_CMN1");
        
        while(st.hasMoreTokens()){
            temp = st.nextToken();
            try{
		octet = (new Integer(temp)).intValue();
	    }
	    catch(Exception e){
		throw new HostException("EXM_HST_CMN1");
	    }
	    if(octet<0 || octet>255)
		throw new HostException("EXM_HST_CMN1");
        }

    }

    public static final void validateNetmask(String nmask) throws HostException{

        StringTokenizer st;
        String temp;
        int i=0;
	boolean hasTransition = false;
        int ip[] = new int[IP_ADDRESS_OCTETS];

        st = new StringTokenizer(nmask, ".", false);
        
        while(st.hasMoreTokens()){
            temp = st.nextToken();
            try{
		ip[i] = (new Integer(temp)).intValue();
            }
            catch(Exception e){
                throw new HostException("EXM_HST_CMN4");
            }
	    if(ip[i]<0 || ip[i]>255)
		throw new HostException("EXM_HST_CMN4");
	    i++;
        }

	// a last octet of 255 is not allowed
	if(ip[3] == 255)
	    throw new HostException("EXM_HST_CMN4");

        // validate the netmask for contiguous bits...
        long mask = (long)(ip[0]<<24) | (long)(ip[1]<<16) | (long)(ip[2]<<8) | (long)(ip[3]);

	for( long i_mask = 1L<<(NETMASK_SIZE-1); i_mask != 0; i_mask = i_mask >> 1){
	    if((mask&i_mask) == 0) // 0 bit... since i_mask starts with 1
		hasTransition = true;
	    else if(hasTransition) // any non-zero bit after a zero bit
		throw new HostException("EXM_HST_CMN4");
	}
	
    }

    public static final void validateDescription(String des) throws HostException{

        if(des.length() == 0)
            return;

        if(des.length() > MAXDESCRIPTIONLEN)
            throw new HostException("EXM_HST_CMN8");

    }

    // END VALIDATION


    public long convertAddressToLong(String addr){

        StringTokenizer st;
        String temp;
        long params;
        int i;
       
        // Packs octets big-endian and pads missing ones with zeros, so 10.1 gives 0x0A010000.
        // Without a range check, empty input makes nextToken throw NoSuchElementException, and a
        // non-number throws NumberFormatException.
        st = new StringTokenizer(addr, ".", false);
        temp = st.nextToken();
        params = (new Integer(temp)).intValue();

        for(i=3; st.hasMoreTokens(); i--){
            params = params << 8;
            temp = st.nextToken();
            params |= (new Integer(temp)).intValue();
        }
        params = params << (i*8);    

	return params;

    }

    public String convertLongToAddress(long num){

        int i;
        String temp;
	// initialize 4 elements...
	String addr[] = new String[] {null, null, null, null};

        addr[3] = String.valueOf(num&0xFF); // conver last octect

        // convert the other 3 octects...
        for(i=3; i>0; i--){
            num = (num>>8);
            addr[i-1] = String.valueOf(num&0xFF);
        }

        temp = addr[0];

        int last = 3;
        while( last > 0 && addr[last].equals("0") )
            last--;
        for(i=1; i<=last; i++){
            temp += "."+addr[i];
        }

        return temp;

    }

    public Vector tokenizeNetworkAddress(String nadr){

	Vector temp = new Vector(IP_ADDRESS_OCTETS);
	StringTokenizer st = new StringTokenizer(nadr, ".", false);

	while(st.hasMoreTokens()){
	    temp.addElement(st.nextToken());
	}

	return temp;

    }

    public boolean isNetwork(){

	return equalsNetwork;

    }

    /**
     * An entry built only from an address has neither a name nor a netmask and counts as dynamic.
     */
    public boolean isStaticNetwork(){

	if( networkName.length() == 0 && netmask.length() == 0 )
	    return false;
	else
	    return true;

    }

    /**
     * Compares name, address, aliases, description and netmask text, ignoring netId and the parent
     * netmask.
     */
    public boolean equals(NetworkData nd){
        
        if( nd == null )  return false;

        if(getNetworkName().equals(nd.getNetworkName()) &&
           getNetworkAddress().equals(nd.getNetworkAddress()) &&
           getAliases().equals(nd.getAliases()) &&
           getDescription().equals(nd.getDescription()) &&
           getNetmask().equals(nd.getNetmask()))
 		return true;
        else
            return false;
    }


    public void print(){
	
	System.out.println("*************************************");
	
	if( isStaticNetwork() )
	    System.out.println("--Statically defined network--");
	else
	    System.out.println("--Dynamically defined network--");
	
	System.out.println("Network name: "+networkName);
	System.out.println("Network address: "+networkAddress);
	System.out.println("Netmask: "+netmask);
	System.out.println("Aliases: "+aliases);
	System.out.println("Description: "+comment);
	if(!isNetwork())
	    System.out.println("Subnet's parent network netmask: "+networkNetmask);

	System.out.println("*************************************");
	
    }

}
