/*
 * Wizard card that asks for a tool name and description, letting the user keep the defaults or
 * override them. init builds the layout and must run before start, stop or updateStatus, because
 * those methods dereference components that init creates. start and the radio buttons call
 * setDefaults and then updateStatus, while the key listeners call only updateStatus. stop
 * validates the text and stores TOOLNAME and TOOLDESCRIPTION only when moving forward with
 * override selected.
 */
package com.sun.management.viperimpl.console.editor.lf.toolwizard;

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
 * This class prompts the user for the name and description of
 * the tool that he is adding. The user has the option of using the
 * defaults or overriding the defaults.
 *
 */

public class ToolNameDescription extends VWizardCard {

    // GUI components
    private JRadioButton useDefaultsButton = null;
    private JRadioButton overrideButton = null;
    
    private JLabel stepLabel = null;
    private JLabel fullNameLabel = null;

    private JLabel descriptionLabel = null;

    private JTextField nameField = null;

    private JTextArea descriptionArea = null;

    private JScrollPane descriptionScroll = null;

    /**
     * Help HTML, resolved once in the constructor and shown through setHelpHTML at the end of
     * init; it is transient, so it is not serialized.
     */
    protected transient String nameHelp = null;

    public ToolNameDescription() {
      nameHelp = ImplResourceManager.getString("ToolNameDescriptionHelp");
      nameHelp = ContextHelpLoader.getContextHelp(nameHelp, null);
    }

    public void init() {

	this.setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );

        panel.add(Box.createVerticalStrut(5));

	// The step number is hard-coded in front of the localized heading.
	stepLabel = new JLabel( "Step 3 - " + ImplResourceManager.getString("NameAndDescription:"));
        JPanel stepPanel = new StepLabelPanel(this);
	stepPanel.setLayout( new FlowLayout( FlowLayout.LEFT));
	stepPanel.add(stepLabel);
	panel.add(stepPanel);

        panel.add(Box.createVerticalStrut(5));

	useDefaultsButton = new JRadioButton(ImplResourceManager.getString("UseToolDefaults"));
	// Each mnemonic is the first character of its resource string, so that string must not be
	// empty.
	useDefaultsButton.setMnemonic( ImplResourceManager.getString("UseToolDefaults:_mnemonic").charAt(0));

	overrideButton = new JRadioButton(ImplResourceManager.getString("OverrideToolSettings"));
	overrideButton.setMnemonic( ImplResourceManager.getString("OverrideToolSettings:_mnemonic").charAt(0));

	// The group makes the two buttons mutually exclusive, so checking one button is enough to know
	// the state of the other.
	ButtonGroup bg = new ButtonGroup();
	bg.add(useDefaultsButton);
	bg.add(overrideButton);

 	// Both listeners do the same work: they reapply the field enablement for the new selection and
 	// then recompute the forward status.
 	useDefaultsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setDefaults();
		    updateStatus();
                }
            });

        overrideButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setDefaults();
		    updateStatus();
                }
            });

	// Defaults is selected first, and the preload blocks below may switch the selection to
	// override.
	useDefaultsButton.setSelected(true);

	JPanel rb0Panel = new DefaultsRadioPanel(this);
	rb0Panel.setLayout( new FlowLayout( FlowLayout.LEFT));
	rb0Panel.add(useDefaultsButton);
	panel.add(rb0Panel);

	JPanel rb1Panel = new OverrideRadioPanel(this);
	rb1Panel.setLayout( new FlowLayout( FlowLayout.LEFT));
	rb1Panel.add(overrideButton);
	panel.add(rb1Panel);

        panel.add(Box.createVerticalStrut(10));

	fullNameLabel = new JLabel(ImplResourceManager.getString("FullName:"));
	fullNameLabel.setDisplayedMnemonic( ImplResourceManager.getString("FullName:_mnemonic").charAt(0));

        JPanel nameLabelPanel = new FullNamePanel(this);
	nameLabelPanel.setLayout( new FlowLayout( FlowLayout.LEFT));
	nameLabelPanel.add(fullNameLabel);
	panel.add(nameLabelPanel);

	nameField = new JTextField(25);
	fullNameLabel.setLabelFor(nameField);
        nameField.addKeyListener(new NameKeyListener(this));

	// TOOLADD must already be set, since its value is dereferenced directly. When it is vwp.false,
	// a non-blank OLDTOOLNAME is shown and selects override; for example, "  " trims to empty and
	// leaves defaults selected.
	if (getProperty("TOOLADD").equals("vwp.false") ) {
	  String str = (String)getProperty("OLDTOOLNAME");
	  if( str != null && str.trim().length() > 0) {
	    overrideButton.setSelected(true);
	    nameField.setText(str);
	  }
	}

        JPanel nameTextFieldPanel = new NameFieldPanel(this);
	nameTextFieldPanel.setLayout( new FlowLayout( FlowLayout.LEFT));
	nameTextFieldPanel.add(nameField);
	panel.add(nameTextFieldPanel);

        panel.add(Box.createVerticalStrut(5));

	descriptionLabel = new JLabel(ImplResourceManager.getString("Description:"));
	descriptionLabel.setDisplayedMnemonic( ImplResourceManager.getString("Description:_mnemonic").charAt(0));

        JPanel descriptionLabelPanel = new DescriptionLabelPanel(this);
	descriptionLabelPanel.setLayout( new FlowLayout( FlowLayout.LEFT));
	descriptionLabelPanel.add(descriptionLabel);
	panel.add(descriptionLabelPanel);

	descriptionArea = new DescriptionArea(this);
	descriptionArea.setLineWrap(true);
	descriptionArea.setWrapStyleWord(true);
	descriptionLabel.setLabelFor(descriptionArea);

	descriptionArea.addKeyListener(new DescriptionKeyListener(this));
	// The same rule applies to the old description, so either old value on its own is enough to
	// select override.
	if (getProperty("TOOLADD").equals("vwp.false") ) {
	  String str = (String)getProperty("OLDTOOLDESCRIPTION");
	  if( str != null && str.trim().length() > 0) {
	    overrideButton.setSelected(true);
	    descriptionArea.setText(str);
	  }
	}

	// The scroll pane lets text longer than the area's fixed 80-pixel preferred height scroll
	// instead of growing the area.
	descriptionScroll = new JScrollPane(descriptionArea); 
	panel.add(descriptionScroll);

  	// The glue absorbs leftover vertical space, and because every row caps its height, the rows
  	// stay packed at the top.
  	panel.add( Box.createVerticalGlue() );

	this.add(panel,BorderLayout.CENTER);

        setHelpHTML(nameHelp);
    }


    /**
     * Allows moving backward, then brings field enablement and the forward status into line with
     * the current radio selection. validate and repaint refresh the display after those changes.
     */
    public void start() {
	super.start();

	setProperty("vwp.canmovebackward","vwp.true");          

	setDefaults();
	updateStatus();
 
	validate();
	repaint();
    }


    /**
     * With defaults selected, both inputs are disabled and read-only and the area is light gray;
     * otherwise both are editable and the area is white. Existing text is kept in either case.
     */
    private void setDefaults() {
	if( useDefaultsButton.isSelected() ) {
	  nameField.setEnabled(false);
	  nameField.setEditable(false);
	  descriptionArea.setEnabled(false);
	  descriptionArea.setEditable(false);
	  descriptionArea.setBackground(Color.lightGray);
	} else {
	  nameField.setEnabled(true);
	  nameField.setEditable(true);
	  descriptionArea.setEnabled(true);
	  descriptionArea.setEditable(true);
	  descriptionArea.setBackground(Color.white);
	}
    }


    /**
     * Moving backward, or moving forward with defaults selected, returns true and stores nothing.
     * With override, each value is trimmed and must not be empty; for example, " Foo " is stored
     * as "Foo", while "   " shows an error dialog and returns false. TOOLNAME is stored before the
     * description is checked, so it may already be set when stop returns false.
     */
    public boolean stop(boolean forward) {
	if(forward && overrideButton.isSelected()) {

	  // Make sure nothing is blank.
	  String str = nameField.getText();
	  if( str == null || str.trim().length() == 0) {
	    JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invalidname"),
                                              ImplResourceManager.getString("invalidnametitle"), JOptionPane.ERROR_MESSAGE);
            return false;
	  } else {
	    setProperty("TOOLNAME", str.trim());
	  }

	  str = descriptionArea.getText();
	  if(str == null || str.trim().length() == 0) {
	    JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invaliddesc"),
                                              ImplResourceManager.getString("invaliddesctitle"), JOptionPane.ERROR_MESSAGE);
            return false;
	  } else {
	    setProperty("TOOLDESCRIPTION", str.trim());
	  }
	}
	return true;
    }
    public void reset() {
    }

    public boolean isSubStep() {
	return false;
    }

    /**
     * Unlike stop, this checks the raw text length without trimming, so whitespace-only text still
     * allows moving forward until stop checks the trimmed value.
     */
    protected void updateStatus() {
	if(useDefaultsButton.isSelected()) {
	  setProperty("vwp.canmoveforward", "vwp.true");        
	} else {
	  if( nameField.getText() != null && nameField.getText().length() > 0 &&
	      descriptionArea.getText() != null && descriptionArea.getText().length() > 0) {

	    setProperty("vwp.canmoveforward", "vwp.true");        
	  } else {
	    setProperty("vwp.canmoveforward", "vwp.false");        
	  }
	}
    }
}
