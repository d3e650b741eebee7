/*
 * Lets the user pick a 32x32 large icon and a 16x16 small icon for a folder, each given as a URL
 * typed into a text field or chosen with a file dialog. setFolderIconAndText is the shared
 * validation path: it loads the URL into an ImageIcon and shows an error dialog for a bad URL or a
 * wrong size. Only on success does it write the text into the field and show the image on the
 * label. start fills empty fields with default images, updateStatus keeps the wizard's
 * vwp.canmoveforward flag in step with the fields, and stop re-validates both fields before
 * storing FOLDERBIGICON and FOLDERSMALLICON. init must run before start, stop or updateStatus,
 * because they dereference the components it creates.
 */
package com.sun.management.viperimpl.console.editor.lf.folderwizard;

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
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FolderIcon extends VWizardCard {

  private  JLabel stepLabel = null;
  private  JLabel largeIconLabel = null;
  private  JLabel smallIconLabel = null;
  private  JTextField largeIconField = null;
  private  JTextField smallIconField = null;
  private  JButton largeIconBrowseButton = null;
  private  JButton smallIconBrowseButton = null;
  /**
   * Image directory under the runtime home, ending in a slash. The file dialog opens here, and
   * start appends default file names to it.
   */
  private  String viperHome = null;
  /**
   * Created on the first Browse click and then reused by both Browse buttons.
   */
  private  FileDialog fileDialog = null;
  private  Frame viperFrame = null;
  /**
   * Help text resolved once in the constructor and passed to setHelpHTML at the end of init.
   */
  protected transient String iconHelp = null;  

  public FolderIcon(Frame frame) {
    super();
    viperFrame = frame;
    viperHome = ViperProperties.getViperRTHome() + "/toolboxes/images/";
    iconHelp = ImplResourceManager.getString("FolderIconHelp");
    iconHelp = ContextHelpLoader.getContextHelp(iconHelp, null);
  }

  public void init() {
    this.setLayout(new BorderLayout());
    JPanel iconDetails = new JPanel();
    iconDetails.setLayout(new BoxLayout(iconDetails, BoxLayout.Y_AXIS));

    stepLabel = new JLabel("Step 2 - " + ImplResourceManager.getString("Icon:"));
    // These overrides pin the row's preferred and maximum height to its minimum height, so the
    // vertical BoxLayout never stretches a row taller. The same pattern is repeated for every row
    // panel below.
    JPanel tempPanel = new JPanel() {
	public Dimension getPreferredSize() {
	  return new Dimension(super.getPreferredSize().width,
			       super.getMinimumSize().height);
        }
	public Dimension getMaximumSize() {
	  return new Dimension(super.getMaximumSize().width,
			       super.getMinimumSize().height);
        }
    };
    tempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    tempPanel.add(stepLabel);
    iconDetails.add(tempPanel);
    // Fixed 60-pixel gap between the step heading and the first field.
    iconDetails.add(Box.createVerticalStrut(60));

    //getting mnemonic for the largeicon label.
    largeIconLabel = new JLabel();
    largeIconLabel.setText(ImplResourceManager.getString("LargeIcon:"));
    // The mnemonic is the first character of the localized resource string, so an empty resource
    // value would make charAt(0) throw.
    largeIconLabel.setDisplayedMnemonic((ImplResourceManager.getString("LargeIcon:_mnemonic")).charAt(0));

    //intailising the Large Icon Panel..
    JPanel largePanel = new JPanel() {
	public Dimension getPreferredSize() {
	  return new Dimension(super.getPreferredSize().width,
			       super.getMinimumSize().height);
        }
	public Dimension getMaximumSize() {
	  return new Dimension(super.getMaximumSize().width,
			       super.getMinimumSize().height);
        }
    };
    largePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    largePanel.add(largeIconLabel);
    iconDetails.add(largePanel);

    //intializing JTextField largeIconField.
    largeIconField = new JTextField(25);
    largeIconLabel.setLabelFor(largeIconField);

    //adding key lsitener for the largeiconfield.
    largeIconField.addKeyListener(new KeyAdapter() {
	// keyReleased fires after the typed character is already in the field, so updateStatus sees
	// the current text.
	public void keyReleased(KeyEvent evt) {
	    updateStatus();
	}
    });
	
    //Initial value for Large Icon Field
    if(getProperty("FOLDERADD").equals("vwp.false")) {
	largeIconField.setText((String)getProperty("OLDFOLDERBIGICON"));
	setFolderIconAndText(largeIconField.getText(),true);
    }
    //for large Icon button.
    largeIconBrowseButton = new JButton(ImplResourceManager.getString("Browse..."));
    largeIconBrowseButton.setMnemonic((ImplResourceManager.getString("BrowseLargeIcon:_mnemonic")).charAt(0));
    // Zero margins keep the Browse button small beside the text field.
    Insets ins = new Insets(0,0,0,0);
    largeIconBrowseButton.setMargin(ins);

    //Action Listener for the largeIconBrowseButton.
    largeIconBrowseButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
	    // updateStatus runs after the dialog closes, so the forward flag reflects either the new
	    // file or the unchanged field after a cancel.
	    promptUserForIcon(ImplResourceManager.getString("selectlargeicon"),true);
	    updateStatus();
        }
    });
    JPanel tempPanel1 = new JPanel() {
	public Dimension getPreferredSize() {
	  return new Dimension(super.getPreferredSize().width,
			       super.getMinimumSize().height);
        }
	public Dimension getMaximumSize() {
	  return new Dimension(super.getMaximumSize().width,
			       super.getMinimumSize().height);
        }
    };
    tempPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));
    tempPanel1.add(largeIconField);
    tempPanel1.add(largeIconBrowseButton);
    iconDetails.add(tempPanel1);

    iconDetails.add(Box.createVerticalStrut(5));
    //for smallicon label
    smallIconLabel = new JLabel();
    smallIconLabel.setText(ImplResourceManager.getString("SmallIcon:"));
    smallIconLabel.setDisplayedMnemonic((ImplResourceManager.getString("SmallIcon:_mnemonic")).charAt(0));

    //intialising the small Icon Panel.
    JPanel smallPanel = new JPanel() {
	public Dimension getPreferredSize() {
	  return new Dimension(super.getPreferredSize().width,
			       super.getMinimumSize().height);
        }
	public Dimension getMaximumSize() {
	  return new Dimension(super.getMaximumSize().width,
			       super.getMinimumSize().height);
        }
    };
    smallPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    smallPanel.add(smallIconLabel);
    iconDetails.add(smallPanel);

    //initializing the smallIconField.
    smallIconField = new JTextField(25);
    smallIconLabel.setLabelFor(smallIconField);
		
    //adding key lsitener for the smalliconfield.
    smallIconField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
	  updateStatus();
      }
    });
	
    //Initial value for small Icon Field
    if(getProperty("FOLDERADD").equals("vwp.false")) {
	smallIconField.setText((String)getProperty("OLDFOLDERSMALLICON"));
	setFolderIconAndText(smallIconField.getText(),false);
    }

    smallIconBrowseButton = new JButton(ImplResourceManager.getString("Browse..."));
    smallIconBrowseButton.setMnemonic((ImplResourceManager.getString("BrowseSmallIcon:_mnemonic")).charAt(0));

    Insets ins1 = new Insets(0,0,0,0);
    smallIconBrowseButton.setMargin(ins1);

    //action listener for smalliconBrowsebutton.
    smallIconBrowseButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
	    promptUserForIcon(ImplResourceManager.getString("selectsmallicon"),false);
	    updateStatus();
        }
    });
    JPanel tempPanel2 = new JPanel() {
	public Dimension getPreferredSize() {
	  return new Dimension(super.getPreferredSize().width,
			       super.getMinimumSize().height);
        }
	public Dimension getMaximumSize() {
	  return new Dimension(super.getMaximumSize().width,
			       super.getMinimumSize().height);
        }
    };
    tempPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));
    tempPanel2.add(smallIconField);
    tempPanel2.add(smallIconBrowseButton);

    iconDetails.add(tempPanel2);
    // Glue takes up any extra height, so the rows stay packed at the top.
    iconDetails.add(Box.createVerticalGlue());
    this.add(iconDetails,BorderLayout.CENTER);
    //Set the HelpText for the Panel
    setHelpHTML(iconHelp);
  }

  /**
   * Shows a modal load dialog and, if a file was chosen, builds a file URL from it. For example,
   * directory "/opt/images/" and file "a.gif" give "file:/opt/images/a.gif", which
   * setFolderIconAndText validates before it is accepted.
   */
  protected void promptUserForIcon(String dialogTitle,boolean isLarge) {
    //Handles the user pushing the Browse button
    if (fileDialog == null)
      fileDialog = new FileDialog(viperFrame,dialogTitle , FileDialog.LOAD);
    // The directory is reset on every call, so browsing always starts in viperHome rather than the
    // last folder visited.
    fileDialog.setDirectory(viperHome);

    // the dialog is reused, so its title is set on every call
    fileDialog.setTitle(dialogTitle);
    fileDialog.show();
    String name = fileDialog.getFile();
    String dir = fileDialog.getDirectory();
    // FileDialog returns a null file when the user cancels. The field and label are then left
    // unchanged.
    if (name == null || dir == null)
    {
      // user cancelled
      return;
    }
     
    //show the selected file as the icon, checking its size validity
    if (setFolderIconAndText("file:" + dir + name,isLarge)==false) {
      return;
    }    
  }//prompUserForIcon
  
  /**
   * Returns true only when the text parses as a URL, the image loads, and both sides equal the
   * required size (32 for large, 16 for small). The field text and label icon change only in that
   * case.
   */
  protected boolean setFolderIconAndText(String text,boolean isLarge) {
    //Validate the icon for the size. The true value for large icon and false value for small icon is passed.
    ImageIcon theImageIcon = null;
    //check the URL for imageicon.
    try {
      // A string without a known protocol, such as a bare path "/tmp/a.gif", throws
      // MalformedURLException here and is reported as an invalid URL.
      URL theURL = new URL(text);
      theImageIcon = new ImageIcon(theURL);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this,ImplResourceManager.getString("invalidurl") + " - " +text,ImplResourceManager.getString("invalidiconsize"),JOptionPane.ERROR_MESSAGE);
      return false;
    }
    int iconHeight = theImageIcon.getIconHeight();
    int iconWidth = theImageIcon.getIconWidth();

    //check for icon size for the large or the small.
    if(iconHeight <0 || iconWidth <0) {
      JOptionPane.showMessageDialog(this,ImplResourceManager.getString("invalidurl") + " - "+ text ,ImplResourceManager.getString("invalidiconsize"),JOptionPane.ERROR_MESSAGE);
      return false;
    }

    if(isLarge) {
      // A 32x32 image passes. A 32x16 image fails, and checkIconSize has already shown its own
      // size message.
      if(checkIconSize(iconHeight,iconWidth,32)==false) {
	return false;
      } else {
	largeIconField.setText(text);
	largeIconLabel.setIcon(theImageIcon);
	// The label text is placed before the icon, with a 20-pixel gap between them.
	largeIconLabel.setHorizontalTextPosition(SwingConstants.LEADING);
	largeIconLabel.setIconTextGap(20);
      }
    } else {
      if(checkIconSize(iconHeight,iconWidth,16)==false) {
	return false;
      } else {
	smallIconField.setText(text);
	smallIconLabel.setIcon(theImageIcon);
	smallIconLabel.setHorizontalTextPosition(SwingConstants.LEADING);
	smallIconLabel.setIconTextGap(20);
      }
    }
    return true;
  }//setFolderIconandText

  /**
   * Both dimensions must equal validSize exactly. The error message is formatted with validSize as
   * its only argument.
   */
  protected boolean checkIconSize(int height, int width,int validSize) {
    //check for the valid ICon Size and return true/false accordingly
    if(height != validSize || width != validSize) {
      JOptionPane.showMessageDialog(this,ImplResourceManager.getFormattedString("validiconsize",(new Object[] {(new Integer(validSize)).toString()})),ImplResourceManager.getString("invalidiconsize"),JOptionPane.ERROR_MESSAGE);
      return false;
    } else {
      return true;
    }
  }//ceckIconSize
    
  /**
   * Runs each time the card is shown. Only blank fields get the default folder_32.gif and
   * folder_16.gif, so typed or previously loaded values survive moving back and forth.
   */
  public void start() {
    //the intial Text Field seting.
    super.start();
    final String BIGICON = largeIconField.getText();
    final String SMALLICON = smallIconField.getText();
    if (BIGICON == null || BIGICON.trim().length() == 0)
      setFolderIconAndText("file:" + viperHome + "folder_32.gif",true);
    if (SMALLICON == null || SMALLICON.trim().length() == 0)
      setFolderIconAndText("file:" + viperHome + "folder_16.gif",false);

    //Set up the card for MoveBackward and Forward
    setProperty("vwp.canmovebackward","vwp.true");
    // Called after the defaults are applied, so the forward flag counts them as filled.
    updateStatus();
  }// start()


  /**
   * Moving backward skips all checks. Moving forward re-validates both fields, which catches
   * hand-typed text that was never loaded. The large icon is checked first; if it fails, the small
   * icon is not checked and nothing is stored.
   */
  public boolean stop(boolean forward) {
    //check for valid icon and the valid image while moving forward
    if(forward) {
      String tempBigIcon = largeIconField.getText().trim();
      String tempSmallIcon = smallIconField.getText().trim();
      //check the valid icon size and check for the valid url.
      if(setFolderIconAndText(tempBigIcon,true)==false) {
	return false;
      }
      if(setFolderIconAndText(tempSmallIcon,false)==false) {
	  return false;
      }
      // Reached only when both icons pass, so the two properties are always stored together, using
      // the trimmed text.
      setProperty("FOLDERBIGICON",tempBigIcon);
      setProperty("FOLDERSMALLICON",tempSmallIcon);
    }
    return true;
  }//stop()

  /**
   * Has no effect; the field contents are kept.
   */
  public void reset() {
  }//reset

  public boolean isSubStep() {
    return false;
  }//isSubStep

  /**
   * Clears a label's preview when its field is blank, so no stale image stays visible after the
   * user erases the text.
   */
  protected void updateStatus() {
    final String BIGICON = largeIconField.getText();
    final String SMALLICON = smallIconField.getText();

    if(BIGICON == null || BIGICON.trim().length() == 0)
	largeIconLabel.setIcon(null);
    if(SMALLICON == null || SMALLICON.trim().length() == 0)
	smallIconLabel.setIcon(null);

    // This check uses the untrimmed length, so a field holding only spaces still enables forward
    // movement even though its preview was cleared. stop then reports such text as an invalid URL.
    if ((BIGICON == null || BIGICON.length() <= 0 ) || ( SMALLICON == null || SMALLICON.length() <=0 ))
	setProperty("vwp.canmoveforward","vwp.false");
      else
	setProperty("vwp.canmoveforward","vwp.true");
  }//updateStatus

} //FolderIcon
