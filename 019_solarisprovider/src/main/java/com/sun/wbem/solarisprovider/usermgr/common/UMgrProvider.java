package com.sun.wbem.solarisprovider.usermgr.common;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.InstanceProvider;

/**
 * The base of the user manager's providers: the handle to the CIM object
 * manager, the provider utility (named after the provider's class) and the
 * rights checks of the user accounts.
 */
public abstract class UMgrProvider implements InstanceProvider {

    /** Right to change the accounts of normal users. */
    private static final String USER_WRITE_RIGHT =
	"solaris.admin.usermgr.write";
    /** Right to change roles. */
    private static final String ROLE_WRITE_RIGHT = "solaris.role.write";

    protected ProviderCIMOMHandle cimomhandle = null;
    protected ProviderUtility provUtil = null;

    public void initialize(CIMOMHandle handle) throws CIMException {
	cimomhandle = (ProviderCIMOMHandle) handle;
	String name = getClass().getName();
	provUtil = new ProviderUtility(handle,
	    name.substring(name.lastIndexOf('.') + 1));
    }

    public void cleanup() throws CIMException {
    }

    /**
     * Checks that the user of the request holds a right.
     */
    protected void checkRights(String right, CIMObjectPath op)
	throws CIMException {
	provUtil.checkRights(right, op);
    }

    /**
     * Checks that the user of the request may change an account of a type:
     * "role" needs the right to change roles, any other the right to change
     * users.
     */
    protected void checkUserUpdateRights(String userType)
	throws CIMException {
	provUtil.checkRights("role".equals(userType) ? ROLE_WRITE_RIGHT
	    : USER_WRITE_RIGHT, (CIMObjectPath) null);
    }
}
