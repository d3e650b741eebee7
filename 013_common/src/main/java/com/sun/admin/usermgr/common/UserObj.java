package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;

import java.io.Serializable;

public class UserObj implements Serializable, Cloneable {

    public static final int MAX_DESCRIPTION_INTEGER_VALUE = 256;
    public static final int MAX_UID_USER_INTEGER_VALUE = 2147483647;
    public static final int MIN_UID_USER_INTEGER_VALUE = 100;

    public static final int MIN_UID_SYSTEM_INTEGER_VALUE = 0;
	public static final int UID_NONE = 60001;
	public static final int UID_NOBODY = 60002;
	public static final int UID_FORMER_MAX = 65534;

	public static final int DEFAULT_PRIMARY_GROUP_ID_INT = 10; // staff
	public static final int DEFAULT_ROLE_GROUP_ID_INT = 14; // sysadmin

	public static final String DEFAULT_PRIMARY_GROUP_NAME =  "staff"; // staff
	public static final String DEFAULT_PRIMARY_GROUP_ID =  "10"; // staff
	public static final String DEFAULT_ROLE_GROUP_NAME =  "sysadmin"; // sysadmin
	public static final String DEFAULT_ROLE_GROUP_ID =  "14"; // sysadmin


    private String strName = "";
    private String strFullName = "";
    private String strID = "";
    private String strDescription = "";
    private String strType = "";
    private UserObjDetails details = null;


    /**
     * Creates a new <code>UserObj</code> instance.
     *
     */
    public UserObj() {
    }
    /**
     * Creates a new <code>UserObj</code> instance.
     *
     * @param strName a <code>String</code> value
     */
    public UserObj(String strName) {
    	this.strName = strName;
    }

    /**
     * Returns a copy of this user, with its details deep-copied.
     *
     * @return an <code>Object</code> value
     */
    public Object clone() {
	try {
	    UserObj clone = (UserObj)super.clone();
	    if(details != null) {
		clone.details =  (UserObjDetails)details.clone();
	    }
	    return clone;
	} catch (CloneNotSupportedException ex) {
	    return null;
	}

    }

    /**
     * Tells whether the password, home directory or services
     * attributes need to be modified.
     *
     * @return a <code>boolean</code> value
     */
    public boolean requireModify() {

	if (details == null) {
	    return false;
	}
	SolPasswordAttr passwd = details.getSolPasswordAttr();
	if(passwd.requireModify()) {
	    return true;
	}

	SolHomedirAttr homeDir = details.getSolHomedirAttr();
	if( homeDir.requireModify() ) {
	    return true;
	}

	SolServicesAttr services = details.getSolServicesAttr();
	if(services.requireModify()) {
	    return true;
	}
        return false;
    }

    /**
     * Compares this user field by field with another user.
     *
     * @param obj an <code>UserObj</code> value
     * @return a <code>boolean</code> value
     */
    public boolean equals(UserObj obj) {

	if(!this.strName.equals(obj.getUserName())) {
	    return false;
	}

	if(!this.strFullName.equals(obj.getUserFullName())) {
	    return false;
	}

	if(!this.strID.equals(obj.getUserID())) {
	    return false;
	}

	if(!this.strDescription.equals(obj.getUserDescription())) {
	    return false;
	}

	if(!this.strType.equals(obj.getUserType())) {
	    return false;
	}

	//check the objects
	if((obj.details == null) || (this.details == null)) {
	    if(((obj.details == null) && (this.details != null))
	       || ((this.details == null) && (obj.details != null))) {
		return false;
	    } else {
		//all null
		return true;
	    }
	} else {
	    if(!this.details.equals(obj.getDetails()) ) {
		return false;
	    }
	}

	return true;
    }

    /**
     * Get the <code>UserName</code> value.
     *
     * @return a <code>String</code> value
     */
    public String getUserName() {
		return this.strName;
    }

    /**
     * Sets the <code>UserName</code> value.
     *
     * @param p_strName The new <code>UserName</code> value.
     */
    public void setUserName(String p_strName) {
		this.strName = p_strName;
    }

	/**
	 * Get the <code>TemplateName</code> value.
	 *
	 * @return a <code>String</code> value
	 */
	public String getTemplateName() {
		instantiateDetails();
		return details.getTemplateName();
	}

	/**
	 * Sets the <code>TemplateName</code> value.
	 *
	 * @param p_strTemplateName The new <code>TemplateName</code> value.
	 */
	public void setTemplateName(String p_strTemplateName) {
		instantiateDetails();
		details.setTemplateName(p_strTemplateName);
	}

	/**
	 * Get the <code>InitFilePath</code> value.
	 *
	 * @return a <code>String</code> value
	 */
	public String getInitFilePath() {
		instantiateDetails();
		return details.getInitFilePath();
	}

	/**
	 * Sets the <code>InitFilePath</code> value.
	 *
	 * @param p_strInitFilePath The new <code>InitFilePath</code> value.
	 */
	public void setInitFilePath(String p_strInitFilePath) {
		instantiateDetails();
		details.setInitFilePath(p_strInitFilePath);
	}


	/**
	 * Get the <code>ScriptBefore</code> value.
	 *
	 * @return a <code>String</code> value
	 */
	public String getScriptBefore() {
		instantiateDetails();
		return details.getScriptBefore();
	}

	/**
	 * Sets the <code>ScriptBefore</code> value.
	 *
	 * @param p_strScriptBefore The new <code>ScriptBefore</code> value.
	 */
	public void setScriptBefore(String p_strScriptBefore) {
		instantiateDetails();
		details.setScriptBefore(p_strScriptBefore);
	}
	

	/**
	 * Get the <code>ScriptAfter</code> value.
	 *
	 * @return a <code>String</code> value
	 */
	public String getScriptAfter() {
		instantiateDetails();
		return details.getScriptAfter();
	}

	/**
	 * Sets the <code>ScriptAfter</code> value.
	 *
	 * @param p_strScriptAfter The new <code>ScriptAfter</code> value.
	 */
	public void setScriptAfter(String p_strScriptAfter) {
		instantiateDetails();
		details.setScriptAfter(p_strScriptAfter);
	}
	


    /**
     * Get the <code>UserFullName</code> value.
     *
     * @return a <code>String</code> value
     */
    public String getUserFullName() {
		return this.strFullName;
    }

    /**
     * Sets the <code>UserFullName</code> value.
     *
     * @param p_strFullName The new <code>UserFullName</code> value.
     */
    public void setUserFullName(String p_strFullName) {
		this.strFullName = p_strFullName;
    }

    /**
     * Get the <code>UserID</code> value.
     *
     * @return a <code>String</code> value
     */
    public String getUserID() {
		return this.strID;
    }

    /**
     * Sets the <code>UserID</code> value.
     *
     * @param p_strID The new <code>UserID</code> value.
     */
    public void setUserID(String p_strID) {
		this.strID = p_strID;
    }

    /**
     * Get the <code>UserDescription</code> value.
     *
     * @return a <code>String</code> value
     */
    public String getUserDescription() {
		return this.strDescription;
    }

    /**
     * Sets the <code>UserDescription</code> value.
     *
     * @param p_strDescription The new <code>UserDescription</code> value.
     */
    public void setUserDescription(String p_strDescription) {
		this.strDescription = p_strDescription;
    }

    /**
     * Get the <code>UserType</code> value.
     *
     * @return a <code>String</code> value
     */
    public String getUserType() {
		return this.strType;
    }

    /**
     * Sets the <code>UserType</code> value.
     *
     * @param p_strType The new <code>UserType</code> value.
     */
    public void setUserType(String p_strType) {
		this.strType = p_strType;
    }

    /**
     * Get the <code>DelHomeDir</code> value.
     *
     * @return a <code>boolean</code> value
     */
    public boolean getDelHomeDir() {
	instantiateDetails();
	return details.getDelHomeDir();
    }

    /**
     * Sets the <code>DelHomeDir</code> value.
     *
     * @param delHomeDir The new <code>DelHomeDir</code> value.
     */
    public void setDelHomeDir(boolean delHomeDir) {
	instantiateDetails();
	details.setDelHomeDir(delHomeDir);
    }

    /**
     * Get the <code>DelMBox</code> value.
     *
     * @return a <code>boolean</code> value
     */
    public boolean getDelMBox() {
	instantiateDetails();
	return details.getDelMBox();
    }

    /**
     * Sets the <code>DelMBox</code> value.
     *
     * @param delMBox The new <code>DelMBox</code> value.
     */
    public void setDelMBox(boolean delMBox) {
	instantiateDetails();
	details.setDelMBox(delMBox);
    }

    /**
     * Sets the <code>SolPasswordAttr</code> value.
     *
     * @param solPasswd The new <code>SolPasswordAttr</code> value.
     */
    public void setSolPasswordAttr(SolPasswordAttr solPasswd) {
	instantiateDetails();
	details.setSolPasswordAttr(solPasswd);
    }

    /**
     * Get the <code>SolPasswordAttr</code> value.
     *
     * @return a <code>SolPasswordAttr</code> value
     */
    public SolPasswordAttr getSolPasswordAttr() {
	instantiateDetails();
	return details.getSolPasswordAttr();
    }

    /**
     * Sets the <code>SolGroupAttr</code> value.
     *
     * @param solGroup The new <code>SolGroupAttr</code> value.
     */
    public void setSolGroupAttr(SolGroupAttr solGroup) {
	instantiateDetails();
	details.setSolGroupAttr(solGroup);
    }

    /**
     * Get the <code>SolGroupAttr</code> value.
     *
     * @return a <code>SolGroupAttr</code> value
     */
    public SolGroupAttr getSolGroupAttr() {
	instantiateDetails();
	return details.getSolGroupAttr();
    }


    /**
     * Sets the <code>SolHomedirAttr</code> value.
     *
     * @param solHomedir The new <code>SolHomedirAttr</code> value.
     */
    public void setSolHomedirAttr(SolHomedirAttr solHomedir) {
	instantiateDetails();
	details.setSolHomedirAttr(solHomedir);
    }

    /**
     * Get the <code>SolHomedirAttr</code> value.
     *
     * @return a <code>SolHomedirAttr</code> value
     */
    public SolHomedirAttr getSolHomedirAttr() {
	instantiateDetails();
	return details.getSolHomedirAttr();
    }

    /**
     * Sets the <code>SolServicesAttr</code> value.
     *
     * @param solServices The new <code>SolServicesAttr</code> value.
     */
    public void setSolServicesAttr(SolServicesAttr solServices) {
	instantiateDetails();
	details.setSolServicesAttr(solServices);
    }

    /**
     * Get the <code>SolServicesAttr</code> value.
     *
     * @return a <code>SolServicesAttr</code> value
     */
    public SolServicesAttr getSolServicesAttr() {
	instantiateDetails();
	return details.getSolServicesAttr();
    }

    /**
     * Sets the <code>SolAccountAttr</code> value.
     *
     * @param solAccount The new <code>SolAccountAttr</code> value.
     */
    public void setSolAccountAttr(SolAccountAttr solAccount) {
	instantiateDetails();
	details.setSolAccountAttr(solAccount);
    }

    /**
     * Get the <code>SolAccountAttr</code> value.
     *
     * @return a <code>SolAccountAttr</code> value
     */
    public SolAccountAttr getSolAccountAttr() {
	instantiateDetails();
	return details.getSolAccountAttr();
    }

    /**
     * Sets the <code>SolAuthAttrs</code> value.
     *
     * @param solAuthAttrs The new <code>SolAuthAttrs</code> value.
     */
    public void setSolAuthAttrs(UserAttrObj solAuthAttrs) {
	instantiateDetails();
	details.setSolAuthAttrs(solAuthAttrs);
    }

    /**
     * Get the <code>SolAuthAttrs</code> value.
     *
     * @return an <code>UserAttrObj</code> value
     */
    public UserAttrObj getSolAuthAttrs() {
	instantiateDetails();
	return details.getSolAuthAttrs();
    }

    /**
     * Sets the <code>SolProjectAttr</code> value.
     *
     * @param solProject The new <code>SolProjectAttr</code> value.
     */
    public void setSolProjectAttr(SolProjectAttr solProject) {
	instantiateDetails();
	details.setSolProjectAttr(solProject);
    }

    /**
     * Get the <code>SolProjectAttr</code> value.
     *
     * @return a <code>SolProjectAttr</code> value
     */
    public SolProjectAttr getSolProjectAttr() {
	instantiateDetails();
	return details.getSolProjectAttr();
    }

    /**
     * Get the <code>Details</code> value.
     *
     * @return an <code>UserObjDetails</code> value
     */
    public UserObjDetails getDetails() {
	return details;
    }

    /**
     * Writes this user and its details to the trace log.
     *
     */
    public void debugPrint() {
	AdminCommonTools.CMN_Trace3("---------------------------------");
	AdminCommonTools.CMN_Trace3("User Object is as follows:");
	AdminCommonTools.CMN_Trace3("User name is " +
				    this.strName);
	AdminCommonTools.CMN_Trace3("User ID is " +
				    this.strID);
	AdminCommonTools.CMN_Trace3("User Description is " +
				    this.strDescription);
	AdminCommonTools.CMN_Trace3("User type is " +
				    this.strType);
	if(details != null) {
	    details.debugPrint();
	}
	AdminCommonTools.CMN_Trace3("End of User Object");
	AdminCommonTools.CMN_Trace3("---------------------------------");
    }

    private void instantiateDetails() {
        if (details == null) {
	    details = new UserObjDetails();
	}
    }


}
