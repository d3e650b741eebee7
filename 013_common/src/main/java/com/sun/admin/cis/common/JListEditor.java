package com.sun.admin.cis.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Edits a list of names: a field to type a name, Add and Delete buttons
 * and the list (with Up and Down buttons to reorder it, if asked for).
 * <p>
 * A typed name can be checked before it is added: the verify listener gets
 * an ActionEvent whose command is the name and answers with acceptInput.
 * Names already in the list are not added twice.
 */
public class JListEditor extends JPanel {

    private JTextField textField;
    private JList list;
    private DefaultListModel model = new DefaultListModel();
    private JButton addBtn;
    private JButton deleteBtn;
    private JButton upBtn;
    private JButton downBtn;
    private ActionListener verifyListener = null;
    private boolean accepted = true;

    /**
     * @param items the names the list starts with
     * @param upDown whether to offer Up and Down buttons
     */
    public JListEditor(Vector items, boolean upDown) {
	textField = new JTextField(15);
	list = new JList(model);
	setOutItems(items);
	addBtn = ActionString.commonButton("le_add");
	deleteBtn = ActionString.commonButton("le_delete");
	addBtn.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		addTyped();
	    }
	});
	deleteBtn.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		deleteSelected();
	    }
	});

	JPanel buttons = new JPanel(new GridLayout(upDown ? 4 : 2, 1, 0, 5));
	buttons.add(addBtn);
	buttons.add(deleteBtn);
	if (upDown) {
	    JButton[] ud = upDownButtons(list, model);
	    upBtn = ud[0];
	    downBtn = ud[1];
	    buttons.add(upBtn);
	    buttons.add(downBtn);
	}
	list.addListSelectionListener(new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		updateButtons();
	    }
	});

	setLayout(new GridBagLayout());
	Constraints.constrain(this, textField, 0, 0, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
	    1.0, 0.0, 0, 0, 5, 5);
	Constraints.constrain(this, buttons, 1, 0, 1, 2,
	    GridBagConstraints.NONE, GridBagConstraints.NORTH,
	    0.0, 0.0, 0, 5, 0, 0);
	Constraints.constrain(this, new JScrollPane(list), 0, 1, 1, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
	    1.0, 1.0, 0, 0, 0, 5);
	updateButtons();
    }


    void updateButtons() {
	int i = list.getSelectedIndex();
	deleteBtn.setEnabled(i >= 0);
	if (upBtn != null) {
	    upBtn.setEnabled(i > 0);
	    downBtn.setEnabled(i >= 0 && i < model.getSize() - 1);
	}
    }

    // Adds the typed name, if the verify listener accepts it.
    void addTyped() {
	String name = textField.getText().trim();
	if (name.length() == 0) {
	    getToolkit().beep();
	    return;
	}
	accepted = true;
	if (verifyListener != null) {
	    verifyListener.actionPerformed(
		new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
	}
	if (!accepted) {
	    return;
	}
	if (!model.contains(name)) {
	    model.addElement(name);
	}
	list.setSelectedValue(name, true);
	textField.setText("");
	updateButtons();
    }

    void deleteSelected() {
	int[] sel = list.getSelectedIndices();
	for (int k = sel.length - 1; k >= 0; k--) {
	    model.removeElementAt(sel[k]);
	}
	updateButtons();
    }

    /**
     * Up and Down buttons that move the item selected in list one place
     * in model.
     */
    static JButton[] upDownButtons(final JList list, final DefaultListModel model) {
	JButton up = ActionString.commonButton("le_up");
	JButton down = ActionString.commonButton("le_down");
	up.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		shift(list, model, -1);
	    }
	});
	down.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		shift(list, model, 1);
	    }
	});
	return new JButton[] {up, down};
    }

    private static void shift(JList list, DefaultListModel model, int delta) {
	int i = list.getSelectedIndex();
	int j = i + delta;
	if (i < 0 || j < 0 || j >= model.getSize()) {
	    return;
	}
	Object o = model.remove(i);
	model.add(j, o);
	list.setSelectedIndex(j);
    }

    /**
     * Answers the verify listener: whether the name it was given is added.
     */
    public void acceptInput(boolean accept) {
	accepted = accept;
    }

    /**
     * Sets the listener that checks a name before it is added.
     */
    public void setVerifyListener(ActionListener l) {
	verifyListener = l;
    }

    /**
     * Lets the Enter key in the name field add the name.
     */
    public void setUpAddShortcut() {
	textField.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		addTyped();
	    }
	});
    }

    /**
     * @return the names in the list, in order
     */
    public Vector getOutItems() {
	Vector v = new Vector(model.getSize());
	for (int i = 0; i < model.getSize(); i++) {
	    v.addElement(model.getElementAt(i));
	}
	return v;
    }

    /**
     * Replaces the names in the list.
     */
    public void setOutItems(Vector items) {
	model.removeAllElements();
	for (int i = 0; items != null && i < items.size(); i++) {
	    model.addElement(items.elementAt(i));
	}
	if (deleteBtn != null) {
	    updateButtons();
	}
    }

    /**
     * Sets the width of the name field and of the list, in columns.
     */
    public void setColumns(int columns) {
	textField.setColumns(columns);
	list.setPrototypeCellValue(repeat('M', columns));
    }

    /**
     * Sets the number of rows the list shows.
     */
    public void setVisibleRows(int rows) {
	list.setVisibleRowCount(rows);
    }

    private static String repeat(char c, int n) {
	StringBuffer sb = new StringBuffer(n);
	for (int i = 0; i < n; i++) {
	    sb.append(c);
	}
	return sb.toString();
    }

    /**
     * Adds focus listeners (for context help) to the parts of the editor;
     * a null listener is skipped.
     */
    public void setFocusListeners(FocusListener field, FocusListener listL,
				  FocusListener add, FocusListener delete,
				  FocusListener up, FocusListener down) {
	addListener(textField, field);
	addListener(list, listL);
	addListener(addBtn, add);
	addListener(deleteBtn, delete);
	addListener(upBtn, up);
	addListener(downBtn, down);
    }

    static void addListener(java.awt.Component c, FocusListener l) {
	if (c != null && l != null) {
	    c.addFocusListener(l);
	}
    }
}
