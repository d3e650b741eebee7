package com.sun.wbem.solarisprovider.patch;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.File;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers of the patch provider: running the system's patch commands and
 * reading what the system keeps about its installed patches
 * (/var/sadm/patch/ID for each patch, /var/sadm/pkg/PKG/save/ID for the
 * backout data of a patch of package PKG).
 */
public class SolarisPatchUtil {

    private static final String PATCH_DIR = "/var/sadm/patch"; //NOI18N
    private static final String PKG_DIR = "/var/sadm/pkg"; //NOI18N
    private static final String SAVE_DIR = "save"; //NOI18N
    /** Release date of a patch README, such as Jan/15/2003. */
    private static final String README_DATE = "MMM/dd/yyyy"; //NOI18N

    /** Fields of a line of the patch list, in order. */
    private static final String PATCH = "Patch:"; //NOI18N
    private static final String OBSOLETES = "Obsoletes:"; //NOI18N
    private static final String REQUIRES = "Requires:"; //NOI18N
    private static final String INCOMPATIBLES = "Incompatibles:"; //NOI18N
    private static final String PACKAGES = "Packages:"; //NOI18N

    private ProviderUtility provUtil;

    public SolarisPatchUtil(ProviderUtility provUtil) {
	this.provUtil = provUtil;
    }

    /**
     * Runs a command and waits for it.
     *
     * @param cmd the command and its arguments
     * @return its output lines (standard output, then standard error) as a
     * String[], its standard error lines as a String[], and its exit
     * status as an Integer
     * @exception PatchException if the command cannot be run
     */
    public Vector execScript(String[] cmd) throws PatchException {
	try {
	    Process p = Runtime.getRuntime().exec(cmd);
	    p.getOutputStream().close();
	    StringBuffer out = new StringBuffer();
	    StringBuffer err = new StringBuffer();
	    StreamReader outReader = new StreamReader(p.getInputStream(), out);
	    StreamReader errReader = new StreamReader(p.getErrorStream(), err);
	    outReader.start();
	    errReader.start();
	    int rc = p.waitFor();
	    outReader.join();
	    errReader.join();
	    String[] errLines = lines(err.toString());
	    Vector output = new Vector();
	    String[] outLines = lines(out.toString());
	    String[] all = new String[outLines.length + errLines.length];
	    System.arraycopy(outLines, 0, all, 0, outLines.length);
	    System.arraycopy(errLines, 0, all, outLines.length,
		errLines.length);
	    output.addElement(all);
	    output.addElement(errLines);
	    output.addElement(Integer.valueOf(rc));
	    return output;
	} catch (IOException e) {
	    if (provUtil != null) {
		provUtil.writeLog(2, e);
	    }
	    throw new PatchException("EXM_IO_ERROR", cmd[0]);
	} catch (InterruptedException e) {
	    throw new PatchException("EXM_IO_ERROR", cmd[0]);
	}
    }

    private static String[] lines(String text) {
	Vector v = new Vector();
	StringTokenizer st = new StringTokenizer(text, "\n");
	while (st.hasMoreTokens()) {
	    v.addElement(st.nextToken());
	}
	return (String[]) v.toArray(new String[v.size()]);
    }

    /**
     * The patch of a line of the patch list:
     * <pre>Patch: ID Obsoletes: IDS Requires: IDS Incompatibles: IDS Packages: PKGS</pre>
     * with the ids and packages separated by commas.
     */
    public SolarisPatchObj parseLine(String line) {
	SolarisPatchObj patch = new SolarisPatchObj();
	patch.setPatchName(field(line, PATCH, OBSOLETES).trim());
	patch.setObsoletes(list(field(line, OBSOLETES, REQUIRES)));
	patch.setRequires(list(field(line, REQUIRES, INCOMPATIBLES)));
	patch.setIncompatibles(list(field(line, INCOMPATIBLES, PACKAGES)));
	patch.setPackages(list(field(line, PACKAGES, null)));
	return patch;
    }

    /* The text between a label and the next one (or the end). */
    private static String field(String line, String label, String next) {
	int start = line.indexOf(label);
	if (start < 0) {
	    return "";
	}
	start += label.length();
	int end = (next == null) ? -1 : line.indexOf(next, start);
	return (end < 0) ? line.substring(start) : line.substring(start, end);
    }

    private static Vector list(String text) {
	Vector v = new Vector();
	StringTokenizer st = new StringTokenizer(text, ", \t");
	while (st.hasMoreTokens()) {
	    v.addElement(st.nextToken());
	}
	return v;
    }

    /**
     * The directory holding the backout data that installing a patch saved
     * for one of its packages; null if there is none.
     */
    public String getPatchBackoutDir(String patchName, String pkg) {
	File save = new File(PKG_DIR + File.separator + pkg + File.separator
	    + SAVE_DIR, patchName);
	return save.isDirectory() ? save.getPath() : null;
    }

    /**
     * When a patch was installed: when the system recorded it; null if it
     * did not.
     */
    public Date getPatchInstallDate(String patchName) {
	File f = new File(PATCH_DIR, patchName);
	return f.exists() ? new Date(f.lastModified()) : null;
    }

    /**
     * The lines of a README file; null if it cannot be read.
     */
    public Vector contentsOfReadmeFile(String fileName) {
	File f = new File(fileName);
	if (!f.isFile() || !f.canRead()) {
	    return null;
	}
	return PatchPkgInfo.contentsOfPkginfoFile(fileName);
    }

    /**
     * The date of a patch README (such as Jan/15/2003); null if it is not
     * one.
     */
    public Calendar convertDate(String date) {
	if (date == null) {
	    return null;
	}
	SimpleDateFormat df = new SimpleDateFormat(README_DATE, Locale.US);
	df.setLenient(false);
	ParsePosition pos = new ParsePosition(0);
	Date d = df.parse(date.trim(), pos);
	if (d == null) {
	    return null;
	}
	Calendar cal = Calendar.getInstance();
	cal.setTime(d);
	return cal;
    }
}
