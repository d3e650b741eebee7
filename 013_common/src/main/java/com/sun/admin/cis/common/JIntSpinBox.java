package com.sun.admin.cis.common;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A field for a whole number with up and down buttons. Only digits can be
 * typed; the buttons step the value by one within the minimum and maximum
 * (an empty or unreadable field steps from the minimum). The text is not
 * forced into range: callers read it with getIntValue or getStringValue
 * and check it.
 */
public class JIntSpinBox extends JPanel {

    private int min;
    private int max;
    private JTextField textField;
    private JButton upButton;
    private JButton downButton;

    /**
     * @param columns the width of the field in columns
     * @param min the smallest value
     * @param max the largest value
     */
    public JIntSpinBox(int columns, int min, int max) {
	this.min = min;
	this.max = max;
	textField = new JTextField(columns);
	textField.setDocument(new WholeNumField.DigitDocument(textField));
	textField.setText(String.valueOf(min));
	textField.setMinimumSize(textField.getPreferredSize());
	upButton = new BasicArrowButton(SwingConstants.NORTH);
	downButton = new BasicArrowButton(SwingConstants.SOUTH);
	Dimension d = new Dimension(16, textField.getPreferredSize().height / 2);
	upButton.setPreferredSize(d);
	downButton.setPreferredSize(d);
	upButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		step(1);
	    }
	});
	downButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		step(-1);
	    }
	});

	setLayout(new GridBagLayout());
	GridBagConstraints c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 0;
	c.gridheight = 2;
	c.fill = GridBagConstraints.BOTH;
	c.weightx = 1.0;
	add(textField, c);
	c.gridx = 1;
	c.gridheight = 1;
	c.weightx = 0.0;
	c.insets = new Insets(0, 1, 0, 0);
	add(upButton, c);
	c.gridy = 1;
	add(downButton, c);
    }

    // Moves the value one step up or down, within the range.
    void step(int delta) {
	long v = WholeNumField.parse(getStringValue(), min);
	if (getStringValue().length() == 0) {
	    v = min;
	} else {
	    v = Math.max(min, Math.min(max, v + delta));
	}
	textField.setText(String.valueOf(v));
    }

    public JTextField getTextField() {
	return textField;
    }

    public JButton getUpButton() {
	return upButton;
    }

    public JButton getDownButton() {
	return downButton;
    }

    /**
     * @return the text of the field, trimmed
     */
    public String getStringValue() {
	return textField.getText().trim();
    }

    /**
     * @return the number in the field (not checked against the range), or
     *         Integer.MIN_VALUE when the field holds no number
     */
    public int getIntValue() {
	try {
	    return Integer.parseInt(getStringValue());
	} catch (NumberFormatException e) {
	    return getStringValue().length() > 0 ? Integer.MAX_VALUE
		: Integer.MIN_VALUE;
	}
    }

    public void setIntValue(int value) {
	textField.setText(String.valueOf(value));
    }

    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	textField.setEnabled(enabled);
	upButton.setEnabled(enabled);
	downButton.setEnabled(enabled);
    }
}
