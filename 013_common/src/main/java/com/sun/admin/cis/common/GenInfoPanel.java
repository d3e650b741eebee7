package com.sun.admin.cis.common;

import java.awt.EventQueue;
import java.awt.event.FocusListener;

import com.sun.management.viper.console.gui.VOptionPane;

/**
 * The help area of a dialog, wizard or filter pane: the help pane of a
 * VOptionPane, in which ContextHelpListeners show the help of the field
 * that has the focus. One listener can be the panel's own: it gives the
 * overview help of the dialog.
 */
public class GenInfoPanel {

    private VOptionPane optionPane;
    private ContextHelpListener current = null;
    private FocusListener paneListener = null;

    /**
     * @param optionPane the option pane whose help pane shows the help
     */
    public GenInfoPanel(VOptionPane optionPane) {
	this.optionPane = optionPane;
    }

    /**
     * @return the option pane
     */
    public VOptionPane getVOptionPane() {
	return optionPane;
    }

    /**
     * Shows a help page.
     *
     * @param html the page
     */
    public void setHelpText(final String html) {
	if (optionPane == null || html == null) {
	    return;
	}
	if (EventQueue.isDispatchThread()) {
	    optionPane.setHelpHTML(html);
	} else {
	    EventQueue.invokeLater(new Runnable() {
		public void run() {
		    optionPane.setHelpHTML(html);
		}
	    });
	}
    }

    /**
     * Makes l the panel's own help listener and shows its help. When
     * focusHelpPane is true, l is also given the focus listener of the
     * help pane, so that the page comes back when the help pane gets the
     * focus.
     *
     * @param l the listener of the overview help
     * @param focusHelpPane whether the help pane brings the page back
     */
    public void setFocusListener(ContextHelpListener l, boolean focusHelpPane) {
	current = l;
	if (focusHelpPane && optionPane != null && optionPane.getHelpPane() != null) {
	    if (paneListener != null) {
		optionPane.getHelpPane().removeFocusListener(paneListener);
	    }
	    paneListener = l;
	    optionPane.getHelpPane().addFocusListener(l);
	}
	if (l != null) {
	    l.showHelp();
	}
    }

    /**
     * @return the panel's own help listener, or null
     */
    public ContextHelpListener getFocusListener() {
	return current;
    }

    /**
     * Tells a link that leads out of the help (to a web page or a mail
     * address) from one to another help page.
     *
     * @param url the link
     * @return true for a link outside the help
     */
    public boolean isExternalLink(String url) {
	if (url == null) {
	    return false;
	}
	String u = url.trim().toLowerCase();
	return u.startsWith("http:") || u.startsWith("https:")
	    || u.startsWith("ftp:") || u.startsWith("mailto:")
	    || u.startsWith("news:");
    }
}
