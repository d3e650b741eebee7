package com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard;

import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 *
 * The class that defines the content of the "ToolBox URL" location
 * wizard step.
 *
 */
public class ToolBoxURLLocation extends VWizardCard {

    private JRadioButton rb1 = null;
    private JRadioButton rb2 = null;
    private JLabel l1 = null;
    private JLabel l2 = null;
    // context sensitive help
    protected transient String locationHelp = null;

    /**
     *
     * Constructor.
     *
     */
    public ToolBoxURLLocation() {
        // get the help topics for this card
        locationHelp = ImplResourceManager.
            getString("ToolBoxURLLocationHelp");
        locationHelp = ContextHelpLoader.
            getContextHelp(locationHelp, null);
    }

    /**
     *
     * Initialize the GUI components
     *
     */
    public void init() {


        JPanel pane;

        // create a layout
        setLayout(new BorderLayout());

        // create a container and layout all components in this
        JPanel containerPane = new JPanel();
        containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));

        // add some space above the first label
        containerPane.add(Box.createVerticalStrut(5));

        // create the first label
        final String Location =  ImplResourceManager.
                    getString("Location");
        l1 = new JLabel("Step 1 - " + Location);

        // create a flow layout panel and add the first label to it
        pane = new ToolBoxURLLocationStepPanel(ToolBoxURLLocation.this);
        pane.setLayout(new FlowLayout(FlowLayout.LEFT));
        pane.add(l1);

        // add label panel to container panel
        containerPane.add(pane);

        // add space between the first label and the second label
        containerPane.add(Box.createVerticalStrut(30));

        // create second label
        l2 = new JLabel(ImplResourceManager.
                    getString("toolboxurl_lbl1"));

        // create a flow layout panel and add the second label to it
        pane = new ToolBoxURLLocationPromptPanel(ToolBoxURLLocation.this);
        pane.setLayout(new FlowLayout(FlowLayout.LEFT));
        pane.add(l2);

        // add label to container panel
        containerPane.add(pane);

        // add space between the second label and the rest
        containerPane.add(Box.createVerticalStrut(30));

        // create the first radio button
        rb1 = new JRadioButton(ImplResourceManager.
                    getString("Server Toolbox"));
        rb1.setMnemonic(ImplResourceManager.
            getString("Server Toolbox:_mnemonic").charAt(0));

        // create second radio button
        rb2 = new JRadioButton(ImplResourceManager.
                    getString("Local Toolbox"));
        rb2.setMnemonic(ImplResourceManager.
            getString("Local Toolbox:_mnemonic").charAt(0));

        // create a button group and add the radio buttons to it
        ButtonGroup group = new ButtonGroup();
        group.add(rb1);
        group.add(rb2);

        // the first radio button is the default selection
        rb1.setSelected(true);

        // add action listeners to the radio buttons
        rb1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            // the server card follows this one
            getWizard().getManager().
                setNext("toolboxurl-location",
                                "toolboxurl-server");
            updateStatus();
        }
        });

        rb2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            // the file selection card follows this one
            getWizard().getManager().
                setNext("toolboxurl-location",
                                "toolboxurl-fileselection");
            updateStatus();
        }
        });

        // create flow layout panel and add the first radio button
        pane = new ToolBoxURLLocationServerPanel(ToolBoxURLLocation.this);
        pane.setLayout(new FlowLayout(FlowLayout.LEFT));
        pane.add(rb1);

        // add the flow panel to the container
        containerPane.add(pane);

        // add space between the two radio buttons
        containerPane.add(Box.createVerticalStrut(5));

        // create flow layout panel and add the second radio button
        pane = new ToolBoxURLLocationLocalPanel(ToolBoxURLLocation.this);
        pane.setLayout(new FlowLayout(FlowLayout.LEFT));
        pane.add(rb2);

        // add the flow panel to the container
        containerPane.add(pane);
        containerPane.add(Box.createVerticalGlue());

        // add container to the panel
        add(containerPane, BorderLayout.CENTER);

        // set the context sensitive help
        setHelpHTML(locationHelp);
    }

    /**
     *
     * Called when the card becomes active
     *
     */
    public void start() {
        super.start();
        if (getProperty("TOOLBOXURLADD").equals("vwp.false")
         && (Boolean)getProperty("TOOLBOXURLSERVERFLAG") == null) {
            String s = (String)getProperty("OLDTOOLBOXURLTOOLBOX");
            if (s != null && s.trim().length() > 0) {
                if (s.startsWith("file:/")) {
                    rb2.setSelected(true);
                    getWizard().getManager().
                        setNext("toolboxurl-location",
                                        "toolboxurl-fileselection");
                }
                else {
                    rb1.setSelected(true);
                    getWizard().getManager().
                        setNext("toolboxurl-location",
                                        "toolboxurl-server");
                }
            }
        }
        updateStatus();
    }

    /**
     *
     * Called when the card becomes inactive
     *
     * @return true if page can be left
     *
     */
    public boolean stop(boolean moveFwd) {
        if (moveFwd) {
            if (rb1.isSelected())
                setProperty("TOOLBOXURLSERVERFLAG", new Boolean(true));
            else
                setProperty("TOOLBOXURLSERVERFLAG", new Boolean(false));
        }
        return true;
    }

    /**
     *
     * Not used
     *
     */
    public void reset() {
    }

    /**
     *
     * Return true if this VWizardCard is a substep of another VWizardCard
     *
     */
    public boolean isSubStep() {
        return false;
    }

    /**
     *
     * Make appropriate modifications when radiobutton is selected/deselected
     *
     */
    protected void updateStatus() {
        if (!rb1.isSelected() && !rb2.isSelected())
            setProperty("vwp.canmoveforward", "vwp.false");
        else
            setProperty("vwp.canmoveforward", "vwp.true");
    }

}
