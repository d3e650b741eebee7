/*
 * Maps user account templates between TemplateObj and instances of the Solaris_UserTemplate CIM
 * class on a WBEM server, through a CIMClient that init must supply before any other call. Reads
 * go through getInstanceByKeyName, which keys an object path on tName, and then stuffTemplate,
 * which copies each CIM property into a TemplateObj. Writes either build a blank instance from a
 * lazily fetched, shared class definition (createTemplate, copyTemplate) or fetch the existing one
 * (modifyTemplate), set properties from a TemplateObj and send it back. CIMExceptions reach the
 * caller unchanged.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.usermgr.common.TemplateObj;

import java.util.Date;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;

public class TemplateProxy {
    private CIMNameSpace cimNameSpace = null;
    /**
     * Supplied by init; getAllTemplates checks it for null, but the other server operations
     * dereference it directly.
     */
    private CIMClient cimClient = null;

    /**
     * Class name used for every object path this proxy builds; static, so it is shared by all
     * proxies.
     */
    private static String TEMPL_CLASS = "Solaris_UserTemplate";
    /**
     * Replaced by a new Vector on each getAllTemplates call and also returned, so the caller and
     * this field hold the same list.
     */
    Vector vTemplates; // vector of template objects
    private WbemMgmtScope wScope;
    /**
     * Fetched on first use by createTemplate or copyTemplate and reused after that, so later
     * creates skip the getClass round trip.
     */
    private CIMClass cimClass = null;

    /**
     * Initialize this class with a client.
     *
     * @param cimClient - a client / namespace connection.
     * @param wScope - the management scope.
     * @see com.sun.admin.cis.common.WbemClientProxy#init
     */
    public void init(CIMClient cimClient, WbemMgmtScope wScope) {
	    // Only stores references; no server call happens here, so a bad connection first shows up
	    // on the first operation.
	    this.cimClient = cimClient;
        this.wScope = wScope;
    }

    /**
     * Delete a template from the wbem server.
     *
     * @param tName - the name of template to delete
     * @exception CIMException: exception
     */
    public void deleteTemplate(String tName) throws CIMException {
        try {
	        // The lookup below adds the tName key to opath as a side effect, and that keyed path
	        // is what deleteInstance targets, so the lookup has to come first. The fetched
	        // instance itself is not used, and a CIMException from the lookup stops the method
	        // before anything is deleted.
	        CIMObjectPath opath = new CIMObjectPath(TEMPL_CLASS);
        	getInstanceByKeyName(opath, tName);
	        cimClient.deleteInstance(opath);
        } catch (CIMException e) {
            throw e;
        }
    }

    /**
     * Get a template from the wbem server.
     *
     * @param tName - the name of template to get
     * @exception CIMException: exception
     */
    public TemplateObj getTemplate(String tName) throws CIMException {
        TemplateObj to = null;
        try {
	        CIMObjectPath opath = new CIMObjectPath(TEMPL_CLASS);
            // stuffTemplate catches its own conversion errors, so a partly filled TemplateObj can
            // come back here instead of an exception.
            CIMInstance foundInst = getInstanceByKeyName(opath, tName);
            to = stuffTemplate(foundInst);
        } catch (CIMException e) {
            throw e;
        }
        return to;
    }

    /**
     * Create a template on the wbem server.
     *
     * @param tObj - the template obj to stuff into the inst.
     * @exception CIMException: exception
     */
    public void createTemplate(TemplateObj tObj) throws CIMException {
        try {
            // Cached in cimClass, so only the first create or copy through this proxy pays for
            // this server call.
            if (cimClass == null)
                cimClass = cimClient.getClass(new CIMObjectPath(TEMPL_CLASS), false);

	        CIMInstance cimInstance = cimClass.newInstance();

            // Each nullable property is set only when tObj has a value and is otherwise left
            // absent on the new instance. The three boolean flags further down are always set.
            if (tObj.getTName() != null)
		        cimInstance.setProperty("tName",
                    new javax.wbem.cim.CIMValue(tObj.getTName()));

            if (tObj.getTUserName() != null)
		        cimInstance.setProperty("tUserName",
                    new javax.wbem.cim.CIMValue(tObj.getTUserName()));

            // modDateTime is stamped with the client's current time; tObj's own modDateTime is not
            // used on create.
            Date d = new Date();
            CIMDateTime dt = new CIMDateTime(d);
		    cimInstance.setProperty("modDateTime",
                new javax.wbem.cim.CIMValue(dt));

            if (tObj.getTDescription() != null)
		        cimInstance.setProperty("tDescription",
                    new javax.wbem.cim.CIMValue(tObj.getTDescription()));

            if (tObj.getHomeDirServer() != null)
		        cimInstance.setProperty("homeDirServer",
                    new javax.wbem.cim.CIMValue(tObj.getHomeDirServer()));

            if (tObj.getHomeDirPath() != null)
		        cimInstance.setProperty("homeDirPath",
                    new javax.wbem.cim.CIMValue(tObj.getHomeDirPath()));

		    // getUseUserNameInPath is wrapped in a Boolean object to make a CIM boolean value.
		    cimInstance.setProperty("useUserNameInPath",
                new javax.wbem.cim.CIMValue(new Boolean(tObj.getUseUserNameInPath())));

            if (tObj.getMailServer() != null)
		        cimInstance.setProperty("mailServer",
                    new javax.wbem.cim.CIMValue(tObj.getMailServer()));

            if (tObj.getMailBox() != null)
		        cimInstance.setProperty("mailBox",
                    new javax.wbem.cim.CIMValue(tObj.getMailBox()));

            if (tObj.getDirToCopyFilesFrom() != null)
		        cimInstance.setProperty("dirToCopyFilesFrom",
                    new javax.wbem.cim.CIMValue(tObj.getDirToCopyFilesFrom()));

            if (tObj.getPrimaryGroup() != null)
		        cimInstance.setProperty("primaryGroup",
                    new javax.wbem.cim.CIMValue(tObj.getPrimaryGroup()));

            Vector secGroups = tObj.getSecondaryGroups();
            // Secondary groups and projects are sent only when isVectorEmpty is false. For
            // example, a list whose first element is a blank string counts as empty and leaves the
            // property unset.
            if (! isVectorEmpty(secGroups))
		        cimInstance.setProperty("secondaryGroups",
                    new javax.wbem.cim.CIMValue(secGroups));

            if (tObj.getPrimaryProject() != null)
		        cimInstance.setProperty("primaryProject",
                    new javax.wbem.cim.CIMValue(tObj.getPrimaryProject()));

            Vector secProjects = tObj.getSecondaryProjects();
            if (! isVectorEmpty(secProjects))
		        cimInstance.setProperty("secondaryProjects",
                    new javax.wbem.cim.CIMValue(secProjects));

            if (tObj.getScriptBefore() != null)
		        cimInstance.setProperty("scriptBefore",
                    new javax.wbem.cim.CIMValue(tObj.getScriptBefore()));

            if (tObj.getScriptAfter() != null)
		        cimInstance.setProperty("scriptAfter",
                    new javax.wbem.cim.CIMValue(tObj.getScriptAfter()));

		    cimInstance.setProperty("autoMountHomeDir",
                new javax.wbem.cim.CIMValue(new Boolean(tObj.getAutoMountHomeDir())));

            if (tObj.getInitialShell() != null)
		        cimInstance.setProperty("initialShell",
                    new javax.wbem.cim.CIMValue(tObj.getInitialShell()));

            if (tObj.getHomeDirPerms() != null)
		        cimInstance.setProperty("homeDirPerms",
                    new javax.wbem.cim.CIMValue(tObj.getHomeDirPerms()));

		    cimInstance.setProperty("changePwdAtLogin",
                new javax.wbem.cim.CIMValue(new Boolean(tObj.getChangePwdAtLogin())));

            if (tObj.getChangePwdInterval() != null)
		        cimInstance.setProperty("changePwdInterval",
                    new javax.wbem.cim.CIMValue(tObj.getChangePwdInterval()));

            if (tObj.getPwdValidTime() != null)
		        cimInstance.setProperty("pwdValidTime",
                    new javax.wbem.cim.CIMValue(tObj.getPwdValidTime()));

            // The CIM property name is warnPwdExpire, without the trailing s of the TemplateObj
            // accessor; modify, copy and stuffTemplate use the same property name.
            if (tObj.getWarnPwdExpires() != null)
		        cimInstance.setProperty("warnPwdExpire",
                    new javax.wbem.cim.CIMValue(tObj.getWarnPwdExpires()));

            if (tObj.getAccountExpireDate() != null)
		        cimInstance.setProperty("accountExpireDate",
                    new javax.wbem.cim.CIMValue(tObj.getAccountExpireDate()));

            if (tObj.getDoNotReUsePwdFor() != null)
		        cimInstance.setProperty("doNotReUsePwdFor",
                    new javax.wbem.cim.CIMValue(tObj.getDoNotReUsePwdFor()));

		    // An empty object path is passed because the instance already carries the
		    // Solaris_UserTemplate class it was made from.
		    cimClient.createInstance(new CIMObjectPath(), cimInstance);
        } catch (CIMException e) {
            throw e;
        }

    }

    /**
     * Modify / Update a template on the wbem server.
     *
     * @param tObj - the template obj to stuff into the inst.
     * @exception CIMException: exception
     */
    public void modifyTemplate(TemplateObj tObj) throws CIMException {
    	try {
            CIMObjectPath opath = new CIMObjectPath(TEMPL_CLASS);
            // Fetches the stored instance by tObj's name and lays changes over it, so any property
            // whose TemplateObj value is null keeps its server value. tName is never rewritten, so
            // this method cannot rename a template.
            CIMInstance cimInstance = getInstanceByKeyName(opath, tObj.getTName());

            if (tObj.getTUserName() != null)
                cimInstance.setProperty("tUserName",
                    new javax.wbem.cim.CIMValue(tObj.getTUserName()));

            // A non-null modDateTime on tObj only works as a flag: the stored time is replaced
            // with the client's current time, not with tObj's value.
            if (tObj.getModDateTime() != null){
                Date d = new Date();
                CIMDateTime dt = new CIMDateTime(d);
                cimInstance.setProperty("modDateTime",
                    new javax.wbem.cim.CIMValue(dt));
            }

            if (tObj.getTDescription() != null)
                cimInstance.setProperty("tDescription",
                    new javax.wbem.cim.CIMValue(tObj.getTDescription()));

            if (tObj.getHomeDirServer() != null)
                cimInstance.setProperty("homeDirServer",
                    new javax.wbem.cim.CIMValue(tObj.getHomeDirServer()));

            if (tObj.getHomeDirPath() != null)
                cimInstance.setProperty("homeDirPath",
                    new javax.wbem.cim.CIMValue(tObj.getHomeDirPath()));

            // The boolean flags are always written from tObj, so there is no way to leave them
            // unchanged on the server.
            cimInstance.setProperty("useUserNameInPath",
                new javax.wbem.cim.CIMValue(new Boolean(tObj.getUseUserNameInPath())));

            if (tObj.getMailServer() != null)
                cimInstance.setProperty("mailServer",
                    new javax.wbem.cim.CIMValue(tObj.getMailServer()));

            if (tObj.getMailBox() != null)
                cimInstance.setProperty("mailbox",
                    new javax.wbem.cim.CIMValue(tObj.getMailBox()));

            if (tObj.getDirToCopyFilesFrom() != null)
                cimInstance.setProperty("dirToCopyFilesFrom",
                    new javax.wbem.cim.CIMValue(tObj.getDirToCopyFilesFrom()));

            if (tObj.getPrimaryGroup() != null)
                cimInstance.setProperty("primaryGroup",
                    new javax.wbem.cim.CIMValue(tObj.getPrimaryGroup()));

            // Unlike createTemplate, any non-null list is sent here, including an empty one, so an
            // empty list is written too.
            if (tObj.getSecondaryGroups() != null)
                cimInstance.setProperty("secondaryGroups",
                    new javax.wbem.cim.CIMValue(tObj.getSecondaryGroups()));

            if (tObj.getPrimaryProject() != null)
                cimInstance.setProperty("primaryProject",
                    new javax.wbem.cim.CIMValue(tObj.getPrimaryProject()));

            if (tObj.getSecondaryProjects() != null)
                cimInstance.setProperty("secondaryProjects",
                    new javax.wbem.cim.CIMValue(tObj.getSecondaryProjects()));

            if (tObj.getScriptBefore() != null)
                cimInstance.setProperty("scriptBefore",
                    new javax.wbem.cim.CIMValue(tObj.getScriptBefore()));

            if (tObj.getScriptAfter() != null)
                cimInstance.setProperty("scriptAfter",
                    new javax.wbem.cim.CIMValue(tObj.getScriptAfter()));

            cimInstance.setProperty("autoMountHomeDir",
                new javax.wbem.cim.CIMValue(new Boolean(tObj.getAutoMountHomeDir())));

            if (tObj.getInitialShell() != null)
                cimInstance.setProperty("initialShell",
                    new javax.wbem.cim.CIMValue(tObj.getInitialShell()));

            if (tObj.getHomeDirPerms() != null)
                cimInstance.setProperty("homeDirPerms",
                    new javax.wbem.cim.CIMValue(tObj.getHomeDirPerms()));

            cimInstance.setProperty("changePwdAtLogin",
                new javax.wbem.cim.CIMValue(new Boolean(tObj.getChangePwdAtLogin())));

            if (tObj.getChangePwdInterval() != null)
                cimInstance.setProperty("changePwdInterval",
                    new javax.wbem.cim.CIMValue(tObj.getChangePwdInterval()));

            if (tObj.getPwdValidTime() != null)
                cimInstance.setProperty("pwdValidTime",
                    new javax.wbem.cim.CIMValue(tObj.getPwdValidTime()));

            if (tObj.getWarnPwdExpires() != null)
                cimInstance.setProperty("warnPwdExpire",
                    new javax.wbem.cim.CIMValue(tObj.getWarnPwdExpires()));

            if (tObj.getAccountExpireDate() != null)
                cimInstance.setProperty("accountExpireDate",
                    new javax.wbem.cim.CIMValue(tObj.getAccountExpireDate()));

            if (tObj.getDoNotReUsePwdFor() != null)
                cimInstance.setProperty("doNotReUsePwdFor",
                    new javax.wbem.cim.CIMValue(tObj.getDoNotReUsePwdFor()));

            // opath already carries the tName key added by the lookup above, so the update targets
            // the same instance that was read.
            cimClient.setInstance(opath, cimInstance);
        } catch (CIMException e) {
            throw e;
        }
    }

    /**
     * Copy a template on the wbem server.
     *
     * @param srcTemplName - the template to copy from.
     * @param newTemplName - the new template to create.
     * @param userName - the name of requestor.
     * @exception CIMException: exception
     *
     * @return - returns a cloned Template obj or null if a template name is empty
     */
    public TemplateObj copyTemplate( String srcTemplName,
                                     String newTemplName,
                                     String userName) throws CIMException {
        CIMInstance cimInstance = null;
        TemplateObj newTObj = null;
        TemplateObj srcTObj = null;

        try {

            // check the non-empty strings
            srcTemplName = srcTemplName.trim();
            newTemplName = newTemplName.trim();
            // Either name being blank after trimming ends the method with null before any server
            // call.
            if (srcTemplName == null || srcTemplName.equals("") ||
                newTemplName == null || newTemplName.equals(""))
                return newTObj; //null.

            if (cimClass == null)
                cimClass = cimClient.getClass(new CIMObjectPath(TEMPL_CLASS), false);

            // A fresh instance is filled instead of cloning the source, so only the properties
            // copied below reach the new template.
            cimInstance = cimClass.newInstance();

            CIMObjectPath opath = new CIMObjectPath(TEMPL_CLASS);
            // The source is read through stuffTemplate, so a source property that failed to
            // convert there stays unset on the copy.
            CIMInstance foundInst = getInstanceByKeyName(opath, srcTemplName);
            srcTObj = stuffTemplate(foundInst); // source template obj

            // tName, tUserName and modDateTime come from the arguments and the current time, not
            // from the source. Every other property is copied when the source has it, and the
            // booleans always.
            cimInstance.setProperty("tName",
                new javax.wbem.cim.CIMValue(newTemplName));

            cimInstance.setProperty("tUserName",
                new javax.wbem.cim.CIMValue(userName));

            Date d = new Date();
            CIMDateTime dt = new CIMDateTime(d);
            cimInstance.setProperty("modDateTime",
                new javax.wbem.cim.CIMValue(dt));

            if (srcTObj.getTDescription() != null)
                cimInstance.setProperty("tDescription",
                    new javax.wbem.cim.CIMValue(srcTObj.getTDescription()));

            if (srcTObj.getHomeDirServer() != null)
                cimInstance.setProperty("homeDirServer",
                    new javax.wbem.cim.CIMValue(srcTObj.getHomeDirServer()));

            if (srcTObj.getHomeDirPath() != null)
                cimInstance.setProperty("homeDirPath",
                    new javax.wbem.cim.CIMValue(srcTObj.getHomeDirPath()));

            cimInstance.setProperty("useUserNameInPath",
                new javax.wbem.cim.CIMValue(new Boolean(srcTObj.getUseUserNameInPath())));

            if (srcTObj.getMailServer() != null)
                cimInstance.setProperty("mailServer",
                    new javax.wbem.cim.CIMValue(srcTObj.getMailServer()));

            if (srcTObj.getMailBox() != null)
                cimInstance.setProperty("mailbox",
                    new javax.wbem.cim.CIMValue(srcTObj.getMailBox()));

            if (srcTObj.getDirToCopyFilesFrom() != null)
                cimInstance.setProperty("dirToCopyFilesFrom",
                    new javax.wbem.cim.CIMValue(srcTObj.getDirToCopyFilesFrom()));

            if (srcTObj.getPrimaryGroup() != null)
                cimInstance.setProperty("primaryGroup",
                    new javax.wbem.cim.CIMValue(srcTObj.
                        getPrimaryGroup()));

            if (srcTObj.getSecondaryGroups() != null)
                cimInstance.setProperty("secondaryGroups",
                    new javax.wbem.cim.CIMValue(srcTObj.
                        getSecondaryGroups()));

            if (srcTObj.getPrimaryProject() != null)
                cimInstance.setProperty("primaryProject",
                    new javax.wbem.cim.CIMValue(srcTObj.getPrimaryProject()));

            if (srcTObj.getSecondaryProjects() != null)
                cimInstance.setProperty("secondaryProjects",
                    new javax.wbem.cim.CIMValue(srcTObj.getSecondaryProjects()));

            if (srcTObj.getScriptBefore() != null)
                cimInstance.setProperty("scriptBefore",
                    new javax.wbem.cim.CIMValue(srcTObj.getScriptBefore()));

            if (srcTObj.getScriptAfter() != null)
                cimInstance.setProperty("scriptAfter",
                    new javax.wbem.cim.CIMValue(srcTObj.getScriptAfter()));

            cimInstance.setProperty("autoMountHomeDir",
                new javax.wbem.cim.CIMValue(new Boolean(srcTObj.getAutoMountHomeDir())));

            if (srcTObj.getInitialShell() != null)
                cimInstance.setProperty("initialShell",
                    new javax.wbem.cim.CIMValue(srcTObj.getInitialShell()));

            if (srcTObj.getHomeDirPerms() != null)
                cimInstance.setProperty("homeDirPerms",
                    new javax.wbem.cim.CIMValue(srcTObj.getHomeDirPerms()));

            cimInstance.setProperty("changePwdAtLogin",
                new javax.wbem.cim.CIMValue(new Boolean(srcTObj.getChangePwdAtLogin())));

            if (srcTObj.getChangePwdInterval() != null)
                cimInstance.setProperty("changePwdInterval",
                    new javax.wbem.cim.CIMValue(srcTObj.getChangePwdInterval()));

            if (srcTObj.getPwdValidTime() != null)
                cimInstance.setProperty("pwdValidTime",
                    new javax.wbem.cim.CIMValue(srcTObj.getPwdValidTime()));

            if (srcTObj.getWarnPwdExpires() != null)
                cimInstance.setProperty("warnPwdExpire",
                    new javax.wbem.cim.CIMValue(srcTObj.getWarnPwdExpires()));

            if (srcTObj.getAccountExpireDate() != null)
                cimInstance.setProperty("accountExpireDate",
                    new javax.wbem.cim.CIMValue(srcTObj.getAccountExpireDate()));

            if (srcTObj.getDoNotReUsePwdFor() != null)
                cimInstance.setProperty("doNotReUsePwdFor",
                    new javax.wbem.cim.CIMValue(srcTObj.getDoNotReUsePwdFor()));

            cimClient.createInstance(new CIMObjectPath(), cimInstance);

            // The result is built from the local instance just sent, not read back from the
            // server, so it shows exactly what was submitted.
            if (cimInstance != null)
                newTObj = stuffTemplate(cimInstance);

        } catch (CIMException e) {
            throw e;
        }

        return newTObj;
    }

    public Vector getAllTemplates()
    throws Exception {
        vTemplates = new Vector(); // vector of template objects.
        // Specify the enumeration of instances
        try {
            CIMObjectPath templatePath = null;
            templatePath = new CIMObjectPath(TEMPL_CLASS);

            java.util.Enumeration e = null;

            // This is a plain Exception, not a CIMException, so it passes the catch below without
            // being printed.
            if (cimClient == null)
                throw new Exception("CIMClient is null");

            // Multiple instances returned
            e = cimClient.enumerateInstanceNames(templatePath);

            CIMInstance foundInst = null; // The instance that was found
            TemplateObj newTemplObj = null;

            // Names are enumerated first and each instance is then fetched on its own, so n
            // templates cost n+1 server calls. They are appended in enumeration order.
            while (e.hasMoreElements()) {
                templatePath = (CIMObjectPath) e.nextElement();
                foundInst = cimClient.getInstance(templatePath, false);
                newTemplObj = stuffTemplate(foundInst);
                vTemplates.addElement(newTemplObj);
            }

        } catch (javax.wbem.cim.CIMException e) {
            // After a failure vTemplates still holds the templates added before it, although the
            // caller gets the exception instead of the list.
            e.printStackTrace();
            throw e;
        }
        return vTemplates;
    }
    /**
     * Debug helper that writes the instance's toString form to standard output.
     */
    public void printInst(CIMInstance cimInstance) {
        System.out.println("CIMInstance = " + cimInstance.toString());
    }

    /**
     * Mutates the caller's opath by adding the tName key, then fetches that one instance.
     * deleteTemplate and modifyTemplate use the keyed path afterwards.
     */
    private CIMInstance getInstanceByKeyName(CIMObjectPath opath, String tName)
    throws CIMException {
    CIMInstance foundInst = null; // The instance that was found
        try {
            // Specify the enumeration of instances
            opath.addKey("tName", new CIMValue(tName));
            // Only one instance returned
            foundInst = cimClient.getInstance(opath, false);
        } catch (CIMException e) {
            throw e;
        }
        return foundInst;
    }

    /**
     * Returns null when the property is absent or its value is null; otherwise the value is cast
     * to String, and a non-string value throws ClassCastException.
     */
    private String getStringValue(CIMInstance cimInstance, String propertyName){

        String value = null;
        CIMValue cValue = null;

        CIMProperty prop =  cimInstance.getProperty(propertyName);
        if (prop != null)
            cValue = prop.getValue();

        if (cValue != null)
            value = (String)cValue.getValue();

        return value;
    }

    /**
     * Same null handling as getStringValue, but the value is cast to Vector.
     */
    private Vector getVectorValue(CIMInstance cimInstance, String propertyName){

        Vector value = null;
        CIMValue cValue = null;

        CIMProperty prop =  cimInstance.getProperty(propertyName);
        if (prop != null)
            cValue = prop.getValue();

        if (cValue != null)
            value = (Vector)cValue.getValue();

        return value;
    }

    /**
     * Strings and vectors go through the null-tolerant helpers, but modDateTime and the three
     * booleans are read with chained getProperty().getValue().getValue(). If one of those is
     * missing, the exception is caught and printed, and the returned object holds only the fields
     * set before that point.
     */
    private TemplateObj stuffTemplate(CIMInstance cimInstance) {
        TemplateObj tObj = null;
        // put the attributes into TemplateObj
        tObj = new TemplateObj();

        try {
            // tName and tUserName are applied only when present, so TemplateObj's own values stay
            // otherwise; the later string fields are set even when null.
            String value = getStringValue(cimInstance, "tName");

            if (value != null)
                tObj.setTName(value);

            value = getStringValue(cimInstance, "tUserName");
            if (value != null)
                tObj.setTUserName(value);

            value = getStringValue(cimInstance, "tUserName");

            Object objValue =
                cimInstance.getProperty("modDateTime").getValue().getValue();

            // A null datetime value leaves modDateTime unset; otherwise the CIMDateTime is turned
            // into a Date through its Calendar.
            if (objValue != null){
                Date d = ((CIMDateTime)
                    cimInstance.getProperty("modDateTime").getValue().getValue()
                    ).getCalendar().getTime();

                tObj.setModDateTime(d);
            }

            tObj.setTDescription(getStringValue(cimInstance, "tDescription"));

            tObj.setHomeDirServer(getStringValue(cimInstance, "homeDirServer"));

            tObj.setHomeDirPath(getStringValue(cimInstance, "homeDirPath"));

            Boolean boolObj =
                (Boolean) cimInstance.getProperty("useUserNameInPath").
                    getValue().getValue();

            // The Boolean is passed as read, so a property holding a null value hands null to the
            // setter.
            tObj.setUseUserNameInPath(boolObj);

            tObj.setMailServer(getStringValue(cimInstance, "mailServer"));

            tObj.setMailBox(getStringValue(cimInstance, "mailbox"));

            tObj.setDirToCopyFilesFrom(getStringValue(cimInstance, "dirToCopyFilesFrom"));

            tObj.setPrimaryGroup(getStringValue(cimInstance, "primaryGroup"));

            Vector vecObj = null;
            vecObj = getVectorValue(cimInstance, "secondaryGroups");

            // A missing secondaryGroups property sets null on tObj, not an empty Vector;
            // secondaryProjects below works the same way.
            tObj.setSecondaryGroups(vecObj);

            tObj.setPrimaryProject(getStringValue(cimInstance, "primaryProject"));

            vecObj = getVectorValue(cimInstance, "secondaryProjects");

            tObj.setSecondaryProjects(vecObj);

            tObj.setScriptBefore(getStringValue(cimInstance, "scriptBefore"));

            tObj.setScriptAfter(getStringValue(cimInstance, "scriptAfter"));

            boolObj = (Boolean) cimInstance.getProperty("autoMountHomeDir").
                getValue().getValue();

            tObj.setAutoMountHomeDir(boolObj);

            tObj.setInitialShell(getStringValue(cimInstance, "initialShell"));

            tObj.setHomeDirPerms(getStringValue(cimInstance, "homeDirPerms"));

            boolObj = (Boolean) cimInstance.getProperty("changePwdAtLogin").
                getValue().getValue();

            tObj.setChangePwdAtLogin(boolObj);

            tObj.setChangePwdInterval(getStringValue(cimInstance, "changePwdInterval"));

            tObj.setPwdValidTime(getStringValue(cimInstance, "pwdValidTime"));

            tObj.setWarnPwdExpires(getStringValue(cimInstance, "warnPwdExpire"));

            tObj.setAccountExpireDate(getStringValue(cimInstance, "accountExpireDate"));

            tObj.setDoNotReUsePwdFor(getStringValue(cimInstance, "doNotReUsePwdFor"));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return tObj;
    }

    /**
     * Check if a vector is empty, ie is null, has no elements or
     * its first element is a blank string.
     *
     * @param vec - the vector to test
     * @return true  = if vector is empty
     *         false = if vector is not empty
     */
    private boolean isVectorEmpty(Vector vec){
        // Only element 0 is checked: ["", "staff"] counts as empty, while ["staff", ""] does not.
        // A first element that is not a String throws ClassCastException.
        boolean ret = false;
        if (vec == null)
            ret = true;
        else if(vec.isEmpty())
            ret = true;
        else if(( (String) vec.elementAt(0)).trim().length() == 0)
            ret = true;
        else
            ret = false;
        return ret;
    }
}
