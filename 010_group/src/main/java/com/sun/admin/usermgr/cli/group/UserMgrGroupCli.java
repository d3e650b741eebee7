package com.sun.admin.usermgr.cli.group;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.CommandLineOption;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.common.GroupObj;
import com.sun.admin.usermgr.common.UserException;
import com.sun.admin.usermgr.common.UserMgrCliArgParsingException;
import com.sun.admin.usermgr.common.UserMgrCliHelpException;
import com.sun.admin.usermgr.common.cli.UMgrCliTool;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public
class UserMgrGroupCli extends UMgrCliTool {

	// things specific to group mgr

        // FIXME:  clean up this mess; global is BAD

	private Vector vObjs;
	private boolean bListAll = false;
	private Vector vXArgs;

	private String strOldGroupName = null;

	private CommandLineOption coGroupName;	// for viewing a group by name
	
        private CommandLineOption coGroupID;
        private CommandLineOption coHelp;
        private CommandLineOption coTaskFile;
        private CommandLineOption coMembersToAdd;
        private CommandLineOption coOldID;
        private CommandLineOption coNewName;

	private ResourceBundle bundle = null;

	public
	UserMgrGroupCli() {

		try {
      			bundle = ResourceManager.getBundle(
					"com.sun.admin.usermgr.cli.group.resources.Resources",
					this.getClass() );

			setResourceBundle(bundle);

		} catch (Exception e) {
			e.printStackTrace();
			bundle = null;
		}

		// we need to know if that failed!	

		if (bundle == null) { // else we set it
			// try again.
			// FIXME : provide fallback locale!  for now,
			// folks have to set their default locale properly in oder
			// to run this properly.

			try {
			bundle =
				ResourceBundle.getBundle(
					"com.sun.admin.usermgr.cli.group.resources.Resources",
					Locale.getDefault(),
					this.getClass().getClassLoader() );

			setResourceBundle(bundle);
			} catch (MissingResourceException mre) {
				bundle = null;
			}
		}

		if (bundle == null) {
			giveNoBundleMessage();
			System.exit(2);
		}


		vXArgs	= new Vector();
		vObjs	= new Vector();

	} // end constructor


	// parses and validates the command line, then performs the
	// requested task via doOperation().

	public
	int runCommandLine(
			String[] args, InputStream in,
			PrintStream out, PrintStream err ) {

		int iRetVal = 0;
                int iStatus = 0;

		String[] args2 = new String[0];

		try {
			// these should have been reset in the main class
			// by calling initCommandLineOptions()
	
			trace("calling initCommandLineOptions");
			this.initCommandLineOptions();
			trace("calling doFirstArgPass");
			this.doFirstArgPass(args);
	
			// this figures out what we're doing via getOperation()
			// now we can reset the options with braches below;
			// looks like repeated code, these are just set separately
			// also due to repeated options in various namespaces
	
			this.initCommandLineOptions();
			trace("calling parseAndValidateArgs");
			this.parseAndValidateArgs(args);
		}
		catch (UserMgrCliHelpException ue) {
	
			// user just wants printUsage, normal exit doesn't
			// necessarily at this point imply successful completion of
			// the requested task, which doesn't begin until
			// doOperation() is called.
			return 0;
	
		} catch (UserMgrCliArgParsingException uacape) {
			// FIXME : fix this mess
			handleErrors(uacape.getLocalizedMessage());
			return 1;
	
		} catch (Exception e) {
	
				handleErrors(e.getLocalizedMessage());

			if (getDebugStatus()) {
				 e.printStackTrace();
			}
	
			return 2;	// should parse before adding a user
		}

		// CommandParser.parseArgs appears to seperate the options
		// &/ or tasks into separate CLOs; doOperation() continues to
		// iteratively perform tasks based on how the check<Verb>Options()
		// methods categorized them.  ineffecient ?
	
		try {
	
			// args2 -> will never get used.  it's merely a place holder
			
			this.doOperation();
	
		} catch (UserException ue) {
			trace("runCommandLine, UserException:  " + ue.getLocalizedMessage() );
			handleErrors(ue.getLocalizedMessage());
			iStatus = 2;
	
		} catch (AdminException aex) {
			trace("runCommandLine, AdminException:  " + aex.getLocalizedMessage() );
			handleErrors(aex.getLocalizedMessage());
			iStatus = 2;
	
		} catch (Exception e) {
				trace("runCommandLine, Exception:  " + e.getLocalizedMessage() );
				handleErrors(e.getLocalizedMessage());
				if (getDebugStatus()) {
					e.printStackTrace();
				}
			iStatus = 2;
		}

		return iStatus;

	} // end `runCommandLine`


	/**
	 * doFirstArgPass gets called first always.  usually we're interested
	 * in finding the "task" argument so that we know what subroutine
	 * pass to continue with
	 */

	private
	void doFirstArgPass(String[] args) throws Exception {

		GroupObj ugro = new GroupObj();

		String strAppName	= "UserMgrGroupCli";
		String strAppDesc	= "main tool for users related cli's";

    		CommandParser cp = new CommandParser(
						strAppName,
						strAppDesc,
						true,
						null, // localizer
						null
                            );

		try {

			cp.addOption(coTaskFile);
			cp.addOption(coHelp);

			if (!cp.parseArgs(args)) {
				trace("Error parsing args");
				throw new UserMgrCliArgParsingException(
					"EXM_CLI_MISSING_ARG");
			}

			if (coTaskFile.wasSet() ) {
				String xx = (String) coTaskFile.getValue();
				setTaskOperation(xx.charAt(0));
			}

                    if (coHelp.wasSet()) {
                    }

                    if (getOperation() == -1) {
                            trace("Error:  iOperation == -1");
                            throw new UserException("EXM_CLI_NO_TASK");
                    }

		} catch (UserMgrCliArgParsingException umcape) {
			throw umcape;

		} catch (UserException ue) {
			throw ue;

		} catch (Throwable t) {	// errors here are only traced
			trace("Throwable type-of-exception");
                        if (getDebugStatus()==true) {
				t.printStackTrace();
			}
		}

	} // end doFirstArgPass method


	private
	void parseAndValidateArgs(String[] args) throws Exception {
		int iOp = 0;

		try {

			switch (getOperation()) {

				case SINGLE_ADD:
					checkForAddOptions(args);
					break;

				case SINGLE_DELETE:
					checkForDeleteOptions(args);
					break;

				case SINGLE_MODIFY:
					checkForModifyOptions(args);
					break;

				case SINGLE_VIEW:
					checkForViewOptions(args);
					break;


				default:
					// should never be here
					trace("should never be here:  xxxx");
					trace("couldn't recognize switch:  " +
						getOperation());
					break;

			} // end switch
		} catch (Exception e) {
			throw e;
		}

	} // end parseAndValidateArgs method

	/**
	 * checkForDeleteOptions -> utilizes the CommandParser specific to
	 * <verb> operation
	 */

	private
	void checkForDeleteOptions(String[] args) throws Exception {

		GroupObj ugro = new GroupObj();


		if (getDebugStatus() == true) {

			trace("parseGroupArgs-> args.length = " +
						args.length);

			for (int i = 0; i < args.length; i++) {
				trace("args[" + i +"] = " + args[i]);
			}
		}

		// wrapped localizable because they'd show up in a different
		// order on screen

		String strAppName 
		  = ResourceStrings.getString(bundle, "smgroupdel_name");

		String strAppDesc 
		  = ResourceStrings.getString(bundle,"smgrpdel_desc");

    		CommandParser cp = new CommandParser(
						strAppName,
						strAppDesc,
						true,
						null, // localizer
						null
                            );

		try {

			cp.addOption(coGroupName);
			cp.addOption(coTaskFile);

			cp.addOption(coHelp);

			if (!cp.parseArgs(args)) {
				trace("Error parsing args");
				throw new UserMgrCliArgParsingException(
					"EXM_CLI_MISSING_ARG");
			}

			if (coGroupName.wasSet() == true) {	
				String tmp = (String) coGroupName.getValue();
	                        ugro.setGroupName(tmp);
			} 

                    if (coHelp.wasSet()) {
				trace("read in help");
				cp.printUsage(null);
				throw new UserMgrCliHelpException(null);
                    }



			// find out if the parser recognized any rogue
			// values

			String[] unmatched = cp.getUnmatchedOptions();

			if (unmatched.length >= 1) {

				for (int i = 0; i < unmatched.length; i++) {
					trace("unrecognized option:  " +
						unmatched[i]);
				}

				// throw again

				cp.printUsage(null);

				throw new UserMgrCliArgParsingException(
					"EXM_CLI_INVALID_ARG",
					unmatched[0]);
			}

		} catch (UserMgrCliHelpException henex) {
			throw henex;

		} catch (UserMgrCliArgParsingException umcape) {
			// that's as descriptive an error as we can forsee
			// using in this context

			throw umcape;	// should parse before adding a user

		} catch (Throwable t) {

			trace("Throwable type-of-exception - while parsing args.");

			if (getDebugStatus() == true) {
				t.printStackTrace();
			}

                    throw new UserMgrCliArgParsingException(
			"EXM_CLI_GENERIC_ERROR");
		}

		// tuck this group object into a vector with separate
		// UserMgr going over all of em

		vObjs.addElement(ugro);

	} // end checkForDeleteOptions 

	/**
	 * checkForViewOptions -> utilizes the CommandParser specific to
	 * <view|list> operation
	 */

	private
	void checkForViewOptions(String[] args) throws Exception {

		GroupObj ugro = new GroupObj();

		boolean bFoundArgs = false;

		if (getDebugStatus() == true) {

			trace("parseGroupArgs-> args.length = " +
						args.length);

			for (int i = 0; i < args.length; i++) {
				trace("args[" + i +"] = " + args[i]);
			}
		}

		CommandLineOption loc = new CommandLineOption("group_name",
					"name(s) to add/del/list",
					"n",
					1,	// numargs
					true,
					true,
					null,
					true);

		// wrapped localizable because they'd show up in a different
		// order on screen

		String strAppName 
		  = ResourceStrings.getString(bundle, "smgroupls_name");

		String strAppDesc 
		  = ResourceStrings.getString(bundle,"smgrpls_desc");

    		CommandParser cp = new CommandParser(
						strAppName,
						strAppDesc,
						true,
						null, // localizer
						null
                            );

		try {

			cp.addOption(coTaskFile);
			cp.addOption(loc);		// list	-> options
			cp.addOption(coHelp);
	
			if (!cp.parseArgs(args)) {
				trace("Error parsing args");
				throw new UserMgrCliArgParsingException(
					"EXM_CLI_MISSING_ARG");
			}
	
			if (loc.wasSet() == true) {	
				String tmp = (String) loc.getValue();
				ugro.setGroupName(tmp);
				bFoundArgs = true;
			}

	                if (coHelp.wasSet()) {
				trace("read in help");
				cp.printUsage(null);
				throw new UserMgrCliHelpException(null);
	                }
	
			// find out if the parser recognized any rogue
			// values
	
			String[] unmatched = cp.getUnmatchedOptions();
	
			if (unmatched.length >= 1) {
	
				for (int i = 0; i < unmatched.length; i++) {
					trace("unrecognized option:  " +
						unmatched[i]);
				}
	
				// throw again
	
				cp.printUsage(null);
	
				throw new UserMgrCliArgParsingException(
					"EXM_CLI_INVALID_ARG",
					unmatched[0]);
			}
	
		} catch (UserMgrCliHelpException henex) {
			throw henex;
	
		} catch (UserMgrCliArgParsingException umcape) {
			// that's as descriptive an error as we can forsee
			// using in this context
	
			throw umcape;	// should parse before adding a user
	
		} catch (Throwable t) {
	
			trace("Throwable type-of-exception - while parsing args.");
	
			if (getDebugStatus() == true) {
				t.printStackTrace();
			}
	
	            throw new UserMgrCliArgParsingException(
				"EXM_CLI_GENERIC_ERROR");
		}
	
		// no group named -> list all groups
		if (bFoundArgs == true) {
			vObjs.addElement(ugro);
		} else if (getOperation() == SINGLE_VIEW) {
			bListAll = true;
		}

	} // end checkForViewOptions 



	/**
	 * checkForAddOptions -> utilizes the CommandParser specific to 
	 * <verb> operation
	 */

	private
	void checkForAddOptions(String[] args) throws Exception {

		GroupObj ugro = new GroupObj();


		if (getDebugStatus() == true) {

			trace("parseGroupArgs-> args.length = " +
						args.length);

			for (int i = 0; i < args.length; i++) {
				trace("args[" + i +"] = " + args[i]);
			}
		}

		// wrapped localizable because they'd show up in a different
		// order on screen

		String strAppName 
		  = ResourceStrings.getString(bundle, "smgroupadd_name");

		String strAppDesc 
		  = ResourceStrings.getString(bundle,"smgrpadd_desc");

    		CommandParser cp = new CommandParser(
						strAppName,
						strAppDesc,
						true,
						null, // localizer
						null
                            );

		try {

			cp.addOption(coTaskFile);

			cp.addOption(coGroupName);

			cp.addOption(coGroupID);
			cp.addOption(coMembersToAdd);
			cp.addOption(coHelp);

			if (!cp.parseArgs(args)) {
				trace("Error parsing args");
				throw new UserMgrCliArgParsingException(
					"EXM_CLI_MISSING_ARG");
			}

			if (coGroupName.wasSet() == true) {	
				String tmp = (String) coGroupName.getValue();
		
				if (CheckSyntax.isNameOK(tmp) == false) {
					throw new UserException("EXM_CLI_INVALID_USERNAME");
				}
	
				ugro.setGroupName(tmp);
			} 
	
			if (coGroupID.wasSet() == true) {
				String tmp = (String) coGroupID.getValue();
	
				if (verifyGroupID(tmp)) {
					ugro.setGroupID(tmp);
				}
	
			} else {	// group ID not specified -> default
					// to next available gid
	
					ugro.setGroupID(
						getUserMgr().getNextAvailableGID() );
			}
				
			if (coMembersToAdd.wasSet() == true) {

                Vector v = coMembersToAdd.getValues();
                String[] strUsers = null;

				if (v != null) {

					strUsers = new String[v.size()];
    
					int i = 0;

					Enumeration enm = v.elements();

					while (enm.hasMoreElements()) {
						strUsers[i++] = (String) enm.nextElement();
					}

                }

				ugro.setGroupUsers(strUsers);
			} 

                    if (coHelp.wasSet()) {
				trace("read in help");
				cp.printUsage(null);
				throw new UserMgrCliHelpException(null);
                    }


			// find out if the parser recognized any rogue
			// values

			String[] unmatched = cp.getUnmatchedOptions();

			if (unmatched.length >= 1) {

				for (int i = 0; i < unmatched.length; i++) {
					trace("unrecognized option:  " +
						unmatched[i]);
				}

				// throw again

				cp.printUsage(null);

				throw new UserMgrCliArgParsingException(
					"EXM_CLI_INVALID_ARG",
					unmatched[0]);
			}

		} catch (UserMgrCliHelpException henex) {
			throw henex;

		} catch (UserMgrCliArgParsingException umcape) {
			// that's as descriptive an error as we can forsee
			// using in this context

			throw umcape;	// should parse before adding a user

		} catch (Throwable t) {

			trace("Throwable type-of-exception - while parsing args.");

			if (getDebugStatus() == true) {
				t.printStackTrace();
			}

                    throw new UserMgrCliArgParsingException(
			"EXM_CLI_INVALID_USERNAME");
		}

		// -X style options are applied only after the regular
		// options have been parsed successfully

		try {

			if (vXArgs.size() > 0) {
				ugro = parseXOptions(vXArgs, ugro);
			}

		} catch (Exception e) {
			if (getDebugStatus() == true) {
				e.printStackTrace();
			}

			throw new UserMgrCliArgParsingException(
				"EXM_GENERIC_XARG_ERR");
		}

		// tuck this group object into a vector with separate
		// UserMgr going over all of em

		vObjs.addElement(ugro);

	} // end checkForAddOptions 

	/**
	 * checkForModifyOptions -> utilizes the CommandParser specific to 
	 * <verb> operation
	 */

	private
	void checkForModifyOptions(String[] args) throws Exception {

		String tmp = null;
		String hName = null;
		String strOldName = null;	// holds the new name, if given

		GroupObj ngro = new GroupObj();
	    String[] strUsers = null;


		if (getDebugStatus() == true) {

			trace("parseGroupArgs-> args.length = " +
						args.length);

			for (int i = 0; i < args.length; i++) {
				trace("args[" + i +"] = " + args[i]);
			}
		}

		// wrapped localizable because they'd show up in a different
		// order on screen

		String strAppName 
		  = ResourceStrings.getString(bundle, "smgroupmod_name");

		String strAppDesc 
		  = ResourceStrings.getString(bundle,"smgrpmod_desc");

    		CommandParser cp = new CommandParser(
						strAppName,
						strAppDesc,
						true,
						null, // localizer
						null
                            );

		try {

			cp.addOption(coTaskFile);
			cp.addOption(coGroupName);
			cp.addOption(coNewName);
			cp.addOption(coMembersToAdd);
			cp.addOption(coHelp);

			if (!cp.parseArgs(args)) {
				trace("Error parsing args");
				throw new UserMgrCliArgParsingException(
					"EXM_CLI_MISSING_ARG");
			}

			if (coGroupName.wasSet() == true) {	
				tmp = (String) coGroupName.getValue();
				setOldGroupName(tmp);
			} 

			if (coNewName.wasSet() == true) {	
				strOldName = (String) coNewName.getValue();
				trace("Old Name = " + strOldName);
			} 

			if (coMembersToAdd.wasSet() == true) {

				Vector v = coMembersToAdd.getValues();

				if (v != null) {
		
					strUsers = new String[v.size()];

					int i = 0;

					Enumeration enm = v.elements();

					while (enm.hasMoreElements()) {
						strUsers[i++] = (String) enm.nextElement();
					}
				}
			} 

                    if (coHelp.wasSet()) {
				trace("read in help");
				cp.printUsage(null);
				throw new UserMgrCliHelpException(null);
                    }

			// find out if the parser recognized any rogue
			// values

			String[] unmatched = cp.getUnmatchedOptions();

			if (unmatched.length >= 1) {

				for (int i = 0; i < unmatched.length; i++) {
					trace("unrecognized option:  " +
						unmatched[i]);
				}

				// throw again

				cp.printUsage(null);

				throw new UserMgrCliArgParsingException(
					"EXM_CLI_INVALID_ARG",
					unmatched[0]);
			}

		} catch (UserMgrCliHelpException henex) {
			throw henex;

		} catch (UserMgrCliArgParsingException umcape) {
			// that's as descriptive an error as we can forsee
			// using in this context

			throw umcape;	// should parse before adding a user

		} catch (Throwable t) {

			trace("Throwable type-of-exception - while parsing args.");

			if (getDebugStatus() == true) {
				t.printStackTrace();
			}

            throw new UserMgrCliArgParsingException(
			"EXM_CLI_GENERIC_ERROR");
		}

		GroupObj ugro = getObjectProps(tmp);


		// if after all that cleanliness, there's a -N arg, set it

		if (strOldName != null) {
			if (CheckSyntax.isNameOK(strOldName) == false) {
				throw new UserException("EXM_CLI_INVALID_USERNAME");
			}
			ugro.setGroupName(strOldName);
		}


		ugro.setGroupUsers(strUsers);
		
		try {

			if (vXArgs.size() > 0) {
				ugro = parseXOptions(vXArgs, ugro);
			}

		} catch (Exception e) {
			if (getDebugStatus() == true) {
				e.printStackTrace();
			}

			throw new UserMgrCliArgParsingException(
				"EXM_GENERIC_XARG_ERR");
		}

		// tuck this group object into a vector with separate
		// UserMgr going over all of em

		vObjs.addElement(ugro);

	} // end checkForModifyOptions 


	/**
	 * getObjectProps() -  fills out props of an group existing
	 * on a system; call before attempting to delete or modify
	 */

	private
        GroupObj getObjectProps(String gname) throws Exception {

		GroupObj ugro  = new GroupObj(gname);

		// user mgr has it's own methods to handle it

		try { 

			if (getUserMgr() == null) {
				trace("in getObjectProps:  usermgr svc wrapper` is null!");
				throw new UserException("EXM_CLI_NO_SERVICE");
			}

			ugro = getUserMgr().getGroupAttributes(ugro);

		} catch (Exception e) {
			if (getDebugStatus() == true) {
				e.printStackTrace();
			}

			throw e;
		}

		return ugro;

	} // end getObjectProps()

	/**
	 * parseXOptions - applies "property=value" style -X options
	 * to the given group object
	 */

	private
	GroupObj parseXOptions(Vector xargs, GroupObj ugro) throws Exception {

		int uid = 0;
		int gid = 0;


		String tmp = "";
		String strProp          = "";
		String strVal           = "";


		Enumeration enm = xargs.elements();

		// look at these properties in turn

		while (enm.hasMoreElements()) {

			tmp 		= 	(String) enm.nextElement();
			tmp		= 	tmp.trim();

		// because the parser doesn't recognize "="
		// (maybe i should add it, hmm), we have to find our own

			int i = tmp.indexOf("=");
			strVal  = tmp.substring(i + 1, tmp.length() );
			strVal  = strVal.trim();
			strProp = tmp.substring(0, i);
		
			/*
 			* x-arg properties take the form:
 			* x_property = value
			*/

			trace("Parsed out x property:  " + strProp);
			trace("Parsed out x property value:  " + strVal);

			// FIXME : fix somehow to match the prop names
			// FIXME : we should probably stick this list of
			// valid properties somewhere

			if ( 0 == strProp.compareTo(
					ResourceStrings.getString(getResourceBundle(),
						"xprop_members")) ) {

				ugro.setGroupUsers(parseMembersOut(strVal));

			
                        }

		}

	
		

		return ugro;

	} // parseXOptions method:  used to iterate through -X options'
	  // values, modifying the ugro object with valid values along
	  // the way; called by "Check" methods.
	
	private
	String[] parseMembersOut(String members) {

		Vector v = new Vector();

		int i = 0;
		int j = 0;

		String rezult = "";
		String delim  = ",";
		String gargage = "";

                String str[] = null;

		String s = members;

		// split the comma separated list of members
		while (s != null) {
			j = s.indexOf(delim);
			if (j < 0) {
				rezult = s;
				s = null;
			} else {
				rezult = s.substring(0, j);
				s = s.substring(j + 1);
			}
			rezult = rezult.trim();
			v.addElement(rezult);
		}

		str = AdminCommonTools.CMN_VectorToArray(v);

		return str;

	} // end parseMembersOut


	public
	void deleteObject() throws Exception {

		trace("in UserMgrGroupCli->deleteObject()");

		try {

			Enumeration enm = vObjs.elements();	// process all specified

			while (enm.hasMoreElements()) {

				GroupObj ugro = (GroupObj) enm.nextElement();

				if (getUserMgr() == null) {
					trace("Error.  Could not connect to backend.");
					throw new UserException("EXM_CLI_NO_SERVICE");
				}

				// fixme : get rid of all this redudant stuff

				if (ugro.getGroupID() == null) {

					ugro = getUserMgr().getGroupAttributes(ugro);
					// get rid of by properly threading set methods

				} else if (ugro.getGroupID().equals("") == true) {

					ugro = getUserMgr().getGroupAttributes(ugro);
					// set group id

				}

				trace("groupname = " + ugro.getGroupName());
				trace("groupID = " + ugro.getGroupID());

				if (getUserMgr() == null) {

					trace("Error.  Could not connect to backend.");
					throw new UserException("EXM_CLI_NO_SERVICE");

				} else {

					trace("deleteObject: calling getUserMgr().deleteGroup()");
					getUserMgr().deleteGroup(ugro);
				}
			}

		} catch (Exception e) {

			// FIXME : implement local messages:  i18n reasons:

			trace("exception in deleteObject(): " + e.getMessage() );

			if (getDebugStatus() == true) {
				e.printStackTrace();
			}

			throw e;
		}

	} // end deleteObject()

	public
	void modifyObject() throws Exception {

		try {

			GroupObj ugro = new GroupObj(getOldGroupName());
			GroupObj ungro	= null; // new props if specified

			if (getUserMgr() == null) {
				trace("Error.  Could not connect to backend.");
				throw new UserException("EXM_CLI_NO_SERVICE");
			}

			ugro = getUserMgr().getGroupAttributes(ugro);
			ungro = getNewModObject(ugro, null);	// null means just copy it

			trace("old groupname = " + ugro.getGroupName());
			trace("new groupname = " + ungro.getGroupName());

			trace("old groupID = " + ugro.getGroupID());
			trace("new groupID = " + ungro.getGroupID());

			if (getUserMgr() == null) {

				trace("Error.  Could not connect to backend.");
				throw new UserException("EXM_CLI_NO_SERVICE");

			} else {

				trace("in modifyObject:  calling getUserMgr().modifyGroup()");
				getUserMgr().modifyGroup(ungro, ugro);
			}

		} catch (Exception e) {

			trace("exception in modifyObject(): " + e.getMessage() );

			if (getDebugStatus() == true) {
				e.printStackTrace();
			}

			throw e;
		}

	} // end modifyObject()

	// same issues as addObject() regarding vObjs

	private
	GroupObj getNewModObject(GroupObj ugro, GroupObj ungro) throws Exception {

		if (ungro == null) {
			ungro = (GroupObj) ugro.clone();
		}


		// only the first modified object is considered

		GroupObj mgro = (GroupObj) vObjs.elementAt(0);
		String gname = mgro.getGroupName();

		if (gname != null
			&& !gname.equals("") ) {
			ungro.setGroupName(mgro.getGroupName() );
		}

		if((mgro.getGroupUsers() != null)) {
			ungro.setGroupUsers(mgro.getGroupUsers() );
		}

		return ungro;

	}

	public
	void addObject() throws Exception {

		try {

			// FIXME : support multiple objects

			GroupObj ugro = (GroupObj) vObjs.elementAt(0);

			if (getUserMgr() == null) {
				trace("in addObject:  usermgr is null!");
				throw new UserException("EXM_CLI_NO_SERVICE");
			} else {

				trace("in addObject:  calling getUserMgr().addGroup()");
				getUserMgr().addGroup(ugro);
			}

		} catch (Exception e) {

			trace("exception in addObject(): " + e.getMessage()  );

			if (getDebugStatus() == true) {
				e.printStackTrace();
			}

			throw e;
		}

	} // end addobject()

	public
	void viewObjectProps() throws Exception {

		Vector v	 = null;

			
		try {

			if (getUserMgr() == null) {

				trace("in viewObjectProps:  usermgr is null!");
				throw new UserException("EXM_CLI_NO_SERVICE");

			} else {

				if (bListAll == true) {	// never gets set in modify, for instance

					trace("in viewObjectProps:  calling getAllGroups()");
					vObjs = getUserMgr().getAllGroups();

					if (vObjs != null  && !vObjs.isEmpty() ) {

						Enumeration enm = vObjs.elements();
		
						while (enm.hasMoreElements()) {

							GroupObj go = (GroupObj) enm.nextElement();

							go = getUserMgr().getGroupAttributes(go);
	
							viewUserOutput(go);
						}
					} else {
						trace("There are no groups");

						String strMessage = ResourceStrings.getString(getResourceBundle(),
								"no_group_accounts");

						System.out.println(strMessage);
					}
				} else {
					if (vObjs != null ) {
						trace("in viewObjectProps:  calling getEmailAliasAttributes()");
						GroupObj ugro = (GroupObj) vObjs.elementAt(0);
						ugro = getUserMgr().getGroupAttributes(ugro);
						viewUserOutput(ugro);
					}
				}
			}

		} catch (Exception e) {

			trace("exception in viewObjectProps(): " + e.getMessage() );

			if (getDebugStatus() == true) {
				e.printStackTrace();
			}

			throw e;
		}

	} // end viewObjectProps()

	public void viewUserOutput(GroupObj ugro) {

		if (ugro == null) {
			trace("Error displaying Group info.  Group object was null.");
			return;
		}

		String[] s = ugro.getGroupUsers();
		String strUsers = "";

		if (s != null)
		for (int i = 0; i < s.length; i++) {
			if (!strUsers.equals("") ) {
				strUsers += ", ";
			}
			strUsers += s[i];
		}
		
		System.out.println(ugro.getGroupName() + " : " + ugro.getGroupID() +
					" : " + strUsers);

	}

	public 
	void setOldGroupName(String s) {
		this.strOldGroupName = s;
	}
	public
	String getOldGroupName() {
		return this.strOldGroupName;
	}

	public
	boolean isNameSpecialCase(String s) {

		if ( s.equals("root") ||
			s.equals("other") ||
			s.equals("bin") ||
			s.equals("sys") ||
			s.equals("adm")  ) {
			return true;
		}
		
		return false;

	}	// end isNameSpecialCase


	// the equivalent class will of course have it's own versions
	// of this

	private void initCommandLineOptions() {
                // need a -K task flag to match the other 
		coTaskFile =
			new CommandLineOption(
				"task",
				ResourceStrings.getString(bundle,
					"arg_task_desc"), // description
				"K",
				1,
				true,
				false,
				"V",
				true,
				true);


		// -n:  name of the group
		coGroupName =
			new CommandLineOption(
				"group_name",
				ResourceStrings.getString(bundle,
					"arg_groupname_desc"), // description
				"n",
				1,
				false,
				false,
				null, // no default
				true);
		
		// -N, optional:  the new name of the group
		coNewName =
			new CommandLineOption(
				"new_group_name",
				ResourceStrings.getString(bundle, "arg_oldname_desc"), // description
				"N",
				1,
				true,
				false,
				null, // no default
				true);
		

		// -g, optional:  the group id of the group
		coGroupID =
			new CommandLineOption(
				"gid",
				ResourceStrings.getString(bundle,
					"arg_groupid_desc"), // description
				"g",
				1,
				true,
				false,
				null, // no default
				true);
		
		// -m, optional:  users to initialize the group with
		coMembersToAdd =
			new CommandLineOption(
				"group_members",
				ResourceStrings.getString(bundle, "arg_members_desc"), // description
				"m",
				1,
				true,
				true,
				"",
				true);

			
		// help option should always have empty quotes and say false

		coHelp =
			new CommandLineOption(
				"",		// name
				ResourceStrings.getString(bundle, "arg_help_desc"), // description
				"h",
				0,
				true,
				false,
				"",
			false);

		coHelp.setPriority(true);

		return;
	}

	private boolean verifyGroupID(String gID) throws 
				UserMgrCliArgParsingException {

		int gid		= 0;

		try {
		 	gid = Integer.parseInt(gID);

		} catch (NumberFormatException nfe) {
                    throw new UserMgrCliArgParsingException(
				"EXM_GID_NON_INT");
		}

		if (gid < 100) {
			throw new UserMgrCliArgParsingException(
				"EXM_GID_NON_INT");
		}

		return true;

	} // end verifyGroupID


} // end class UserMgrGroupCli
