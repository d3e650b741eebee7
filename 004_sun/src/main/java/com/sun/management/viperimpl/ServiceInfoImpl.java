/*
 * Component record for a service, adding interfaces, implementation class and type, help base, API
 * version, singleton flag, supported scopes, parameter names, load dependencies, an edit date and
 * attachment libraries on top of LibInfoImpl. Config-tool name and daemon flag are not fields;
 * they are read from the inherited Properties. The copy constructor, also used by clone, takes
 * edit date and attachments only from another ServiceInfoImpl. The full constructor sets the
 * component type and always derives the jar name from the class name through VRegistry.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.ServiceInfo;
import com.sun.management.viperimpl.server.repository.VRegistry;

import java.util.Date;
import java.util.Properties;

public class ServiceInfoImpl
    extends LibInfoImpl
    implements ServiceInfo, java.lang.Cloneable {

     private static final long serialVersionUID = -3162847516320098460L;
    private String[] interfaces;
    private String classname;
    private int implType;
    private String helpBase;
    private String APIversion;
    private boolean bSingle;
    private String[] scopeList;
    private String[] parameterList;
    private String[] dependency;

    private Date editDate;
    private LibInfoImpl[] attachments;

    /**
     * Properties key whose value getConfigToolName returns, or null when it is unset.
     */
    public final static String PROPERTY_CONFIG_TOOL = "config-tool";
    /**
     * Properties key read by isDaemon.
     */
    public final static String PROPERTY_IS_DAEMON = "is-daemon";

    /**
     * Copy constructor. With a null rec every field here keeps its default: null arrays and names,
     * implType 0, APIversion "0.0", singleton true, and a null edit date and attachment array.
     */
    public ServiceInfoImpl(ServiceInfo rec) {
        super(rec);

        this.interfaces = null;
        this.classname = null;
        this.implType = 0;
        this.helpBase = null;
        this.APIversion = "0.0";
        this.bSingle = true;
        this.scopeList = null;
        this.parameterList = null;
        this.dependency = null;

        this.editDate = null;
        this.attachments = null;

        if (rec != null) {
            this.interfaces = rec.getInterfaces();
            this.classname = rec.getClassName();
            this.implType = rec.getImplType();
            this.helpBase = rec.getHelpBaseName();
            this.APIversion = rec.getAPIVersion();
            this.parameterList = rec.getParameterList();
            this.scopeList = rec.getSupportedScopes();
            this.bSingle = rec.isSingleton();
            this.dependency = rec.getLoadDependencies();

            if (rec instanceof ServiceInfoImpl) {
                this.editDate = ((ServiceInfoImpl) rec).getEditDate();
                this.attachments = ((ServiceInfoImpl) rec).getAttachments();
            }

            // Empty rather than null, so getJarPaths can size its result from the array length.
            if (this.attachments == null) {
                this.attachments = new LibInfoImpl[0];
            }

            if (this.editDate == null) {
                this.editDate = new Date();
            }

            // A jar name copied through LibInfoImpl is kept; one is derived from the class name
            // only when it is missing.
            if (this.getJarName() == null) {
                this.setJarName(VRegistry.toJarName(2,
                        this.classname));
            }
        }
    }

    /**
     * Builds a new record from explicit values; the arrays are stored as passed, not copied.
     */
    public ServiceInfoImpl(String classname,
            int implType,
            String[] interfaces,
            String resourceBaseName,
            String helpBaseName,
            String version,
            String APIversion,
            String[] parameters,
            Properties props,
            boolean bSingleton,
            String[] scopeList,
            String[] dependency,
            String ID) {
        super(version, resourceBaseName, props, ID);

        this.interfaces = null;
        this.classname = null;
        this.implType = 0;
        this.helpBase = null;
        this.APIversion = "0.0";
        this.bSingle = true;
        this.scopeList = null;
        this.parameterList = null;
        this.dependency = null;

        this.editDate = null;
        this.attachments = null;

        this.classname = classname;
        this.implType = implType;
        this.interfaces = interfaces;
        this.helpBase = helpBaseName;
        this.APIversion = APIversion;
        this.parameterList = parameters;
        this.scopeList = scopeList;
        this.bSingle = bSingleton;
        this.dependency = dependency;

        this.setJarName(VRegistry.toJarName(2,
                this.classname));
        // LibInfoImpl's constructor leaves the type at 0, so it is set here after super.
        this.setComponentType(2);
        this.attachments = new LibInfoImpl[0];
        this.editDate = new Date();
    }

    public String[] getInterfaces() {
        return this.interfaces;
    }

    public String getClassName() {
        return classname;
    }

    public int getImplType() {
        return implType;
    }

    public String getHelpBaseName() {
        return helpBase;
    }

    public String getConfigToolName() {
        return this.getProperty(PROPERTY_CONFIG_TOOL);
    }

    public String getAPIVersion() {
        return APIversion;
    }

    public boolean isSingleton() {
        return bSingle;
    }

    /**
     * True only for the text "true" in any letter case after trimming, so " TRUE " gives true,
     * while "yes" or a missing key gives false.
     */
    public boolean isDaemon() {
        String val = this.getProperty(PROPERTY_IS_DAEMON);
        if (val != null && val.trim().equalsIgnoreCase("true")) {
            return true;
        } else {
            return false;
        }
    }

    public String[] getLoadDependencies() {
        return this.dependency;
    }

    public String[] getParameterList() {
        return parameterList;
    }

    public String[] getSupportedScopes() {
        return scopeList;
    }

    public Date getEditDate() {
        return this.editDate;
    }

    public LibInfoImpl[] getAttachments() {
        return this.attachments;
    }

    /**
     * A null argument is stored as an empty array, and every call moves the edit date to now.
     */
    public void setAttachments(LibInfoImpl[] attachments) {
        this.attachments = (attachments == null) ? (new LibInfoImpl[0])
                : attachments;
        this.editDate = new Date();
    }

    /**
     * With two attachments the result has three paths, this service's own jar path at index 0.
     */
    public String[] getJarPaths() {
        String[] paths = new String[1 + this.attachments.length];

        paths[0] = this.getJarPath();

        for (int i = 0; i < this.attachments.length; i++) {
            paths[1 + i] = this.attachments[i].getJarPath();
        }

        return paths;
    }

    /**
     * Shallow copy through the copy constructor: the clone shares arrays and Properties with this
     * record.
     */
    public synchronized Object clone() {
        return new ServiceInfoImpl(this);
    }

    /**
     * implType 0 prints as proxy and any other value as provider; the inherited LibInfoImpl fields
     * are appended at the end.
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("Service info:").append(
                "\n\timpl-class=").append(this.getClassName()).append(
                "\n\timpl-type=").append((implType == 0) ? "proxy" : "provider").append("\n\tinterfaces=").append(this.printArray(this.getInterfaces())).append("\n\thelp-base=").append(this.getHelpBaseName()).append("\n\tapi-version=").append(this.getAPIVersion()).append("\n\tis-singleton=").append(this.isSingleton()).append("\n\tis-daemon=").append(this.isDaemon()).append("\n\tconfig-tool=").append(this.getConfigToolName()).append("\n\tdependencies=").append(this.printArray(this.getLoadDependencies())).append("\n\tparam-list=").append(this.printArray(this.getParameterList())).append("\n\tsupported-scopes=").append(this.printArray(this.getSupportedScopes())).append("\n").append("\n\tlast-modified=").append(this.getEditDate()).append("\n\tattachments=").append(this.printArray(this.getAttachments())).append("\n").append(
                super.toString());

        return b.toString();
    }
}
