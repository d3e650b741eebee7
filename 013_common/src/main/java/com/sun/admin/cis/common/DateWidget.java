package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A date field: day, month and year, with a button that picks the date
 * from a calendar. The date is read and written as a string "ddmmyyyy"
 * (the form of the account expiration date); the empty string means no
 * date.
 */
public class DateWidget extends JPanel {

    private Frame owner;
    private JTextField dayField = new JTextField(2);
    private JComboBox monthBox;
    private JTextField yearField = new JTextField(4);
    private JButton pickButton;

    /**
     * @param owner the frame of the calendar window
     */
    public DateWidget(Frame owner) {
	this(owner, "");
    }

    /**
     * @param owner the frame of the calendar window
     * @param date the date, "ddmmyyyy", or "" for none
     */
    public DateWidget(Frame owner, String date) {
	this.owner = owner;
	dayField.setDocument(new WholeNumField.DigitDocument(dayField));
	yearField.setDocument(new WholeNumField.DigitDocument(yearField));
	String[] months = new String[13];
	months[0] = "";
	System.arraycopy(new DateFormatSymbols().getShortMonths(), 0, months, 1, 12);
	monthBox = new JComboBox(months);
	pickButton = ActionString.commonButton("date_pick");
	pickButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		pickDate();
	    }
	});
	setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));
	add(dayField);
	add(monthBox);
	add(yearField);
	add(pickButton);
	setDateString(date);
    }

    // Shows a date "ddmmyyyy" (anything else empties the fields).
    private void setDateString(String date) {
	dayField.setText("");
	monthBox.setSelectedIndex(0);
	yearField.setText("");
	if (date == null || date.trim().length() != 8) {
	    return;
	}
	String d = date.trim();
	for (int i = 0; i < 8; i++) {
	    if (!Character.isDigit(d.charAt(i))) {
		return;
	    }
	}
	int month = Integer.parseInt(d.substring(2, 4));
	dayField.setText(String.valueOf(Integer.parseInt(d.substring(0, 2))));
	if (month >= 1 && month <= 12) {
	    monthBox.setSelectedIndex(month);
	}
	yearField.setText(d.substring(4));
    }

    /**
     * @return the date as "ddmmyyyy", or "" when no field is filled in
     */
    public String getDateString() {
	String day = dayField.getText().trim();
	String year = yearField.getText().trim();
	int month = monthBox.getSelectedIndex();
	if (day.length() == 0 && year.length() == 0 && month == 0) {
	    return "";
	}
	StringBuffer sb = new StringBuffer(8);
	sb.append(pad(day, 2)).append(pad(String.valueOf(month), 2))
	    .append(pad(year, 4));
	return sb.toString();
    }

    private static String pad(String s, int n) {
	StringBuffer sb = new StringBuffer();
	for (int i = s.length(); i < n; i++) {
	    sb.append('0');
	}
	return sb.append(s).toString();
    }

    /**
     * @return true if the fields hold a date that exists
     */
    public boolean isValidDate() {
	try {
	    int day = Integer.parseInt(dayField.getText().trim());
	    int month = monthBox.getSelectedIndex();
	    int year = Integer.parseInt(yearField.getText().trim());
	    if (yearField.getText().trim().length() != 4 || month < 1) {
		return false;
	    }
	    GregorianCalendar c = new GregorianCalendar(year, month - 1, 1);
	    return day >= 1 && day <= c.getActualMaximum(Calendar.DAY_OF_MONTH);
	} catch (NumberFormatException e) {
	    return false;
	}
    }

    /**
     * @return true if the year is this year or later
     */
    public boolean isYearNotPast() {
	try {
	    int year = Integer.parseInt(yearField.getText().trim());
	    return year >= new GregorianCalendar().get(Calendar.YEAR);
	} catch (NumberFormatException e) {
	    return false;
	}
    }

    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	dayField.setEnabled(enabled);
	monthBox.setEnabled(enabled);
	yearField.setEnabled(enabled);
	pickButton.setEnabled(enabled);
    }

    // Lets the user pick the date from a calendar.
    private void pickDate() {
	final JDialog d = new JDialog(owner, ResourceStrings.getString("date_pick_title"), true);
	final CalendarWidget cw = new CalendarWidget();
	if (isValidDate()) {
	    cw.setCalendar(new GregorianCalendar(
		Integer.parseInt(yearField.getText().trim()),
		monthBox.getSelectedIndex() - 1,
		Integer.parseInt(dayField.getText().trim())));
	}
	JButton ok = ActionString.commonButton("ok");
	JButton cancel = ActionString.commonButton("cancel");
	ok.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		dayField.setText(String.valueOf(cw.getDay()));
		monthBox.setSelectedIndex(cw.getMonth() + 1);
		yearField.setText(pad(String.valueOf(cw.getYear()), 4));
		d.dispose();
	    }
	});
	cancel.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		d.dispose();
	    }
	});
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttons.add(ok);
	buttons.add(cancel);
	d.getContentPane().add(cw, BorderLayout.CENTER);
	d.getContentPane().add(buttons, BorderLayout.SOUTH);
	d.pack();
	d.setLocationRelativeTo(this);
	d.setVisible(true);
    }
}
