package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.ResourceStrings;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Checks that systems which are to get the same patches are alike: the
 * first system is the template, and each other system must have its SunOS
 * release and architecture. The errors are messages of the tool's bundle:
 * er_host_info (a system could not tell its release or architecture),
 * er_host_os and er_host_arch (a system differs from the template).
 */
public class SystemComparator {

    private ResourceBundle bundle;

    private String templateHost = null;
    private String templateRelease = null;
    private String templateArch = null;

    public SystemComparator(IClientResource theApp, ResourceBundle bundle) {
	this.bundle = bundle;
    }

    /**
     * Makes a system the template.
     *
     * @return null, or the error message if the system cannot be read
     */
    public String setTemplate(String host, ServiceWrapper wrapper) {
	try {
	    templateRelease = wrapper.getOS().getSunOSRelease();
	    templateArch = wrapper.getArch();
	    templateHost = host;
	} catch (AdminException e) {
	    return message("er_host_info", host, e.getLocalizedMessage());
	}
	return null;
    }

    /**
     * @return null if the system is like the template, else the message
     *         that tells how it differs
     */
    public String compareToTemplate(String host, ServiceWrapper wrapper) {
	String release;
	String arch;
	try {
	    release = wrapper.getOS().getSunOSRelease();
	    arch = wrapper.getArch();
	} catch (AdminException e) {
	    return message("er_host_info", host, e.getLocalizedMessage());
	}
	if (!String.valueOf(release).equals(String.valueOf(templateRelease))) {
	    return MessageFormat.format(
		ResourceStrings.getString(bundle, "er_host_os"),
		new Object[] { host, release, templateHost, templateRelease });
	}
	if (!String.valueOf(arch).equals(String.valueOf(templateArch))) {
	    return MessageFormat.format(
		ResourceStrings.getString(bundle, "er_host_arch"),
		new Object[] { host, arch, templateHost, templateArch });
	}
	return null;
    }

    private String message(String key, String host, String reason) {
	return MessageFormat.format(ResourceStrings.getString(bundle, key),
	    new Object[] { host, reason });
    }
}
