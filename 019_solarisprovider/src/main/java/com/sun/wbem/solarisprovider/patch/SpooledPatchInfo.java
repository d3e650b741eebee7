package com.sun.wbem.solarisprovider.patch;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * This class contains methods for
 * <ul>
 * <li>retrieving the patches information of a spooled patch (unzipped form)</li>
 * <li>retrieving the readme contents of a spooled patch (compressed form)</li>
 * <li>determining the need to reconfigure a spooled patch</li>
 * </ul>
 *
 */

public class SpooledPatchInfo {

    /**
     * Filter for pkginfo file
     */
    public static final String PKGINFO = "pkginfo";
    /** Tag in pkginfo file providing package name. */
    private static final String PKG = "PKG";
    /** File to be used to retrieve the package name for a particular
     * patch instance
     */
    private static final String DIPATCH_FILE = ".diPatch";
    /** Full path of "cp" command */
    private static final String cpCmd = "/usr/bin/cp";
    /** Full path of "rm" command */
    private static final String rmCmd = "/usr/bin/rm";
    /** Option of "rm" command */
    private static final String rmOption = "-rf";
    /** Delimiter for patch ids */
    private static final String PID_DELIM = "-";
    /** Maximum number of tokens for a patch id */
    private static final int MAX_PID_TOKENS = 2;
    /** Patch id base length */
    private static final int PATCH_BASE_LENGTH = 6;
    /** Patch id revision length */
    private static final int PATCH_REV_LENGTH = 2;
    /** Directory for temporary files */
    private static final String TMP = "/var/tmp";
    /** Suffix of the temporary directory of a compressed patch */
    private static final String TMP_DIR_SUFFIX = ".Solaris_Patch.tmp";
    /** Filter for jar files */
    private static final String JAR_EXT = ".jar";
    /** System specific line separator */
    private static final String lineSeparator =
        System.getProperty("line.separator", "\n");

    /** Common utilities */
    private ProviderUtility provUtil;

    /**
     * @param provUtil     common utilities
     */
    public SpooledPatchInfo(ProviderUtility provUtil) {
        this.provUtil = provUtil;
    }

    /**
     * Get spooled patch information.
     * It provides information about all the patches present
     * under the "spoolDir" directory.
     *
     * @param     spoolDir    the spooled directory to "search" for patches
     * @return    the formatted information of each valid spooled patch
     * @exception PatchException
     */
    public Vector getSpooledPatchInfo(String spoolDir)
			      throws PatchException {

        // File object related to the spooled directory (input)
        File spooledDirFo;

        // holds information about valid patches under the "spoolDir"
        SpooledPatchData patch;

        // array of File objects of the directory pointed to by spoolDir
        File [] spooledDirArray;

        // a vector of strings. Each string holds the formatted
        // information about a valid spooled patch.
        Vector patchInfo = new Vector();

        // utility tool for processing a patch
        SolarisPatchUtil patchUtil = null;

        // patch directory in unzipped form
        String patchDir = null;

        // tmp directory used to extract the patch readme contents
        // if the patch is in compressed form
        String tmpDir = null;

        spooledDirFo = new File(spoolDir);

        patchUtil = new SolarisPatchUtil(provUtil);

        try {
            // does the directory "spoolDir" exist?
            if (!spooledDirFo.exists() ||
                !spooledDirFo.isDirectory() ||
                !spooledDirFo.canRead()) {
                provUtil.writeLog(2, "LM_8820", "LM_8824",
                    spoolDir, null, null, null, null);
                throw new PatchException("EXM_SPOOL_PATCH_DIR_ACCESS",
                    spoolDir);
            }

            spooledDirArray = spooledDirFo.listFiles();

            patch = new SpooledPatchData();
            String packages = null;
            StringBuffer fileNameSb = new StringBuffer(50);
            StringBuffer myBuffer = new StringBuffer(50);

            for (int i = 0; i < spooledDirArray.length; ++i) {

                // this holds the current location of the spool directory
                // to be processed.
                String baseDir = spoolDir;

                tmpDir = null;

                if (!spooledDirArray[i].isDirectory() &&
                    !(spooledDirArray[i].isFile() &&
                      spooledDirArray[i].getName().endsWith(JAR_EXT))) {
                    // not a valid spooled patch - JAR format
                    continue;
                }

                String patchDirName = null;
                String patchId = null;

                if (spooledDirArray[i].isFile()) {
                    // we are dealing with compressed patches
                    patchDirName = spooledDirArray[i].getName();
                    patchId = patchDirName.substring(0,
                        patchDirName.lastIndexOf(JAR_EXT));

                    File patchDirFo = new File(spoolDir, patchId);
                    if (patchDirFo.exists()) {
                        continue;
                    }

                    // create a temporary directory
                    tmpDir = TMP + File.separator +
                        spooledDirArray[i].getName() + "." +
                        Long.toHexString(new SecureRandom().nextLong()) +
                        TMP_DIR_SUFFIX;

                    patchDirFo = new File(tmpDir);

                    if (!patchDirFo.exists()) {
                        if (!patchDirFo.mkdir()) {
                            throw new PatchException("EXM_TMP_DIR_CREATE",
                                tmpDir, patchId);
                        }
                    }

                    //  extract the INDEX, pkginfo & README file
                    PProUtil.extractPatchInfoFiles(spoolDir, tmpDir, patchId);

                    patchDir = patchId;
                    baseDir = tmpDir;

                } else {
                    // we are dealing with an uncompressed patch
                    patchDir = spooledDirArray[i].getName();
                }

                myBuffer.setLength(0);
                myBuffer.append(baseDir);
                myBuffer.append("/");
                myBuffer.append(patchDir);
                myBuffer.append("/");
                myBuffer.append(DIPATCH_FILE);

                // check for "diPatch" file
                File fpFo = new File(myBuffer.toString());
                if (!fpFo.exists()) {
                    // do some cleaning if the patch is in compressed form
                    if (tmpDir != null) {
                        patchUtil.execScript(new String [] {
                            rmCmd,
                            rmOption,
                            tmpDir});
                        tmpDir = null;
                    }
                    continue;
                }

                // generate full path + filename
                fileNameSb.setLength(0);
                fileNameSb.append(baseDir);
                fileNameSb.append("/");
                fileNameSb.append(patchDir);
                fileNameSb.append("/");
                fileNameSb.append("README");
                fileNameSb.append(".");
                fileNameSb.append(patchDir);

                File readmeFo = new File(fileNameSb.toString());
                if (!readmeFo.exists() || !readmeFo.canRead() ||
                    readmeFo.length() <= 0) {
                    // do some cleaning if the patch is in compressed form
                    if (tmpDir != null) {
                        patchUtil.execScript(new String [] {
                            rmCmd,
                            rmOption,
                            tmpDir});
                        tmpDir = null;
                    }
                    continue;
                }

                // get the contents of the readme file
                Vector contents =
                    patchUtil.contentsOfReadmeFile(fileNameSb.toString());

                // patch name
                patch.setPatchId(patchDir);

                // relevant patch architecture(s)
                patch.setArchitecture(
                    PatchPkgInfo.getInfoValue(contents,
                        "Relevant Architectures"));

                // release of the operating system
                String osRelease;
                osRelease = PatchPkgInfo.getInfoValue(contents,
                    "SunOS Release");
                if (osRelease.equals("")) {
                    patch.setSunOsRelease(PatchPkgInfo.getInfoValue(contents,
                    "SunOS release"));
                }
                else {
                    patch.setSunOsRelease(osRelease);
                }

                // ids of dependant patches
                patch.setRequires(
                    patchIdFilter(PatchPkgInfo.getInfoValue(contents,
                        "Patches required with this patch")));

                // ids of conflicting patches
                patch.setConflicting(
                    patchIdFilter(PatchPkgInfo.getInfoValue(contents,
                        "Patches which conflict with this patch")));

                // ids of obsoleted patches
                patch.setObsoletes(
                    patchIdFilter(PatchPkgInfo.getInfoValue(contents,
                        "Patches accumulated and obsoleted by this patch")));

                // what packages are to be patched?
                Vector packageList =
                    getPackagesToBePatched(baseDir, patchDir);
                packages = new String();
                for (int j = 0; j < packageList.size(); ++j) {
                    packages += (String)packageList.elementAt(j) + " ";
                }
                patch.setPackages(packages.trim());

                // get patch properties config
                patch.setPatchPropertiesConfig(
                    PatchPkgInfo.getPatchPropConfig(packageList,
                        baseDir + File.separatorChar + patchDir));

                // insert collected patch information to Vector
                patchInfo.addElement(patch.formatString());

                // do some cleaning if the patch is in compressed form
                if (tmpDir != null) {
                    patchUtil.execScript(new String [] {
                        rmCmd,
                        rmOption,
                        tmpDir});
                    tmpDir = null;
                }

            }

            return (patchInfo);

        } catch (PatchException pe) {
            throw pe;
        } catch (Exception e) {
            provUtil.writeLog(2, e);
            throw new PatchException("EXM_SPOOL_PATCH_DIR_ERR",
                spoolDir);
        } finally {
            if (tmpDir != null) {
                patchUtil.execScript(new String [] {
                    rmCmd,
                    rmOption,
                    tmpDir});
            }
        }
    }

    /**
     * Get contents of a patch readme file found in the directory
     * <code>spoolDir</code>
     *
     * @param spoolDir
     * @param patch    the patch for which the readme file contents is sought.
     * (e.g. 111629-04)
     *
     * @return the content of the unvalidated patch's readme file.
     * @exception PatchException
     *
     * @see #getSpooledPatchInfo
     */
    public String getSpooledPatchReadme(String spoolDir,
                                        String patch)
                                     throws PatchException {

        BufferedReader br = null;
        FileReader fr = null;
        boolean tmpReadmePresent = false;

        String readmeFile;

        if (!isPlainName(patch)) {
            provUtil.writeLog(2, "LM_8820",
                "LM_8825", patch, null, null, null, null);
            throw new PatchException(
                "EXM_SPOOL_PATCH_README_ACCESS", patch);
        }

        if (!new File(spoolDir, patch).exists()) {
            // this directory does not exist - it can be
            // 1 - jar file is not present so we cannot extract
            // 2 - jar file is present so the readme can be extracted
            File zipFo = new File(spoolDir, patch + JAR_EXT);
            if (!zipFo.exists() || !zipFo.isFile()) {
                provUtil.writeLog(2, "LM_8820",
                    "LM_8825", spoolDir + "/" + patch + "/" +
                    "README" + "." + patch, null, null, null, null);
                throw new PatchException(
                    "EXM_SPOOL_PATCH_README_ACCESS", patch);
            }

            // extract the readme file
            extractReadMe(spoolDir, patch);
            readmeFile = TMP + "/" + "README" + "." + patch;
            tmpReadmePresent = true;
        } else {
            readmeFile = spoolDir + "/" + patch + "/" +
                "README" + "." + patch;
        }

        try {
            // does <spoolDir>/<patch>/README.patch exist?
            File fo = new File(readmeFile);
            if ((!fo.exists()) || (!fo.canRead())) {
                provUtil.writeLog(2, "LM_8820",
                    "LM_8825", readmeFile, null, null, null, null);
                throw new PatchException(
                    "EXM_SPOOL_PATCH_README_ACCESS", readmeFile);
            }

            fr = new FileReader(fo);
            br = new BufferedReader(fr);

            String line = br.readLine();
            StringBuffer buffer = new StringBuffer();
            while (line != null) {
                buffer.append(line).append(lineSeparator);
                line = br.readLine();
            }

            if (tmpReadmePresent) {
                fo.delete();
            }

            return (buffer.toString());
        } catch (Exception e) {
            provUtil.writeLog(2, e);
            throw new PatchException("EXM_SPOOL_PATCH_README_ERR");
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception ignore) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /*
     * Determines if a name denotes a single entry directly inside
     * its parent directory.
     */
    private static boolean isPlainName(String name) {
        return name != null && name.length() > 0 &&
            !name.equals(".") && !name.equals("..") &&
            name.indexOf('/') < 0 &&
            name.indexOf(File.separatorChar) < 0 &&
            new File(name).getName().equals(name);
    }

    /*
     * This method retrieves the readme file information
     * from a compressed patch into the /var/tmp directory.
     *
     * @param spoolDir
     * @param patch    the patch for which the readme file is sought
     *
     */
    private void extractReadMe(String spoolDir, String patch)
			       throws PatchException {
        InputStreamReader reader = null;
        OutputStreamWriter writer = null;
        JarFile zipFile = null;
        try {
            zipFile = new JarFile(spoolDir + File.separator +
                                        patch + JAR_EXT);
            ZipEntry entry = zipFile.getEntry(patch + File.separator +
                                                    "README" + "." + patch);
            if (entry == null) {
                provUtil.writeLog(2, "LM_8820", "LM_8825",
                    spoolDir + File.separator + patch + JAR_EXT,
                    null, null, null, null);
                throw new PatchException("EXM_SPOOL_PATCH_README_EXTRACT", patch);
            }
            reader = new InputStreamReader(zipFile.getInputStream(entry));
            File readmeFo = new File(TMP + File.separator +
                    "README" + "." + patch);
            readmeFo.delete();
            if (!readmeFo.createNewFile()) {
                throw new IOException(readmeFo.getPath());
            }
            writer = new OutputStreamWriter(new FileOutputStream(readmeFo));
            int c;
            while((c = reader.read()) != -1) {
                writer.write(c);
            }
        } catch (IOException ioe) {
            throw new PatchException("EXM_SPOOL_PATCH_README_EXTRACT", patch);
        } finally {
            try {
                if (reader != null)
                    reader.close();

                if (writer != null)
                    writer.close();
            } catch (IOException ex) {
                // ignore this one
            }
            try {
                if (zipFile != null)
                    zipFile.close();
            } catch (IOException ex) {
                // ignore this one
            }
        }
    }

    /**
     * @see #getSpooledPatchInfo
     */
    private Vector getPackagesToBePatched(String baseDir,
					  String patch)
				   throws PatchException {

        Vector packagesToBePatched = new Vector();

	try {

	    // our patch directory of interest
            String patchDir = new StringBuffer().append(baseDir)
                                     .append("/")
                                     .append(patch).toString();

            Hashtable hash = new Hashtable();

            File fo = new File(patchDir);
            if (!fo.exists() || !fo.isDirectory() ||
                !fo.canRead()) {
                provUtil.writeLog(2, "LM_8820",
                    "LM_8824", baseDir, null, null, null, null);
                throw new PatchException(
                    "EXM_SPOOL_PATCH_DIR_ACCESS", baseDir);
            }

            // get a list of what's in the patchDir
            File [] fileListing = fo.listFiles();

            for (int i = 0; i < fileListing.length; i++) {

                // ignore if not directory
                if (!fileListing[i].isDirectory()) {
                    continue;
                }

                String tmp = fileListing[i].getName();
                // for each directory, retrieve the package's name
                // this will give us information about what packages to
                // to be patched.
                String fileName = new StringBuffer().append(patchDir).append("/")
                                          .append(tmp).append("/")
                                          .append(PKGINFO).toString();

                // Note that we are only retrieving the package name of
                // a package present in the tree that are only meant
                // for a particular patch instance

                File p = new File(fileName);
                if (!p.exists()) {
                    // some patch may not have a pkginfo file in each directory
                    // or just the directory being processed is of no interest
                    continue;
                }

                String packageName = getPackageName(fileName);
                if (!hash.containsKey(packageName)) {
                    hash.put(packageName, packageName);
                }
            }

            // collect all package names found within the <patch>/* directories
            Enumeration enum_ = hash.elements();
            while (enum_.hasMoreElements()) {
                packagesToBePatched.addElement((String)enum_.nextElement());
            }
            return (packagesToBePatched);

	} catch (PatchException pe) {
	    throw pe;
	} catch (Exception e) {
            provUtil.writeLog(2, e);
            throw new PatchException("EXM_SPOOL_PKGINFO_ERR");
        }
    }

    /**
     * Get the package name contained within the given pkginfo file.
     */
    private String getPackageName(String fileName) {
        Vector pkginfoContents = PatchPkgInfo.contentsOfPkginfoFile(fileName);
        String packageName = PatchPkgInfo.getInfoValue(pkginfoContents,
        						PKG);
        return (packageName);
    }

    /**
     * This method reads a string and determines if the string
     * contains valid patch Ids. If it contains other entries,
     * it only returns the valid patch Ids.
     *
     * @param inputString    the string to parse for patch Ids
     * @return               only valid patch ids are returned
     */
    private String patchIdFilter(String inputString) {
        String token;
        StringTokenizer tokenizer = new StringTokenizer(inputString);
        StringBuffer buffer = new StringBuffer(50);
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            if (isValidPatchID(token)) {
                buffer.append(token);
                buffer.append(' ');
            }
        }
        return (buffer.toString().trim());
    }

    /**
     * Determines if a patch name is a valid name. A valid patch name
     * has the following format:
     *    xxxxxx-xx where x is a numeral
     *
     * @param patchName    the name of the patch to be validated
     *
     * @return true    if validated
     * @return false   if not valid
     */
    private static boolean isValidPatchID(String patchName) {

        // tokenize the id
        StringTokenizer tokenizer = new StringTokenizer(patchName, PID_DELIM);
        if (tokenizer.countTokens() != MAX_PID_TOKENS) {
            // not the right max number of tokens for a patch id
            return (false);
        } else {
            try {
                // check if the first token is a number
                String base = tokenizer.nextToken();
                if (base.length() != PATCH_BASE_LENGTH) {
                    return (false);
                }

                Integer.parseInt(base);

                // check if the second token is a number
                String revision = tokenizer.nextToken();
                if (revision.length() != PATCH_REV_LENGTH) {
                    return (false);
                }

                Integer.parseInt(revision);

            } catch (NumberFormatException e) {
                return (false);
            }
        }
        return (true);
    }

    /**
     * Method to determine if machine reconfigure is needed.
     *
     * @param obj    <code>SolarisPatchObj</code> instance of a spooled patch.
     * @return       true if reconfigure is needed.
     * @return       false if reconfigure is not needed.
     * @exception    PatchException
     *
     * @see com.sun.wbem.solarisprovider.patch.SolarisPatchObj
     */
    boolean isReconfigNeeded(SolarisPatchObj obj)
        throws PatchException {

        String patchId = obj.getPatchName();

        // get the spool directory
        String spoolDir = obj.getPatchDirName();

        // get packages to be patched
        Vector packages = getPackagesToBePatched(spoolDir, patchId);

        PatchPropertiesConfig ppc =
	    PatchPkgInfo.getPatchPropConfig(packages,
						spoolDir + File.separator + patchId);
        return ((ppc.getReconfigAfter()) || (ppc.getReconfigImmediate()));
    }
}
