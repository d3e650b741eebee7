/*
 * Base component record holding version, resource base name, component type, ID, Properties with a
 * list of their names, jar name, registration date and native library names. One constructor
 * builds a fresh record; the other copies any ComponentInfo and takes the extra fields only from
 * another LibInfoImpl. Subclasses add their own fields and set the component type. The Properties
 * and native-library setters turn null into empty values, and printArray renders arrays for the
 * toString methods here and in subclasses.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.ComponentInfo;
import com.sun.management.viperimpl.server.repository.VRegistry;

import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class LibInfoImpl
    implements ComponentInfo, java.lang.Cloneable {

     static final long serialVersionUID = -3388205652290741120L;

    private int type;
    private String id;
    private String resourceBase;
    private String version;    //immutable
    /**
     * Filled from the key names when the fresh-record constructor runs; setProperties and
     * setProperty do not update it.
     */
    private String[] propertyList;
    private Properties props;
    private String jarName;
    private Date regDate;
    private String[] nativeLibs;

    /**
     * When an argument is null the defaults apply: version "0.0", resource base "", empty
     * Properties and a null property list. The type stays 0 until a subclass calls
     * setComponentType.
     */
    public LibInfoImpl(String version, String resourceBaseName, Properties props, String ID) {
        super();

        this.type = 0;
        this.id = null;
        this.resourceBase = "";
        this.version = "0.0";
        this.propertyList = null;
        this.props = new Properties();

        this.jarName = null;
        this.regDate = null;
        this.nativeLibs = null;

        if (version != null) {
            this.version = version;
        }

        if (resourceBaseName != null) {
            this.resourceBase = resourceBaseName;
        }

        if (props != null) {
            this.props = props;

            Vector v = new Vector();
            // propertyNames also returns keys held only in the Properties' defaults table.
            Enumeration keys = props.propertyNames();
            while (keys.hasMoreElements()) {
                v.add(keys.nextElement());
            }
            this.propertyList = (String[]) v.toArray(new String[0]);
        }

        this.id = ID;

        this.jarName = null;
        this.regDate = new Date();
        this.nativeLibs = new String[0];
    }

    /**
     * Copy constructor used by clone. Values from rec are taken as returned, so resource base or
     * version can end up null. Props, registration date and native libs are replaced by defaults
     * when null. Properties and arrays are shared with rec, not copied.
     */
    public LibInfoImpl(ComponentInfo rec) {
        super();

        this.type = 0;
        this.id = null;
        this.resourceBase = "";
        this.version = "0.0";
        this.propertyList = null;
        this.props = new Properties();

        this.jarName = null;
        this.regDate = null;
        this.nativeLibs = null;

        if (rec == null) {
            // With a null rec the defaults set above stay, including a null jar name, registration
            // date and native library array.
            return;
        }

        this.type = rec.getComponentType();
        this.resourceBase = rec.getResourceBaseName();
        this.version = rec.getVersion();
        this.props = rec.getProperties();
        this.id = rec.getID();

        if (rec instanceof LibInfoImpl) {
            this.jarName = ((LibInfoImpl) rec).getJarName();
            this.regDate = ((LibInfoImpl) rec).getRegistrarDate();
            this.nativeLibs = ((LibInfoImpl) rec).getNativeLibs();
            // From a plain ComponentInfo the jar name and property list stay null.
            this.propertyList = ((LibInfoImpl) rec).getPropertyList();
        }

        if (this.regDate == null) {
            this.regDate = new Date();
        }

        if (this.props == null) {
            this.props = new Properties();
        }

        if (this.nativeLibs == null) {
            this.nativeLibs = new String[0];
        }
    }

    public int getComponentType() {
        return this.type;
    }

    protected void setComponentType(int type) {
        this.type = type;
    }

    public String getResourceBaseName() {
        return this.resourceBase;
    }

    public String getVersion() {
        return this.version;
    }

    public String getJarName() {
        return this.jarName;
    }

    /**
     * VRegistry builds the full path from the jar name, which can still be null here.
     */
    public String getJarPath() {
        return VRegistry.toFullJarPath(this.jarName);
    }

    public void setJarName(String jarName) {
        this.jarName = jarName;
    }

    public Date getRegistrarDate() {
        return this.regDate;
    }

    public void setRegistrarDate(Date regDate) {
        this.regDate = regDate;
    }

    public String[] getPropertyList() {
        return this.propertyList;
    }

    public void setPropertyList(String[] propertyList) {
        this.propertyList = propertyList;
    }

    public Properties getProperties() {
        return this.props;
    }

    public void setProperties(Properties props) {
        // Null is replaced by an empty table, so getProperty and setProperty always have a table
        // to use.
        this.props = (props == null) ? (new Properties()) : props;
    }

    public String getProperty(String key) {
        return this.props.getProperty(key);
    }

    /**
     * Returns the previous value for the key, or null if it was unset.
     */
    public Object setProperty(String key, String value) {
        return this.props.setProperty(key, value);
    }

    public String[] getNativeLibs() {
        return this.nativeLibs;
    }

    public void setNativeLibs(String[] nativeLibs) {
        this.nativeLibs = (nativeLibs == null) ? new String[0] : nativeLibs;
    }

    public String getID() {
        return this.id;
    }

    /**
     * Shallow: the clone shares this record's Properties and arrays.
     */
    public synchronized Object clone() {
        return new LibInfoImpl(this);
    }

    public String toString() {
        StringBuffer b = new StringBuffer();

        b.append("Component info:")
                .append("\n\tversion=").append(this.getVersion())
                .append("\n\tresource=").append(this.getResourceBaseName())
                .append("\n\tproperty-list=").append(this.printArray(this.getPropertyList()))
                .append("\n\tproperties=").append(this.getProperties())
                .append("\n\tjar-name=").append(this.getJarName())
                .append("\n\treg-date=").append(this.getRegistrarDate())
                .append("\n\tnative-libs=").append(this.printArray(this.getNativeLibs()));

        return b.toString();
    }

    /**
     * Joins elements with ", " inside braces, so {"a","b"} gives "{a, b}", and a null or empty
     * array gives "{}".
     */
    public String printArray(Object[] array) {
        String list = "";
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (i > 0) {
                    list += ", ";
                }
                list += "" + array[i];
            }
        }
        return "{" + list + "}";
    }
}
