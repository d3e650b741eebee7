/*
 * Wizard step that collects the toolbox name and description. init builds a name field and a
 * scrolling description area and, when TOOLBOXADD is "vwp.false", fills them from OLDTOOLBOXNAME
 * and OLDTOOLBOXDESCRIPTION. Key releases in either control call updateStatus, which allows
 * forward movement only while both hold text that is not blank after trimming. stop checks the two
 * values again and stores their trimmed forms as TOOLBOXNAME and TOOLBOXDESCRIPTION.
 */
package com.sun.management.viperimpl.console.editor.lf.toolboxwizard;

import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This panel collects the name and description for the toolbox.
 */
public class ToolBoxNameDescription extends VWizardCard {

    private JLabel stepLabel = null;
    private JLabel nameLabel = null;
    private JLabel descriptionLabel = null;
    private JTextField nameField = null;
    private JTextArea descriptionArea = null;
    private JScrollPane descriptionScroll = null;

    /** Context Help */
    protected transient String nameHelp = null ;

    /**
     * Constructor
     */
    public ToolBoxNameDescription() {
        super();
        nameHelp = ImplResourceManager.getString( "ToolBoxNameDescriptionHelp" ) ;
        
        //
        // Expand the name of the help html file into a URL
        //
        nameHelp = ContextHelpLoader.getContextHelp( nameHelp, null ) ;
    }

    /**
     * Builds the form once; start and stop read the controls created here, so this must run before
     * them.
     */
    public void init() {
        setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        panel.add(Box.createVerticalStrut(5));

        stepLabel = new JLabel("Step 1 - " + ImplResourceManager.getString("NameAndDescription:"));
        // Height is pinned to the minimum so the vertical BoxLayout does not stretch the row; the
        // same panel subclass is used for the rows below.
        JPanel tempPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        tempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tempPanel.add(stepLabel);
        panel.add(tempPanel);

        panel.add(Box.createVerticalStrut(20));

        nameLabel = new JLabel();
        nameLabel.setText(ImplResourceManager.getString("FullName:"));
        // The mnemonic is the first character of the localized resource string.
        nameLabel.setDisplayedMnemonic(ImplResourceManager.getString("FullName:_mnemonic").charAt(0));
        tempPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        tempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tempPanel.add(nameLabel);
        panel.add(tempPanel);

        nameField = new JTextField(25);
        nameLabel.setLabelFor(nameField);
        // Updates the forward state after each key release so it follows typing.
        nameField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updateStatus();
            }
        });
        if (getProperty("TOOLBOXADD").equals("vwp.false")) {
            nameField.setText((String)getProperty("OLDTOOLBOXNAME"));
        }
        tempPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        tempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tempPanel.add(nameField);
        panel.add(tempPanel);

        panel.add(Box.createVerticalStrut(5));

        descriptionLabel = new JLabel(ImplResourceManager.getString("Description:"));
        descriptionLabel.setDisplayedMnemonic(ImplResourceManager.getString("Description:_mnemonic").charAt(0));
        tempPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        tempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tempPanel.add(descriptionLabel);
        panel.add(tempPanel);

        // Preferred height is fixed at 80 pixels while the width follows the text, giving the
        // scroll pane a steady height; longer text scrolls.
        descriptionArea = new JTextArea() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, 80);
            }
        };
        // Lines wrap at word boundaries, so width does not grow with long lines.
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        // Same as the name field: each key release recomputes whether both values are present.
        descriptionArea.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updateStatus();
            }
        });
        descriptionLabel.setLabelFor(descriptionArea);
        if (getProperty("TOOLBOXADD").equals("vwp.false")) {
            descriptionArea.setText((String)getProperty("OLDTOOLBOXDESCRIPTION"));
        }

        descriptionScroll = new JScrollPane(descriptionArea);

        panel.add(descriptionScroll);

        panel.add(Box.createVerticalGlue());
        
        add(panel, BorderLayout.CENTER);
        setHelpHTML(nameHelp) ;
    }

    /**
     * Recomputes the forward state when the card is shown, so prefilled values in edit mode enable
     * forward movement at once.
     */
    public void start() {
        super.start();
        updateStatus();
    }

    /**
     * On success each value is checked in turn and an error dialog stops the step on the first
     * blank one. The name is stored before the description is checked, so a blank description
     * leaves TOOLBOXNAME already set while returning false. With success false nothing is checked
     * or stored.
     */
    public boolean stop(boolean success) {
        if (success) {
            String name = nameField.getText();
            if (name == null || name.trim().length() == 0) {
                JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invalidname"), ImplResourceManager.getString("invalidnametitle"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            setProperty("TOOLBOXNAME", name.trim());
            
            String description = descriptionArea.getText();
            if (description == null || description.trim().length() == 0) {
                JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invaliddesc"), ImplResourceManager.getString("invaliddesctitle"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            setProperty("TOOLBOXDESCRIPTION", description.trim());
        }
        return true;
    }

	public void reset() {
	}

	public boolean isSubStep() {
		return false;
	}

    /**
     * Both values are trimmed first, so text of only spaces counts as empty and keeps
     * vwp.canmoveforward at "vwp.false".
     */
    protected void updateStatus() {
        if (nameField.getText() == null || nameField.getText().trim().length() <= 0 || 
                descriptionArea.getText() == null || descriptionArea.getText().trim().length() <= 0) {
            setProperty("vwp.canmoveforward", "vwp.false");
        } else {
            setProperty("vwp.canmoveforward", "vwp.true");
        }
    }

}
