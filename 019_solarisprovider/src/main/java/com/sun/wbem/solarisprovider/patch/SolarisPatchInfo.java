package com.sun.wbem.solarisprovider.patch;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.wbem.cim.CIMDateTime;

public class SolarisPatchInfo {
	private static final String patchaddCmd = "/usr/sbin/patchadd"; //NOI18N
	private static final String patchrmCmd = "/usr/sbin/patchrm"; //NOI18N
	private static final String cpCmd = "/usr/bin/cp"; //NOI18N
	private static final String rmCmd = "/usr/bin/rm"; //NOI18N
	private static final String rmOption = "-rf"; //NOI18N
	private static final String displayOpt = "-p"; //NOI18N
	private static final String RECONFIGURE_FILE = "/reconfigure"; //NOI18N
	private static final String JAR_EXT = ".jar"; //NOI18N
	private static final String TMP = "/var/tmp"; //NOI18N
	private static final String TMP_DIR_SUFFIX = ".Solaris_Patch.tmp"; //NOI18N
	public static final String SYNOPSIS = "Synopsis"; //NOI18N
	public static final String RELEASE_DATE = "Date"; //NOI18N
	public static final String ARCH =  "Relevant Architectures"; //NOI18N
	public static final String SOLARIS_RELEASE = "Solaris Release"; //NOI18N
	public static final String SUNOS_RELEASE = "SunOS Release"; //NOI18N
	public static final String SUNOS_RELEASE_2 = "SunOS release"; //NOI18N
	public static final String REQUIRED_PATCHES = "Patches required with this patch"; //NOI18N
	public static final String CONFLICTING_PATCHES = "Patches which conflict with this patch"; //NOI18N
	public static final String OBSOLETED_PATCHES = 
		"Patches accumulated and obsoleted by this patch"; //NOI18N
	private static final String NOT_AVAILABLE = "Not Available"; //I18N
	
	private com.sun.wbem.solarisprovider.common.ProviderUtility
			provUtil = null;
	
	public SolarisPatchInfo(com.sun.wbem.solarisprovider.common.ProviderUtility
						putil) {
		this.provUtil = putil;
	}

	public Vector getPatchListData() throws PatchException {
		int i = 0;
		Vector retVal = new Vector();
		try {
			//Collect all patches on the system and parse the lines for
			//info
			String[] cmd = new String[2];
			cmd[0] = patchaddCmd;
			cmd[1] = displayOpt;
			SolarisPatchUtil spUtil = new SolarisPatchUtil(provUtil);
			Vector cmdOutput = spUtil.execScript(cmd);
			String[] lines = (String[])cmdOutput.elementAt(0);
			for (i = 0; i < lines.length; i++) {
				if (lines[i].startsWith("Patch:")) //NOI18N
					retVal.addElement(formPatchObj(lines[i]));
			}
			return retVal;
		} catch (PatchException pe) {
			throw (pe);
		} catch (Exception ex) {
			provUtil.writeLog(2, "LM_8850", "LM_8851", //NOI18N 
						null, null, null, null, null);
			throw new PatchException("EXM_PATCHLIST_ERR"); //NOI18N
		}
	}
	
	/**
	 * Return the SolarisPatchObj that matches patchName, if found, null
	 * otherwise
	 */
	public SolarisPatchObj getPatchData(String patchName)
			throws PatchException {
		int i = 0;
		Vector retVal = new Vector();
		try {
			//Collect all patches on the system and parse the lines for
			//info to find the specified patch
			String[] cmd = new String[2];
			cmd[0] = patchaddCmd;
			cmd[1] = displayOpt;
			SolarisPatchUtil spUtil = new SolarisPatchUtil(provUtil);
			Vector cmdOutput = spUtil.execScript(cmd);
			String[] lines = (String[])cmdOutput.elementAt(0);
			for (i = 0; i < lines.length; i++) {
				if (lines[i].startsWith("Patch:")) { //NOI18N
					SolarisPatchObj pObj = spUtil.parseLine(lines[i]);
					String pObjPatchName = pObj.getPatchName();
					if (pObjPatchName.equals(patchName)) {
						return(formPatchObj(lines[i]));
					}
				}
			}
			return null;
		} catch (PatchException pe) {
			throw (pe);
		} catch (Exception ex) {
			provUtil.writeLog(2, "LM_8850", "LM_8851", //NOI18N 
						null, null, null, null, null);
			throw new PatchException("EXM_PATCHLIST_ERR"); //I18N
		}
	}
	
	private SolarisPatchObj formPatchObj(String line)
				throws PatchException {

		SolarisPatchUtil spUtil = new SolarisPatchUtil(provUtil);
		SolarisPatchObj pObj = spUtil.parseLine(line);
		String patchName = pObj.getPatchName();
		String backout =
				spUtil.getPatchBackoutDir(patchName,
					(String)pObj.getPackages().elementAt(0)); //NOI18N
		if (backout != null) {
			pObj.setBackoutDir(backout);
		} else {
			pObj.setBackUpFiles(false);
		}
		Date installDate = spUtil.getPatchInstallDate(patchName);
		if (installDate != null) {
			pObj.setInstallDate(new CIMDateTime(installDate));
		}
		//Parse the patch info data for more information
		StringBuffer readmeBuf = new StringBuffer(50);
		readmeBuf.append("/var/sadm/patch"); //NOI18N
		readmeBuf.append("/"); //NOI18N
		readmeBuf.append(patchName);
		readmeBuf.append("/"); //NOI18N
		readmeBuf.append("README"); //NOI18N
		readmeBuf.append("."); //NOI18N
		readmeBuf.append(patchName);
		Vector readmeData = spUtil.contentsOfReadmeFile(readmeBuf.toString());
		if (readmeData != null) {
			pObj.setDescription(PatchPkgInfo.getInfoValue(readmeData,
						SolarisPatchInfo.SYNOPSIS));
			Calendar rlsDate;
			rlsDate = spUtil.convertDate(PatchPkgInfo.getInfoValue(readmeData,
						SolarisPatchInfo.RELEASE_DATE));
			if (rlsDate != null) {
				pObj.setReleaseDate(new CIMDateTime(rlsDate));
			}
			pObj.setArchitecture(PatchPkgInfo.getInfoValue(readmeData,
						SolarisPatchInfo.ARCH));
			pObj.setSolRelease(PatchPkgInfo.getInfoValue(readmeData,
						SolarisPatchInfo.SOLARIS_RELEASE));

			String sunOSRelease = PatchPkgInfo.getInfoValue(readmeData,
					SolarisPatchInfo.SUNOS_RELEASE);

			if (sunOSRelease.equals("")) {
				pObj.setSunOSRelease(PatchPkgInfo.getInfoValue(readmeData,
							SolarisPatchInfo.SUNOS_RELEASE_2));
			} else {
				pObj.setSunOSRelease(sunOSRelease);
			}
		} else {
			pObj.setDescription(NOT_AVAILABLE);
		}
		return(pObj);
	}

	/**
	 * This method adds the patch to the system
	 * @param pObj SolarisPatchObj representing the patch to add
	 * @return int The patchadd command's return value
	 */
	public int addPatch(SolarisPatchObj pObj) throws PatchException {

		int retval = 1;
		File jarfile = null;
		String jarfilePath = null;
		String scrdir = null;
		SolarisPatchUtil spUtil = new SolarisPatchUtil(provUtil);
		Vector answerVec = null;
		int i = 0;
		String[] cmdArgs = null;
		SpooledPatchInfo spInfo = new SpooledPatchInfo(provUtil);
		
		try {
			//The jar file name is the patch name; the lookup is
			//case sensitive.
			jarfilePath = pObj.getPatchDirName() +
					File.separator + pObj.getPatchName() + JAR_EXT;
			jarfile = new File(jarfilePath);
			if (jarfile.exists() && jarfile.isFile()) {
				//copy the patch jar file to a scratch directory and extract
				//the files
				scrdir = TMP + File.separator + jarfile.getName() + "." +
						Long.toHexString(new SecureRandom().nextLong()) +
						TMP_DIR_SUFFIX;
				boolean op = (new File(scrdir)).mkdir();
				if (op == false) {
					throw new PatchException("EXM_TMP_DIR_CREATE",
								scrdir, pObj.getPatchName());
				}
				cmdArgs = new String[3];
				cmdArgs[0] = cpCmd;
				cmdArgs[1] = jarfile.getAbsolutePath();
				cmdArgs[2] = scrdir;
				answerVec = spUtil.execScript(cmdArgs);
				if (((Integer)answerVec.elementAt(2)).intValue() != 0) {
					throw new PatchException("EXM_PATCH_JAR_COPY",
								pObj.getPatchName(), scrdir);
				}
				PProUtil.unjarFiles(scrdir, pObj.getPatchName());
				pObj.setPatchDirName(scrdir);
			}

			//Execute the patchadd command and return the
			//command exit status
			answerVec = spUtil.execScript(pObj.patchAddCmd());
			String[] output = null;
			if (answerVec != null && answerVec.size() > 0) {
				output = (String[])answerVec.elementAt(0);
				retval = ((Integer)answerVec.elementAt(2)).intValue();
			}
			String errMsg = "";
			for (i = 0; i < output.length; i++) {
				errMsg += output[i];
			}
			if (retval > 0) {
				//log and report the failure
				provUtil.writeLog(2, "LM_8810", //NOI18N
					"LM_8811", pObj.getPatchName(), errMsg, null, //NOI18N
					null, null);
				throw new PatchException("EXM_PATCH_ADD_ERR", //NOI18N
						pObj.getPatchName(), errMsg);
			} else if (retval == 0) {
				//Determine if this patch has
				//set the reconfigure flag; if so,
				//create the reconfigure file
				if (spInfo.isReconfigNeeded(pObj)) {
					createReconfigFile();
				}
				provUtil.writeLog(0, "LM_8812",
					"LM_8813", pObj.getPatchName(), errMsg, null,
					null, null);
			} 
		} catch (PatchException pe) {
			throw (pe);
		} catch (Exception ex) {
			//log and report the failure
			provUtil.writeLog(2, "LM_8810",
					"LM_8814", null, null, null, null, null); //NOI18N
			throw new PatchException("EXM_PATCH_DIE"); //NOI18N
		} finally {
			//The scratch directory has been
			//created, so cleanup
			if (scrdir != null) {
				cmdArgs = new String[3];
				cmdArgs[0] = rmCmd;
				cmdArgs[1] = rmOption;
				cmdArgs[2] = scrdir;
				answerVec = spUtil.execScript(cmdArgs);
			}
		}
		return(retval);
	}
	public int removePatch(String pName) throws PatchException {
		int retval = 1;
		String[] cmd = new String[2];
		cmd[0] = patchrmCmd;
		cmd[1] = pName;
		Vector answerVec = null;

		try {
			SolarisPatchUtil spUtil = new SolarisPatchUtil(provUtil);
			answerVec = spUtil.execScript(cmd);
			String[] output = null;
			if (answerVec != null && answerVec.size() > 0) {
				output = (String[])answerVec.elementAt(0);
				retval = ((Integer)answerVec.elementAt(2)).intValue();
			}
			String errMsg = "";
			for (int i = 0; i < output.length; i++) {
				errMsg += output[i];
			}
			if (retval > 0) {
				//log and report the failure
				provUtil.writeLog(2, "LM_8815", //NOI18N
					"LM_8816", pName, errMsg, null, null, null); //NOI18N
				throw new PatchException("EXM_PATCH_REMOVE_ERR", //NOI18N
						pName, errMsg);
			} else if (retval == 0) {
				provUtil.writeLog(0, "LM_8817", //NOI18N
					"LM_8818", pName, errMsg, null, null, null); //NOI18N
			} 
		} catch (PatchException pe) {
			throw (pe);
		} catch (Exception ex) {
			//log and report the failure
			provUtil.writeLog(2, "LM_8815", //NOI18N
				"LM_8819", null, null, null, null, null); //NOI18N
			throw new PatchException("EXM_PATCH_DIE"); //NOI18N
		}
		return(retval);
	}
	
	//Create the /reconfigure file on the system
	private boolean createReconfigFile() throws PatchException {

		File fd = new File(RECONFIGURE_FILE);
		try {
			return(fd.createNewFile());
		} catch (IOException ie) {
			throw new PatchException("EXM_FAIL_TO_CREATE", //NOI18N
				RECONFIGURE_FILE, ie.getMessage());
		}
	}
}
