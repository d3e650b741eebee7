/*
 * Drives a six-card wizard that adds a new tool node or modifies an existing one, passing data
 * between cards only through the deck properties. The constructor seeds those properties: TOOLADD
 * says which mode is active, and in modify mode the OLD* keys carry the current values of the
 * given node, which cards such as ToolServer read to prefill their fields. init registers the
 * cards and their forward order, runs the base wizard setup, and then assigns keyboard mnemonics
 * to the wizard buttons. Once the cards have stored their TOOL* properties, the caller either
 * builds a fresh node with createToolNode or writes the values onto the existing node with
 * setNonLegacyProperties.
 */
package com.sun.management.viperimpl.console.editor.lf.toolwizard;

import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.config.ToolNode;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;

import java.awt.Component;
import java.awt.Frame;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 *  Tool Wizard. This wizard is only used when adding/modifying new tool.
 *
 */
public class ToolWizard extends VWizard {

    // Store reference of the Addnew Parent Frame
    private java.awt.Frame frame = null;
    /**
     * The node being modified; it is read in the constructor only in modify mode, and
     * setNonLegacyProperties writes into it, so it must be non-null whenever that method is
     * called.
     */
    private ToolNode tnode = null;    
    // The wizard buttons are reached through the child
    // components of the button pane and identified by their labels.
    private Component[] components = null;
    /**
     * The base wizard's button pane, kept so setMnemonic can scan its buttons and so the loading
     * card can be handed the same pane.
     */
    private JComponent buttonPane = null;

    public ToolWizard(String title, java.awt.Frame frame, 
                      boolean addNew,
                      ToolNode tnode) {
        // The title goes to the base wizard, and the content title is then hidden, so each card
        // shows its own heading instead.
        super(title);
        // Store reference of the Addnew Parent Frame
        this.frame = frame;
        this.tnode = tnode;

        // hide the content title
        super.toggleContentTitle(false);

        // TOOLADD holds the strings "vwp.true" or "vwp.false" rather than a Boolean, and
        // ToolServer compares against "vwp.false" to decide whether to prefill its field.
        if (addNew == true) {
            getDeckProperties().
                setProperty("TOOLADD",
                            "vwp.true");
        }
        else {
            // if existing tool node is passed in ToolWizard()
            // Tool property values are obtained from it.
            // in the wizard card, set them as properties of
            // the toolwizard deck.
            
            getDeckProperties().
                setProperty("TOOLADD",
                            "vwp.false");
            // Set the original tool node name
            
            String name = tnode.getName();
            // Each OLD* value is stored only when it is present and not blank, so a card reading
            // it back gets null, not an empty string, for a missing value.
            if ((name != null) &&
                (name.trim().length()>0)) {
                getDeckProperties().
                    setProperty("OLDTOOLNAME",
                                name);
            }
            
            String description = tnode.getDescription();
            if ((description != null) &&
                (description.trim().length()>0)) {
                getDeckProperties().
                    setProperty("OLDTOOLDESCRIPTION",
                                description);
            }
            
            URL  url = tnode.getLargeIcon();
            if (url != null) {
                getDeckProperties().
                    setProperty("OLDTOOLBIGICON",
                                url.toString());
            }
            
            url = tnode.getSmallIcon();
            if (url != null) {
                getDeckProperties().
                    setProperty("OLDTOOLSMALLICON",
                                url.toString());
            }
            
            String serverName = tnode.getServerName();
            if ((serverName != null) &&
                (serverName.trim().length() > 0)) {
                getDeckProperties().setProperty
                    ("OLDTOOLSERVERNAME",
                     serverName);
            }
            
            // Only a positive port is recorded; with port 0 ToolServer shows just the host name,
            // and with port 898 and host "srv" it shows "srv:898".
            int port = tnode.getServerPort();
            if (port > 0) { 
                String portStr = new Integer(port).toString();
                getDeckProperties().setProperty
                    ("OLDTOOLSERVERPORT",
                     portStr);
            }
            
            String className = tnode.getClassName();
            if ((className != null) &&
                (className.trim().length() > 0)) {
                getDeckProperties().setProperty
                    ("OLDTOOLCLASS",
                     className);
            }

            String ScopeText = tnode.getScopeText();
            if ((ScopeText != null) &&
                (ScopeText.trim().length() > 0)) {
                getDeckProperties().setProperty
                    ("OLDTOOLSCOPETEXT",
                     ScopeText);
            }
            
            String scope = tnode.getScope();
            if ((scope != null) &&
                (scope.trim().length() > 0)) {
                getDeckProperties().setProperty
                    ("OLDTOOLSCOPE",
                     scope);
            }
            
            // Auto-load is always stored, wrapped as a Boolean object, because a boolean has no
            // absent state.
            boolean autoLoad = tnode.isAutoLoad();
            getDeckProperties().setProperty
                ("OLDTOOLAUTOLOAD",
                 new Boolean(autoLoad));
            
        }
    }

    /**
     * Initializes the card.
     * There are 6 cards in the sequence.
     * 1. toolserver    - Get the server location.
     * 2. toolselection - Select the tool
     * 3. toolnamedesc  - Name and description
     * 4. toolicon      - Icons of the tool
     * 5. toolscope     - Scope of the tool
     * 6. toolloading   - Loading options
     *
     */
    public void init() {
        // Fetched before the cards are built, because the loading card takes the button pane in
        // its constructor.
        buttonPane = getButtonPane();

        addCard("toolserver",    new ToolServer());
        addCard("toolselection", new ToolSelection());
        addCard("toolnamedesc",  new ToolNameDescription());
        addCard("toolicon",      new ToolIcon(frame));
        addCard("toolscope",     new ToolScope());
        addCard("toolloading",   new ToolLoading(buttonPane));

        // The cards form a straight chain from toolserver to toolloading; toolloading has no
        // successor, so it is the last card.
        setFirst("toolserver");

        manager.setNext("toolserver", "toolselection");
        manager.setNext("toolselection", "toolnamedesc");
        manager.setNext("toolnamedesc", "toolicon");
        manager.setNext("toolicon", "toolscope");
        manager.setNext("toolscope", "toolloading");

        // call super's init()
        super.init();
        
        // Runs last, after the base wizard is initialized, because the buttons are matched by
        // their current text.
        setMnemonic();
    }

    // set the Mnemonic to buttons of WizardPanel
    protected void setMnemonic() {
        int count = buttonPane.getComponentCount();

        components = new Component[count];

        // The array returned by getComponents replaces the one allocated just above, and the loop
        // still runs to the count read earlier.
        components  = buttonPane.getComponents();

        String nextLabel = null;
        String backLabel = null;
        String cancelLabel = null;
        String finishLabel = null;
        
        for (int i = 0; i < count; i++) {
            if (components[i] instanceof JButton ) {
                nextLabel = ResourceManager.getString("Next");
                backLabel = ResourceManager.getString("Back");
                cancelLabel = ResourceManager.getString("Cancel");
                finishLabel = ResourceManager.getString("Finish");

                JButton button = (JButton) components[i];
                String value = button.getText();
                // A button whose text equals a localized label gets that label's first character
                // as its mnemonic; for example, if "Next" resolves to "Next", the button gets 'N'.
                // Buttons with any other text are left unchanged.
                if (value.equals(nextLabel)==true) {
                    button.setMnemonic
                        (ResourceManager.getString("Next").charAt(0));
                }
                else if (value.equals(backLabel)==true) {
                    button.setMnemonic
                        (ResourceManager.getString("Back").charAt(0));
                }
                else if (value.equals(cancelLabel)==true) {
                    button.setMnemonic
                        (ResourceManager.getString("Cancel").charAt(0));
                }
                else if (value.equals(finishLabel)==true) {
                    button.setMnemonic
                        (ResourceManager.getString("Finish").charAt(0));
                }
            }
        }
    }
    
    /**
     * Builds a new node from the TOOL* properties the cards stored, or returns null when no tool
     * class is set.
     */
    public ToolNode createToolNode(VBaseConfiguration vconfiguration) {
        ToolNode result = null;
        
        String className =
            (String)getDeckProperties().getProperty("TOOLCLASS");

        if (className == null) {
            return result; // createToolNode null.
        }else {
            String serverName = (String)
                getDeckProperties().getProperty("TOOLSERVERNAME");

            // Blank strings become null before the node is created, so "  " and a missing value
            // both reach createToolNode as null.
            if ((serverName != null) &&
                (serverName.trim().length() == 0)) {
                serverName = null;
            }

            // TOOLSERVERPORT must hold a decimal integer string, such as the "898" that ToolServer
            // stores when no port was entered; any other text makes the Integer constructor throw
            // NumberFormatException.
            int port = (new 
                        Integer((String)getDeckProperties().getProperty("TOOLSERVERPORT"))).
                intValue();

            String name = (String)getDeckProperties().getProperty("TOOLNAME");
            if ((name != null) && (name.trim().length() == 0)) {
                name = null;
            }
            
            String description = (String)getDeckProperties().getProperty("TOOLDESCRIPTION");
            if ((description != null) && (description.trim().length() == 0)) {
                description = null;
            }

            String largeIcon = (String)getDeckProperties().getProperty("TOOLBIGICON");
            if ((largeIcon != null) && (largeIcon.trim().length() == 0)) {
                largeIcon = null;
            }
            
            String smallIcon = (String)getDeckProperties().getProperty("TOOLSMALLICON");
            if ((smallIcon != null) && (smallIcon.trim().length() == 0)) {
                smallIcon = null;
            }
                
            String scope = (String)getDeckProperties().getProperty("TOOLSCOPE");
            if ((scope != null) && (scope.trim().length() == 0)) {
                scope = null;
            }
            
            // TOOLAUTOLOAD must hold a Boolean; a missing value makes the unboxing throw
            // NullPointerException.
            boolean autoLoad = 
                ((Boolean)getDeckProperties().getProperty("TOOLAUTOLOAD")).booleanValue();
            
            // create a ToolNode with details
            result = vconfiguration.createToolNode( serverName,
                                                    port,
                                                    className,
                                                    autoLoad,
                                                    false,
                                                    scope,
                                                    null,
                                                    name,
                                                    description,
                                                    smallIcon,
                                                    largeIcon );
        }
        return result;
    }

    

    /**
     * Sets the non-legacy properties of the tool node.
     *
     * @param toolScopeNode tool scope node
     * @return true if success, false otherwise
     */

    public boolean setNonLegacyProperties(VScopeNode toolScopeNode) {
        

        // Updates the existing node in place from the TOOL* properties; returning false when no
        // class is set lets the caller stop before any field is changed.
        String className =
            (String)getDeckProperties().getProperty("TOOLCLASS");

        if (className == null) {
            return false; // blocked false.
        }else {
            tnode.setClassName(className);

            // The scope node's label shows the class, so class "a.b.Tool" is shown as "Tool
            // (a.b.Tool)".
            toolScopeNode.
                setText("Tool (" +  className + ")");

            String serverName = (String)
                getDeckProperties().getProperty("TOOLSERVERNAME");
            
            // Each optional field is either set to the entered value or cleared to null, so a
            // value removed in the wizard does not stay on the node.
            if ((serverName != null) &&
                (serverName.trim().length() > 0)) {
                tnode.setServerName(serverName);
            }else {
                tnode.setServerName(null);
            }

            int port = (new 
                        Integer((String)getDeckProperties().getProperty("TOOLSERVERPORT"))).
                intValue();

            // The same integer precondition on TOOLSERVERPORT applies here as in createToolNode.
            tnode.setServerPort(port);

            String name = (String)getDeckProperties().getProperty("TOOLNAME");
            if ((name != null) && (name.trim().length() > 0)) {
                tnode.setName(name);
            }else {
                tnode.setName(null);
            }
            
            String description = (String)getDeckProperties().getProperty("TOOLDESCRIPTION");
            if ((description != null) && (description.trim().length() > 0)) {
                tnode.setDescription(description);
            }else {
                tnode.setDescription(null);
            }

            String largeIcon = (String)getDeckProperties().getProperty("TOOLBIGICON");
            if ((largeIcon != null) && (largeIcon.trim().length() > 0)) {
                tnode.setLargeIcon(largeIcon);
            }else {
                // The cast makes the null bind to the setter that takes a String.
                tnode.setLargeIcon((String)null);
            }
            
            String smallIcon = (String)getDeckProperties().getProperty("TOOLSMALLICON");
            if ((smallIcon != null) && (smallIcon.trim().length() > 0)) {
                tnode.setSmallIcon(smallIcon);
            }else {
                tnode.setSmallIcon((String)null);
            }
            
            String scope = (String)getDeckProperties().getProperty("TOOLSCOPE");
            if ((scope != null) && (scope.trim().length() > 0)) {
                tnode.setScope(scope);
            }else {
                tnode.setScope(null);
            }

            // The same Boolean precondition on TOOLAUTOLOAD applies here.
            boolean autoLoad = 
                ((Boolean)getDeckProperties().getProperty("TOOLAUTOLOAD")).booleanValue();
            if (autoLoad) {
                tnode.setAutoLoad(true);
            }else {
                tnode.setAutoLoad(false);
            }
        }
        return true;
    }

    /**
     * Test main.
     *
     */
    public static void main(String[] args) {
        // A null frame and a null node are passed here; this works in add mode only because the
        // constructor reads the node only when addNew is false.
        ToolWizard wizard =
            new ToolWizard("Tool Wizard", null, true, null);
        wizard.init();

        JFrame frame = new JFrame();
        // The wizard is placed in a plain frame, sized to 600 by 350, then shown and started, the
        // same order a real caller would follow.
        wizard.setContainer(frame);

        frame.setSize(600,350);
        wizard.setVisible(true);
        wizard.start();
    }

} // ToolWizard
