/*
 * Reads, creates, modifies and deletes profile-attribute instances of a CIM class through a
 * CIMClient, and joins them with exec attributes from an ExecAttrProxy to form RightObj values.
 * init must run first, because every other method uses the stored client, scope and exec proxy.
 * Each request builds a fresh object path from the class name, adds SystemCreationClassName and
 * SystemName keys taken from the scope when one is set, and maps CIM and security exceptions to
 * ClientProxyException codes. cimToProf and profToCim convert between CIM instances and
 * ProfAttrObj, and the class definition they need for writes is fetched once and cached. The
 * right-level methods run profile and exec-attribute calls in a fixed order, and nothing undoes
 * the earlier steps when a later one fails.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.WbemClientProxy;
import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.admin.usermgr.common.ProfAttrObj;
import com.sun.admin.usermgr.common.RightObj;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMSecurityException;

/**
 * This class is an WBEM proxy class used perform operations on
 * Solaris_ProfileAttribute objects through the WBEM client.
 */
public class ProfileAttrProxy  implements WbemClientProxy {
    ////////////////////////////////////////////////////////////////////////////
    // private constants

    private static final String PROF_MOF_CLASS = "Solaris_ProfileAttribute";
	/**
	 * Key property that names one profile; it is read from returned instances and added as a key
	 * to single-instance paths.
	 */
	private static final String PROF_NAME = "ProfileName";
	private static final String LONG_DESC = "LongDescription";
	private static final String HELP_FILE = "HelpFile";
	private static final String ALL_PROFS = "ProfNames";
	private static final String ALL_AUTHS = "AuthNames";
	/**
	 * Property holding the profile's attribute string, which cimToProf passes to
	 * putAttributeString and profToCim fills from getAttributeString.
	 */
	private static final String KEY_VALUE = "SolarisAttrKeyValue";


    ////////////////////////////////////////////////////////////////////////////
    // private members

    private CIMClient cc                = null;
    /**
     * Holds only the class name; every method builds a new CIMObjectPath from it, so no path state
     * is shared between calls.
     */
    private String    path              = null;
	/**
	 * When null, paths and new instances get no SystemCreationClassName or SystemName values.
	 */
	private WbemMgmtScope scope = null;
	/**
	 * Shares this proxy's client and scope; every exec-attribute read and write in this class goes
	 * through it.
	 */
	private ExecAttrProxy execProxy = null;
	/**
	 * Class definition cached by the first create or modify; it stays null until a getClass call
	 * succeeds, so a failed fetch is retried on the next write.
	 */
	private CIMClass profClass = null;

    ////////////////////////////////////////////////////////////////////////////
    // initialization

    public void init(CIMClient cc, WbemMgmtScope scope) throws AdminException {
        this.cc = cc;
		this.scope = scope;

        // Create the namespace path for the Solaris_ProfileAttribute class.
        path = PROF_MOF_CLASS;

		// An AdminException from the exec proxy's init propagates, leaving this proxy only partly
		// set up.
		execProxy = new ExecAttrProxy();
		execProxy.init(cc,scope);
    }

    ///////////////////////////////////////////////////////////////////////////
    // public methods

    public String[] getProfileNames()
	throws AdminException {

		// Collects the ProfileName key of every instance name in scope without fetching the
		// instances themselves.
		Enumeration e;
		Vector v = null;
		String[] profileNames = null;

		// No ProfileName key is added, so the enumeration covers every profile in the scope.
		CIMObjectPath cop = new CIMObjectPath(path);
		if (scope != null) {
			cop.addKey("SystemCreationClassName",
				new javax.wbem.cim.CIMValue(
					scope.getScopeClassType()));
			cop.addKey("SystemName",
				new javax.wbem.cim.CIMValue(
					scope.getDomainName()));
		}

		// Invoke the enumerateInstanceNames method to return the element
		// names of Solaris_ProfileAttribute instances.
		try {
			// enumerate
			for (e = cc.enumerateInstanceNames(cop);
					e != null && e.hasMoreElements(); ) {
				// The vector is created lazily, so when the server returns no names the method
				// returns null rather than an empty array.
				if (v == null) {
					v = new Vector();
				}

				// The cop variable is reused for each returned name; the request path is not
				// needed once the enumeration has started.
				cop = (CIMObjectPath)e.nextElement();

				Enumeration p = cop.getKeys().elements();

				while(p.hasMoreElements()) {
					CIMProperty property =
						(CIMProperty)p.nextElement();

                    // Only the ProfileName key is kept, matched without regard to case; scope keys
                    // on the same path are skipped.
                    if (property.getName().equalsIgnoreCase(
                        PROF_NAME)) {
						// get profile name
						String n = (String)property.getValue().getValue();
						v.addElement(n);
					}
				}
			}
		} catch (CIMSecurityException sx) {
			// Access-denied security errors get a read-specific code, and any other security error
			// gets the generic one.
			if(sx.getID().equals("CIM_ERR_ACCESS_DENIED")) {
				throw new ClientProxyException("EXM_GEN_SCTY_READ");
			} else {
				throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
			}
		} catch (CIMException x) {
			// For GENERAL_EXCEPTION the server's text is the first parameter and is passed on; any
			// other CIM error is reported by its ID.
			if (x.getID().equals("GENERAL_EXCEPTION")) {
				// Remote exception.
				String errText = (String)x.getParams()[0];
				throw new ClientProxyException("EXM_REMOTE",errText);
			} else {
			throw new ClientProxyException("EXM_GEN_CIM_READ",
				 null,x.getID());
			}
		} catch (Exception ce) {
			// Any other failure, such as a key value that is not a String, is wrapped with only
			// its message.
			throw new ClientProxyException("EXM_GPROXY_UNEX",
				ce.getMessage());
		}

		// Three returned names give an array of length three, in enumeration order.
		if (v != null) {
			// convert to array for return
			profileNames = new String[v.size()];
			for (int i=0; i < v.size(); i++) {
				profileNames[i] = (String)v.elementAt(i);
			}
		}

		return(profileNames);
    }

    ///////////////////////////////////////////////////////////////////////////
    // public methods

    public ProfAttrObj[] getProfileObjs()
	throws AdminException {

		// Because this vector is created up front, an empty enumeration yields an empty array
		// here, not null as in getProfileNames.
		Vector instanceVector = new Vector();
		Enumeration ec;
		ProfAttrObj[] ret;

		CIMObjectPath cop = new CIMObjectPath(path);
		if (scope != null) {
			cop.addKey("SystemCreationClassName",
				new javax.wbem.cim.CIMValue(
					scope.getScopeClassType()));
			cop.addKey("SystemName",
				new javax.wbem.cim.CIMValue(
					scope.getDomainName()));
		}

		// Invoke the enumerateInstances method to return the
		// ProfileAttribute instances.
		try {
			// enumerate
			for (ec = cc.enumerateInstances(cop, true, false, false, false,
				null); ec != null && ec.hasMoreElements(); ) {
				// Each instance is converted as it arrives; one instance without a readable
				// ProfileName makes cimToProf throw, and the final catch reports the whole call as
				// EXM_GPROXY_UNEX.
				instanceVector.
					addElement(cimToProf((CIMInstance)ec.nextElement()));
			}
		} catch (CIMSecurityException sx) {
			if(sx.getID().equals("CIM_ERR_ACCESS_DENIED")) {
				throw new ClientProxyException("EXM_GEN_SCTY_READ");
			} else {
				throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
			}
		} catch (CIMException x) {
			if (x.getID().equals("GENERAL_EXCEPTION")) {
				// Remote exception.
				String errText = (String)x.getParams()[0];
				throw new ClientProxyException("EXM_REMOTE",errText);
			} else {
			throw new ClientProxyException("EXM_GEN_CIM_READ",
				null,x.getID());
			}
		} catch (Exception ce) {
			throw new ClientProxyException("EXM_GPROXY_UNEX",
				ce.getMessage());
		}

		ret = null;
		if (instanceVector != null) {
			// convert to array for return
			ret = new ProfAttrObj[instanceVector.size()];
			for (int i=0; i < instanceVector.size(); i++) {
				ret[i] = (ProfAttrObj)instanceVector.elementAt(i);
			}
		}

		return(ret);
    }


    ///////////////////////////////////////////////////////////////////////////

    public String[] getProfileAuths(String profileName)
	throws AdminException {

		// The authorization names are whatever ProfAttrObj holds after cimToProf has parsed the
		// instance.
		String[] authNames = null;
		ProfAttrObj prof = null;

		prof = readProfAttr(profileName);
		if (prof == null) {
			throw new ClientProxyException("EXM_PROF_NOT_FOUND");
		} else {
			authNames = prof.getAuthNames();
		}

		return(authNames);
    }

    ///////////////////////////////////////////////////////////////////////////

    public String[] getSubProfiles(String profileName)
	throws AdminException {

		String[] profNames = null;
		ProfAttrObj prof = null;

		// The sub-profile names come from the ProfNames array property that cimToProf copies into
		// the object.
		prof = readProfAttr(profileName);
		if (prof == null) {
			throw new ClientProxyException("EXM_PROF_NOT_FOUND");
		} else {
			profNames = prof.getProfNames();
		}

		return(profNames);
    }

    ///////////////////////////////////////////////////////////////////////////

    public String[] getAssignedProfiles(String uname) throws AdminException {
		// invoke WBEM method to get this info

		if (uname == null || uname.trim().length() == 0) {
			// Null, empty and whitespace-only names are rejected before any server call.
			throw new AdminException("EXM_PROF_NO_USER");
		}

		// building path
		CIMObjectPath cop = new CIMObjectPath(path);
		// The path carries only scope keys plus a fixed ProfileName-like key; the user name
		// travels in the method parameters.
		if (scope != null) {
			cop.addKey("SystemCreationClassName",
				new javax.wbem.cim.CIMValue(
					scope.getScopeClassType()));
			cop.addKey("SystemName",
				new javax.wbem.cim.CIMValue(
					scope.getDomainName()));
		}
		cop.addKey("PROF_NAME", new CIMValue("invalid!"));

		// adding method parameters
		Vector params = new Vector();
		Vector out = new Vector();
		// The user name is the only input argument to the server-side getUserProfs method, and out
		// receives its results.
		params.addElement(new CIMValue(uname));

		try {
			cc.invokeMethod(cop, "getUserProfs", params, out);
		} catch (CIMSecurityException sx) {
			if(sx.getID().equals("CIM_ERR_ACCESS_DENIED")) {
				throw new ClientProxyException("EXM_GEN_SCTY_READ");
			} else {
				throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
			}
		} catch (CIMException x) {
			if (x.getID().equals("GENERAL_EXCEPTION")) {
				// Remote exception.
				String errText = (String)x.getParams()[0];
				throw new ClientProxyException("EXM_REMOTE",errText);
			} else {
			throw new ClientProxyException("EXM_GEN_CIM_READ",
				null,x.getID());
			}
		} catch (Exception ce) {
			throw new ClientProxyException("EXM_GPROXY_UNEX", ce.getMessage());
		}
		// The first output value is expected to wrap a Vector of profile names; for example, a
		// vector holding P1 and P2 gives a two-element array, and a null vector gives a null
		// return.
		Vector v = (Vector)(((CIMValue)out.elementAt(0)).getValue());

		// convert return from Vector to String[]
		String[] rets = null;
		if (v != null) {
			// convert to array for return
			rets = new String[v.size()];
			for (int i=0; i < v.size(); i++) {
				rets[i] = (String)v.elementAt(i);
			}
		}

		return rets;
    }

    ///////////////////////////////////////////////////////////////////////////

    public ProfAttrObj readProfAttr(String profileName)
	throws AdminException {

		// Fetches one profile by name and converts it; a missing profile becomes an exception,
		// never a null return.
		CIMObjectPath cop = null;
		CIMInstance inst = null;
		ProfAttrObj prof = null;
		Vector instanceVector = new Vector();

		cop = new CIMObjectPath(path);
		if (scope != null) {
			cop.addKey("SystemCreationClassName",
				new javax.wbem.cim.CIMValue(
					scope.getScopeClassType()));
			cop.addKey("SystemName",
				new javax.wbem.cim.CIMValue(
					scope.getDomainName()));
		}
		// The ProfileName key narrows the path to the single instance to fetch.
		cop.addKey(PROF_NAME, new CIMValue(profileName));

		// Invoke the getInstance method to return the
		// Solaris_ProfileAttribute instance.
		try {
			inst = cc.getInstance(cop, false);
		} catch (CIMSecurityException sx) {
			if(sx.getID().equals("CIM_ERR_ACCESS_DENIED")) {
				// Access denied here uses the READATTR code, which is separate from the code that
				// enumeration reads use.
				throw new ClientProxyException("EXM_GEN_SCTY_READATTR");
			} else {
				throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
			}
		} catch (CIMException x) {
			if (x.getID().equals("GENERAL_EXCEPTION")) {
				// Remote exception.
				String errText = (String)x.getParams()[0];
				throw new ClientProxyException("EXM_REMOTE",errText);
			} else {
			throw new ClientProxyException("EXM_GEN_CIM_READATTR",
				 null,x.getID());
			}
		} catch (Exception ce) {
			throw new ClientProxyException("EXM_GPROXY_UNEX",
				ce.getMessage());
		}

		// A null instance from the server is treated as not found.
		if (inst == null) {
			throw new AdminException("EXM_PROF_NOT_FOUND");
		} else {
			prof = cimToProf(inst);
		}

		return(prof);
    }

    ///////////////////////////////////////////////////////////////////////////

    public void createProfAttr(ProfAttrObj prof)
	throws AdminException {

		CIMInstance cim = null;
		CIMObjectPath cop = null;

		// Get the class from the wbem client if we haven't retreived 
		// it yet
		if (profClass == null) {
			// A CIMException here is reported only by its ID; other exceptions from getClass are
			// not caught in this method.
			try {
				profClass = cc.getClass(
					new CIMObjectPath(path), false);
			} catch (CIMException cx) {
				throw new ClientProxyException("EXM_GPROXY_UNEX",
					cx.getID());
			}
		}

		// Convert the ProfAttrObj into a CIMInstance.
		cim = profToCim(prof, profClass);

		// profToCim needs the cached class, so the class fetch above must come before this path is
		// built.
		cop = new CIMObjectPath(path);
		if (scope != null) {
			cop.addKey("SystemCreationClassName",
				new javax.wbem.cim.CIMValue(
					scope.getScopeClassType()));
			cop.addKey("SystemName",
				new javax.wbem.cim.CIMValue(
					scope.getDomainName()));
		}
		// The path key and the instance's ProfileName property both come from prof.getProfName(),
		// so they name the same profile.
		cop.addKey(PROF_NAME, new CIMValue(prof.getProfName()));

		try {
			// Access the cim object manager to create the instance
			cc.createInstance(cop, cim);
		} catch (CIMSecurityException sx) {
			if(sx.getID().equals("CIM_ERR_ACCESS_DENIED")) {
				throw new ClientProxyException("EXM_GEN_SCTY_ADD");
			} else {
				throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
			}
		} catch (CIMException x) {
			if(x.getID().equals("GENERAL_EXCEPTION")) {
				// Remote exception.
				String errText = (String)x.getParams()[0];
				throw new ClientProxyException("EXM_REMOTE",errText);
			} else if(x.getID().equals("CIM_ERR_ALREADY_EXISTS")) {
				// An existing profile with the same name is reported as EXM_PROF_DUP, carrying
				// both the profile name and the server's text.
				String errText = (String)x.getParams()[0];
				throw new ClientProxyException("EXM_PROF_DUP",
					prof.getProfName(), errText);
			} else {
			throw new ClientProxyException("EXM_GEN_CIM_ADD",
				null,x.getID());
			}
		} catch (Exception ce) {
			throw new ClientProxyException("EXM_GPROXY_UNEX",
				ce.getMessage());
		}
	}

    ///////////////////////////////////////////////////////////////////////////

    public void modifyProfAttr(ProfAttrObj prof)
	throws AdminException {

		// Sends only the properties profToCim sets: scope keys, ProfileName, LongDescription and
		// the attribute string; ProfNames is not among them.
		CIMInstance cim = null;
		CIMObjectPath cop = null;

		// Get the class from the wbem client if we haven't retreived 
		// it yet
		if (profClass == null) {
			try {
				profClass = cc.getClass(
					new CIMObjectPath(path), false);
			} catch (CIMException cx) {
				throw new ClientProxyException("EXM_GPROXY_UNEX",
					cx.getID());
			}
		}

		// Convert the ProfAttrObj into a CIMInstance.
		cim = profToCim(prof, profClass);

		cop = new CIMObjectPath(path);
		if (scope != null) {
			cop.addKey("SystemCreationClassName",
				new javax.wbem.cim.CIMValue(
					scope.getScopeClassType()));
			cop.addKey("SystemName",
				new javax.wbem.cim.CIMValue(
					scope.getDomainName()));
		}
		cop.addKey(PROF_NAME, new CIMValue(prof.getProfName()));
		// The profile name in the path selects which instance setInstance updates.
		try {
			// Access the cim object manager to update the instance
			cc.setInstance(cop, cim);
		} catch (CIMSecurityException sx) {
			if(sx.getID().equals("CIM_ERR_ACCESS_DENIED")) {
				throw new ClientProxyException("EXM_GEN_SCTY_MOD");
			} else {
				throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
			}
		} catch (CIMException x) {
			if(x.getID().equals("GENERAL_EXCEPTION")) {
				// Remote exception.
				String errText = (String)x.getParams()[0];
				throw new ClientProxyException("EXM_REMOTE",errText);
			} else {
			throw new ClientProxyException("EXM_GEN_CIM_MOD",
				null,x.getID());
			}
		} catch (Exception ce) {
			throw new ClientProxyException("EXM_GPROXY_UNEX",
				ce.getMessage());
		}
	}

    ///////////////////////////////////////////////////////////////////////////

    public void deleteProfAttr(String profileName)
	throws AdminException {

		// Removes only the profile instance; its exec attributes are deleted separately, for
		// example by deleteRight.
		CIMObjectPath cop = null;

		cop = new CIMObjectPath(path);
		if (scope != null) {
			cop.addKey("SystemCreationClassName",
				new javax.wbem.cim.CIMValue(
					scope.getScopeClassType()));
			cop.addKey("SystemName",
				new javax.wbem.cim.CIMValue(
					scope.getDomainName()));
		}
		cop.addKey(PROF_NAME, new CIMValue(profileName));

		try {
			// Access the cim object manager to delete the instance
			cc.deleteInstance(cop);
		} catch (CIMSecurityException sx) {
			if(sx.getID().equals("CIM_ERR_ACCESS_DENIED")) {
				throw new ClientProxyException("EXM_GEN_SCTY_DEL");
			} else {
				throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
			}
		} catch (CIMException x) {
			if(x.getID().equals("GENERAL_EXCEPTION")) {
				// Remote exception.
				String errText = (String)x.getParams()[0];
				throw new ClientProxyException("EXM_REMOTE",errText);
			} else {
			throw new ClientProxyException("EXM_GEN_CIM_DEL",
				null,x.getID());
			}
		} catch (Exception ce) {
			throw new ClientProxyException("EXM_GPROXY_UNEX",
				ce.getMessage());
		}
	}


    ///////////////////////////////////////////////////////////////////////////

    public Vector getAllRights() throws AdminException {
		// Builds one RightObj per profile and attaches the exec attributes whose profile name
		// matches without regard to case; for profiles A and B and exec entries for a, a and c, A
		// gets two entries, B gets none and c's entry is attached to no right.
		Vector v = new Vector();
		ProfAttrObj[] pros = null;
		ExecAttrObj[] exes = null;
		ArrayList al;

		pros = getProfileObjs();
		exes = execProxy.getExecAttrObjs();
		al = new ArrayList();
		// Copies the exec attributes into a list that the inner loop scans once per profile; a
		// null array gives an empty list.
		for (int i=0; exes != null && i < exes.length; i++) {
			al.add(exes[i]);
		}
		for (int i=0; pros != null && i < pros.length; i++) {
			String pp = pros[i].getProfName();
			RightObj ro = new RightObj(pp);
			ro.setRightDescription(pros[i].getLongDesc());
			ro.setProfAttr(pros[i]);

			ArrayList alp = new ArrayList();
			for (int j=0; j < al.size(); j++) {
				ExecAttrObj ex = (ExecAttrObj)al.get(j);
				String s = ex.getProfName();
				if (pp.equalsIgnoreCase(s)) {
					alp.add(ex);
				}
				ex = null;
			}
			// setExecAttrs is called only when something matched, so a profile with no commands
			// keeps RightObj's default exec list.
			if (alp.size() != 0) {
				ro.setExecAttrs(alp);
			}

			v.addElement(ro);

			pp = null;
			ro = null;
			alp = null;
		}

		pros = null;
		exes = null;
		al = null;

		return(v);
    }

    ///////////////////////////////////////////////////////////////////////////

    public Vector getRightProfs() throws AdminException {
		// A lighter form of getAllRights that skips the exec-attribute fetch and sets every
		// right's exec list to null.
		Vector v = new Vector();
		ProfAttrObj[] pros = null;

		pros = getProfileObjs();
		for (int i=0; pros != null && i < pros.length; i++) {
			String pp = pros[i].getProfName();
			RightObj ro = new RightObj(pp);
			ro.setRightDescription(pros[i].getLongDesc());
			ro.setProfAttr(pros[i]);
			ro.setExecAttrs(null);	// do not bother

			v.addElement(ro);
		}

		pros = null;

		return(v);
    }

    ///////////////////////////////////////////////////////////////////////////

    public RightObj readRight(String rightName) throws AdminException {
		RightObj ro = null;
		ProfAttrObj prop = null;
		ExecAttrObj[] exes = null;
		ArrayList al = null;

		// A null name is rejected; a name with no profile fails in readProfAttr before any exec
		// attributes are fetched.
		if (rightName == null) {
			throw new ClientProxyException("EXM_PROF_NOT_FOUND");
		}

		ro = new RightObj(rightName);
		prop = readProfAttr(rightName);
		exes = execProxy.getExecAttrObjs();

		al = new ArrayList();
		for (int i=0; exes != null && i < exes.length; i++) {
			al.add(exes[i]);
		}

			ro.setRightDescription(prop.getLongDesc());
			ro.setProfAttr(prop);

			// filter out exec attrs that match
			ArrayList alp = new ArrayList();
			for (int j=0; j < al.size(); j++) {
				ExecAttrObj ex = (ExecAttrObj)al.get(j);
				String s = ex.getProfName();
				// Uses the same case-insensitive match on profile name as getAllRights, but
				// against the requested right name.
				if (rightName.equalsIgnoreCase(s)) {
					alp.add(ex);
				}
				ex = null;
			}
			if (alp.size() != 0) {
				ro.setExecAttrs(alp);
			}

			alp = null;

		prop = null;
		exes = null;
		al = null;

		return(ro);
    }

    ///////////////////////////////////////////////////////////////////////////

    public void addRight(RightObj rightObj) 
		throws AdminException {

		// Creates the profile first and then each exec attribute in list order; if one create
		// fails, the items already created remain.
		ProfAttrObj pobj = null;
		ArrayList eobj = null;
		ExecAttrObj xobj = null;


		if (rightObj == null) {
			throw new ClientProxyException("EXM_PROF_NO_INFO");
		}

		pobj = rightObj.getProfAttr();
		eobj = rightObj.getExecAttrs();

		// Create user profile
		if (pobj != null) {
			// A right with no profile part is allowed and creates only its exec attributes, but a
			// profile part without a name is rejected.
			if (pobj.getProfName() == null) {
				throw new ClientProxyException("EXM_PROF_NO_INFO");
			} else {
				createProfAttr(pobj);
			}
		}
		
		// Create user exec attributes
		for (int i=0; eobj != null && i < eobj.size(); i++) {
			// Each element is cast to ExecAttrObj, so the list must hold only that type.
			xobj = (ExecAttrObj)eobj.get(i);
			execProxy.createExecAttr(xobj);
		}
    }

    ///////////////////////////////////////////////////////////////////////////

    public void deleteRight(RightObj rightObj) 
		throws AdminException {

		// Deletes the exec attributes first and the profile last; if deleteProfAttr then fails,
		// the exec attributes are already gone.
		ArrayList al = null;
		String name = null;
		String pname = null;
		String id = null;
		String type = null;
		String policy = null;

		if (rightObj == null) {
			throw new ClientProxyException("EXM_PROF_NO_INFO");
		}

		name = rightObj.getRightName();

		if (name == null) {
			throw new ClientProxyException("EXM_PROF_NOT_FOUND");
		}

		// Delete user exec attributes
		ExecAttrObj[] attr = execProxy.getExecAttrObjs();
		// The full exec-attribute list is fetched and filtered on the client side, because entries
		// are deleted by their full identity.
		al = new ArrayList();
		for (int i=0; attr != null && i < attr.length; i++) {
			al.add(attr[i]);
		}
		for (int i=0; i < al.size(); i++) {
			ExecAttrObj exobj = (ExecAttrObj)al.get(i);
			pname = exobj.getProfName();
			id = exobj.getId();
			type = exobj.getType();
			policy = exobj.getPolicy();
			// The match ignores case, and each delete uses the entry's own profile name, id, type
			// and policy.
			if (name.equalsIgnoreCase(pname)) {
				execProxy.deleteExecAttr(pname, id, type,
					policy);
			}
		}
		
		// Delete user profile
		deleteProfAttr(name);
    }

    ///////////////////////////////////////////////////////////////////////////

    public void modifyRight(RightObj rightObj) 
		throws AdminException {

		// Updates only the profile instance; exec attributes are changed through
		// modifyRightEntries.
		ProfAttrObj pp = null;

		if (rightObj == null) {
			throw new AdminException("EXM_PROF_NO_INFO");
		}

		pp = rightObj.getProfAttr();
		modifyProfAttr(pp);
    }

    ///////////////////////////////////////////////////////////////////////////

    public void deleteExecAttrEntry(String profName,
		String type, String id) throws AdminException {

		// This overload always passes the policy suser; note that ExecAttrProxy takes id before
		// type, the reverse of this method's parameters.
		if (profName == null || type == null || id == null) {
			throw new AdminException("EXM_PROF_NO_INFO");
		}

		execProxy.deleteExecAttr(profName,
			id, type, "suser");
    }

    public void deleteExecAttrEntry(String profName,
		String type, String id, String policy)
		throws AdminException {

		// Same checks as the three-argument form; policy is passed through unchecked and may be
		// null.
		if (profName == null || type == null || id == null) {
			throw new AdminException("EXM_PROF_NO_INFO");
		}

		execProxy.deleteExecAttr(profName,
			id, type, policy);
    }

    ///////////////////////////////////////////////////////////////////////////

    public void modifyRightEntries(RightObj rightObj) 
		throws AdminException {

		ArrayList newExec = null;
		ArrayList oldExec = null;

		// Worked case: if profile P has entries x and y and the new list is z for P, then x and y
		// are deleted and z is created; an empty list deletes every entry of the right's own name;
		// a null list changes nothing.
		if (rightObj == null) {
			throw new AdminException("EXM_PROF_NO_INFO");
		}

		//
		// This requires some explanation. 
		// If the list of new rights is null, don't do anything
		//
		// If the list of rights contains one or more entries, then
		// delete all entries with the profile name specified in the
		// first entry of the list. We use the profile name this way
		// to support the 'delete' functionality of the UI (there
		// is always one entry present to specify the profile to 
		// delete all exec attributes from).
		//

		// Get new exec entries
		newExec = rightObj.getExecAttrs();
		oldExec = new ArrayList();

		// If the array of new exec attrs is null, simply return
		if (newExec == null) {
			return;
		}

		// If the list of exec entries is size 0, remove all old
		// entries
		if (newExec.size() == 0) {
			// Delete all old exec attributes
			ExecAttrObj[] attr = execProxy.getExecAttrObjs();

			// In the empty-list case the matching entries are deleted right here, so oldExec stays
			// empty and both later loops do nothing.
			for (int i=0; attr != null && attr.length > 0 
				&& i < attr.length; i++) {

				// If the entry matched the profile name, 
				// remove it.
				String php = attr[i].getProfName();
				if (php.equalsIgnoreCase(rightObj.getRightName())) {
					String nhp = attr[i].getId();
					String thp = attr[i].getType();
					String phh = attr[i].getPolicy();
					execProxy.deleteExecAttr(php, nhp, thp,
						phh);
				}
			}
		} else {
			String php = null;
			// If we have one or more new entries, delete all 
			// entries from the specified profile.

			// Get profile name
			ExecAttrObj eho = (ExecAttrObj)newExec.get(0);
			// The profile is taken from the first new entry, not from rightObj's name; later
			// entries for other profiles are still created, but their profiles' old entries are
			// not removed.
			php = eho.getProfName();

			// get exec entries
			ExecAttrObj[] attr = execProxy.getExecAttrObjs();
			if (attr != null && attr.length != 0) {
				for (int i=0; i < attr.length; i++) {
					String profName = attr[i].getProfName();
					// add matching entries
					if (php.equalsIgnoreCase(profName)) {
						oldExec.add(attr[i]);
					}
				}
			}
		}

		// Delete old entries
		for (int i=0; i < oldExec.size(); i++) {
			// All old entries are deleted before any are created, so an entry in both the old and
			// new lists is removed before it is recreated.
			ExecAttrObj eo = (ExecAttrObj)oldExec.get(i);
			String pph = eo.getProfName();
			String nph = eo.getId();
			String thh = eo.getType();
			String phh = eo.getPolicy();
			execProxy.deleteExecAttr(pph, nph, thh, phh);
		}

		// Add new entries
		ExecAttrObj xobj = null;
		// New entries are created in list order; a failure stops the loop after the old entries
		// have already been deleted.
		for (int i=0; i < newExec.size(); i++) {
			xobj = (ExecAttrObj)newExec.get(i);
			execProxy.createExecAttr(xobj);
			xobj = null;
		}
    }

    /////////////////////////////////////////////////////////////////////
    // work method getExecutables

	public String[] getExecutables(String inDir) throws AdminException {

		String[] rets = null;
		Vector vin = null;
		Vector vout = null;

		// Only null is rejected; an empty directory string goes to the server as is.
		if (inDir == null) {
			throw new AdminException("EXM_PROF_NO_DIR");
		}

        // Build the object path.
		CIMObjectPath cop = new CIMObjectPath(path);
		// The path carries only scope keys and no ProfileName; the directory goes in as the only
		// input argument.
		if (scope != null) {
			cop.addKey("SystemCreationClassName",
				new javax.wbem.cim.CIMValue(
					scope.getScopeClassType()));
			cop.addKey("SystemName",
				new javax.wbem.cim.CIMValue(
					scope.getDomainName()));
		}

		vin = new Vector();			// in args
		vout = new Vector();		// out args

		vin.addElement(new CIMValue(inDir));

		try {
			// Every security error maps to one code, and CIM errors are reported by ID under the
			// unexpected-error code, with no special case for GENERAL_EXCEPTION.
			cc.invokeMethod(cop, "getExecutables", vin, vout);
		} catch (CIMSecurityException sx) {
			throw new ClientProxyException("EXM_PROF_NO_ACCESS");
		} catch (CIMException x) {
			throw new ClientProxyException("EXM_GPROXY_UNEX",
				x.getID());
		} catch (Exception ce) {
			throw new ClientProxyException("EXM_GPROXY_UNEX",
				ce.getMessage());
		}

		// convert to array
		Vector v = (Vector)(((CIMValue)vout.elementAt(0)).getValue());
		// The first output value is expected to wrap a Vector of names, which are copied in order;
		// a null vector gives a null return.
		if (v != null) {
			rets = new String[v.size()];
			// move the elements from the v Vector to the rets String array.
			Enumeration e = v.elements();
			int j = 0;
			while (e.hasMoreElements()) {
				rets[j] = (String)e.nextElement();
				j++;
			}
		}

		return rets;
	}

    ////////////////////////////////////////////////////////////////////////////
    // private methods

    private ProfAttrObj cimToProf(CIMInstance ci)
	throws AdminException {

        // Validate the values.
        if (ci == null) {
			// ProfileName is required, while LongDescription, the attribute string and ProfNames
			// are optional and left unset when they cannot be read.
			throw new ClientProxyException("EXM_PROF_NOT_FOUND");
		}

		ProfAttrObj prof = null;
		String profileName = null;
		String longDesc = null;
		String attrString = null;
		Vector pVector = null;
		String[] profsArry = null;
		int i = 0;

		try {
			// Retrieve the instance properties.
			try {
				// Any failure here, such as a missing property or a non-String value, is reported
				// as not found.
				profileName = (String)
					ci.getProperty(PROF_NAME).getValue().getValue();
			} catch (Exception ce2) {
				throw new ClientProxyException("EXM_PROF_NOT_FOUND");
			}

			if (profileName == null) {
				throw new ClientProxyException("EXM_PROF_NOT_FOUND");
			}

			prof = new ProfAttrObj(profileName);

			// A missing or unreadable description is ignored rather than failing the conversion.
			try {
				longDesc = (String)
					ci.getProperty(LONG_DESC).getValue().getValue();
			} catch (Exception ce2) {
				longDesc = null;
			}

			// Update the ProfAttrObj.
			if (longDesc != null) {
				prof.setLongDesc(longDesc);
			}

			try {
				attrString = (String)
					ci.getProperty(KEY_VALUE).getValue().getValue();
			} catch (Exception ce2) {
				attrString = null;
			}

			// Update the ProfAttrObj.
			if (attrString != null) {
				prof.putAttributeString(attrString);
			}

			try {
				pVector = (Vector)
					ci.getProperty(ALL_PROFS).getValue().getValue();
			} catch (Exception ce2) {
				pVector = null;
			}

			profsArry = null;
			if (pVector != null) {
				// A ProfNames vector holding P1 and P2 becomes a two-element array in the same
				// order; a missing vector leaves the sub-profiles unset.
				profsArry = new String[pVector.size()];
				for (i=0; i < pVector.size(); i++) {
					profsArry[i] = (String)pVector.elementAt(i);
				}
				// Update the ProfAttrObj.
				prof.setProfNames(profsArry);
			}

		} catch (Exception ce) {
			// This also catches the not-found exceptions thrown above and rethrows a new
			// ClientProxyException built from their message.
			throw new ClientProxyException(ce.getMessage());
		}
		return(prof);
    }

    /**
     * Builds a new instance from the cached class definition, so profClass must already be
     * fetched; ProfNames is not set on it.
     */
    private CIMInstance profToCim(ProfAttrObj prof, CIMClass profClass)
	throws AdminException {

		CIMInstance cim = null;

		// Create the CIMInstance.
		cim = profClass.newInstance();
		// The scope values are set as properties as well as path keys, so the instance and its
		// path agree.
		if (scope != null) {
			cim.setProperty("SystemCreationClassName",
				new javax.wbem.cim.CIMValue(
					scope.getScopeClassType()));
			cim.setProperty("SystemName",
				new javax.wbem.cim.CIMValue(
					scope.getDomainName()));
		}
		// These literal property names match the PROF_NAME, LONG_DESC and KEY_VALUE constants that
		// cimToProf reads.
		cim.setProperty("ProfileName", new CIMValue(prof.getProfName()));

		cim.setProperty("LongDescription",
			new CIMValue(prof.getLongDesc()));

		cim.setProperty("SolarisAttrKeyValue",
			new CIMValue(prof.getAttributeString()));

		return(cim);
    }
}
