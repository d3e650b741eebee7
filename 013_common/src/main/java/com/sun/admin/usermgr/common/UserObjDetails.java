package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;

import java.io.Serializable;

public class UserObjDetails implements Serializable, Cloneable {

    private String strTemplateName = "";
    private String initFilePath = "";
    private String scriptBefore = "";
    private String scriptAfter = "";
    private boolean delHomeDir = false;
    private boolean delMBox = false;

    private SolPasswordAttr solPasswd = null;
    private SolGroupAttr solGroup = null;
    private SolProjectAttr solProject = null;
    private SolHomedirAttr solHomedir = null;
    private SolServicesAttr solServices = null;
    private SolAccountAttr solAccount = null;

    private UserAttrObj solAuthAttrs = null;


    /**
     * Returns a copy of these details, with each attribute object deep-copied.
     *
     * @return an <code>Object</code> value
     */
    public Object clone() {
	try {
	    UserObjDetails clone = (UserObjDetails)super.clone();
	    if (this.solPasswd != null) {
		clone.solPasswd = (SolPasswordAttr)this.solPasswd.clone();
	    }
	    if(this.solAccount != null ) {
		clone.solAccount = (SolAccountAttr)this.solAccount.clone();

	    }
	    if(this.solGroup != null ) {
		clone.solGroup = (SolGroupAttr)this.solGroup.clone();
	    }
	    if(this.solHomedir != null ) {
		clone.solHomedir = (SolHomedirAttr)this.solHomedir.clone();
	    }
	    if(this.solServices != null) {
		clone.solServices = (SolServicesAttr)this.solServices.clone();
	    }
	    if(this.solAuthAttrs != null) {
		clone.solAuthAttrs = (UserAttrObj)this.solAuthAttrs.clone();
	    }
	    if(this.solProject != null) {
		clone.solProject =(SolProjectAttr)this.solProject.clone();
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

	if(this.solPasswd.requireModify()) {
	    return true;
	}

	if( this.solHomedir.requireModify() ) {
	    return true;
	}

	if(this.solServices.requireModify()) {
	    return true;
	}

        return false;
    }

    /**
     * Compares these details field by field with other details.
     *
     * @param obj an <code>UserObjDetails</code> value
     * @return a <code>boolean</code> value
     */
    public boolean equals(UserObjDetails obj) {

	if(!this.strTemplateName.equals(obj.getTemplateName())) {
	    return false;
	}

	if(!this.scriptBefore.equals(obj.getScriptBefore())) {
	    return false;
	}

	if(!this.initFilePath.equals(obj.getInitFilePath())) {
	    return false;
	}

	if(!this.scriptAfter.equals(obj.getScriptAfter())) {
	    return false;
	}

	if(this.delHomeDir != obj.getDelHomeDir()) {
	    return false;
	}

	if(this.delMBox != obj.getDelMBox()) {
		return false;
	}

	//solPasswd
	SolPasswordAttr passwdAttrs = obj.getSolPasswordAttr();

	if (this.solPasswd != null) {
	    if (passwdAttrs == null) {
		return false;
	    }

	    if (!this.solPasswd.equals(passwdAttrs)) {
		return false;
	    }

	} else {
	    if (passwdAttrs != null) {
		return false;
	    }
	}

	//solAccount
	SolAccountAttr accountAttrs = obj.getSolAccountAttr();

	if (this.solAccount != null) {
	    if (accountAttrs == null) {
		return false;
	    }

	    if (!this.solAccount.equals(accountAttrs)) {
		return false;
	    }

	} else {
	    if (accountAttrs != null) {
		return false;
	    }
	}

	//solGroup
	SolGroupAttr groupAttrs = obj.getSolGroupAttr();

	if (this.solGroup != null) {
	    if (groupAttrs == null) {
		return false;
	    }

	    if (!this.solGroup.equals(groupAttrs)) {
		return false;
	    }

	} else {
	    if (groupAttrs != null) {
		return false;
	    }
	}

	//solHomedir
	SolHomedirAttr homeDirAttrs = obj.getSolHomedirAttr();

	if (this.solHomedir != null) {
	    if (homeDirAttrs == null) {
		return false;
	    }

	    if (!this.solHomedir.equals(homeDirAttrs)) {
		return false;
	    }

	} else {
	    if (homeDirAttrs != null) {
		return false;
	    }
	}

	//solServices
	SolServicesAttr servicesAttrs = obj.getSolServicesAttr();

	if (this.solServices != null) {
	    if (servicesAttrs == null) {
		return false;
	    }

	    if (!this.solServices.equals(servicesAttrs)) {
		return false;
	    }

	} else {
	    if (servicesAttrs != null) {
		return false;
	    }
	}

	//solAuthAttrs
	UserAttrObj authAttrs = obj.getSolAuthAttrs();

	if (this.solAuthAttrs != null) {
	    if (authAttrs == null) {
		return false;
	    }

	    if (!this.solAuthAttrs.equals(authAttrs)) {
		return false;
	    }

	} else {
	    if (authAttrs != null) {
		return false;
	    }
	}

	//solProject
	SolProjectAttr projectAttrs = obj.getSolProjectAttr();

	if (this.solProject != null) {
	    if (projectAttrs == null) {
		return false;
	    }

	    if (!this.solProject.equals(projectAttrs)) {
		return false;
	    }

	} else {
            return projectAttrs == null;
	}

	return true;
    }

    /**
     * Get the <code>TemplateName</code> value.
     *
     * @return a <code>String</code> value
     */
    public String getTemplateName() {
	return strTemplateName;
    }

    /**
     * Sets the <code>TemplateName</code> value.
     *
     * @param strTemplateName The new <code>TemplateName</code> value.
     */
    public void setTemplateName(String strTemplateName) {
	this.strTemplateName = strTemplateName;
    }

	/**
	 * Get the <code>InitFilePath</code> value.
	 *
	 * @return a <code>String</code> value
	 */
	public String getInitFilePath() {
		return this.initFilePath;
	}

	/**
	 * Sets the <code>InitFilePath</code> value.
	 *
	 * @param p_initFilePath The new <code>InitFilePath</code> value.
	 */
	public void setInitFilePath(String p_initFilePath) {
		this.initFilePath = p_initFilePath;
	}
	
	/**
	 * Get the <code>ScriptBefore</code> value.
	 *
	 * @return a <code>String</code> value
	 */
	public String getScriptBefore() {
		return this.scriptBefore;
	}

	/**
	 * Sets the <code>ScriptBefore</code> value.
	 *
	 * @param p_scriptBefore The new <code>ScriptBefore</code> value.
	 */
	public void setScriptBefore(String p_scriptBefore) {
		this.scriptBefore = p_scriptBefore;
	}

	/**
	 * Get the <code>ScriptAfter</code> value.
	 *
	 * @return a <code>String</code> value
	 */
	public String getScriptAfter() {
		return this.scriptAfter;
	}

	/**
	 * Sets the <code>ScriptAfter</code> value.
	 *
	 * @param p_scriptAfter The new <code>ScriptAfter</code> value.
	 */
	public void setScriptAfter(String p_scriptAfter) {
		this.scriptAfter = p_scriptAfter;
	}

    /**
     * Get the <code>DelHomeDir</code> value.
     *
     * @return a <code>boolean</code> value
     */
    public boolean getDelHomeDir() {
	return delHomeDir;
    }

    /**
     * Sets the <code>DelHomeDir</code> value.
     *
     * @param delHomeDir The new <code>DelHomeDir</code> value.
     */
    public void setDelHomeDir(boolean delHomeDir) {
	this.delHomeDir = delHomeDir;
    }

    /**
     * Get the <code>DelMBox</code> value.
     *
     * @return a <code>boolean</code> value
     */
    public boolean getDelMBox() {
	return this.delMBox;
    }

    /**
     * Sets the <code>DelMBox</code> value.
     *
     * @param delMBox The new <code>DelMBox</code> value.
     */
    public void setDelMBox(boolean delMBox) {
	this.delMBox = delMBox;
    }

    /**
     * Sets the <code>SolPasswordAttr</code> value.
     *
     * @param solPasswd The new <code>SolPasswordAttr</code> value.
     */
    public void setSolPasswordAttr(SolPasswordAttr solPasswd) {
	this.solPasswd = solPasswd;
    }

    /**
     * Get the <code>SolPasswordAttr</code> value.
     *
     * @return a <code>SolPasswordAttr</code> value
     */
    public SolPasswordAttr getSolPasswordAttr() {
	return solPasswd;
    }

    /**
     * Sets the <code>SolGroupAttr</code> value.
     *
     * @param solGroup The new <code>SolGroupAttr</code> value.
     */
    public void setSolGroupAttr(SolGroupAttr solGroup) {
	this.solGroup = solGroup;
    }

    /**
     * Get the <code>SolGroupAttr</code> value.
     *
     * @return a <code>SolGroupAttr</code> value
     */
    public SolGroupAttr getSolGroupAttr() {
	return solGroup;
    }


    /**
     * Sets the <code>SolHomedirAttr</code> value.
     *
     * @param solHomedir The new <code>SolHomedirAttr</code> value.
     */
    public void setSolHomedirAttr(SolHomedirAttr solHomedir) {
	this.solHomedir = solHomedir;
    }

    /**
     * Get the <code>SolHomedirAttr</code> value.
     *
     * @return a <code>SolHomedirAttr</code> value
     */
    public SolHomedirAttr getSolHomedirAttr() {
	return solHomedir;
    }

    /**
     * Sets the <code>SolServicesAttr</code> value.
     *
     * @param solServices The new <code>SolServicesAttr</code> value.
     */
    public void setSolServicesAttr(SolServicesAttr solServices) {
	this.solServices = solServices;
    }

    /**
     * Get the <code>SolServicesAttr</code> value.
     *
     * @return a <code>SolServicesAttr</code> value
     */
    public SolServicesAttr getSolServicesAttr() {
	return solServices;
    }

    /**
     * Sets the <code>SolAccountAttr</code> value.
     *
     * @param solAccount The new <code>SolAccountAttr</code> value.
     */
    public void setSolAccountAttr(SolAccountAttr solAccount) {
	this.solAccount = solAccount;
    }

    /**
     * Get the <code>SolAccountAttr</code> value.
     *
     * @return a <code>SolAccountAttr</code> value
     */
    public SolAccountAttr getSolAccountAttr() {
	return solAccount;
    }

    /**
     * Sets the <code>UserAttrObj</code> value.
     *
     * @param solAuthAttrs The new <code>UserAttrObj</code> value.
     */
    public void setSolAuthAttrs(UserAttrObj solAuthAttrs) {
	this.solAuthAttrs = solAuthAttrs;
    }

    /**
     * Get the <code>UserAttrObj</code> value.
     *
     * @return a <code>UserAttrObj</code> value
     */
    public UserAttrObj getSolAuthAttrs() {
	return solAuthAttrs;
    }

    /**
     * Sets the <code>SolProjectAttr</code> value.
     *
     * @param solProject The new <code>SolProjectAttr</code> value.
     */
    public void setSolProjectAttr(SolProjectAttr solProject) {
	this.solProject = solProject;
    }

    /**
     * Get the <code>SolProjectAttr</code> value.
     *
     * @return a <code>SolProjectAttr</code> value
     */
    public SolProjectAttr getSolProjectAttr() {
	return solProject;
    }

  public void debugPrint() {
      AdminCommonTools.CMN_Trace3("---------------------------------");
      AdminCommonTools.CMN_Trace3("User Object is as follows:");

      AdminCommonTools.CMN_Trace3("User Template is " +
                                  strTemplateName);

	  AdminCommonTools.CMN_Trace3("Delete Home dir is " +
				      delHomeDir);
	  AdminCommonTools.CMN_Trace3("Delete MailBox is " +
				      delMBox);

      if (solServices != null) {
	  solServices.debugPrint();
      }

      if (solHomedir != null) {
	    solHomedir.debugPrint();
	}

      if (solGroup != null) {
	  solGroup.debugPrint();
      }

      if (solPasswd != null) {
	  solPasswd.debugPrint();
      }

      if (solAccount != null) {
	 solAccount.debugPrint();
      }

      if (solAuthAttrs != null) {
	  solAuthAttrs.debugPrint();
      }

      if (solProject != null) {
	  solProject.debugPrint();
      }

      AdminCommonTools.CMN_Trace3("End of User Object");
      AdminCommonTools.CMN_Trace3("---------------------------------");
 }

}
