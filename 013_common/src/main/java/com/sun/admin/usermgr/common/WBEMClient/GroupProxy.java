/*
 * Maps group administration requests onto the CIM class Solaris_UserGroup through the CIMClient
 * handed to init, converting each CIMInstance to and from a GroupObj. init must run first because
 * it sets the client, the scope and the object path that every later call builds on. When a scope
 * is present, most requests add SystemCreationClassName and SystemName keys so they target that
 * scope; getGroupNames, getGroupIDs and getGroupObjs never add them. Every failure is rethrown as
 * a ClientProxyException keyed by kind: access denied, other security error, GENERAL_EXCEPTION
 * with its first parameter, another CIM error ID, or any other exception's message. createGroup
 * and modifyGroup fetch the class definition on first use and cache it in groupClass.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.WbemClientProxy;
import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.usermgr.common.GroupObj;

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
 * One instance keeps the client, scope and cached class of a single init call, and every method
 * reads that shared state.
 */
public class GroupProxy implements WbemClientProxy {
    
    /**
     * Used as the object path of every request through the path field.
     */
    private static final String GROUP_MOF_CLASS = "Solaris_UserGroup";
    
    /**
     * GroupName, GroupID, Password, GroupMembers and OSType are the property names read in
     * cimToGroup and written in groupToCim, and GroupName and GroupID also serve as path keys.
     */
    private static String GROUP_NAME = "GroupName";
    
    private static String GROUP_ID = "GroupID";

    private static String PASSWD = "Password";    

    private static String MEMBER_NAMES = "GroupMembers";            

    private static String OS_TYPE = "OSType";

    /**
     * Stays null until init, and every request dereferences it, so calls made before init fail.
     */
    private CIMClient cc = null;
    
    private String path = null;

    /**
     * May be null, in which case no system keys are added to paths or instances.
     */
    private WbemMgmtScope scope = null;

    /**
     * Filled by the first createGroup or modifyGroup and reused afterwards, so the class is
     * fetched at most once per proxy unless that fetch fails.
     */
    private CIMClass groupClass = null;    
    
    public GroupProxy() {
    }
    
    /**
     * Only stores its arguments and fixes the path to the group class; nothing is contacted until
     * a request is made.
     */
    public void init(CIMClient c, WbemMgmtScope scope) throws ClientProxyException {
	this.cc = c;
	this.scope = scope;
	path = GROUP_MOF_CLASS;
    }
    
    /**
     * Lists group names by enumerating instance names only, not full instances, and collecting the
     * GroupName key of each returned path, in enumeration order.
     */
    public String[] getGroupNames() throws ClientProxyException {
	String[] names = null;
	CIMObjectPath o = new CIMObjectPath(path);
	Enumeration e = null;

	try {
	    // A null enumeration skips the loop and yields a zero-length array rather than null.
	    e = cc.enumerateInstanceNames(o);
	    
	    Vector v = new Vector();
	    
	    while (e != null && e.hasMoreElements()) {
	        CIMObjectPath objPath = (CIMObjectPath)e.nextElement();
		// A path can carry several keys, and only the one named GroupName (compared
		// case-insensitively) adds a value, so a path without it contributes nothing.
		Enumeration es = objPath.getKeys().elements();
		
		while (es.hasMoreElements()) {
		    CIMProperty p = (CIMProperty)es.nextElement();
                    if (p.getName().equalsIgnoreCase(GROUP_NAME)) {
                        // A key value that is not a String raises ClassCastException, which the
                        // general catch below turns into EXM_GPROXY_GEN_READNAMES.
                        v.addElement((String)p.getValue().getValue());
                    }
		}
	    }	  
	    
	    if (v != null) {	
	    	names = new String[v.size()];
                	for (int i = 0; i < v.size(); i++) {
            		names[i] = (String)v.elementAt(i);
		}
	    }
        }
        catch (CIMSecurityException ce) {
            // Security errors are handled first so that access denial gets its own message key,
            // while any other security ID falls back to the generic key.
            if (ce.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GPROXY_SCTY_GETNAMES");
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        }
	catch (CIMException ce) {
            // For GENERAL_EXCEPTION the first exception parameter is forwarded as the remote
            // message text.
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] params = ce.getParams();
                String param = (String)params[0];
                throw new ClientProxyException("EXM_REMOTE", param);
            } else {
                throw new ClientProxyException("EXM_GPROXY_CIM_READNAMES",
                                               ce.getID());
            }
	}
	catch (Exception e2) {
	    throw new ClientProxyException("EXM_GPROXY_GEN_READNAMES",
					   e2.getMessage());
        }

	return names;
    }

    public String [] getGroupMembers(String group) throws ClientProxyException {
	// Fetches the whole group through readGroup and returns its member array, so it fails with the
	// same exceptions as readGroup.
	return readGroup(group).getGroupUsers();
    }
    
    /**
     * Works like getGroupNames but collects the GroupID key of each instance path, and IDs come
     * back as strings; its security errors reuse the GETNAMES keys.
     */
    public String[] getGroupIDs() throws ClientProxyException {
	String[] names = null;
	CIMObjectPath o = new CIMObjectPath(path);
	Enumeration e = null;

	try {
	    e = cc.enumerateInstanceNames(o);

	    Vector v = new Vector();
	    while (e != null && e.hasMoreElements()) {
		CIMObjectPath objPath = (CIMObjectPath)e.nextElement();
		Enumeration es = objPath.getKeys().elements();
		while (es.hasMoreElements()) {
		    CIMProperty p = (CIMProperty)es.nextElement();
                    if (p.getName().equalsIgnoreCase(GROUP_ID))
                        v.addElement((String)p.getValue().getValue());
		}
	    }
	    
	    if (v != null) {
                	names = new String[v.size()];
                	for (int i = 0; i < v.size(); i++) {
            		names[i] = (String)v.elementAt(i);
		}
	    }
	} 
	catch (CIMSecurityException ce) {
            if (ce.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GPROXY_SCTY_GETNAMES");
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        }
	catch (CIMException ce) {
	    if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] params = ce.getParams();
                String param = (String)params[0];
                throw new ClientProxyException("EXM_REMOTE", param);
            } else {
                throw new ClientProxyException("EXM_GPROXY_CIM_READGIDS",
                                               ce.getID());
            }
	}
	catch (java.lang.Exception e2) {
	    throw new ClientProxyException("EXM_GPROXY_GEN_READGIDS",
					   e2.getMessage());
	}

	return names;
    }

    /**
     * Returns GroupObj entries for the scoped path, either from a WQL query or, when the query is
     * null or blank, from a full enumeration.
     */
    public Vector listGroups(String query) throws AdminException {
	Vector v = new Vector();
	
	CIMObjectPath o = new CIMObjectPath(path);

	if (scope != null) {
	    o.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
	    o.addKey("SystemName", new CIMValue(scope.getDomainName()));
	}

	Enumeration e = null;

	try {
	    // A query of only spaces trims to length zero and so takes the enumeration branch, the
	    // same as null.
	    if (query != null && query.trim().length() != 0) {

		e = cc.execQuery(o, query, "WQL");

	    } else {
		// The null property list asks the server for all properties, which cimToGroup needs
		// because it reads every group property.
		e = cc.enumerateInstances(o, true, false, false, 
					  false, null);
	    }
	}
	catch (CIMException ce) {
	    if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] params = ce.getParams();
                String param = (String)params[0];
                throw new ClientProxyException("EXM_REMOTE", param);
            } else {
                throw new ClientProxyException("EXM_GPROXY_CIM_READOBJS",
                                               ce.getID());
            }
	}
	catch (java.lang.Exception e2) {
	    throw new ClientProxyException("EXM_GPROXY_GEN_READOBJS",
					   e2.getMessage());
	}

	// Conversion runs outside the try, so a failure in cimToGroup surfaces with its own exception
	// rather than the READOBJS keys.
	while (e != null && e.hasMoreElements()) {
	    CIMInstance c = (CIMInstance)e.nextElement();
	    GroupObj u = cimToGroup(c);
	    v.addElement(u);
	}

	return v;
    }

    /**
     * Calls the provider method bulkData on the scoped path with the query as its only input, then
     * reads the first output parameter as a flat list of strings that alternate group name and
     * group ID.
     */
    public Vector getGroupList(String query) throws AdminException {
	Vector v = new Vector();
	
	CIMObjectPath o = new CIMObjectPath(path);
	if (scope != null) {
	    o.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
	    o.addKey("SystemName", new CIMValue(scope.getDomainName()));
	}
	
	Vector params = new Vector();
	Vector outs = new Vector();
	CIMValue val = null;
	CIMValue voutval = null;
	params.addElement(new CIMValue(query));
	// Check for those exceptions	
	try {

	    // The return value is not read; only the output parameters in outs matter.
	    val = cc.invokeMethod(o, "bulkData", params, outs); 
	    
	} catch (CIMSecurityException ce) {
            if (ce.getID().equals("CIM_ERR_ACCESS_DENIED")) {

                throw new ClientProxyException("EXM_GPROXY_SCTY_GETNAMES");

            } else {

                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");

            }

        }
	catch (CIMException ce) {

	    if (ce.getID().equals("GENERAL_EXCEPTION")) {

                Object[] ps = ce.getParams();
                String param = (String)ps[0];

                throw new ClientProxyException("EXM_REMOTE", param);

            } else {

                throw new ClientProxyException("EXM_GPROXY_CIM_READGIDS",
                                               ce.getID());

            }

	}
	catch (java.lang.Exception e2) {

	    throw new ClientProxyException("EXM_GPROXY_GEN_READGIDS",
					   e2.getMessage());

	}

	String [] outputs = null;
	Vector voutput = null;

	try {
	    // If the provider returned no output, elementAt(0) throws, and a value that is not a
	    // Vector fails the cast; both are swallowed so voutput stays null.
	    voutval = (CIMValue)outs.elementAt(0);
	    voutput = (Vector)voutval.getValue();
	}
	catch (java.lang.Exception e3) {

	    // no output: the result stays null

	}

	Vector newv = null;

	if (voutput != null && voutput.size() > 0) {
	    outputs = (String[])voutput.toArray(new String[voutput.size()]);
	    // i walks the flat array and advances by two for each group.
	    int i = 0;

	    // the output holds name/ID pairs
	    int counter = outputs.length / 2;
	    // Integer division drops an unpaired tail: five strings give two groups, and the fifth
	    // string is ignored.
	    newv = new Vector(counter);

	    GroupObj u = null;

	    int counter2 = 0;
	    while (counter2 < counter) {

		try {
		    u = new GroupObj();
		    // Group k takes outputs[2k] as its name and outputs[2k+1] as its ID; for
		    // {"staff","10","other","1"} this yields staff/10 and other/1.
		    u.setGroupName(outputs[i++]);
		    u.setGroupID(outputs[i++]);
		    newv.addElement(u);
		    u = null;
		} 
		catch (java.lang.Exception e4) {
		    throw new ClientProxyException("EXM_GPROXY_GEN_QUERY");
		}

		counter2++;
	    }
	}

	// Returns null rather than an empty Vector when there was no output or the output list was
	// empty.
	return newv;
    }

    /**
     * Asks the provider method getNextAvailableGID on the scoped path, with no inputs, for the
     * next free group ID, which it reads as a string from the first output parameter.
     */
    public String getNextAvailableGID() throws AdminException {
        
	CIMObjectPath o = new CIMObjectPath(path);
	if (scope != null) {
	    o.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
	    o.addKey("SystemName", new CIMValue(scope.getDomainName()));
	}
	
	Vector params = new Vector();
	Vector outs = new Vector();
	CIMValue val = null;
	CIMValue voutval = null;
	// Check for those exceptions	
	try {
	    // The method's direct return value is not used; the ID arrives in outs.
	    val = cc.invokeMethod(o, "getNextAvailableGID", params, outs);
	} 
	catch (CIMSecurityException ce) {
            if (ce.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GPROXY_SCTY_GETNAMES");
            } 
	    else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        }
	catch (CIMException ce) {
	    if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] ps = ce.getParams();
                String param = (String)ps[0];
                throw new ClientProxyException("EXM_REMOTE", param);
            } else {
                throw new ClientProxyException("EXM_GPROXY_CIM_READGIDS",
                                               ce.getID());
            }
	}
	catch (java.lang.Exception e2) {
	    throw new ClientProxyException("EXM_GPROXY_GEN_READGIDS",
					   e2.getMessage());
	}

	String output = null;

	try {
	    voutval = (CIMValue)outs.elementAt(0);
	    // A missing output parameter or a value that is not a String leaves output null, so
	    // callers must handle a null result.
	    output = (String)voutval.getValue();
	}
	catch (java.lang.Exception e3) {
	    // no output: the result stays null
	}

	return output;
    }

    /**
     * Enumerates every group instance without scope keys and converts each one, so all of them are
     * fully loaded before the Vector is returned.
     */
    public Vector getGroupObjs() throws ClientProxyException {
	Vector v = new Vector();
	CIMObjectPath o = new CIMObjectPath(path);
	Enumeration e = null;
	
	try {
	    e = cc.enumerateInstances(o, true, false, false, 
				      false, null);
	
	    while (e != null && e.hasMoreElements()) {
		CIMInstance c = (CIMInstance)e.nextElement();
		GroupObj u = cimToGroup(c);
		v.addElement(u);
	    }
	}
	catch (CIMSecurityException ce) {
            if (ce.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GPROXY_SCTY_GETOBJS");
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        }
	catch (CIMException ce) {
	    if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] params = ce.getParams();
                String param = (String)params[0];
                throw new ClientProxyException("EXM_REMOTE", param);
            } else {
                throw new ClientProxyException("EXM_GPROXY_CIM_READOBJS",
                                               ce.getID());
            }
	}
	catch (java.lang.Exception e2) {
	    throw new ClientProxyException("EXM_GPROXY_GEN_READOBJS",
					   e2.getMessage());
	}

	return v;
    }

    /**
     * Builds a path with the scope keys plus the GroupName key, fetches that single instance and
     * converts it.
     */
    public GroupObj readGroup(String name) throws ClientProxyException {
	Vector v = new Vector();
	CIMObjectPath o = new CIMObjectPath(path);

	if (scope != null) {
	    o.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
	    o.addKey("SystemName", new CIMValue(scope.getDomainName()));
	}

	// The group ID is not part of this key, so lookup is by name alone, unlike delete and modify.
	o.addKey(GROUP_NAME, new CIMValue(name));
	
	CIMInstance c = null;
	
	try {
	    c = cc.getInstance(o, false);
	 
	} 
	catch (CIMSecurityException ce) {
            if (ce.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GPROXY_SCTY_GETATTR", name);
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        }
	catch(CIMException ce) {
	    if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] params = ce.getParams();
                String param = (String)params[0];
                throw new ClientProxyException("EXM_REMOTE", param);
            } else {
                throw new ClientProxyException("EXM_GPROXY_CIM_READATTR",
                                               name, ce.getID());
            }
	}
	catch (java.lang.Exception e) {
	    throw new ClientProxyException("EXM_GPROXY_GEN_READATTR",
					   name, e.getMessage());
	}
	
	// A null instance becomes a not-found error rather than reaching cimToGroup.
	if (c == null)
	    throw new ClientProxyException("EXM_GPROXY_NOT_FOUND");

	GroupObj u = cimToGroup(c);

	return u;
    }

    /**
     * Creates a group instance from the class template, keyed by scope, name and ID; groupToCim
     * first fills default values into the caller's GroupObj.
     */
    public void createGroup(GroupObj group) throws ClientProxyException {
	CIMObjectPath o = new CIMObjectPath(path);
	CIMInstance c = null;
	
	// Only CIMException is caught while fetching the class, and groupClass stays null on failure,
	// so the next call tries again.
	if (groupClass == null) {
	    try {
		groupClass = cc.getClass(o, false);
	    }
	    catch (CIMException ce) {
		throw new ClientProxyException("EXM_GPROXY_UNEX", ce.getID());
	    }
	}

	// The instance is built before the keys are added; the path keys and the instance properties
	// both come from the same group name and ID.
	c = groupToCim(group, groupClass);

	if (scope != null) {
	    o.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
	    o.addKey("SystemName", new CIMValue(scope.getDomainName()));
	}

	o.addKey(GROUP_NAME, new CIMValue(group.getGroupName()));
	o.addKey(GROUP_ID, new CIMValue(group.getGroupID()));

	try {
	    cc.createInstance(o, c);
	}
	catch (CIMSecurityException ce) {
            if (ce.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GPROXY_SCTY_ADD",
					       group.getGroupName()); 
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        }
	catch(CIMException ce) {
	    // Unlike the other methods, GENERAL_EXCEPTION here is reported as an add failure naming
	    // the group, with the remote parameter attached.
	    if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] params = ce.getParams();
                String param = (String)params[0];
                throw new ClientProxyException("EXM_GPROXY_GEN_ADD", 
					       group.getGroupName(), param);
            } else {
                throw new ClientProxyException("EXM_GPROXY_CIM_ADD",
                                               group.getGroupName(), ce.getID());
            }
	}
	catch (java.lang.Exception e) {
	    throw new ClientProxyException("EXM_GPROXY_GEN_ADD",
					   group.getGroupName(), e.getMessage());
	}
    }

    /**
     * Follows the same steps as createGroup but calls setInstance, so the target path is keyed by
     * the name and ID currently held in the GroupObj.
     */
    public void modifyGroup(GroupObj group) throws ClientProxyException {
	CIMObjectPath o = new CIMObjectPath(path);
	CIMInstance c = null;
	
	if (groupClass == null) {
	    try {
		groupClass = cc.getClass(o, false);
	    }
	    catch (CIMException ce) {
		throw new ClientProxyException("EXM_GPROXY_UNEX", ce.getID());
	    }
	}

	c = groupToCim(group, groupClass);

	if (scope != null) {
	    o.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
	    o.addKey("SystemName", new CIMValue(scope.getDomainName()));
	}

	o.addKey(GROUP_NAME, new CIMValue(group.getGroupName()));
	o.addKey(GROUP_ID, new CIMValue(group.getGroupID()));

	try {
	    cc.setInstance(o, c);
	}
	catch (CIMSecurityException ce) {
            if (ce.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GPROXY_SCTY_MOD",
					       group.getGroupName());
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        }
	catch(CIMException ce) {
	    if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] params = ce.getParams();
                String param = (String)params[0];
                throw new ClientProxyException("EXM_REMOTE", param);
            } else {
                throw new ClientProxyException("EXM_GPROXY_CIM_MOD",
                                               group.getGroupName(), ce.getID());
            }
	}
	catch (java.lang.Exception e) {
	    throw new ClientProxyException("EXM_GPROXY_GEN_MOD",
					   group.getGroupName(), e.getMessage());
	}
    }

    /**
     * Deletion needs both the name and the ID, because both form the key along with the optional
     * scope keys.
     */
    public void deleteGroup(String name, String id) throws ClientProxyException{
	CIMObjectPath o = new CIMObjectPath(path);

	if (scope != null) {
	    o.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
	    o.addKey("SystemName", new CIMValue(scope.getDomainName()));
	}

	o.addKey(GROUP_NAME, new CIMValue(name));
	o.addKey(GROUP_ID, new CIMValue(id));
	
	try {
	    cc.deleteInstance(o);
	}
	catch (CIMSecurityException ce) {
            if (ce.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GPROXY_SCTY_DEL", name);
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }

        }
	catch(CIMException ce) {
	    if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] params = ce.getParams();
                String param = (String)params[0];
                throw new ClientProxyException("EXM_REMOTE", param);
            } else {
                throw new ClientProxyException("EXM_GPROXY_CIM_DEL",
                                               name, ce.getID());
            }
	}
	catch (java.lang.Exception e) {
	    throw new ClientProxyException("EXM_GPROXY_GEN_DEL",
					   name, e.getMessage());
	}
    }

    /**
     * Copies GroupName, OSType, GroupID, Password and GroupMembers into a new GroupObj; any
     * missing property or non-string value throws and is rethrown carrying only the original
     * message.
     */
    private GroupObj cimToGroup(CIMInstance c) throws ClientProxyException {

	CIMValue val = null;
	String name = null;

	try {
	    name = (String)c.getProperty(GROUP_NAME).getValue().getValue();
	    
	    GroupObj u = new GroupObj(name);

	    val = c.getProperty(OS_TYPE).getValue();
	    u.setGroupType((String)val.getValue());
	    
	    val = c.getProperty(GROUP_ID).getValue();
	    u.setGroupID((String)val.getValue());
	    
	    val = c.getProperty(PASSWD).getValue();
	    u.setGroupPassword((String)val.getValue());
	    
	    // GroupMembers is read as a Vector of strings; a null vector leaves the group's users null
	    // instead of an empty array.
	    val = c.getProperty(MEMBER_NAMES).getValue();
	    Vector v = (Vector)val.getValue();
	    String[] members = null;
	    if (v != null) {
		members = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
		    members[i] = (String)v.elementAt(i);
		}
	    }
	    
	    u.setGroupUsers(members);

	    return u;
	}
	catch (java.lang.Exception e) {
	    throw new ClientProxyException(e.getMessage());
	}
    }
    
    /**
     * Fills defaults into the GroupObj, which changes the caller's object, and then builds a new
     * instance from the class template with scope, name, type, password, ID and member properties.
     */
    private CIMInstance groupToCim(GroupObj group, CIMClass cc) throws ClientProxyException {

	if (group.getGroupName() != null) {
	    if (group.getGroupID() == null) {
	    }
	}

	// A null password or type becomes the empty string, and null users become a one-element array
	// holding the empty string.
	if (group.getGroupPassword() == null) {
	    group.setGroupPassword("");
	}
	    
	if (group.getGroupType() == null) {
	    group.setGroupType("");
	}
	
	if (group.getGroupUsers() == null) {
	    group.setGroupUsers(new String[] {""});
	}

	CIMInstance c = null;

	// Here cc is the CIMClass parameter, which hides the CIMClient field of the same name.
	c = cc.newInstance();
   
	// Scope values are written as instance properties in addition to the path keys that the
	// callers add.
	if (scope != null) {
	    c.setProperty("SystemCreationClassName", 
			  new CIMValue(scope.getScopeClassType()));
	    c.setProperty("SystemName", new CIMValue(scope.getDomainName()));
	}

	c.setProperty(GROUP_NAME, new CIMValue(group.getGroupName()));

	c.setProperty(OS_TYPE, new CIMValue(group.getGroupType()));

	c.setProperty(PASSWD, new CIMValue(group.getGroupPassword()));

	c.setProperty(GROUP_ID, new CIMValue(group.getGroupID()));

	Vector v = new Vector();
	String [] mems = group.getGroupUsers();
	
	for (int i = 0; i < mems.length; i++) {
	    v.addElement(mems[i]);
	}

	// The member list is never sent empty: an empty array adds a single empty string, and null
	// users have already become {""}, so both cases send [""].
	if (v.size() == 0)
	    v.addElement("");
	
	c.setProperty(MEMBER_NAMES, new CIMValue(v));

	return c;
    }
}
