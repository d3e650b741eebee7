package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.PatchAccumulator;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchList;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.File;
import java.util.Vector;

import javax.wbem.client.Debug;

public class DownloadPatches extends PPro {

    private java.io.File downloadDir;

    private PatchList assessedPatchList = null;

    private PatchList accumPatchList = null;

    private PatchList patchesNotDownloaded = null;

    // patch pro property
    private final static String DWNL_AUTH_STR = "patchpro.patch.download.authenticate";

    private PatchProProperties ppp;

    public DownloadPatches(ProviderUtility pu) {
	this.provUtil = pu;
	ppp = PatchProProperties.getInstance();
    }

    protected void initialize(Vector patchListVec, String directory)
	    throws PatchException {
	this.patchListVec = patchListVec;

	if (directory != null) {
	    ppp.setProperty("patchpro.download.directory", directory);
	} else {
	    directory = ppp.getProperty("patchpro.download.directory");
	}
	this.targetDir = directory;

	if (this.targetDir != null && this.targetDir.length() > 0) {
	    //try to make a directory if doesn't exist or throw exception
	    PProUtil.dirAvailable(this.targetDir);
	}

	init();

	if (model == null) {
	    throw new PatchException("EXM_DL_UNEXP_ERR");
	}
	analyzeHost();
    }

    // Name: patchDownloader()
    // Effects: Download a list of patches: a list of patches passed in
    // or download the assessed patch list(need patches)
    // Note: invoke this method after init() and analyzeHost()
    protected void patchDownloader(boolean extractSignedPatches)
	    throws PatchException {
	int numPatches = 0;
	Debug.trace3("targetDir: " + targetDir);
	Debug.trace3("Before downloadPatches(): ");

	downloadDir = new File(targetDir);
	if (patchListVec != null) {
	    numPatches = patchListVec.size();
	}

	if (numPatches > 0) {
	    downloadPatchList(extractSignedPatches);
	} else if (numPatches == 0) {
	    downloadRecommended(extractSignedPatches);
	} else {
	    throw new PatchException("EXM_DL_UNEXP_ERR");
	}
    }

    // Method: getAssessedOrAccumPatchList()
    // Requires: Download Patches or Assess Needed Patches be run first
    // Effects: Return a Vector of assessed patches
    protected Vector getAssessedOrAccumPatchList() throws PatchException {

	if (accumPatchList != null) {
	    return PProUtil.patchListToVector(accumPatchList);
	} else if (assessedPatchList != null) {
	    return PProUtil.patchListToVector(assessedPatchList);
	} else {
	    return null;
	}
    }

    // Get the patches that could not be downloaded
    protected Vector getPatchesNotDownloaded() throws PatchException {
	if (patchesNotDownloaded != null) {
	    return PProUtil.patchListToVector(patchesNotDownloaded);
	} else {
	    return null;
	}
    }

    // Get a Vector of error.
    Vector getPatchesNotDownloadedWithError() throws PatchException {
	IPatch currentPatch = null;
	if (patchesNotDownloaded != null) {
	    String err = null;
	    Vector patchError = new Vector();
	    int size = patchesNotDownloaded.size();
	    for (int i = 0; i < size; i++) {
		try {
		    currentPatch = (IPatch) patchesNotDownloaded.getPatchAt(i);
		} catch (NoSuchPatchException e) {
		    throw new PatchException(e.getLocalizedMessage());
		}
		if (currentPatch != null) {
		    err = currentPatch.getError();
		    if ((err != null) && (err.length() > 0)) {
			patchError.addElement(err);
		    }
		}
	    } //end for
	    return patchError;
	} else {
	    return null;
	}
    }

    // Method: downloadRecommended()
    // Effects: Download Recommended patches
    private void downloadRecommended(boolean extractSignedPatches)
	    throws PatchException {

	assessedPatchList = getNeededPatches();

	Debug.trace3("In downloadRecommended: ");
	PProUtil.printPatchList(assessedPatchList);
	try {
	    download(assessedPatchList, extractSignedPatches);
	} catch (Exception e) {
	    cleanup();
	    if (provUtil != null)
		provUtil.writeLog(2, e);
	    throw new PatchException(e.getLocalizedMessage());
	}
    }

    // Method: downloadPatchList()
    // Requires: nothing
    // Effects: Download a user passed in patch list
    private void downloadPatchList(boolean extractSignedPatches)
	    throws PatchException {
	try {
	    PatchAccumulator pa = null;
	    Debug.trace3("Started getPatchAccumulator().");
	    if (model != null) {
		prepForThread();
		model.assessNeededPatches();
		waitForThread();
		pa = model.getPatchAccumulator();
	    } else { //should not enter here
		throw new PatchException("EXM_DL_UNEXP_ERR");
	    }

	    int nSize = patchListVec.size();
	    String pidStr = "";
	    for (int k = 0; k < nSize; k++) {
		pidStr = (String) patchListVec.elementAt(k);
		Debug.trace3("pidStr: " + pidStr);
		accumPatchList = pa.getPatchClosure(new PatchID(
			(String) patchListVec.elementAt(k)));
	    }
	    PProUtil.printPatchList(accumPatchList);
	    for (int i = 0; i < accumPatchList.size(); i++) {
		Debug.trace3("select status is: "
			+ accumPatchList.getSelectionStatus(i));
		accumPatchList.setSelectionStatus(i, true);
		Debug.trace3("select status is: "
			+ accumPatchList.getSelectionStatus(i));
	    }
	    download(accumPatchList, extractSignedPatches);
	} catch (Exception e) {
	    Debug.trace3("---- download failed: ", e);
	    if (provUtil != null)
		provUtil.writeLog(2, e);
	    throw new PatchException(e.getLocalizedMessage());
	} finally {
	    cleanup();
	}
    }

    private void download(PatchList patchList, boolean extractSignedPatches)
	    throws Exception {

	prepForThread();
	Debug.trace3("Started download(PatchList).");
	model.downloadPatches(patchList, downloadDir);
	waitForThread();
	setupDownload(patchList, targetDir, extractSignedPatches);
	patchesNotDownloaded = model.getUnavailablePatches();
	PProUtil.printPatchList(patchesNotDownloaded);
	logIt(patchList, patchesNotDownloaded);
    }

    private void logIt(PatchList pl, PatchList notdl) throws Exception {
	int notDownloadedSize = notdl != null ? notdl.size() : 0;
	int patchListSize = pl != null ? pl.size() : 0;
	if (notDownloadedSize == 0 && patchListSize > 0 && provUtil != null) {
	    // all best patches download to targetDir
	    StringBuffer sb = new StringBuffer();
	    for (int k = 0; k < patchListSize; k++) {
		sb.append(pl.getPatchAt(k).getPatchID().getPatchID()).append(" ");
	    }
	    provUtil.writeLog(0, "LM_8900", "LM_8901", sb
		    .toString(), targetDir, null, null, null);
	}
    }

    private void setupDownload(PatchList patchList, String targetDirectory,
	    boolean extractSignedPatches) throws PatchException {
	// if authentication is enabled call extractSignedPatches
	String authStr = ppp.getProperty(DWNL_AUTH_STR);
	Debug.trace3("authStr: " + authStr);
	if (authStr.equals("true")) {
	    Debug.trace3("extracting signed patches");
	    if (extractSignedPatches) {
		PProUtil.extractSignedPatches(patchList, targetDirectory);
	    }
	} else {
	    cleanup();
	    throw new PatchException("EXM_PP_DOWNLOAD_AUTH");
	}
    }

    private void testDownloadRecommended() throws PatchException {
	System.out.println("------ Download Recommended Patches -------\n");
	patchDownloader(true);
	System.out.println("\n------  Download Recommended Patches ------\n");
    }

    private void testDownloadPatchList() throws PatchException {
	System.out.println("------ Download Recommended Patches -------\n");
	Vector patchList = new Vector();
	String pid = "";
	for (int i = 0;;) {
	    i++;
	    pid = PProUtil.getKeyBoard(i + ") " + "Patch IDs list"
		    + "(type 'b' to break): ");

	    if (pid.length() == 0) {
		i--;
		continue;
	    } else if (pid.equals("b")) {
		break;
	    } else {
		patchList.addElement(pid);
		continue;
	    }
	} //end outer for
	patchListVec = patchList;
	System.out.println("size: " + patchListVec.size());
	patchDownloader(true);
	System.out.println("\n------  Download Recommended Patches ------\n");
    }

    protected void test() {

	boolean done = false;
	while (!done) {
	    System.out.println("1 - Download Recomended Patches: ");
	    System.out.println("2 - Enter known patches to download: ");
	    System.out.println("q - To quit");
	    System.out.println("");
	    System.out.print("Enter option: ");

	    try {
		byte irp[] = new byte[100];
		int totalRead = 0;
		totalRead = System.in.read(irp);
		char ch = (char) irp[0];
		System.out.println("");
		// only a single character followed by a newline is accepted
		if ((char) totalRead != '\u0002') {
		    continue;
		}
		switch (ch) {
		case '1':
		    testDownloadRecommended();
		    break;

		case '2':
		    testDownloadPatchList();
		    break;

		case 'q':
		    if (model != null) {
			model.removeListener(this);
		    }
		    done = true;
		    break;
		} //end switch
	    } catch (Exception e) {
		cleanup();
		System.out.println("Exception: " + e);
		e.printStackTrace();
	    }
	    System.out.println("");
	}
    }

    public static void main(String[] args) {
	DownloadPatches patchDownload = new DownloadPatches(null);
	try {
	    patchDownload.initialize(null, null);
	} catch (PatchException e) {
	    System.out.println(e);
	}
	patchDownload.test();
    }

}
