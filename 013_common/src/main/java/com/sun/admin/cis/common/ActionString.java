package com.sun.admin.cis.common;

import java.util.ResourceBundle;

/**
 * The text and mnemonic of a label, button or menu item, read from one
 * resource string. An ampersand in the string marks the mnemonic: the
 * value "&amp;Add User" gives the text "Add User" and the mnemonic 'A'.
 * "&amp;&amp;" stands for a literal ampersand. Without a marker the mnemonic
 * is 0 (none).
 */
public class ActionString {

    private String text;
    private int mnemonic = 0;

    /**
     * Reads the string stored under key in bundle.
     *
     * @param bundle the resource bundle
     * @param key the resource key
     */
    public ActionString(ResourceBundle bundle, String key) {
	parse(ResourceStrings.getString(bundle, key));
    }

    private void parse(String value) {
	if (value == null) {
	    text = "";
	    return;
	}
	StringBuffer sb = new StringBuffer(value.length());
	for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    if (c == '&' && i + 1 < value.length()) {
		char next = value.charAt(++i);
		if (next != '&' && mnemonic == 0) {
		    mnemonic = Character.toUpperCase(next);
		}
		sb.append(next);
	    } else {
		sb.append(c);
	    }
	}
	text = sb.toString();
    }

    /**
     * @return the text without the mnemonic marker
     */
    public String getString() {
	return text;
    }

    /**
     * @return the mnemonic key (an upper case character), or 0 for none
     */
    public int getMnemonic() {
	return mnemonic;
    }

    /**
     * A button labelled from the admin common bundle.
     */
    static javax.swing.JButton commonButton(String key) {
	ActionString as = new ActionString(ResourceStrings.getCommonBundle(), key);
	javax.swing.JButton b = new javax.swing.JButton(as.getString());
	b.setMnemonic(as.getMnemonic());
	return b;
    }
}
