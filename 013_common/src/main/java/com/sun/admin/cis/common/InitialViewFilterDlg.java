package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks what a list shows when it is opened: everything, what a filter lets
 * through, or nothing. The filter is a FilterPanel; its conditions are
 * read with getFilterItems. The caller adds the listener of OK (and
 * disposes of the dialog there). Cancel closes the dialog, unless the
 * caller handles Cancel itself.
 */
public class InitialViewFilterDlg extends AdminDialog {

    private JRadioButton showAllButton;
    private JRadioButton filterButton;
    private JRadioButton showNoneButton;
    private FilterPanel filterPanel;
    private Vector helpCache = new Vector(10);
    private boolean filterHasText = false;

    /**
     * @param owner the frame
     * @param attributes the filter keys of the attributes of the list
     * @param bundleName the bundle with the attributes' names
     * @param title what the list shows (e.g. "Users"), for the title
     * @param filters the current filters: null for nothing shown, an
     *        empty Vector for everything
     */
    public InitialViewFilterDlg(Frame owner, String[] attributes,
				String bundleName, String title,
				Vector filters) {
	this(owner, attributes, bundleName, title, filters, false);
    }

    /**
     * @param callerCancels true if the caller's listener of Cancel closes
     *        the dialog
     * @see #InitialViewFilterDlg(Frame, String[], String, String, Vector)
     */
    public InitialViewFilterDlg(Frame owner, String[] attributes,
				String bundleName, String title,
				Vector filters, boolean callerCancels) {
	super(owner, MessageFormat.format(ResourceStrings.getString("ivf_title"),
					  new Object[] {title}), true);
	getbuttonPanel().remove(getApplyBtn());

	showAllButton = radio("ivf_show_all");
	filterButton = radio("ivf_filter");
	showNoneButton = radio("ivf_show_none");
	ButtonGroup group = new ButtonGroup();
	group.add(showAllButton);
	group.add(filterButton);
	group.add(showNoneButton);

	filterPanel = new FilterPanel(attributes, bundleName, helpCache,
	    getInfoPanel(), new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    filterHasText = e.getID() > 0;
		    updateState();
		}
	    });
	ActionListener choice = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		updateState();
	    }
	};
	showAllButton.addActionListener(choice);
	filterButton.addActionListener(choice);
	showNoneButton.addActionListener(choice);

	if (filters == null) {
	    showNoneButton.setSelected(true);
	} else if (filters.isEmpty()) {
	    showAllButton.setSelected(true);
	} else {
	    filterButton.setSelected(true);
	    filterPanel.setFilterItems(filters);
	}

	JPanel p = getRightPanel();
	p.setLayout(new GridBagLayout());
	Constraints.constrain(p, new FlowArea(ResourceStrings.getString("ivf_text"), 40),
	    0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
	    1.0, 0.0, 10, 10, 10, 10);
	Constraints.constrain(p, showAllButton, 0, 1, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 10, 0, 10);
	Constraints.constrain(p, filterButton, 0, 2, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 10, 0, 10);
	Constraints.constrain(p, filterPanel, 0, 3, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 30, 0, 10);
	Constraints.constrain(p, showNoneButton, 0, 4, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 10, 10, 10);

	if (!callerCancels) {
	    getCancelBtn().addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    dispose();
		}
	    });
	}
	updateState();
	pack();
	setLocationRelativeTo(owner);
    }

    private static JRadioButton radio(String key) {
	ActionString as = new ActionString(ResourceStrings.getCommonBundle(), key);
	JRadioButton b = new JRadioButton(as.getString());
	b.setMnemonic(as.getMnemonic());
	return b;
    }

    // The filter can be edited only when it is chosen, and then OK needs
    // a condition.
    void updateState() {
	filterPanel.setEnabled(filterButton.isSelected());
	getOKBtn().setEnabled(!filterButton.isSelected() || filterHasText);
    }

    public JButton getOkButton() {
	return getOKBtn();
    }

    public JRadioButton getShowAllRadioButton() {
	return showAllButton;
    }

    public JRadioButton getFilterRadioButton() {
	return filterButton;
    }

    public JRadioButton getShowNoneRadioButton() {
	return showNoneButton;
    }

    /**
     * @return the conditions of the filter (a Vector of FilterItem)
     */
    public Vector getFilterItems() {
	return filterPanel.getFilterItems();
    }

    /**
     * @return the help cache of the dialog
     */
    public Vector getHelpCache() {
	return helpCache;
    }
}
