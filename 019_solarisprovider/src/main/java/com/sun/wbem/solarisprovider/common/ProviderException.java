package com.sun.wbem.solarisprovider.common;

import com.sun.admin.cis.common.AdminException;

/**
 * The exception of the providers' own helpers: a message key with its
 * arguments, localized from the bundle that getBundleName names (a
 * subclass names its own).
 */
public class ProviderException extends AdminException {

    public ProviderException(String messageKey) {
	super(messageKey);
    }

    public ProviderException(String messageKey, String[] args) {
	super(messageKey, args);
    }

    public ProviderException(String messageKey, Exception cause) {
	super(messageKey, cause);
    }
}
