/*
 * Maps exec_attr rows to and from CIM instances, and both directions pass through ExecAttrObj:
 * rows become objects in toExec(table, row) and then instances, while instances become objects
 * before fillRow writes the columns. An entry is named by four keys together (profile, type, id
 * and policy), so two entries may share a profile and differ only in id. bulkData enumerates every
 * instance with the base enumeration and filters them in memory by profile, and also by type and
 * policy unless those are blank.
 */
package com.sun.wbem.solarisprovider.usermgr.rbac;

import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.wbem.solarisprovider.usermgr.common.UMgrTableProvider;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.provider.MethodProvider;

/**
 * The provider of the Solaris_ExecutionProfile class: the entries of the
 * exec_attr table of a scope, known by profile, policy, type and ID.
 * Besides the instance operations it serves the method bulkData: the
 * entries of a profile (of a type and a policy, unless those are given as
 * blanks), each in the string form of ExecAttrObj.
 */
public class Solaris_ExecutionProfile extends UMgrTableProvider
    implements MethodProvider {

    static private final String PROF_NAME = "ProfileName";
    static private final String POLICY_NAME = "PolicyName";
    static private final String EXEC_TYPE = "Type";
    static private final String EXEC_ID = "ExecID";
    static private final String KEY_VALUE = "SolarisAttrKeyValue";

    /**
     * Class name used to fetch the full class definition for bulkData's enumeration.
     */
    static private final String COMPLETE_CLASS = "Solaris_ExecutionProfile";

    protected String getTableName() {
	return "exec_attr";
    }

    /**
     * Authorization name handed to the base in place of its own getWriteRight result.
     */
    protected String getWriteRight() {
	return "solaris.profmgr.execattr.write";
    }

    /* The columns and values that find the entry a path names. */
    protected String[] getKeyColumns(CIMObjectPath cop) throws CIMException {
	// Four column-value pairs that together name one entry.
	return new String[] {
	    "name", getRequiredKey(cop, PROF_NAME),
	    "type", getRequiredKey(cop, EXEC_TYPE),
	    "id", getRequiredKey(cop, EXEC_ID),
	    "policy", getRequiredKey(cop, POLICY_NAME) };
    }

    protected CIMInstance toInstance(CIMClass cc, String scope,
	DirectoryTable table, DirectoryRow row)
	throws DirectoryTableException {
	return toInstance(cc, scope, toExec(table, row));
    }

    protected void fillRow(DirectoryTable table, DirectoryRow row,
	CIMInstance ci) throws CIMException, DirectoryTableException {
	// The check for missing keys happens in toExec(CIMInstance), so a missing key property stops
	// the write before any column is set.
	ExecAttrObj exec = toExec(ci);
	row.putColumn(column(table, "name"), exec.getProfName());
	row.putColumn(column(table, "policy"), exec.getPolicy());
	row.putColumn(column(table, "type"), exec.getType());
	row.putColumn(column(table, "id"), exec.getId());
	// The attr column gets ExecAttrObj's rendering of the key=value string, not the raw property
	// text.
	row.putColumn(column(table, "attr"), exec.getAttributeString());
    }

    public CIMValue invokeMethod(CIMObjectPath cop, String methodName,
	Vector inParams, Vector outParams) throws CIMException {
	if (!"bulkData".equals(methodName)) {
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE", methodName);
	}
	// The in-parameters are positional: 0 is the profile, 1 the type, 2 the policy. A null profile
	// matches nothing, since equals with null is false.
	String prof = getParam(inParams, 0);
	String type = getParam(inParams, 1);
	String policy = getParam(inParams, 2);
	// The class is fetched through the CIMOM handle in the caller's namespace, with no property
	// list, and passed on to the enumeration.
	CIMClass cc = ((CIMOMHandle) cimomhandle).getClass(
	    new CIMObjectPath(COMPLETE_CLASS, cop.getNameSpace()),
	    false, true, true, (String[]) null);
	CIMInstance[] execs =
	    enumerateInstances(cop, false, false, false, null, cc);
	Vector out = new Vector();
	for (int i = 0; i < execs.length; i++) {
	    // Each instance goes back through toExec, so an instance that lacks a key property makes
	    // the whole call fail.
	    ExecAttrObj exec = toExec(execs[i]);
	    // Example: profile P, a blank type and policy suser keep every entry of P under that
	    // policy, whatever its type.
	    if (exec.getProfName().equals(prof)
		&& (isAny(type) || exec.getType().equals(type))
		&& (isAny(policy) || exec.getPolicy().equals(policy))) {
		// The output holds ExecAttrObj.toString forms, not instances.
		out.addElement(exec.toString());
	    }
	}
	outParams.addElement(new CIMValue(out,
	    new CIMDataType(CIMDataType.STRING_ARRAY)));
	return new CIMValue(new Integer(0));
    }

    // ------------------------------------------------------------------

    /* A blank (or missing) type or policy selects them all. */
    private static boolean isAny(String s) {
	return s == null || s.trim().length() == 0;
    }

    private static ExecAttrObj toExec(DirectoryTable table, DirectoryRow row)
	throws DirectoryTableException {
	ExecAttrObj exec = new ExecAttrObj(row.getColumn(column(table, "name")));
	exec.setPolicy(row.getColumn(column(table, "policy")));
	exec.setType(row.getColumn(column(table, "type")));
	exec.setId(row.getColumn(column(table, "id")));
	exec.putAttributeString(row.getColumn(column(table, "attr")));
	return exec;
    }

    /**
     * If any of the four keys is null the result is CIM_ERR_INVALID_PARAMETER; the attribute
     * string may be absent and is passed on as it stands.
     */
    private static ExecAttrObj toExec(CIMInstance ci) throws CIMException {
	String name = getStringValue(ci, PROF_NAME);
	String type = getStringValue(ci, EXEC_TYPE);
	String id = getStringValue(ci, EXEC_ID);
	String policy = getStringValue(ci, POLICY_NAME);
	if (name == null || type == null || id == null || policy == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
	ExecAttrObj exec = new ExecAttrObj(name);
	exec.setType(type);
	exec.setId(id);
	exec.setPolicy(policy);
	exec.putAttributeString(getStringValue(ci, KEY_VALUE));
	return exec;
    }

    private CIMInstance toInstance(CIMClass cc, String scope,
	ExecAttrObj exec) {
	CIMInstance ci = newInstance(cc, scope);
	ci.setProperty(PROF_NAME, new CIMValue(exec.getProfName()));
	ci.setProperty(POLICY_NAME, new CIMValue(exec.getPolicy()));
	ci.setProperty(EXEC_TYPE, new CIMValue(exec.getType()));
	ci.setProperty(EXEC_ID, new CIMValue(exec.getId()));
	ci.setProperty(KEY_VALUE, new CIMValue(exec.getAttributeString()));
	return ci;
    }
}
