package com.sun.management.viperimpl;

import java.security.CodeSource;
import java.security.Permission;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;

/**
 * The protection domain of a call into a service container. It stands
 * for the caller: asked for the "getIdentity" VSecurityPermission, it
 * hands the caller to the permission, which is how a service learns who
 * calls it; every other permission is left to the policy, as for code
 * from anywhere.
 */
public class VProtectionDomain extends ProtectionDomain {

    private VCallerImpl caller;

    public VProtectionDomain(VCallerImpl caller) {
        super(new CodeSource(null, (Certificate[]) null), null, null, null);
        this.caller = caller;
    }

    public boolean implies(Permission permission) {
        if (permission instanceof VSecurityPermission
            && "getIdentity".equals(permission.getName())) {
            ((VSecurityPermission) permission).setContext(caller);
            return true;
        }
        return super.implies(permission);
    }
}
