/*
 * Shows a set of property pages as tabs in an option pane and drives them with OK, Apply and
 * Cancel. Each page is registered with addCard, which links it to the editor and keeps the list of
 * pages in the same order as the tabs, so a page's index is also its tab index. OK and Apply run
 * the pages in that order and stop at the first that refuses, selecting its tab. Cancel resets
 * every page and hides the container. The deck properties hold the enabled state of OK and Apply,
 * and the editor listens to them to update the buttons.
 */
package com.sun.management.viper.console.gui.propsheet;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.gui.VDeckProperties;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An editor of properties: pages (VPropertySheet) on tabs, with OK, Apply
 * and Cancel. The deck properties "vpsp.okenabled" and
 * "vpsp.applyenabled" ("vwp.true"/"vwp.false") enable OK and Apply; the
 * help of the page shown is in the information pane.
 * <p>
 * init() shows the current values on every page and disables OK and
 * Apply; start() starts the pages. OK stops and applies every page and
 * closes the window; Apply applies them; Cancel resets them and closes
 * the window.
 */
public class VPropertySheetEditor extends VOptionPane implements PropertyChangeListener {

    /**
     * Holds the OK and Apply states; updateButtons enables a button only for the exact value
     * "vwp.true".
     */
    protected VDeckProperties deckProperties = new VDeckProperties();
    protected VConsoleProperties properties = null;
    /**
     * Pages in tab order; the index of a page here is its tab index in tabs.
     */
    protected Vector sheets = new Vector();
    protected JTabbedPane tabs;
    protected JButton okButton;
    protected JButton applyButton;
    protected JButton cancelButton;

    public VPropertySheetEditor() {
        super();
        tabs = new JTabbedPane();
        // Switching tabs shows the help of the newly selected page.
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                showSheetInfo();
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        toggleContentTitle(false);

        okButton = new JButton(ResourceManager.getString("OK_BUTTON"));
        applyButton = new JButton(ResourceManager.getString("Apply"));
        cancelButton = new JButton(ResourceManager.getString("CANCEL_BUTTON"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        getButtonPane().add(okButton);
        getButtonPane().add(applyButton);
        getButtonPane().add(cancelButton);
        // Registered after the buttons exist, since each change calls updateButtons; the call
        // below sets their first state.
        deckProperties.addPropertyChangeListener(this);
        updateButtons();
    }

    public VDeckProperties getDeckProperties() {
        return deckProperties;
    }

    /**
     * Gives the editor the properties its pages edit.
     */
    public void setProperties(VConsoleProperties properties) {
        this.properties = properties;
    }

    /**
     * Adds a page on a tab of its own.
     */
    public void addCard(String name, VPropertySheet sheet) {
        // The editor is linked first, so a later setTitle or setHelpHTML on the page reaches
        // sheetChanged.
        sheet.setEditor(this);
        sheet.setName(name);
        sheets.addElement(sheet);
        // The tab shows the page's title when it has one, otherwise the name given here.
        tabs.addTab(sheet.getTitle() != null ? sheet.getTitle() : name, sheet);
    }

    /**
     * Shows the current values on every page.
     */
    public void init() {
        if (title != null) {
            setTitle(title);
        }
        for (int i = 0; i < sheets.size(); i++) {
            ((VPropertySheet)sheets.elementAt(i)).reset();
        }
        // Right after reset nothing is changed, so OK and Apply are both disabled.
        deckProperties.setProperty("vpsp.okenabled", "vwp.false");
        deckProperties.setProperty("vpsp.applyenabled", "vwp.false");
        showSheetInfo();
    }

    public void start() {
        for (int i = 0; i < sheets.size(); i++) {
            ((VPropertySheet)sheets.elementAt(i)).start();
        }
        showSheetInfo();
    }

    public void setContainer(Container c) {
        super.setContainer(c);
        if (c instanceof Window) {
            ((Window)c).addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // Acts only while this window is still the editor's container, since the
                    // listener stays on a window that was replaced.
                    if (container == e.getWindow()) {
                        cancel();
                    }
                }
            });
        }
    }

    protected void ok() {
        for (int i = 0; i < sheets.size(); i++) {
            // Pages are stopped in order; at the first refusal its tab is selected and nothing is
            // applied, e.g. with three pages and the second refusing, tab 1 is shown and the third
            // page is not stopped.
            if (!((VPropertySheet)sheets.elementAt(i)).stop()) {
                tabs.setSelectedIndex(i);
                return;
            }
        }
        // The window closes only when every page applied.
        if (apply()) {
            closeContainer();
        }
    }

    protected boolean apply() {
        for (int i = 0; i < sheets.size(); i++) {
            // Pages before a failing one have already been applied; the failing tab is selected
            // and OK and Apply keep their state.
            if (!((VPropertySheet)sheets.elementAt(i)).apply()) {
                tabs.setSelectedIndex(i);
                return false;
            }
        }
        // After a full apply nothing is pending, so both buttons are disabled.
        deckProperties.setProperty("vpsp.okenabled", "vwp.false");
        deckProperties.setProperty("vpsp.applyenabled", "vwp.false");
        return true;
    }

    protected void cancel() {
        for (int i = 0; i < sheets.size(); i++) {
            ((VPropertySheet)sheets.elementAt(i)).reset();
        }
        deckProperties.setProperty("vpsp.okenabled", "vwp.false");
        deckProperties.setProperty("vpsp.applyenabled", "vwp.false");
        closeContainer();
    }

    protected void closeContainer() {
        // The container is only hidden, not disposed.
        if (container instanceof Window) {
            ((Window)container).setVisible(false);
        } else if (container instanceof JInternalFrame) {
            ((JInternalFrame)container).setVisible(false);
        } else {
            setVisible(false);
        }
    }

    /**
     * Called by a page whose title or help changed.
     */
    protected void sheetChanged(VPropertySheet sheet) {
        int i = sheets.indexOf(sheet);
        // A page not added with addCard, or one with a null title, leaves the tab titles unchanged
        // but still refreshes the help.
        if (i >= 0 && sheet.getTitle() != null) {
            tabs.setTitleAt(i, sheet.getTitle());
        }
        showSheetInfo();
    }

    protected void showSheetInfo() {
        if (tabs == null) {
            return;
        }
        Object sel = tabs.getSelectedComponent();
        // Only a page's help is shown; a null help from the page is passed on as it is.
        if (sel instanceof VPropertySheet) {
            setHelpHTML(((VPropertySheet)sel).getHelpHTML());
        }
    }

    protected void updateButtons() {
        okButton.setEnabled("vwp.true".equals(deckProperties.getProperty("vpsp.okenabled")));
        applyButton.setEnabled("vwp.true".equals(deckProperties.getProperty("vpsp.applyenabled")));
    }

    /**
     * Follows the button states in the deck properties; the console
     * properties' changes are left to the pages.
     */
    public void propertyChange(PropertyChangeEvent e) {
        // Changes from any other source are ignored.
        if (e.getSource() == deckProperties) {
            updateButtons();
        }
    }
}
