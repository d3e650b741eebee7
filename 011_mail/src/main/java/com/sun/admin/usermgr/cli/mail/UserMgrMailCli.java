package com.sun.admin.usermgr.cli.mail;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CommandLineOption;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.common.EmailAliasObj;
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
import java.util.ResourceBundle;
import java.util.Vector;

/*
* UserMgrMailCli
*	This is the mail-specific portions of our command-line tool.  There should
* be no duplication of generic command-line functionality here.  It will instead
* be placed into the commons tool, UMgrCliTool.
*/
public class UserMgrMailCli extends UMgrCliTool {

	private Vector		vObjs = null;
	private boolean		bListAll = false;
	private String		strOldAliasName = "";

	private CommandLineOption coAliasName;		//-n
	private CommandLineOption coAliasExpansion; //-a
	private CommandLineOption coComment;
	private CommandLineOption coTaskFile;		//-K
	private CommandLineOption coNewName;		//-N
	private CommandLineOption coHelp;			//-h


	ResourceBundle bundle = null;
   
   /*
    * Constructor
    */
	public UserMgrMailCli() {
		
		vObjs = new Vector();

                
		/*
		 * retrieve our resource bundle
		 */ 
                try {
                   bundle = ResourceManager.getBundle("com.sun.admin.usermgr.cli.mail.resources.Resources", this.getClass());
                   setResourceBundle(bundle);
                } catch(Exception e) {
                   e.printStackTrace();
                   bundle = null;
                }

                if (bundle == null) {
                   bundle = ResourceBundle.getBundle(
				"com.sun.admin.usermgr.cli.mail.resources.Resources",
				Locale.getDefault(),
				this.getClass().getClassLoader() );
                   setResourceBundle(bundle);
                }

                if (bundle == null) {
                   giveNoBundleMessage();
                   System.exit(2);
                }
    } //end CLI Constructor

    /*
     * runCommandLine
     *	Entry point of the command line tool.
     */
    public int runCommandLine(String[] args,
                              InputStream stdin,
                              PrintStream stdout,
                              PrintStream stderr) {

        int status = 0;
	int counter = 0;
	String [] tempArgs = new String[0];
	int exitCode = 0;

	try {
           trace("calling initCommandLineOptions");
           initCommandLineOptions();

           trace("calling doFirstArgPass");
           doFirstArgPass(args);
	
           //re-init comamnd options & try again.
           initCommandLineOptions();

           trace("calling parseAndValidateArgs");
           parseAndValidateArgs(args);
        
	} catch (UserMgrCliHelpException e) {
	   return 0;
	} catch (UserMgrCliArgParsingException e) {
	   handleErrors(e.getLocalizedMessage());
	   return 1;
	} catch(Exception e) {
           handleErrors(e.getLocalizedMessage());
	   if (getDebugStatus()) e.printStackTrace();
	   return 2;
        }

	/*
	 * Start performing the operation
	 */
	try {
	  doOperation();
	} catch(UserException e) {
	  trace("runCommandLine, UserException:  " + e.getLocalizedMessage());
	  handleErrors(e.getLocalizedMessage());
	  exitCode = 2;
	} catch(AdminException e) {
	  trace("runCommandLine, AdminException:  " + e.getLocalizedMessage());
	  handleErrors(e.getLocalizedMessage());
	  exitCode = 2;
	} catch(Exception e) {
	  trace("runCommandLine, Exception:  " + e.getLocalizedMessage());
	  handleErrors(e.getLocalizedMessage());
	  if (getDebugStatus()) e.printStackTrace();
	  exitCode = 2;
	}

        return exitCode;
    } //end runCommandLine();
     

    /*
     * parseAndValidateArgs / checkForXXXOption()
     *	These methods parse our cmd line args and validate them somewhat.
     * Some of the deeper validation is done in the wrapper.
     *	There is a case-statement that determines the task performed and 
     * sets a command line obj appropriately.
     */
    private void parseAndValidateArgs(String[] args) throws Exception {

        int status = 0;
	try {

	 	switch ( getOperation() ) {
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
			trace("should never be here:  xxxx"); 
			trace("couldn't recognize switch:  " + getOperation());
			break;
		} //end switch

	  } catch(Exception e) {
		throw e;
	  }
    } //end parseAndValidateArgs()

    /*
     * doFirstArgPass
     *	This method is to get the task operation, so we can then use it
     * to specify $optional$ options and for their help-descriptions.
     */
    private void doFirstArgPass(String[] args) throws Exception {
	
	//parse the task operation/file
	EmailAliasObj cObj = new EmailAliasObj();
	String strMsg = "";

        //begin first parsing of the args
        CommandParser coreParser = new CommandParser("UserMgrMailCli", "main tool for users related cli's", true, null, null);
        try {
           coreParser.addOption(coTaskFile);
	   coreParser.addOption(coHelp);

           if (!coreParser.parseArgs(args)) {
                trace("Error parsing args");
                throw (new UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG"));
            }

	    //get our task operation
	    if (coTaskFile.wasSet() ) {
		String strCurOpt = (String) coTaskFile.getValue();
		trace("Task = " + strCurOpt);
		setTaskOperation(strCurOpt.charAt(0));
	    }
	    if (coHelp.wasSet() ) {
		// help is handled in the second pass
	    }

	    if (getOperation() == -1) { 
	    	trace("Error:  iOperation == -1");
		throw(new UserException("EXM_CLI_NO_TASK"));
	    }
        } catch(UserMgrCliArgParsingException e) {
            throw e;
        } catch(UserException e) {
            throw e;
        } catch(Throwable e) {
            trace("Throwable type-of-exception");
            if (getDebugStatus()) e.printStackTrace();
        }
    } //end doFirstArgPass()

    private void checkForViewOptions(String[] args) throws Exception {

	EmailAliasObj cObj = new EmailAliasObj();
	boolean bAdd = false;				//false=don't add to our vector
	String strMsg = "";

        if (getDebugStatus()) {
                trace("parseMailArgs-> args.length = " + args.length);
                for ( int i=0; i < args.length; i++) trace("args[" + i +"] = " + args[i]);
        }
	
	CommandLineOption coView = new CommandLineOption("alias_name", 
		ResourceStrings.getString(bundle, "arg_aliasname_desc"),
		"n",
		1,
		true,
		true,
		null,
		true
		);

	CommandParser parsePass2 = new CommandParser( 
	  ResourceStrings.getString(bundle, "smmaills_name"),
	  ResourceStrings.getString(bundle, "admaliasls_desc"), 
          true, 
	  null, 
	  null 
	);

	try {
	  parsePass2.addOption(coView);
	  parsePass2.addOption(coTaskFile);
	  parsePass2.addOption(coHelp);

	  boolean bRet = parsePass2.parseArgs(args);

	  if (!bRet) {
		trace("Error parsing args");
		throw ( new Exception ("parseArgs failed.") );
	  }

	  if ( coView.wasSet() ) {
		bAdd = true;
		String strView = (String) coView.getValue();
		trace("aliasname :  " + strView);
		cObj.setAliasName(strView);
	  }

	  if (coHelp.wasSet() ) {
		trace("read in help");
		parsePass2.printUsage(null);
		throw(new UserMgrCliHelpException(null));
	  }

	  //see if any unrecognized options exist
	  String[] badOpts = parsePass2.getUnmatchedOptions();
	  if ( badOpts.length >= 1) {
	    for (int k=0; k < badOpts.length; k++) {
		trace("unrecognized option:  " + badOpts[k]);
	    }
	    parsePass2.printUsage(null);
	    throw(new UserMgrCliArgParsingException("EXM_CLI_INVALID_ARG", badOpts[0]));
	  }

	  //determine if we add anything to vObjs
	  if (bAdd) {
		vObjs.addElement(cObj);
	  } else {
	    /* if bAdd is false, and the operation is view, then we
	     * want to view ALL of the objects.
	     */
	    if ( getOperation() == SINGLE_VIEW ) bListAll=true;
	  }

	} catch(UserMgrCliHelpException e) {
	   throw e;
	} catch(UserMgrCliArgParsingException e) {
	   throw e;
	} catch(Throwable e) {
	    trace("Throwable type-of-exception");
	    if (getDebugStatus()) e.printStackTrace();
	    throw (new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR"));
	}
     } //end checkForViewOptions()


     private void checkForDeleteOptions(String[] args) throws Exception {

	EmailAliasObj cObj = new EmailAliasObj();
        String strMsg = "";

        if (getDebugStatus()) {
                trace("parseMailArgs-> args.length = " + args.length);
                for ( int i=0; i < args.length; i++) trace("args[" + i +"] = " + args[i]);
        }

	CommandParser parsePass2 = new CommandParser( 
	  ResourceStrings.getString(bundle, "smmaildel_name"),
	  ResourceStrings.getString(bundle, "admaliasdel_desc"), 
          true, 
	  null, 
	  null
	);

	try {
	  parsePass2.addOption(coAliasName);
	  parsePass2.addOption(coTaskFile);
	  parsePass2.addOption(coHelp);

	  boolean bRet = parsePass2.parseArgs(args);
	  if (!bRet) {
		trace("Error parsing args");
		throw ( new Exception ("parseArgs failed.") );
	  }

	  if ( coAliasName.wasSet() ) {
		String strView = (String) coAliasName.getValue();
		trace("aliasname :  " + strView);
		cObj.setAliasName(strView);
	  }

	  if (coHelp.wasSet() ) {
		trace("read in help");
		parsePass2.printUsage(null);
		throw(new UserMgrCliHelpException(null));
	  }

	  //see if any unrecognized options exist
	  String[] badOpts = parsePass2.getUnmatchedOptions();
	  if ( badOpts.length >= 1) {
	    for (int k=0; k < badOpts.length; k++) {
		trace("unrecognized option:  " + badOpts[k]);
	    }
	    parsePass2.printUsage(null);
	    throw(new UserMgrCliArgParsingException("EXM_CLI_INVALID_ARG", badOpts[0]));
	  }

	} catch(UserMgrCliHelpException e) {
	   throw e;
	} catch(UserMgrCliArgParsingException e) {
	   throw e;
	} catch(Throwable e) {
	    trace("Throwable type-of-exception");
	    if (getDebugStatus()) e.printStackTrace();
	    throw(new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR"));
	}

	//add our EmailAliasObj to vObjs
	vObjs.addElement(cObj);
     } //end checkForDeleteOptions()
	

     private void checkForAddOptions(String[] args) throws Exception {

	EmailAliasObj cObj = new EmailAliasObj();
        String strMsg = "";

        if (getDebugStatus()) {
                trace("parseMailArgs-> args.length = " + args.length);
                for ( int i=0; i < args.length; i++) trace("args[" + i +"] = " + args[i]);
        }

	CommandParser parsePass2 = new CommandParser( 
	  ResourceStrings.getString(bundle, "smmailadd_name"),
	  ResourceStrings.getString(bundle, "admaliasadd_desc"), 
          true, 
	  null, 
	  null
	);

	try {
	  parsePass2.addOption(coAliasName);
	  parsePass2.addOption(coAliasExpansion);
	  parsePass2.addOption(coTaskFile);
	  parsePass2.addOption(coHelp);

	  boolean bRet = parsePass2.parseArgs(args);
	  if (!bRet) {
		trace("Error parsing args");
		throw ( new Exception ("parseArgs failed.") );
	  }

	  if ( coAliasName.wasSet() ) {
		String strView = (String) coAliasName.getValue();
		trace("aliasname :  " + strView);
		cObj.setAliasName(strView);
	  }

	  if ( coAliasExpansion.wasSet() ) {
		String lastToken = null;
		Vector vExps = coAliasExpansion.getValues();
		trace("strAliasExpansion = " + (String) vExps.elementAt(0));
		for ( Enumeration k= vExps.elements(); k.hasMoreElements(); ) {
			/* join all given addresses one by one; if there
 			* is a next element, add a ", "
 			*/

			if (lastToken == null) {
			  lastToken = (String) k.nextElement();
			} else {
			  lastToken += (((String) k.nextElement()));
			}
			if ( k.hasMoreElements() )
				lastToken += ", ";
		}

		trace("setting:  " + lastToken);
		cObj.setAliasExpansion(lastToken);
	  }

	  if (coHelp.wasSet() ) {
		trace("read in help");
		parsePass2.printUsage(null);
		throw(new UserMgrCliHelpException(null));
	  }

	  //see if any unrecognized options exist
	  String[] badOpts = parsePass2.getUnmatchedOptions();
	  if ( badOpts.length >= 1) {
	    for (int k=0; k < badOpts.length; k++) {
		trace("unrecognized option:  " + badOpts[k]);
	    }
	    parsePass2.printUsage(null);
	    throw(new UserMgrCliArgParsingException("EXM_CLI_INVALID_ARG", badOpts[0]));
	  }

	} catch(UserMgrCliHelpException e) {
	   throw e;
	} catch(UserMgrCliArgParsingException e) {
	   throw e;
	} catch(Throwable e) {
	    trace("Throwable type-of-exception");
	    if (getDebugStatus()) e.printStackTrace();
	    throw(new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR"));
	}
		
        //add our EmailAliasObj to vObjs
        vObjs.addElement(cObj);
     } //end checkForAddOptions()
     

     private void checkForModifyOptions(String[] args) throws Exception {

	EmailAliasObj cObj = new EmailAliasObj();
	String strNewName = null;
	String strOldName = null;
	String strNewExpansion = null;

        if (getDebugStatus()) {
                trace("parseMailArgs-> args.length = " + args.length);
                for ( int i=0; i < args.length; i++) trace("args[" + i +"] = " + args[i]);
        }

	CommandParser parsePass2 = new CommandParser( 
	  ResourceStrings.getString(bundle, "smmailmod_name"),
	  ResourceStrings.getString(bundle, "admaliasmod_desc"), 
          true, 
	  null, 
	  null
	);

	try {
	  parsePass2.addOption(coAliasName);
	  parsePass2.addOption(coAliasExpansion);
	  parsePass2.addOption(coTaskFile);
	  parsePass2.addOption(coNewName);
	  parsePass2.addOption(coHelp);

	  boolean bRet = parsePass2.parseArgs(args);
	  if (!bRet) {
		trace("Error parsing args");
		throw ( new Exception("parseArgs failed.") );
	  }

	  if ( coAliasName.wasSet() ) {
		strOldName = (String) coAliasName.getValue();
			
		/*
		 * SPECIAL-CASE:  SETTING OUR "OLD" ALIASNAME
		 */
		setOldAliasName(strOldName);
		trace("aliasname :  " + strOldName);
	  }

	  if ( coAliasExpansion.wasSet() ) {
		Vector vExps = coAliasExpansion.getValues();
		strNewExpansion = (String) vExps.elementAt(0);
		trace("strAliasExpansion = " + strNewExpansion);
		for (int k=1; k < vExps.size(); k++) 
			strNewExpansion += "," + vExps.elementAt(k);
	  }
	   
	  if ( coNewName.wasSet() ) {
		strNewName = (String) coNewName.getValue();
		trace("Old Name = " + strNewName);
	  }

	  if (coHelp.wasSet() ) {
		trace("read in help");
		parsePass2.printUsage(null);
		throw(new UserMgrCliHelpException(null));
	  }

	  //see if any unrecognized options exist
	  String[] badOpts = parsePass2.getUnmatchedOptions();
	  if ( badOpts.length >= 1) {
	    for (int k=0; k < badOpts.length; k++) {
		trace("unrecognized option:  " + badOpts[k]);
	    }
	    parsePass2.printUsage(null);
	    throw(new UserMgrCliArgParsingException("EXM_CLI_INVALID_ARG", badOpts[0]));
	  }
	
	} catch(UserMgrCliHelpException e) {
	    throw e;
	} catch(UserMgrCliArgParsingException e) {
	    throw e;
	} catch(Throwable e) {
	    trace("Throwable type-of-exception");
	    if (getDebugStatus()) e.printStackTrace();
	    throw (new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR"));
	}
		
	/*
	 * Create a EmailAliasObj object for the modify command to oper-
	 * ate on.  We get all of the current attributes for this object
	 * from the usermgr WS, and then set the attributes passed in by
	 * this command (and concurrently overwrite the stuff we got from
	 * the WS).
	 */
	EmailAliasObj cTempObj;
	try {
	    cTempObj = getObjectProps( strOldName );
	} catch(Exception e) {
	    trace("Got Except. getting obj props in checkForModifyOptions: \n" + e.getLocalizedMessage());
	    throw e;
	}

	/*
	 * Overwrite the fetched attributes with the ones given on the
	 * command line.
	 */
	if (strNewName != null) cTempObj.setAliasName(strNewName);
	if (strNewExpansion != null) cTempObj.setAliasExpansion(strNewExpansion); 

	/*
	 * Add the conglomerate new obj onto our vector.  All of the work
	 * for this will be carried-out in the usermgr-service-wrapper.
	 */
	vObjs.addElement(cTempObj);
    } //end checkForModifyOptions()


    /*
     * Operation handlers.
     */
    public void deleteObject() throws Exception {
	trace("in UserMgrMailCli->deleteObject()");

	try {
	  trace("vObjs.size() = " + vObjs.size());
	  for ( Enumeration k=vObjs.elements(); k.hasMoreElements(); ) {
	     EmailAliasObj cObj = (EmailAliasObj) k.nextElement();
	     if (getUserMgr() == null) {
		trace("usermgr is null!");
		throw new UserException("EXM_CLI_NO_SERVICE");
	     }
	     
	     trace("calling getUserMgr().deleteEmailAlias()");
	     getUserMgr().deleteEmailAlias(cObj);
	  }

	} catch(Exception e) {
	  trace("exception in deleteObject(): " + e.getMessage());
	  if (getDebugStatus()) e.printStackTrace();
	  throw e;
	}
    }

    public void addObject() throws Exception {

	try {
	   EmailAliasObj cObj = (EmailAliasObj) vObjs.elementAt(0);
	   if (getUserMgr() == null) {
		trace("in addObject:  usermgr is null!");	
		throw new UserException("EXM_CLI_NO_SERVICE");
	   } else {
	       trace("in addObject:  calling getUserMgr().addEmailAlias()");
	       getUserMgr().addEmailAlias(cObj);
	   }
	} catch(Exception e) {
           trace("exception in addObject(): " + e.getMessage());
	   if (getDebugStatus()) e.printStackTrace();
	   throw e;
	}
    }

    public void modifyObject() throws Exception {

	try {
	    trace("in modifyObject()");

	    //grab the vector of objs, should only have one object
	    EmailAliasObj cObj = (EmailAliasObj) vObjs.elementAt(0);

	    /*
	     * since we already have all of the attributes for cObj, we 
	     * need to create a new temp object (oldObj), with the "old"
	     * aliasname attributes for this operation.
	     */
	    String strOldAliasName = getOldAliasName();
	    EmailAliasObj oldObj = new EmailAliasObj (strOldAliasName);
	    trace("old aliasname:  " + oldObj.getAliasName());
	    trace("old expansion:  " + oldObj.getAliasExpansion());
		
	    trace("new aliasname:  " + cObj.getAliasName());
	    trace("new expansion:  " + cObj.getAliasExpansion());

	    if (getUserMgr() == null) {
		trace("in modifyObject:  usermgr is null!");
		throw new UserException("EXM_CLI_NO_SERVICE");
	    } else {
		trace("calling getUserMgr().modifyEmailAlias()");
		getUserMgr().modifyEmailAlias(cObj, oldObj);
	    }
	} catch(Exception e) {
	  trace("exception in modifyObject(): " + e.getMessage());
	  if (getDebugStatus()) e.printStackTrace();
	  throw e;
	}
    }

    public void viewObjectProps() throws Exception {
	    
	    Object foo = null;

	    try {
		if (getUserMgr() == null) {
		    trace("in viewObjectProps:  usermgr is null!");
		    throw new UserException("EXM_CLI_NO_SERVICE");
		}
		
		/* We either want to get one alias's attributes, or all of 'em,
		 * depending on bListAll.
		 */
		if (bListAll) {
		    trace("in viewObjectProps:  calling getAllEmailAliases()");
		    vObjs = getUserMgr().getAllEmailAliases();
		   
		   /*
		    * If there are no mailing lists at all, say so.
		    */
		   if (vObjs == null || vObjs.isEmpty()) {
			trace("There are no mailing lists");
			String strMsg = ResourceStrings.getString(getResourceBundle(), "no_mailing_lists");
			System.out.println(strMsg);
			return;
		   }
		    for (Enumeration k=vObjs.elements(); k.hasMoreElements(); ) {
			EmailAliasObj cObj = (EmailAliasObj) k.nextElement();
				viewUserOutput(cObj);
		    }
		 
		} else {
		    if (vObjs != null) {
		        trace("in viewObjectProps:  calling getEmailAliasAttributes()");
		        EmailAliasObj cObj = (EmailAliasObj) vObjs.elementAt(0);
		        cObj = getUserMgr().getEmailAliasAttributes(cObj);
			viewUserOutput(cObj);
		    }
		}

	    } catch(Exception e) {
		trace("exception in viewObjectProps(): " + e.getMessage());
		if (getDebugStatus()) e.printStackTrace();
		throw e;
	    }
        }

	public void viewUserOutput(EmailAliasObj cObj) {
		System.out.println(cObj.getAliasName() + " : " + cObj.getAliasExpansion());
		System.out.println("");
	}


	public void setOldAliasName(String s) {
		strOldAliasName = s;
	}
	public String getOldAliasName() {
		return strOldAliasName;
	}

	public boolean isNameSpecialCase(String s) {
	/* "Postmaster" and "MAILER-DAEMON" are special alias names.
	 */
		if (s.equals("Postmaster")) 
			return true;
		else if (s.equals("MAILER-DAEMON")) 
			return true;
		else 
			return false;
	}

    
     /*
      * getObjectProps
      *	Gets the appropriate object's attributes from the usermgr service
	* wrapper.
      */
     private EmailAliasObj getObjectProps(String s) throws Exception {

	EmailAliasObj cSearchObj = new EmailAliasObj(s);

	try {

	  if (getUserMgr() == null) {
			trace("in getObjectProps:  usermgr svc wrapper` is null!");
			throw(new UserException("EXM_CLI_NO_SERVICE"));
	  } else {
		return getUserMgr().getEmailAliasAttributes(cSearchObj);
	  }

	}  catch(Exception e) {
	   if (getDebugStatus()) e.printStackTrace();
            throw e;
	}
    } //end getObjectProps

    private void initCommandLineOptions() {
	
	 coTaskFile = new CommandLineOption("task",
      		ResourceStrings.getString(bundle, "arg_task_desc" ),
                "K",
                1,
                false,
                false,
                "V",
                true,true
            );

        coAliasName = new CommandLineOption("alias_name",
                ResourceStrings.getString(bundle, "arg_aliasname_desc"),
                "n",
                1,
                false,
                false,
                null,
                true
            );

	 coAliasExpansion = new CommandLineOption("address",
                ResourceStrings.getString(bundle, "arg_address_desc"),
                "a",
                1,
                true,
                true,
		"",
                true
            );

	 coNewName= new CommandLineOption("new_alias_name",
                ResourceStrings.getString(bundle, "arg_oldname_desc"),
                "N",
                1,
                true,
                false,
		null,
                true
            );


    coHelp = new CommandLineOption("help",
       ResourceStrings.getString(bundle, "arg_help_desc" ),
       "h",
       0,
       true,
       false,
       "",
       false
       );

    /* This lets us get help first, before our parser balks at
     * incomplete required-field exceptions.
     */
    coHelp.setPriority(true);

    }

} //end UserMgrMailCli
