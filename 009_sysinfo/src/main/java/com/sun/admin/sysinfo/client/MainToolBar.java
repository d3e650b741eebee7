/*
 * Provides the sysinfo toolbar, laid out with a GridBagLayout and holding the application and a
 * shared action listener. Its nested button class shows an icon loaded through the application, or
 * the bundle's text when no image loads. The button takes its tooltip from the bundle. It can
 * switch between a lowered bevel border and its original border.
 */
package com.sun.admin.sysinfo.client;

import com.sun.admin.cis.common.ResourceStrings;

import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public
class MainToolBar extends JToolBar
{
    private VSysInfo theApp;
    private ResourceBundle bundle;

    /**
     * Each ToolBarButton registers this listener at construction, so a listener assigned later
     * does not reach buttons already built.
     */
    SysInfoActionsListener buttonClickListener;

    /**
     * Create the sysinfo toolbar.
     */
    public MainToolBar(VSysInfo theApp) {
        super();

        this.theApp = theApp;

        setLayout(new GridBagLayout());
    }

    /**
     * Selection change hook; does nothing.
     */
    private void notifySelectionChange(int which) {
    }

    // Class that is used by MainToolBar for implementing Toolbar buttons
    static class ToolBarButton extends JButton
    {
        private ImageIcon enabledIcon;
        private Border defaultBorder;
        private final MainToolBar toolBar;

        public ToolBarButton(MainToolBar toolBar, String key)
        {
            // Delegates with the fixed icon name "???" and command "undefined".
            this(toolBar, key, "???", "undefined");
        }

        public ToolBarButton(MainToolBar toolBar, String key,
                             String icon, String command)
        {
            super();

            this.toolBar = toolBar;
            // Fills the toolbar's bundle field from the application; both text lookups below read
            // it.
            toolBar.bundle = toolBar.theApp.getResourceBundle();

            // get icon from own resource bundle
            enabledIcon = toolBar.theApp.loadImageIcon(icon + ".gif");
            // ImageIcon reports a height of -1 when its image failed to load, so either case falls
            // back to the bundle's text for the key.
            if (enabledIcon == null || enabledIcon.getIconHeight() == -1) {
                setText(
                    ResourceStrings.getString(toolBar.bundle, key));
            } else {
                setIcon(enabledIcon);
            }

            setBorderPainted(true);
            // Captured after the border setup so showAsEnabled can restore exactly this border
            // after showAsDepressed replaced it.
            defaultBorder = getBorder();
            setFocusPainted(false);
            setActionCommand(command);
            setToolTipText(
                ResourceStrings.getString(toolBar.bundle, key + "Tooltip"));
            setMargin(null); // use default margin
            addActionListener(toolBar.buttonClickListener);
        }

        // display the button as depressed
        public void showAsDepressed() {
            setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        }

        // display the button as enabled (restore default border)
        public void showAsEnabled() {
            // Also re-enables the button, unlike showAsDepressed, which only changes the border.
            setBorder(defaultBorder);
            setEnabled(true);
        }
    }
}
