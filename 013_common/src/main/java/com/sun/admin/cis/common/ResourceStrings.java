package com.sun.admin.cis.common;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up localized strings. A key that the bundle does not hold (or a
 * missing bundle) yields the key itself, so callers can detect a missing
 * entry by comparing the result with the key.
 */
public class ResourceStrings {

    private static ResourceBundle commonBundle = null;

    /**
     * Returns the string stored under key in the given bundle, or the key
     * when the bundle is null or does not hold it.
     *
     * @param bundle the resource bundle to search
     * @param key the resource key
     * @return the localized string, or key
     */
    public static String getString(ResourceBundle bundle, String key) {
	if (bundle == null || key == null) {
	    return key;
	}
	try {
	    return bundle.getString(key);
	} catch (MissingResourceException e) {
	    return key;
	} catch (ClassCastException e) {
	    return key;
	}
    }

    /**
     * Returns the string stored under key in the admin common bundle
     * (see VCommonInfo), or the key when it is not there.
     *
     * @param key the resource key
     * @return the localized string, or key
     */
    public static String getString(String key) {
	return getString(getCommonBundle(), key);
    }

    /**
     * Loads the admin common bundle once.
     */
    static synchronized ResourceBundle getCommonBundle() {
	if (commonBundle == null) {
	    try {
		commonBundle = ResourceBundle.getBundle(
		    VCommonInfo.resourceClass, java.util.Locale.getDefault(),
		    ResourceStrings.class.getClassLoader());
	    } catch (MissingResourceException e) {
		return null;
	    }
	}
	return commonBundle;
    }
}
