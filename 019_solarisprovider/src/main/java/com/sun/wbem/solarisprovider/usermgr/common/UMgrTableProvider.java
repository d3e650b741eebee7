package com.sun.wbem.solarisprovider.usermgr.common;

import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.wbem.solarisprovider.common.ProviderFilter;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotUniqueException;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;

/**
 * The base of the user manager's providers that serve the entries of a
 * scope's table (or of files under the root) as instances: what they share
 * in reading keys and property values and in building instances and their
 * paths. A provider of a table names it (getTableName), the columns that
 * find the entry a path names (getKeyColumns) and how a row becomes an
 * instance (toInstance) and, if its entries may be changed, an instance a
 * row (fillRow); the instance operations then work on that table. The names
 * of the instances are the paths of what enumerateInstances returns,
 * queries are applied to the same instances, and the operations a provider
 * does not serve fail with CIM_ERR_NOT_SUPPORTED.
 */
public abstract class UMgrTableProvider extends UMgrProvider {

    /** Right to read the accounts and what goes with them. */
    protected static final String READ_RIGHT = "solaris.admin.usermgr.read";
    /** Right to change them. */
    protected static final String WRITE_RIGHT = "solaris.admin.usermgr.write";

    /** The scope keys of the paths. */
    protected static final String DOMAIN_TYPE = "SystemCreationClassName";
    protected static final String DOMAIN_NAME = "SystemName";

    /**
     * The table of a scope that the provider serves; null if it serves
     * none.
     */
    protected String getTableName() {
	return null;
    }

    /**
     * The columns and values (column name, value, ...) that find the entry
     * a path names.
     */
    protected String[] getKeyColumns(CIMObjectPath op) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * The instance of a row of the table.
     */
    protected CIMInstance toInstance(CIMClass cc, String scope,
	DirectoryTable table, DirectoryRow row)
	throws DirectoryTableException {
	return null;
    }

    /**
     * Writes the entry an instance describes into a row of the table.
     */
    protected void fillRow(DirectoryTable table, DirectoryRow row,
	CIMInstance ci) throws CIMException, DirectoryTableException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * The right to change the entries.
     */
    protected String getWriteRight() {
	return WRITE_RIGHT;
    }

    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci)
	throws CIMException {
	checkTable();
	checkRights(getWriteRight(), op);
	DirectoryTable table = openTable(provUtil.getMgmtScope(op),
	    getTableName());
	try {
	    DirectoryRow row = table.getRowInstance();
	    fillRow(table, row, ci);
	    table.addRow(row);
	} catch (DirectoryTableException e) {
	    throw failure(e);
	} finally {
	    table.close();
	}
	return null;
    }

    public void setInstance(CIMObjectPath op, CIMInstance ci)
	throws CIMException {
	checkTable();
	checkRights(getWriteRight(), op);
	DirectoryTable table = openTable(provUtil.getMgmtScope(op),
	    getTableName());
	try {
	    DirectoryRow row = findRow(table, getKeyColumns(op));
	    DirectoryRow newRow = row.extractRows(1, 1);
	    fillRow(table, newRow, ci);
	    table.modifyRow(row, newRow);
	} catch (DirectoryTableException e) {
	    throw failure(e);
	} finally {
	    table.close();
	}
    }

    public void deleteInstance(CIMObjectPath op) throws CIMException {
	checkTable();
	checkRights(getWriteRight(), op);
	DirectoryTable table = openTable(provUtil.getMgmtScope(op),
	    getTableName());
	try {
	    table.deleteRow(findRow(table, getKeyColumns(op)));
	} catch (DirectoryTableException e) {
	    throw failure(e);
	} finally {
	    table.close();
	}
    }

    public CIMInstance getInstance(CIMObjectPath op, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, CIMClass cc) throws CIMException {
	checkTable();
	checkRights(READ_RIGHT, op);
	String scope = provUtil.getMgmtScope(op);
	DirectoryTable table = openTable(scope, getTableName());
	try {
	    return toInstance(cc, scope, table,
		findRow(table, getKeyColumns(op)));
	} catch (DirectoryTableException e) {
	    throw failure(e);
	} finally {
	    table.close();
	}
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath op,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList, CIMClass cc)
	throws CIMException {
	checkTable();
	checkRights(READ_RIGHT, op);
	String scope = provUtil.getMgmtScope(op);
	Vector v = new Vector();
	DirectoryTable table = openTable(scope, getTableName());
	try {
	    for (DirectoryRow row = table.getFirstRow(); row != null;
		 row = table.getNextRow()) {
		v.addElement(toInstance(cc, scope, table, row));
	    }
	} catch (DirectoryTableException e) {
	    throw failure(e);
	} finally {
	    table.close();
	}
	return toArray(v);
    }

    private void checkTable() throws CIMException {
	if (getTableName() == null) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}
    }

    /**
     * The paths of the instances: their key properties (those the class
     * marks as keys).
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op,
	CIMClass cc) throws CIMException {
	CIMInstance[] instances =
	    enumerateInstances(op, false, false, false, null, cc);
	CIMObjectPath[] paths = new CIMObjectPath[instances.length];
	for (int i = 0; i < instances.length; i++) {
	    paths[i] = new CIMObjectPath(cc.getName(), op.getNameSpace());
	    Vector props = cc.getProperties();
	    for (int j = 0; j < props.size(); j++) {
		CIMProperty p = (CIMProperty) props.elementAt(j);
		if (p.isKey()) {
		    CIMProperty v = instances[i].getProperty(p.getName());
		    paths[i].addKey(p.getName(),
			(v == null) ? new CIMValue(null) : v.getValue());
		}
	    }
	}
	return paths;
    }

    /**
     * The instances that satisfy a WQL query, cut down to its SELECT list.
     */
    public CIMInstance[] execQuery(CIMObjectPath op, String query,
	String queryLanguage, CIMClass cc) throws CIMException {
	ProviderFilter filter;
	try {
	    filter = new ProviderFilter(cc, query);
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_QUERY, query);
	}
	CIMInstance[] instances =
	    enumerateInstances(op, false, false, false, null, cc);
	Vector v = new Vector();
	for (int i = 0; i < instances.length; i++) {
	    if (filter.apply(instances[i])) {
		v.addElement(filter.project(instances[i]));
	    }
	}
	return (CIMInstance[]) v.toArray(new CIMInstance[v.size()]);
    }

    /**
     * Serves a bulkData method: for each instance (each a WQL query
     * selects, when one is given) the values of some of its properties,
     * one after the other, as the output parameter.
     */
    protected CIMValue bulkData(CIMObjectPath op, String className,
	String query, Vector outParams, String[] properties)
	throws CIMException {
	CIMClass cc = ((CIMOMHandle) cimomhandle).getClass(
	    new CIMObjectPath(className, op.getNameSpace()),
	    false, true, true, (String[]) null);
	CIMInstance[] instances = (query == null || query.trim().length() == 0)
	    ? enumerateInstances(op, false, false, false, null, cc)
	    : execQuery(op, query, "WQL", cc);
	Vector out = new Vector();
	for (int i = 0; i < instances.length; i++) {
	    for (int j = 0; j < properties.length; j++) {
		out.addElement(getStringValue(instances[i], properties[j]));
	    }
	}
	outParams.addElement(new CIMValue(out,
	    new CIMDataType(CIMDataType.STRING_ARRAY)));
	return new CIMValue(new Integer(0));
    }

    /**
     * Opens a table of a scope.
     */
    protected DirectoryTable openTable(String scope, String tableName)
	throws CIMException {
	try {
	    DirectoryTable table =
		DirectoryTableFactory.getDirectoryTableInstance(scope);
	    table.open(tableName);
	    return table;
	} catch (DirectoryTableException e) {
	    throw failure(e);
	}
    }

    /**
     * The number of a column of an open table.
     */
    protected static int column(DirectoryTable table, String name)
	throws DirectoryTableException {
	return table.getCurrentTableDefinitions().getColumnNumber(name);
    }

    /**
     * The row of an open table whose columns hold the values given
     * (column name, value, column name, value, ...).
     *
     * @exception DirectoryTableRowNotFoundException if there is none
     */
    protected static DirectoryRow findRow(DirectoryTable table,
	String[] columnValues) throws DirectoryTableException {
	DirectoryRow template = table.getRowInstance();
	for (int i = 0; i + 1 < columnValues.length; i += 2) {
	    template.putColumn(column(table, columnValues[i]),
		columnValues[i + 1]);
	}
	DirectoryRow row = table.getFirstRow(template);
	if (row == null) {
	    throw new DirectoryTableRowNotFoundException("EXM_NOTFOUND",
		columnValues[1]);
	}
	return row;
    }

    /**
     * The attributes of an account's user_attr entry; none if it has no
     * entry.
     */
    protected UserAttrObj readUserAttr(String scope, String user)
	throws CIMException {
	UserAttrObj attrs = new UserAttrObj(user);
	DirectoryTable table = openTable(scope, "user_attr");
	try {
	    DirectoryRow template = table.getRowInstance();
	    template.putColumn(column(table, "name"), user);
	    DirectoryRow row = table.getFirstRow(template);
	    if (row != null) {
		attrs.putAttributeString(row.getColumn(column(table, "attr")));
	    }
	} catch (DirectoryTableException e) {
	    throw failure(e);
	} finally {
	    table.close();
	}
	return attrs;
    }

    /**
     * The instances of a vector as an array.
     */
    protected static CIMInstance[] toArray(Vector instances) {
	return (CIMInstance[]) instances.toArray(
	    new CIMInstance[instances.size()]);
    }

    /**
     * A new instance of the class in a scope: the scope keys set.
     */
    protected CIMInstance newInstance(CIMClass cc, String scope) {
	CIMInstance ci = cc.newInstance();
	ci.setProperty(DOMAIN_TYPE,
	    new CIMValue(provUtil.getScopeClassType(scope)));
	ci.setProperty(DOMAIN_NAME,
	    new CIMValue(provUtil.getScopeDomainName(scope)));
	return ci;
    }

    /**
     * The string value of a key of a path (the last one given under the
     * name); null if it has none.
     */
    protected static String getKeyValue(CIMObjectPath op, String name) {
	String value = null;
	if (op == null || op.getKeys() == null) {
	    return null;
	}
	for (Enumeration e = op.getKeys().elements(); e.hasMoreElements(); ) {
	    CIMProperty p = (CIMProperty) e.nextElement();
	    if (p.getName().equalsIgnoreCase(name) && p.getValue() != null
		&& p.getValue().getValue() != null) {
		value = p.getValue().getValue().toString();
	    }
	}
	return value;
    }

    /**
     * The string key of a path that names the entry.
     *
     * @exception CIMException CIM_ERR_INVALID_PARAMETER if it has none
     */
    protected static String getRequiredKey(CIMObjectPath op, String name)
	throws CIMException {
	String value = getKeyValue(op, name);
	if (value == null || value.trim().length() == 0) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		name);
	}
	return value;
    }

    protected static String getStringValue(CIMInstance ci, String name) {
	CIMProperty p = ci.getProperty(name);
	if (p == null || p.getValue() == null
	    || p.getValue().getValue() == null) {
	    return null;
	}
	return p.getValue().getValue().toString();
    }

    protected static Vector getVectorValue(CIMInstance ci, String name) {
	CIMProperty p = ci.getProperty(name);
	if (p == null || p.getValue() == null
	    || !(p.getValue().getValue() instanceof Vector)) {
	    return null;
	}
	return (Vector) p.getValue().getValue();
    }

    protected static boolean getBooleanValue(CIMInstance ci, String name) {
	CIMProperty p = ci.getProperty(name);
	return p != null && p.getValue() != null
	    && Boolean.TRUE.equals(p.getValue().getValue());
    }

    /**
     * The string input parameter of a method at an index; null if there
     * is none.
     */
    protected static String getParam(Vector params, int index) {
	if (params == null || params.size() <= index) {
	    return null;
	}
	Object o = params.elementAt(index);
	if (o instanceof CIMValue) {
	    o = ((CIMValue) o).getValue();
	}
	return (o == null) ? null : o.toString();
    }

    /**
     * The exception that reports a failure to the client: an entry that is
     * missing as CIM_ERR_NOT_FOUND, one that is there already as
     * CIM_ERR_ALREADY_EXISTS, any other failure logged and handed on as a
     * GENERAL_EXCEPTION carrying its message.
     */
    protected CIMException failure(Exception e) {
	if (e instanceof CIMException) {
	    return (CIMException) e;
	}
	if (e instanceof DirectoryTableRowNotFoundException) {
	    return new CIMException(CIMException.CIM_ERR_NOT_FOUND,
		e.getLocalizedMessage());
	}
	if (e instanceof DirectoryTableRowNotUniqueException) {
	    return new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS,
		e.getLocalizedMessage());
	}
	return new CIMProviderException("GENERAL_EXCEPTION",
	    provUtil.writeLog(2, e));
    }
}
