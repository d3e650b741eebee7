package com.sun.wbem.solarisprovider.network;

/**
 * The settings of one network interface as NetworkConfigInfo reads them
 * from ifconfig: device name, flags, inet address, netmask, broadcast
 * address, index, mtu and the command's whole output, in that order.
 */
public class NetworkConfigData {

    private String[] values;

    public NetworkConfigData(String[] values) {
	this.values = values.clone();
    }

    /** The flags, such as &lt;UP,LOOPBACK&gt;. */
    public String getFlags() {
	return values[1];
    }

    /** The inet address; null if the interface has none. */
    public String getInetAddress() {
	return values[2];
    }
}
