/* Stand-in for the directory-server console's main frame: shows its pages in tabs, tells them when they are selected and when the frame closes, and keeps the menus they fill. */
package com.belrovio.management.client;

import com.belrovio.management.client.util.UtilConsoleGlobals;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

public class Framework extends JFrame implements IFramework {
    private final JTabbedPane _tabs = new JTabbedPane();
    private final Vector<IPage> _pages = new Vector<IPage>();
    private IPage _selected;

    public Framework(String title) {
        super(title);
        setJMenuBar(new JMenuBar());
        getContentPane().add(_tabs);
        _tabs.addChangeListener(e -> select());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                UtilConsoleGlobals.setActivatedFrame(Framework.this);
            }
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
    }

    /** Initializes page, adds it as a tab and selects it. */
    public void addPage(IPage page) {
        page.initialize(this);
        _pages.addElement(page);
        _tabs.addTab(page.getPageTitle(), (Component) page);
        _tabs.setSelectedIndex(_tabs.getTabCount() - 1);
        select();
    }

    private void select() {
        int i = _tabs.getSelectedIndex();
        IPage page = (i < 0) ? null : _pages.elementAt(i);
        if (page == _selected) {
            return;
        }
        if (_selected != null) {
            _selected.pageUnselected(this);
        }
        _selected = page;
        if (page != null) {
            page.pageSelected(this);
        }
    }

    /** Disposes of the frame unless one of its pages vetoes. */
    private void close() {
        try {
            for (IPage page : _pages) {
                page.actionViewClosing(this);
            }
        } catch (CloseVetoException e) {
            return;
        }
        dispose();
    }

    public void setBusyCursor(boolean busy) {
        setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void addMenuItem(String menu, IMenuItem item) {
        JMenu m = findMenu(menu);
        if (m == null) {
            m = new JMenu(menu);
            getJMenuBar().add(m);
        }
        m.add(item.getComponent());
        getJMenuBar().revalidate();
    }

    public void removeMenuItem(String menu, IMenuItem item) {
        JMenu m = findMenu(menu);
        if (m != null) {
            m.remove(item.getComponent());
            if (m.getMenuComponentCount() == 0) {
                getJMenuBar().remove(m);
            }
            getJMenuBar().revalidate();
            getJMenuBar().repaint();
        }
    }

    private JMenu findMenu(String name) {
        JMenuBar bar = getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i).getText().equals(name)) {
                return bar.getMenu(i);
            }
        }
        return null;
    }
}
