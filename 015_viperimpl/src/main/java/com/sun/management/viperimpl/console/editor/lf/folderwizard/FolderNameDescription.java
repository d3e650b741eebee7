package com.sun.management.viperimpl.console.editor.lf.folderwizard;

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

public class FolderNameDescription extends VWizardCard {

  private  JLabel stepLabel = null;
  private  JLabel fullNameLabel = null;
  private  JLabel descriptionLabel = null;
  private  JTextField nameField = null;
  private  JTextArea descriptionArea = null;
  private  JScrollPane descriptionScrollPane = null;
  protected transient String nameHelp = null;

  public FolderNameDescription() {
    super();

    nameHelp = ImplResourceManager.getString("FolderNameDescriptionHelp");

    //substitute the context specific stuff here.
    nameHelp = ContextHelpLoader.getContextHelp(nameHelp, null);
  }


  public void init() {
    this.setLayout(new BorderLayout());
    JPanel nameDescription = new JPanel();
    nameDescription.setLayout(new BoxLayout(nameDescription,BoxLayout.Y_AXIS));

    nameDescription.add(Box.createVerticalStrut(5));
    //Indicate properties step

    stepLabel = new JLabel("Step 1 - " + ImplResourceManager.getString("NameAndDescription:"));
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
    nameDescription.add(tempPanel);
    nameDescription.add(Box.createVerticalStrut(20));
    //Panels for FullName

    fullNameLabel = new JLabel();
    fullNameLabel.setText(ImplResourceManager.getString("FullName:"));
    fullNameLabel.setDisplayedMnemonic((ImplResourceManager.getString("FullName:_mnemonic")).charAt(0));

    JPanel namePanel = new JPanel() {
	public Dimension getPreferredSize() {
	  return new Dimension(super.getPreferredSize().width,
			       super.getMinimumSize().height);
        }
	public Dimension getMaximumSize() {
	  return new Dimension(super.getMaximumSize().width,
			       super.getMinimumSize().height);
        }
    };
    namePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    namePanel.add(fullNameLabel);
    nameDescription.add(namePanel);

    //initilizing JTextfield for the name
    nameField = new JTextField(25);
    fullNameLabel.setLabelFor(nameField);
    //This listener will detect if anything is typed in this field
    //and update whether the wizard can move forward; the key's
    //character reaches the field before the key is released.
    nameField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
	updateStatus();
      }
      public void keyReleased(KeyEvent evt) {
	updateStatus();
      }
    });

    //Initial Value for Name Field.
    if(getProperty("FOLDERADD").equals("vwp.false"))
	nameField.setText((String)getProperty("OLDFOLDERNAME"));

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
    tempPanel1.add(nameField);
    nameDescription.add(tempPanel1);

    //panels for the descritpion creations.
    nameDescription.add(Box.createVerticalStrut(5));
    descriptionLabel = new JLabel(ImplResourceManager.getString("Description:"));
    descriptionLabel.setDisplayedMnemonic((ImplResourceManager.getString("Description:_mnemonic")).charAt(0));

    JPanel descPanel = new JPanel() {
	public Dimension getPreferredSize() {
	  return new Dimension(super.getPreferredSize().width,
			       super.getMinimumSize().height);
        }
	public Dimension getMaximumSize() {
	  return new Dimension(super.getMaximumSize().width,
			       super.getMinimumSize().height);
        }
    };
    descPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    descPanel.add(descriptionLabel);
    nameDescription.add(descPanel);

    //intialising the description area.
    descriptionArea = new JTextArea() {
      //over ride the getPreferredSize.
      public Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width, 80);
      }
    };
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    //adding the key Listener for the description Area.
    descriptionArea.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
	updateStatus();
      }
    });
    descriptionLabel.setLabelFor(descriptionArea);
    
    //inintial value for description Area.
    if(getProperty("FOLDERADD").equals("vwp.false"))
	descriptionArea.setText((String)getProperty("OLDFOLDERDESCRIPTION"));
    descriptionScrollPane = new JScrollPane(descriptionArea);
    nameDescription.add(descriptionScrollPane);
    nameDescription.add(Box.createVerticalGlue());

    add(nameDescription,BorderLayout.CENTER);
    //Html set for the panel
    setHelpHTML(nameHelp);
  }

  public void start() {
    super.start();
    updateStatus();
  }// start()


  public boolean stop(boolean forward) {
    if(forward){
      // validate the information, by always checking that there is something entered
      String name = nameField.getText();
      if (name == null || name.trim().length() == 0) {
        JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invalidname"), ImplResourceManager.getString("invalidnametitle") , JOptionPane.ERROR_MESSAGE);
        return false; // make sure  user can't forward without a value
      }
      setProperty("FOLDERNAME",name.trim());

      String descr = descriptionArea.getText();
      if (descr == null || descr.trim().length() == 0) {
        JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invaliddesc"), ImplResourceManager.getString("invaliddesctitle") , JOptionPane.ERROR_MESSAGE);
        return false; // make sure  user can't forward without a value
      }
      setProperty("FOLDERDESCRIPTION",descr.trim());
      
    }
    return true;
  }//stop()
  public void reset() {
  }//reset()
  public boolean isSubStep() {
    return false;
  }// isSubstep()


  protected void updateStatus() {
    // declare that the user can't move to next panel if there isn't something in the 
    // text box.
    if ((nameField.getText() == null || nameField.getText().trim().length() <= 0) || (descriptionArea.getText() == null || descriptionArea.getText().trim().length() <= 0 ))
	setProperty("vwp.canmoveforward","vwp.false");
      else
	setProperty("vwp.canmoveforward","vwp.true");
  }//updateStatus()

} //FolderNameDescription
