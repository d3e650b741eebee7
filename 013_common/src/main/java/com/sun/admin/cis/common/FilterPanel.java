package com.sun.admin.cis.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The conditions of a list filter: one row per attribute that the tool can
 * filter on, with its name, a comparison (contains, does not contain, is,
 * starts with, ends with, greater than, less than) and a value. A row
 * with a value is a condition; the conditions are joined with AND.
 * <p>
 * The enabler listener hears of every change of the values: the id of its
 * ActionEvent is the number of characters typed in all (0 when the filter
 * is empty).
 */
public class FilterPanel extends JPanel {

    /** The comparisons, in the order of the choices. */
    static final int[] OPERATORS = {
	FilterItem.CONTAINS, FilterItem.EXCLUDES, FilterItem.IS,
	FilterItem.STARTS_WITH, FilterItem.ENDS_WITH,
	FilterItem.GREATER_THAN, FilterItem.LESS_THAN
    };

    /** The common bundle keys of the comparisons. */
    static final String[] OPERATOR_KEYS = {
	"contains", "excludes", "is", "starts", "ends", "greater", "less"
    };

    private String[] attributes;
    private JComboBox[] operatorBoxes;
    private JTextField[] valueFields;
    private ActionListener enabler;

    /**
     * @param attributes the filter keys of the attributes
     * @param bundleName the bundle that holds the attributes' names (under
     *        their keys)
     * @param helpCache the help cache of the dialog
     * @param infoPanel the help area
     * @param enabler hears of changes of the values (may be null)
     */
    public FilterPanel(String[] attributes, String bundleName,
		       Vector helpCache, GenInfoPanel infoPanel,
		       ActionListener enabler) {
	this.attributes = attributes == null ? new String[0] : attributes;
	this.enabler = enabler;
	// the tool's bundle, through this library's or the tool's class loader
	ResourceBundle bundle = null;
	ClassLoader[] loaders = {FilterPanel.class.getClassLoader(),
				 Thread.currentThread().getContextClassLoader()};
	for (int i = 0; bundle == null && i < loaders.length; i++) {
	    try {
		if (loaders[i] != null) {
		    bundle = ResourceBundle.getBundle(bundleName,
			java.util.Locale.getDefault(), loaders[i]);
		}
	    } catch (MissingResourceException e) {
		bundle = null;
	    }
	}
	String[] choices = new String[OPERATOR_KEYS.length];
	for (int i = 0; i < choices.length; i++) {
	    choices[i] = ResourceStrings.getString(OPERATOR_KEYS[i]);
	}
	ContextHelpListener help = new ContextHelpListener(helpCache,
	    FilterPanel.class, infoPanel, "html", "filter_panel.html");
	DocumentListener changes = new DocumentListener() {
	    public void insertUpdate(DocumentEvent e) {
		fireChange();
	    }
	    public void removeUpdate(DocumentEvent e) {
		fireChange();
	    }
	    public void changedUpdate(DocumentEvent e) {
	    }
	};

	setLayout(new GridBagLayout());
	operatorBoxes = new JComboBox[this.attributes.length];
	valueFields = new JTextField[this.attributes.length];
	for (int i = 0; i < this.attributes.length; i++) {
	    JLabel label = new JLabel(ResourceStrings.getString(bundle,
								this.attributes[i]));
	    operatorBoxes[i] = new JComboBox(choices);
	    valueFields[i] = new JTextField(15);
	    valueFields[i].getDocument().addDocumentListener(changes);
	    label.setLabelFor(valueFields[i]);
	    operatorBoxes[i].addFocusListener(help);
	    valueFields[i].addFocusListener(help);
	    Constraints.constrain(this, label, 0, i, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.WEST,
		0.0, 0.0, 5, 5, 5, 5);
	    Constraints.constrain(this, operatorBoxes[i], 1, i, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.WEST,
		0.0, 0.0, 5, 5, 5, 5);
	    Constraints.constrain(this, valueFields[i], 2, i, 1, 1,
		GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
		1.0, 0.0, 5, 5, 5, 5);
	}
    }

    // Tells the enabler how many characters the values hold.
    void fireChange() {
	if (enabler == null) {
	    return;
	}
	int n = 0;
	for (int i = 0; i < valueFields.length; i++) {
	    n += valueFields[i].getText().trim().length();
	}
	enabler.actionPerformed(new ActionEvent(this, n, "filter"));
    }

    /**
     * @return a FilterItem for each row with a value
     */
    public Vector getFilterItems() {
	Vector v = new Vector();
	for (int i = 0; i < attributes.length; i++) {
	    String value = valueFields[i].getText().trim();
	    if (value.length() > 0) {
		v.addElement(new FilterItem(attributes[i],
		    OPERATORS[operatorBoxes[i].getSelectedIndex()], value,
		    FilterItem.AND));
	    }
	}
	return v;
    }

    /**
     * Shows the given conditions (a Vector of FilterItem); rows without
     * one are emptied.
     */
    public void setFilterItems(Vector items) {
	clearRows();
	for (int k = 0; items != null && k < items.size(); k++) {
	    if (!(items.elementAt(k) instanceof FilterItem)) {
		continue;
	    }
	    FilterItem item = (FilterItem)items.elementAt(k);
	    for (int i = 0; i < attributes.length; i++) {
		if (attributes[i].equals(item.getAttribute())) {
		    valueFields[i].setText(item.getValue());
		    for (int j = 0; j < OPERATORS.length; j++) {
			if (OPERATORS[j] == item.getOperator()) {
			    operatorBoxes[i].setSelectedIndex(j);
			}
		    }
		}
	    }
	}
	fireChange();
    }

    /**
     * Empties all rows.
     */
    public void setDefaultState() {
	clearRows();
	fireChange();
    }

    private void clearRows() {
	for (int i = 0; i < attributes.length; i++) {
	    valueFields[i].setText("");
	    operatorBoxes[i].setSelectedIndex(0);
	}
    }

    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	for (int i = 0; i < attributes.length; i++) {
	    operatorBoxes[i].setEnabled(enabled);
	    valueFields[i].setEnabled(enabled);
	}
    }
}
