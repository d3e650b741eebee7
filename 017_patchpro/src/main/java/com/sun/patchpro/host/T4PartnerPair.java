package com.sun.patchpro.host;

/**
 * A partner pair of storage arrays: two arrays that work as one, reached
 * over the network address of the master controller (telnet and ftp).
 * Its hardware components carry their locators: the controllers u1ctr,
 * u2ctr, … and the loop cards u1l1, u1l2, ….
 */
public class T4PartnerPair extends Host
{
    private static final String HOST_TYPE = "T4PartnerPair";

    private String masterControllerIP;

    public T4PartnerPair(String masterControllerIP)
    {
        super();
        this.masterControllerIP = masterControllerIP;
        setType(HOST_TYPE);
        setName(masterControllerIP);
        setAddress(masterControllerIP);
    }

    public String getMasterControllerIP()
    {
        return masterControllerIP;
    }
}
