/*
 * Runs a three-card wizard (name and description, icon, scope) whose cards pass their values to
 * each other through the shared deck properties. The constructor sets TOOLBOXADD and, when
 * editing, copies the existing node's values into OLD* properties; ToolBoxScope, for example,
 * fills its fields from OLDTOOLBOXSCOPE. After the wizard ends, the caller turns the TOOLBOX*
 * properties into a new node with createToolBoxNode, or writes them onto the edited node with
 * setToolBoxProperties. main opens the wizard in add mode.
 */
package com.sun.management.viperimpl.console.editor.lf.toolboxwizard;

import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.config.ToolBoxNode;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;

import java.awt.Frame;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * This is the toolbox wizard class. It arranges for the various toolbox
 * wizard cards to be displayed in the right order.
 */
public class ToolBoxWizard extends VWizard {

    /**
     * Handed to the ToolBoxIcon card and may be null, as it is in main.
     */
    private Frame frame = null;
    /**
     * Node being edited. It is dereferenced in the constructor only when add is false, and always
     * by setToolBoxProperties.
     */
    private ToolBoxNode tnode   = null;
    private java.awt.Component[] components = null;
    private JComponent buttonPane = null;

    /**
     * Each OLD* property is set only for a non-blank string or a non-null icon URL, so a card
     * reading a missing one gets null.
     */
    public ToolBoxWizard(String name, Frame frame, boolean add, ToolBoxNode tnode) {
        super(name);
        this.frame = frame;
        this.tnode = tnode;
        super.toggleContentTitle(false);

        if(add) {
            (getDeckProperties()).setProperty("TOOLBOXADD","vwp.true");
        }else {
          (getDeckProperties()).setProperty("TOOLBOXADD","vwp.false");
            String oldName = tnode.getName();
            if(oldName != null && oldName.trim().length() > 0) {
                (getDeckProperties()).setProperty("OLDTOOLBOXNAME", oldName);
            }
            String oldDesc = tnode.getDescription();
            if(oldDesc != null && oldDesc.trim().length() > 0) {
                (getDeckProperties()).setProperty("OLDTOOLBOXDESCRIPTION", oldDesc);
            }
            URL oldBigIcon = tnode.getLargeIcon();
            if(oldBigIcon != null) {
                (getDeckProperties()).setProperty("OLDTOOLBOXBIGICON",
                    oldBigIcon.toString());
            }
            URL oldSmallIcon = tnode.getSmallIcon();
            if(oldSmallIcon != null) {
                (getDeckProperties()).setProperty("OLDTOOLBOXSMALLICON",
                    oldSmallIcon.toString());
            }
            String oldScope = tnode.getScope();
            if(oldScope != null && oldScope.trim().length() > 0) {
                (getDeckProperties()).setProperty("OLDTOOLBOXSCOPE", oldScope);
            }
        }
    }

    /**
     * The button pane is fetched first because ToolBoxScope keeps it. All cards are registered and
     * the order name, icon, scope is chained before super.init, and the mnemonics are set after
     * it.
     */
    public void init() {
        buttonPane = getButtonPane();

        addCard("toolbox-namedescription", new ToolBoxNameDescription());
        addCard("toolbox-icon", new ToolBoxIcon(frame));
        addCard("toolbox-scope", new ToolBoxScope(buttonPane));

        setFirst("toolbox-namedescription");
        manager.setNext("toolbox-namedescription", "toolbox-icon");
        manager.setNext("toolbox-icon", "toolbox-scope");

        super.init();
        setMnemonic();
    }

    /**
     * Gives each JButton in the pane whose text equals the localized Next, Back, Cancel or Finish
     * label the first character of that label as its mnemonic.
     */
    protected void setMnemonic() {
        int componentCount = buttonPane.getComponentCount();
        components = new java.awt.Component[componentCount];
        components = buttonPane.getComponents();
        java.awt.Component component = null;
        JButton button = null;


        for(int i = 0; i < componentCount; i++) {
            if(components[i] instanceof JButton) {
                String nextLabel   = ResourceManager.getString("Next");
                String backLabel   = ResourceManager.getString("Back");
                String cancelLabel = ResourceManager.getString("Cancel");
                String finishLabel = ResourceManager.getString("Finish");
                button = (JButton)components[i];
                String buttonLabel = button.getText();
                if (buttonLabel.equals(nextLabel)) {
                    button.setMnemonic(ResourceManager.getString("Next").
                                       charAt(0));
                } else if (buttonLabel.equals(backLabel)) {
                    button.setMnemonic(ResourceManager.getString("Back").
                                       charAt(0));
                } else if (buttonLabel.equals(cancelLabel)) {
                    button.setMnemonic(ResourceManager.getString("Cancel").
                                       charAt(0));
                } else if (buttonLabel.equals(finishLabel)) {
                    button.setMnemonic(ResourceManager.getString("Finish").
                                       charAt(0));
                }
            }
        }
    }

    /**
     * Returns null if no TOOLBOXNAME was stored. A description, icon or scope that is missing or
     * blank becomes "". The small icon is passed before the big one, and two other arguments are
     * null.
     */
    public ToolBoxNode createToolBoxNode(VBaseConfiguration config) {
        String name = (String)(getDeckProperties()).getProperty("TOOLBOXNAME");
        if(name == null) {
            return null;
        }
        String desc = (String)(getDeckProperties()).getProperty("TOOLBOXDESCRIPTION");
        if (desc == null || desc.trim().length() == 0) {
            desc = "";
        }
        String bigIcon = (String)(getDeckProperties()).getProperty("TOOLBOXBIGICON");
        if (bigIcon == null || bigIcon.trim().length() == 0) {
          bigIcon = "";
        }
        String smallIcon = (String)(getDeckProperties()).getProperty("TOOLBOXSMALLICON");
        if (smallIcon == null || smallIcon.trim().length() == 0) {
          smallIcon = "";
        }
        String scope = (String)(getDeckProperties()).getProperty("TOOLBOXSCOPE");
        if (scope == null || scope.trim().length() == 0) {
          scope = "";
        }

        return config.createToolBoxNode(name, desc, null, smallIcon, bigIcon,
            scope, null);
    }

    /**
     * Returns false without changing anything if TOOLBOXNAME is missing. Otherwise it sets the
     * tree node's text and copies the raw properties onto this.tnode, so a missing property
     * arrives as null rather than "".
     */
    public boolean setToolBoxProperties(VScopeNode tnode) {
        String name = (String)(getDeckProperties()).getProperty("TOOLBOXNAME");
        if(name == null) {
            return false;
        }
        tnode.setText(name);
        this.tnode.setName(name);
        this.tnode.setDescription((String)(getDeckProperties()).getProperty("TOOLBOXDESCRIPTION"));
        this.tnode.setLargeIcon((String)(getDeckProperties()).getProperty("TOOLBOXBIGICON"));
        this.tnode.setSmallIcon((String)(getDeckProperties()).getProperty("TOOLBOXSMALLICON"));
        this.tnode.setScope((String)(getDeckProperties()).getProperty("TOOLBOXSCOPE"));

        return true;
    }

    // Test method.
    public static void main(String args[]) {
        // Add mode, so the null node is never dereferenced; init must run before setContainer,
        // setVisible and start.
        ToolBoxWizard wizard = new ToolBoxWizard("New Toolbox", null, true, null);
        wizard.init();
        JFrame frame = new JFrame();
        wizard.setContainer(frame);
        frame.setSize(600, 350);
        wizard.setVisible(true);
        wizard.start();
    }
}
