/*
 * Collects fixed values for the user manager in one final class with only static members: display
 * colors, resource paths, platform labels, and text markers for the output of net commands. The
 * getters return shared constant objects. The colors are java.awt.Color's predefined instances,
 * which cannot be modified, and the icon selection color is taken from the common Constants class
 * rather than defined here.
 */
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.Constants;

import java.awt.Color;

/**
 * This class provides the values of constant variables used by 
 * the User Manager application.
 *
 */

public final class SGConstants {

    /**
     * Private, so these colors and paths are reachable only through the getters below.
     */
    private static final Color BGCOLOR = Color.white;
    private static final Color GRAYSELECT = Color.lightGray;
    private static final Color FILTERON = Color.red;
    /**
     * The main directory and the image path begin with a slash; the help location does not.
     */
    private static final String UMGRLOC = "/usermgr";
    private static final String UMGRHELPLOC = "usermgr";
    private static final String UMGRIMGLOC = "/usermgr/client/images";


    /**
     * Platform names
     *
     */
    public static final String Solaris = "Solaris";
    /**
     * Display labels for the supported platforms, with a separate label for the combined Solaris
     * and PC NetLink case.
     */
    public static final String WINNT = "Windows NT";
    public static final String PDC = "PC NetLink";
    public static final String SolarisAndPDC = "Solaris and PC NetLink";

    /**
     * Values used during parsing the output of the net commands
     *
     */
    public static final String NET_PKG_BASEDIR_KEY = "BASEDIR:";
    /**
     * Literal English text, so any comparison against command output depends on the exact wording,
     * spacing, case and punctuation.
     */
    public static final String NET_USER_YES = "Yes";
    public static final String NET_USER_ALL = "All";
    public static final String NET_USER_NEVER = "Never";
    public static final String NET_USER_PWDEXPIRES = "Password expires";
    public static final String NET_USER_SUCCESSFUL = "The command completed successfully.";
    public static final String NET_USER_LINESEPARATOR = "--------";
    public static final String NET_USER_WORKSTATIONS = "Workstations allowed";
    public static final String NET_USER_MACHINESEPARATOR = ",";
    public static final String NET_USER_PROFILE = "User profile";
    public static final String NET_USER_HOMEDIR = "Home directory";
    public static final String NET_USER_DESC = "Comment";
    public static final String NET_USER_DEFAULTUSERID = "0";
    public static final String NET_USER_FULLNAME = "Full Name";

    /**
     * These labels include the trailing colon and the units text, so they stand for whole label
     * strings rather than single keywords.
     */
    public static final String NET_ACCT_PWDMINAGE =  "Minimum password age (days):";
    public static final String NET_ACCT_PWDLENGTH = "Minimum password length:";
    public static final String NET_ACCT_PWDMAXAGE = "Maximum password age (days):";
    public static final String NET_ACCT_PWDHISTORY = "Length of password history maintained:";

    public static final String NET_LOGON_ADMIN_PRIV = "ADMINISTRATOR";
    public static final String NET_LOGON_SUCCESSFUL = "successfully logged you on";



    /**
     * This function returns a reference to the color selected when a row
     * in TCTable or an icon in IconList has been selected 
     * @see com.sun.admin.cis.common.Constants
     *
     * @return Color used to fill in colored regions of correspoding row 
     * or icon
     */

    public static Color getIconSelectColor() {
    
	// Delegates to the shared Constants class, so the selection color is set there and not in this
	// file.
	return Constants.ICONCOLOR;
    }

    /**
     * This function returns a reference to the background color selected for 
     * the User Manager's Main Window
     *
     * @return Background color of Main Window
     */

    public static Color getBackGroundColor() {
    
	return BGCOLOR;
    }

    /**
     * This function returns the color the searchfilter turns 
     * when search items are default or not
     *
     * @return color of the search filter
     */

    public static Color getFilterColor() {
    
	// Always returns red; the getter does not depend on the filter state, so callers decide when
	// to apply it.
	return FILTERON;
    }
 

    /**
     * This function returns a reference to the color selected for texts
     * in TCTable, IconList, LabelTextFields, ButtonTextFields labels
     *
     *
     * @return Color used to highlight the text area of comment and noncurrent
     * fields in User Manager
     */

    public static Color getHighLightColor() {
    
	return GRAYSELECT;
    }	

    /**
     * These three getters return the declared strings unchanged; no lookup or existence check is
     * made.
     */
    public static String getUMgrDirectoryName() {
	return UMGRLOC;
    }
					
    public static String getUMgrHelpLocation() {
	return UMGRHELPLOC;
    }

    public static String getUMgrImagesLocation() {
	return UMGRIMGLOC;
    }

}
