/*
 * Extracts patch jars from a download directory and reports on patch lists. Both extraction
 * methods open <jarsDir>/<pID>.jar and return quietly if it is absent. They skip manifest and
 * file-attribute entries and check that each entry's target stays inside the target directory.
 * Each entry is copied in 16 KB chunks, then chmod is run on the named patch scripts. Any I/O
 * failure becomes a PatchException keyed EXM_DL_PROCESSING. The remaining helpers turn a PatchList
 * into a Vector of ID strings or print it, remove a flat directory, check a directory is writable
 * and read a line from the console.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.wbem.client.Debug;

public class PProUtil {
    public static final String DEF_DOWNLOAD_DIR = "/var/tmp/ppro-patches";
    public static final String VAR_TMP = "/var/tmp";

    private static final String JAR_EXT = ".jar";
    private static final String README_FILE = "README";
    private static final String PKGINFO_FILE = "pkginfo";
    private static final String DIPATCH_FILE = ".diPatch";
    /**
     * Script names that get a+x,ug+r after extraction. They are matched against the last path
     * component of entries at most one slash deep.
     */
    private static final String[] EXECUTABLES = {
	"prepatch", "prePatch", "postpatch", "prebackout", "postbackout",
	"installpatch", "backoutpatch", "download32", "download64",
	"download", "install", "install_patch", "t3.sh", "t4.sh" };
    /**
     * Entry names, compared by last path component, that are made world-readable after extraction.
     */
    private static final String[] NONPRIV_READABLES = {
	"checkinstall", "request", "patch_checkinstall" };
    /**
     * Entry-name prefixes that are never extracted; isContent matches them only at the start of
     * the name.
     */
    private static final String[] NOT_CONTENT = {
	"META-INF/", ".file_attributes.SunOS", ".file_attributes.linux" };


    /**
     * Unjars every patch in the list, in list order, into targetDir, reading each <pID>.jar from
     * targetDir itself and deleting it afterwards.
     */
    protected static void extractSignedPatches(PatchList pl, String targetDir)
	throws PatchException {
	try {
	    Patch pid = null;
	    String patList = "";
	    int size = 0;

	    // A null list leaves size at 0, so nothing is extracted and no error is raised.
	    if (pl != null) {
		size = pl.size();
	    }

	    for (int i = 0; i < size; i++) {
		pid = pl.getPatchAt(i);
		patList = pid.getPatchID().getPatchID();
		unjarFiles(targetDir, patList);
	    }

	} catch (PatchException pe) {
	    // Rethrown unchanged so its message key and arguments survive; any other exception is
	    // logged through the shared PPro.provUtil, when set, and wrapped.
	    throw pe;

	} catch (Exception e) {
	    if (PPro.provUtil != null) {
		PPro.provUtil.writeLog(2, e);
	    }

	    throw new PatchException(e.getLocalizedMessage());
	}
    }


    /*
     * extract .diPatch, pkginfo and the patch README
     */
    static void extractPatchInfoFiles(String jarsDir,
				String targetDir, String pID ) 
	    throws PatchException {

	// Extracts only a patch's .diPatch, pkginfo and README.<pID> entries into targetDir, keeping
	// their jar-relative paths.
	String fileName = jarsDir + File.separator + pID + JAR_EXT;

	byte[] buf;
	FileOutputStream fos = null;
	InputStream is = null;
	File file;
	file = new File(fileName);
	// A missing jar is not an error; the caller gets no files and no exception.
	if (!file.exists())
	    return;
	buf = new byte[16384];

	JarFile jf = null;
	try {
	    // The false argument opens the jar without verifying its signatures.
	    jf = new JarFile(file, false);
	    String targetFileName;
	    File targetFile;
	    // iterate through the entries
	    for (Enumeration en = jf.entries(); en.hasMoreElements(); ) {
		JarEntry je = (JarEntry)en.nextElement();
		String entryName = je.getName();
		// Keeps an entry only if it is content and names one of the three info files. For pID
		// "123456-01", "123456-01/README.123456-01" is kept and "123456-01/README" is skipped.
		if (!isContent(entryName) || (
		    !entryName.endsWith(DIPATCH_FILE) &&
		    !entryName.endsWith(PKGINFO_FILE) &&
		    !entryName.endsWith(README_FILE + "." + pID)))
		    continue;


		targetFileName = targetDir + File.separator + entryName;
		targetFile = new File(targetFileName);
		// Checked before any directory or file is created, so a rejected entry leaves nothing on
		// disk and aborts the whole extraction as an IOException.
		checkWithinDir(targetDir, targetFile, entryName);

		if (!je.isDirectory()) {
		    // create directory under extraction dir if necessary
		    File parentDir = targetFile.getParentFile();
		    if (parentDir != null)
			parentDir.mkdirs();

		    // extract the JarEntry
		    if (!targetFile.exists())
			targetFile.createNewFile();
		    // An existing file is truncated and overwritten.
		    fos = new FileOutputStream(targetFileName);
		    is = jf.getInputStream(je);

		    int ndx = 0;

		    while ((ndx = is.read(buf, 0, buf.length)) != -1)
			fos.write(buf, 0, ndx);
		    is.close();
		    fos.close();

		    // Info files only ever get the readable bit here, never the executable one.
		    if (isNonprivReadable(je.getName()))
			setReadable(targetFileName);

		} else if (!targetFile.exists())
		    targetFile.mkdirs();

		// Cleared after the explicit closes, so the finally block only closes streams left open by
		// an exception in the middle of a copy.
		fos = null;
		is = null;
	    }

	} catch (IOException ioe) {
	    // The patch ID and jar directory go in as message arguments, together with the underlying
	    // I/O message.
	    throw new PatchException("EXM_DL_PROCESSING", pID, jarsDir, ioe.getLocalizedMessage());
	} finally {
	    if (is != null) {
		try {
		    is.close();
		} catch (Exception e) {
		    //ignore
		}
	    }
	    if (fos != null) {
		try {
		    fos.close();
		} catch (Exception e) {
		    //ignore
		}
	    }
	    if (jf != null) {
		try {
		    jf.close();
		} catch (Exception e) {
		    //ignore
		}
	    }
	}
    }


    /**
     * Extracts every content entry of <jarsDir>/<pID>.jar under targetDir and sets script
     * permissions. When removeJar is true it deletes the jar, but only after every entry has been
     * written.
     */
    static void unjarFiles(String jarsDir, String targetDir,
			    String pID, boolean removeJar)
	    throws PatchException {

	StringBuffer sb = new StringBuffer(50);
	sb.append(jarsDir);
	sb.append(File.separatorChar);
	sb.append(pID);
	sb.append(JAR_EXT);

	String fileName = sb.toString();

	byte[] buf;
	FileOutputStream fos = null;
	InputStream is = null;
	File file;

	file = new File(fileName);
	if (!file.exists()) {
	    return;
	}
	buf = new byte[16384];

	JarFile jf = null;
	try {
	    jf = new JarFile(file, false);
	    String targetFileName;
	    File targetFile;
	    StringBuffer filename = new StringBuffer(50);

	    // iterate through the entries
	    for (Enumeration en = jf.entries(); en.hasMoreElements(); ) {
		JarEntry je = (JarEntry)en.nextElement();
		// don't extract if files are not in category content
		if (!isContent(je.getName())) {
		    continue;
		}

		// One buffer is reused for each entry's target path, so it is reset before each append.
		filename.setLength(0);
		filename.append(targetDir.toString());
		filename.append(File.separatorChar);
		filename.append(je.getName());
		targetFileName = filename.toString();
		targetFile = new File(targetFileName);
		checkWithinDir(targetDir, targetFile, je.getName());

		if (!je.isDirectory()) {
		    // create directory under extraction dir if necessary
		    File parentDir = targetFile.getParentFile();
		    if (parentDir != null)
			parentDir.mkdirs();

		    // extract the JarEntry
		    if (!targetFile.exists())
			targetFile.createNewFile();
		    fos = new FileOutputStream(targetFileName);
		    is = jf.getInputStream(je);

		    int ndx = 0;

		    while ((ndx = is.read(buf, 0, buf.length)) != -1)
			fos.write(buf, 0, ndx);
		    is.close();
		    fos.close();

		    // Each stream is closed before chmod runs, so the permission change applies to the
		    // fully written file.
		    if (isExecutable(je.getName()))
			setExecutable(targetFileName);

		    if (isNonprivReadable(je.getName()))
			setReadable(targetFileName);

		} else if (!targetFile.exists())
		    targetFile.mkdirs();

		fos = null;
		is = null;
	    }

	    //Remove the JAR file when done
	    if (removeJar) {
		// This is reached only when no exception occurred, so a failed extraction leaves the jar
		// in place for another attempt.
		file.delete();
	    }
	} catch (IOException ioe) {
	    throw new PatchException("EXM_DL_PROCESSING", pID, jarsDir, ioe.getLocalizedMessage());

	} finally {
	    if (is != null) {
		try {
		    is.close();
		} catch (Exception e) {}
	    }

	    if (fos != null) {
		try {
		    fos.close();
		} catch (Exception e) {}
	    }

	    if (jf != null) {
		try {
		    jf.close();
		} catch (Exception e) {}
	    }
	}
    }

    /**
     * unjar the jar of one patch into its own directory and remove the jar
     */
    static void unjarFiles(String jarsDir, String pID) throws PatchException {
    	// Extracts the jar into the same directory it sits in and deletes the jar afterwards.
    	unjarFiles(jarsDir, jarsDir, pID, true);
    }

    /**
     * "123456-01/postpatch" has one slash and a listed name, so it is true.
     * "123456-01/sub/postpatch" has two slashes, so it is false. A bare "postpatch" passes the
     * slash test because both indexes are -1.
     */
    private static boolean isExecutable(String file) {
	String f = getFileName(file);
	boolean returnValue = false;

	// To check if "/" appears more than once
	if (file.indexOf("/") != file.lastIndexOf("/"))
	    return returnValue;

	for (int i = 0; i < EXECUTABLES.length; i++) {
	    if (f.equals(EXECUTABLES[i]))
		return true;
	}

	return returnValue;
    }

    private static boolean isNonprivReadable(String file) {
	String f = getFileName(file);
	boolean returnValue = false;

	for (int i = 0; i < NONPRIV_READABLES.length; i++) {
	    if (f.equals(NONPRIV_READABLES[i])) {
		returnValue = true;
		break;
	    }
	}

	return returnValue;
    }

    /**
     * Returns false when the name begins with any NOT_CONTENT prefix, so "META-INF/MANIFEST.MF" is
     * excluded but "x/META-INF/a" is not.
     */
    private static boolean isContent(String file) {
	boolean returnValue = true;

	for (int i = 0; i < NOT_CONTENT.length; i++) {
	    if (file.indexOf(NOT_CONTENT[i]) == 0) {
		returnValue = false;
		break;
	    }
	}

	return returnValue;
    }

    /**
     * Runs chmod and waits for it to finish; if chmod cannot be run or the wait is interrupted,
     * the error is dropped and extraction carries on.
     */
    private static void setExecutable(String file) {
	try {
	    Runtime.getRuntime().exec("/usr/bin/chmod a+x,ug+r "+file).waitFor();
	} catch (InterruptedException e) {
	} catch (IOException e) {
	}
    }

    private static void setReadable(String file) {
	try {
	    Runtime.getRuntime().exec("/usr/bin/chmod a+r "+file).waitFor();
	} catch (InterruptedException e) {
	} catch (IOException e) {
	}
    }

    /**
     * "123456-01/pkginfo" yields "pkginfo"; a name with no slash is returned whole.
     */
    private static String getFileName(String fullPath) {
	return fullPath.substring(fullPath.lastIndexOf("/") + 1);
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. With baseDir
     * "/var/tmp/p", the entry "../x" resolves to "/var/tmp/x" and is rejected.
     */
    private static void checkWithinDir(String baseDir, File target,
				       String entryName) throws IOException {
	String base = new File(baseDir + File.separator).getCanonicalPath();
	String path = target.getCanonicalPath();
	// The trailing separator stops a sibling such as "/var/tmp/pX" from passing as being inside
	// "/var/tmp/p".
	String prefix = base.endsWith(File.separator) ?
	    base : base + File.separator;
	if (!path.equals(base) && !path.startsWith(prefix))
	    throw new IOException("Invalid jar entry name: " + entryName);
    }

    /**
     * Deletes the entries directly inside dirname and then dirname itself; a directory that does
     * not exist is left alone without error.
     */
    protected static void removeDirectory(String dirname)
	throws PatchException {

	File tmp;

	try {
	    tmp = new File(dirname);
	    if (tmp.exists()) {
		File[] fa = tmp.listFiles();
		for (int i = 0; i < fa.length; i++)
		    fa[i].delete();
		tmp.delete();
	    }

	} catch (Exception e) {
	    if (PPro.provUtil != null) {
		PPro.provUtil.writeLog(2, e);
	    }

	    throw new PatchException(e.getLocalizedMessage());
	}
    }

    /**
     * Copies patch ID strings in list order, skipping null patches, null IDs and empty IDs. pl
     * must not be null because it is dereferenced at once.
     */
    protected static Vector patchListToVector(PatchList pl)
	throws PatchException {

	Patch pid = null;

	Vector vector = new Vector();
	String patchId;

	Debug.trace3("Errors found: " + pl.hasAnyErrors());

	int size = pl.size();
	Debug.trace3("PatchList size: " + size);

	for (int i = 0; i < size; i++) {
	    try {
		pid = pl.getPatchAt(i);
	    } catch (NoSuchPatchException nspe) {
		throw new PatchException(nspe.getLocalizedMessage());
	    }

	    if (pid != null) {
		PatchID patchId_ppro = pid.getPatchID();

		if (patchId_ppro != null) {
		    patchId = patchId_ppro.getPatchID();

		    if (patchId != null && patchId.length() > 0) {
			vector.addElement(patchId);
		    }
		}
	    }
	}

	return vector;
    }

    protected static void printPatchList(PatchList pl) throws PatchException {
	if (pl == null) {
	    return;
	}

	System.out.println("Errors found: " + pl.hasAnyErrors());
	System.out.println("PatchList size: " + pl.size());

	try {
	    for (int i = 0; i < pl.size(); i++) {
		System.out.println("Patch: " + pl.getPatchAt(i).getPatchID().getPatchID());

		if (pl.hasErrorAt(i)) {
		    System.out.println("Error: " + pl.getErrorAt(i));
		}
	    }
	} catch (NoSuchPatchException nspe) {
	    throw new PatchException(nspe.getLocalizedMessage());
	}
    }

    /**
     * Prints the prompt and reads at most 100 bytes from standard input in one read. Any exception
     * yields an empty string.
     */
    public static String getKeyBoard(String name) {
	String command;

	System.out.print(name);

	try {
	    byte cmd[] = new byte[100];
	    int bytesRead = System.in.read(cmd);

	    // A trailing newline is replaced by a zero byte, which trim then strips along with
	    // surrounding whitespace.
	    if (((char) cmd[(char)bytesRead - 1]) == '\n') {
		cmd[(char)bytesRead - 1] = 0;
	    }

	    command = new String(cmd).trim();
	}
	catch (Exception e) {
	    System.out.println("Exception: " + e);
	    e.printStackTrace(); //for debug
	    command = new String("");
	}

	return command;
    }

    /**
     * Any failure, including the existence and write checks above, reaches the caller as a
     * PatchException built only from the localized message.
     */
    public static void dirAvailable(String dirname) throws PatchException {
	File pDir;

	try {
	    pDir = new File(dirname);

	    if (!pDir.exists()) {
		throw new PatchException("EXM_DL_DIR_ACCESS", pDir.toString());
	    }

	    if (!pDir.canWrite()) {
		throw new PatchException("EXM_DL_DIR_WRITE", pDir.toString());
	    }
	} catch (Exception e) {
	    String err = e.getLocalizedMessage();
	    throw new PatchException(err);
	}
    }
}
