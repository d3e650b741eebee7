package com.sun.admin.cis.common;

import java.awt.Color;
import java.awt.Font;

/**
 * Fonts and colors shared by the admin tools' dialogs and property
 * sheets.
 */
public class Constants {

    /** Text of messages in error and confirmation panels. */
    public static final Font ERROR_DIALOG_FONT =
	new Font("Dialog", Font.PLAIN, 12);
    public static final Color ERROR_DIALOG_TEXT_COLOR = Color.black;

    /** Labels of property sheets. */
    public static final Font PROPS_LABEL_FONT =
	new Font("Dialog", Font.BOLD, 12);
    public static final Color PROPS_LABEL_COLOR = Color.black;

    /** Read-only values of property sheets. */
    public static final Font PROPS_RO_VALUE_FONT =
	new Font("Dialog", Font.PLAIN, 12);
    public static final Color PROPS_RO_VALUE_COLOR = Color.black;

    /** Editable values of property sheets. */
    public static final Font PROPS_RW_VALUE_FONT =
	new Font("Dialog", Font.PLAIN, 12);

    /** Password fields. */
    public static final Font PASSWORD_VALUE_FONT =
	new Font("Monospaced", Font.PLAIN, 12);

    /** The purple of separators and headers. */
    public static final Color SUN_PURPLE = new Color(102, 102, 153);

    /** Fill of selected rows and icons. */
    public static final Color ICONCOLOR = new Color(204, 204, 255);
}
