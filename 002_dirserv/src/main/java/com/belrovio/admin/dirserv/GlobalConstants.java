package com.belrovio.admin.dirserv;

/**
 * Names of the console's user preferences.
 */
public class GlobalConstants {
    /** Whether deleting an object class asks for confirmation first. */
    public static final String PREFERENCES_CONFIRM_DELETE_OBJECTCLASS = "confirmDeleteObjectClass";
}
