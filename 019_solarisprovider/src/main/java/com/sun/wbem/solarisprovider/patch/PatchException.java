/*
 * Error raised across the patch provider. It carries a message key plus up to three string
 * arguments, added in order, or an argument array or a cause. All of these are handed to
 * ProviderException. getBundleName names this package's Exceptions resource bundle.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.wbem.solarisprovider.common.ProviderException;

public class PatchException extends ProviderException {
    public PatchException(String messageKey) {
        super(messageKey);
    }

    public PatchException(String messageKey, String arg1) {
	super(messageKey);
	super.addArg(arg1);
    }

    public PatchException(String messageKey, String arg1, String arg2) {
	super(messageKey);
	super.addArg(arg1);
	super.addArg(arg2);
    }

    public PatchException(String messageKey, String arg1, String arg2,
                          String arg3) {
	super(messageKey);
	super.addArg(arg1);
	super.addArg(arg2);
	super.addArg(arg3);
    }

    public PatchException(String messageKey, String[] args) {
	super(messageKey, args);
    }

    public PatchException(String messageKey, Exception cause) {
        super(messageKey, cause);
    }

    protected String getBundleName() {
	return "com.sun.wbem.solarisprovider.patch.resources.Exceptions";
    }
}
