package com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard;

import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 *
 * The class that defines the content of the "ToolBox URL" name/description
 * wizard step.
 *
 */
public class ToolBoxURLNameDescription extends VWizardCard {

    private JRadioButton rb1 = null;
    private JRadioButton rb2 = null;
    private JLabel l1 = null;
    private JLabel l2 = null;
    private JLabel l4 = null;
    private JTextField l3 = null;
    private JTextArea l5 = null;
    private JScrollPane l6 = null;
    // context sensitive help
    protected transient String nameDescHelp = null;

    /**
     *
     * Constructor.
     *
     */
    public ToolBoxURLNameDescription() {
        // get the help topics for this card
        nameDescHelp = ImplResourceManager.
            getString("ToolBoxURLNameDescriptionHelp");
        nameDescHelp = ContextHelpLoader.
            getContextHelp(nameDescHelp, null);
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

        // create the label
        l1 = new JLabel("Step 4 - " + ImplResourceManager.
                    getString("NameAndDescription:"));

        // create the panel and add the label to it
        pane = new ToolBoxURLNameDescriptionStepPanel(ToolBoxURLNameDescription.this);
        pane.setLayout(new FlowLayout(FlowLayout.LEFT));
        pane.add(l1);

        // put the label panel in our container panel
        containerPane.add(pane);

        // add some vertical space between the label panel and the RadioButtons
        containerPane.add(Box.createVerticalStrut(5));

        // create RadioButtons
        rb1 = new JRadioButton(ImplResourceManager.
                    getString("toolboxurl_lbl7"));
        rb1.setMnemonic(ImplResourceManager.
            getString("toolboxurl_lbl7:_mnemonic").charAt(0));
        rb2 = new JRadioButton(ImplResourceManager.
                    getString("toolboxurl_lbl8"));
        rb2.setMnemonic(ImplResourceManager.
            getString("toolboxurl_lbl8:_mnemonic").charAt(0));

        // create a button group and add the RadioButtons to it
        // in order to ensure single selection for the two RadioButtons
        ButtonGroup group = new ButtonGroup();
        group.add(rb1);
        group.add(rb2);

        // add listeners for RadioButton clicks
        rb1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            // disable text fields based on the state of the radio buttons
            setDefaults();
            updateStatus();
        }
        });
        rb2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            // disable text fields based on the state of the radio buttons
            setDefaults();
            updateStatus();
        }
        });

        // turn on the default name radio button
        rb1.setSelected(true);

        // create a panel for the default name RadioButton
        pane = new ToolBoxURLNameDescriptionDefaultPanel(ToolBoxURLNameDescription.this);

        // use flow layout for the default name panel and add the RadioButton
        pane.setLayout(new FlowLayout(FlowLayout.LEFT));
        pane.add(rb1);

        // add the default name panel to the container panel
        containerPane.add(pane);

        // create a panel for the custom name RadioButton
        pane = new ToolBoxURLNameDescriptionCustomPanel(ToolBoxURLNameDescription.this);

        // use flow layout for the custom name panel and add the RadioButton
        pane.setLayout(new FlowLayout(FlowLayout.LEFT));
        pane.add(rb2);

        // add the custom name panel to the container panel
        containerPane.add(pane);

        // add some vertical space between the custom name panel
        // and the next component
        containerPane.add(Box.createVerticalStrut(10));

        // create a label
        l2 = new JLabel(ImplResourceManager.
                    getString("FullName:"));
        l2.setDisplayedMnemonic(ImplResourceManager.
            getString("FullName:_mnemonic").charAt(0));

        // create a panel for the label and add the label to the panel
        pane = new ToolBoxURLNameDescriptionNamePanel(ToolBoxURLNameDescription.this);
        pane.setLayout(new FlowLayout(FlowLayout.LEFT));
        pane.add(l2);

        // add label panel to container panel
        containerPane.add(pane);

        // create a field for the toolbox name
        l3 = new JTextField(25);
        l2.setLabelFor(l3);
        l3.addKeyListener(new ToolBoxURLNameDescriptionNameKeyListener(ToolBoxURLNameDescription.this));

        if (getProperty("TOOLBOXURLADD").equals("vwp.false")) {
            String s = (String)getProperty("OLDTOOLBOXURLNAME");
            if (s != null && s.trim().length() > 0) {
                rb2.setSelected(true);
                l3.setText(s);
            }
        }

        // create a panel for the name and add the text field to it
        pane = new ToolBoxURLNameDescriptionFieldPanel(ToolBoxURLNameDescription.this);
        pane.setLayout(new FlowLayout(FlowLayout.LEFT));
        pane.add(l3);

        // add the name text field panel to the container panel
        containerPane.add(pane);

        // add some vertical space between the text field and next component
        containerPane.add(Box.createVerticalStrut(5));

        // create label
        l4 = new JLabel(ImplResourceManager.
                    getString("Description:"));
        l4.setDisplayedMnemonic(ImplResourceManager.
            getString("Description:_mnemonic").charAt(0));

        // create panel and add label
        pane = new ToolBoxURLNameDescriptionDescriptionLabelPanel(ToolBoxURLNameDescription.this);
        pane.setLayout(new FlowLayout(FlowLayout.LEFT));
        pane.add(l4);

        // add label to container panel
        containerPane.add(pane);

        // create text area for description
        l5 = new ToolBoxURLNameDescriptionTextArea(ToolBoxURLNameDescription.this);
        l5.setLineWrap(true);
        l5.setWrapStyleWord(true);
        l4.setLabelFor(l5);
        l5.addKeyListener(new ToolBoxURLNameDescriptionDescriptionKeyListener(ToolBoxURLNameDescription.this));

        if (getProperty("TOOLBOXURLADD").equals("vwp.false")) {
            String s = (String)getProperty("OLDTOOLBOXURLDESCRIPTION");
            if (s != null && s.trim().length() > 0) {
                rb2.setSelected(true);
                l5.setText(s);
            }
        }

        // put the text area in a scroll pane
        l6 = new JScrollPane(l5);

        // add the scroll pane to the container panel
        containerPane.add(l6);
        containerPane.add(Box.createVerticalGlue());

        add(containerPane, BorderLayout.CENTER);

        // set the context sensitive help
        setHelpHTML(nameDescHelp);
    }

    /**
     *
     * Called when the card becomes active
     *
     */
    public void start() {
        super.start();
        setProperty("vwp.canmovebackward", "vwp.true");

        // disable text fields based on the state of the radio buttons
        setDefaults();

        // update status to see if we can go forward yet
        updateStatus();

        // make sure everything gets displayed
        validate();

        // draw on the screen
        repaint();
    }

    /**
     *
     * Disable appropriate fields
     *
     */
    private void setDefaults() {

        // disable text fields based on the state of the radio buttons
        if (rb1.isSelected()) {
            l3.setEnabled(false);
            l3.setEditable(false);
            l5.setEnabled(false);
            l5.setEditable(false);
            l5.setBackground(Color.lightGray);
        }
        else {
            l3.setEnabled(true);
            l3.setEditable(true);
            l5.setEnabled(true);
            l5.setEditable(true);
            l5.setBackground(Color.white);
        }
    }

    /**
     *
     * Done when leaving the card
     *
     * @return true if page can be left
     *
     */
    public boolean stop(boolean moveFwd) {

        // do some work based on the direction of motion
        if (moveFwd) {

            // save off the user's choices in the properties
            if (rb2.isSelected()) {
                String name = l3.getText();
                if (name == null || name.trim().length() == 0) {
                    // not a valid name
                    JOptionPane.showMessageDialog(this,
                        ImplResourceManager.
                            getString("invalidname"),
                        ImplResourceManager.
                            getString("invalidnametitle"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                setProperty("TOOLBOXURLNAME", name.trim());

                String desc = l5.getText();
                if (desc == null || desc.trim().length() == 0) {
                    // not a valid description
                    JOptionPane.showMessageDialog(this,
                        ImplResourceManager.
                            getString("invaliddesc"),
                        ImplResourceManager.
                            getString("invaliddesctitle"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                setProperty("TOOLBOXURLDESCRIPTION", desc.trim());
            }
        }

        // it's ok to leave this card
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
        // if one of the text fields is empty, then don't allow
        // moving to the next step
        if (rb1.isSelected()) {
            setProperty("vwp.canmoveforward", "vwp.true");
        }
        else if ((l3.getText() != null &&
                l3.getText().trim().length() > 0) &&
                (l5.getText() != null &&
                l5.getText().trim().length() > 0)) {
            setProperty("vwp.canmoveforward", "vwp.true");
        }
        else {
            setProperty("vwp.canmoveforward", "vwp.false");
        }
    }

}
