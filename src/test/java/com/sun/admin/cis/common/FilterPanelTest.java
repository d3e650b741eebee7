/*
 * Builds FilterPanel and InitialViewFilterDlg directly and reads their rows, events and buttons,
 * and checks how ContextHelpListener loads help text and shows it through GenInfoPanel. The
 * panel's action listener stores each event ID in lastId, so a test can see what the panel
 * reported after each change. Help display goes through the event thread, so the help test calls
 * flush before reading the help pane.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import com.sun.management.viper.console.gui.VOptionPane;

/**
 * The filter panel and the initial view dialog of the tools' lists, and
 * the context help they show.
 */
public class FilterPanelTest {

    /**
     * One filter row per attribute, in this order.
     */
    private static final String[] ATTRS = {"filter_user_name", "filter_user_id"};
    private static final String BUNDLE =
	"com.sun.admin.cis.common.resources.VCommonResources";

    /**
     * ID of the last event the panel sent; -1 until it sends one.
     */
    private int lastId = -1;

    private FilterPanel panel(GenInfoPanel info) {
	// The listener keeps only the event ID, which is all the tests compare.
	return new FilterPanel(ATTRS, BUNDLE, new Vector(), info,
	    new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    lastId = e.getID();
		}
	    });
    }

    /**
     * Gathers the panel's direct children of one class in child order, so index 1 of each kind
     * belongs to the second attribute row.
     */
    private static Object[] parts(FilterPanel p, Class cls) {
	java.util.List l = new java.util.ArrayList();
	for (int i = 0; i < p.getComponentCount(); i++) {
	    if (cls.isInstance(p.getComponent(i))) {
		l.add(p.getComponent(i));
	    }
	}
	return l.toArray();
    }

    @Test
    public void rowsWithAValueBecomeFilterItems() {
	FilterPanel p = panel(null);
	Object[] fields = parts(p, JTextField.class);
	Object[] ops = parts(p, JComboBox.class);
	// A panel with no typed values gives no items.
	assertTrue(p.getFilterItems().isEmpty());
	((JComboBox)ops[1]).setSelectedIndex(5);                       // greater than
	((JTextField)fields[1]).setText(" 500 ");
	assertEquals(3, lastId);                                          // enabler: text typed
	Vector v = p.getFilterItems();
	assertEquals(1, v.size());
	FilterItem item = (FilterItem)v.elementAt(0);
	assertEquals("filter_user_id", item.getAttribute());
	assertEquals(FilterItem.GREATER_THAN, item.getOperator());
	// The value comes back trimmed of the spaces typed around it.
	assertEquals("500", item.getValue());
	// An item built from a row gets AND as its boolean operator.
	assertEquals(FilterItem.AND, item.getBooleanOperator());
	// Resetting clears the rows and sends event ID 0.
	p.setDefaultState();
	assertEquals(0, lastId);
	assertTrue(p.getFilterItems().isEmpty());
    }

    @Test
    public void filterItemsShowInTheirRows() {
	FilterPanel p = panel(null);
	Vector in = new Vector();
	in.addElement(new FilterItem("filter_user_name", FilterItem.ENDS_WITH, "adm",
				     FilterItem.AND));
	// This attribute has no row in the panel, so setFilterItems drops it.
	in.addElement(new FilterItem("filter_other", FilterItem.IS, "x", FilterItem.AND));
	p.setFilterItems(in);
	Vector out = p.getFilterItems();
	assertEquals(1, out.size());
	FilterItem item = (FilterItem)out.elementAt(0);
	assertEquals("filter_user_name", item.getAttribute());
	assertEquals(FilterItem.ENDS_WITH, item.getOperator());
	assertEquals("adm", item.getValue());
	// Loading a value into a row sends a positive event ID.
	assertTrue(lastId > 0);
	// null clears the rows.
	p.setFilterItems(null);
	assertTrue(p.getFilterItems().isEmpty());
    }

    // help pages are shown on the event thread
    private static void flush() throws Exception {
	// invokeAndWait with an empty task returns only after every task queued before it has run.
	javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
	    }
	});
    }

    @Test
    public void theHelpOfAFieldIsShownWhenItGetsTheFocus() throws Exception {
	VOptionPane pane = new VOptionPane();
	GenInfoPanel info = new GenInfoPanel(pane);
	Vector cache = new Vector();
	// Each listener adds itself to the cache, which is why it holds two.
	ContextHelpListener found = new ContextHelpListener(cache,
	    FilterPanel.class, info, "html", "filter_panel.html");
	ContextHelpListener missing = new ContextHelpListener(cache,
	    FilterPanel.class, info, "html", "no_such_topic.html");
	assertEquals(2, cache.size());
	// loadHelp reads the text of every cached listener; a topic with no page gets text naming the
	// missing file.
	ContextHelpListener.loadHelp(cache);
	assertTrue(found.getHelpText().indexOf("<H3>Filter</H3>") >= 0);
	assertTrue(missing.getHelpText().indexOf("no_such_topic.html") >= 0);
	// A focus gain shows that listener's help; null is passed because the event itself is not
	// needed here.
	found.focusGained(null);
	flush();
	assertTrue(shownHelp(pane).indexOf("Filter") >= 0);
	// setFocusListener switches the shown help to another listener and keeps it as the current
	// one.
	info.setFocusListener(missing, false);
	flush();
	assertSame(missing, info.getFocusListener());
	assertTrue(shownHelp(pane).indexOf("no_such_topic") >= 0);
	// http links count as external and file links do not.
	assertTrue(info.isExternalLink("http://docs.example.com/x.html"));
	assertFalse(info.isExternalLink("file:/opt/help/x.html"));
    }

    @Test
    public void theInitialViewStartsFromTheCurrentFilters() {
	// With null filters the dialog starts on show none, with OK enabled.
	InitialViewFilterDlg none = new InitialViewFilterDlg(null, ATTRS, BUNDLE,
							     "Users", null);
	assertTrue(none.getShowNoneRadioButton().isSelected());
	assertTrue(none.getOkButton().isEnabled());
	// Choosing filter with no condition yet disables OK.
	none.getFilterRadioButton().doClick();
	assertFalse(none.getOkButton().isEnabled());                    // no condition yet
	none.getCancelBtn().doClick();
	assertFalse(none.isDisplayable());                               // cancel closes

	// An empty filter vector starts on show all; the extra true leaves cancel to the caller, so
	// the dialog stays open and is disposed here.
	InitialViewFilterDlg all = new InitialViewFilterDlg(null, ATTRS, BUNDLE,
	    "Users", new Vector(), true);
	assertTrue(all.getShowAllRadioButton().isSelected());
	all.getCancelBtn().doClick();
	assertTrue(all.isDisplayable());                                 // the caller's cancel
	all.dispose();

	// With one filter the dialog starts on filter and loads its operator and value into its rows.
	Vector filters = new Vector();
	filters.addElement(new FilterItem("filter_user_id", FilterItem.LESS_THAN, "1000",
					  FilterItem.AND));
	InitialViewFilterDlg some = new InitialViewFilterDlg(null, ATTRS, BUNDLE,
							     "Users", filters);
	assertTrue(some.getFilterRadioButton().isSelected());
	assertTrue(some.getOkButton().isEnabled());
	FilterItem item = (FilterItem)some.getFilterItems().elementAt(0);
	assertEquals(FilterItem.LESS_THAN, item.getOperator());
	assertEquals("1000", item.getValue());
	some.dispose();
    }

    private static String shownHelp(VOptionPane pane) throws Exception {
	// Reads the whole text of the help pane's document.
	javax.swing.text.Document doc = pane.getHelpPane().getDocument();
	return doc.getText(0, doc.getLength());
    }
}
