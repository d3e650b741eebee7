package com.sun.wbem.solarisprovider.os;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMValue;

/**
 * The provider of Solaris_OperatingSystem: the operating system of this
 * system, its name (os.name), its release as Version (os.version, such as
 * 5.9, as the patch analysis takes it too) and the version of its kernel
 * as OtherVersionDescription (what uname -v prints).
 */
public class Solaris_OperatingSystem extends OSProvider {

    private static final String UNAME_CMD = "uname"; //NOI18N

    CIMInstance buildInstance(CIMClass cc) throws CIMException {
	CIMInstance ci = cc.newInstance();
	ci.setProperty("CSName", new CIMValue(hostName()));
	ci.setProperty("Name", new CIMValue(System.getProperty("os.name")));
	ci.setProperty("Version",
	    new CIMValue(System.getProperty("os.version")));
	ci.setProperty("OtherVersionDescription",
	    new CIMValue(kernelVersion()));
	return ci;
    }

    /* What uname -v prints, or null when it cannot be run. */
    private static String kernelVersion() {
	try {
	    Process p = Runtime.getRuntime().exec(
		new String[] { UNAME_CMD, "-v" });
	    BufferedReader in = new BufferedReader(
		new InputStreamReader(p.getInputStream()));
	    try {
		String line = in.readLine();
		in.close();
		return (p.waitFor() == 0 && line != null) ? line.trim() : null;
	    } finally {
		in.close();
		p.getOutputStream().close();
		p.getErrorStream().close();
	    }
	} catch (IOException e) {
	    return null;
	} catch (InterruptedException e) {
	    return null;
	}
    }
}
