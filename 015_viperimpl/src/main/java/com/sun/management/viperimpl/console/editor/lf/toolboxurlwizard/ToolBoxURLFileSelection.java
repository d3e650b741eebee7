package com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard;

import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viperimpl.ViperProperties;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ToolBoxURLFileSelection extends VWizardCard {

    private JLabel              titleLabel = null;
    private JLabel              hintLabel = null;
    private JLabel              fileLabel = null;
    private JTextField          fileField = null;
    private JButton             browseButton = null;
    private FileDialog          fileDialog = null;

    private Frame               frame = null;
    private String              toolBoxDir = null;

    protected transient String fileSelectionHelp = null;


    /**
     * Constructor that creates the file selection card for the
     * ToolBox URL Wizard 
     * @param frame Frame
     */
    public ToolBoxURLFileSelection(Frame frame) {

	this.frame = frame;

	this.toolBoxDir = ViperProperties.getViperRTHome();

    this.fileSelectionHelp = ImplResourceManager.getString("ToolBoxURLFileSelectionHelp");
    this.fileSelectionHelp = ContextHelpLoader.getContextHelp(fileSelectionHelp, null);
    }



    /**
     * Initialize the card
     */
    public void init() {

	// Create the main panel
	this.setLayout(new BorderLayout());
	JPanel mainPanel = new JPanel();
	mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
	mainPanel.add(Box.createVerticalStrut(2));

	// Create the title label
	titleLabel = new JLabel("Step 2 - " 
		+ ImplResourceManager.getString("toolboxurl_lbl4"));
        
	// Create the hint label
	hintLabel = new JLabel(ImplResourceManager.getString("toolboxurl_lbl9"));

	// Create the file location label
	fileLabel =  new JLabel(ImplResourceManager.getString("toolboxurl_lbl10") + ":");
	fileLabel.setDisplayedMnemonic(ImplResourceManager.getString("toolboxurl_lbl10:_mnemonic").charAt(0));

	// Create the file selection text field 
	fileField = new JTextField(40);

	fileLabel.setLabelFor(fileField);

	// change the button state when a character is typed in the text field
	fileField.addKeyListener( 
	   new KeyAdapter() {
		public void keyReleased(KeyEvent k) {
			updateStatus();
		}
	   }
	);

	// Create the BROWSE button
	browseButton = new JButton(ImplResourceManager.getString("Browse..."));
	browseButton.setMnemonic(ImplResourceManager.getString("BrowseLargeIcon:_mnemonic").charAt(0));

	Insets inset = new Insets(0, 0, 0, 0);
	browseButton.setMargin(inset);

	browseButton.addActionListener(
	   new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		      promptUserForFile(ImplResourceManager.getString("selecttoolboxfile"));
		      updateStatus();
		}
	   }
	);

	JPanel title = new JPanel() {
		public Dimension getPreferredSize() {
		    return new Dimension(super.getPreferredSize().width,  super.getMinimumSize().height);
		}
		public Dimension getMaximumSize() {
		    return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
		}
	};
	title.setLayout(new FlowLayout(FlowLayout.LEFT));
	// Add components to title panel
	title.add(titleLabel);


	mainPanel.add(title);

	mainPanel.add(Box.createVerticalStrut(20));

	JPanel hintPanel = new JPanel() {
		public Dimension getPreferredSize() {
		    return new Dimension(super.getPreferredSize().width,  super.getMinimumSize().height);
		}
		public Dimension getMaximumSize() {
		    return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
		}
	};
	hintPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	// Add components to hint panel
	hintPanel.add(hintLabel);

	// Add hint panel
	mainPanel.add(hintPanel);

	mainPanel.add(Box.createVerticalStrut(20));

	JPanel fileLabelPanel = new JPanel() {
		public Dimension getPreferredSize() {
		    return new Dimension(super.getPreferredSize().width,  super.getMinimumSize().height);
		}
		public Dimension getMaximumSize() {
		    return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
		}
	};
	fileLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	// Add components to file label panel
	fileLabelPanel.add(fileLabel);

	// Add file label panel
	mainPanel.add(fileLabelPanel);

	mainPanel.add(Box.createVerticalStrut(5));

	JPanel fileURLPanel = new JPanel() {
		public Dimension getPreferredSize() {
		    return new Dimension(super.getPreferredSize().width,  super.getMinimumSize().height);
		}
		public Dimension getMaximumSize() {
		    return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
		}
	};
	fileURLPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	// Add components to file url panel
	fileURLPanel.add(fileField);
	fileURLPanel.add(browseButton);

	// Add file url panel
	mainPanel.add(fileURLPanel);

	// Add a Vertical Glue to absorb extra space.
	mainPanel.add(Box.createVerticalGlue());

	// Add main panel
	this.add(mainPanel, BorderLayout.CENTER);

	// special help
    this.setHelpHTML( this.fileSelectionHelp );
    }



    /**
     * Prompt the user for the filename 
     * @param title String title for the file selection dialog box
     */
    protected void promptUserForFile(String title) {
	String dir  = null;
	String file = null;

	if ( fileDialog == null ) {
	    this.fileDialog = new FileDialog(this.frame, title, FileDialog.LOAD);
	    this.toolBoxDir = this.toolBoxDir + "/toolboxes/";
	}
	fileDialog.setDirectory(this.toolBoxDir);
	fileDialog.show();

	file = fileDialog.getFile();
	dir = fileDialog.getDirectory();

	if ( file == null ||
	     dir == null ) {
	   return;
	}

        file = "file:" + dir + file;

	fileField.setText(file);
    }



    /**
     * This method will be called by VWizard when this card inside 
     * AddWizards is selected or right before making this card visible.
     * Movement backward is allowed from this card.
     *
     */
    public void start() {
	super.start();

	this.setProperty("vwp.canmovebackward", "vwp.true");

	// if the properties do not contain the TOOLBOXURLFILESELECTED,
	// this is the first time we are in this card, otherwise the 
	// user is just coming back to this card from the third and is
	// doing this by pressin on the BACK button 
	String toolboxurlfileselected = (String)this.getProperty("TOOLBOXURLFILESELECTED");
	if (toolboxurlfileselected == null || toolboxurlfileselected.trim().length() <= 0) {
	  // Here we would know if this is Edit or Add, since there is a specific property
          // for this.
	  String toolboxurltoolbox = (String)this.getProperty("OLDTOOLBOXURLTOOLBOX");
	  if ( toolboxurltoolbox != null &&
	       toolboxurltoolbox.startsWith("file:/") ) {
	       this.fileField.setText(toolboxurltoolbox); 
	  }
	}

	// Update the status of the wizard
	this.updateStatus();
    
    }



    /**
     * This method is called by VWizard when this card's "Back", "Next"
     * or "Finish" button is selected. 
     *
     * @param forward true if this stop was caused by the selection
     *		of the Next or Finish button
     */
     public boolean stop(boolean forward) {
	if (!forward)
		return true;

	// the name/description card goes back to this card
	this.getManager().setPrevious("toolboxurl-namedescription", 
					"toolboxurl-fileselection");

	if (forward) {
		// look at the location of the file
		// if blank, prompt for a correct location

		String fileName = this.fileField.getText();
		// add the file prefix if we have to
    	        if (!fileName.startsWith("file:/"))
			fileName = "file:" + fileName;

		if (fileName == null || fileName.trim().length() <= 0) {
		    JOptionPane.showMessageDialog(this, 
					  ImplResourceManager.getString("invalidtoolboxfile"),
					  ImplResourceManager.getString("invalidtoolboxfiletitle"),
					  JOptionPane.ERROR_MESSAGE);
		    return false;
		} else {
		    this.setProperty("TOOLBOXURLFILESELECTED", fileName.trim());
		    // reset this property so we know that this property is filled instead
		    // of the other one
		    this.setProperty("TOOLBOXURLTOOLBOX", "");

		    // check if the fileName is valid
		    String temp = fileName.substring(5); 
		    try {
			File filePtr = new File(temp);
			if (!filePtr.exists()) {
		    	    JOptionPane.showMessageDialog(this, 
					  ImplResourceManager.getString("invalidtoolboxfile"),
					  ImplResourceManager.getString("invalidtoolboxfiletitle"),
					  JOptionPane.ERROR_MESSAGE);
		    	    return false;
			}
		    } catch (Exception e) {
		    	JOptionPane.showMessageDialog(this, 
					  ImplResourceManager.getString("invalidtoolboxfile"),
					  ImplResourceManager.getString("invalidtoolboxfiletitle"),
					  JOptionPane.ERROR_MESSAGE);
		    	return false;
		    }
		}
	}        

	return true;
    }



    /**
     * This method is called by VWizard when the wizard gets a reset 
     * command. This card keeps its contents.
     */
    public void reset() {
      return;
    }



    /**
     * Cards return false for this method since they are not sub-steps 
     * of any other steps.  If a card is a sub-step of some other step,
     * and therefore should not be numbered in a wizard's list of 
     * steps, this method should be overridden to return true.
     * 
     * @return If this card is actually a sub-step of some other step
     *         within the wizard
     */
    public boolean isSubStep() {
        return false;
    }



    /**
     * update the status of the components of the panel
     */
    protected void updateStatus() {
	if (fileField.getText() != null && fileField.getText().trim().length() > 0)
	    this.setProperty("vwp.canmoveforward", "vwp.true");
	else
	    this.setProperty("vwp.canmoveforward", "vwp.false");
    }
}
