package com.sun.patchpro.server;

import com.sun.patchpro.analysis.HostAnalyzer;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.BadHttpResponseException;
import com.sun.patchpro.model.DownloadPatchEvent;
import com.sun.patchpro.model.DownloadPatchListener;
import com.sun.patchpro.model.InvalidPatchDownloadDirectoryException;
import com.sun.patchpro.model.PatchDownloadDirectoryAccessException;
import com.sun.patchpro.model.PatchDownloadIOException;
import com.sun.patchpro.model.PatchDownloadResponseException;
import com.sun.patchpro.model.PatchNotAvailableException;
import com.sun.patchpro.model.PatchNotFoundException;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.model.PatchProRuntimeException;
import com.sun.patchpro.model.PatchSignatureValidationException;
import com.sun.patchpro.model.ServerConnectionException;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.MalformedPatchException;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchBundleInfo;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchInfoImpl;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.patchpro.patch.PatchProperties;
import com.sun.patchpro.security.ManifestFileNotFoundException;
import com.sun.patchpro.security.NotSignedByKnownCertificateException;
import com.sun.patchpro.security.SSLTunnelSocketFactory;
import com.sun.patchpro.security.SignatureCheckFailedException;
import com.sun.patchpro.security.SignatureValidationException;
import com.sun.patchpro.security.SignatureValidationUtil;
import com.sun.patchpro.util.CachingDownloader;
import com.sun.patchpro.util.ConfigException;
import com.sun.patchpro.util.Downloader;
import com.sun.patchpro.util.LocalizedMessages;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

public class ServerPatchServiceProvider implements PatchServiceProvider {

	String patchBundlePrefix = "";
	String serverURLString;
	String[] signingCertAliasArray;
	String signingCertAlias;
	ServerProxyAuthenticator serverProxyAuthenticator = null;

	boolean downloadAuthenticate = true; // tell the downloader whether or not to authenticate downloads
	boolean isPatchServer = false;
	boolean updateSessionData = true;
	boolean useCache = true; // by default use cache

	PatchProProperties properties = null;
	PatchProLog log;

	SignatureValidationUtil validationUtil;
	String keystoreLocation;

	String sunSolvePasswd = "";
	String sunSolveUser = "";
	String proxyUser = "";
	String proxyPasswd = "";
	String proxySvrCliHost = "";
	String proxySvrCliPort = ""; // From the PatchPro properties.

	String targetLocation;

	// The server deployment scenario this PP connects to.
	//
	URL serverURL;

	Vector listeners;

	private LocalizedMessages msgcat;

	static final int SEGMENTED_PATCHLIST_SIZE = 10;

	// Error messages
	static final String AUTHENTICATION_FAILED = "ServicePatchServiceProvider.AUTHENTICATION_FAILED";
	static final String DOWNLOAD_DIR_NOT_EXIST = "Patch download directory does not exist.";
	static final String DOWNLOAD_DIR_NOT_WRITABLE = "Patch download directory is not writable.";
	static final String FAILED_TO_CREATE_DOWNLOADER = "Failed to create a downloader to download patches.";
	static final String FAILED_TO_CREATE_VALIDATION_UTIL = "Failed to create the signature validation utility.";
	public final static String FAILED_TO_VALIDATE_SIGNATURE = "Failed to validate the digital signature(s).";
	static final String HTTP_PARTIAL_CONTENT = "Status code 206 returned.  The client's request was only partially fulfilled.";
	static final String HTTP_BAD_REQUEST = "Status code 400 returned. The server could not understand the request, probably due to a syntax error in the HTTP request.";
	static final String HTTP_UNAUTHORIZED = "Status code 401 returned. The request lacked proper authorization.";
	static final String HTTP_FORBIDDEN = "Status code 403 returned. The request was understood, but the server is not willing to fulfill it.";
	static final String HTTP_NOT_FOUND = "Status code 404 returned. The requested resource was not found or is not available.";
	static final String HTTP_INTERNAL_SERVER_ERROR = "Status code 500 returned. An unexpected error occurred inside the server that prevented it from fulfilling the request.";
	static final String HTTP_NOT_IMPLEMENTED = "Status code 501 returned. The server does not support the functionality needed to fulfill the request.";
	static final String HTTP_UNKNOWN_ERROR = "Unknown HTTP status code returned.";
	static final String PATCH_NOT_FOUND = "Patch cannot be found by server.";
	static final String PATCH_NOT_ON_DISK = "Patch could not be found locally.";
	static final String INCORRECT_URL = "Incorrect downloading URL specified.";
	static final String INVALID_DESTINATION_TYPE = "Download destination is not a String object that indicates  the download location.";
	static final String INVALID_FILE_PERMISSION = "The write permission is not set.";
	static final String INVALID_PATCH_BUNDLE_FILE_NAME = "Invalid patch bundle file name.";
	static final String KEYSTORE_LOCATION_NOT_SPECIFIED = "patchpro.security.kslocation is not specified.";
	static final String NOT_ABLE_TO_DETERMINE_SIGNING_CERT_SN = "Cannot determine signing certificate serial number.";
	static final String PATCH_DOWNLOAD_DONE = "Patch download is done.";
	static final String SERVER_NOT_SSL_ENABLED = "This server is not SSL-enabled. ";
	static final String SERVER_SSL_ENABLED = "This server is SSL-enabled. ";
	static final String SERVER_NOT_SPECIFIED = "patchpro.patch.source is not specified.";
	static final String SIGNING_CERT_REVOKED = "Signing certificate has been revoked.";
	static final String UNKNOWN_CONTENT_TYPE = "Unknown content-type returned from the server.";
	static final String PATCH_SIGNING_CERTIFICATE_ALIAS_NOT_DEFINED = "The certificate(s) used to sign patches is not specified.";

	PatchInfoImpl genPatchInfo = null;

	/**
	 * Constructor
	 */
	public ServerPatchServiceProvider() throws ServerPatchServiceProviderException,
			PatchProException {

		this.properties = PatchProProperties.getInstance();
		this.log = PatchProLog.getInstance();
		this.listeners = new Vector(); // Create the vector for holding the
		// listeners.

		this.configure(properties);

		msgcat = new LocalizedMessages(properties.getLocale());

		this.downloadAuthenticate = properties.downloadAuthenticationRequired();

		if (this.downloadAuthenticate == true) {
			String signingCertAliases = properties
					.getProperty("patchpro.security.patch.signingcert.alias");

			SignatureValidationException e = null;// Use in case we have to
			// reference it.

			if (null == signingCertAliases) {
				log.println(this, 2, PATCH_SIGNING_CERTIFICATE_ALIAS_NOT_DEFINED);
				throw new ServerPatchServiceProviderException(
						PATCH_SIGNING_CERTIFICATE_ALIAS_NOT_DEFINED);
			}
			StringTokenizer st = new StringTokenizer(signingCertAliases, ":");
			String[] aliases = new String[st.countTokens()];
			for (int i = 0; i < aliases.length; i++) {
				aliases[i] = st.nextToken();
			}

			this.keystoreLocation = properties
					.getProperty("patchpro.security.kslocation");
			try {
				this.validationUtil = new SignatureValidationUtil(
						this.keystoreLocation, aliases);
			} catch (SignatureValidationException sve) {
				e = sve;
				String msg = FAILED_TO_CREATE_VALIDATION_UTIL + " "
						+ e.getMessage();
				log.printStackTrace(this, 2, e);
				log.println(this, 3, msg);
				dispatchFailedEvent(PatchProLog.createMessage(2,
						FAILED_TO_CREATE_VALIDATION_UTIL));
				throw new ServerPatchServiceProviderException(2);
			}
			
			this.signingCertAliasArray = validationUtil.getCertificateAliases();
		}

		// Start with a server URL based on the deployment of this instance of
		// PatchPro.
		//
		this.isPatchServer = (properties.getProperty("patchpro.ispatchserver")
				.equals("true"));
		String patchServerKey = null;
		if (this.isPatchServer) {
			patchServerKey = "patchsvr.source.0.url";
			this.useCache = (properties.getProperty("patchsvr.use.cache")
					.equals("true"));
		} else
			patchServerKey = "patchpro.patch.source";
		this.serverURLString = properties.getProperty(patchServerKey);

		log.println(this, 7, "patchsvr.source.0.url: "
				+ properties.getProperty(patchServerKey));
		log.println(this, 7, "serverURLString: " + serverURLString);
		log.println(this, 7, "isPatchServer: " + this.isPatchServer);

		// If no patch source, it is impossible to get the updated catalog,
		// patches or
		// realization detectors.
		if (null == this.serverURLString)
		{
			log.println(this, 2, SERVER_NOT_SPECIFIED);
			throw new ServerPatchServiceProviderException(3); // Server URL is
		} // missing from properties.

		serverURL = null;

		if (!this.downloadAuthenticate) {
			// The bundle(s) doesn't need to be validated. The local directory
			// will be the authority.
			try {
				serverURL = new URL("file:" + File.separator);
			} catch (MalformedURLException mue) {
				log.printStackTrace(this, 2, mue);
			}
		} else {
			// Set up the server URL.
			if (serverURLString.indexOf("https") == 0)
			{
				log.println(this, 7, "This server is SSL-enabled.  "
						+ serverURLString);

				System
						.setProperty("java.protocol.handler.pkgs",
								"com.sun.net.ssl.internal.www.protocol");
				Security.addProvider(Security.getProvider("SunJSSE"));
				System.setProperty("javax.net.ssl.trustStore", keystoreLocation);
			}
			else if (serverURLString.indexOf("http") == 0)
			{
				log.println(this, 7,
						"This server is not SSL-enabled.  " + serverURLString);
			}

			try {
				serverURL = new URL(serverURLString);
			} catch (java.net.MalformedURLException mue) {
				log.printStackTrace(this, 2, mue);
				throw new ServerPatchServiceProviderException(8); // malformed
				// server
				// URL
				// detected.
			}
		}

		if (proxyUser != null && proxyUser.compareTo("") != 0 &&
				proxyPasswd != null && proxyPasswd.compareTo("") != 0 ) {
			serverProxyAuthenticator = new ServerProxyAuthenticator(
					proxyUser, proxyPasswd);

			Authenticator.setDefault(serverProxyAuthenticator);
		}

		if ( !proxySvrCliHost.equals("") &&
			 !proxySvrCliPort.equals(""))
		{
			System.setProperty("https.proxyHost", proxySvrCliHost);
			System.setProperty("https.proxyPort", proxySvrCliPort);
			System.setProperty("http.proxyHost", proxySvrCliHost);
			System.setProperty("http.proxyPort", proxySvrCliPort);
		}
		
		genPatchInfo = new PatchInfoImpl();
		genPatchInfo.setProperties(new PatchProperties(""));

	}

	public String getPatchBundlePrefix() {
		return patchBundlePrefix;
	}

	public void addDownloadPatchListener(DownloadPatchListener l) {
		synchronized (listeners) {
			listeners.addElement(l);
		}
	}

	public void removeDownloadPatchListener(DownloadPatchListener l) {
		synchronized (listeners) {
			listeners.removeElement(l);
		}
	}

	// Configure the object based on properties read from
	// the configuration file.
	//
	public void configure(PatchProProperties props) {
		sunSolveUser = props.getProperty("patchpro.sun.user", "");
		sunSolvePasswd = props.getProperty("patchpro.sun.passwd", "");

		proxyUser = props.getProperty("patchpro.proxy.user", "");
		proxyPasswd = props.getProperty("patchpro.proxy.passwd", "");
		proxySvrCliHost = props.getProperty("patchpro.proxy.host", "");
		proxySvrCliPort = props.getProperty("patchpro.proxy.port", "");

		// Passwords are masked in the log.
		log.println(this, 7, "SunSolve user: " + sunSolveUser
				+ "\tpasswd: "
				+ ((sunSolvePasswd == null || sunSolvePasswd.length() == 0) ? "" : "********"));
		log.println(this, 7, "Proxy user: " + proxyUser
				+ "\tproxyPasswd: "
				+ ((proxyPasswd == null || proxyPasswd.length() == 0) ? "" : "********"));
		log.println(this, 7, "Proxy host for LPS and Client is: "
				+ proxySvrCliHost);
		log.println(this, 7, "Proxy port for LPS and client is: "
				+ proxySvrCliPort);
	}

	/**
	 * downloadPatchDB -- Checks and updates the Patch Catalog.
	 * 
	 * @param patchDBName The name of the database (patch catalog) resource on
	 *        the server.
	 * @return File pointing to the downloaded patch database.
	 * @exception DownloadPatchDBException
	 * @exception NotSupportedException
	 * @exception PatchProException
	 */
	public File downloadPatchDB(String patchDBName)
			throws DownloadPatchDBException, NotSupportedException,
			PatchProException {

		if (patchDBName == null || patchDBName.equals("")) {
			// default patch db name
			patchDBName = "patchprodb";
		}

		File cacheFile = getCacheFile(patchDBName, "database");
		downloadFile(patchDBName, cacheFile, "downloadPatchDB", "database");

		return cacheFile;
	}

	/**
	 * getDetectorCacheFile -- Get the File handle for the server side cached
	 * version of the realization detectors. <br />
	 * This is to be used when comparing two sets of detectors, to determine
	 * whether they're different (or should be downloaded).
	 * 
	 * @param name -- The name of the realization detectors resource on the
	 *        server.
	 */
	public File getDetectorCacheFile(String name) throws ConfigException {
		File pprodetectorsCacheFile = getCacheFile(name, "detectors");
		return pprodetectorsCacheFile;
	}

	/**
	 * downloadRealizationDetectors -- Checks and updates cache of Realization
	 * Detectors.
	 * 
	 * @param name -- The name of the realization detectors resource on the
	 *        server.
	 * @return File pointing to the downloaded realization detectors.
	 * @exception DownloadRealizationException
	 * @exception NotSupportedException
	 * @exception PatchProException
	 */
	public File downloadRealizationDetectors(String name)
			throws DownloadRealizationException,
			NotSupportedException, PatchProException {

		if (name == null || name.equals("")) {
			// default name
			name = "pprodetectors";
		}

		// if the detector cache is invalid, get rid of the cache and
		// redownload
		File cacheFile = getCacheFile(name, "detectors");
		if (!HostAnalyzer.isDetectorCacheValid(cacheFile)) {
			cacheFile.delete();
		}

		downloadFile(name, cacheFile, "downloadRealizationDetectors", "detectors");

		return cacheFile;
	}

	/**
	 * getCacheFile -- Return a handle for a cached file.
	 * 
	 * @param name -- The name of the resource, as would be used to download
	 *        it.
	 * @param resourceType -- The name of the type of resource as
	 *        resides in the patchpro.properties file.
	 * @exception ConfigException -- Thrown when the cache location is not an
	 *            absolute path.
	 */
	private File getCacheFile(String name, String resourceType)
		throws ConfigException
	{
		File cacheFile = null;
		String cacheTailKey = "patchpro.cache." + resourceType + ".tail";
		String cacheTail = properties.getProperty(cacheTailKey);

		File cacheDir = null;

		if (this.isPatchServer)
			cacheDir = new File(properties.getProperty("patchsvr.cache.location"), "Misc");
		else
			cacheDir = new File(properties.getProperty("patchpro.cache.directory"));

		if (!cacheDir.isAbsolute())
			throw new ConfigException(cacheDir + " is not an absolute path");

		cacheFile = new File(cacheDir, URLEncoder.encode(serverURL + "/"
				+ name + cacheTail));

		log.println(this, 7, "cacheFile is: " + cacheFile);

		return cacheFile;
	}

	/**
	 * downloadFile -- Download and/or validate a file.
	 * 
	 * @param name Name of the file being downloaded.
	 * @param cacheFile Location to place the downloaded file.
	 * @param action Action to pass to the server in the HTTP POST.
	 * @param resourceType Resource type used in the cache age property keys.
	 * 
	 * @throws PatchProException
	 */
	private void downloadFile(String name,
			File cacheFile,
			String action,
			String resourceType)
			throws PatchProException {

		// Check if the cache directory exists. If it doesn't, create all
		// necessary directories.
		cacheFile.getParentFile().mkdirs();

		if (!this.useCache)
			return;

		int oldAge = 0;
		int deadAge = 0;
		if (this.isPatchServer) {
			String oldAgeStrKey = "patchsvr." + resourceType + ".cache.old.age";
			String deadAgeStrKey = "patchsvr." + resourceType + ".cache.dead.age";
			oldAge = Integer.parseInt(properties.getProperty(oldAgeStrKey));
			deadAge = Integer.parseInt(properties.getProperty(deadAgeStrKey));
		} else {
			String oldAgeStrKey = "patchpro.cache.old.age.days." + resourceType;
			String deadAgeStrKey = "patchpro.cache.dead.age.days." + resourceType;
			oldAge = Integer.parseInt(properties
					.getProperty(oldAgeStrKey));
			deadAge = Integer.parseInt(properties
					.getProperty(deadAgeStrKey));
		}

		String postString = "action=" + action + "&name="
				+ URLEncoder.encode(name) + "&version=2.1";
		log.println(this, 7, "POST String: " + postString);
		CachingDownloader downloader;

		try {
			downloader = new CachingDownloader(name, serverURL, postString,
					false, "", "", cacheFile, CachingDownloader
							.days(oldAge),
					CachingDownloader.days(deadAge), false);
		} catch (FileNotFoundException e) {
			throw new PatchProException(new FileNotFoundException(name
					+ ": not found at " + serverURL));
		} catch (IOException e) {
			log
					.println(this, 3,
							"ServerPatchServiceProvider.downloadFile: Unable to create cache downloader.");
			log.printStackTrace(this, 3, e);
			throw new PatchProException(e);
		}

		try {
			downloader.getValidCache();
		} catch (IOException e) {
			log.println(this, 3,
					"ServerPatchServiceProvider.downloadFile: Unable to download to "
							+ cacheFile.getPath() + ".");
			throw new PatchProException(e);
		}
	}

	/**
	 * getDownloadedPatchBundlesInfo - Downloads the missing patches of the
	 * patch list into the download directory when the cache is in use, and
	 * returns an array of PatchBundleInfo objects indicating the status of
	 * each patch (i.e. existed/missing).
	 * 
	 * @param patchList the patch list containing patch job candidates
	 * 
	 * @return an array of PatchBundleInfo objects indicating the status of
	 *         each patch in the patch list (i.e. patches in the download
	 *         directory and missing patches).
	 * 
	 * @see PatchBundleInfo
	 */
	public PatchBundleInfo[] getDownloadedPatchBundlesInfo(PatchList patchList)
			throws PatchProException {
		long length;
		String downloadDir = null;

		if (this.isPatchServer)
			downloadDir = properties
					.getProperty("patchsvr.cache.location") + File.separator + "Patches";
		else
			downloadDir = properties
					.getProperty("patchpro.download.directory");
		Patch obj = null;
		PatchBundleInfo bundleInfo[] = null;
		String patchIDString;
		long fileSize = 0;
		Vector v = null;

		// Get whatever missing and cached patches.
		if (useCache) {
			try {
				downloadPatches(patchList, downloadDir);
			} catch (DownloadPatchException dpe) {
			} catch (NotSupportedException e) {
			}
		}

		length = 0;

		bundleInfo = new PatchBundleInfo[patchList.size()];
		v = new Vector(patchList.size());
		for (int i = 0; i < patchList.size(); i++) {
			try {
				obj = patchList.getPatchAt(i);
			} catch (NoSuchPatchException nspe) {
				log.printStackTrace(this, 2, nspe);
				continue;
			}

			patchIDString = obj.getPatchID().getPatchID();
			if ((fileSize = patchExists(downloadDir, patchIDString)) > 0)
				v.addElement(new PatchBundleInfo(patchIDString, patchIDString
						+ ".jar", fileSize));
			else
				v.addElement(new PatchBundleInfo(patchIDString, patchIDString
						+ ".jar", -1));
		}
		Object[] oArray = v.toArray();
		PatchBundleInfo[] pbiArray = new PatchBundleInfo[oArray.length];
		for (int i = 0; i < oArray.length; i++) {
			pbiArray[i] = (PatchBundleInfo) oArray[i];
		}
		return pbiArray;

	}

	/**
	 * getDownloadDestination - Gets the String value indicating the
	 * destination directory of the patch download.
	 * 
	 * @return a String value indicating the directory to save the downloaded
	 *         patches.
	 */
	public Object getDownloadDestination() {
		return (Object) getPatchBundlePrefix();
	}

	/**
	 * isCertificateRevoked - Tells the caller whether or not the certificate
	 * identified by the serial number provided as the argument has been
	 * revoked.
	 * 
	 * @param serialNumber -- The serial number of the certificate of interest.
	 * 
	 * @return true if the certificate has been revoked, false if otherwise.
	 * 
	 * @exception NotSupportedException -- Encountered a serious error. The CRL
	 *            check has thrown this exception.
	 * 
	 */
	public boolean isCertificateRevoked(String serialNumber)
			throws NotSupportedException {
		URL url = this.serverURL;
		StringBuffer sb2 = new StringBuffer();

		sb2.append("action=isCertificateRevoked");
		sb2.append("&serialNumber=").append(URLEncoder.encode(serialNumber));

		StringBuffer postData = sb2;

		log.println(this, 7, "CRL checking post string: " + postData);

		URLConnection urlc = null;
		int responseCode = -1;
		try {
			urlc = url.openConnection();

			if (urlc instanceof HttpsURLConnection)
			{
				String host = System.getProperty("https.proxyHost");
				String port = System.getProperty("https.proxyPort");

				if (host != null && port != null &&
					host.length() > 0 && port.length() > 0  )
				{
					((HttpsURLConnection)urlc).setSSLSocketFactory(
					new SSLTunnelSocketFactory(host, port));
				}
			}

			urlc.setDoOutput(true);

			PrintWriter out = new PrintWriter(urlc.getOutputStream());
			out.print(postData);
			out.close();
		} catch (IOException ie) {
			log.printStackTrace(this, 2, ie);
			return true;
		}

		try {
			responseCode = ((HttpURLConnection) urlc).getResponseCode();
		} catch (IOException ie) {
			log.printStackTrace(this, 2, ie);
		}

		if (responseCode != HttpURLConnection.HTTP_OK) {
			String msg = httpResponseCode2Str(responseCode);

			// If an HTTP error occurred, the certificate is treated as
			// revoked, along with a warning in the log.
			log.println(this, 2, msg);
			return true;
		}

		if (PatchProServerServlet.EXPIRED_CERTIFICATE == urlc.getHeaderFieldInt("patchproServiceCompletionCode", PatchProServerServlet.EXPIRED_CERTIFICATE))
			return true;

		return false;
	}

	/**
	 * Downloads the patches without recording anything in session data.
	 * 
	 * @param patchList
	 * @param destination
	 * 
	 * @throws DownloadPatchException
	 * @throws NotSupportedException
	 * @throws PatchProException
	 */
	public void downloadPatches(PatchList patchList, Object destination)
			throws DownloadPatchException,
			NotSupportedException, PatchProException {

		this.updateSessionData = false;
		try {
			this.downloadPatches(patchList, destination, null);
		} finally {
			this.updateSessionData = true;
		}
	}

	/**
	 * downloadPatches - Download and validate patches from the patch server.
	 * 
	 * @param patchList The patchlist holding the requested patches.
	 * @param destination If the patches should be downloaded to a certain spot
	 *        (may not apply to all service providers).
	 * @param sessionData A repository of stuff.
	 * 
	 * @throws DownloadPatchException
	 * @throws NotSupportedException
	 * @throws PatchProException
	 */
	public void downloadPatches(PatchList patchList, Object destination,
			SessionData sessionData)
			throws DownloadPatchException,
			NotSupportedException, PatchProException {

		// Return immediately if there is no patch requested.
		if (null == patchList || patchList.size() <= 0) {
			dispatchDoneEvent(PatchProLog.createMessage(7,
					PATCH_DOWNLOAD_DONE));
			return;
		}

		if (sessionData != null) {
			properties = sessionData.getProperties();
		} else {
			properties = PatchProProperties.getInstance();
		}

		boolean connected = false;

		// Check every signing certificate against the server's revocation
		// list when the server can be reached.
		if ( connectingServer())
		{
			log.println(this, 7, "Network connected.");
			for (int i = 0; i < signingCertAliasArray.length; i++) {
				signingCertAlias = signingCertAliasArray[i];

				String certSerialNumber = getCertSerialNumber(
						keystoreLocation, signingCertAlias);

				if (null == certSerialNumber) {
					throw new DownloadPatchException(5);
				}

				try {
					if (isCertificateRevoked(certSerialNumber)) {
						log.println(this, 2, SIGNING_CERT_REVOKED + ": "
								+ certSerialNumber);
						throw new DownloadPatchException(6);
					}
				} catch (NotSupportedException nse) {
					log.printStackTrace(this, 2, nse);
					throw nse;
				}
			}

			try {
				// Pause for ten seconds before sending the download requests.
				Thread.sleep(10000);
			} catch (Exception e) {
			}

			connected = true;
		} else
		{
			log.println(this, 7, "Network not connected.");
			System.out.println("... "
					+ msgcat.getMessage("using_local_data",
							"Trying to use local data to service request.")
					+ "\n");
		}

		boolean returnToCaller = false; // indicates whether the patch files
		// have to be written to the caller's output stream
		String downloadDir = null;

		// Set the download directory based on whether or not a caller supplies
		// an output stream argument. If yes, the configured directory is used
		// to cache the downloaded patches.
		if (destination instanceof OutputStream) {
			log.println(this, 7, "Detected output stream...");
			if (this.isPatchServer)
				downloadDir = properties.getProperty("patchsvr.cache.location",
						"/var/tmp") + File.separator + "Patches";
			else
				downloadDir = properties.getProperty(
						"patchpro.download.directory", "/var/tmp");
			returnToCaller = true;
			log.println(this, 7, "What is downloadDir: " + downloadDir);
		} else if (destination instanceof String) {
			downloadDir = (String) destination;
		} else {
			dispatchFailedEvent(PatchProLog.createMessage(2,
					INVALID_DESTINATION_TYPE));
			log.println(this, 2, INVALID_DESTINATION_TYPE);
			if (this.updateSessionData) {
				sessionData.addPatchProException(
						new InvalidPatchDownloadDirectoryException(
							"InvalidPatchDownloadDirectoryException",
							"InvalidPatchDownloadDirectoryException.MESSAGE",
							"InvalidPatchDownloadDirectoryException.REMEDY",
							2));
			}
			throw new DownloadPatchException(INVALID_DESTINATION_TYPE);
		}

		// Consider the case where a user provides downloadDir that
		// carry the timestamp placeholders.
		// They're translated here before storing downloadDir
		// into patchBundlePrefix.
		if (downloadDir.indexOf("%") != -1)
			setPatchBundlePrefix(PatchServiceUtil.generateTimeStampedString(
					downloadDir)
					+ File.separator);
		else
			setPatchBundlePrefix(downloadDir + File.separator);

		if (connected == true) {
			log.println(this, 7, "Invoking performDownloadPatches.");
			performDownloadPatches(patchList, sessionData);
		} else {
			log.println(this, 7,
					"Invoking performValidationOnDownloadedPatches.");
			performValidationOnDownloadedPatches(patchList, sessionData);
		}

		// At this point, patches have already been cached to the download
		// directory.
		// If the caller supplied an output stream, copy the patch files to it.
		if (returnToCaller == true) {
			byte[] b = new byte[102400];
			int count = 0;
			Patch tmp = null;
			String patchPro = null;
			String patch = null;

			for (int i = 0; i < patchList.size(); i++) {
				try {
					tmp = patchList.getPatchAt(i);
					patch = tmp.getPatchID().getPatchID();
				} catch (NoSuchPatchException e) {
					log
							.println(
									this,
									2,
									"Should never receive NoSuchPatchException here.");
					log.printStackTrace(this, 2, e);
					continue;
				}

				patchPro = downloadDir + File.separator + patch + ".jar";
				log.println(this, 7, "Requested patch file name: " + patchPro);
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(patchPro);

					while ((count = fis.read(b)) != -1)
						((OutputStream) destination).write(b, 0, count);

				} catch (FileNotFoundException fnfe) {
					// Do nothing.
				} catch (IOException ie) {
					log.printStackTrace(this, 2, ie);
					throw new DownloadPatchException("I/O error: " + ie.getMessage());
				} finally {
					try{ if (fis != null) { fis.close(); } } catch (IOException ioe) { log.printStackTrace(this, 2, ioe); }
				}
			}
		}
	}

	private void setPatchBundlePrefix(String pfx) {
		this.patchBundlePrefix = pfx;
	}

	// A bundle file name must name a file directly inside the download
	// directory.
	private boolean isPlainFileName(String name) {
		return name != null && name.length() > 0
				&& !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') == -1
				&& name.indexOf(File.separatorChar) == -1
				&& new File(name).getName().equals(name);
	}

	private String httpResponseCode2Str(int responseCode) {
		String msg = "";

		switch (responseCode) {
		case (HttpURLConnection.HTTP_BAD_REQUEST):
			msg = HTTP_BAD_REQUEST;
			break;
		case (HttpURLConnection.HTTP_NOT_FOUND):
			msg = HTTP_NOT_FOUND;
			break;
		case (HttpURLConnection.HTTP_FORBIDDEN):
			msg = HTTP_FORBIDDEN;
			break;
		case (HttpURLConnection.HTTP_UNAUTHORIZED):
			msg = HTTP_UNAUTHORIZED;
			break;
		case (HttpURLConnection.HTTP_INTERNAL_ERROR):
			msg = HTTP_INTERNAL_SERVER_ERROR;
			break;
		case (HttpURLConnection.HTTP_NOT_IMPLEMENTED):
			msg = HTTP_NOT_IMPLEMENTED;
			break;
		case (HttpURLConnection.HTTP_PARTIAL):
			msg = HTTP_PARTIAL_CONTENT;
			break;
		default:
			msg = HTTP_UNKNOWN_ERROR;
			break;
		}

		return msg;
	}

	/**
	 * performDownloadPatches - Downloads the patches that are not yet in
	 * the download directory, in segments of SEGMENTED_PATCHLIST_SIZE.
	 * 
	 * @param patchList
	 * @param sessionData
	 * 
	 * @throws DownloadPatchException
	 * @throws NotSupportedException
	 * @throws PatchProException
	 */
	private void performDownloadPatches(PatchList patchList,
			SessionData sessionData)
			throws DownloadPatchException,
			NotSupportedException, PatchProException {

		File downloadPath = new File(getPatchBundlePrefix());

		if (!downloadPath.exists()) {
			downloadPath.mkdirs();
		}

		if (!downloadPath.canWrite()) {
			dispatchFailedEvent(PatchProLog.createMessage(2,
					DOWNLOAD_DIR_NOT_WRITABLE));
			log.println(this, 2, DOWNLOAD_DIR_NOT_WRITABLE);
			if (this.updateSessionData) {
				sessionData
						.addPatchProException(new PatchDownloadDirectoryAccessException(
								"PatchDownloadDirectoryAccessException",
								"PatchDownloadDirectoryAccessException.MESSAGE",
								"PatchDownloadDirectoryAccessException.REMEDY",
								2));
			}
			throw new DownloadPatchException(DOWNLOAD_DIR_NOT_WRITABLE);
		}

		IPatch patch = null; // this will allow us to get the
		// status of a patch from the
		// patch list.
		int patchListSize = patchList.size();

		/** Download cache preparation queue. */
		Vector patchListQueue = new Vector();

		/** Each preparation job has number of patches to download */
		PatchListImpl pjImpl = new PatchListImpl();

		int pjCount = 0;

		for (int i = 0; i < patchListSize; i++)
		{
			try
			{
				patch = new IPatch(patchList.getPatchAt(i));

				// Check if the new patches are downloaded.
				File newPatch = new File(downloadPath, patch.getPatchID()
						.getPatchID()
						+ ".jar");

				if (newPatch.exists())
				{
					if (updateSessionData)
						sessionData.addPatchAlreadyPresent(patch);
				}
				else if (this.useCache)
				{
					pjImpl.addIPatch(patch);
					pjImpl.setSelectionStatus(pjCount, patchList
							.getSelectionStatus(i));
					pjCount++;
				}
			} catch (NoSuchPatchException nspe) {
				log.printStackTrace(this, 3, nspe);
			}

			if ((i + 1) % SEGMENTED_PATCHLIST_SIZE == 0)
			{
				if (pjImpl.size() != 0) {
					patchListQueue.addElement(pjImpl);
					pjImpl = new PatchListImpl();
					pjCount = 0;
				}
			}
		} // for ends

		// Enqueue the remaining PatchListImpl object.
		if (patchListSize % SEGMENTED_PATCHLIST_SIZE != 0) {
			if (pjImpl.size() != 0) {
				patchListQueue.addElement(pjImpl);
			}
		}

		// Now we have the patch lists segmented based
		// on SEGMENTED_PATCHLIST_SIZE, we will go through
		// these one by one, and be done with downloading
		// the patches.

		PatchListImpl listToSend = null;

		for (int i = 0; i < patchListQueue.size(); i++) {
			listToSend = (PatchListImpl) (patchListQueue.elementAt(i));
			// List is not empty, download
			// them
			try
			{
				if ((proxyUser != null && proxyUser.compareTo("") != 0) &&
					(proxyPasswd != null && proxyPasswd.compareTo("") != 0 ))
				{
					serverProxyAuthenticator.resetRetryAttempts();
				}
				requestDownload(listToSend, sessionData);
			} catch (DownloadPatchException dpe) // Move on to the next list.
			{
				log.printStackTrace(this, 4, dpe);
			}
		}

		// Done.
		dispatchDoneEvent(PatchProLog.createMessage(7, PATCH_DOWNLOAD_DONE));

		// Create the summary file.
		if (this.updateSessionData) {
			createDownloadSummaryFile(sessionData, patchList,
					this.getPatchBundlePrefix());
		}
	}

	/**
	 * performValidationOnDownloadedPatches - Validates the patches already
	 * present in the download directory.
	 * 
	 * @param patchList
	 * @param sessionData
	 * 
	 * @throws DownloadPatchException
	 * @throws NotSupportedException
	 * @throws PatchProException
	 */
	private void performValidationOnDownloadedPatches(PatchList patchList,
			SessionData sessionData)
			throws DownloadPatchException,
			NotSupportedException, PatchProException {

		File downloadPath = new File(getPatchBundlePrefix());

		if (!downloadPath.exists()) {
			log.println(this, 2, DOWNLOAD_DIR_NOT_EXIST);
			if (this.updateSessionData) {
				sessionData
						.addPatchProException(new PatchDownloadDirectoryAccessException(
								"PatchDownloadDirectoryAccessException",
								"PatchDownloadDirectoryAccessException.MESSAGE",
								"PatchDownloadDirectoryAccessException.REMEDY",
								2));
			}
			throw new DownloadPatchException(DOWNLOAD_DIR_NOT_EXIST);
		}

		int patchListSize = patchList.size();

		String patchIDString = "";
		String filename = "";
		for (int i = 0; i < patchListSize; i++) {
			try {
				patchIDString = patchList.getPatchAt(i).getPatchID()
						.getPatchID();
			} catch (NoSuchPatchException e) {
				log.printStackTrace(this, 3, e);
				continue;
			}

			{
				filename = getPatchBundlePrefix() + File.separator
						+ patchIDString + ".jar";

				if (!new File(filename).exists()) {
					try {
						Patch tmpPatch = patchList.getPatchByPatchID(new PatchID(patchIDString));
						IPatch tmpIPatch = new IPatch(tmpPatch);

						tmpIPatch.setError(PATCH_NOT_ON_DISK);
						if (updateSessionData) {
							sessionData.addPatchUnavailable(tmpIPatch);
						}
						log.println(this, 7, "Added patch "
								+ tmpPatch.getPatchID().getPatchID()
								+ " to the problem list. ErrString: "
								+ PATCH_NOT_ON_DISK);
						if (updateSessionData) {
							sessionData.addPatchProException(new PatchNotAvailableException(
											"PatchNotAvailableException",
											"PatchNotAvailableException.MESSAGE",
											"PatchNotAvailableException.REMEDY",
											3));
						}
					} catch (NoSuchPatchException nspe) {
						// Catch and ignore
						log
								.println(this, 2,
										"There exists no patch failing signaturevalidation");
						log.printStackTrace(this, 3, nspe);
					} catch (MalformedPatchException mpe) {
						log.println(this, 4, "PatchProModel."
								+ "evaluatePatchListExpression():" + " "
								+ "Malformed patch ID on applied Patch. "
								+ mpe.getMessage());
						log.printStackTrace(this, 3, mpe);
					}

					continue; // Get the next one. This one doesn't exist
				}
				else
				{
					boolean valid = true;

					if (this.downloadAuthenticate == true) {
						valid = validatePatchBundle(patchIDString,
								filename);
						log.println(this, 7, "Validation of local patch "
								+ filename + " is done");
					}
	
					if (valid) {
						if (this.updateSessionData) {
							try {
								PatchID pid = new PatchID(patchIDString);
		
								sessionData.addPatchAlreadyPresent(new PatchImpl(
										genPatchInfo, pid));
							} catch (Exception e) {
								log.printStackTrace(this, 3, e);
							}
						}
						log.println(this, 7, "The patch " + filename
								+ " has been validated");
					} else
					{
						try
						{
							Patch tmpPatch = patchList
									.getPatchByPatchID(new PatchID(
											patchIDString));
							IPatch tmpIPatch = new IPatch(tmpPatch);
		
							tmpIPatch.setError(FAILED_TO_VALIDATE_SIGNATURE);
							if (updateSessionData) {
								sessionData
										.addPatchCorruptOnDownload(tmpIPatch);
							}
							log
									.println(this, 7,
											"Added patch "
													+ tmpPatch.getPatchID()
															.getPatchID()
													+ " to the list. ErrString: "
													+ FAILED_TO_VALIDATE_SIGNATURE);
		
							if (updateSessionData) {
								sessionData
										.addPatchProException(new PatchSignatureValidationException(
												"PatchSignatureValidationException",
												"PatchSignatureValidationException.MESSAGE",
												"PatchSignatureValidationException.REMEDY",
												2));
							}
						} catch (NoSuchPatchException nspe) {
							// Catch and ignore
							log
									.println(this, 2,
											"There exists no patch failing signaturevalidation");
							log.printStackTrace(this, 3, nspe);
						} catch (MalformedPatchException mpe) {
							log.println(this, 4, "PatchProModel."
									+ "evaluatePatchListExpression():" + " "
									+ "Malformed patch ID on applied Patch. "
									+ mpe.getMessage());
							log.printStackTrace(this, 3, mpe);
						}
					}
				}

			}
		}

		// Done. Send a completion message back to the GUI.
		dispatchDoneEvent(PatchProLog.createMessage(7, PATCH_DOWNLOAD_DONE));

		// Create the summary file.
		if (this.updateSessionData) {
			createDownloadSummaryFile(sessionData, patchList, downloadPath
					.getPath());
		}
	}

	private void requestDownload(PatchList patchList, SessionData sessionData)
			throws DownloadPatchException,
			NotSupportedException {

		Downloader downloader = null;
		StringBuffer sb2 = new StringBuffer();

		sb2.append("action=patchDownload&version=2.1");

		StringBuffer patchIDString = new StringBuffer();
		String id = null;
		final int listSize = patchList.size();

		for (int i = 0; i < listSize; i++) try {
			if (patchList.getSelectionStatus(i)) {
				id = patchList.getPatchAt(i).getPatchID().getPatchID();
				log.println(this, 7, "Adding " + id + " to the POST list...");
				// The POST list has to have the format
				// patchID1 (patchID2 patchID3..)
				patchIDString.append(id).append(" ");
				sb2.append('&');
				sb2.append("patchId=").append(URLEncoder.encode(id));
			}
		} catch (NoSuchPatchException nspe) {
			log.printStackTrace(this, 2, nspe);
		}

		log.println(this, 7, "Post String: " + sb2);

		StringBuffer postData = sb2;

		int responseCode = -1;

		try {
			downloader = sendPatchDownloadPostRequest(this.serverURL, postData
					.toString(), this.sunSolveUser, this.sunSolvePasswd, sessionData);

			responseCode = downloader.getResponseCode();
		} catch (DownloadPatchException dpe) {
			// Reason code 4 means the server answered with an error; treat it
			// as an internal server error.
			if (dpe.getReasonCode() == 4) {
				responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
			} else { // mark all of the patches in this list with the same error message.
				if (this.updateSessionData) {
					sessionData.addPatchesUnavailable(patchList, msgcat
							.getMessage(HTTP_UNKNOWN_ERROR, HTTP_UNKNOWN_ERROR));
				}
				throw dpe;
			}
		}

		// Try with no password if password was provided. Just in case the
		// patches
		// in question were not contract patches to start out with.
		if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
			// Report to the user what just happened.
			dispatchFailedEvent(PatchProLog.createMessage(4, msgcat.getMessage(
					AUTHENTICATION_FAILED,
					"The patch server failed to authenticate the request based on the current SunSolve user/password setting. Only public (non-contract) patches will be downloaded.")));
			log.println(this, 4,
					"Current SunSolve credential setting caused 401 response.");

			try{ if (downloader != null) { downloader.close(); } } catch (IOException ioe) { log.printStackTrace(this, 2, ioe); }
			downloader = null;
			responseCode = -1;
			try {
				downloader = sendPatchDownloadPostRequest(this.serverURL,
						postData.toString(),
						"",
						"",
						sessionData);

				responseCode = downloader.getResponseCode();
			} catch (DownloadPatchException dpe) {
				// Reason code 4 means the server answered with an error;
				// treat it as an internal server error.
				if (dpe.getReasonCode() == 4) {
					responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
				} else
				{ // mark all of the patches in this list with the same error message.
					if (this.updateSessionData)
					{
						sessionData.addPatchesUnavailable(patchList, msgcat
							.getMessage(HTTP_UNKNOWN_ERROR, HTTP_UNKNOWN_ERROR));
					}
					throw dpe;
				}

			}
		}

		log.println(this, 7, "HTTP response code: " + responseCode);

		if ((responseCode != HttpURLConnection.HTTP_OK) &&
			(responseCode != HttpURLConnection.HTTP_PARTIAL)) {
			String msg = httpResponseCode2Str(responseCode);

			log.println(this, 4, msg);
			if (this.updateSessionData) {
			// Record the fact that the bundles couldn't be downloaded successfully.
				sessionData
						.addPatchProException(new BadHttpResponseException(
								"BadHttpResponseException",
								BadHttpResponseException
										.getBadHttpResponseExceptionMessage(responseCode),
								BadHttpResponseException
										.getBadHttpResponseExceptionRemedy(responseCode),
								2));
				sessionData.addPatchesUnavailable(patchList, msgcat
							.getMessage(HTTP_UNKNOWN_ERROR, HTTP_UNKNOWN_ERROR));

			}
			try{ if (downloader != null) { downloader.close(); } } catch (IOException ioe) { log.printStackTrace(this, 2, ioe); }
			// Return with a DownloadPatchException
			throw new DownloadPatchException(msg);
		}

		String patchNameList = downloader.getHeaderField("patchFiles");
		String rejectedPatches = downloader.getHeaderField("rejects");
		String sizeList = downloader.getHeaderField("requiredSize");
		String name;

		log.println(this, 7, "Patches returned: " + patchNameList);
		log.println(this, 7, "Patches rejected: " + rejectedPatches);
		log.println(this, 7, "Patches required sizes: " + sizeList);

		BufferedInputStream in = new BufferedInputStream(downloader);

		if (patchNameList == null) {
			log.println(this, 4, "patchFiles is null.");
			patchNameList = "";
		}
		// Each returned entry has the form <name>.jar&<size>, entries are
		// separated by "|".
		StringTokenizer tmpSt = new StringTokenizer(patchNameList, "|");
		int tupleCount = tmpSt.countTokens();
		String[] nameStrings = new String[tupleCount];
		String[] pathStrings = new String[tupleCount];
		String[] downloadStrings = new String[tupleCount];
		int[] sizeStrings = new int[tupleCount];
		StringTokenizer nameSt = null;

		int index = 0;
		byte[] buff = null;

		while (tmpSt.hasMoreTokens())
		{
			StringTokenizer size_st = new StringTokenizer(tmpSt.nextToken(), "&");
			name = size_st.nextToken();
			if (!isPlainFileName(name)) {
				log.println(this, 3, INVALID_PATCH_BUNDLE_FILE_NAME + ": " + name);
				dispatchFailedEvent(PatchProLog.createMessage(3, INVALID_PATCH_BUNDLE_FILE_NAME));
				try{ if (in != null) { in.close();  } } catch (IOException ioe) { log.printStackTrace(this, 2, ioe); }
				if (this.updateSessionData) {
					sessionData.addPatchesUnavailable(patchList, msgcat.getMessage(
							HTTP_UNKNOWN_ERROR, HTTP_UNKNOWN_ERROR));
				}
				throw new DownloadPatchException(INVALID_PATCH_BUNDLE_FILE_NAME);
			}
			nameStrings[index] = name.substring(0, name.indexOf(".jar"));
			pathStrings[index] = patchBundlePrefix + name;
			downloadStrings[index] = name;
			sizeStrings[index] = Integer.parseInt(size_st.nextToken());
			index++;
		}

		tmpSt = null;
		nameSt = null;

		/** The rejected patches and their error codes. */
		Properties h = new Properties();

		if (rejectedPatches != null && !rejectedPatches.equals("")) {
			nameSt = new StringTokenizer(rejectedPatches, "|");
			String elem;

			while (nameSt.hasMoreTokens()) {
				// token pair
				elem = nameSt.nextToken();
				StringTokenizer pair_st = new StringTokenizer(elem, "&");
				h.setProperty(pair_st.nextToken(), pair_st.nextToken());
			}
		}

		log.println(this, 7, "Number of patches returned: " + tupleCount);

		for (int i = 0; i < tupleCount; i++) {
			log.println(this, 7, "PatchID: " + pathStrings[i] + "\tSize: "
					+ sizeStrings[i]);
			log.println(this, 7, "The patch returned by server is PatchID: "
					+ pathStrings[i] + "\tSize: " + sizeStrings[i]);
		}
		// if the server returned no patches, mark all patches in the list as failed
		if (tupleCount == 0) {
			PatchID tPatchID = null;
			Patch tmpPatch = null;
			IPatch tmpIPatch = null;
			String pid = null;

			for (int i = 0; i < listSize; i++) {
				try {
					tmpPatch = patchList.getPatchAt(i);
					tmpIPatch = new IPatch(tmpPatch);
					tPatchID = tmpIPatch.getPatchID();

					pid = tPatchID.getPatchID();
					String tmpErrorKey = h.getProperty(pid);
					String tmpErrorString = getErrorMessageKey(tmpErrorKey);
					tmpIPatch.setError(msgcat.getMessage(tmpErrorString,
							new String[] { pid }, PATCH_NOT_FOUND));
					if (updateSessionData) {
						sessionData.addPatchUnavailable(tmpIPatch);
					}

				} catch (NoSuchPatchException nspe) {
					log.printStackTrace(this, 2, nspe);
				}
			}
			try{ if (in != null) { in.close();  } } catch (IOException ioe) { log.printStackTrace(this, 2, ioe); }
			return;
		}

		// For each patch in the patchlist, check if it actually exists in
		// the body; if not, mark it as not available, else record it
		// as downloaded.
		PatchID tPatchID = null;
		Patch tmpPatch = null;
		IPatch tmpIPatch = null;
		for (int i = 0; i < listSize; i++) {
			try {
				tmpPatch = patchList.getPatchAt(i);
			} catch (NoSuchPatchException nspe) {
				log.printStackTrace(this, 2, nspe);
				continue;
			}

			String tId = tmpPatch.getPatchID().getPatchID();
			String matchId = tId + ".jar";

			for (int j = 0; j < tupleCount; j++) {
				if (matchId.equals(downloadStrings[j])) // i.e. the patch matches
				// a patch that was
				// expected to be
				// present in the body
				// payload.
				{
					if (this.updateSessionData) {
						try {
							sessionData.addPatchDownloaded(tId);
						} catch (MalformedPatchException mpe) {
							log.println(this, 3,
									"Malformed patch string " + tId + "");
						}
					}

					break;
				}

				if (j + 1 == tupleCount) {
					tPatchID = null;

					try {
						tPatchID = new PatchID(tId);

						Patch tPatch = patchList.getPatchByPatchID(tPatchID);
						tmpIPatch = new IPatch(tPatch);

						String tmpErrorString = h.getProperty(tId);
						tmpErrorString = getErrorMessageKey(h.getProperty(tId));
						String tmpErrorMessage = msgcat.getMessage(tmpErrorString, new String[] { tId }, PATCH_NOT_FOUND);
						tmpIPatch.setError(tmpErrorMessage);

						if (updateSessionData) {
							sessionData.addPatchUnavailable(tmpIPatch);
							sessionData
									.addPatchProException(new PatchNotFoundException(
											"PatchNotFoundException",
											tmpErrorMessage,
											"PatchNotFoundException.REMEDY",
											2));
						}
						log.println(this, 3, tmpErrorMessage);
					} catch (NoSuchPatchException nspe) {
						// Catch and ignore
						log.println(this, 3,
								"There exists no patch in the patch list"
										+ "to be downloaded.");
						log.println(this, 3, nspe.getMessage());
						log.printStackTrace(this, 3, nspe);
					} catch (MalformedPatchException mpe) {
						log.println(this, 4, "ServerPatchServiceProvider."
								+ "requestDownload():" + " "
								+ "Malformed patch ID on appliedPatch. "
								+ mpe.getMessage());
						log.printStackTrace(this, 4, mpe);
					}
				}
			}
		}

		if (downloader.getContentType().compareTo(
				"application/octet-stream") == 0) {
			// initialize the progressors
			int bytesRead = 0;
			int totalBlocks = 0;
			int bufferLength = downloader.getBufferLength();

			if(bufferLength <= 0)
			    bufferLength = 8192;
			    
			buff = new byte[bufferLength];
			bufferLength = buff.length;

			File bundleDir = new File(patchBundlePrefix);
			if (!bundleDir.exists())
				bundleDir.mkdirs();

			File file = null;
			FileOutputStream fos = null;
			int leftOver = -1;
			String fullPatchID = null;

			// The body holds the patch files one after another; each is
			// written to a temporary file and renamed once validated.
			for (int i = 0; i < tupleCount; i++) {
				fullPatchID = pathStrings[i] + ".tmp";
				log.println(this, 7, fullPatchID);

				file = new File(fullPatchID);

				try
				{
					file.delete();
					file.createNewFile();
					log.println(this, 7, "Created " + fullPatchID);

					fos = new FileOutputStream(file);

					bytesRead = 0;
					totalBlocks = 0;
					leftOver = sizeStrings[i] - bytesRead;

					while (leftOver >= bufferLength)
					{
						int nbyte = in.read(buff, 0, bufferLength);
						if (nbyte == -1)
							break;

						bytesRead += nbyte;
						leftOver = sizeStrings[i] - bytesRead;

						fos.write(buff, 0, nbyte);
					}
					while (leftOver > 0)
					{
						int nbyte = in.read(buff, 0, Math.min(leftOver, bufferLength));
						if (nbyte == -1)
							break;

						bytesRead += nbyte;
						leftOver = sizeStrings[i] - bytesRead;

						fos.write(buff, 0, nbyte);
					}
					fos.close();
					fos = null;

					boolean valid = true;
					// Verify the signature on this patch file.
					if (this.downloadAuthenticate) {
						valid = validatePatchBundle(nameStrings[i], fullPatchID);

						log.println(this, 7, "The downloader validation is done");
					}

					if (valid) {
						log.println(this, 7, "The patch bundle is validated");

						File dnldPatchFile = new File(pathStrings[i]);

						dnldPatchFile.delete();
						file.renameTo(dnldPatchFile);

					} else {
						try {
							String errMessage = "Failed to validate the digital signature(s).";
							Patch tPatch = patchList
									.getPatchByPatchID(new PatchID(
											nameStrings[i]));
							IPatch tmpP = new IPatch(tPatch);

							tmpP.setError(errMessage);
							if (updateSessionData) {
								sessionData.addPatchCorruptOnDownload(tmpP);
							}
							log.println(
									this,
									7,
									"Added patch "
											+ tPatch.getPatchID().getPatchID()
											+ " to the list. ErrString: "
											+ errMessage);

							new File(pathStrings[i]).delete();

							log.println(this, 3, errMessage);
							if (this.updateSessionData) {
								sessionData
										.addPatchProException(new PatchSignatureValidationException(
												"PatchSignatureValidationException",
												"PatchSignatureValidationException.MESSAGE",
												"PatchSignatureValidationException.REMEDY",
												2));
							}

						} catch (NoSuchPatchException nspe) {
							// Catch and ignore
							log
									.println(this, 2,
											"There exists no patch failing signaturevalidation");
							log.printStackTrace(this, 3, nspe);
						} catch (MalformedPatchException mpe) {
							log.println(this, 4, "PatchProModel."
									+ "evaluatePatchListExpression():" + " "
									+ "Malformed patch ID on applied Patch. "
									+ mpe.getMessage());
							log.printStackTrace(this, 3, mpe);
						}
					}

					if (!downloader.isCancelEnabled()) {
						log.println(this, 6, "Downloading done.");
					} else {
						log.println(this, 6, "Downloading canceled.");
					}

				} catch (FileNotFoundException fnfe) {
					String logString = INVALID_PATCH_BUNDLE_FILE_NAME + ": "
							+ fullPatchID;
					log.printStackTrace(this, 3, fnfe);
					log.println(this, 3, logString);
					dispatchFailedEvent(PatchProLog.createMessage(3, INVALID_PATCH_BUNDLE_FILE_NAME));

				} catch (SecurityException se) {
					String logString = INVALID_FILE_PERMISSION + ": " + fullPatchID;
					log.printStackTrace(this, 3, se);
					log.println(this, 3, logString);

					dispatchFailedEvent(PatchProLog.createMessage(3,
							INVALID_FILE_PERMISSION));
					se.printStackTrace();
				} catch (IOException ioe) {
					log.printStackTrace(this, 3, ioe);
					if (this.updateSessionData) {
						sessionData
								.addPatchProException(new PatchDownloadIOException(
										"PatchDownloadIOException",
										"PatchDownloadIOException.MESSAGE",
										"PatchDownloadIOException.REMEDY",
										2));
					}
					try{ if (in != null) { in.close();  } } catch (IOException ie) { log.printStackTrace(this, 2, ie); }
					throw new DownloadPatchException(
							"I/O error: " + ioe.getMessage());
				} catch (Exception e) {
					log.printStackTrace(this, 3, e);
					if (updateSessionData) {
						sessionData.addPatchProException(new PatchDownloadIOException(
								"PatchDownloadIOException",
								"PatchDownloadIOException.MESSAGE",
								"PatchDownloadIOException.REMEDY",
								2));
					}
					dispatchFailedEvent(PatchProLog.createMessage(3,
							"PatchDownloadIOException.MESSAGE\nPatchDownloadIOException.REMEDY"));
				} finally {
					try{ if (fos != null) { fos.close(); } } catch (IOException ioe) { log.printStackTrace(this, 2, ioe); }
					fos = null;
					file.delete();
				}
			}
		} else {
			log.println(this, 4, UNKNOWN_CONTENT_TYPE);
			dispatchFailedEvent(PatchProLog.createMessage(4,
					UNKNOWN_CONTENT_TYPE));

			if (this.updateSessionData) {
				sessionData
						.addPatchProException(new PatchDownloadResponseException(
								"PatchDownloadResponseException",
								"PatchDownloadResponseException.MESSAGE",
								"PatchDownloadResponseException.REMEDY",
								2));
			}
			try{ if (in != null) { in.close();  } } catch (IOException ioe) { log.printStackTrace(this, 2, ioe); }
			// mark all of the patches in this list with the same error message.
			if (this.updateSessionData) {
				sessionData.addPatchesUnavailable(patchList, msgcat.getMessage(
						HTTP_UNKNOWN_ERROR, HTTP_UNKNOWN_ERROR));
			}
		}

		// we're done; close the input stream and return from here
		try{ if (in != null) { in.close();  } } catch (IOException ioe) { log.printStackTrace(this, 2, ioe); }
	}

	//
	// Map the error codes to the corresponding message keys in
	// a resource bundle.
	//
	// 0: download.unidentified.error
	// 1: download.unexpected.error
	// 2: download.patch.not.exist
	// 3: download.contract.patch
	// 4: download.duplicate.patch
	//
	private String getErrorMessageKey(String e) {
		int err = 0;

		if (e == null) {
			err = 0;
		} else {
			err = Integer.parseInt(e);
		}

		switch (err) {
		case 1:
			return "download.unexpected.error";
		case 2:
			return "download.patch.not.exist";
		case 3:
			return "download.contract.patch";
		case 4:
			return "download.duplicate.patch";
		}
		return "download.unidentified.error";
	}

	private void createDownloadSummaryFile(SessionData sessionData,
			PatchList patchList, String downloadDir) throws PatchProException {
		FileOutputStream fos = null;
		PrintStream ws = null;
		String dirName = null;
		File fd = null;

		if (!(fd = new File(downloadDir)).canWrite())
			dirName = "/var/tmp/";
		else
			dirName = downloadDir;

		String readmeName = "patchpro_dnld_'%Y.%m.%d@%T:%Z'";
		String readme = dirName + File.separator
				+ PatchServiceUtil.generateTimeStampedString(readmeName) + "."
				+ "txt";

		log.println(this, 7, "Dnld summary file: " + readme);

		File dnldSummary = new File(readme);
		if (dnldSummary.exists()) {
			dnldSummary.delete();
		}

		try {
			fos = new FileOutputStream(dnldSummary);
		} catch (FileNotFoundException fnfe) {
			throw new PatchProException("Can't create "
					+ fnfe.getMessage());
		}

		ws = new PrintStream(fos);
		// if no patches failed to download, we do all this
		PatchList failedPatches = sessionData.getPatchesNotDownloaded();
		if (failedPatches.size() == 0) {
			// obtain the patchprobundle readme header template and write it
			// out to the read me file
			ws.println(msgcat.getMessage("readmeHeader",
					"This patch bundle was generated by PatchPro.\n\n"
							+ "Please refer to the README file for each patch for installation\n"
							+ "instructions.  To properly patch your system, the following patches\n"
							+ "should be installed in the listed order:\n\n"));

			printDownloadedPatches(ws, patchList);
		} else {
			ws
					.println(msgcat
							.getMessage(
									"readmeFailedHeader",
									"This collection of patches is incomplete due to problems in downloading.\n"
											+ "It is advisable to retry the download later and see if the\n"
											+ "remaining patches can be downloaded. If they can, then the new download\n"
											+ "summary file will show the patches required and the order in which to\n"
											+ "install them. The patches failing to install are listed here:\n\n"));

			printProblemPatches(ws, failedPatches);
		}
		try {
			fos.close();
		} catch (IOException ie) {
			throw new PatchProRuntimeException(ie);
		}
		ws.close();
	}

	private boolean validatePatchBundle(String patchID, String filename) {

			boolean valid = true;

			log.println(this, 7, "Entered downloader validatePatchBundle()");

			if (validationUtil == null) {
				log.println(this, 3, FAILED_TO_CREATE_VALIDATION_UTIL);
				dispatchFailedEvent(PatchProLog.createMessage(3,
						FAILED_TO_CREATE_VALIDATION_UTIL));
				return false;
			}

			try {
				validationUtil.validateJarFile(filename);
			} catch (ManifestFileNotFoundException mfnfe) {
				String logMessage = FAILED_TO_VALIDATE_SIGNATURE + " for: "
						+ filename + ": " + mfnfe.getMessage();
				valid = false;
				log.printStackTrace(this, 3, mfnfe);
				log.println(this, 3, logMessage);

				dispatchFailedEvent(PatchProLog.createMessage(3,
						FAILED_TO_VALIDATE_SIGNATURE));
			} catch (SignatureCheckFailedException scfe) {
				String logMessage = FAILED_TO_VALIDATE_SIGNATURE + " for: "
						+ filename + ": " + scfe.getMessage();
				valid = false;
				log.printStackTrace(this, 3, scfe);
				log.println(this, 3, logMessage);

				dispatchFailedEvent(PatchProLog.createMessage(3,
						FAILED_TO_VALIDATE_SIGNATURE));
			} catch (NotSignedByKnownCertificateException nske) {
				String logMessage = FAILED_TO_VALIDATE_SIGNATURE + " for: "
						+ filename + ": " + nske.getMessage();
				valid = false;
				log.printStackTrace(this, 3, nske);
				log.println(this, 3, logMessage);

				dispatchFailedEvent(PatchProLog.createMessage(3,
						FAILED_TO_VALIDATE_SIGNATURE));
			} catch (SignatureValidationException sve) {
				String logMessage = FAILED_TO_VALIDATE_SIGNATURE + " for: "
						+ filename + ": " + sve.getMessage();
				valid = false;
				log.printStackTrace(this, 3, sve);
				log.println(this, 3, logMessage);

				dispatchFailedEvent(PatchProLog.createMessage(3,
						FAILED_TO_VALIDATE_SIGNATURE));
			}

			System.out.println("");

			if (valid) {
				System.out.println(patchID + " has been validated.");
			} else {
				System.out.println(patchID + " cannot be validated.");
				System.out.print("\n\n");
			}

			return valid;
	}

	private void printDownloadedPatches(PrintStream ws, PatchList pl) {

		int listSize = pl.size();
		String patchID = null;
		Patch patch = null;
		PatchProperties p = null;
		int availableCount = 0;

		for (int i = 0; i < listSize; i++)
		{
			try
			{
				if (pl.getSelectionStatus(i))
				{
					patch = pl.getPatchAt(i);
					patchID = patch.getPatchID().getPatchID();
					log.println(this, 7, "Checking if "
							+ patchID + " is available...");

					p = patch.getPatchInfo().getProperties();

					availableCount++;

					if (p.isNonstandard() ||
						p.isInteractive())
					{
						ws.println(availableCount + ") "
								+ patchID + " "
								+ msgcat.getMessage("seeReadmeWarning",
								"!!! SEE README !!!"));
					}
					else
					{
						if (p.isRebootimmediate() ||
							p.isReconfigimmediate())
						{
							ws.println(availableCount
								+ ") "
								+ patchID + " "
								+ msgcat.getMessage("immediateRebootWarning",
										"!!! IMMEDIATE REBOOT !!!"));
						}
						else
						{
							if (p.isRebootafter() ||
									p.isReconfigafter())
							{
								ws.println(availableCount
									+ ") "
									+ patchID + " "
									+ msgcat.getMessage("rebootWarning",
											"!!! REBOOT !!!"));
							}
							else
							{
								if (p.isSingleuser()) {
									ws.println(availableCount
											+ ") "
											+ patchID
											+ " "
											+ msgcat.getMessage(
													"singleUserWarning",
													"!!! SINGLE USER !!!"));
								} else {
									ws.println(availableCount + ") " + patchID);
								}
							}
						}
					}
				}
			} catch (NoSuchPatchException nspe) {
				log.printStackTrace(this, 2, nspe);
			}
		}
	}

	private void printProblemPatches(PrintStream ws, PatchList pl)
	{

		int listSize = pl.size();
		String bundleID = "";
		String patchID = "";
		String errString = "";
		IPatch tmpPatch = null;

		for (int i = 0; i < listSize; i++)
		{
			try
			{
				tmpPatch = pl.getIPatchAt(i);
			} catch (NoSuchPatchException nspe) {
				log.printStackTrace(this, 2, nspe);
				continue;
			}

			bundleID = tmpPatch.getPatchID().getPatchID();
			patchID = bundleID;
			errString = "";

			if (tmpPatch.hasError()) {
				errString = tmpPatch.getError();
			}
			log.println(this, 7, "Listing " + patchID + " w/ "
					+ errString);

			// The format used is <patch ID> + space + [error]
			ws.println(patchID + " " + errString);
		}
	}

	private String getCertSerialNumber(String keystore, String ca) {
		X509Certificate xc = null;
		String serNumString = null;

		FileInputStream in = null;
		try {
			in = new FileInputStream(keystore);
			KeyStore k = KeyStore.getInstance("JKS", "SUN");
			k.load(in, null);
			xc = (X509Certificate) k.getCertificate(ca);

			xc.getPublicKey();

			BigInteger bi = xc.getSerialNumber();

			serNumString = String.valueOf(bi);
		} catch (Exception e) {
			log.printStackTrace(this, 3, e);
		} finally {
			try{ if (in != null) { in.close(); } } catch (IOException ioe) { log.printStackTrace(this, 3, ioe); }
		}

		return serNumString;
	}

	private boolean connectingServer() {
		URL url = this.serverURL;

		String[] errorArgs = { url.toString() };

		try {
			URLConnection urlc = null;

			urlc = url.openConnection();
			urlc.setAllowUserInteraction(true);

			if (urlc instanceof HttpsURLConnection)
			{
				String host = System.getProperty("https.proxyHost");
				String port = System.getProperty("https.proxyPort");

				if (host != null && port != null &&
					host.length() > 0 && port.length() > 0  )
				{
					((HttpsURLConnection)urlc).setSSLSocketFactory(
						new SSLTunnelSocketFactory(host, port));
				}
			}

			urlc.setDoOutput(true);

			PrintWriter out = new PrintWriter(urlc.getOutputStream());
			out.print("");
			out.flush();
			if (out.checkError()) {
				log.println(this, 4, "PrinterWriter error!");
			}
			out.close();
		} catch (IOException ie) {
			log.printStackTrace(this, 2, ie);
			System.out.println(msgcat.getMessage("not_connected", errorArgs,
					"Cannot establish a network connection with the patch server."));
			dispatchFailedEvent(PatchProLog.createMessage(3, msgcat.getMessage(
					"not_connected", errorArgs,
					"Cannot establish a network connection with the patch server.")));
			return false;
		} catch (Exception e) {
			log.printStackTrace(this, 2, e);
			System.out.println(msgcat.getMessage("not_connected", errorArgs,
					"Cannot establish a network connection with the patch server."));
			return false;
		}

		return true;
	}

	private Downloader sendPatchDownloadPostRequest(URL urlarg1,
			String postData,
			String sunSolveUserName,
			String sunSolveUserPasswd,
			SessionData sessionData)
			throws DownloadPatchException {

		Downloader downloader = null;
		boolean hasPassword = false;

		if ( (sunSolveUserName != null) &&
				(sunSolveUserName.compareTo("") != 0) &&
				(sunSolveUserPasswd != null) &&
				(sunSolveUserPasswd.compareTo("") != 0))
		{
			hasPassword = true;
		}
		String userName = "";
		String password = "";

		// Do this only if needed.
		if (hasPassword)
		{
			userName = sunSolveUserName;
			password = sunSolveUserPasswd;
		}

		log.println(this, 7, "Password authentication: " + hasPassword);

		try {
			downloader = new Downloader(urlarg1, postData, hasPassword, userName, password);

			downloader.connectToURL();
		} catch (FileNotFoundException e) {
			// If this happens, then it's possible that the server URL
			// does not contain the "/" at the end.
			log.println(this, 2, "It's possible that "
					+ this.serverURLString + " does not have \""
					+ "/" + "\" at the end.");

			log.println(this, 2,
					"Returning HTTP response code is > 400. Assume 500.");
			log.printStackTrace(this, 2, e);
			throw new DownloadPatchException(4);
		} catch (IOException ioe) {
			log.printStackTrace(this, 2, ioe);
			if (downloader == null) {
				dispatchFailedEvent(PatchProLog.createMessage(2,
						FAILED_TO_CREATE_DOWNLOADER));
				sessionData
						.addPatchProException(new ServerConnectionException(
								"ServerConnectionException",
								"ServerConnectionException.MESSAGE",
								"ServerConnectionException.REMEDY",
								2));
				throw new DownloadPatchException(FAILED_TO_CREATE_DOWNLOADER);
			}

		}

		return downloader;
	}

	// Returns the size of the patch bundle file, 0 if it does not exist.
	private long patchExists(String patchDir, String patchName) {
		String fullPatchID = patchDir + File.separator + patchName + ".jar";

		File patch = new File(fullPatchID);

		return patch.length();
	}

	private void dispatchProgressEvent(String message) {
		for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
			DownloadPatchListener listener =
					(DownloadPatchListener) e.nextElement();

			listener.downloadPatchProgress(new DownloadPatchEvent(this, message));
		}
	}

	private void dispatchDoneEvent(String message) {
		for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
			DownloadPatchListener listener = (DownloadPatchListener) e
					.nextElement();

			listener
					.downloadPatchDone(new DownloadPatchEvent(this, message));
		}
	}

	private void dispatchFailedEvent(String message) {
		for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
			DownloadPatchListener listener = (DownloadPatchListener) e
					.nextElement();

			listener.downloadPatchFailed(new DownloadPatchEvent(this, message));
		}
	}
}
