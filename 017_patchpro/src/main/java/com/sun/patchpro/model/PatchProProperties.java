package com.sun.patchpro.model;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.util.InstallationParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * PatchProProperties is a wrapper for java.util.Properties
 * providing management of in-use, historical, security settings
 * and definterface and operational behavior for the
 * Patch Pro components.
 *
 */
public class PatchProProperties {
	private static final String DOT = ".";

	private static final String TRUE = "true";

	private static final String FALSE = "false";

	// base patch properties file / resource bundle
	private static final String BASE_PATCH_PROPERTIES =
		"com.sun.patchpro.conf.Config";

	// current version of user properties file
	private static final String CONFIG_FILE =
		"Config.properties";

	// current version of user password properties file
	private static final String PWCONFIG_FILE =
		"secret.conf";

	// path for temp files
	private static final String TMP = "/tmp";

	// File header for writing out property file
	private static final String PROPERTY_FILE_HEADER = "# " +
		"THIS FILE IS WRITTEN BY A PROGRAM.\n# " +
		"Normally you should change the values in this file using\n# " +
		"the Patch Manager commands (see smpatch (1M)).\n#\n# " +
		"If you change this file by hand, subsequently running\n# " +
		"the pprosetup to modify property values will\n# " +
		"cause any comments that you added to be removed. In\n## " +
		"addition, the property settings might be reordered.\n#";

	// File header for writing out secret property file
	private static final String SECRET_FILE_HEADER = "# THIS FILE IS WRITTEN BY A PROGRAM.\n# Normally you should change the values in this file using\n# the Patch Manager commands (see smpatch (1M)).\n#\n# This file is confidential. It is only readable by root.\n#";

	// Default property suffix
	private static final String DEFAULT = ".default";

	// Public property suffix
	private static final String PUBLIC = ".public";

	// Secret property suffix
	private static final String SECRET = ".secret";

	// Description property suffix
	private static final String DESCRIPTION = ".description";

	// Lock file delay time, in milliseconds
	private static final long STEP = 500L;

	// Lock file timeout time, in milliseconds
	private static final long TIMEOUT = 5000L;

	// Singleton instance of this class
	private static PatchProProperties ppprops = null;

	static final String NO_INSTALL_ALLOWED =
		"Policy does not allow installation of patches.";

	static final String KEYSTORE_LOCATION_NOT_DEFINED =
		"patchpro.security.kslocation is not defined.";

	static final String KEYSTORE_DOES_NOT_EXIST =
		"patchpro.security.kslocation is defined but the file does not exist.";

	/** The Java Properties representing all key-value pairs that can be set */
	protected static Properties props;
	
	/**
	 * Static properties to override regular properties
	 * These are available to all instances of this class.
	 * Entered by their primary accessor, setStaticProperty()
	 */
	private static Properties staticProps = null;

	/**
	 * The Java Properties representing default key-value pairs based on locale
	 */
	private Properties defaultProps;

	/** The locale used to load the default property bundles */
	private Locale locale;

	/** The current configuration file */
	private String configFile;

	/** The current password file */
	private String pwConfigFile;

	/** Install type allowed in interactive mode */
    private boolean[] interactive = new boolean[2];

	/** Install type allowed in single user mode */
    private boolean[] singleuser = new boolean[2];

	/** Install type allowed in reboot after mode */
    private boolean[] rebootafter = new boolean[2];

	/** Install type allowed in reconfig after mode */
    private boolean[] reconfigafter = new boolean[2];

	/** Install type allowed in reboot immediate mode */
    private boolean[] rebootimmediate = new boolean[2];

	/** Install type allowed in reconfig immediate mode */
    private boolean[] reconfigimmediate = new boolean[2];

	/** Install type allowed non-standard */
    private boolean[] nonstandard = new boolean[2];

	/** Install type allowed discontinued */
    private boolean[] discontinued = new boolean[2];

	/** Install type allowed point patch*/
    private boolean[] pointpatch = new boolean[2];

	/** Install type allowed to be obsolete */
    private boolean[] obsolete = new boolean[2];

	/** Install type allowed to be standard */
    private boolean[] standard = new boolean[2];

	/** Install type allowed to be non-contract */
    private boolean[] noncontract = new boolean[2];

    private boolean[] clientroot = new boolean[2];

    private boolean[] clientusr = new boolean[2];

	/** Instance of InstallationParameters used in obtaining install locations */
	private static InstallationParameters instParms = null;

	/** The string representing the locale for these properties */
	protected String localeString;

	/** An instance of a PatchProLog */
	protected static PatchProLog log;

	/**
	 * Creates properties from the installation's user and password
	 * configuration files.
	 */
	protected
	PatchProProperties() {
		this(getUserConfigFilePath(), 
		     getPWConfigFilePath());
	}	

	private static void getInstParms() {
		if (instParms == null) {
			instParms = InstallationParameters.getInstance();
		}
	}

	private static String getUserConfigFilePath() {
	    getInstParms();
		return instParms.getUserConfigFilePath();
	}

	private static String getPWConfigFilePath() {
		getInstParms();	
	    return instParms.getPWConfigFilePath();
	}

	/**
	 * This is a protected constructor that allows you to create an empty,
	 * unloaded set of properties.  It does still initialize the log class for you.
	 *
	 * @param props the properties that this class will reference.
	 */
	protected
	PatchProProperties(Properties props) {
		PatchProProperties.props = props;
		defaultProps = new Properties();

		Enumeration e = props.propertyNames();
		while (e.hasMoreElements()) {
			String s = (String)e.nextElement();
			if (s.endsWith(DEFAULT) || s.endsWith(PUBLIC) ||
					s.endsWith(DESCRIPTION) || s.endsWith(SECRET)) {
				if (props.getProperty(s + DEFAULT) == null) {
					defaultProps.setProperty(s, props.getProperty(s));
				}
			}
		}
		instParms = InstallationParameters.getInstance();

		log = PatchProLog.getInstance();
		setPatchProperties(true, getProperty("patchpro.install.types", ""));
		setPatchProperties(false, getProperty("patchpro.patch.install.patchtype", ""));
	}

	private static String getCorrespondingPWFile(String configFilePath) {
		if (configFilePath == null) {
			return null;
		}
		File f = new File(configFilePath);
		return f.getParent() + File.separator + PWCONFIG_FILE;
	}

	/**
	 * This is a protected constructor that allows you to create 
	 * loaded set of properties.
	 *
	 * @param configFilePath the configuration file to load.
	 */
	protected
	PatchProProperties(String configFilePath) {
		this(configFilePath, getCorrespondingPWFile(configFilePath));
	}

	protected
	PatchProProperties(String configFilePath, String pwConfigFilePath) {

		getInstParms();

		this.configFile = configFilePath;
		this.pwConfigFile = pwConfigFilePath;

		log = PatchProLog.getInstance();
		locale = getLocale();		// Could be in any properties file.
		props = new Properties();
		defaultProps = new Properties();

		// In order to get agent properties:
		// 1. load the bnudles with pattern Config.properties
		loadDefaultPatchProperties(getPropertyFiles(instParms.getClassesDirectoryPath()));
		// 2. now try to override above properties if local file has them
		// load user configuration file if any
		if (this.configFile != null) {
			loadConfigFile(this.configFile);
		}
		// 3. Now try to override above properties with global file
		// load secret user configuration file if any
		if (this.pwConfigFile != null) {
			loadConfigFile(this.pwConfigFile);
		}

		setPatchProperties(true, getProperty("patchpro.install.types", ""));
		setPatchProperties(false, getProperty("patchpro.patch.install.patchtype", ""));

		localeString = getProperty("patchpro.locale");

		if ((localeString == null) || (localeString.length() == 0)) {
			localeString = Locale.getDefault().toString();
			if (localeString.length() == 0) {
				localeString = "C";
			}
		}
	}

	/**
	 * Singleton method to create an instance of a PatchProProperties
	 */
	public static PatchProProperties getInstance(String configFile) {
		if (ppprops == null) {
			ppprops = new PatchProProperties(configFile);
		}
		return ppprops;
	}

	/**
	 * Singleton method to get an instance of a PatchProProperties
	 */
	public static PatchProProperties getInstance() {
		if (ppprops == null) {
			ppprops = new PatchProProperties();
		}
		return ppprops;
	}

	/**
	 * Singleton method to release an instance of a PatchProProperties
	 */
	public static void freeInstance() {
		ppprops = null;
	}

	/**
	 * update a single property and update the configuration file to
	 * match.
	 *
	 * @param key, the name of the property to update
	 * @param value, the new value of the property
	 *
	 * @exception PatchPropertyException If an IO Error occurs
	 *            trying to update the file.
	 * @exception PatchPropertyNotFoundException if the property
	 *            specified in key is not found.
	 */
	public void update(String key, String value)
		throws PatchPropertyException {
		String defaultKey = baseKey(key);
		if (defaultProps.getProperty(defaultKey + DEFAULT) == null) {
			String msg = "The " + key + " property does not exist.";
			String[] objs = new String[1];
			objs[0] = key;
			throw new PatchPropertyNotFoundException("patchproperties.no.property", objs, msg);
		} else {
			// select file
			File file = null;
			String header = null;
			String secret = defaultProps.getProperty(key + SECRET);
			if (secret != null && secret.equals(TRUE)) {
				file = new File(pwConfigFile);
				header = SECRET_FILE_HEADER;
			} else {
				file = new File(configFile);
				header = PROPERTY_FILE_HEADER;
			}
			FileInputStream fIn = null;
			FileOutputStream fOut = null;

			createCFGLock(file);
			try {
				fIn = new FileInputStream(file);
				Properties pp = new Properties();
				pp.load(fIn);

				// replace the property, update the PatchProProperties too
				pp.setProperty(key, value);
				props.setProperty(key, value);

				fOut = new FileOutputStream(file);

				pp.store(fOut, header);
			} catch (IOException ioe) {
				String msg = "IO Error: Failed to access file " + file;
				String[] objs = new String[1];
				objs[0] = file.toString();
				throw new PatchPropertyException("patchproperties.io.error", objs, msg);
			} finally {
				removeCFGLock(file);
				try {
					if (fIn != null) {
						fIn.close();
					}
					if (fOut != null) {
						fOut.close();
					}
				} catch (IOException e) {}
			}
		}
	}

	/**
	 * Returns the part of the key that is the base of the name, without any "@host" or "/classname"
	 *
	 * @param key The key to strip down
	 * @return The base portion of the key without any "@host" or "/classname"
	 */
	private String baseKey(String key) {
		String retval = key;
		int ind = retval.indexOf("@");
		if (ind >= 0) {
			retval = retval.substring(0,ind);
		}
		ind = retval.indexOf("/");
		if (ind >= 0) {
			retval = retval.substring(0,ind);
		}
		return retval;
	}

	/**
	 * Sets the property for key to value.
	 * @param key The name of the property to change
	 * @param value The new value for the property
	 * @return The old value of the property
	 */
	public Object setProperty(String key, String value) {
		return props.setProperty(key, value);
	}

	/**
	 * Sets a class-specific property for the Tracer package
	 * @param prop The property name
	 * @param classname The classname that this property is for
	 * @param value The value of the property
	 * @return The old value of the property
	 */
	public Object setClassSpecificProperty(String prop, String classname, String value) {
		return setProperty(classname + "/" + prop, value);
	}

	/**
	 * Sets a host-specific property
	 * @param host The hostname where this property applies
	 * @param prop The property name
	 * @param value The value of the property
	 * @return The old value of the property
	 */
	public Object setHostSpecificProperty(String host, String prop, String value) {
		return setProperty(prop + "@" + host, value);
	}

	/**
	 * unset a single property and update the configuration file to
	 * match.
	 *
	 * @param key, the name of the property to update
	 *
	 * @exception PatchPropertyException If an IO Error occurs
	 *            trying to update the file.
	 * @exception PatchPropertyNotFoundException if the property
	 *            specified in key is not found.
	 */
	public void unUpdateProperty(String key)
		throws PatchPropertyException {
		String defaultKey = baseKey(key);
		if (defaultProps.getProperty(defaultKey + DEFAULT) == null) {
			String msg = "The " + key + " property does not exist.";
			String[] objs = new String[1];
			objs[0] = key;
			throw new PatchPropertyNotFoundException("patchproperties.no.property", objs, msg);
		} else if (props.getProperty(key) == null) {
			// Our job is done.  Property is not set.
		} else {
			// select file
			File file = null;
			String header = null;
			String secret = defaultProps.getProperty(key + SECRET);
			if (secret != null && secret.equals(TRUE)) {
				file = new File(pwConfigFile);
				header = SECRET_FILE_HEADER;
			} else {
				file = new File(configFile);
				header = PROPERTY_FILE_HEADER;
			}
			FileInputStream fIn = null;
			FileOutputStream fOut = null;

			createCFGLock(file);
			try {
				fIn = new FileInputStream(file);
				Properties pp = new Properties();
				pp.load(fIn);

				// remove the property, update the PatchProProperties too
				pp.remove(key);
				props.remove(key);

				fOut = new FileOutputStream(file);

				pp.store(fOut, header);
			} catch (IOException ioe) {
				String msg = "IO Error: Failed to access file " + file;
				String[] objs = new String[1];
				objs[0] = file.toString();
				throw new PatchPropertyException("patchproperties.io.error", objs, msg);
			} finally {
				removeCFGLock(file);
				try {
					if (fIn != null) {
						fIn.close();
					}
					if (fOut != null) {
						fOut.close();
					}
				} catch (IOException e) {}
			}
		}
	}

	/**
	 * Get a PropertyInfo object for a single property
	 *
	 * <P>
	 * This method returns a PropertyInfo object for the specified
	 * key.  In this implementation, the default value will always
	 * be some non-null String.
	 * If no Description is found, the key will be returned as the
	 * Description.  If no public flag exists for this property, a flag
	 * of "false" is assumed.
	 *
	 * @param key, String
	 * @return property, PropertyInfo
	 * @exception PatchPropertyNotFoundException if the property
	 *            for key is not found.
	 */
	public PropertyInfo getPropertyInfo(String key)
		throws PatchPropertyNotFoundException {
		PropertyInfo pi = new PropertyInfo();
		String defaultValue = defaultProps.getProperty(key + DEFAULT);
		if (defaultValue == null) {
			String msg = "The " + key + " property does not exist.";
			String[] objs = new String[1];
			objs[0] = key;
			throw new PatchPropertyNotFoundException("patchproperties.no.property", objs, msg);
		}
		pi.setDefaultValue(defaultValue);

		String publicFlag = defaultProps.getProperty(key + PUBLIC);
		if (publicFlag == null) {
			publicFlag = FALSE;
		}
		pi.setPublicFlag(new Boolean(publicFlag));

		String desc = defaultProps.getProperty(key + DESCRIPTION);
		if (desc == null) {
			desc = key;
		}
		pi.setDescription(desc);

		String secretFlag = defaultProps.getProperty(key + SECRET);
		if (secretFlag == null) {
			secretFlag = FALSE;
		}
		pi.setSecretFlag(new Boolean(secretFlag));

		pi.setCurrentValue(props.getProperty(key));
		pi.setPropertyName(key);

		return pi;
	}

	/**
	 * Get a PropertyInfo object for a list of properties.
	 *
	 * @param keys, an array of names of the properties
	 *
	 * <P>
	 * This method returns an arrray of PropertyInfo objects for the
	 * specified keys.  In this implementation, the default value will
	 * always be some non-null String.
	 *
	 * @return PropertyInfo objects, PropertyInfo
	 * @exception PatchPropertyException if any properties
	 * 			for any of the keys is not found.
	 */
	public PropertyInfo[] getPropertyInfos(String[] keys)
		throws PatchPropertyException {

		ArrayList pis = new ArrayList();
		for (int i=0; i<keys.length; i++) {
			pis.add(getPropertyInfo(keys[i]));
		}
		return (PropertyInfo[]) pis.toArray(new PropertyInfo[pis.size()]);
	}

	/**
	 * Get a PropertyInfo object for all properties.
	 *
	 * <P>
	 * This method returns an arrray of PropertyInfo objects for all
	 * properties that have a default value in the "defaultProps" object.
	 *
	 * @return PropertyInfo objects, PropertyInfo
	 * @exception PatchPropertyException if any properties
	 * 			for any of the keys is not found.
	 */
	public synchronized PropertyInfo[] getAllPropertyInfos()
		throws PatchPropertyException {
		ArrayList keys = new ArrayList();
		Enumeration e = defaultProps.propertyNames();
		while (e.hasMoreElements()) {
			String k = (String)e.nextElement();
			if (k.endsWith(DEFAULT)) {
				keys.add(k.substring(0,k.lastIndexOf(DOT)));
			}
		}
		return getPropertyInfos((String[])keys.toArray(new String[keys.size()]));
	}

	/**
	 * Returns a value for a key.  Static properties take precedence,
	 * then the configured properties, then the default value.
	 *
	 * @param key, name of the property to look up value for
	 * @return String, null if <code>key</code> is not found
	 *         else, its value as configured, or falling back
	 *         to its default value.
	 */
	public String
	getProperty(String key) {
		String value = null;

		if (staticProps != null) {
			value = staticProps.getProperty(key);
			if (value != null) {
				return value;
			}
		}

		value = props.getProperty(key);

		// if it is found in the regular set of properties, return it
		if (value != null) {
			return value;
		}

		// otherwise return the default value, which may be null
		return defaultProps.getProperty(key + DEFAULT);
	}

	/**
	 * Returns a value for a key, or the specified default value.
	 *
	 *
	 * @param key, name of the property to look up value for
	 * @param defaultValue, default value to return if <code>key</code> not found
	 * @return String, defaultValue if <code>key</code> is not found, otherwise configured value
	 */
	public String
	getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : value;
	}

	/**
	 * Returns the Locale
	 *
	 *
	 * @return Locale for the current PatchProProperties
	 */
	public Locale getLocale() {
		if (props == null) {
			InputStream fis = null;
			String localeString = null;
			Properties props = new Properties();

			try {
				fis = new FileInputStream(
						instParms.getUserConfigFilePath());
				props.load(fis);
				localeString = props.getProperty("patchpro.locale");
				if (localeString == null ||
						localeString.equals("")) {
					return Locale.getDefault();
				}
			} catch (IOException ioe) {
				return Locale.getDefault();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (Exception e) {}
			}

			StringTokenizer st = new StringTokenizer( localeString, "_", true );
			int numTokens = 3;
			String[] tokens = new String[numTokens];
			String tmpString = "";
			String oldTmpString = "";

			// make sure vars are initialized
			int i;
			for (i = 0; i < numTokens; i++) {
				tokens[i]= "";
			}
			i = 0;
			while( st.hasMoreTokens() ) {
				// always put the last element in the last
				// string in the array, because  we might have
				// defined it having spaces.
				if (i == numTokens-1 && st.countTokens() > 0) {
					tmpString = st.nextToken();
					if (st.countTokens() > 0) {
						tmpString = st.nextToken("\t\n\r\f");
					}
				} else {
					tmpString = st.nextToken();
				}

				if (tmpString.equals("_")) {
					if (oldTmpString.equals("") ||
							oldTmpString.equals("_")) {
						tokens[i++] = "";
					}
				} else {
					tokens[i++] = tmpString;
				}

				// we don't really use the last varable but we want to
				// be sure that we don't get trailing _ variables fooling us.
				oldTmpString = tmpString;
			}
			return  new Locale(tokens[0], tokens[1], tokens[2]);
		}
		return Locale.getDefault();
	}

	/**
	 * Gets a set of host-specific properties
	 * @param host The host for which these are tied to
	 * @return The patch properties for that host
	 */
	public PatchProProperties getHostSpecificProperties(ReadOnlyHost host) {
		return new HostSpecificProperties(localeString, host, props);
	}

	/**
	 * Assesses whether any install should be attempted at all.
	 * Does not incur any more costly activity than the patch-install
	 * variant of setup.
	 *
	 * @return true if if at least one install mode is allowed
	 */
	public boolean
	installIsAllowed(boolean prepatch) {
		boolean allowed = false;
		if (prepatch) {
			if (mayStandard(prepatch) ||
				maySingleuser(prepatch) ||
				mayReconfigafter(prepatch) ||
				mayRebootafter(prepatch) ||
				mayReconfigimmediate(prepatch) ||
				mayRebootimmediate(prepatch) ||
				mayInteractive(prepatch)) {

				allowed = true;
			}
		}
		else {
			if (mayStandard(prepatch) ||
					maySingleuser(prepatch) ||
					mayReconfigafter(prepatch) ||
					mayRebootafter(prepatch) ||
					mayReconfigimmediate(prepatch) ||
					mayRebootimmediate(prepatch)) {

				allowed = true;
			}
		}
		if (allowed == false) {
			log.println(this, 7, NO_INSTALL_ALLOWED);
		}
		return allowed;
	}

	public boolean
	installAuthenticationRequired() {
		return (getProperty("patchpro.patch.install.authenticate", "true")).equals("true");
	}


	public boolean
	downloadAuthenticationRequired() {
		return (getProperty("patchpro.patch.download.authenticate", "true")).equals("true");
	}

	public boolean
	keystoreIsPresent() {
		boolean present = true;
		String ksLocation = null;
		ksLocation = getProperty("patchpro.security.kslocation");

		if (ksLocation == null) {
			present = false;
			log.println(this, 2, KEYSTORE_LOCATION_NOT_DEFINED);
		} else {
			File f = new File(ksLocation);
			if (!f.exists()) {
				present = false;
				log.println(this, 2, KEYSTORE_DOES_NOT_EXIST);
			}
		}
		return present;
	}

	protected void
	setPatchProperties(boolean prepatch, String propertyString) {
		Vector propertyVector = new Vector();
		int pos = prepatch?0:1;

		interactive[pos] = false;
		singleuser[pos] = false;
		rebootafter[pos] = false;
		reconfigafter[pos] = false;
		rebootimmediate[pos] = false;
		reconfigimmediate[pos] = false;
		nonstandard[pos] = false;
		discontinued[pos] = false;
		pointpatch[pos] = false;
		obsolete[pos] = false;
		standard[pos] = false;

		// colon-separated list of install types
		if (propertyString.length() > 0) {
			StringTokenizer st = new StringTokenizer( propertyString, ":" );

			while( st.hasMoreTokens() ) {
				String tmpString = st.nextToken();
				propertyVector.add(tmpString);

				if (tmpString.equals("standard")) {
					standard[pos] = true;
				}
				if (tmpString.equals("singleuser")) {
					singleuser[pos] = true;
				}
				if (tmpString.equals("reconfigafter")) {
					reconfigafter[pos] = true;
				}
				if (tmpString.equals("rebootafter")) {
					rebootafter[pos] = true;
				}
				if (tmpString.equals("reconfigimmediate")) {
					reconfigimmediate[pos] = true;
				}
				if (tmpString.equals("rebootimmediate")) {
					rebootimmediate[pos] = true;
				}
				if (tmpString.equals("interactive")) {
					interactive[pos] = true;
				}
				if (tmpString.equals("nonstandard")) {
					nonstandard[pos] = true;
				}
				if (tmpString.equals("discontinued")) {
					discontinued[pos] = true;
				}
				if (tmpString.equals("pointpatch")) {
					pointpatch[pos] = true;
				}
				if (tmpString.equals("obsolete")) {
					obsolete[pos] = true;
				}
				if (tmpString.equals("clientroot")) {
					clientroot[pos] = true;
				}
				if (tmpString.equals("clientusr")) {
					clientusr[pos] = true;
				}
				if (tmpString.equals("noncontract")) {
					noncontract[pos] = true;
				}
			}
		}
	}

	public boolean
	mayStandard(boolean prepatch) {
		return (prepatch ? standard[0] : standard[1]);
	}

	public boolean
	mayRebootafter(boolean prepatch) {
		return (prepatch ? rebootafter[0] : rebootafter[1]);
	}

	public boolean
	mayReconfigafter(boolean prepatch) {
		return (prepatch ? reconfigafter[0] : reconfigafter[1]);
	}

	public boolean
	mayRebootimmediate(boolean prepatch) {
		return (prepatch ? rebootimmediate[0] : rebootimmediate[1]);
	}

	public boolean
	mayReconfigimmediate(boolean prepatch) {
		return (prepatch ? reconfigimmediate[0] : reconfigimmediate[1]);
	}

	public boolean
	mayInteractive(boolean prepatch) {
		return (prepatch ? interactive[0] : interactive[1]);
	}

	public boolean
	maySingleuser(boolean prepatch) {
		return (prepatch ? singleuser[0] : singleuser[1]);
	}

	public boolean
	mayNonstandard(boolean prepatch) {
		return (prepatch ? nonstandard[0] : nonstandard[1]);
	}

	public boolean
	mayDiscontinued(boolean prepatch) {
		return (prepatch ? discontinued[0] : discontinued[1]);
	}

	public boolean
	mayPointpatch(boolean prepatch) {
		return (prepatch ? pointpatch[0] : pointpatch[1]);
	}

	public boolean
	mayObsolete(boolean prepatch) {
		return (prepatch ? obsolete[0] : obsolete[1]);
	}


	/**
	 * Loads a stream of property settings
	 *
	 * @param in The InputStream representing a Properties instance
	 * @throws IOException
	 */
	public void
	load(InputStream in) throws IOException {
		props.load(in);
		setPatchProperties(true, getProperty("patchpro.install.types", ""));
		setPatchProperties(false, getProperty("patchpro.patch.install.patchtype", ""));
	}

	/**
	 * Displays the in-use properties and their values
	 */
	public void
	dump() {
		Enumeration e = props.propertyNames();

		while (e.hasMoreElements()) {
			String s = (String)e.nextElement();
			log.println(this, 7, s + " = " + props.getProperty(s));
		}
	}

	/**
	 * Returns all Property keys
	 *
	 * @return A collection of property keys, each a String
	 */
	public Enumeration
	propertyNames() {
		return props.propertyNames();
	}


	/**
	 * Return paths  for each ResourceBundle named the same
	 * as Patch Pro's configuration default property files.
	 */
	private String[]
	getPropertyFiles(String path) {
		ArrayList propertyFiles = new ArrayList();
		File directory = new File(path);
		if (directory.isDirectory()) {
			String[] files = directory.list();
			if (files != null) {
				if (files.length != 0) {
					for (int i=0; i<files.length; i++) {
						File file = new File(path, files[i]);
						if (file.isDirectory()) {
							String[] subpropertyFiles =
								getPropertyFiles(file.getAbsolutePath());
							if (subpropertyFiles != null &&
									subpropertyFiles.length != 0) {
								for (int j=0; j<subpropertyFiles.length; j++) {
									propertyFiles.add(subpropertyFiles[j]);
								}
							}
						} else {
							if (files[i].equals(CONFIG_FILE)) {
								propertyFiles.add(file.getAbsolutePath());
							}
						}
					}
				}
			} else {
				String msg = "IO Error: Unable to access the " + path +
							" file.";
				String[] objs = new String[1];
				objs[0] = path;
				throw new PatchPropertyException("patchproperties.io.error", objs, msg);
			}
		}
		String[] propertyFilesAsArray = null;
		if (propertyFiles.size() != 0) {
			propertyFilesAsArray = new String[propertyFiles.size()];
			propertyFiles.toArray(propertyFilesAsArray);
		} else {
			propertyFilesAsArray = new String[0];
		}

		return propertyFilesAsArray;
	}

	/**
	 * Loads settings from an alternate config file, relative paths being
	 * resolved against the config directory. Creates the file if it
	 * does not exist.
	 */
	public void
	useAlternate(String file) throws IOException {
		File settings = new File(file);
		if(!settings.isAbsolute()) {
			settings = new File(instParms.getConfigDirectoryPath() + "/" + file);
		}

		if (settings.exists()) {
			FileInputStream fIn = new FileInputStream(settings);
			try {
				load(fIn);
			} finally {
				fIn.close();
			}
		} else {
			settings.createNewFile();
		}
	}

	private void
	loadConfigFile(String fileString) {
	    FileInputStream fIn = null;

	    File file = new File(fileString);

	    createCFGLock(file);
	    try {
		fIn = new FileInputStream(file);
		props.load(fIn);
	    } catch (IOException ioe) {
		String[] paths = new String[1];
		paths[0] = fileString;
				String msg = "IO Error: Failed to read file " + fileString;
				throw new PatchPropertyException("patchproperties.io.error", paths, msg);
	    } finally {
				removeCFGLock(file);
		try {
		    if (fIn != null) {
			fIn.close();
		    }
		} catch (IOException e) {}
	    }
	}

	private void
	loadDefaultPatchProperties(String []propertyFiles) {
		String classesDirectoryPath = instParms.getClassesDirectoryPath();

		for (int i=0; i<propertyFiles.length; i++) {
			String propertyFile = propertyFiles[i].replace('/', '.');
			ResourceBundle bundle = ResourceBundle.getBundle(
					propertyFile.substring(classesDirectoryPath.length() + 1,
							               propertyFile.lastIndexOf(DOT)),
					locale);

			Enumeration e = bundle.getKeys();
			while (e.hasMoreElements()) {
				String key = (String)e.nextElement();
				props.setProperty(key, bundle.getString(key));
				defaultProps.setProperty(key, bundle.getString(key));
			}
		}
	}

	/**
	 * Sets a static property
	 * @param prop The property name
	 * @param value The value of the property
	 */
	protected static void setStaticProperty(String prop, String value) {
		if (staticProps == null) {
			staticProps = new Properties();
		}
		staticProps.setProperty(prop, value);
	}

	/**
	 * Returns the local configuration filename.
	 *
	 * @return String containing the name of the local
	 * configuration file.
	 */
	public String getConfigFile() {
		return configFile;
	}

	/**
	 * Returns the secret password configuration filename.
	 *
	 * @return String containing the name of the local
	 * secret configuration file.
	 */
	public String getPWConfigFile() {
		return pwConfigFile;
	}

	/**
	 * Returns the lock file that a cfg file should have
	 *
	 * @param config the file for which the lock file is to be returned
	 * @return File named as the given file with '.lock' appended.
	 */
	private File CFGLockName(File config) {
		return new File(config.getPath() + ".lock");
	}

	/**
	 * Removes the lockfile associated with a given cfg file
	 *
	 * @param config the file for which the lock is to be removed
	 * @return boolean value true on deletion of lock file, false if unable to
	 *                   delete the lock file.
	 */
	public boolean removeCFGLock(File config) {
		File config_lock = CFGLockName(config);
		 return config_lock.delete();
	}

	/**
	 * Tests the presence or absence of a lockfile associated with a cfg file
	 *
	 * @param config the cfg file
	 * @return boolean value true if lock file is found, false if not found..
	 */
	public boolean checkCFGLock(File config) {
		File config_lock = CFGLockName(config);
		return config_lock.exists();
	}

	/**
	 * Makes the lockfile associated with a given cfg file
	 *
	 * @param config the cfg file.
	 *
	 * @exception PatchPropertyException
	 *            IO Error: Failed to create lock file
	 * @exception PatchPropertyException
	 *            old lock file was not removed. Please manually
	 *            remove it and try it again.
	 */
	public void createCFGLock(File config)
		throws PatchPropertyException {
		long time = TIMEOUT;
		File config_lock = CFGLockName(config);

		while (true) {
		 if (config_lock.exists() && time > 0 ) {
		    try {
			Thread.sleep(STEP);
			time -= STEP;
		    } catch (Exception e) {} // We dont care
		} else if (config_lock.exists() && time <= 0) {
			String msg = "old lock file " + config_lock + " was not removed. Please manually remove it and try it again.";
			String[] objs = new String[1];
			objs[0] = config_lock.toString();
			throw new PatchPropertyException("patchproperties.lock.remove.error", objs, msg);
		}
		    try {
			if (config_lock.createNewFile()) {
			    break;
			}
		    } catch (IOException e) {
			String msg = "IO Error: Failed to create lock file " + config_lock + ": " + e.getLocalizedMessage();
			String[] objs = new String[1];
			objs[0] = config_lock + ": " + e.getLocalizedMessage();
			throw new PatchPropertyException("patchproperties.lock.create", objs, msg);
		    }
	      }
	}
}
