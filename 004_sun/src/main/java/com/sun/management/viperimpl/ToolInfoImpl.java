package com.sun.management.viperimpl;

import com.sun.management.viper.ToolInfo;
import com.sun.management.viperimpl.server.repository.VRegistry;

import java.util.Date;
import java.util.Properties;

public class ToolInfoImpl extends LibInfoImpl implements Cloneable, ToolInfo
{

	//-------------------------------------------------
	//     C L A S S    V A R I A B L E S
	//-------------------------------------------------

	static final long serialVersionUID = 716168351019850121L;

	//-------------------------------------------------
	//     I N S T A N C E    V A R I A B L E S
	//-------------------------------------------------

	private String classname = null;
	private String helpBase = null;
	private String APIversion = "0.0";
	private String[] parameterList = null;
	private String[] scopeList = null;
	private String[] contextList = null;
	private String[] prefConfigTypes = null;

	private Date editDate = null;

	//============================================
	//     S U B - C O M P O N E N T S
	//============================================

	private LibInfoImpl[] attachments = null;

	//-------------------------------------------------
	//     C O N S T R U C T O R S
	//-------------------------------------------------

	public ToolInfoImpl(ToolInfo aToolInfo)
	{
		super(aToolInfo);

		if (aToolInfo == null)
			return;

		classname   = aToolInfo.getClassName();
		helpBase    = aToolInfo.getHelpBaseName();
		APIversion  = aToolInfo.getAPIVersion();
		parameterList = aToolInfo.getParameterList();
		scopeList   = aToolInfo.getSupportedScopes();
		contextList = aToolInfo.getSupportedContexts();
		prefConfigTypes = aToolInfo.getPreferredConfigTypes();

		if (aToolInfo instanceof ToolInfoImpl) {
			editDate    =  ((ToolInfoImpl)aToolInfo).getEditDate();
			attachments =  ((ToolInfoImpl)aToolInfo).getAttachments();
		}

		if (editDate == null)
			editDate = new Date();

		if (attachments == null)
			attachments = new LibInfoImpl[0];

		// component type 1 is a tool
		if (getJarName() == null)
			setJarName(VRegistry.toJarName(1, classname));
	}

	public ToolInfoImpl(	String className,
				String name,
				String helpBaseName,
				String jarName,
				String APIVersion,
				String[] paramList,
				Properties props,
				String[] supScopes,
				String[] supContexts,
				String[] pconfigTypes,
				String description ) {

		super(jarName, name, props, description);

		classname   = className;
		helpBase    = helpBaseName;
		APIversion  = APIVersion;
		parameterList  = paramList;
		scopeList   = supScopes;
		contextList = supContexts;
		prefConfigTypes = pconfigTypes;

		// component type 1 is a tool
		setJarName(VRegistry.toJarName(1, className));
		setComponentType(1);

		attachments = new LibInfoImpl[0];

		editDate = new Date();
	}

	//-------------------------------------------------
	//     A C C E S S O R    M E T H O D S
	//-------------------------------------------------

	public String getClassName()
	{
		return classname;
	}

	public String getHelpBaseName()
	{
		return helpBase;
	}

	public String getAPIVersion()
	{
		return APIversion;
	}

	public String[] getParameterList()
	{
		return parameterList;
	}

	public String[] getSupportedScopes()
	{
		return scopeList;
	}

	public String[] getSupportedContexts()
	{
		return contextList;
	}

	public String[] getPreferredConfigTypes()
	{
		return prefConfigTypes;
	}

	public Date getEditDate()
	{
		return editDate;
	}

	public LibInfoImpl[] getAttachments()
	{
		return attachments;
	}

	public void setAttachments(LibInfoImpl[] components)
	{
		attachments =  (components != null) ? components : new LibInfoImpl[0];
		editDate = new Date();
	}

	public String[] getJarPaths()
	{
		String[] paths = new String[1 + attachments.length];
		paths[0] = getJarPath();
		for (int i = 0; i < (attachments.length) ; i++) {
			paths[i + 1] = attachments[i].getJarPath();
		}
		return paths;
	}

	//-------------------------------------------------
	//     S P E C I A L    M E T H O D S
	//-------------------------------------------------

	public synchronized Object clone()
	{
		return new ToolInfoImpl(this);
	}

	public java.lang.String toString()
	{
		return 	"Tool info:" + "\n" +
			"\timpl-class=" + getClassName() + "\n" +
			"\thelp-base=" + getHelpBaseName() + "\n" +
			"\tapi-version=" + getAPIVersion() + "\n" +
			"\tparam-list=" + printArray(getParameterList()) + "\n" +
			"\tsupported-scopes=" + printArray(getSupportedScopes()) + "\n" +
			"\tsupported-contexts=" + printArray(getSupportedContexts()) + "\n" +
			"\tpreferred-configs=" + printArray(getPreferredConfigTypes()) + "\n" +
			"\n" +
			"\tlast-modified=" + getEditDate() + "\n" +
			"\tattachments=" + printArray(getAttachments()) + "\n" +
			super.toString();
	}
}
