package com.sun.wbem.solarisprovider.os;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;

/**
 * The provider of Solaris_ComputerSystem: this system, by its host name,
 * with its instruction set architecture (os.arch) as ISAType: 1 for
 * sparc, 2 for i386 (x86, amd64), 0 for any other.
 */
public class Solaris_ComputerSystem extends OSProvider {

    static final int ISA_UNKNOWN = 0;
    static final int ISA_SPARC = 1;
    static final int ISA_I386 = 2;

    CIMInstance buildInstance(CIMClass cc) throws CIMException {
	CIMInstance ci = cc.newInstance();
	ci.setProperty("Name", new CIMValue(hostName()));
	ci.setProperty("ISAType",
	    new CIMValue(new UnsignedInt16(isaType(System.getProperty("os.arch")))));
	return ci;
    }

    static int isaType(String arch) {
	if (arch == null) {
	    return ISA_UNKNOWN;
	}
	if (arch.startsWith("sparc")) {
	    return ISA_SPARC;
	}
	if (arch.equals("x86") || arch.equals("i386") || arch.equals("amd64")
	    || arch.equals("x86_64")) {
	    return ISA_I386;
	}
	return ISA_UNKNOWN;
    }
}
