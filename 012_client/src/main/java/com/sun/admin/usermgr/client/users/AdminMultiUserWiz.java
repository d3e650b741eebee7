/*
 * Collects the settings for creating a batch of user accounts through a series of wizard cards,
 * then passes them to a separate console command. Each card object gets this wizard and stores the
 * user's choices through the setters, so the fields hold the latest values when doFinish runs.
 * doFinish copies those fields into a MultiUserXferObj and serializes it to an owner-only
 * temporary file under /tmp. It then runs the user-manager CLI class through execConsole, with
 * that file's path on its command line. Names come either from a prefix plus a numeric suffix
 * (addType 1) or from explicit rows in vUserData (addType 0), and each home directory is built
 * from pathname.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.AdminSecurityUtil;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.MultiUserXferObj;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.UserException;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.util.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.UIManager;

/**
 * State shared by all cards: every step is built with a reference to this wizard, and none of the
 * fields are reset between runs, so values set by earlier cards persist until the wizard is
 * discarded.
 */
public class AdminMultiUserWiz extends VWizard {


	private VUserMgr theApp = null;
	private java.util.ResourceBundle bundle;

    /**
     * Used as the start of the temporary file name, so the file becomes "muxo_file" followed by
     * the random part that Files.createTempFile picks.
     */
    private static final String XFER_FILE = "muxo";
    private static final int XFER_RETRY = 99;

	/**
	 * Keys under which the cards are registered with addCard; SEL_METHOD_CARD is also passed to
	 * setFirst.
	 */
	public static final String SEL_METHOD_CARD = "selectMethodCard";
    public static final String TEXT_FILE_CARD = "textFileCard";
    public static final String TYPE_NAMES_CARD = "typeNamesCard";
    public static final String AUTO_NAMES_CARD = "autoNamesCard";
	public static final String ACCT_INFO_CARD = "acctInfoCard";
    public static final String PASSWD_CARD = "passwdCard";
    public static final String PASSWD_OP_CARD = "passwdOpCard";
    public static final String UID_CARD = "uidCard";
    public static final String GROUP_CARD = "groupCard";
    public static final String HOME_DIR_CARD = "homeDirCard";
    public static final String MAILBOX_CARD = "mailboxCard";
    public static final String REVIEW_CARD = "reviewCard";
    public static final String ACCT_NEVER_EXPIRES = "acct_never_expires";
    public static final String ACCT_EXPIRES = "acct_expires";


	AdminMultiUserSelectMethodStep selectCard;
    AdminMultiUserFileSelectionStep fileCard;
    AdminMultiUserTypeNamesStep typeNamesCard;
    AdminMultiUserNumUsersStep autoNamesCard;
	AdminMultiUserAcctInfoStep acctInfoCard;
    AdminMultiUserPassWordStep passwdCard;
    AdminMultiUserPassWordOpStep passwdOpCard;
    AdminMultiUserUIDStep uidCard;
    AdminMultiUserGroupStep groupCard;
    AdminMultiUserHomeDirStep homeDirCard;
    AdminMultiUserMailBoxStep mailBoxCard;
    AdminMultiUserReviewStep reviewCard;

    /**
     * Set only from the constructor flag and forwarded unchanged through setAddSolarisUser.
     */
    private boolean solarisOS = false;

    /**
     * doFinish handles only 1 (prefix and suffix names) and 0 (explicit list); any other value
     * sends the transfer object with no names, groups, shells or home directories set.
     */
    private int addType;
    /**
     * Each element must be a String array with at least three entries, read as login name, full
     * name and comment; in mode 0 doFinish reads the first nUsers elements.
     */
    private Vector vUserData = null;
	/**
	 * Read once from the application context in setUpMailContext and not changed afterwards.
	 */
	private boolean isLocalScope = false;

    // values for selectMethod non-text-file Options
    private int nUsers = 0;
    private String userPrefix = "";
    private int userSuffix = 0;
    private int userIncrement = 0;

    // Account Information
    private String description = "";
    private String shellPath = "";
    private String acctState = "";
    private String expDate = "";

    // Password info
    private String password = "";
    private String mustChange = "";
    private String alertChange = "";
    private String reusePass = "";
    private String expireOn = "";
	private boolean isAccountLocked = false;

    // UID info
    private String uid = "";

    // group info
    private String primaryGroup = "";

    // Mail Server
    private String server = "";
    /**
     * Starts as the management server from the application context and is replaced whenever a card
     * calls setMailServer.
     */
    private String mailServer = "";

    // Default Home Directory info
    private String  pathname = SolHomedirAttr.DEFAULT_HOME_DIRECTORY_PREFIX;

	private Vector listdata;

	private Vector fileDataVector;
	private Vector storeData;
    // Default the automounter to true

    private boolean automountHomeDir = true;

	private String AccAvailable = "";
    private GenInfoPanel infoPanel;
	/**
	 * Same object as this, handed to every card constructor.
	 */
	private AdminMultiUserWiz wizard;


    public AdminMultiUserWiz(VUserMgr theApp, String theTitle,
		boolean solarisOS, boolean nisplusOS) {


	this.theApp = theApp;
 	bundle = theApp.getResourceBundle();
	wizard = this;


 	infoPanel = new GenInfoPanel(this);
 	setTitle(theTitle);

	// Runs before any card is built, so getIsLocalScope and getMailServer already return the
	// context values during card construction.
	setUpMailContext();

	// set up the cards
	selectCard = new AdminMultiUserSelectMethodStep(theApp, wizard);
	// Only the first card's help loads on the calling thread; the others load on the background
	// thread started by loadHelp.
	selectCard.loadHelp();

	fileCard = new AdminMultiUserFileSelectionStep(theApp, wizard);
 	typeNamesCard = new AdminMultiUserTypeNamesStep(theApp, wizard);
	autoNamesCard = new AdminMultiUserNumUsersStep(theApp, wizard);
	acctInfoCard = new AdminMultiUserAcctInfoStep(theApp, wizard);
 	passwdCard = new AdminMultiUserPassWordStep(theApp, wizard);
    passwdOpCard = new AdminMultiUserPassWordOpStep(theApp, wizard);
 	uidCard = new AdminMultiUserUIDStep(theApp, wizard);
 	groupCard = new AdminMultiUserGroupStep(theApp, wizard);
 	homeDirCard = new AdminMultiUserHomeDirStep(theApp, wizard);
	mailBoxCard = new AdminMultiUserMailBoxStep(theApp, wizard);
 	reviewCard = new AdminMultiUserReviewStep(theApp, wizard);

	// Must come after all cards are created, because the background thread dereferences every card
	// field except selectCard.
	loadHelp();


	// add cards
	addCard(SEL_METHOD_CARD,selectCard);
	addCard(TEXT_FILE_CARD, fileCard);
	addCard(TYPE_NAMES_CARD, typeNamesCard);
        addCard(AUTO_NAMES_CARD, autoNamesCard);
        addCard(ACCT_INFO_CARD, acctInfoCard);
        addCard(PASSWD_CARD, passwdCard);
	addCard(PASSWD_OP_CARD, passwdOpCard);
        addCard(UID_CARD, uidCard);
        addCard(GROUP_CARD, groupCard);
        addCard(HOME_DIR_CARD, homeDirCard);
		addCard(MAILBOX_CARD, mailBoxCard);
        addCard(REVIEW_CARD, reviewCard);

	setFirst(SEL_METHOD_CARD);

	// we don't show the step panel
 	setShowsSteps(false);

	// UIManager defaults are global, so these localized labels apply to any file chooser created
	// later in the same JVM, not only this wizard's.
	setUpFileChooserStrings();

    if (solarisOS == true)
        this.solarisOS = true;
    }

	/**
	 * The thread is started and never joined, so a card's help may still be loading the first time
	 * that card is shown.
	 */
	private void loadHelp() {

		// Load the remaining card help pages in the background

		(new Thread() {

			public void run() {

 				fileCard.loadHelp();
				typeNamesCard.loadHelp();
				autoNamesCard.loadHelp();
				acctInfoCard.loadHelp();
				passwdCard.loadHelp();
            	passwdOpCard.loadHelp();
				uidCard.loadHelp();
				groupCard.loadHelp();
				homeDirCard.loadHelp();
				mailBoxCard.loadHelp();
				reviewCard.loadHelp();
			}
		}).start();
	}


    public void init()
    {
	super.init();
	// super.init runs first, so this deck property is set on top of whatever the base class set
	// up.
	setDeckProperty("vwp.canmoveforward", "vwp.true");
    }

    public void cancelWizard()
    {
	super.cancelWizard();
    }

	/**
	 * Dereferences getApplicationContext without a null check, so a null context makes the
	 * constructor throw NullPointerException; doFinish, by contrast, tests for null.
	 */
	private void setUpMailContext() {

		isLocalScope =
			theApp.getApplicationContext().isLocalScope();
		mailServer = theApp.getApplicationContext().getMgmtServer();

	}


	public boolean getIsLocalScope() {

		return isLocalScope;
	}

	/**
	 * Each UIManager key gets the bundle string stored under the matching key name, looked up
	 * through ResourceStrings.
	 */
	private void setUpFileChooserStrings() {
    	UIManager.put("FileChooser.lookInLabelText", ResourceStrings.getString(bundle,"FileChooser.lookInLabelText"));

    	UIManager.put("FileChooser.fileNameLabelText", ResourceStrings.getString(bundle,"FileChooser.fileNameLabelText"));

    	UIManager.put("FileChooser.filesOfTypeLabelText", ResourceStrings.getString(bundle,"FileChooser.filesOfTypeLabelText"));

    	UIManager.put("FileChooser.upFolderToolTipText", ResourceStrings.getString(bundle,"FileChooser.upFolderToolTipText"));

 		UIManager.put("FileChooser.upFolderAccessibleName", ResourceStrings.getString(bundle,"FileChooser.upFolderAccessibleName"));

    	UIManager.put("FileChooser.homeFolderToolTipText", ResourceStrings.getString(bundle,"FileChooser.homeFolderToolTipText"));

    	UIManager.put("FileChooser.homeFolderAccessibleName", ResourceStrings.getString(bundle,"FileChooser.homeFolderAccessibleName"));

    	UIManager.put("FileChooser.newFolderToolTipText", ResourceStrings.getString(bundle,"FileChooser.newFolderToolTipText"));

    	UIManager.put("FileChooser.newFolderAccessibleName", ResourceStrings.getString(bundle,"FileChooser.newFolderAccessibleNam"));

    	UIManager.put("FileChooser.listViewButtonToolTipText", ResourceStrings.getString(bundle,"FileChooser.listViewButtonToolTipText"));

 		UIManager.put("FileChooser.listViewButtonAccessibleName", ResourceStrings.getString(bundle,"FileChooser.listViewButtonAccessibleName"));

    	UIManager.put("FileChooser.detailsViewButtonToolTipText", ResourceStrings.getString(bundle,"FileChooser.detailsViewButtonToolTipText"));

 		UIManager.put("FileChooser.detailsViewButtonAccessibleName", ResourceStrings.getString(bundle,"FileChooser.detailsViewButtonAccessibleName"));

    	UIManager.put("FileChooser.fileDescriptionText", ResourceStrings.getString(bundle,"FileChooser.fileDescriptionText"));

    	UIManager.put("FileChooser.directoryDescriptionText", ResourceStrings.getString(bundle,"FileChooser.directoryDescriptionText"));

    	UIManager.put("FileChooser.newFolderErrorText", ResourceStrings.getString(bundle,"FileChooser.newFolderErrorText"));

    	UIManager.put("FileChooser.newFolderErrorSeparator", ResourceStrings.getString(bundle,"FileChooser.newFolderErrorSeparator"));

 		UIManager.put("FileChooser.acceptAllFileFilterText", ResourceStrings.getString(bundle,"FileChooser.acceptAllFileFilterText"));

 		UIManager.put("FileChooser.cancelButtonText", ResourceStrings.getString(bundle,"FileChooser.cancelButtonText"));

    	UIManager.put("FileChooser.saveButtonText", ResourceStrings.getString(bundle,"FileChooser.saveButtonText"));

    	UIManager.put("FileChooser.openButtonText", ResourceStrings.getString(bundle,"FileChooser.openButtonText"));

    	UIManager.put("FileChooser.updateButtonText", ResourceStrings.getString(bundle,"FileChooser.updateButtonText"));

    	UIManager.put("FileChooser.helpButtonText",ResourceStrings.getString(bundle,"FileChooser.helpButtonText"));

    	UIManager.put("FileChooser.cancelButtonToolTipText", ResourceStrings.getString(bundle,"FileChooser.cancelButtonToolTipText"));

    	UIManager.put("FileChooser.saveButtonToolTipText", ResourceStrings.getString(bundle,"FileChooser.saveButtonToolTipText"));

    	UIManager.put("FileChooser.openButtonToolTipText", ResourceStrings.getString(bundle,"FileChooser.openButtonToolTipText"));

    	UIManager.put("FileChooser.updateButtonToolTipText", ResourceStrings.getString(bundle,"FileChooser.updateButtonToolTipText"));

    	UIManager.put("FileChooser.helpButtonToolTipText", ResourceStrings.getString(bundle,"FileChooser.helpButtonToolTipText"));
	}


	public GenInfoPanel getInfoPanel() {

		return infoPanel;
	}


	/**
	 * Builds a path such as "html/uid.html" from innerName "uid" and loads its localized text
	 * relative to theApp's class.
	 */
	public void  setHelp(String innerName) {

 		String helpPrefix = new String("html/");
 		setHelpHTML(ResourceManager.getLocalizedTextFile(helpPrefix+innerName+".html",(theApp.getClass())));
	}

	public void setAddType(int addType) {
		this.addType = addType;
	}

	public void setNumUsers(int num) {

		this.nUsers = num;
	}

	public int getNumUsers() {

		return nUsers;
	}

	/**
	 * Keeps the caller's Vector itself, so changes the caller makes later are seen by doFinish.
	 */
	public void setUserData(Vector userData) {

		vUserData = userData;
	}


    public void setPrefix(String prefix)
    {
	userPrefix = prefix;
    }

    public void setSuffix(int suffix)
    {
	userSuffix = suffix;
    }

    public void setIncrement(int inc)
    {
	userIncrement = inc;
    }

    public void setDescription(String desc)
    {
	description = desc;
    }

    public void setShellPath(String path)
    {
	shellPath = path;
    }

    public String getShellPath()
    {
	return shellPath;
    }

    public void setExpirationDate(String date)
    {
	expDate = date;
    }

    public String getExpirationDate()
    {
	return expDate;
    }
	public void setisAccountLocked(boolean lock) {

		this.isAccountLocked = lock;
	}


	public boolean getisAccountLocked() {

		return isAccountLocked;
	}

    public void setAcctState(String state)
    {
	acctState = state;
    }

    public String getAcctState()
    {
	return acctState;
    }

    public void setPassword(String pass)
    {
	password = pass;
    }

    /**
     * The four values go to the transfer object unchanged as the change, alert, reuse and idle day
     * settings.
     */
    public void setPassOps(String chnge,
		String alert,
		String reuse,
		String expire)
    {
	mustChange = chnge;
	alertChange = alert;
	reusePass = reuse;
	expireOn = expire;
    }

    public void setUID(String id)
    {
        uid = id;
    }

    public String getUID()
    {
	return uid;
    }

    public void setPrimaryGroup(String group)
    {
	primaryGroup = group;
    }

    public String getPrimaryGroup()
    {
	return primaryGroup;
    }

	public void setMailServer(String mServ) {

		mailServer = mServ;
	}

	public String getMailServer() {

		return mailServer;
    	}

    public void setHomeDirAutomount(boolean auto)
    {
	automountHomeDir = auto;
    }

    public String getHomeDirPath()
    {
	return pathname;
    }

    public void setHomeDirPath(String path)
    {
	pathname = path;
    }

    public void setHomeDirServer(String name)
    {
	server = name;
    }

    public String getHomeDirServer()
    {
	return server;
    }

    /**
     * Called when the user finishes the wizard; an error in either the file write or the console
     * run shows a dialog and returns, leaving the wizard open.
     */
    public void
    doFinish()
    {
		boolean error = false;
		ToolInfrastructure infrastructure;
		infrastructure = theApp.getToolInfrastructure();

		// Assemble info to write to xfer file.

		MultiUserXferObj muXferObj = new MultiUserXferObj();

		muXferObj.setNumberOfUsers(nUsers);
		// Only the hash enters the transfer object; the plain password stays in the field.
		muXferObj.setHashPswd(AdminSecurityUtil.hashPassword(password));
		muXferObj.setInitialUserId(uid);
		muXferObj.setHDirServer(server);
		muXferObj.setHDirAutomount(automountHomeDir);
		muXferObj.setMailServer(mailServer);
		muXferObj.setPWDExpiresDate(expDate);
		muXferObj.setisAccountLocked(isAccountLocked);
		muXferObj.setPWDChangeDays(mustChange);
		muXferObj.setPWDAlertDays(alertChange);
		muXferObj.setPWDReuseDays(reusePass);
		muXferObj.setPWDIdleDays(expireOn);
		muXferObj.setAddSolarisUser(solarisOS);
		muXferObj.setAddType(addType);

		// Example: "/export/home" becomes "/export/home/", while "/home/" is left as is.
		String trailSlash = new String(pathname);


		// The home dir prefix always ends with a trailing '/'


		if (!(trailSlash.endsWith("/"))) trailSlash =
			trailSlash.concat("/");


		// 1: names built from a prefix and numeric suffix
		if (addType == 1) {

			trace("doFinish():  add_type == AMU_USER_NAME_PREFIX");

			muXferObj.setNamePrefix(userPrefix);
			muXferObj.setNameInitialSuffix(userSuffix);
			muXferObj.setNameIncrementSuffix(userIncrement);


			// Each vector receives nUsers copies of the same value; nUsers of zero yields empty
			// vectors.
			Vector vCmnt = new Vector(nUsers);
			Vector vPrimaryGroup = new Vector(nUsers);
			Vector vShellPath = new Vector(nUsers);

			// Need to replicate data for all these things..

    			for (int i = 0; i < nUsers; i++) {
				vCmnt.addElement(description);
				vPrimaryGroup.addElement(primaryGroup);
				vShellPath.addElement(shellPath);

    			}

			// Vector of home dir's
			// Need to calculate these based on user's
			// first name, increment, etc, and based
			// on the home dir prefix

			Vector vHDir = new Vector(nUsers);
			String currUser;
			// Trace with prefix "user", suffix 5, increment 2, nUsers 3 and trailSlash "/home/":
			// the loop yields "/home/user5", "/home/user7" and "/home/user9".
			int homeDirNum = userSuffix;
			String homeDirNumStr;

    			for (int i = 0; i < nUsers; i++) {

				homeDirNumStr = String.valueOf(homeDirNum);
				currUser = userPrefix.concat(homeDirNumStr);
				vHDir.addElement((trailSlash.concat(currUser)));
				// Plain int arithmetic, so a very large suffix or increment wraps around to
				// negative numbers without any error.
				homeDirNum += userIncrement;
   	 		}


			// Put the vectors into the muxo object

			muXferObj.setHDirPathVector(vHDir);
 			muXferObj.setUserDescription(vCmnt);
			muXferObj.setPrimaryGroup(vPrimaryGroup);
			muXferObj.setUnixShell(vShellPath);

			// No explicit user names in this mode

			Vector se = new Vector(0);
			// An empty names vector is sent instead of leaving the field unset.
			muXferObj.setUserNames(se);


		// 0: explicit list of user names
		} else if (addType == 0) {


			trace("doFinish():  add_type == AMU_USER_LIST");

			Vector vCmnt = new Vector(nUsers);
			Vector vPrimaryGroup = new Vector(nUsers);
			Vector vShellPath = new Vector(nUsers);
			Vector vUserName = new Vector(nUsers);
			Vector vHDir = new Vector(nUsers);

			String currUser;
			String currFull = null;
			String currCmnt = null;

    			for (int i = 0; i < nUsers; i++) {


				// Throws ArrayIndexOutOfBoundsException if vUserData has fewer than nUsers
				// elements, and ClassCastException if an element is not a String array.
				currUser = ((String [])vUserData.elementAt(i))[0];

				vUserName.addElement(currUser);
				vHDir.addElement((trailSlash.concat(currUser)));

				// Data from text file is in the format:
				// [0] = login name
				// [1] = full name
				// [2] = comment

				currFull = ((String [])vUserData.elementAt(i))[1];
				// Full names and comments are appended one per user through the add methods, while
				// the other lists are set as whole vectors after the loop.
				muXferObj.addFullName(currFull);

				currCmnt = ((String [])vUserData.elementAt(i))[2];
				// Overwrites the description field on every pass, so afterwards it holds the last
				// row's comment.
				description = currCmnt;
				muXferObj.addUserDescription(description);

				vPrimaryGroup.addElement(primaryGroup);
				vShellPath.addElement(shellPath);

				trace("user " + currUser + "\n "
					+ currFull + "\n\t"
					+ currCmnt + "\n\t"
					+ primaryGroup + "\n\t" + shellPath);
    			}

			// Put data vectors into object to be transferred

			muXferObj.setUserNames(vUserName);
			muXferObj.setPrimaryGroup(vPrimaryGroup);
			muXferObj.setUnixShell(vShellPath);
			muXferObj.setHDirPathVector(vHDir);

			// Default name prefix settings for this mode

			muXferObj.setNamePrefix("user");
			muXferObj.setNameInitialSuffix(1);
			muXferObj.setNameIncrementSuffix(1);

		}

		String muxoFile = null;

    		try {
			trace("Calling writeTransferFile()");
	    		// The returned path is embedded in cmdStr, so the file must exist before the
	    		// console command starts.
	    		muxoFile = writeTransferFile(muXferObj);
			trace("in doFinish(), muxo file is :" + muxoFile);
			} catch (com.sun.admin.cis.common.AdminException e) {
	    		// On a write failure the localized message is shown and the console command is
	    		// never run.
	    		ErrorDialog ed = new ErrorDialog
					(theApp.getFrame(),(e.getLocalizedMessage()));
	    			return;
			}

			/* Call the exec console routine. */

		Process proc = null;
		AdminMgmtScope mgmtScope = null;
		String mgmtServer = null;

		// With no application context, both server and scope stay null and are passed to
		// execConsole as null.
		if (theApp.getApplicationContext() != null) {
			mgmtServer = theApp.getApplicationContext().getMgmtServer();
			mgmtScope = theApp.getApplicationContext().getMgmtScope();
		}

		// Set properties on the command line

			Properties env = new Properties();
			env.setProperty ("usermgr.serviceType", "Wbem");
			env.setProperty ("usermgr.Debugging", "ON");

		// Example: a file "/tmp/muxo_file123" gives "-i /tmp/muxo_file123 -K R --MUXO".
		String cmdStr = "-i " + muxoFile + " -K R --MUXO";

        	try {
			trace("calling execConsole");

			proc =
				infrastructure.execConsole(
				0,
				mgmtServer,
				null,
				"com.sun.admin.usermgr.cli.user.UserMgrCli",
				mgmtScope,
				env,
				cmdStr);
			// Both output streams are closed without being read, so only the exit status from
			// waitFor is checked.
			proc.getInputStream().close();
			proc.getErrorStream().close();
			// A nonzero exit status is turned into an exception carrying the localized failure
			// text, so it shares the catch block with launch failures.
			if (proc.waitFor() != 0)
				throw new Exception(ResourceStrings.getString(bundle, "mu_wiz_bat_failure"));
        		} catch (Exception e) {
			ErrorDialog ed = new ErrorDialog
				(theApp.getFrame(), e.getLocalizedMessage());
			error = true;
        		}


    		// On failure the wizard is not closed, so the user's entries are still there.
    		if (error) return;

			// show status
		ErrorDialog sd =
			new ErrorDialog(theApp.getFrame(),
				ResourceStrings.getString(bundle,"er_information"),
				ResourceStrings.getString(bundle,
		    			"mu_wiz_bat_success"), true);

		// Closes the wizard only after the success dialog has been created.
		cancelWizard();
    	}

    	/**
    	 * Returns the path of a new file holding the serialized object, or throws UserException
    	 * when no file can be created or written.
    	 */
    	private String writeTransferFile(Object xferObj) throws AdminException {

		File xferFile = null;

		// Create a new file whose name is not in use yet
		try {
			// Any creation error is swallowed and leaves xferFile null, which is handled as the
			// failure branch below.
			xferFile = Files.createTempFile(Paths.get("/tmp"),
				XFER_FILE + "_file", "").toFile();
		} catch (Exception e) {
			trace("Can't create File");
		}

		if (xferFile != null) {
			// Removes read access for everyone, then grants it back to the owner only; the next
			// two lines do the same for write, so the file ends up owner read-write.
			xferFile.setReadable(false, false);
			xferFile.setReadable(true, true);
			xferFile.setWritable(false, false);
			xferFile.setWritable(true, true);
		}

		String xferName = (xferFile == null) ? null : xferFile.getPath();

		trace("b.  muxofile name: " + xferName);

		if (xferFile != null){
	    		// we can write here
	    		FileOutputStream output2 = null;
	    		try {
				output2 =
					new FileOutputStream(xferName);
				ObjectOutputStream stream
					= new ObjectOutputStream(output2);

				trace("writing file out");
				// Standard Java serialization, so xferObj and everything it references must be
				// Serializable or writeObject throws and the catch below reports EXM_AMU7.
				stream.writeObject(xferObj);
				stream.flush();
	    		}catch (Exception ex){
				// Every write error is replaced by this single UserException, and the original
				// exception is dropped.
				throw new UserException("EXM_AMU7",null);
	    		} finally {
				// Closing the underlying stream is enough here, because the object stream was
				// already flushed in the try block.
				if (output2 != null) {
					try {
						output2.close();
					} catch (Exception e) {
					}
				}
	    		}
	    			// The file is left in /tmp for the console process to read; nothing in this
	    			// class deletes it.
	    			return xferName;

		} else {
	    			trace("can't obtain unique temp file");
	    			throw new UserException("EXM_AMU7",null);
		}
    	}

// Display and monitor output from console program

    	private void displayProcessOutput(Process proc) {

		Vector stdoutStrings = new Vector();
		Vector stderrStrings = new Vector();
		Vector inputVect = new Vector();
		boolean done = false;
		int exitValue = -1;

		InputStream stdin = proc.getInputStream();
		InputStream stderr = proc.getErrorStream();
		char inchar;

		StringBuffer instr = new StringBuffer("");

		StringBuffer errstr = new StringBuffer("");

		while (!done) {
	    		try {

				// Reads only as many bytes as available reports, so reads do not block, and each
				// byte is cast to a char on its own.
				while (stdin.available() > 0) {
		    			inchar = (char) stdin.read();
		    			// Stdout lines keep their trailing newline, while stderr lines below are
		    			// stored without it.
		    			if (inchar == '\n') {
						instr.append(inchar);
						stdoutStrings.addElement
							(instr.toString());

						instr.setLength(0);
		    			} else
						instr.append(inchar);
				}
				while (stderr.available() > 0) {
		    			inchar = (char) stderr.read();
		    			if (inchar == '\n') {
						stderrStrings.addElement
							(errstr.toString());

						errstr.setLength(0);
		    			} else
						errstr.append(inchar);
				}
				// exitValue throws IllegalThreadStateException while the process is still running,
				// which leads to a 100 ms sleep and another pass; once it returns, the loop ends.
				exitValue = proc.exitValue();

				done = true;
	    		} catch (IllegalThreadStateException e) {
				try {
		    			Thread.currentThread();
		    			Thread.sleep(100);  		// Wait 100 ms
				} catch (Exception ex) {
				}
	    		} catch (Exception e) {
				e.printStackTrace();
	    		}

		}   // outer while (!done)

		for (int i = 0; i < stdoutStrings.size(); i++)
	    		trace("STDOUT--> " + (String)stdoutStrings.elementAt(i));
		for (int j = 0; j < stderrStrings.size(); j++)
	    		trace("STDERR--> " + (String)stderrStrings.elementAt(j));
    	}

    	/**
    	 * The body is empty, so every trace call has no visible effect, although its message
    	 * string is still built.
    	 */
    	private void trace(String msg) { }
}
