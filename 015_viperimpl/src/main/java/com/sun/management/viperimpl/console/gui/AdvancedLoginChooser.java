/*
 * Builds a login form that collects a read-only server name, a user name, a password, a role name
 * and a role password, plus a checkbox that disables both role fields. The constructor creates the
 * widgets and lays them out, then calls init to install localized strings, fonts and colors.
 * showLoginDialog resets the fields, wraps the pane in a new dialog, shows it and returns the
 * shared returnValue, which the OK, Cancel and Enter-key handlers set before hiding the dialog.
 * Callers then read the entries through the getters; the role getters return null while the
 * checkbox is selected. shouldAssumeRole combines the checkbox and the role name.
 */
package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.Serializable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * <p> AdvancedLoginChooser offers the user the ability
 *     to enter their user name, password, role and
 *     role password. In addition, it offers a checkbox
 *     allowing the user to view his assigned roles
 *     instead of providing a role and associated password.
 *     it provides the caller with boolean
 *     which may be used to indicate whether
 *     or not the user wished to assume a role or
 *     to login with the associated, raw privileges.
 * </p>
 */

public class AdvancedLoginChooser extends VOptionPane implements Serializable {

  /**
   * These two values are what showLoginDialog returns and what the listeners store in returnValue.
   */
  public static final int OK_OPTION = 0;
  public static final int CANCEL_OPTION = 1;
  
  // defaults for preferred size
  public static final int PREF_WIDTH = 500;
  /**
   * Together with PREF_WIDTH this seeds prefSize; calculatePreferredSize narrows the width by
   * prefInfoWidth when infoOn is false.
   */
  public static final int PREF_HEIGHT = 300;
 
  protected JPasswordField passField = null;
  protected JPasswordField rolePassField = null;

  protected JLabel serverLabel = null;
  protected JLabel userLabel = null;
  protected JLabel passLabel = null;
  protected JLabel roleLabel = null;
  protected JLabel rolePassLabel = null;

  protected JTextField serverField = null;
  protected JTextField nameField = null;
  protected JTextField roleField = null;
  protected JCheckBox viewRoles = null;
  
  protected JButton okButton = null;
  protected JButton cancelButton = null;

  /**
   * Replaced on every showLoginDialog call, which disposes the previous one first; the listeners
   * null-check it because they can fire before any dialog exists.
   */
  protected JDialog dialog = null;

  /**
   * Reset to CANCEL_OPTION at the start of each showLoginDialog, so the call returns CANCEL_OPTION
   * unless an OK handler runs while the dialog is shown.
   */
  protected int returnValue = CANCEL_OPTION;

  // helpful messages
  protected transient String normalHelp = null;
  /**
   * The help strings are filled by installStrings and swapped into the help area by the focus
   * listeners; being transient, they are not written when the pane is serialized.
   */
  protected transient String roleHelp = null;
  protected transient String viewRolesHelp = null;

  /**
   * showLoginDialog builds the title as baseTitle, a space, then normalTitle or failedTitle.
   */
  protected transient String baseTitle = null;
  protected transient String failedHelp = null;
  protected transient String normalTitle = null;
  protected transient String failedTitle = null;
  
  protected transient Dimension prefSize = null;

  public AdvancedLoginChooser() {
    
    prefSize = new Dimension(PREF_WIDTH, PREF_HEIGHT);

    getContentPane().setLayout(new BorderLayout());
    // Insets of 30 at the top and 15 on the other sides around the whole form.
    getContentPane().setBorder(new javax.swing.border.EmptyBorder(30,15,15,15));
    
    toggleContentTitle(false); // do not draw titled border

    serverLabel = new JLabel();
    userLabel = new JLabel();
    passLabel = new JLabel();
    roleLabel = new JLabel();
    rolePassLabel = new JLabel();

    //////////////////////////////
    // Make sure that the fields only have their preferred
    // height so the labels stay aligned with them.

    serverField = new JTextField(10) {
	public Dimension getPreferredSize() {
	  return new Dimension(super.getPreferredSize().width,
			       super.getMinimumSize().height);
	}
	// Capping the maximum height as well keeps BoxLayout from stretching the field vertically;
	// only the width can grow.
	public Dimension getMaximumSize() {
	  return new Dimension(super.getMaximumSize().width,
			       super.getMinimumSize().height);
	}
      };
    // Read-only; its text comes only from the serverString passed to showLoginDialog.
    serverField.setEditable(false);
    serverLabel.setLabelFor(serverField);
    
    nameField = new JTextField(10) {
	public Dimension getPreferredSize() {
	  return new Dimension(super.getPreferredSize().width,
			       super.getMinimumSize().height);
	}
	public Dimension getMaximumSize() {
	  return new Dimension(super.getMaximumSize().width,
			       super.getMinimumSize().height);
	}
      };
    userLabel.setLabelFor(nameField);

    // set the default username
    try {
      // Reading the property can throw a SecurityException; it is swallowed, leaving the name
      // field empty for the user to fill in.
      nameField.setText(System.getProperty("user.name"));
    } catch (Exception ignored) {}
    
    passField = new JPasswordField(10) {
	public Dimension getPreferredSize() {
	  return new Dimension(super.getPreferredSize().width,
			       super.getMinimumSize().height);
	}
	public Dimension getMaximumSize() {
	  return new Dimension(super.getMaximumSize().width,
			       super.getMinimumSize().height);
	}
      };
    passLabel.setLabelFor(passField);

    roleField = new JTextField(10) {
	public Dimension getPreferredSize() {
	  return new Dimension(super.getPreferredSize().width,
			       super.getMinimumSize().height);
	}
	public Dimension getMaximumSize() {
	  return new Dimension(super.getMaximumSize().width,
			       super.getMinimumSize().height);
	}
      };
    // While the role field has focus the help area shows roleHelp; losing focus restores
    // normalHelp.
    roleField.addFocusListener(new FocusAdapter() {
	public void focusGained(FocusEvent ev) {
	  setHelpHTML(roleHelp);
	}

	public void focusLost(FocusEvent ev) {
	  setHelpHTML(normalHelp);
	}
      });
    roleLabel.setLabelFor(roleField);

    rolePassField = new JPasswordField(10) {
	public Dimension getPreferredSize() {
	  return new Dimension(super.getPreferredSize().width,
			       super.getMinimumSize().height);
	}
	public Dimension getMaximumSize() {
	  return new Dimension(super.getMaximumSize().width,
			       super.getMinimumSize().height);
	}
      };
    // Pressing Enter in the role password field behaves exactly like the OK button.
    rolePassField.addActionListener( new ActionListener() {
	public void actionPerformed(ActionEvent ev) {
	  returnValue = OK_OPTION;
	  if (dialog != null)
	    dialog.setVisible(false);
	}
      });
    rolePassLabel.setLabelFor(rolePassField);

    viewRoles = new JCheckBox();
    viewRoles.addActionListener( new ActionListener() {
	public void actionPerformed(ActionEvent ev) {
	  // Selecting the checkbox greys out and disables both role fields, matching getRoleName and
	  // getRolePassword returning null in that state; clearing it restores them.
	  if (viewRoles.isSelected()) {
	    roleField.setEnabled(false);
	    roleField.setBackground(Color.lightGray);
	    rolePassField.setEnabled(false);
	    rolePassField.setBackground(Color.lightGray);
	  } else {
	    roleField.setEnabled(true);
	    roleField.setBackground(Color.white);
	    rolePassField.setEnabled(true);
	    rolePassField.setBackground(Color.white);
	  }
	}
      });
    // Same help-swapping pattern as the role field, using viewRolesHelp.
    viewRoles.addFocusListener(new FocusAdapter() {
	public void focusGained(FocusEvent ev) {
	  setHelpHTML(viewRolesHelp);
	}

	public void focusLost(FocusEvent ev) {
	  setHelpHTML(normalHelp);
	}
      });

    
    //===============================
    // Create the buttons.

    okButton =                  // L10N
      new JButton();
    // Records OK before hiding the dialog, so showLoginDialog returns OK_OPTION once show returns.
    okButton.addActionListener( new ActionListener() {
	public void actionPerformed(ActionEvent ev) {
	  returnValue = OK_OPTION;
	  if (dialog != null)
	    dialog.setVisible(false);
	}
      });
    
    cancelButton =              // L10N
      new JButton();
    // Cancel writes CANCEL_OPTION explicitly even though showLoginDialog already starts from that
    // value.
    cancelButton.addActionListener( new ActionListener() {
	public void actionPerformed(ActionEvent ev) {
	  returnValue = CANCEL_OPTION;
	  if (dialog != null)
	    dialog.setVisible(false);
	}
      });   
      
    //=================================================
    // Build the user interface

    JPanel leftPanel = new JPanel();      // labels
    JPanel rightPanel = new JPanel();     // fields
    JPanel nbody = new JPanel();          // complete body

    leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.PAGE_AXIS));
    leftPanel.add(serverLabel);
    // The strut heights differ between the label and field columns so that each label lines up
    // with its field; the 38 here pairs with the 30 before roleField to open a larger gap between
    // the login and role groups.
    leftPanel.add(Box.createVerticalStrut(13));
    leftPanel.add(userLabel);
    leftPanel.add(Box.createVerticalStrut(14));
    leftPanel.add(passLabel);
    leftPanel.add(Box.createVerticalStrut(38));
    leftPanel.add(roleLabel);
    leftPanel.add(Box.createVerticalStrut(11));
    leftPanel.add(rolePassLabel);
    
    // Added before the layout is set; it stays the first child and becomes a 4-pixel top offset
    // once BoxLayout is installed.
    rightPanel.add( Box.createVerticalStrut(4));
    rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.PAGE_AXIS));
    rightPanel.add(serverField);
    rightPanel.add( Box.createVerticalStrut(10));
    rightPanel.add(nameField);
    rightPanel.add( Box.createVerticalStrut(10));
    rightPanel.add(passField);
    rightPanel.add( Box.createVerticalStrut(30));
    rightPanel.add(roleField);
    rightPanel.add( Box.createVerticalStrut(10));
    rightPanel.add(rolePassField);

    // create main content panel from left and right panels
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.LINE_AXIS));
    mainPanel.add(leftPanel);
    mainPanel.add(Box.createHorizontalStrut(10));
    mainPanel.add(rightPanel);

    // create the nbody panel which has the mainPanel and 'view role' checkbox
    nbody.setLayout(new BoxLayout(nbody, BoxLayout.PAGE_AXIS));
    nbody.add(mainPanel);
    nbody.add(Box.createVerticalStrut(10));

    //
    // create panel to hold line and checkbox
    //
    JPanel separator = new JPanel() {
	// Overriding paint rather than paintComponent draws only a one-pixel gray rule at y = 1 across
	// the full width, with no background.
	public void paint( Graphics g ) {
	  Dimension size = getSize();
	  g.setColor(Color.gray);
	  g.drawLine( 1, 1, size.width-1, 1 );
	}
      };
    // The 1-pixel top and bottom insets give the separator room to show the rule.
    separator.setBorder(new EmptyBorder(1,0,1,0));

    JPanel viewRolesP = new JPanel();
    viewRolesP.setLayout(new BoxLayout(viewRolesP, BoxLayout.PAGE_AXIS));
    viewRolesP.add(separator);
    JPanel cbPanel = new JPanel(new BorderLayout());
    // WEST keeps the checkbox at its natural size on the left instead of stretching it across the
    // panel.
    cbPanel.add(viewRoles, BorderLayout.WEST);
    
    viewRolesP.add(cbPanel);
    nbody.add(viewRolesP);
    nbody.add(Box.createVerticalGlue());
    // Placing the body at NORTH keeps it at its preferred height, with extra space going below it.
    getContentPane().add(nbody, BorderLayout.NORTH);
    getButtonPane().add(okButton);
    getButtonPane().add(cancelButton);

    // default the focus to password field by default
    passField.requestDefaultFocus();
    
    // request initialization of associated resources
    init();
  }

  /**
   * Initializes internationalizable strings as well as the color
   * and font of the various components.
   */
  public void init() {
    // installStrings also sets the initial title and help text; fonts and colors are applied
    // afterwards.
    installStrings();
    updateFontAndColor();
  }

  /**
   * return the user name
   */
  public String getUserName() {
    // Returns whatever is typed, possibly the empty string.
    return nameField.getText();
  }
  /**
   * return the password
   */
  public String getPassword() {
    // Builds a String from the char array the password field returns.
    return new String(passField.getPassword());
  }

  /**
   * return the role name
   */
  public String getRoleName() {
    // null signals "view assigned roles"; otherwise the typed role, which may be empty.
    if (viewRoles.isSelected())
      return null;
    return roleField.getText();
  }
  /**
   * return the role password
   */
  public String getRolePassword() {
    if (viewRoles.isSelected())
      return null;
    return new String(rolePassField.getPassword());
  }
  /**
   * Returns true if a role should be assumed, i.e. the user wished to
   * view his assigned roles or entered a role name. Otherwise,
   * raw (all) privileges will be used.
   */
  public boolean shouldAssumeRole() {
    // The checkbox alone means a role is assumed; otherwise a role is assumed only for a non-empty
    // name, so an empty role field yields false and raw privileges.
    if (viewRoles.isSelected())
      return true;

    String rname = getRoleName();
    return (rname != null && rname.length() > 0);
  }
  
  /**
   * <p> Shows the modal login dialog and returns the option
   *     the user chose.
   * </p>
   */
  public int showLoginDialog(Component parentComponent,
			     String serverString, boolean failedLogin) {
    
    // Each call starts from a clean state: default result, cleared passwords and role entries,
    // checkbox off; the user name is kept.
    returnValue = CANCEL_OPTION;
    // A null serverString leaves the server text from the previous call.
    if ( serverString != null )
      serverField.setText(serverString);
    passField.setText("");
    passField.setCaretPosition(0);

    roleField.setText("");
    rolePassField.setText("");
    rolePassField.setCaretPosition(0);

    // setSelected does not fire the checkbox's action listener, so the role fields are re-enabled
    // and recolored by hand here.
    viewRoles.setSelected(false);
    roleField.setEnabled(true);
    roleField.setBackground(Color.white);
    rolePassField.setEnabled(true);
    rolePassField.setBackground(Color.white);

    // Uses the parent itself if it is a Frame, otherwise its nearest Frame ancestor, looked up
    // through the lazily cached frameClass; a null parent gives a null owner.
    Frame f =
      (parentComponent instanceof Frame) ?
      ((Frame)parentComponent) :
      (Frame) SwingUtilities.getAncestorOfClass(frameClass==null?(frameClass=classForName("java.awt.Frame")):frameClass, parentComponent);

    // Disposes the previous dialog before building a new one.
    if ( dialog != null )
      dialog.dispose();
    // Both branches build the same dialog; only help and title differ, giving baseTitle followed
    // by failedTitle or normalTitle.
    if ( failedLogin ) {
      dialog = new VDialog(f, null, true);
      setHelpHTML(failedHelp);
      setTitle(baseTitle+" "+failedTitle);
    } else {
      dialog = new VDialog(f, null, true);
      setHelpHTML(normalHelp);
      setTitle(baseTitle+" "+normalTitle);
    }

    // show the initial state
    //
    super.setContainer( dialog );
    
    dialog.pack();
    // position the dialog in relation to the parent
    // component.

    dialog.setLocationRelativeTo( parentComponent );

    // Focus goes to the password because the user name is usually prefilled.
    passField.requestFocus();
    // returnValue is read only after show returns, so it holds whatever a button or Enter handler
    // stored.
    dialog.show();
    
    // return where the user clicked
    return returnValue;
  }

  //================================
  // UTILITIES

  /**
   * Installs internationalizable strings that have no dependencies
   * on global properties.
   */
  protected void installStrings() {

    serverLabel.setText( ImplResourceManager.getString("SMC Server:") );
    // charAt(0) takes the first character of the resource, so each mnemonic resource must be
    // non-empty.
    serverLabel.setDisplayedMnemonic( ImplResourceManager.getString("SMC Server:_mnemonic").charAt(0) );
    serverLabel.getAccessibleContext().setAccessibleName( ImplResourceManager.getString("SMC Server:_access_name") );
    
    userLabel.setText( ImplResourceManager.getString("User Name:") );
    userLabel.setDisplayedMnemonic( ImplResourceManager.getString("User Name:_mnemonic").charAt(0) );
    userLabel.getAccessibleContext().setAccessibleName( ImplResourceManager.getString("User Name:_access_name") );
    
    passLabel.setText( ImplResourceManager.getString("Password:") );
    passLabel.setDisplayedMnemonic( ImplResourceManager.getString("Password:_mnemonic").charAt(0) );
    passLabel.getAccessibleContext().setAccessibleName( ImplResourceManager.getString("Password:_access_name") );
    
    roleLabel.setText( ImplResourceManager.getString("Role Name:") );
    roleLabel.setDisplayedMnemonic( ImplResourceManager.getString("Role Name:_mnemonic").charAt(0) );
    roleLabel.getAccessibleContext().setAccessibleName( ImplResourceManager.getString("Role Name:_access_name") );
  
    rolePassLabel.setText( ImplResourceManager.getString("Role Password:") );
    rolePassLabel.setDisplayedMnemonic( ImplResourceManager.getString("Role Password:_mnemonic").charAt(0) );
    rolePassLabel.getAccessibleContext().setAccessibleName( ImplResourceManager.getString("Role Password:_access_name") );
  
    viewRoles.setText( ImplResourceManager.getString("View Assigned Roles") );
    viewRoles.getAccessibleContext().setAccessibleName( ImplResourceManager.getString("View Assigned Roles:_access_name") );

    // The button labels come from the shared ResourceManager, while the form labels use
    // ImplResourceManager.
    cancelButton.setText( ResourceManager.getString("CANCEL_BUTTON") );
    cancelButton.setMnemonic( ResourceManager.getString("CANCEL_BUTTON__mnemonic").charAt(0) );
    cancelButton.getAccessibleContext().setAccessibleName( ResourceManager.getString("CANCEL_BUTTON_accessible_name") );
    cancelButton.getAccessibleContext().setAccessibleDescription( ResourceManager.getString("CANCEL_BUTTON_accessible_desc") );

    okButton.setText( ResourceManager.getString("OK_BUTTON") );
    okButton.setMnemonic( ResourceManager.getString("OK_BUTTON_mnemonic").charAt(0) );
    okButton.getAccessibleContext().setAccessibleName( ImplResourceManager.getString("OK_BUTTON_accessible_name") );
    okButton.getAccessibleContext().setAccessibleDescription( ImplResourceManager.getString("OK_BUTTON_accessible_name") );

    // set up help menssages
    String resourceKeyString = ImplResourceManager.getString("AdvLoginChooserHelp");
    // Each help entry takes two steps: a resource key is looked up first, then ContextHelpLoader
    // loads the help text for that key.
    normalHelp = ContextHelpLoader.getContextHelp(resourceKeyString, null);

    resourceKeyString = ImplResourceManager.getString("AdvLoginRoleHelp");
    roleHelp = ContextHelpLoader.getContextHelp(resourceKeyString, null);
    
    resourceKeyString = ImplResourceManager.getString("AdvLoginViewRolesHelp");
    viewRolesHelp = ContextHelpLoader.getContextHelp(resourceKeyString, null);
	
    resourceKeyString = ImplResourceManager.getString("AdvLoginFailedChooserHelp");
    failedHelp = ContextHelpLoader.getContextHelp(resourceKeyString, null);

    baseTitle = ImplResourceManager.getString("Log In:");
    normalTitle = ImplResourceManager.getString("User and Role Name");
    failedTitle = ImplResourceManager.getString("Login Failed");
    
    // Sets just normalTitle; showLoginDialog later replaces it with the baseTitle-prefixed form.
    setTitle(normalTitle);
    setHelpHTML(normalHelp);
  }
  
  /**
   * Installs the fonts and colors.
   * This function should be called when the default resource
   * information changes.
   */
  protected void updateFontAndColor() {

    // Labels use labelFont and labelColor, fields use bodyFont and bodyColor; call this again
    // after the ResourceManager defaults change.
    serverLabel.setFont(ResourceManager.labelFont);
    serverLabel.setForeground(ResourceManager.labelColor);
    serverField.setFont(ResourceManager.bodyFont);
    serverField.setForeground(ResourceManager.bodyColor);

    userLabel.setFont(ResourceManager.labelFont);
    userLabel.setForeground(ResourceManager.labelColor);
    nameField.setFont(ResourceManager.bodyFont);
    nameField.setForeground(ResourceManager.bodyColor);

    passLabel.setFont(ResourceManager.labelFont);
    passLabel.setForeground(ResourceManager.labelColor);
    passField.setFont(ResourceManager.bodyFont);
    passField.setForeground(ResourceManager.bodyColor);
			      
    roleLabel.setFont(ResourceManager.labelFont);
    roleLabel.setForeground(ResourceManager.labelColor);
    roleField.setFont(ResourceManager.bodyFont);
    roleField.setForeground(ResourceManager.bodyColor);

    rolePassLabel.setFont(ResourceManager.labelFont);
    rolePassLabel.setForeground(ResourceManager.labelColor);
    rolePassField.setFont(ResourceManager.bodyFont);
    rolePassField.setForeground(ResourceManager.bodyColor);

    viewRoles.setFont(ResourceManager.labelFont);
    viewRoles.setForeground(ResourceManager.menuColor);
			      
    okButton.setFont(ResourceManager.menuFont);
    okButton.setForeground(ResourceManager.menuColor);
    cancelButton.setFont(ResourceManager.menuFont);
    cancelButton.setForeground(ResourceManager.menuColor);
    
  }
  
  /**
   * <p>calculate the recommended size for this dialog.
   * </p>
   * @return the recommended size for this dialog
   */
  protected Dimension calculatePreferredSize() {
    //
    // Calculate the preferredSize of this panel
    // based on the sizes of the components of the
    // panel.
    //
    Dimension sz = super.calculatePreferredSize();
    
    // now, adjust the sizes of this object based
    // this object's preferred size and the precalculated
    // sizes of the components
    Dimension prefSize = this.prefSize;
    // With the info area off, the target width shrinks by prefInfoWidth; for example a
    // prefInfoWidth of 200 would give a 300 by 300 target.
    if (!infoOn)
      prefSize = new Dimension(PREF_WIDTH - prefInfoWidth, PREF_HEIGHT);
    
    // Against a 500 by 300 target: 600 by 350 returns sz, 400 by 250 returns the target, and 600
    // by 250 falls through to 600 by 300; equal sizes also fall through to the max rule.
    if ( sz.width > prefSize.width &&
	 sz.height > prefSize.height )
      return sz;
  
    if ( sz.width < prefSize.width &&
	 sz.height < prefSize.height )
      return prefSize;
  
    // something is in between preferred and required,
    // so go with the maximum of each
    int w = Math.max( sz.width, prefSize.width );
    int h = Math.max( sz.height, prefSize.height );
    
    return new Dimension( w, h );
  }
  
  /**
   * Standalone demo: seeds resources, shows the dialog, and any command-line argument selects the
   * failed-login variant; the JVM exits when the dialog closes.
   */
  public static void main(String[] args) {
    ResourceManager.seed(true);

    AdvancedLoginChooser chooser = new AdvancedLoginChooser();
    chooser.showLoginDialog(null, "server.example", (args.length > 0));
    System.exit(0);
  }

	  /**
	   * Filled lazily on first use by showLoginDialog.
	   */
	  static Class frameClass;
	  /**
	   * Rethrows a missing class as NoClassDefFoundError, so the caller does not need to handle a
	   * checked exception.
	   */
	  static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
