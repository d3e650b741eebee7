/*
 * Runs pkginfo with no arguments and turns its output into one object path per package, keyed by
 * Name. The child's standard input is closed at once, its standard output is read to the end, and
 * only then is its exit status checked. A nonzero status, an I/O error or an interruption each
 * ends the enumeration with a CIMProviderException, and any paths already collected are dropped.
 */
package com.sun.wbem.solarisprovider.pkg;

import com.sun.wbem.solarisprovider.sysinfo.SysInfoProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMProviderException;

/**
 * The provider of Solaris_Package: the packages installed on this system,
 * by name (Name), as the pkginfo command lists them (one line a package:
 * its category, its name and its description). Only the names are
 * served; the other operations fail with CIM_ERR_NOT_SUPPORTED.
 */
public class Solaris_Package extends SysInfoProvider {

    private static final String PKGINFO_CMD = "/usr/bin/pkginfo"; //NOI18N
    private static final String NAME = "Name"; //NOI18N

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op,
	CIMClass cc) throws CIMException {
	Vector names = new Vector();
	try {
	    Process p = Runtime.getRuntime().exec(new String[] { PKGINFO_CMD });
	    try {
		p.getOutputStream().close();
		BufferedReader in = new BufferedReader(
		    new InputStreamReader(p.getInputStream()));
		try {
		    String line;
		    while ((line = in.readLine()) != null) {
			StringTokenizer st = new StringTokenizer(line);
			// Lines with fewer than two tokens, such as blank ones, are skipped, and the first
			// token (the category) is discarded. For "system SUNWcsr Core Root", Name becomes
			// SUNWcsr.
			if (st.countTokens() >= 2) {
			    st.nextToken();
			    // Each path gets the class name and the namespace of the request.
			    CIMObjectPath cop = new CIMObjectPath(cc.getName(),
				op.getNameSpace());
			    cop.addKey(NAME, new CIMValue(st.nextToken()));
			    names.addElement(cop);
			}
		    }
		} finally {
		    in.close();
		}
		// The wait comes after the output is drained, so a nonzero status is reported even though
		// all lines were already parsed.
		if (p.waitFor() != 0) {
		    throw new CIMProviderException("GENERAL_EXCEPTION",
			PKGINFO_CMD + " failed with exit status " + p.exitValue());
		}
	    } finally {
		p.getErrorStream().close();
	    }
	} catch (IOException e) {
	    // The message of the exception is whatever writeLog returns.
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		provUtil.writeLog(2, e));
	} catch (InterruptedException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.toString());
	}
	CIMObjectPath[] result = new CIMObjectPath[names.size()];
	names.copyInto(result);
	return result;
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath op,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList, CIMClass cc)
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
}
