/*
 * Gathers per-interface network settings by running ifconfig: once with -au to find interface
 * names, then once per name, parsing each output into a NetworkConfigData stored in the shared
 * netConfigData table under its device name. initData drives the flow through
 * GetNetworkInterfaces, NetworkInterfaceData and ParseInterfaceData, then returns the table. The
 * table is an instance field, so repeated calls add to or replace earlier entries.
 */
package com.sun.wbem.solarisprovider.network;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.client.CIMProviderException;

public class NetworkConfigInfo {
    /**
     * The trailing space lets an option or interface name be appended directly. The command is
     * the setting solarisprovider.ifconfig where one is given.
     */
    private final String netconfig =
        System.getProperty("solarisprovider.ifconfig", "/usr/sbin/ifconfig") + " ";
    /**
     * Slots are 0 device name, 1 flags text, 2 inet, 3 netmask, 4 broadcast, 5 index, 6 mtu, 7 the
     * raw ifconfig output.
     */
    private final int NUM_FIELDS = 8;
    Hashtable netConfigData = new Hashtable();
    private ProviderUtility provUtil = null;
    
    public NetworkConfigInfo(ProviderUtility pu) {
        provUtil = pu;
    }

    public Hashtable initData() throws Exception {
        try {
            StringBuffer buff = null;
            int c;
            Process p = Runtime.getRuntime().exec( netconfig +"-au");
            InputStream ips = p.getInputStream();
            buff = new StringBuffer();
            // Only standard output is read, one byte at a time, each byte cast straight to a char.
            while ((c = ips.read()) != -1){
                buff.append((char)c);
            }
            ips.close();
            p.getOutputStream().close();
            p.getErrorStream().close();
            p.waitFor();
            Vector ifs = GetNetworkInterfaces(buff.toString());
            if (ifs == null) {
                return null;
            } else {
                NetworkInterfaceData(ifs);
            }
            
        }
        catch (IOException e) {
            provUtil.writeLog(2, e);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                e.toString());
        }
        return netConfigData;
    }

    // Runs ifconfig for each interface and parses the collected output.
    private void NetworkInterfaceData(Vector ifs) {

        try{
            int c;
            InputStream ips;
            StringBuffer buff = null;
            int i;
            
            Process p = null;
            int ifsSize = ifs.size();
            if (ifsSize > 0) {
                String[] ipstr = new String[ifsSize];
                for (i = 0; i < ifsSize; i++) {
                    p = Runtime.getRuntime().exec(netconfig + ifs.elementAt(i).toString());
                    ips = p.getInputStream();
                    buff = new StringBuffer();
                    while ((c = ips.read()) != -1){
                        buff.append((char)c);
                    } 
                    ips.close();
                    p.getOutputStream().close();
                    p.getErrorStream().close();
                    p.waitFor();
                    ipstr[i] = buff.toString();
                }
                // Parsing starts only after every command's output has been collected; an
                // IOException above skips parsing entirely.
                ParseInterfaceData(ipstr, ifsSize);
            } //end if ifs size
        } catch(IOException e) {
            provUtil.writeLog(2, e);
            throw new RuntimeException(e.toString());
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e.toString());
        }
    }
        
    private void ParseInterfaceData(String[] ipstr, int len) {
        String value = null;
        try {
            int index = 0;
            for (int i = 0; i < len; i++) {
                String[] values = new String[NUM_FIELDS];
                StringTokenizer stok = new StringTokenizer(ipstr[i], ": ");
                value = stok.nextToken(" ");
                values[0] = value.substring(0, value.lastIndexOf(':'));
                // Switching the delimiter to "<" consumes the rest of the flags word: for "lo0:
                // flags=2001000849<UP,LOOPBACK> mtu 8232 index 1" this skips " flags=2001000849",
                // and the next call with " " yields "<UP,LOOPBACK>".
                value = stok.nextToken("<");
                values[1] = stok.nextToken(" ");
                while (stok.hasMoreTokens())
                {
                    // Each recognised keyword takes the following token as its value; other tokens
                    // are passed over.
                    value = stok.nextToken(" \t");
                    if (value == null) {
                        break;
                    }
                    if (value.equalsIgnoreCase("inet")) {
                        values[2] = stok.nextToken(" \n");
                    }
                    else if (value.equalsIgnoreCase("netmask")) {
                        values[3] = stok.nextToken("   \n");
                    }
                    else if (value.equalsIgnoreCase("broadcast")) {
                        values[4] = stok.nextToken("   \n");
                    }
                    else  if (value.equalsIgnoreCase("index")){ 
                        values[5] = stok.nextToken("   \n");
                    }
                    else if (value.equalsIgnoreCase("mtu")) {
                        values[6] = stok.nextToken(" \n");
                    }
           }
           values[7] = ipstr[i];
           NetworkConfigData ncd = new NetworkConfigData(values);
           //add element using DeviceName key
           netConfigData.put(values[0], ncd);
       }
    }
    catch(Exception e){
        // parsing stops; entries added so far are kept
    }
    }

    private Vector GetNetworkInterfaces(String str)
    {
        int len = 0;
        Vector v = new Vector();
        StringTokenizer stok = new StringTokenizer(str,"\n");
        String ckStr = "index";
        int ck = 0;
        String value = "";
        int devLen = 0;

        while (stok.hasMoreTokens()){
           value = stok.nextToken();
           // Only interface header lines contain "index"; ck stays 0, so the whole line is
           // searched.
           if (value.indexOf(ckStr,ck) > -1) {
                // Cutting at the last colon keeps logical names intact: "hme0:1: flags=... index
                // 2" gives "hme0:1".
                devLen = value.lastIndexOf(':');
                if (devLen > 0) {
                    v.addElement(value.substring(0, devLen));
                }
           }
        }
        return v;
    }    
}
