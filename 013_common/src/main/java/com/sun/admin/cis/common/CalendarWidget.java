package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A month calendar: a month chooser, a year field and the days of the
 * month, of which one is selected. A change of month or year keeps the
 * selected day where it can (the 31st becomes the last day of a shorter
 * month). Subclasses hear of a newly selected day through
 * daySelectionChanged.
 */
public class CalendarWidget extends JPanel {

    private GregorianCalendar cal = new GregorianCalendar();
    private JComboBox monthBox;
    private JTextField yearField;
    private JPanel dayPanel = new JPanel(new GridLayout(0, 7, 2, 2));
    private boolean updating = false;

    public CalendarWidget() {
	String[] months = new String[12];
	String[] names = new DateFormatSymbols().getMonths();
	System.arraycopy(names, 0, months, 0, 12);
	monthBox = new JComboBox(months);
	yearField = new JTextField(5);
	yearField.setDocument(new WholeNumField.DigitDocument(yearField));

	monthBox.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		if (!updating && e.getStateChange() == ItemEvent.SELECTED) {
		    setMonthYear(monthBox.getSelectedIndex(), get(Calendar.YEAR));
		}
	    }
	});
	yearField.getDocument().addDocumentListener(new DocumentListener() {
	    public void insertUpdate(DocumentEvent e) {
		yearChanged();
	    }
	    public void removeUpdate(DocumentEvent e) {
		yearChanged();
	    }
	    public void changedUpdate(DocumentEvent e) {
	    }
	});

	JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	top.add(monthBox);
	top.add(yearField);
	setLayout(new BorderLayout(0, 5));
	add(top, BorderLayout.NORTH);
	add(dayPanel, BorderLayout.CENTER);
	setCalendar(new GregorianCalendar());
    }

    /**
     * Shows the date of c (the calendar is copied).
     */
    public void setCalendar(GregorianCalendar c) {
	cal = (GregorianCalendar)c.clone();
	updating = true;
	monthBox.setSelectedIndex(cal.get(Calendar.MONTH));
	yearField.setText(String.valueOf(cal.get(Calendar.YEAR)));
	updating = false;
	buildDays();
    }

    // The year typed, when it is a usable one.
    private void yearChanged() {
	if (updating) {
	    return;
	}
	try {
	    int y = Integer.parseInt(yearField.getText().trim());
	    if (y >= 1 && y <= 9999) {
		setMonthYear(cal.get(Calendar.MONTH), y);
	    }
	} catch (NumberFormatException e) {
	    // keep the last year until a number is typed
	}
    }

    private void setMonthYear(int month, int year) {
	int day = cal.get(Calendar.DAY_OF_MONTH);
	cal.set(Calendar.DAY_OF_MONTH, 1);
	cal.set(Calendar.YEAR, year);
	cal.set(Calendar.MONTH, month);
	cal.set(Calendar.DAY_OF_MONTH,
		Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
	buildDays();
    }

    private void buildDays() {
	dayPanel.removeAll();
	String[] wd = new DateFormatSymbols().getShortWeekdays();
	int first = cal.getFirstDayOfWeek();
	for (int i = 0; i < 7; i++) {
	    dayPanel.add(new JLabel(wd[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
	}
	GregorianCalendar c = (GregorianCalendar)cal.clone();
	c.set(Calendar.DAY_OF_MONTH, 1);
	int blanks = (c.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
	for (int i = 0; i < blanks; i++) {
	    dayPanel.add(new JLabel());
	}
	ButtonGroup group = new ButtonGroup();
	int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	for (int d = 1; d <= days; d++) {
	    final int day = d;
	    JToggleButton b = new JToggleButton(String.valueOf(d));
	    b.setMargin(new java.awt.Insets(1, 1, 1, 1));
	    b.setSelected(d == cal.get(Calendar.DAY_OF_MONTH));
	    b.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (cal.get(Calendar.DAY_OF_MONTH) != day) {
			cal.set(Calendar.DAY_OF_MONTH, day);
			daySelectionChanged();
		    }
		}
	    });
	    group.add(b);
	    dayPanel.add(b);
	}
	dayPanel.revalidate();
	dayPanel.repaint();
    }

    /**
     * Called when the user selects another day; does nothing here.
     */
    public void daySelectionChanged() {
    }

    /**
     * Adds a listener to the month chooser.
     */
    public void addMonthListener(ItemListener l) {
	monthBox.addItemListener(l);
    }

    /**
     * Adds a listener to the text of the year field.
     */
    public void addYearListener(DocumentListener l) {
	yearField.getDocument().addDocumentListener(l);
    }

    /**
     * @return the selected day of the month (1 ...)
     */
    public int getDay() {
	return get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return the month (0 for January, as Calendar.MONTH)
     */
    public int getMonth() {
	return get(Calendar.MONTH);
    }

    public int getYear() {
	return get(Calendar.YEAR);
    }

    /**
     * Reads the date from the month chooser, the year field and the
     * selected day, so that the listeners of the chooser and the field see
     * the new value whatever their order.
     *
     * @param field a Calendar field (YEAR, MONTH, DAY_OF_MONTH ...)
     * @return its value for the selected date
     */
    public int get(int field) {
	GregorianCalendar c = (GregorianCalendar)cal.clone();
	int year = c.get(Calendar.YEAR);
	try {
	    int y = Integer.parseInt(yearField.getText().trim());
	    if (y >= 1 && y <= 9999) {
		year = y;
	    }
	} catch (NumberFormatException e) {
	    // the last usable year
	}
	int day = c.get(Calendar.DAY_OF_MONTH);
	c.set(Calendar.DAY_OF_MONTH, 1);
	c.set(Calendar.YEAR, year);
	c.set(Calendar.MONTH, monthBox.getSelectedIndex());
	c.set(Calendar.DAY_OF_MONTH,
	      Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	return c.get(field);
    }
}
