/*
 * Builds the console editor's toolbar on top of the inherited VToolBar, adding a New Node button
 * that opens a popup of four "add" menu items, plus move-up and move-down buttons. Property
 * changes keyed by action command names enable or disable those items and buttons. Choosing a menu
 * item turns its action command into a VConsoleEvent passed to the toolbar's console listeners.
 * createDefaultToolBar must call addButton first, because the install methods it runs afterwards
 * read the button and item fields that addButton fills. Icons are static, so they are loaded once
 * and shared by every instance.
 */
package com.sun.management.viperimpl.console.editor.lf;

import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.gui.lf.VToolBar;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

public class EditorToolBar extends VToolBar {

    /**
     * The button to create a new node
     */
    protected AbstractButton newNodeButton = null;

    /**
     * Image icon to represent newNodeIcon
     */
    protected static ImageIcon newNodeIcon = null;

    /**
     * Image icon to represent newNodeIcon
     * when button is disabled
     */
    protected static ImageIcon newNodeIconD = null;

    /**
     * The button to move up within a level
     */
    protected AbstractButton moveUpButton = null;

    /**
     * Image icon to represent moveUpButton
     */
    protected static ImageIcon moveUpIcon = null;

    /**
     * Image icon to represent moveUpButton
     * when button is disabled
     */
    protected static ImageIcon moveUpIconD = null;

    /**
     * The button to move down within a level
     */
    protected AbstractButton moveDnButton = null;

    /**
     * Image icon to represent moveDnButton
     */
    protected static ImageIcon moveDnIcon = null;

    /**
     * Image icon to represent moveDnButton
     * when button is disabled
     */
    protected static ImageIcon moveDnIconD = null;

    /**
     * New node pop up menu
     */
    protected JPopupMenu newNodeMenu = null;

    /**
     * Add Legacy Application menu item
     */
    protected JMenuItem legacyItem = null;

    /**
     * Add Tool menu item
     */
    protected JMenuItem toolItem = null;

    /**
     * Add Toolbox menu item
     */
    protected JMenuItem tbLinkItem = null;

    /**
     * Add Folder menu item
     */
    protected JMenuItem folderItem = null;

    /**
     * Listener for newNodeMenu addition
     */
    protected ActionListener newNodeListener = null;


    //--------------------------------------------------------------------------------
    /**
     * Constructor - create a new EditorToolBar object
     * with no toolbar buttons.
     *
     */
    public EditorToolBar() {
        super();

        // One listener serves all four menu items; addButton registers it on each item when it
        // handles the "NEW_NODE" key.
        newNodeListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object o = e.getSource();

                if (o == null) {
                    return;
                }

                // The cast relies on this listener being registered only on JMenuItem objects.
                JMenuItem mi = (JMenuItem)o;
                // The item's action command, such as "editor.addtool", becomes the event's
                // command, and the event carries no argument.
                VConsoleEvent ev = new VConsoleEvent(EditorToolBar.this, mi.getActionCommand(), null);
                EditorToolBar.super.notifyListeners(ev);
            }
        };
    }


    //--------------------------------------------------------------------------------
    /**
     * Respond to a propertyChange event.
     *
     * @param evt The PropertyChangeEvent to handle
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt == null) {
            return;
        }

        String key = evt.getPropertyName();
        // value stays null unless the new value is a String, and setItemEnabled ignores a null
        // value.
        Object o = evt.getNewValue();
        String value = null;

        /*
         * assign value
         */
        if (o instanceof String) {
            value = (String)o;
        }

        // These keys are the same strings addButton sets as action commands on the menu items and
        // buttons, so one property name controls one control.
        if (key.equals("editor.addlegacyapp")) {
            setItemEnabled(legacyItem, value);

        } else if (key.equals("editor.addtool")) {
            setItemEnabled(toolItem, value);

        } else if (key.equals("editor.addtoolbox")) {
            setItemEnabled(tbLinkItem, value);

        } else if (key.equals("editor.addfolder")) {
            setItemEnabled(folderItem, value);

            // enable button too
            if (value.equals("true")) {
                newNodeButton.setEnabled(true);

            } else {
                newNodeButton.setEnabled(false);
            }

        } else if (key.equals("editor.moveup")) {
            // setButtonEnabled is inherited from VToolBar.
            setButtonEnabled(moveUpButton, value);

        } else if (key.equals("editor.movedown")) {
            setButtonEnabled(moveDnButton, value);
        }

        // Every event, including those handled above, is also passed to the parent so it can
        // update the inherited console buttons.
        super.propertyChange(evt);
    }


    //--------------------------------------------------------------------------------
    /**
     * Set whether a menu item is enabled.
     *
     * @param item The menu item associated with the item
     * @param value Whether item is enabled
     */
    protected void setItemEnabled(JMenuItem item, String value) {
        if (item == null || value == null) {
            return;
        }

        // Only the exact string "true" enables the item; "TRUE", "false" or any other text
        // disables it.
        item.setEnabled(value.equals("true"));
    }


    //--------------------------------------------------------------------------------
    /**
     * Assign events to each toolbutton.
     */
    protected void createDefaultToolBar() {
        // The right inset is 3 pixels and the others are 2; the bar cannot be dragged out of its
        // container.
        setBorder(new EmptyBorder(2, 2, 2, 3));
        setFloatable(false);

        // The order of addButton calls sets the left-to-right order, with 1-pixel struts between
        // neighbouring buttons in a group.
        addButton("vconsole.newconsole");
        add(Box.createHorizontalStrut(1));
        addButton("vconsole.openconsole");
        add(Box.createHorizontalStrut(1));
        addButton("vconsole.saveconsole");
        add(Box.createHorizontalStrut(1));
        addButton("vconsole.saveconsoleas");

        addSeparator();

        // "NEW_NODE" is handled by this class's addButton, unlike the "vconsole." keys, which fall
        // through to the parent.
        addButton("NEW_NODE");
        add(Box.createHorizontalStrut(1));
        addButton("editor.moveup");
        add(Box.createHorizontalStrut(1));
        addButton("editor.movedown");

        addSeparator();

        addButton("vconsole.cut");
        addButton("vconsole.copy");
        addButton("vconsole.paste");

        addSeparator();


        addButton("vconsole.delete");
        addButton("vconsole.displayproperties");

        add(Box.createHorizontalStrut(1));

        addButton("vconsole.upscopelevel");

        // These calls come after all addButton calls because they read newNodeButton,
        // moveUpButton, moveDnButton and the menu item fields.
        installStaticStrings();

        installIcons();

        installMenuStrings();
    }


    //--------------------------------------------------------------------------------
    /**
     * Configure each button with an icon
     */
    protected void installIcons() {
        // The parent sets icons for its own buttons; only the three buttons added here are set
        // below.
        super.installIcons();

        installIcon(newNodeButton, newNodeIcon);
        installDisabledIcon(newNodeButton, newNodeIconD);

        installIcon(moveUpButton, moveUpIcon);
        installDisabledIcon(moveUpButton, moveUpIconD);

        installIcon(moveDnButton, moveDnIcon);
        installDisabledIcon(moveDnButton, moveDnIconD);
    }


    //--------------------------------------------------------------------------------
    /**
     * Configure each button to have no icon
     */
    protected void uninstallIcons() {
        super.uninstallIcons();

        // Passing null removes the normal and disabled icons from the three editor buttons.
        installIcon(newNodeButton, null);
        installDisabledIcon(newNodeButton, null);

        installIcon(moveUpButton, null);
        installDisabledIcon(moveUpButton, null);

        installIcon(moveDnButton, null);
        installDisabledIcon(moveDnButton, null);
    }


    //--------------------------------------------------------------------------------
    /**
     * Configure button generic strings.  Must
     * call after calling addButton(String).
     */
    protected void installStaticStrings() {
        super.installStaticStrings();


        // Each editor button gets a tooltip, an accessible name and an accessible description from
        // ImplResourceManager.
        installToolTip(newNodeButton,
                       ImplResourceManager.getString("Toolbar_New Node_tooltip"));
        installAccessName(newNodeButton,
                          ImplResourceManager.getString("Toolbar_New Node_access_name"));
        installAccessDesc(newNodeButton,
                          ImplResourceManager.getString("Toolbar_New Node_access_desc"));

        installToolTip(moveUpButton,
                       ImplResourceManager.getString("Toolbar_Move Up_tooltip"));
        installAccessName(moveUpButton,
                          ImplResourceManager.getString("Toolbar_Move Up_access_name"));
        installAccessDesc(moveUpButton,
                          ImplResourceManager.getString("Toolbar_Move Up_access_desc"));

        installToolTip(moveDnButton,
                       ImplResourceManager.getString("Toolbar_Move Down_tooltip"));
        installAccessName(moveDnButton,
                          ImplResourceManager.getString("Toolbar_Move Down_access_name"));
        installAccessDesc(moveDnButton,
                          ImplResourceManager.getString("Toolbar_Move Down_access_desc"));

    }


    //--------------------------------------------------------------------------------
    /**
     * Configure menu item strings.  Must
     * call after calling addButton(String).
     */
    protected void installMenuStrings() {
        super.installMenuStrings();

        // The items exist only after addButton("NEW_NODE") has run, so a null item is skipped.
        if (legacyItem != null) {
            legacyItem.setText(ImplResourceManager.getString("Add Legacy Application"));
        }

        if (toolItem != null) {
            toolItem.setText(ImplResourceManager.getString("Add Tool"));
        }

        if (tbLinkItem != null) {
            tbLinkItem.setText(ImplResourceManager.getString("Add Toolbox"));
        }

        if (folderItem != null) {
            folderItem.setText(ImplResourceManager.getString("Add Folder"));
        }
    }


    //--------------------------------------------------------------------------------
    /**
     * Configure button generic strings.  Must
     * call after calling addButton(String).
     */
    protected void installStrings() {
        super.installStrings();

        // The button labels come from ImplResourceManager keys.
        installString(newNodeButton, ImplResourceManager.getString("Toolbar_New Node"));
        installString(moveUpButton, ImplResourceManager.getString("Move Up"));
        installString(moveDnButton, ImplResourceManager.getString("Move Down"));
    }


    //--------------------------------------------------------------------------------
    /**
     * Uninstall button generic strings.  Must
     * call after calling addButton(String).
     */
    protected void uninstallStrings() {
        super.uninstallStrings();

        // Passing null removes the labels.
        installString(newNodeButton, null);
        installString(moveUpButton, null);
        installString(moveDnButton, null);
    }


    //--------------------------------------------------------------------------------
    /**
     * Adds a new button to the toolbar.
     *
     * @param key The action command/class name to assign to the button
     *
     * @return The JButton that was added
     */
    protected AbstractButton addButton(String key) {
        AbstractButton b = null;

        // Three keys are built here; any other key goes to the parent's addButton.
        if (key.equals("NEW_NODE")) {
            if (newNodeIcon == null) {
                // The icon is loaded the first time any instance needs it and is then reused
                // through the static field.
                newNodeIcon = ConsoleUtility.loadImageIcon("images/jlf_New24.gif", getClass());
            }

            // This button gets no buttonListener and no action command; a click reaches the mouse
            // listener below, which opens the popup.
            b = (JButton)super.add(new JButton(newNodeIcon));

            // create new node menu
            newNodeMenu = new JPopupMenu();

            // legacy application
            legacyItem = new JMenuItem();
            legacyItem.setFont(ResourceManager.menuFont);
            legacyItem.setForeground(ResourceManager.menuColor);
            legacyItem.setActionCommand("editor.addlegacyapp");
            legacyItem.addActionListener(newNodeListener);
            // Each add item starts disabled and stays that way until propertyChange receives
            // "true" for its key.
            legacyItem.setEnabled(false);

            // tool
            toolItem = new JMenuItem();
            toolItem.setFont(ResourceManager.menuFont);
            toolItem.setForeground(ResourceManager.menuColor);
            toolItem.setActionCommand("editor.addtool");
            toolItem.addActionListener(newNodeListener);
            toolItem.setEnabled(false);

            // toolbox
            tbLinkItem = new JMenuItem();
            tbLinkItem.setFont(ResourceManager.menuFont);
            tbLinkItem.setForeground(ResourceManager.menuColor);
            tbLinkItem.setActionCommand("editor.addtoolbox");
            tbLinkItem.addActionListener(newNodeListener);
            tbLinkItem.setEnabled(false);

            folderItem = new JMenuItem();
            folderItem.setFont(ResourceManager.menuFont);
            folderItem.setForeground(ResourceManager.menuColor);
            folderItem.setActionCommand("editor.addfolder");
            folderItem.addActionListener(newNodeListener);

            folderItem.setEnabled(false);

            // add items
            newNodeMenu.add(legacyItem);
            newNodeMenu.add(toolItem);
            newNodeMenu.add(tbLinkItem);
            newNodeMenu.add(folderItem);

            // listener to display menu
            b.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // The popup opens at the click's x and at loc.y + dim.height; for example,
                    // with the button at y = 2 and height 30, the menu's top is at 32 in the
                    // button's coordinates.
                    Point loc = newNodeButton.getLocation();
                    Dimension dim = newNodeButton.getSize();

                    // A disabled button shows no menu, even though the mouse event still arrives.
                    if (newNodeButton.isEnabled()) {
                        newNodeMenu.show(newNodeButton, e.getX(), loc.y + dim.height);
                    }
                }
            }
            );

            if (newNodeIconD == null) {
                // The disabled icon is made from the normal icon and cached statically, like the
                // normal icon.
                newNodeIconD = ConsoleUtility.getDisabledIcon(newNodeIcon);
            }

            b.setDisabledIcon(newNodeIconD);
            newNodeButton = b;
            // The button starts disabled and is enabled only by an "editor.addfolder" property
            // change.
            newNodeButton.setEnabled(false);

        } else if (key.equals("editor.moveup")) {
            if (moveUpIcon == null) {
                moveUpIcon = ConsoleUtility.loadImageIcon("images/jlf_Up24.gif", getClass());
            }

            b = (JButton)super.add(new JButton(moveUpIcon));
            b.addActionListener(buttonListener);

            if (moveUpIconD == null) {
                moveUpIconD = ConsoleUtility.getDisabledIcon(moveUpIcon);
            }

            b.setDisabledIcon(moveUpIconD);
            b.setActionCommand(key);
            moveUpButton = b;
            // The move buttons start disabled until propertyChange sends "editor.moveup" or
            // "editor.movedown".
            moveUpButton.setEnabled(false);

        } else if (key.equals("editor.movedown")) {
            if (moveDnIcon == null) {
                moveDnIcon = ConsoleUtility.loadImageIcon("images/jlf_Down24.gif", getClass());
            }

            b = (JButton)super.add(new JButton(moveDnIcon));
            b.addActionListener(buttonListener);

            if (moveDnIconD == null) {
                moveDnIconD = ConsoleUtility.getDisabledIcon(moveDnIcon);
            }

            b.setDisabledIcon(moveDnIconD);
            b.setActionCommand(key);
            moveDnButton = b;
            moveDnButton.setEnabled(false);

        } else {
            // The parent creates the other buttons and returns them; the result may depend on the
            // parent's handling of unknown keys.
            b = super.addButton(key);
        }

        return b;
    }


    //--------------------------------------------------------------------------------
    /**
     * Sync up buttons, enabled, add.
     */
    protected void syncButtons() {
        // syncButtons rebuilds the bar from scratch in a different order from
        // createDefaultToolBar: it has no new-console button, and it places New Node after delete.
        removeAll();

        try {
            add(oconsoleButton);
            add(Box.createHorizontalStrut(1));
            add(sconsoleButton);
            add(Box.createHorizontalStrut(1));
            add(saconsoleButton);

            addSeparator();

            add(moveUpButton);
            add(Box.createHorizontalStrut(1));
            add(moveDnButton);

            addSeparator();

            // The inherited flags cut, copy, paste, delete and props decide which optional buttons
            // appear.
            if (cut) {
                add(cutButton);
            }

            // A strut goes only between two neighbouring buttons that are both shown; for example,
            // with cut and paste on and copy off, cut and paste sit side by side with no strut.
            if (cut && copy) {
                add(Box.createHorizontalStrut(1));
            }

            if (copy) {
                add(copyButton);
            }

            if (copy && paste) {
                add(Box.createHorizontalStrut(1));
            }

            if (paste) {
                add(pasteButton);
            }

            // One separator follows the clipboard group if at least one of its buttons was added.
            if (cut || copy || paste) {
                addSeparator();
            }

            if (delete) {
                add(deleteButton);
            }

            if (delete) {
                addSeparator();
            }

            add(newNodeButton);

            addSeparator();

            if (props) {
                add(propsButton);
            }
        }

        catch (Throwable t) {
            // A Throwable at any step is printed, and the bar keeps only what was added before the
            // failure.
            t.printStackTrace();
        }
    }
}
