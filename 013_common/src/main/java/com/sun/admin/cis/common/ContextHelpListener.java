package com.sun.admin.cis.common;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.InputStream;
import java.util.Vector;

import com.sun.management.viper.util.ResourceManager;

/**
 * Shows a help page in a GenInfoPanel when its component gets the focus.
 * The page is the localized text file dir/file next to a class of the
 * tool (without a class, a resource of the class path). It is read once,
 * on first use, or ahead of time by loadHelp; the listeners of one
 * dialog are kept in a shared Vector (the help cache) so that they can be
 * loaded together.
 */
public class ContextHelpListener implements FocusListener {

    private Class cls;
    private GenInfoPanel panel;
    private String dir;
    private String file;
    private String text = null;

    /**
     * @param cls the class next to which the help lies (may be null)
     * @param panel the panel that shows the help
     * @param dir the folder of the help files
     * @param file the help file
     */
    public ContextHelpListener(Class cls, GenInfoPanel panel, String dir,
			       String file) {
	this.cls = cls;
	this.panel = panel;
	this.dir = dir;
	this.file = file;
    }

    /**
     * As the other constructor, and adds this listener to the help cache.
     *
     * @param cache the help cache of the dialog (may be null)
     */
    public ContextHelpListener(Vector cache, Class cls, GenInfoPanel panel,
			       String dir, String file) {
	this(cls, panel, dir, file);
	if (cache != null) {
	    cache.addElement(this);
	}
    }

    /**
     * @return the path of the help file
     */
    public String getHelpPath() {
	return dir == null || dir.length() == 0 ? file : dir + "/" + file;
    }

    /**
     * Reads the help page if it has not been read yet.
     *
     * @return the page (the file name when there is no such file)
     */
    public synchronized String getHelpText() {
	if (text == null) {
	    String t = null;
	    try {
		if (cls != null) {
		    t = ResourceManager.getLocalizedTextFile(getHelpPath(), cls);
		} else {
		    t = readResource(getHelpPath());
		}
	    } catch (Exception e) {
		AdminCommonTools.CMN_Trace3("help " + getHelpPath() + ": " + e);
	    }
	    text = t != null ? t : "<HTML><BODY><P>" + file + "</P></BODY></HTML>";
	}
	return text;
    }

    private static String readResource(String path) throws java.io.IOException {
	ClassLoader cl = Thread.currentThread().getContextClassLoader();
	if (cl == null) {
	    cl = ContextHelpListener.class.getClassLoader();
	}
	InputStream in = cl.getResourceAsStream(path);
	if (in == null) {
	    return null;
	}
	try {
	    return new String(in.readAllBytes(), "UTF-8");
	} finally {
	    in.close();
	}
    }

    /**
     * Shows the help page in the panel.
     */
    public void showHelp() {
	if (panel != null) {
	    panel.setHelpText(getHelpText());
	}
    }

    public void focusGained(FocusEvent e) {
	showHelp();
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * Reads the help pages of all listeners in a help cache.
     *
     * @param cache the help cache
     */
    public static void loadHelp(Vector cache) {
	if (cache == null) {
	    return;
	}
	Object[] listeners = cache.toArray();
	for (int i = 0; i < listeners.length; i++) {
	    if (listeners[i] instanceof ContextHelpListener) {
		((ContextHelpListener)listeners[i]).getHelpText();
	    }
	}
    }

    /**
     * Reads the help page of one listener and shows it.
     *
     * @param l the listener
     */
    public static void loadHelp(ContextHelpListener l) {
	if (l != null) {
	    l.getHelpText();
	    l.showHelp();
	}
    }
}
