package com.sun.admin.cis.common;

import java.awt.FlowLayout;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Fields for a new time of day: hours (0-23), minutes and seconds (0-59).
 * A field left empty is unset.
 */
public class TimeControlWidget extends JPanel {

    private JIntSpinBox hourField = new JIntSpinBox(2, 0, 23);
    private JIntSpinBox minuteField = new JIntSpinBox(2, 0, 59);
    private JIntSpinBox secondField = new JIntSpinBox(2, 0, 59);

    public TimeControlWidget() {
	setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
	add(hourField);
	add(new JLabel(":"));
	add(minuteField);
	add(new JLabel(":"));
	add(secondField);
	reset();
    }

    public JIntSpinBox getHourField() {
	return hourField;
    }

    public JIntSpinBox getMinuteField() {
	return minuteField;
    }

    public JIntSpinBox getSecondField() {
	return secondField;
    }

    /**
     * Empties the three fields.
     */
    public void reset() {
	hourField.getTextField().setText("");
	minuteField.getTextField().setText("");
	secondField.getTextField().setText("");
    }

    /**
     * @return true if any of the three fields holds a value
     */
    public boolean isTimeSet() {
	return hourField.getStringValue().length() > 0
	    || minuteField.getStringValue().length() > 0
	    || secondField.getStringValue().length() > 0;
    }

    /**
     * @param field Calendar.HOUR_OF_DAY, MINUTE or SECOND
     * @return the value of that field, or -1 if it is unset or out of
     *         range
     */
    public int get(int field) {
	JIntSpinBox box;
	int max;
	switch (field) {
	case Calendar.HOUR_OF_DAY:
	case Calendar.HOUR:
	    box = hourField;
	    max = 23;
	    break;
	case Calendar.MINUTE:
	    box = minuteField;
	    max = 59;
	    break;
	case Calendar.SECOND:
	    box = secondField;
	    max = 59;
	    break;
	default:
	    return -1;
	}
	if (box.getStringValue().length() == 0) {
	    return -1;
	}
	int v = box.getIntValue();
	return v >= 0 && v <= max ? v : -1;
    }
}
