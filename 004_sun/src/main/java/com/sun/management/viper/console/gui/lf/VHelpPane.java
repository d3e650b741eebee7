package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The console's information pane: it shows the help HTML of the scope
 * node selected in the navigation tree, or of the item selected in the
 * result view ("vconsole.sechelpselection"), and the default message when
 * there is none. A link clicked in it is sent to the listeners as a
 * "vconsole.hyperlinkevent" with the link as payload.
 */
public class VHelpPane extends JPanel implements VConsoleActionListener {

    protected String defaultMessage = "";
    protected JEditorPane htmlPane;
    protected Vector listeners = new Vector();

    public VHelpPane() {
        super(new BorderLayout());
        htmlPane = new JEditorPane();
        htmlPane.setEditable(false);
        htmlPane.setContentType("text/html");
        htmlPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    String link = e.getURL() != null ? e.getURL().toString()
                                                     : e.getDescription();
                    notifyListeners(new VConsoleEvent(VHelpPane.this,
                        "vconsole.hyperlinkevent", link));
                }
            }
        });
        JScrollPane scroll = new JScrollPane(htmlPane);
        add(scroll, BorderLayout.CENTER);
        setPreferredSize(new Dimension(220, 200));
        setMinimumSize(new Dimension(120, 100));
    }

    /**
     * Sets the text shown when there is no help to show.
     */
    public void setDefaultMessage(String message) {
        defaultMessage = message == null ? "" : message;
        showHTML(null);
    }

    /**
     * Shows help HTML; null shows the default message.
     */
    public void showHTML(String html) {
        try {
            htmlPane.setText(html != null ? html : defaultMessage);
            htmlPane.setCaretPosition(0);
        } catch (Throwable t) {
            Debug.trace("HelpPane", Debug.WARNING, "Bad help HTML", t);
        }
    }

    public void consoleAction(VConsoleEvent evt) {
        if (evt == null || evt.getID() == null) {
            return;
        }
        String id = evt.getID();
        Object p = evt.getPayload();
        if (id.equals("vconsole.scopeselected")) {
            showHTML(p instanceof VScopeNode ? ((VScopeNode)p).getHTMLText() : null);
        } else if (id.equals("vconsole.sechelpselection") && p instanceof Vector) {
            Vector v = (Vector)p;
            if (!v.isEmpty() && v.elementAt(0) instanceof VScopeNode) {
                String html = ((VScopeNode)v.elementAt(0)).getHTMLText();
                if (html != null) {
                    showHTML(html);
                }
            }
        }
    }

    public void addConsoleActionListener(VConsoleActionListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    protected void notifyListeners(VConsoleEvent evt) {
        Vector ls = (Vector)listeners.clone();
        for (int i = 0; i < ls.size(); i++) {
            ((VConsoleActionListener)ls.elementAt(i)).consoleAction(evt);
        }
    }
}
