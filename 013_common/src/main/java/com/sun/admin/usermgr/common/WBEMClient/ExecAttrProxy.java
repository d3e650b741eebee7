/*
 * Maps execution profile entries between ExecAttrObj and instances of the Solaris_ExecutionProfile
 * CIM class, reading and writing them through the CIMClient passed to init. init must run first,
 * because every other method uses the stored client and builds its object paths from the stored
 * class name. When a scope is set, each path and each new instance also carries
 * SystemCreationClassName and SystemName from it. A single entry is addressed by four keys:
 * profile name, type, id and policy. Each CIM call turns security and CIM errors into
 * message-keyed exceptions, and the class definition is fetched once and cached for create and
 * modify.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.WbemClientProxy;
import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.admin.usermgr.common.UserException;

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
 *
 *        Implementation of ExecAttrProxy for WBEM
 *
 *        Reads and writes execution profile entries through a CIM client
 */
public class ExecAttrProxy implements WbemClientProxy {

    // Variables
    private CIMClient cc = null;
    /**
     * Class name set by init; each method builds a fresh CIMObjectPath from it, so keys added in
     * one call never carry over to the next.
     */
    private String path = null;
    private WbemMgmtScope scope = null;
    /**
     * Class definition fetched by the first create or modify call and reused afterwards as the
     * template for new instances; it stays null until such a fetch succeeds.
     */
    private CIMClass execClass = null;

    // MOF class for profile.
    private static final String EXEC_MOF_CLASS =
            "Solaris_ExecutionProfile";

    // exec_attr attribute names.
    private static final String PROF_NAME = "ProfileName";
    private static final String POLICY_NAME = "PolicyName";
    private static final String EXEC_TYPE = "Type";
    private static final String EXEC_ID = "ExecID";
    private static final String E_UID = "Euid";
    private static final String UID = "Uid";
    private static final String E_GID = "Egid";
    private static final String GID = "Gid";

    // Property holding the attribute "key/value" string.
    private static final String KEY_VALUE = "SolarisAttrKeyValue";

    /**
     * Only stores its arguments and never contacts the server; path is always set to the profile
     * class name here.
     */
    public void init(CIMClient cc, WbemMgmtScope scope)
                    throws AdminException {
        this.cc = cc;
        this.scope = scope;
        this.path = EXEC_MOF_CLASS;
        return;
    }

    /**
     * Returns a list of all the profile names in the name service
     *
     * @param	none
     * @return		String[]	Any array of all the profile names
     * @exception AdminException  Generic admin exception
     *
     */
    public String[] getProfileNames()
            throws AdminException {
        Vector pNames = null;
        String[] propArray = null;
        // A class-level path, narrowed to the scope's domain when a scope exists, so the
        // enumeration covers every entry there.
        CIMObjectPath op = new CIMObjectPath(path);
        if (scope != null) {
            op.addKey("SystemCreationClassName",
                    new CIMValue(scope.getScopeClassType()));
            op.addKey("SystemName", new CIMValue(scope.getDomainName()));
        }

        try {
            // Only instance names are fetched; the profile name is read from the keys of each
            // returned path rather than from full instances.
            Enumeration e = cc.enumerateInstanceNames(op);

            while ((e != null) && e.hasMoreElements()) {
                // The vector is created on the first element, so an empty enumeration leaves it
                // null and the method returns null rather than an empty array.
                if (pNames == null) {
                    pNames = new Vector();
                }
                CIMObjectPath namesHash = (CIMObjectPath) e.nextElement();
                Enumeration keysEnum = namesHash.getKeys().elements();
                while (keysEnum.hasMoreElements()) {
                    CIMProperty prop = (CIMProperty) keysEnum.nextElement();
                    // The key name is matched case-insensitively, and names are not de-duplicated.
                    // A profile with three entries (different type, id or policy) therefore
                    // appears three times in the result.
                    if (prop.getName().equalsIgnoreCase(PROF_NAME)) {
                        pNames.addElement(
                                (String) prop.getValue().getValue());
                    }
                }
            }
        } catch (CIMSecurityException se) {
            // An access-denied security error gets its own message key; every other security error
            // gets a generic one.
            if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GEN_SCTY_READ");
            } else {
                throw new ClientProxyException(
                        "EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException ce) {
            // maybe extract local invocation exception
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                // For GENERAL_EXCEPTION the first parameter is taken as a trace string and passed
                // on with EXM_REMOTE; other CIM errors pass their ID as the third argument.
                Object[] parms = ce.getParams();
                String trace = (String) parms[0];
                throw new ClientProxyException(
                        "EXM_REMOTE", trace);
            } else {
                throw new ClientProxyException("EXM_GEN_CIM_READ", null,
                        ce.getID());
            }
        } catch (Exception e) {
            // Any other failure, such as a key value that is not a String, is rethrown with its
            // message.
            throw new ClientProxyException("EXM_GPROXY_UNEX", e.getMessage());
        }

        if (pNames != null) {
            // Copies the vector into a String array of the same size; for example, three matching
            // keys give an array of length 3.
            propArray = new String[pNames.size()];
            for (int i = 0; i < pNames.size(); i++) {
                propArray[i] = (String) pNames.elementAt(i);
            }
        }
        return (propArray);
    }

    /**
     * Method to return an array of all the Execution Attribute objects
     *
     * @param	none
     * @return		ExecAttrObj[]
     * @exception AdminException  Thrown for all errors
     *
     */
    public ExecAttrObj[] getExecAttrObjs()
            throws AdminException {

        // Created up front, unlike in getProfileNames, so an enumeration with no instances yields
        // an empty array.
        Vector pNames = new Vector();

        CIMObjectPath op = new CIMObjectPath(path);
        if (scope != null) {
            op.addKey("SystemCreationClassName",
                    new CIMValue(scope.getScopeClassType()));
            op.addKey("SystemName", new CIMValue(scope.getDomainName()));
        }

        try {
            // Full instances are needed because cimToExec also reads the attribute key/value
            // property. The first flag is true, the rest are false, and the property list is null.
            Enumeration e = cc.enumerateInstances(op, true, false, false, false, null);

            while ((e != null) && e.hasMoreElements()) {
                CIMInstance inst = (CIMInstance) e.nextElement();
                // Each instance is converted immediately, so one instance that cimToExec cannot
                // convert aborts the whole listing.
                pNames.addElement(cimToExec(inst));
            }
        } catch (CIMSecurityException se) {
            if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GEN_SCTY_READ");
            } else {
                throw new ClientProxyException(
                        "EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException ce) {
            // maybe extract local invocation exception
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] parms = ce.getParams();
                String trace = (String) parms[0];
                throw new ClientProxyException(
                        "EXM_REMOTE", trace);
            } else {
                throw new ClientProxyException("EXM_GEN_CIM_READ", null,
                        ce.getID());
            }
        } catch (Exception e) {
            throw new UserException("EXM_GPROXY_UNEX", e.getMessage());
        }

        ExecAttrObj[] propArray = null;
        if (pNames != null) {
            // The result length equals the number of enumerated instances, and elements keep the
            // enumeration order.
            propArray = new ExecAttrObj[pNames.size()];
            for (int i = 0; i < pNames.size(); i++) {
                propArray[i] = (ExecAttrObj) pNames.elementAt(i);
            }
        }
        return (propArray);
    }

    /**
     * Method to return a exec attr object given its keys
     *
     * @param	String	profileName
     * @param   String  type
     * @param   String  id
     * @param   String  policy
     * @return		ExecAttrObj
     * @exception AdminException  Thrown for all errors
     *
     */
    public ExecAttrObj readExecAttr(String profName, String type,
            String id, String policy)
            throws AdminException {
        Vector pNames = new Vector();

        CIMObjectPath op = new CIMObjectPath(path);
        if (scope != null) {
            op.addKey("SystemCreationClassName",
                    new CIMValue(scope.getScopeClassType()));
            op.addKey("SystemName", new CIMValue(scope.getDomainName()));
        }

        // All four keys are needed to address one entry. This method takes type before id, while
        // deleteExecAttr takes id before type.
        op.addKey(PROF_NAME, new CIMValue(profName));
        op.addKey(EXEC_TYPE, new CIMValue(type));
        op.addKey(EXEC_ID, new CIMValue(id));
        op.addKey(POLICY_NAME, new CIMValue(policy));

        CIMInstance inst = null;
        try {
            inst = cc.getInstance(op, false);
        } catch (CIMSecurityException se) {
            if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GEN_SCTY_READ");
            } else {
                throw new ClientProxyException(
                        "EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException ce) {
            // maybe extract local invocation exception
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] parms = ce.getParams();
                String trace = (String) parms[0];
                throw new ClientProxyException(
                        "EXM_REMOTE", trace);
            } else {
                throw new ClientProxyException("EXM_GEN_CIM_READ", null,
                        ce.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_GPROXY_UNEX", e.getMessage());
        }
        // A null reply is reported as not found, so callers get either a populated object or an
        // exception.
        if (inst == null) {
            throw new ClientProxyException("EXM_PROF_NOT_FOUND");
        }
        return (cimToExec(inst));
    }

    public void createExecAttr(ExecAttrObj newExecAttrObj)
            throws AdminException {

        // The first create or modify call fetches and caches the class definition. If that fetch
        // fails, the CIM error ID goes out as UserException and execClass stays null, so the next
        // call tries again.
        if (execClass == null) {
            /* get the class */
            try {
                CIMObjectPath op = new CIMObjectPath(path);
                execClass = cc.getClass(op, false);
            } catch (CIMException ce) {
                throw new UserException("EXM_GPROXY_UNEX", ce.getID());
            }
        }

        // The instance must be built from the cached class template, so this step depends on the
        // fetch above having succeeded.
        CIMInstance inst = execToCim(newExecAttrObj, execClass);

        CIMObjectPath op = new CIMObjectPath(path);
        if (scope != null) {
            op.addKey("SystemCreationClassName",
                    new CIMValue(scope.getScopeClassType()));
            op.addKey("SystemName", new CIMValue(scope.getDomainName()));
        }

        // The path keys repeat the four key properties that execToCim sets on the instance.
        op.addKey(PROF_NAME, new CIMValue(newExecAttrObj.getProfName()));
        op.addKey(EXEC_TYPE, new CIMValue(newExecAttrObj.getType()));
        op.addKey(EXEC_ID, new CIMValue(newExecAttrObj.getId()));
        op.addKey(POLICY_NAME, new CIMValue(newExecAttrObj.getPolicy()));


        try {
            cc.createInstance(op, inst);
        } catch (CIMSecurityException se) {
            if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GEN_SCTY_READ");
            } else {
                throw new ClientProxyException(
                        "EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException ce) {
            // maybe extract local invocation exception
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] parms = ce.getParams();
                String trace = (String) parms[0];
                throw new ClientProxyException(
                        "EXM_REMOTE", trace);
            } else if (ce.getID().equals("CIM_ERR_ALREADY_EXISTS")) {
                throw new ClientProxyException(
                        "EXM_PROF_DUP_NAME",
                        newExecAttrObj.getProfName());
            } else {
                throw new ClientProxyException("EXM_GEN_CIM_ADD", null,
                        ce.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_GPROXY_UNEX", e.getMessage());
        }
        return;
    }

    public void modifyExecAttr(ExecAttrObj changedExecAttrObj)
            throws AdminException {

        if (execClass == null) {
            /* get the class */
            try {
                CIMObjectPath op = new CIMObjectPath(path);
                execClass = cc.getClass(op, false);
            } catch (CIMException ce) {
                throw new UserException("EXM_GPROXY_UNEX", ce.getID());
            }
        }

        // Every property is taken from the passed object, including the attribute string; nothing
        // is read back from the stored entry before setInstance.
        CIMInstance inst = execToCim(changedExecAttrObj, execClass);

        CIMObjectPath op = new CIMObjectPath(path);
        if (scope != null) {
            op.addKey("SystemCreationClassName",
                    new CIMValue(scope.getScopeClassType()));
            op.addKey("SystemName", new CIMValue(scope.getDomainName()));
        }

        op.addKey(PROF_NAME, new CIMValue(changedExecAttrObj.getProfName()));
        op.addKey(EXEC_TYPE, new CIMValue(changedExecAttrObj.getType()));
        op.addKey(EXEC_ID, new CIMValue(changedExecAttrObj.getId()));
        op.addKey(POLICY_NAME, new CIMValue(changedExecAttrObj.getPolicy()));

        try {
            cc.setInstance(op, inst);
        } catch (CIMSecurityException se) {
            if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GEN_SCTY_READ");
            } else {
                throw new ClientProxyException(
                        "EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException ce) {
            // maybe extract local invocation exception
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] parms = ce.getParams();
                String trace = (String) parms[0];
                throw new ClientProxyException(
                        "EXM_REMOTE", trace);
            } else {
                throw new ClientProxyException("EXM_GEN_CIM_MOD",
                        ce.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_GPROXY_UNEX", e.getMessage());
        }

        return;
    }

    /**
     * id comes before type here. The key path is built the same way as in readExecAttr, and no
     * read is done first, so a missing entry shows up only as whatever CIM error the delete
     * raises.
     */
    public void deleteExecAttr(String profileName, String id,
            String type, String policy)
            throws AdminException {

        CIMObjectPath op = new CIMObjectPath(path);
        if (scope != null) {
            op.addKey("SystemCreationClassName",
                    new CIMValue(scope.getScopeClassType()));
            op.addKey("SystemName", new CIMValue(scope.getDomainName()));
        }

        op.addKey(PROF_NAME, new CIMValue(profileName));
        op.addKey(EXEC_TYPE, new CIMValue(type));
        op.addKey(EXEC_ID, new CIMValue(id));
        op.addKey(POLICY_NAME, new CIMValue(policy));
        try {
            cc.deleteInstance(op);
        } catch (CIMSecurityException se) {
            if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GEN_SCTY_READ");
            } else {
                throw new ClientProxyException(
                        "EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException ce) {
            // maybe extract local invocation exception
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] parms = ce.getParams();
                String trace = (String) parms[0];
                throw new ClientProxyException(
                        "EXM_REMOTE", trace);
            } else {
                throw new ClientProxyException("EXM_GEN_CIM_DEL", null,
                        ce.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_GPROXY_UNEX", e.getMessage());
        }

        return;
    }

    public ExecAttrObj[] readExecAttrs(String profName, String type,
            String policy)
            throws AdminException {

        // A null profile name returns null without contacting the server.
        if (profName == null) {
            return null;
        }

        CIMObjectPath op = new CIMObjectPath(path);
        if (scope != null) {
            op.addKey("SystemCreationClassName",
                    new CIMValue(scope.getScopeClassType()));
            op.addKey("SystemName", new CIMValue(scope.getDomainName()));
        }

        // args holds three positional values for bulkData (profile name, type, policy); results
        // receives the method's output values.
        Vector args = new Vector();
        Vector results = new Vector();

        // missing type or policy is passed as a single blank
        args.addElement(new CIMValue(profName));
        // The blank keeps the argument list at exactly three entries; for example, a call with
        // only a profile sends the name followed by two single blanks.
        if (type == null) {
            args.addElement(new CIMValue(" "));
        } else {
            args.addElement(new CIMValue(type));
        }
        if (policy == null) {
            args.addElement(new CIMValue(" "));
        } else {
            args.addElement(new CIMValue(policy));
        }

        try {
            // bulkData is invoked on the class path, not on one instance, and its output arrives
            // in results rather than as the return value.
            cc.invokeMethod(op, "bulkData", args, results);
        } catch (CIMSecurityException se) {
            if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_GEN_SCTY_READ");
            } else {
                throw new ClientProxyException(
                        "EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException ce) {
            // maybe extract local invocation exception
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                Object[] parms = ce.getParams();
                String trace = (String) parms[0];
                throw new ClientProxyException(
                        "EXM_REMOTE", trace);
            } else {
                throw new ClientProxyException("EXM_GEN_CIM_READ", null,
                        ce.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_GPROXY_UNEX", e.getMessage());
        }

        ExecAttrObj[] execObjs = null;
        Vector locVec = null;
        CIMValue stringResult = null;

        try {
            // The first output value is expected to wrap a Vector of strings. If results is empty
            // or holds another type, the exception is dropped and locVec stays null.
            locVec = (Vector)((CIMValue)results.elementAt(0)).getValue();
        } catch (Exception e) {
        }

        // No lines, or an unreadable reply, gives null rather than an empty array.
        if ((locVec == null) || (locVec.size() < 1)) {
            return execObjs;
        }

        // toArray with a String array needs every element to be a String; any other element type
        // raises ArrayStoreException, which is not caught here.
        String[] allLines = (String[]) locVec.toArray(
                    new String[locVec.size()]);

        int i = allLines.length;
        execObjs = new ExecAttrObj[i];

        for (int k = 0; k < i; k++) {
            // Each line is parsed by toExecAttrObj into one entry, so array index k matches line k
            // of the reply.
            execObjs[k] = (new ExecAttrObj()).toExecAttrObj(allLines[k]);
        }

        return execObjs;
    }

    /**
     * Method (private) to convert from exec attr format to CIMInstance format
     *
     * @param	execAttr	: exec attr ExecAttrObj object
     * @param	cimClass	: CIMClassType object template
     * @return		CIMInstance object
     * @exception AdminException  Thrown for all errors
     *
     */
    private CIMInstance execToCim(ExecAttrObj execAttr, CIMClass cimClass)
            throws AdminException {

        CIMValue cimValue = null;

        // The scope properties below are set only when a scope exists, matching the path keys that
        // the callers build.
        CIMInstance inst = cimClass.newInstance();

        if (scope != null) {
            inst.setProperty("SystemCreationClassName",
                    new CIMValue(scope.getScopeClassType()));
            inst.setProperty("SystemName", new CIMValue(scope.getDomainName()));
        }

        inst.setProperty(PROF_NAME, new CIMValue(execAttr.getProfName()));
        inst.setProperty(EXEC_TYPE, new CIMValue(execAttr.getType()));
        inst.setProperty(EXEC_ID, new CIMValue(execAttr.getId()));
        inst.setProperty(POLICY_NAME, new CIMValue(execAttr.getPolicy()));
        // All attributes go into one key/value string property, which cimToExec reads back through
        // putAttributeString.
        inst.setProperty(KEY_VALUE,
                new CIMValue(execAttr.getAttributeString()));

        return (inst);
    }

    /**
     * Method (private) to convert from CIMInstance to ExecAttrObj format
     *
     * @param	CIMIntstance cimInstance : CIM type object
     * @return		ExecAttrObj object
     * @exception AdminException  Thrown for all errors
     *
     */
    private ExecAttrObj cimToExec(CIMInstance cimInstance)
            throws AdminException {

        CIMValue cimValue = null;
        ExecAttrObj execObj = null;

        // Any failure while reading properties, such as a value that is not a String, is rethrown
        // as AdminException with its message.
        try {
            // create an execObj
            cimValue = cimInstance.getProperty(PROF_NAME).getValue();
            String profName = (String) cimValue.getValue();

            // The profile name goes to the constructor; type, policy, id and attributes are set
            // only when non-null, so a null value leaves the object's initial value in place.
            execObj = new ExecAttrObj(profName);

            // set type attr
            cimValue = cimInstance.getProperty(EXEC_TYPE).getValue();
            String type = (String) cimValue.getValue();
            if (type != null) {
                execObj.setType(type);
            }

            // set policy attr
            cimValue = cimInstance.getProperty(POLICY_NAME).getValue();
            String policy = (String) cimValue.getValue();
            if (policy != null) {
                execObj.setPolicy(policy);
            }

            // set id attr
            cimValue = cimInstance.getProperty(EXEC_ID).getValue();
            String id = (String) cimValue.getValue();
            if (id != null) {
                execObj.setId(id);
            }

            // set attributes
            cimValue = cimInstance.getProperty(KEY_VALUE).getValue();
            String attrString = (String) cimValue.getValue();
            if (attrString != null) {
                execObj.putAttributeString(attrString);
            }
        } catch (Exception e) {
            throw new AdminException(e.getMessage());
        }

        return (execObj);
    }
}
