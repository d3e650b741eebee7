/*
 * Wizard card for step 6 that asks whether the tool is loaded automatically, using two grouped
 * radio buttons where rb3 maps to false and rb4 to true. init builds the layout and, when an
 * existing tool is being edited, preselects from OLDTOOLAUTOLOAD. start sets the navigation
 * properties and gives keyboard mnemonics to the buttons found in the pane passed to the
 * constructor. On finish, stop stores TOOLAUTOLOAD as a Boolean and hides the wizard.
 */
package com.sun.management.viperimpl.console.editor.lf.toolwizard;

import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

// this is the last page of the wizard
// where the user sets up the autoloading of the tool
public class ToolLoading extends VWizardCard {
    private JLabel  l1 = null;
    private JRadioButton rb3 = null;
    private JRadioButton rb4 = null;
    protected transient String loadHelp = null;
    /**
     * Container of the wizard's navigation buttons; only read, by setMnemonics, when the card
     * starts or is left without finishing.
     */
    private JComponent buttonPane = null;
    /**
     * Snapshot of buttonPane's children, taken again on every setMnemonics call.
     */
    private Component[] c = null;
    
    /**
     * constructor
     *
     */
    public ToolLoading(JComponent jc) {
        this.buttonPane = jc;
        loadHelp = ImplResourceManager.getString("ToolLoadingHelp");
        loadHelp = ContextHelpLoader.getContextHelp(loadHelp, null);
    }
    
    /**
     * init
     *
     */
    public void init() {
        // define layout
        setLayout(new BorderLayout());
        
        // set up the layout
        JPanel tempPanel = new JPanel();
        tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));
        tempPanel.add(Box.createVerticalStrut(2));
        // The step number is part of the label text itself, so reordering the wizard steps means
        // editing this string.
        l1 = new JLabel("Step 6 - " + ImplResourceManager.getString("ToolLoading:"));
        // 2 radio buttons for no and autoloading
        rb3 = new JRadioButton(ImplResourceManager.getString("ToolLoading_lb3"));
        rb3.setMnemonic(ImplResourceManager.getString("ToolLoading_lb3:_mnemonic").charAt(0));
        rb4 = new JRadioButton(ImplResourceManager.getString("ToolLoading_lb1"));
        rb4.setMnemonic(ImplResourceManager.getString("ToolLoading_lb1:_mnemonic").charAt(0));
        ButtonGroup bgroup2 = new ButtonGroup();
        bgroup2.add(rb3);
        bgroup2.add(rb4);
        JPanel panel1 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width,super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width,super.getMinimumSize().height);
            }
        };
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel1.add(l1);
        tempPanel.add(panel1);
        
        // add more space
        tempPanel.add(Box.createVerticalStrut(20));
        
        // add the listeners to the two buttons
        rb3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateStatus();
            }
        });
        
        rb4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateStatus();
            }
        });
        
        // rb3 starts selected, so one button is on from the outset; the edit branch below may move
        // the selection to rb4.
        rb3.setSelected(true);
        
        JPanel panel2 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width,super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width,super.getMinimumSize().height);
            }
        };
        panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel2.add(rb3);
        tempPanel.add(panel2);
        
        JPanel panel3 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width,super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width,super.getMinimumSize().height);
            }
        };
        panel3.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel3.add(rb4);
        tempPanel.add(panel3);
        
        
        tempPanel.add(Box.createVerticalGlue());        
        
        // if we are changing the tool, then
        // use its old autoload setting
        if (getProperty("TOOLADD").equals("vwp.false")) {
            // The cast requires OLDTOOLAUTOLOAD to hold a Boolean. In the false case rb3 stays
            // selected from above, because deselecting a grouped button that is not selected
            // changes nothing.
            boolean old = ((Boolean)getProperty("OLDTOOLAUTOLOAD")).booleanValue();
            if (old) {
                rb4.setSelected(true);
            } else {
                rb4.setSelected(false);
            }
        }
        
        
        add(tempPanel, BorderLayout.CENTER);
        
        // add the helpHTML for this step
        setHelpHTML(loadHelp);
    }
    
    /**
     * start
     *
     */
    public void start() {
        super.start();
        setProperty("vwp.canmovebackward", "vwp.true");
        // Forward starts off and updateStatus below turns it on once a button is selected;
        // finishstate is set true here and back to false in stop when the card is left without
        // finishing.
        setProperty("vwp.canmoveforward", "vwp.false");
        setProperty("vwp.finishstate", "vwp.true");
        
        // update the state of the forward button
        updateStatus();
        setMnemonics();
    }
    
    /**
     * set the mnemonics for the next, back, cancel and finish
     * buttons
     */
    private void setMnemonics() {
        int x = 0;
        // The count and the component array are read on each call, so buttons added or relabelled
        // since the last call are picked up.
        x = buttonPane.getComponentCount();
        c = new Component[x];
        c = buttonPane.getComponents();
        String next = null;
        String back = null;
        String cancel = null;
        String finish = null;
        
        // Each JButton is matched by its text against the resource strings for Next, Back, Cancel
        // and Finish and gets the first character of that string as its mnemonic; other components
        // and unmatched buttons are skipped. Example: a button whose text equals the Back string
        // gets that string's first letter.
        for (int i=0; i < x; i++) {
            if (c[i] instanceof JButton) {
                next = ResourceManager.getString("Next");
                back = ResourceManager.getString("Back");
                cancel = ResourceManager.getString("Cancel");
                finish = ResourceManager.getString("Finish");
                JButton tb = (JButton)c[i];
                String tag = tb.getText();
                if (tag.equals(next)) {
                    tb.setMnemonic(ResourceManager.getString("Next").charAt(0));
                } else if (tag.equals(back)) {
                    tb.setMnemonic(ResourceManager.getString("Back").charAt(0));
                } else if (tag.equals(cancel)) {
                    tb.setMnemonic(ResourceManager.getString("Cancel").charAt(0));
                } else if (tag.equals(finish)) {
                    tb.setMnemonic(ResourceManager.getString("Finish").charAt(0));
                }
            }
        }
    }
    
    /**
     * go to the next step
     *
     */
    public boolean stop(boolean finish) {
        if (finish) {
            // set whether the tool is autoloaded
            if (rb3.isSelected()) {
                setProperty("TOOLAUTOLOAD", new Boolean(false));
            } else {
                setProperty("TOOLAUTOLOAD", new Boolean(true));
            }
            getWizard().setVisible(false);            
        } else {
            // Leaving without finishing clears the finish state and assigns the mnemonics again to
            // the buttons now in the pane.
            setProperty("vwp.finishstate", "vwp.false");
            // reset the mnemonics
            setMnemonics();
        }
        // This card never vetoes leaving it.
        return true;
    }
    
    /**
     * reset
     *
     */
    public void reset(){
        // do nothing
    }
    
    /**
     * This card has no sub steps.
     *
     * @return      always false
     */
    public boolean isSubStep() {
        return false;
    }
    
    /**
     * update the status of the forward button
     */
    protected void updateStatus() {
        // if the user picks either option,
        // then move forward, otherwise not
        if (!rb3.isSelected() && !rb4.isSelected()) {
            // Forward is blocked only when neither button is selected; the group lets the user
            // switch the choice but not clear it, so after init the else branch is the normal
            // outcome.
            setProperty("vwp.canmoveforward", "vwp.false");
        } else {
            setProperty("vwp.canmoveforward", "vwp.true");
        }
    }
}
