/*
 * Builds the date, time and time zone editor shown inside a DateTimeDialog, and reports back to
 * that dialog what the user has changed. The constructor runs in a fixed order: it builds the time
 * zone rows from the system data, then the widgets, then loads the current values into them. A
 * time control above a clock, a calendar and a time zone table each have listeners that compare
 * the user's input with the SysInfoData baseline. The listeners push the result into the dialog's
 * date, time and time zone flags. getCalendar and getTimeZoneIndex later turn the selections into
 * the values to apply.
 */
package com.sun.admin.sysinfo.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CalendarWidget;
import com.sun.admin.cis.common.Clock;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.TimeControlWidget;
import com.sun.admin.sysinfo.common.SysInfoData;
import com.sun.admin.sysinfo.common.TimeZoneData;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;

/**
 * The DateTimePanel sets the time zone, time and date
 */
public class DateTimePanel extends JPanel {

    private ResourceBundle bundle;
    private VSysInfo theApp;

    // Constraints
    private GridBagLayout bag = new GridBagLayout();
    private GridBagConstraints gbc = new GridBagConstraints();

    // Timezone fields
    private Vector vTimeZones = new Vector();
    /**
     * Header strings filled by initColumnHeaders in the order time, location, DST; the count must
     * match the three columns the table model reports.
     */
    private Vector vHeaders = new Vector(3);

    // Date and Time Fields
    private TimeControlWidget timeControl;
    private Clock clock;
    CalendarWidget calendarWidget;
    /**
     * Baseline system data: isDateChanged and the time zone table compare the user's edits against
     * it.
     */
    SysInfoData sysInfoData;

    // Time Zone Fields
    private JTable timeZoneTable;
    private TimeZoneTableModel tableModel;

    // Info Panel fields
    GenInfoPanel infoPanel;
    SysInfoContextHelpListener helpListener;
    /**
     * Initial capacity of helpCache; the panel registers three help contexts, one each for time,
     * date and time zone.
     */
    public static final int HELP_CACHE_SIZE = 3;
    /**
     * One cache shared by every help listener this panel creates.
     */
    Vector helpCache;
    DateTimeDialog dialog;

    // sizing of components
    private static final Dimension MIN_CLOCK_SIZE = new Dimension(100, 100);
    private static final Dimension PREF_CAL_SIZE = new Dimension(200, 340);
    /**
     * Preferred size of the scroll pane that wraps the time zone table.
     */
    private static final Dimension PREF_TZ_SIZE = new Dimension(200, 150);
    /**
     * Constructs the panel for the given application, dialog and system data.
     */
    public DateTimePanel(VSysInfo theApp, VOptionPane target,
            SysInfoData sysInfoData) {
        super();

        this.theApp = theApp;
        bundle = this.theApp.getResourceBundle();
        // The target is always cast to DateTimeDialog, so passing any other VOptionPane fails here
        // with a ClassCastException.
        this.dialog = (DateTimeDialog) target;
        this.sysInfoData = sysInfoData;
        // Must run before createGUI, because buildTimeZonePanel hands vTimeZones to the table; it
        // also needs bundle and sysInfoData, which are assigned just above.
        initTimeZoneData();

        // The info panel and help cache must exist before createGUI, since each build method wraps
        // them in a help listener.
        infoPanel = new GenInfoPanel(target);
        helpCache = new Vector(HELP_CACHE_SIZE);
        initColumnHeaders();
        createGUI();
        // Loads the values only after createGUI, because init writes into the widgets it creates.
        init(sysInfoData);
    }

    /**
     * Sets the headers of the time zone table
     */
    private void initColumnHeaders() {
        vHeaders.addElement(ResourceStrings.getString(bundle, "timeCol"));
        vHeaders.addElement(ResourceStrings.getString(bundle, "locationCol"));
        vHeaders.addElement(ResourceStrings.getString(bundle, "dstCol"));
    }

    /**
     * Builds the GUI for the time zone, time and date portions
     */
    public void createGUI () {
        // The same layout instance is installed on this panel and on every sub-panel built below.
        this.setLayout(bag);
        JPanel dateTimePanel = new JPanel();
        dateTimePanel.setLayout(bag);
        // The time column and the date column sit side by side in row 0 of a nested panel. That
        // panel fills only horizontally, and the time zone panel in row 1 fills both ways.
        Constraints.constrain(dateTimePanel, buildTimePanel(), 0, 0, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.WEST,  /* anchor */
                0.0, 1.0, 12, 12, 12, 6);
        Constraints.constrain(dateTimePanel, buildDatePanel(), 1, 0, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, /* anchor */
                1.0, 1.0, 12, 6, 12, 12);
        Constraints.constrain(this, dateTimePanel, 0, 0, 1, 1,  GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, /* anchor */
                1.0, 0.0, 0, 0, 0, 0);
        Constraints.constrain(this, buildTimeZonePanel(), 0, 1, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.WEST,  /* anchor */
                1.0, 1.0, 0, 12, 12, 12);
    }

    /**
     * Builds the portion of the GUI corresponding to the time
     */
    private JPanel buildTimePanel() {
        JPanel timePanel = new JPanel();
        timePanel.setLayout(bag);
        ActionString actionString = new ActionString(bundle, "time");
        JLabel label = new JLabel(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
        Constraints.constrain(timePanel, label, 0, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, /* anchor */
                1.0, 0.0, 0, 0, 3, 0);

        timeControl = new TimeControlWidget();
        label.setLabelFor(timeControl);

        // Listen on the text field for changes
        TimeControlListener tcl = new TimeControlListener();
        // One listener watches all three fields, so editing hour, minute or second each
        // re-evaluates the dialog's time-changed flag.
        timeControl.getHourField().getTextField().getDocument().addDocumentListener(tcl);
        timeControl.getMinuteField().getTextField().getDocument().addDocumentListener(tcl);
        timeControl.getSecondField().getTextField().getDocument().addDocumentListener(tcl);

        // Add help
        helpListener = new SysInfoContextHelpListener(theApp, helpCache,
                        infoPanel, "sysinfo_datetime_time");
        theApp.addHelpListener(helpListener, timeControl);

        Constraints.constrain(timePanel, timeControl, 0, 1, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, /* anchor */
                0.0, 0.0, 0, 0, 12, 0);

        this.clock = new Clock();

        Constraints.constrain(timePanel, clock, 0, 2, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, /* anchor */
                1.0, 1.0, 0, 0, 0, 0);
        return timePanel;
    }

    /**
     * Builds the portion of the GUI corresponding to the date
     */
    private JPanel buildDatePanel() {
        JPanel datePanel = new JPanel();
        datePanel.setLayout(bag);
        ActionString actionString = new ActionString(bundle, "date");
        JLabel label = new JLabel(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
        Constraints.constrain(datePanel, label, 0, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, /* anchor */
                1.0, 0.0, 0, 0, 3, 0);

        // The anonymous subclass reports day clicks. Month and year changes reach the dialog
        // through the two listeners added just below.
        this.calendarWidget = new CalendarWidget() {
            public void daySelectionChanged() {
                dialog.setDateChanged(DateTimePanel.this.isDateChanged());
            }};
        label.setLabelFor(calendarWidget);
        calendarWidget.addMonthListener(new MonthListener());
        calendarWidget.addYearListener(new YearListener());

        // Add help
        helpListener = new SysInfoContextHelpListener(theApp, helpCache,
                        infoPanel, "sysinfo_datetime_date");
        theApp.addHelpListener(helpListener, calendarWidget);

        Constraints.constrain(datePanel, calendarWidget, 0, 1, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, /* anchor */
                1.0, 1.0, 0, 0, 0, 0);
        return datePanel;
    }

    /**
     * Builds the portion of the GUI corresponding to the time zone
     */
    private JPanel buildTimeZonePanel() {
        JPanel timeZonePanel = new JPanel();
        timeZonePanel.setLayout(bag);
        ActionString actionString = new ActionString(bundle, "timezone");
        JLabel label = new JLabel(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
        Constraints.constrain(timeZonePanel, label, 0, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, /* anchor */
                1.0, 0.0, 0, 0, 3, 0);
        // The table is first built from the raw vectors, then setModel swaps in this model, which
        // reads the same vectors through the panel.
        tableModel = new TimeZoneTableModel(this);
        timeZoneTable = new TimeZoneTable(this, vTimeZones, vHeaders);
        label.setLabelFor(timeZoneTable);

        // Add help
        helpListener = new SysInfoContextHelpListener(theApp, helpCache,
                        infoPanel, "sysinfo_datetime_timezone");
        theApp.addHelpListener(helpListener, timeZoneTable);

        timeZoneTable.setModel(tableModel);
        timeZoneTable.getTableHeader().setReorderingAllowed(false);
        timeZoneTable.setCellSelectionEnabled(false);
        timeZoneTable.setColumnSelectionAllowed(false);
        timeZoneTable.setRowSelectionAllowed(true);
        // Single row selection keeps getSelectedRow meaningful for getCalendar and for the time
        // zone changed check.
        timeZoneTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane sp = new JScrollPane(timeZoneTable);
        sp.setPreferredSize(PREF_TZ_SIZE);
        Constraints.constrain(timeZonePanel, sp, 0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                  1.0, 1.0, 0, 0, 0, 0);
        return timeZonePanel;
    }

    /**
     * Builds the rows of the time zone table
     */
    private void initTimeZoneData() {
	    // Row order follows the order of getTimeZones(), and init and TimeZoneTable compare row
	    // indices with getCurrentTimeZoneIndex, so the two orders must agree. An empty list yields
	    // a table with no rows.
	    Enumeration keys = sysInfoData.getTimeZones().elements();
    	String dstNotObserved = ResourceStrings.getString(bundle, "dstNotObserved");
    	String dstObserved = ResourceStrings.getString(bundle, "dstObserved");

    	while (keys.hasMoreElements()) {
    	    TimeZoneData tzd = (TimeZoneData) keys.nextElement();
    	    Vector tableRow = new Vector(3);
    	    // Each row is {offset, name, DST text}. Column 1, the name, is later passed to
    	    // TimeZone.getTimeZone by getCalendar.
    	    tableRow.addElement(tzd.getOffset());
    	    tableRow.addElement(tzd.getName());
    	    if (tzd.isDST()) {
	        tableRow.addElement(dstObserved);
  	    } else {
	        tableRow.addElement(dstNotObserved);
	    }
    	    vTimeZones.addElement(tableRow);
    	}
    }

    /**
     * Initializes the panel's contents from the system data
     */
    public void init(SysInfoData sysInfoData) {
        this.sysInfoData = sysInfoData;
        timeControl.reset();
        // The clock gets the system time, while the calendar widget gets a clone, so edits in the
        // widget never alter the baseline that isDateChanged reads.
        clock.setDate(sysInfoData.getDateTime().getTime());
        calendarWidget.setCalendar((GregorianCalendar) sysInfoData.getDateTime().clone());

        int currentTimeZone = sysInfoData.getCurrentTimeZoneIndex();
        // Selecting the current zone's row fires the table's valueChanged, which then finds no
        // difference and clears the time zone changed flag.
        timeZoneTable.addRowSelectionInterval(currentTimeZone, currentTimeZone);
        // Spans all three columns so the whole row shows as selected.
        timeZoneTable.addColumnSelectionInterval(0, 2);

        validate();
        repaint();
    }

    /**
     * Table model for the time zone table
     */
    private static class TimeZoneTableModel extends AbstractTableModel {
        private final DateTimePanel dateTimePanel;

        /**
         * Constructor.
         */
        private TimeZoneTableModel(DateTimePanel dateTimePanel) {
            this.dateTimePanel = dateTimePanel;
        }

        /**
         * Determine the column count.
         *
         * @return The column count.
         */
        public int getColumnCount() {
            return 3; // columns
        }

        /**
         * Determine the row count.
         *
         * @return The row count.
         */
        public int getRowCount() {
            // The model holds no rows of its own; counts and cells are read live from the panel's
            // vectors.
            return dateTimePanel.vTimeZones.size();
        }

        /**
         * Obtain the value for a given cell location.
         *
         * @param rowIndex    Cell row index.
         * @param columnIndex Cell column index.
         * @return The value.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            // rowIndex selects a row vector and columnIndex (0 to 2) selects offset, name or DST
            // text within it.
            return ((Vector) dateTimePanel.vTimeZones.elementAt(rowIndex)).elementAt(columnIndex);
        }

        /**
         * Obtain the name for a given column.
         *
         * @param columnIndex Column index.
         * @return The column name.
         */
        public String getColumnName(int columnIndex) {
            return (String) dateTimePanel.vHeaders.elementAt(columnIndex);
        }
    }

    /**
     * Returns true if the user changes the date
     */
    private boolean isDateChanged() {
        // Only year, month and day are compared, so time of day never counts. Example: baseline
        // day 14 against a widget day of 15 gives true.
        Calendar old = sysInfoData.getDateTime();
        return old.get(Calendar.YEAR) != calendarWidget.getYear()
            || old.get(Calendar.MONTH) != calendarWidget.getMonth()
            || old.get(Calendar.DAY_OF_MONTH) != calendarWidget.getDay();
    }

    public Calendar getCalendar() {
        // Starts from the current instant in the zone named in column 1 of the selected row.
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone((String)
                timeZoneTable.getValueAt(timeZoneTable.getSelectedRow(), 1)));
        if (isDateChanged()) {
            // The widget's date is copied only when it differs from the baseline; otherwise the
            // current date in the chosen zone is kept.
            cal.set(Calendar.DAY_OF_MONTH, calendarWidget.get(Calendar.DAY_OF_MONTH));
            cal.set(Calendar.MONTH, calendarWidget.get(Calendar.MONTH));
            cal.set(Calendar.YEAR, calendarWidget.get(Calendar.YEAR));
        }
        if (timeControl.isTimeSet()) {
            // Fields left unset in the time control fall back to the clock's time
            Calendar clock = (Calendar) cal.clone();
            clock.setTime(this.clock.getDate());
            int tmp = timeControl.get(Calendar.SECOND);
            if (tmp < 0) {
                tmp = clock.get(Calendar.SECOND);
            }
            cal.set(Calendar.SECOND, tmp);
            tmp = timeControl.get(Calendar.MINUTE);
            if (tmp < 0) {
                tmp = clock.get(Calendar.MINUTE);
            }
            cal.set(Calendar.MINUTE, tmp);
            tmp = timeControl.get(Calendar.HOUR_OF_DAY);
            if (tmp < 0) {
                tmp = clock.get(Calendar.HOUR_OF_DAY);
            }
            cal.set(Calendar.HOUR_OF_DAY, tmp);
        }
        return cal;
    }

    public int getTimeZoneIndex() {
        // JTable reports -1 when no row is selected.
        return timeZoneTable.getSelectedRow();
    }

    /**
     * Indicates the time changed
     */
    class TimeControlListener implements DocumentListener {
        public void changedUpdate(DocumentEvent e) {
            // The flag tracks isTimeSet, so clearing the fields again can reset it to false; all
            // three document events are handled the same way.
            dialog.setTimeChanged(timeControl.isTimeSet());
        }

        public void insertUpdate(DocumentEvent e) {
            dialog.setTimeChanged(timeControl.isTimeSet());
        }

        public void removeUpdate(DocumentEvent e) {
            dialog.setTimeChanged(timeControl.isTimeSet());
        }
    }

    /**
     * Class that sets dialogs changed indicator if month changes
     */
    private class MonthListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // Item events from the calendar's month selection re-run the full year/month/day
            // comparison.
            dialog.setDateChanged(isDateChanged());
        }
    }

    /**
     * Class that sets dialogs changed indicator if year changes
     */
    private class YearListener implements DocumentListener {
        /**
         * Document events on the calendar's year text re-run the same comparison, so typing back
         * the original year clears the flag.
         */
        public void changedUpdate(DocumentEvent e) {
            dialog.setDateChanged(isDateChanged());
        }

        public void insertUpdate(DocumentEvent e) {
            dialog.setDateChanged(isDateChanged());
        }

        public void removeUpdate(DocumentEvent e) {
            dialog.setDateChanged(isDateChanged());
        }
    }

    /**
     * This JTable extension is used to handle time zone changed checking
     */
    static class TimeZoneTable extends JTable {
        /**
         * Stays false (its default) while JTable's constructor runs, so selection events fired
         * from super() are ignored before dateTimePanel is assigned.
         */
        private boolean bConstructed;

        private final DateTimePanel dateTimePanel;

        public TimeZoneTable(DateTimePanel dateTimePanel, Vector tzData, Vector headers) {
            super(tzData, headers);
            this.dateTimePanel = dateTimePanel;
            bConstructed = false;
            // finish
            bConstructed = true;
        }

        /**
         * Default handler for selection value changes.
         *
         * @param event(ListSelectionEvent)
         */
        public void valueChanged(ListSelectionEvent event) {
            // Replaces JTable's own handler. Once constructed, it marks the time zone as changed
            // whenever the selected row differs from the system's current zone index.
            if (bConstructed) {
                // set the time zone selection
                dateTimePanel.dialog.setTimeZoneChanged(
                        getSelectedRow() != dateTimePanel.sysInfoData.getCurrentTimeZoneIndex());
                validate();
                repaint();
            }
        }
    }
}
