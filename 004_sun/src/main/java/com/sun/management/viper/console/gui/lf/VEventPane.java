/*
 * Keeps the log events that reach consoleAction in a Vector, newest first, and the inner LogModel
 * shows that Vector as table rows. Selecting a row fills the details area with the event's
 * message, its description and its stack trace. Events that arrive off the event dispatch thread
 * are queued onto it, so the Vector and the table change only on that thread. The severity icons
 * are loaded once into a static array that all panes share.
 */
package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VLogEvent;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The console's event log: the log events ("vconsole.logevent") of the
 * console manager and the tools, newest first, with the details of the
 * selected one.
 */
public class VEventPane extends JPanel implements VConsoleActionListener {

    /**
     * All panes share this array, and it is filled only while it is still null, so later panes
     * reuse the first pane's icons whatever class they pass; getValueAt picks an entry by index 0,
     * 1 or 2.
     */
    protected static ImageIcon[] typeIcons = null;

    protected Vector events = new Vector();
    protected LogModel model = new LogModel();
    protected JTable table;
    protected JTextArea details;

    /**
     * @param imageClass the class the severity icons lie beside
     *        (images/Event_Info16.gif, Event_Warn16.gif, Event_Err16.gif)
     */
    public VEventPane(Class imageClass) {
        super(new BorderLayout());
        if (typeIcons == null) {
            String[] names = { "Event_Info16.gif", "Event_Warn16.gif", "Event_Err16.gif" };
            typeIcons = new ImageIcon[3];
            for (int i = 0; i < 3; i++) {
                // Looks for each icon beside the given class first, and falls back to the image
                // beside this class when no class is given or nothing is found.
                typeIcons[i] = imageClass == null ? null
                    : ConsoleUtility.loadImageIcon("images/" + names[i], imageClass);
                if (typeIcons[i] == null) {
                    typeIcons[i] = ConsoleUtility.loadImageIcon("images/" + names[i],
                                                                VEventPane.class);
                }
            }
        }
        table = new JTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 0 holds only the severity icon, so its width is capped at 24.
        table.getColumnModel().getColumn(0).setMaxWidth(24);
        table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable t, Object v,
                    boolean sel, boolean focus, int row, int col) {
                // The renderer is given null as the value so that no text from the icon's toString
                // is drawn; the icon is then set on the label directly.
                super.getTableCellRendererComponent(t, null, sel, focus, row, col);
                setIcon((ImageIcon)v);
                return this;
            }
        });
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // getSelectedRow() returns -1 when the selection is cleared, and showDetails turns
                // that into an empty details area.
                showDetails(table.getSelectedRow());
            }
        });
        details = new JTextArea(4, 40);
        details.setEditable(false);
        details.setLineWrap(true);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            new JScrollPane(table), new JScrollPane(details));
        split.setResizeWeight(0.6);
        add(new JLabel(ResourceManager.getString("Console Events")), BorderLayout.NORTH);
        add(split, BorderLayout.CENTER);
        setPreferredSize(new Dimension(400, 120));
    }

    /**
     * Adds an event at the top of the log.
     */
    public void addEvent(VLogEvent e) {
        // Inserting at index 0 shifts every older row down by one, so the model reports a single
        // new row at 0.
        events.insertElementAt(e, 0);
        model.fireTableRowsInserted(0, 0);
    }

    protected void showDetails(int row) {
        // Catches -1 (no selection) and any row that is no longer in the Vector.
        if (row < 0 || row >= events.size()) {
            details.setText("");
            return;
        }
        VLogEvent e = (VLogEvent)events.elementAt(row);
        StringBuffer sb = new StringBuffer();
        if (e.getMessage() != null) {
            sb.append(e.getMessage()).append('\n');
        }
        if (e.getDescription() != null) {
            sb.append(e.getDescription()).append('\n');
        }
        // The stack trace is added after a blank line, below the message and description, each of
        // which takes its own line only when it is not null.
        if (e.getException() != null) {
            StringWriter w = new StringWriter();
            e.getException().printStackTrace(new PrintWriter(w));
            sb.append('\n').append(w.toString());
        }
        details.setText(sb.toString());
        // Moves back to the start so that a long trace shows its first lines.
        details.setCaretPosition(0);
    }

    public void consoleAction(final VConsoleEvent evt) {
        if (evt == null || !"vconsole.logevent".equals(evt.getID())
            || !(evt.getPayload() instanceof VLogEvent)) {
            return;
        }
        // The Vector and the table model are read by the table while it paints, so events from
        // other threads are added later on the event dispatch thread.
        if (SwingUtilities.isEventDispatchThread()) {
            addEvent((VLogEvent)evt.getPayload());
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    addEvent((VLogEvent)evt.getPayload());
                }
            });
        }
    }

    /**
     * The rows of the log: severity, time, title, message.
     */
    protected class LogModel extends AbstractTableModel {

        /**
         * The first header is empty because that column shows only the icon.
         */
        protected String[] names = {
            "", ResourceManager.getString("Date"), ResourceManager.getString("Type"),
            ResourceManager.getString("Message")
        };

        public int getRowCount() {
            return events.size();
        }

        public int getColumnCount() {
            return names.length;
        }

        public String getColumnName(int c) {
            return names[c];
        }

        public Object getValueAt(int row, int col) {
            VLogEvent e = (VLogEvent)events.elementAt(row);
            switch (col) {
            case 0:
                // Thresholds pick the icon index: a type of 30 or more gives 2, 20 to 29 gives 1,
                // and anything lower gives 0; for example, type 25 gives 1, the Event_Warn16 icon.
                int t = e.getType() >= 30 ? 2 : e.getType() >= 20 ? 1 : 0;
                return typeIcons[t];
            case 1:
                // A formatter with a short date and a medium time is made for each cell; an event
                // without a date shows an empty cell.
                return e.getDate() == null ? ""
                    : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
                                .format(e.getDate());
            case 2:
                return e.getTitle();
            // Column 3 and any higher column show the message, but getColumnCount stops the table
            // at column 3.
            default:
                return e.getMessage();
            }
        }
    }
}
