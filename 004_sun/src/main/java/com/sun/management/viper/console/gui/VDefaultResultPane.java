/*
 * Shows the items of one scope node, meaning its children followed by the children of its internal
 * root, in a CardLayout with three cards: an HTML message, a JList for the icon and list styles,
 * and a JTable for details. refresh reads the items, optionally filters them, sorts them and hands
 * them to fillViews, which loads both views from the one items Vector. Selection is kept in step
 * across the list, the table and the display model, and the syncing flag stops the echoes of those
 * updates from being reported as user selections. Property changes are moved onto the event
 * dispatch thread before they touch any component.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The result view that the console shows for a scope node that has no
 * result pane of its own: the node's children and the items under its
 * internal root, as large icons, small icons, a list or a table with the
 * columns of the node ("vconsole.iconstyle"), or a message when there are
 * none. The table's first column is headed by "vconsole.defaultcolumnheader"
 * when the node has columns, and follows its changes.
 * <p>
 * The user's selection goes to the display model and to the listeners as
 * "vconsole.sechelpselection" (a Vector of the nodes); opening an item
 * (a double click, or a single click in the "web" click style) sends
 * "vconsole.scopechildopened"; sorting by a column sets
 * "vconsole.sortedcolumn" ("+N" or "-N") and sends "vconsole.sortup" or
 * "vconsole.sortdown" with the column. The sort events of tools set the
 * sort without sending anything.
 */
public class VDefaultResultPane extends JPanel implements VConsoleActionListener,
                                                         PropertyChangeListener {

    protected String defaultMessage = "";
    protected VScopeNode node = null;
    /**
     * The one ordered list behind both views: index i in the list model and row i in the table are
     * both items.elementAt(i), and selectNodes, itemAt and the table's selection listener rely on
     * that.
     */
    protected Vector items = new Vector();
    /**
     * Each row is {key, width}: [0] is the column name and the key into an item's column values,
     * and the optional [1] is a width string. When null, the table shows two columns, the name and
     * the description.
     */
    protected String[][] headers = null;
    protected VConsoleProperties properties = null;
    protected VDisplayModel displayModel = null;
    /**
     * A model column index, or -1 when the items are left in the node's own order.
     */
    protected int sortColumn = -1;
    protected boolean sortUp = true;
    /**
     * True while the pane is changing selections itself, so the list, table and display model
     * listeners ignore the changes they cause.
     */
    protected boolean syncing = false;
    /**
     * One of "large", "small", "list" or "details"; setStyle turns any other value into "details".
     */
    protected String style = "details";
    protected Vector listeners = new Vector();

    protected CardLayout cards;
    protected JEditorPane messagePane;
    protected JList iconList;
    protected DefaultListModel listModel;
    protected JTable detailTable;
    protected DetailModel detailModel;

    public VDefaultResultPane() {
        super();
        // The cards are named "message", "icons" and "details", and showView picks one of them.
        cards = new CardLayout();
        setLayout(cards);

        messagePane = new JEditorPane();
        messagePane.setEditable(false);
        messagePane.setContentType("text/html");
        add(new JScrollPane(messagePane), "message");

        listModel = new DefaultListModel();
        iconList = new JList(listModel);
        iconList.setOpaque(false);
        iconList.setCellRenderer(new IconRenderer());
        iconList.setFont(ResourceManager.bodyFont);
        // Skipping adjusting events means a drag across several cells sends only one selection at
        // its end.
        iconList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    selectionChanged(iconList.getSelectedValuesList(), iconList);
                }
            }
        });
        JScrollPane listScroll = new JScrollPane();
        // The viewport is set before its view so that ImageViewport paints behind the list; the
        // list is not opaque, which lets that image show through.
        listScroll.setViewport(new ImageViewport());
        listScroll.setViewportView(iconList);
        add(listScroll, "icons");

        detailModel = new DetailModel();
        detailTable = new JTable(detailModel);
        detailTable.setFont(ResourceManager.bodyFont);
        detailTable.setShowGrid(false);
        detailTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        detailTable.setAutoCreateColumnsFromModel(true);
        detailTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    // Table rows are used directly as indices into items, which holds only because
                    // sorting reorders items itself and the table has no row sorter.
                    int[] rows = detailTable.getSelectedRows();
                    Vector v = new Vector();
                    for (int i = 0; i < rows.length; i++) {
                        v.addElement(items.elementAt(rows[i]));
                    }
                    selectionChanged(v, detailTable);
                }
            }
        });
        detailTable.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Converting to a model index makes a column the user has dragged still sort by
                // its own data; columnAtPoint gives -1 outside every column, and that case is
                // skipped.
                int col = detailTable.convertColumnIndexToModel(
                    detailTable.columnAtPoint(e.getPoint()));
                if (col >= 0) {
                    userSort(col);
                }
            }
        });
        JScrollPane tableScroll = new JScrollPane(detailTable);
        add(tableScroll, "details");

        MouseAdapter opener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                maybePopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybePopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                // The "web" click style opens an item on a single click and every other style on a
                // double click; a click on empty space finds no item and does nothing.
                if (SwingUtilities.isLeftMouseButton(e)
                    && e.getClickCount() == (isWebStyle() ? 1 : 2)) {
                    VScopeNode item = itemAt((JComponent)e.getSource(), e.getPoint());
                    if (item != null) {
                        notifyListeners(new VConsoleEvent(VDefaultResultPane.this,
                            "vconsole.scopechildopened", item));
                    }
                }
            }
        };
        iconList.addMouseListener(opener);
        detailTable.addMouseListener(opener);
        // node is still null at this point, so the message card is shown.
        showView();
    }

    /**
     * Sets the message shown when there is no node to show.
     */
    public void setDefaultMessage(String message) {
        // null becomes "" so that showView never passes null to setText.
        defaultMessage = message == null ? "" : message;
        showView();
    }

    public void setProperties(VConsoleProperties p) {
        // Both old sources are detached first, so a pane given new properties does not keep
        // getting events from the old ones as well.
        if (properties != null) {
            properties.removePropertyChangeListener(this);
        }
        if (displayModel != null) {
            displayModel.removePropertyChangeListener(this);
        }
        properties = p;
        displayModel = null;
        if (p != null) {
            p.addPropertyChangeListener(this);
            // A missing or unknown style falls back to details.
            setStyle(p.getProperty("vconsole.iconstyle"));
            Object dm = p.getPropertyObject("vconsole.displaymodel");
            if (dm instanceof VDisplayModel) {
                displayModel = (VDisplayModel)dm;
                displayModel.addPropertyChangeListener(this);
            }
        }
    }

    /**
     * Shows the contents of a scope node.
     */
    public void setScopeNode(VScopeNode n) {
        node = n;
        // A new node starts unsorted, because a column index from the last node may not exist in
        // this one.
        sortColumn = -1;
        sortUp = true;
        refresh();
    }

    public VScopeNode getScopeNode() {
        return node;
    }

    /**
     * Reads the node's items again.
     */
    public void refresh() {
        // The items are gathered into a fresh Vector and swapped in at the end, so the views never
        // see a half-built list.
        Vector v = new Vector();
        headers = null;
        if (node != null) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                v.addElement(e.nextElement());
            }
            VScopeNode ir = node.getInternalRoot();
            if (ir != null) {
                for (Enumeration e = ir.children(); e.hasMoreElements();) {
                    v.addElement(e.nextElement());
                }
                // The internal root's headers take precedence, and the node's own headers are used
                // only when it has none.
                headers = ir.getColumnHeaders();
            }
            if (headers == null) {
                headers = node.getColumnHeaders();
            }
            VFilter f = node.getFilterControl();
            // A filter result replaces the whole list, internal root items included; when the
            // filter returns null or throws, the unfiltered list stays and the failure is only
            // logged.
            try {
                if (f != null && f.getFilterEnabled()) {
                    Vector fv = f.applyFilter(node);
                    if (fv != null) {
                        v = fv;
                    }
                }
            } catch (Throwable t) {
                Debug.trace("ResultPane", Debug.WARNING, "Filter failed", t);
            }
        }
        items = v;
        sortItems();
        fillViews();
    }

    protected void fillViews() {
        // Clearing the list model and rebuilding the table columns both clear the selection;
        // syncing keeps those clears from reaching the display model, and the model's own
        // selection is then put back.
        syncing = true;
        try {
            listModel.removeAllElements();
            for (int i = 0; i < items.size(); i++) {
                listModel.addElement(items.elementAt(i));
            }
            // With autoCreateColumnsFromModel, this rebuilds every column in model order, so the
            // column count follows the headers and the widths and name renderer have to be set
            // again after each rebuild.
            detailModel.fireTableStructureChanged();
            sizeColumns();
            selectNodes(displayModel == null ? new Vector() : displayModel.getSelectedNodes());
        } finally {
            syncing = false;
        }
        showView();
    }

    protected void sizeColumns() {
        for (int i = 0; i < detailTable.getColumnCount(); i++) {
            TableColumn c = detailTable.getColumnModel().getColumn(i);
            int w = columnWidth(detailTable.convertColumnIndexToModel(i));
            if (w > 0) {
                c.setPreferredWidth(w);
            }
        }
        if (detailTable.getColumnCount() > 0) {
            // The columns were just rebuilt in model order, so view column 0 is the name column,
            // the only one whose values are VScopeNodes as NameRenderer expects.
            detailTable.getColumnModel().getColumn(0).setCellRenderer(new NameRenderer());
        }
    }

    protected int columnWidth(int col) {
        String w = null;
        // Column 0 takes its width from the property only when the node has headers; column n
        // reads headers[n-1][1], so {{"Size","80"}} sizes column 1 to 80. A missing or non-numeric
        // width gives -1, which leaves the width as it was.
        if (col == 0) {
            w = headers != null && properties != null
                ? properties.getProperty("vconsole.defaultcolumnwidth") : null;
        } else if (headers != null && col - 1 < headers.length && headers[col - 1].length > 1) {
            w = headers[col - 1][1];
        }
        try {
            return w == null ? -1 : Integer.parseInt(w.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    protected void showView() {
        // A node with no items counts as empty, and its description, when it has one, takes the
        // place of the default message.
        if (node == null || items.isEmpty()) {
            String msg = defaultMessage;
            if (node != null && node.getDescription() != null) {
                msg = node.getDescription();
            }
            // Any failure while rendering the text is logged, and the message card is still shown.
            try {
                messagePane.setText(msg);
                messagePane.setCaretPosition(0);
            } catch (Throwable t) {
                Debug.trace("ResultPane", Debug.WARNING, "Bad message", t);
            }
            cards.show(this, "message");
        } else if (style.equals("details")) {
            cards.show(this, "details");
        } else {
            if (style.equals("list")) {
                iconList.setLayoutOrientation(JList.VERTICAL_WRAP);
            } else {
                iconList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            }
            // A visible row count of -1 makes the wrapping layouts fit as many cells as the
            // visible area holds.
            iconList.setVisibleRowCount(-1);
            // The large style fixes every cell at 96 pixels so that labels center under their
            // icons; the other styles size cells to fit their content.
            iconList.setFixedCellWidth(style.equals("large") ? 96 : -1);
            cards.show(this, "icons");
        }
        revalidate();
        repaint();
    }

    protected void setStyle(String s) {
        if ("large".equals(s) || "small".equals(s) || "list".equals(s)) {
            style = s;
        } else {
            style = "details";
        }
        showView();
    }

    protected boolean isWebStyle() {
        return properties != null && "web".equals(properties.getProperty("vconsole.clickstyle"));
    }

    /**
     * @return the text of an item in a column
     */
    protected String valueAt(VScopeNode item, int col) {
        // Column 0 is the item's text; with no headers every other column shows the description;
        // otherwise column n looks up headers[n-1][0] in the item's column values, and anything
        // missing shows as "".
        if (col == 0) {
            return item.getText() == null ? "" : item.getText();
        }
        if (headers == null) {
            return item.getDescription() == null ? "" : item.getDescription();
        }
        Hashtable values = item.getColumnValues();
        Object v = values == null || col - 1 >= headers.length ? null
                   : values.get(headers[col - 1][0]);
        return v == null ? "" : v.toString();
    }

    protected void sortItems() {
        if (sortColumn < 0) {
            return;
        }
        final int col = sortColumn;
        // Items are compared by their shown text, ignoring case, and Collections.sort is stable,
        // so equal items keep the order the node gave them.
        Collections.sort(items, new Comparator() {
            public int compare(Object a, Object b) {
                int c = valueAt((VScopeNode)a, col).compareToIgnoreCase(
                        valueAt((VScopeNode)b, col));
                return sortUp ? c : -c;
            }
        });
    }

    /**
     * Sorts by a column the user clicked: again on the same column turns
     * the order round.
     */
    protected void userSort(int col) {
        // Clicking column 2 twice sorts it up and then down; clicking another column then starts
        // over going up.
        if (col == sortColumn) {
            sortUp = !sortUp;
        } else {
            sortColumn = col;
            sortUp = true;
        }
        sortItems();
        fillViews();
        if (properties != null) {
            // For example, column 2 sorted down is stored as "-2".
            properties.setProperty("vconsole.sortedcolumn", (sortUp ? "+" : "-") + col);
        }
        notifyListeners(new VConsoleEvent(this, sortUp ? "vconsole.sortup" : "vconsole.sortdown",
                                          new Integer[] { Integer.valueOf(col) }));
    }

    /**
     * Passes the user's selection to the display model, the other view and
     * the listeners.
     */
    protected void selectionChanged(java.util.List selected, JComponent view) {
        // Changes made by fillViews or selectNodes arrive here while syncing is set and are
        // dropped.
        if (syncing) {
            return;
        }
        Vector v = new Vector(selected);
        syncing = true;
        try {
            if (displayModel != null) {
                displayModel.setSelectedNodes(v);
            }
            // The view the user is selecting in is left alone so the gesture in progress is not
            // reset; only the other view is mirrored.
            selectNodes(v, view);
        } finally {
            syncing = false;
        }
        notifyListeners(new VConsoleEvent(this, "vconsole.sechelpselection", v));
    }

    /**
     * Selects the given nodes in the views, without telling anyone.
     */
    protected void selectNodes(Vector nodes) {
        selectNodes(nodes, null);
    }

    /**
     * Selects the given nodes in the views but the one given, without
     * telling anyone.
     */
    protected void selectNodes(Vector nodes, JComponent keep) {
        // The previous value is restored rather than false, because fillViews and selectionChanged
        // call this with syncing already set and count on it staying set.
        boolean was = syncing;
        syncing = true;
        try {
            if (keep != iconList) {
                iconList.clearSelection();
            }
            if (keep != detailTable) {
                detailTable.clearSelection();
            }
            for (int i = 0; i < items.size(); i++) {
                // Nodes that are not among the items are ignored; a node is matched with
                // Vector.contains, which uses equals.
                if (nodes.contains(items.elementAt(i))) {
                    if (keep != iconList) {
                        iconList.addSelectionInterval(i, i);
                    }
                    if (keep != detailTable) {
                        detailTable.addRowSelectionInterval(i, i);
                    }
                }
            }
        } finally {
            syncing = was;
        }
    }

    protected VScopeNode itemAt(JComponent c, Point p) {
        int i = -1;
        if (c == iconList) {
            i = iconList.locationToIndex(p);
            // locationToIndex gives the nearest cell even for a point in empty space, so the
            // bounds check keeps a click past the last icon from hitting that icon.
            if (i >= 0 && !iconList.getCellBounds(i, i).contains(p)) {
                i = -1;
            }
        } else if (c == detailTable) {
            i = detailTable.rowAtPoint(p);
        }
        return i >= 0 && i < items.size() ? (VScopeNode)items.elementAt(i) : null;
    }

    protected void maybePopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        VScopeNode item = itemAt((JComponent)e.getSource(), e.getPoint());
        JPopupMenu popup = null;
        if (item != null) {
            int i = items.indexOf(item);
            // Right-clicking an unselected item makes it the only selection before its menu opens,
            // while right-clicking inside an existing selection keeps the whole selection.
            if (e.getSource() == iconList && !iconList.isSelectedIndex(i)) {
                iconList.setSelectedIndex(i);
            } else if (e.getSource() == detailTable && !detailTable.isRowSelected(i)) {
                detailTable.setRowSelectionInterval(i, i);
            }
            popup = item.getPopupMenu();
        } else if (node != null) {
            popup = node.getPopupMenu();
        }
        if (popup != null) {
            popup.show((Component)e.getSource(), e.getX(), e.getY());
        }
    }

    /**
     * Takes the sort and update events the navigator passes on.
     */
    public void consoleAction(VConsoleEvent evt) {
        // Events this pane sent itself are ignored, so a sort it reported and that comes back
        // through the navigator is not applied twice.
        if (evt == null || evt.getID() == null || evt.getSource() == this) {
            return;
        }
        String id = evt.getID();
        if (id.equals("vconsole.sortup") || id.equals("vconsole.sortdown")) {
            Object p = evt.getPayload();
            // A sort event with no column in its payload returns the items to the node's own
            // order.
            if (p instanceof Integer[] && ((Integer[])p).length > 0) {
                sortColumn = ((Integer[])p)[0].intValue();
                sortUp = id.equals("vconsole.sortup");
            } else {
                sortColumn = -1;
                sortUp = true;
            }
            refresh();
        } else if (id.equals("vconsole.updatescope")) {
            refresh();
        }
    }

    public void propertyChange(final PropertyChangeEvent evt) {
        // Property events can come from any thread, so each one is posted again to the event
        // dispatch thread before any Swing state is touched.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    propertyChange(evt);
                }
            });
            return;
        }
        String key = evt.getPropertyName();
        if ("vconsole.iconstyle".equals(key)) {
            setStyle((String)evt.getNewValue());
        } else if ("vconsole.defaultcolumnheader".equals(key)
                   && detailTable.getColumnCount() > 0) {
            detailTable.getColumnModel().getColumn(detailTable.convertColumnIndexToView(0))
                .setHeaderValue(detailModel.getColumnName(0));
            detailTable.getTableHeader().repaint();
        } else if ("selectednodes".equals(key) && evt.getSource() == displayModel && !syncing) {
            selectNodes((Vector)evt.getNewValue());
        }
    }

    public void addConsoleActionListener(VConsoleActionListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    protected void notifyListeners(VConsoleEvent evt) {
        // A copy is walked, so a listener that adds listeners while being notified does not
        // disturb the loop.
        Vector ls = (Vector)listeners.clone();
        for (int i = 0; i < ls.size(); i++) {
            ((VConsoleActionListener)ls.elementAt(i)).consoleAction(evt);
        }
    }

    /**
     * The columns of the details view: the name, then the node's column
     * headers (or the description when it has none).
     */
    protected class DetailModel extends AbstractTableModel {

        public int getRowCount() {
            return items.size();
        }

        public int getColumnCount() {
            // Three headers give four columns, and no headers give two: the name and the
            // description.
            return 1 + (headers == null ? 1 : headers.length);
        }

        public String getColumnName(int col) {
            String name;
            if (col == 0) {
                Object h = headers != null && properties != null
                    ? properties.getPropertyObject("vconsole.defaultcolumnheader") : null;
                name = h != null ? h.toString() : ResourceManager.getString("Name");
            } else if (headers == null) {
                name = ResourceManager.getString("Description");
            } else {
                name = headers[col - 1][0];
            }
            // The arrow is added to the sorted column's name, and the structure change in
            // fillViews makes the header show it.
            if (col == sortColumn) {
                name = name + (sortUp ? " \u25b2" : " \u25bc");
            }
            return name;
        }

        public Object getValueAt(int row, int col) {
            VScopeNode item = (VScopeNode)items.elementAt(row);
            // Column 0 hands over the node itself so NameRenderer can draw its icon; the other
            // columns get text.
            return col == 0 ? (Object)item : (Object)valueAt(item, col);
        }
    }

    /**
     * Draws a node with its small icon and its text.
     */
    protected class NameRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable t, Object v,
                boolean sel, boolean focus, int row, int col) {
            VScopeNode n = (VScopeNode)v;
            // The text goes through the default renderer so that the selection colours, focus
            // border and font are handled there; only the icon and tooltip are added here.
            super.getTableCellRendererComponent(t, n.getText(), sel, focus, row, col);
            setIcon(n.getSmallIcon());
            setToolTipText(n.getToolTipText() != null ? n.getToolTipText() : n.getDescription());
            return this;
        }
    }

    /**
     * Draws a node in the icon views: a large icon over the text, or a
     * small icon beside it.
     */
    protected class IconRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList l, Object v, int index,
                boolean sel, boolean focus) {
            VScopeNode n = (VScopeNode)v;
            super.getListCellRendererComponent(l, n.getText(), index, sel, focus);
            Icon icon = n.getSmallIcon();
            if (style.equals("large")) {
                if (n.getLargeIcon() != null) {
                    icon = n.getLargeIcon();
                }
                setVerticalTextPosition(SwingConstants.BOTTOM);
                setHorizontalTextPosition(SwingConstants.CENTER);
                setHorizontalAlignment(SwingConstants.CENTER);
            } else {
                setVerticalTextPosition(SwingConstants.CENTER);
                setHorizontalTextPosition(SwingConstants.TRAILING);
                setHorizontalAlignment(SwingConstants.LEADING);
            }
            setIcon(icon);
            // Unselected cells are left transparent so the viewport's background image shows
            // behind them.
            setOpaque(sel);
            setToolTipText(n.getToolTipText() != null ? n.getToolTipText() : n.getDescription());
            return this;
        }
    }

    /**
     * Paints the node's background image at its place in the icon views.
     */
    protected class ImageViewport extends JViewport {
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Image img = node == null ? null : node.getPFImage();
            int loc = node == null ? -1 : node.getPFImageLoc();
            // loc picks a cell of a 3x3 grid in row-major order, 0 to 8; any other value draws
            // nothing.
            if (img == null || loc < 0 || loc > 8) {
                return;
            }
            int w = img.getWidth(this);
            int h = img.getHeight(this);
            if (w <= 0 || h <= 0) {
                return;
            }
            // For loc 5 the image is at column 2, row 1: in a 400-pixel-wide viewport with a
            // 100-pixel image, x = 2*300/2 = 300, flush right, and y is centered.
            int x = (loc % 3) * (getWidth() - w) / 2;
            int y = (loc / 3) * (getHeight() - h) / 2;
            g.drawImage(img, x, y, this);
        }
    }
}
