/*
 * Builds a Swing tool bar whose buttons turn clicks into console events and whose layout follows a
 * set of console properties. Each button's action command is its key in BUTTONS, and one shared
 * listener wraps that command into a VConsoleEvent for every registered VConsoleActionListener.
 * setProperties and addConsoleActionListener both build the buttons on first use. setProperties
 * then reads the show flags and the save state, listens for later changes, and rebuilds the bar
 * through syncButtons. Icons are loaded once into static arrays shared by every tool bar, indexed
 * like the rows of BUTTONS and like the array getButtons returns.
 */
package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * The console's tool bar: buttons for open, save and save as, cut, copy
 * and paste, delete, properties and up one level. A button sends a
 * console event whose ID is its action command. The cut, copy, paste,
 * delete and properties buttons are shown while their console properties
 * ("vconsole.cutenabled", ..., "vconsole.propertiesenabled") are "true";
 * "vconsole.buttondisplay" chooses icons, text or both.
 * <p>
 * The buttons are made when the tool bar is first given a listener or
 * properties, so that subclasses are fully built by then.
 */
public class VToolBar extends JToolBar implements PropertyChangeListener {

    /**
     * One field per row of BUTTONS; addButton fills the one whose key matches, and a field whose
     * key is never added stays null, which the install helpers skip.
     */
    protected AbstractButton nconsoleButton = null;
    protected AbstractButton oconsoleButton = null;
    protected AbstractButton sconsoleButton = null;
    protected AbstractButton saconsoleButton = null;
    protected AbstractButton cutButton = null;
    protected AbstractButton copyButton = null;
    protected AbstractButton pasteButton = null;
    protected AbstractButton deleteButton = null;
    protected AbstractButton propsButton = null;
    protected AbstractButton upButton = null;

    /**
     * These flags decide whether syncButtons places the cut, copy, paste, delete and properties
     * buttons on the bar; each is true only while its console property is the string "true".
     */
    protected boolean cut = false;
    protected boolean copy = false;
    protected boolean paste = false;
    protected boolean delete = false;
    protected boolean props = false;

    /**
     * Shared by every button; it turns the clicked button's action command into the ID of a
     * VConsoleEvent.
     */
    protected ActionListener buttonListener;
    protected VConsoleProperties properties = null;
    /**
     * Registered VConsoleActionListener objects, kept without duplicates.
     */
    protected Vector listeners = new Vector();
    /**
     * Set before the buttons are built, so ensureButtons runs the build at most once, even when it
     * fails.
     */
    protected boolean created = false;

    /** Button keys, their icon files and their resource keys. */
    protected static final String[][] BUTTONS = {
        { "vconsole.newconsole", "New24.gif", "New" },
        { "vconsole.openconsole", "Open24.gif", "Open" },
        { "vconsole.saveconsole", "Save24.gif", "Save" },
        { "vconsole.saveconsoleas", "SaveAs24.gif", "Save As" },
        { "vconsole.cut", "Cut24.gif", "Cut" },
        { "vconsole.copy", "Copy24.gif", "Copy" },
        { "vconsole.paste", "Paste24.gif", "Paste" },
        { "vconsole.delete", "Delete24.gif", "Delete" },
        { "vconsole.displayproperties", "Properties24.gif", "Properties" },
        { "vconsole.upscopelevel", "Up24.gif", "Up Level" }
    };

    /**
     * Cached for all instances by loadIcons; entry i belongs to row i of BUTTONS, and each
     * disabled icon is derived from the normal one.
     */
    protected static ImageIcon[] icons = null;
    protected static ImageIcon[] disabledIcons = null;

    public VToolBar() {
        super();
        buttonListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The event carries the tool bar as source and the button's command as ID, e.g.
                // "vconsole.cut" for the Cut button; the third argument is always null here.
                notifyListeners(new VConsoleEvent(VToolBar.this,
                    ((AbstractButton)e.getSource()).getActionCommand(), null));
            }
        };
    }

    /**
     * Makes the buttons once.
     */
    protected void ensureButtons() {
        if (created) {
            return;
        }
        // Marked before the try, so a build that throws is only traced and not tried again.
        created = true;
        try {
            createDefaultToolBar();
            // On a first call from addConsoleActionListener the properties may still be null, so
            // the icons-only display applies and syncButtons sees all flags false: only open,
            // save, save as and up are placed.
            applyButtonDisplay();
            syncButtons();
        } catch (Throwable t) {
            Debug.trace("ToolBar", Debug.ERROR, "Problem making tool bar", t);
        }
    }

    /**
     * Adds the buttons and sets their icons and strings.
     */
    protected void createDefaultToolBar() {
        setBorder(new EmptyBorder(2, 2, 2, 3));
        setFloatable(false);
        // The new console key is not added here, so nconsoleButton stays null unless a subclass
        // adds it.
        addButton("vconsole.openconsole");
        addButton("vconsole.saveconsole");
        addButton("vconsole.saveconsoleas");
        addButton("vconsole.cut");
        addButton("vconsole.copy");
        addButton("vconsole.paste");
        addButton("vconsole.delete");
        addButton("vconsole.displayproperties");
        addButton("vconsole.upscopelevel");
        // All three install steps run over getButtons and so skip buttons that are null.
        installStaticStrings();
        installIcons();
        installMenuStrings();
    }

    /**
     * Linear search of the first column; returns -1 for a key that is not in BUTTONS.
     */
    protected static int indexOf(String key) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i][0].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    protected static void loadIcons() {
        // Loads only once per class; disabledIcons is filled in the same pass as icons.
        if (icons != null) {
            return;
        }
        icons = new ImageIcon[BUTTONS.length];
        disabledIcons = new ImageIcon[BUTTONS.length];
        for (int i = 0; i < BUTTONS.length; i++) {
            // Each image is looked up as images/ plus the file name, relative to this class, e.g.
            // images/Cut24.gif for row 4.
            icons[i] = ConsoleUtility.loadImageIcon("images/" + BUTTONS[i][1], VToolBar.class);
            disabledIcons[i] = ConsoleUtility.getDisabledIcon(icons[i]);
        }
    }

    /**
     * Adds the button for a console event.
     *
     * @param key the event ID, which becomes the action command
     * @return the button
     */
    protected AbstractButton addButton(String key) {
        JButton b = new JButton();
        b.setActionCommand(key);
        b.addActionListener(buttonListener);
        b.setFont(ResourceManager.menuFont);
        b.setForeground(ResourceManager.menuColor);
        // The button is added to the bar now, but syncButtons later removes everything and re-adds
        // only the buttons it places.
        add(b);
        if (key.equals("vconsole.newconsole")) {
            nconsoleButton = b;
        } else if (key.equals("vconsole.openconsole")) {
            oconsoleButton = b;
        } else if (key.equals("vconsole.saveconsole")) {
            sconsoleButton = b;
            // Save and save as start disabled; only a "vconsole.saveconsoleenabled" value of
            // "true" enables them.
            b.setEnabled(false);
        } else if (key.equals("vconsole.saveconsoleas")) {
            saconsoleButton = b;
            b.setEnabled(false);
        } else if (key.equals("vconsole.cut")) {
            cutButton = b;
        } else if (key.equals("vconsole.copy")) {
            copyButton = b;
        } else if (key.equals("vconsole.paste")) {
            pasteButton = b;
        } else if (key.equals("vconsole.delete")) {
            deleteButton = b;
        } else if (key.equals("vconsole.displayproperties")) {
            propsButton = b;
        } else if (key.equals("vconsole.upscopelevel")) {
            upButton = b;
        }
        return b;
    }

    /**
     * The order must match the rows of BUTTONS: installIcons, installStaticStrings and
     * installStrings pair element i with row i, e.g. index 4 is cutButton with Cut24.gif and
     * "Cut".
     */
    protected AbstractButton[] getButtons() {
        return new AbstractButton[] {
            nconsoleButton, oconsoleButton, sconsoleButton, saconsoleButton,
            cutButton, copyButton, pasteButton, deleteButton, propsButton, upButton
        };
    }

    protected void installIcons() {
        loadIcons();
        AbstractButton[] b = getButtons();
        for (int i = 0; i < b.length; i++) {
            installIcon(b[i], icons[i]);
            installDisabledIcon(b[i], disabledIcons[i]);
        }
    }

    protected void uninstallIcons() {
        AbstractButton[] b = getButtons();
        for (int i = 0; i < b.length; i++) {
            // Clearing both icons leaves only the text, which is how text-only mode is shown.
            installIcon(b[i], null);
            installDisabledIcon(b[i], null);
        }
    }

    protected void installIcon(AbstractButton b, ImageIcon icon) {
        if (b != null) {
            b.setIcon(icon);
        }
    }

    protected void installDisabledIcon(AbstractButton b, ImageIcon icon) {
        if (b != null) {
            b.setDisabledIcon(icon);
        }
    }

    /**
     * Sets the tool tips and accessible texts of the buttons, from the
     * keys "Toolbar_NAME_tooltip", "..._access_name" and "..._access_desc"
     * or else the button's text.
     */
    protected void installStaticStrings() {
        AbstractButton[] b = getButtons();
        for (int i = 0; i < b.length; i++) {
            // For Cut this reads "Toolbar_Cut_tooltip", "Toolbar_Cut_access_name" and
            // "Toolbar_Cut_access_desc", each falling back to the plain "Cut" string.
            String key = "Toolbar_" + BUTTONS[i][2];
            String text = ResourceManager.getString(BUTTONS[i][2]);
            installToolTip(b[i], orElse(key + "_tooltip", text));
            installAccessName(b[i], orElse(key + "_access_name", text));
            installAccessDesc(b[i], orElse(key + "_access_desc", text));
        }
    }

    /**
     * @return the ResourceManager's string for the key, or the default
     *         when it has none
     */
    protected static String orElse(String key, String def) {
        String s = ResourceManager.getString(key);
        // A result equal to the key itself is treated as missing, as is null; both give the
        // default.
        return s == null || s.equals(key) ? def : s;
    }

    /**
     * Sets the texts of menus that buttons open; the default buttons have
     * none.
     */
    protected void installMenuStrings() {
    }

    /**
     * Shows texts on the buttons.
     */
    protected void installStrings() {
        AbstractButton[] b = getButtons();
        for (int i = 0; i < b.length; i++) {
            // Text comes from "Toolbar_" plus the resource key when that exists, otherwise from
            // the plain resource key, e.g. "Toolbar_Up Level" before "Up Level".
            installString(b[i], orElse("Toolbar_" + BUTTONS[i][2],
                                       ResourceManager.getString(BUTTONS[i][2])));
        }
    }

    protected void uninstallStrings() {
        AbstractButton[] b = getButtons();
        for (int i = 0; i < b.length; i++) {
            // A null text removes the label, leaving icon-only buttons.
            installString(b[i], null);
        }
    }

    protected void installToolTip(AbstractButton b, String s) {
        if (b != null) {
            b.setToolTipText(s);
        }
    }

    protected void installAccessName(AbstractButton b, String s) {
        if (b != null) {
            b.getAccessibleContext().setAccessibleName(s);
        }
    }

    protected void installAccessDesc(AbstractButton b, String s) {
        if (b != null) {
            b.getAccessibleContext().setAccessibleDescription(s);
        }
    }

    protected void installString(AbstractButton b, String s) {
        if (b != null) {
            b.setText(s);
        }
    }

    /**
     * Enables a button: value "true" enables it, anything else disables it.
     */
    protected void setButtonEnabled(AbstractButton b, String value) {
        // A null value leaves the button as it is, so a missing save property keeps save and save
        // as disabled from addButton.
        if (b == null || value == null) {
            return;
        }
        b.setEnabled(value.equals("true"));
    }

    /**
     * Shows icons, texts or both after "vconsole.buttondisplay".
     */
    protected void applyButtonDisplay() {
        // Without properties the mode is null and falls to the icons-only branch.
        String display = properties == null ? null
                         : properties.getProperty("vconsole.buttondisplay");
        if ("vconsole.textonly".equals(display)) {
            uninstallIcons();
            installStrings();
        } else if ("vconsole.textandicon".equals(display)) {
            installIcons();
            installStrings();
        } else {
            // Any value other than the two names, including a missing one, shows icons only.
            installIcons();
            uninstallStrings();
        }
    }

    /**
     * Puts the buttons on the bar again, leaving out those not enabled.
     */
    protected void syncButtons() {
        // The whole bar is rebuilt from scratch so separators never pile up; the buttons keep
        // their listeners, icons and texts.
        removeAll();
        add(oconsoleButton);
        add(Box.createHorizontalStrut(1));
        add(sconsoleButton);
        add(Box.createHorizontalStrut(1));
        add(saconsoleButton);
        // A separator appears only before a group with at least one shown button; e.g. cut true
        // and copy, paste, delete and props false gives open, save, save as, separator, Cut,
        // separator, Up.
        if (cut || copy || paste) {
            addSeparator();
            if (cut) {
                add(cutButton);
            }
            if (copy) {
                add(copyButton);
            }
            if (paste) {
                add(pasteButton);
            }
        }
        if (delete || props) {
            addSeparator();
            if (delete) {
                add(deleteButton);
            }
            if (props) {
                add(propsButton);
            }
        }
        addSeparator();
        add(upButton);
        // The bar's children changed, so layout and painting must be redone.
        revalidate();
        repaint();
    }

    public void setProperties(VConsoleProperties p) {
        // The old properties stop notifying this bar before the new ones are taken, so only one
        // set drives it.
        if (properties != null) {
            properties.removePropertyChangeListener(this);
        }
        properties = p;
        if (p == null) {
            // With null the bar keeps its current flags and buttons.
            return;
        }
        p.addPropertyChangeListener(this);
        // Built before the flags are read; the build's own syncButtons uses the old flags and is
        // redone at the end of this method.
        ensureButtons();
        // Only the string "true" counts; any other value or a missing property hides the button.
        cut = "true".equals(p.getProperty("vconsole.cutenabled"));
        copy = "true".equals(p.getProperty("vconsole.copyenabled"));
        paste = "true".equals(p.getProperty("vconsole.pasteenabled"));
        delete = "true".equals(p.getProperty("vconsole.deleteenabled"));
        props = "true".equals(p.getProperty("vconsole.propertiesenabled"));
        setButtonEnabled(sconsoleButton, p.getProperty("vconsole.saveconsoleenabled"));
        setButtonEnabled(saconsoleButton, p.getProperty("vconsole.saveconsoleenabled"));
        applyButtonDisplay();
        syncButtons();
    }

    /**
     * Follows the console properties that show or enable buttons.
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        // Swing components must be changed on the event dispatch thread, so a change from another
        // thread is posted there and handled by this same method later.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    propertyChange(evt);
                }
            });
            return;
        }
        if (evt == null || evt.getPropertyName() == null) {
            return;
        }
        String key = evt.getPropertyName();
        Object v = evt.getNewValue();
        // Only the String "true" turns an option on; any other new value, null included, turns it
        // off.
        boolean on = "true".equals(v);
        if (key.equals("vconsole.buttondisplay")) {
            // applyButtonDisplay reads the current value from the properties rather than from the
            // event.
            applyButtonDisplay();
        } else if (key.equals("vconsole.cutenabled")) {
            cut = on;
            syncButtons();
        } else if (key.equals("vconsole.copyenabled")) {
            copy = on;
            syncButtons();
        } else if (key.equals("vconsole.pasteenabled")) {
            paste = on;
            syncButtons();
        } else if (key.equals("vconsole.deleteenabled")) {
            delete = on;
            syncButtons();
        } else if (key.equals("vconsole.propertiesenabled")) {
            props = on;
            syncButtons();
        } else if (key.equals("vconsole.saveconsoleenabled")) {
            // As in setProperties, one value sets both save and save as.
            setButtonEnabled(sconsoleButton, (String)v);
            setButtonEnabled(saconsoleButton, (String)v);
        }
    }

    public void addConsoleActionListener(VConsoleActionListener l) {
        // Building here means a listener can be added before setProperties and the bar still has
        // buttons.
        ensureButtons();
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    protected void notifyListeners(VConsoleEvent evt) {
        // Works on a copy, so a listener added while an event is delivered only receives later
        // events.
        Vector ls = (Vector)listeners.clone();
        for (int i = 0; i < ls.size(); i++) {
            ((VConsoleActionListener)ls.elementAt(i)).consoleAction(evt);
        }
    }
}
