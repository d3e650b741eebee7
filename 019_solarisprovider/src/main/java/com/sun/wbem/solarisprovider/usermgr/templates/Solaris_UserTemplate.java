/*
 * Stores each template as a java.util.Properties file named after the template's tName; write
 * produces the file and read parses it back against the class definition. Create refuses an
 * existing file, while modify, get and delete need one, found through existing. Every path goes
 * through templateFile, which rejects empty names and names containing a slash. Enumeration reads
 * every regular file in the directory as a template. Values are flattened to text on write and
 * turned back into arrays, booleans or datetimes on read, by the type each property declares.
 */
package com.sun.wbem.solarisprovider.usermgr.templates;

import com.sun.wbem.solarisprovider.usermgr.common.UMgrTableProvider;
import com.sun.wbem.utility.directorytable.DirectoryUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;

/**
 * The provider of the Solaris_UserTemplate class: the templates of new
 * user accounts, one file each in the template directory under the root
 * directory (ROOT/etc/usertemplates/NAME), which holds the template's
 * properties as name=value lines (lists separated by commas).
 */
public class Solaris_UserTemplate extends UMgrTableProvider {

    static private final String TEMPLATE_DIR = "etc/usertemplates";

    static private final String TEMPLATE_NAME = "tName";

    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	// The name is taken from the instance's tName value, not from the path.
	File file = templateFile(getStringValue(ci, TEMPLATE_NAME));
	if (file.exists()) {
	    throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS,
		file.getName());
	}
	write(file, ci);
	return null;
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	// The file is rewritten whole: properties that hold no value in ci disappear from it and are
	// not kept from the old file.
	write(existing(getRequiredKey(cop, TEMPLATE_NAME)), ci);
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	File file = existing(getRequiredKey(cop, TEMPLATE_NAME));
	// File.delete signals failure only by returning false, so an IOException is made here to pass
	// to failure.
	if (!file.delete()) {
	    throw failure(new IOException("cannot delete " + file));
	}
    }

    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, CIMClass cc) throws CIMException {
	checkRights(READ_RIGHT, cop);
	return read(cc, existing(getRequiredKey(cop, TEMPLATE_NAME)));
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList, CIMClass cc)
	throws CIMException {
	checkRights(READ_RIGHT, cop);
	Vector v = new Vector();
	File[] files = new File(DirectoryUtility.getRootDirectory(),
	    TEMPLATE_DIR).listFiles();
	// A missing directory makes listFiles return null, which gives no instances; subdirectories
	// are skipped.
	for (int i = 0; files != null && i < files.length; i++) {
	    if (files[i].isFile()) {
		v.addElement(read(cc, files[i]));
	    }
	}
	return toArray(v);
    }

    // ------------------------------------------------------------------

    private static File templateFile(String name) throws CIMException {
	// Rejecting '/' keeps the file directly inside the template directory; the name is trimmed, so
	// " a " and "a" name the same file.
	if (name == null || name.trim().length() == 0
	    || name.indexOf('/') >= 0) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		TEMPLATE_NAME);
	}
	return new File(new File(DirectoryUtility.getRootDirectory(),
	    TEMPLATE_DIR), name.trim());
    }

    private static File existing(String name) throws CIMException {
	File file = templateFile(name);
	if (!file.isFile()) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, name);
	}
	return file;
    }

    /* Writes the properties of an instance that hold a value. */
    private void write(File file, CIMInstance ci) throws CIMException {
	Properties props = new Properties();
	Vector v = ci.getProperties();
	for (int i = 0; i < v.size(); i++) {
	    CIMProperty p = (CIMProperty) v.elementAt(i);
	    // A property with no CIMValue, or whose value holds null, is left out of the file.
	    Object value = (p.getValue() == null) ? null
		: p.getValue().getValue();
	    if (value instanceof Vector) {
		StringBuffer sb = new StringBuffer();
		Vector list = (Vector) value;
		// Example: a list of staff and wheel is written as "staff,wheel".
		for (int j = 0; j < list.size(); j++) {
		    if (j > 0) {
			sb.append(',');
		    }
		    sb.append(list.elementAt(j));
		}
		props.setProperty(p.getName(), sb.toString());
	    } else if (value != null) {
		props.setProperty(p.getName(), value.toString());
	    }
	}
	try {
	    file.getParentFile().mkdirs();
	    FileOutputStream out = new FileOutputStream(file);
	    try {
		// Properties.store escapes special characters and writes comment header lines, which load
		// skips.
		props.store(out, "user template");
	    } finally {
		out.close();
	    }
	} catch (IOException e) {
	    throw failure(e);
	}
    }

    /* An instance of the class with the values that a file holds. */
    private CIMInstance read(CIMClass cc, File file) throws CIMException {
	Properties props = new Properties();
	try {
	    FileInputStream in = new FileInputStream(file);
	    try {
		props.load(in);
	    } finally {
		in.close();
	    }
	} catch (IOException e) {
	    throw failure(e);
	}
	CIMInstance ci = cc.newInstance();
	Vector v = cc.getProperties();
	// Only the properties the class declares are read: keys in the file that the class lacks are
	// ignored, and a missing key leaves its property unset.
	for (int i = 0; i < v.size(); i++) {
	    CIMProperty p = (CIMProperty) v.elementAt(i);
	    String value = props.getProperty(p.getName());
	    if (value == null) {
		continue;
	    }
	    CIMDataType type = p.getType();
	    if (type != null && type.isArrayType()) {
		Vector list = new Vector();
		// StringTokenizer drops empty tokens, so "a,,b" gives two elements and "" gives an empty
		// list.
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens()) {
		    list.addElement(st.nextToken());
		}
		ci.setProperty(p.getName(), new CIMValue(list, type));
	    } else if (type != null && type.getType() == CIMDataType.BOOLEAN) {
		// Boolean.valueOf gives true only for "true" in any letter case; any other text becomes
		// false.
		ci.setProperty(p.getName(), new CIMValue(Boolean.valueOf(value)));
	    } else if (type != null && type.getType() == CIMDataType.DATETIME) {
		// The text is handed to CIMDateTime unchanged, so it must already be in a form CIMDateTime
		// accepts.
		ci.setProperty(p.getName(), new CIMValue(new CIMDateTime(value)));
	    } else {
		ci.setProperty(p.getName(), new CIMValue(value));
	    }
	}
	return ci;
    }
}
