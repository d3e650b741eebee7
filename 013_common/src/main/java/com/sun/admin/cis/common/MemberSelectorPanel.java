package com.sun.admin.cis.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Picks members out of a set: the available items on the left, the chosen
 * ones (the members) on the right, with Add and Remove buttons (and Up and
 * Down for the members, if asked for). A double click moves an item too.
 * An item moved to a list goes to its place in the order of the items'
 * text.
 */
public class MemberSelectorPanel extends JPanel {

    private DefaultListModel inModel = new DefaultListModel();
    private DefaultListModel outModel = new DefaultListModel();
    private JList inList = new JList(inModel);
    private JList outList = new JList(outModel);
    private JLabel inLabel = new JLabel();
    private JLabel outLabel = new JLabel();
    private JButton addBtn = new JButton();
    private JButton removeBtn = new JButton();
    private JButton upBtn;
    private JButton downBtn;

    /**
     * @param inItems the available items (those among outItems are left
     *        out)
     * @param outItems the members
     * @param upDown whether to offer Up and Down buttons for the members
     */
    public MemberSelectorPanel(Vector inItems, Vector outItems, boolean upDown) {
	for (int i = 0; outItems != null && i < outItems.size(); i++) {
	    outModel.addElement(outItems.elementAt(i));
	}
	setInItems(inItems);
	setLabels(new ActionString(ResourceStrings.getCommonBundle(), "ms_available"),
		  new ActionString(ResourceStrings.getCommonBundle(), "ms_members"),
		  new ActionString(ResourceStrings.getCommonBundle(), "ms_add"),
		  new ActionString(ResourceStrings.getCommonBundle(), "ms_remove"));
	inLabel.setLabelFor(inList);
	outLabel.setLabelFor(outList);
	inList.setVisibleRowCount(8);
	outList.setVisibleRowCount(8);
	inList.setPrototypeCellValue("MMMMMMMMMMMM");
	outList.setPrototypeCellValue("MMMMMMMMMMMM");

	addBtn.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		move(inList, inModel, outModel);
	    }
	});
	removeBtn.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		move(outList, outModel, inModel);
	    }
	});
	inList.addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
		    move(inList, inModel, outModel);
		}
	    }
	});
	outList.addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
		    move(outList, outModel, inModel);
		}
	    }
	});
	ListSelectionListener lsl = new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		updateButtons();
	    }
	};
	inList.addListSelectionListener(lsl);
	outList.addListSelectionListener(lsl);

	JPanel buttons = new JPanel(new GridLayout(upDown ? 4 : 2, 1, 0, 5));
	buttons.add(addBtn);
	buttons.add(removeBtn);
	if (upDown) {
	    JButton[] ud = JListEditor.upDownButtons(outList, outModel);
	    upBtn = ud[0];
	    downBtn = ud[1];
	    buttons.add(upBtn);
	    buttons.add(downBtn);
	}

	setLayout(new GridBagLayout());
	Constraints.constrain(this, inLabel, 0, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 3, 0);
	Constraints.constrain(this, outLabel, 2, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 3, 0);
	Constraints.constrain(this, new JScrollPane(inList), 0, 1, 1, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
	Constraints.constrain(this, buttons, 1, 1, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 0, 10, 0, 10);
	Constraints.constrain(this, new JScrollPane(outList), 2, 1, 1, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
	updateButtons();
    }


    void updateButtons() {
	addBtn.setEnabled(!inList.isSelectionEmpty());
	removeBtn.setEnabled(!outList.isSelectionEmpty());
	if (upBtn != null) {
	    int i = outList.getSelectedIndex();
	    upBtn.setEnabled(i > 0);
	    downBtn.setEnabled(i >= 0 && i < outModel.getSize() - 1);
	}
    }

    // Moves the items selected in list from one model to the other.
    void move(JList list, DefaultListModel from, DefaultListModel to) {
	Object[] sel = list.getSelectedValues();
	for (int i = 0; i < sel.length; i++) {
	    from.removeElement(sel[i]);
	    insertSorted(to, sel[i]);
	}
	list.clearSelection();
	updateButtons();
    }

    private static void insertSorted(DefaultListModel m, Object o) {
	String s = String.valueOf(o);
	int i = 0;
	while (i < m.getSize() && String.valueOf(m.getElementAt(i)).compareTo(s) <= 0) {
	    i++;
	}
	m.add(i, o);
    }

    /**
     * Replaces the available items; those that are members are left out.
     */
    public void setInItems(Vector items) {
	inModel.removeAllElements();
	for (int i = 0; items != null && i < items.size(); i++) {
	    Object o = items.elementAt(i);
	    if (!outModel.contains(o) && !inModel.contains(o)) {
		inModel.addElement(o);
	    }
	}
    }

    /**
     * @return the members, in order
     */
    public Vector getOutItems() {
	Vector v = new Vector(outModel.getSize());
	for (int i = 0; i < outModel.getSize(); i++) {
	    v.addElement(outModel.getElementAt(i));
	}
	return v;
    }

    /**
     * Sets the titles of the two lists and the texts of the two buttons.
     */
    public void setLabels(ActionString in, ActionString out,
			  ActionString add, ActionString remove) {
	inLabel.setText(in.getString());
	inLabel.setDisplayedMnemonic(in.getMnemonic());
	outLabel.setText(out.getString());
	outLabel.setDisplayedMnemonic(out.getMnemonic());
	addBtn.setText(add.getString());
	addBtn.setMnemonic(add.getMnemonic());
	removeBtn.setText(remove.getString());
	removeBtn.setMnemonic(remove.getMnemonic());
    }

    /**
     * Adds focus listeners (for context help) to the two lists and the
     * buttons; a null listener is skipped.
     */
    public void setFocusListeners(FocusListener in, FocusListener out,
				  FocusListener add, FocusListener remove,
				  FocusListener up, FocusListener down) {
	JListEditor.addListener(inList, in);
	JListEditor.addListener(outList, out);
	JListEditor.addListener(addBtn, add);
	JListEditor.addListener(removeBtn, remove);
	JListEditor.addListener(upBtn, up);
	JListEditor.addListener(downBtn, down);
    }
}
