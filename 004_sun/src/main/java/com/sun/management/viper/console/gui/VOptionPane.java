package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The pane of the console's dialogs: a title over the content pane, an
 * information pane beside it that shows the help HTML of the dialog, and
 * a pane of buttons below. Subclasses fill the content pane and the
 * button pane. setContainer() puts the pane into a window (a VFrame, a
 * VDialog, any frame, dialog or internal frame), whose title follows the
 * pane's title; showCenter() shows it.
 * <p>
 * A link clicked in the information pane is sent to the console action
 * listeners as a "vconsole.hyperlinkevent" with the link as payload.
 */
public class VOptionPane extends JPanel {

    /** Whether the information pane is shown: while there is help HTML. */
    protected boolean infoOn = false;

    /** Preferred width of the information pane. */
    protected int prefInfoWidth = 200;

    /** The window the pane lies in, or null. */
    protected Container container = null;

    /** The same window as container, under the name some subclasses use. */
    protected Container parentContainer = null;

    protected String title = null;
    protected JLabel titleLabel;
    protected JPanel contentPane;
    protected JPanel buttonPane;
    protected JEditorPane helpPane;
    protected JScrollPane helpScrollPane;
    protected JPanel centerPane;
    protected Vector listeners = new Vector();

    public VOptionPane() {
        super(new BorderLayout());
        titleLabel = new JLabel();
        titleLabel.setFont(ResourceManager.labelFont);
        titleLabel.setForeground(ResourceManager.labelColor);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 10, 4, 10));

        contentPane = new JPanel(new BorderLayout());

        helpPane = new JEditorPane();
        helpPane.setEditable(false);
        helpPane.setContentType("text/html");
        helpPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    String link = e.getURL() != null ? e.getURL().toString()
                                                     : e.getDescription();
                    notifyListeners(new VConsoleEvent(VOptionPane.this,
                        "vconsole.hyperlinkevent", link));
                }
            }
        });
        helpScrollPane = new JScrollPane(helpPane);
        helpScrollPane.setPreferredSize(new Dimension(prefInfoWidth, 100));
        helpScrollPane.setVisible(false);

        centerPane = new JPanel(new BorderLayout(10, 0));
        centerPane.add(contentPane, BorderLayout.CENTER);
        centerPane.add(helpScrollPane, BorderLayout.EAST);
        centerPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        add(titleLabel, BorderLayout.NORTH);
        add(centerPane, BorderLayout.CENTER);
        add(buttonPane, BorderLayout.SOUTH);
    }

    /**
     * @return the pane that subclasses fill with the dialog's fields
     */
    public JComponent getContentPane() {
        return contentPane;
    }

    /**
     * @return the pane that subclasses fill with the dialog's buttons
     */
    public JComponent getButtonPane() {
        return buttonPane;
    }

    /**
     * @return the HTML pane of the information pane
     */
    public JEditorPane getHelpPane() {
        return helpPane;
    }

    /**
     * Shows or hides the title above the content pane.
     */
    public void toggleContentTitle(boolean show) {
        titleLabel.setVisible(show);
    }

    /**
     * Sets the title of the pane and of its window.
     */
    public void setTitle(String title) {
        this.title = title;
        titleLabel.setText(title);
        if (container instanceof Frame) {
            ((Frame)container).setTitle(title);
        } else if (container instanceof Dialog) {
            ((Dialog)container).setTitle(title);
        } else if (container instanceof JInternalFrame) {
            ((JInternalFrame)container).setTitle(title);
        }
    }

    /**
     * Shows HTML in the information pane; null hides the pane.
     */
    public void setHelpHTML(String html) {
        infoOn = html != null;
        try {
            helpPane.setText(html == null ? "" : html);
            helpPane.setCaretPosition(0);
        } catch (Throwable t) {
            Debug.trace("VOptionPane", Debug.WARNING, "Bad help HTML", t);
        }
        if (helpScrollPane.isVisible() != infoOn) {
            helpScrollPane.setVisible(infoOn);
            revalidate();
            if (container instanceof Window && container.isShowing()) {
                ((Window)container).pack();
            }
        }
    }

    /**
     * Puts the pane into a window.
     *
     * @param c a VContainer, a frame, dialog or internal frame, or any
     *        container
     */
    public void setContainer(Container c) {
        if (container != null && container != c) {
            Container parent = getParent();
            if (parent != null) {
                parent.remove(this);
            }
        }
        container = c;
        parentContainer = c;
        if (c == null) {
            return;
        }
        if (c instanceof VContainer) {
            ((VContainer)c).setComponent(this);
        } else if (c instanceof RootPaneContainer) {
            Container cp = ((RootPaneContainer)c).getContentPane();
            cp.setLayout(new BorderLayout());
            cp.add(this, BorderLayout.CENTER);
        } else {
            c.add(this);
        }
        if (title != null) {
            setTitle(title);
        }
    }

    public Container getContainer() {
        return container;
    }

    /**
     * Shows the pane's window centered over the component (or the screen).
     * For a modal dialog this returns when the dialog is hidden.
     */
    public void showCenter(Component c) {
        if (container instanceof VContainer) {
            ((VContainer)container).showCenter(c);
        } else if (container instanceof Window) {
            Window w = (Window)container;
            if (!w.isDisplayable() || w.getWidth() == 0) {
                w.pack();
            }
            w.setLocationRelativeTo(c);
            w.setVisible(true);
        } else if (container instanceof JInternalFrame) {
            JInternalFrame f = (JInternalFrame)container;
            if (f.getWidth() == 0) {
                f.pack();
            }
            Container desk = f.getParent();
            if (desk != null) {
                f.setLocation(Math.max(0, (desk.getWidth() - f.getWidth()) / 2),
                              Math.max(0, (desk.getHeight() - f.getHeight()) / 2));
            }
            f.setVisible(true);
        } else {
            setVisible(true);
        }
    }

    /**
     * Shows or hides the pane's window; a pane without a window is shown
     * or hidden itself.
     */
    public void setVisible(boolean visible) {
        if (container instanceof Window || container instanceof JInternalFrame) {
            super.setVisible(true);
            container.setVisible(visible);
        } else {
            super.setVisible(visible);
        }
    }

    /**
     * The preferred size of the pane, which getPreferredSize() returns;
     * subclasses enlarge it.
     */
    protected Dimension calculatePreferredSize() {
        return super.getPreferredSize();
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        return calculatePreferredSize();
    }

    public void addConsoleActionListener(VConsoleActionListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /**
     * Sends an event to the console action listeners.
     */
    protected void notifyListeners(VConsoleEvent event) {
        Vector copy = (Vector)listeners.clone();
        for (int i = 0; i < copy.size(); i++) {
            try {
                ((VConsoleActionListener)copy.elementAt(i)).consoleAction(event);
            } catch (Throwable t) {
                Debug.trace("VOptionPane", Debug.ERROR,
                            "Listener failed on " + event.getID(), t);
            }
        }
    }
}
