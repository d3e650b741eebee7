package com.sun.admin.cis.common;

import java.net.URL;

import javax.swing.ImageIcon;

import com.sun.management.viper.console.VScopeNode;

/**
 * Marks the node of a tool in the console's navigation tree as failed
 * (error) or as working with problems (warning): the node gets the error
 * or warning icons, its result pane is cleared and its page shows the
 * given HTML text.
 */
public class ChangeAppState {

    /**
     * @param node the tool's node
     * @param html the page that tells what went wrong
     */
    public static void setErrorState(VScopeNode node, String html) {
	setState(node, html, "error");
    }

    /**
     * @param node the tool's node
     * @param html the page that tells what went wrong
     */
    public static void setWarningState(VScopeNode node, String html) {
	setState(node, html, "warning");
    }

    private static void setState(VScopeNode node, String html, String kind) {
	if (node == null) {
	    return;
	}
	ImageIcon small = icon(kind + "_16.gif");
	ImageIcon large = icon(kind + "_32.gif");
	if (small != null) {
	    node.setSmallIcon(small);
	}
	if (large != null) {
	    node.setLargeIcon(large);
	}
	node.setResultPane(null);
	node.setHTMLText(html);
    }

    private static ImageIcon icon(String name) {
	URL url = ChangeAppState.class.getResource("images/" + name);
	return url == null ? null : new ImageIcon(url);
    }
}
