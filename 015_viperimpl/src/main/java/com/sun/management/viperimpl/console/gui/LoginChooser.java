package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Provides a way for the user to enter a username and password.
 * The text used inside the dialog comes from the resource managers.
 *
 * @see	<code>VDialog</code>
 */
public class LoginChooser extends VOptionPane implements Serializable 
{
	// return values from showLoginDialog()
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	
	public static final int PREF_WIDTH = 500;
	public static final int PREF_HEIGHT = 300;

	// GUI components
	protected JPasswordField passField = null;
	protected JLabel serverLabel = null;
	protected JLabel userLabel = null;
	protected JLabel passLabel = null;
	protected JTextField serverField = null;
	protected JTextField nameField = null;
	protected JButton okButton = null;
	protected JButton cancelButton = null;
	protected JDialog dialog = null;

	protected int returnValue = CANCEL_OPTION;

    protected transient String normalHelp = null;
    protected transient String failedHelp = null;
    protected transient String baseTitle = null;
    protected transient String normalTitle = null;
    protected transient String failedTitle = null;

	protected transient Dimension prefSize = null;


	/**
	 * Default constructor for a LoginChooser.
	 */
	public LoginChooser() 
	{
		super();
		prefSize = new Dimension(PREF_WIDTH, PREF_HEIGHT);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBorder(new EmptyBorder(30, 15, 15, 15));

		// don't show the title
		toggleContentTitle( false );

		// CREATE COMPONENTS
		
		// Server
		serverLabel = new JLabel();
		userLabel = new JLabel();
		passLabel = new JLabel();
		serverField = new ServerTextField( this, 10 );
		serverField.setEditable( false );
		serverLabel.setLabelFor( serverField );
		
		// Name field
		nameField = new NameTextField( this, 10 );
		userLabel.setLabelFor( nameField );
		
		// default the user name to the currently logged in user.
		try {
			nameField.setText( System.getProperty( "user.name" ) );
		}
		catch (Exception ex) {
			// do nothing, since the default will just be left blank
		}
		
		// Password field
		passField = new PasswordTextField( this, 10 );
		passField.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				returnValue = OK_OPTION;
				if ( dialog != null )
					dialog.setVisible( false );
			}
		});
		passLabel.setLabelFor( passField );
		
		// OK and Cancel buttons
		okButton = new JButton();
		okButton.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				returnValue = OK_OPTION;
				if ( dialog != null )
					dialog.setVisible( false );
			}
		});
		
		cancelButton = new JButton();
		cancelButton.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				returnValue = CANCEL_OPTION;
				if ( dialog != null )
					dialog.setVisible( false );
			}
		});

		
		// ASSEMBLE PANE
		
		// Left
		JPanel left = new JPanel();
		left.setLayout( new BoxLayout( left, BoxLayout.Y_AXIS ) );
		left.add( serverLabel );
		left.add( Box.createVerticalStrut(31) );
		left.add( userLabel );
		left.add( Box.createVerticalStrut(12) );
		left.add( passLabel );
		
		// Right
		JPanel right = new JPanel();
		right.add(Box.createVerticalStrut(2));
		right.setLayout( new BoxLayout( right, BoxLayout.Y_AXIS ) );
		right.add( serverField );
		right.add( Box.createVerticalStrut(30) );
		right.add( nameField );
		right.add( Box.createVerticalStrut(10) );
		right.add( passField );
		
		JPanel temp = new JPanel();
		temp.setLayout( new BoxLayout(temp, BoxLayout.X_AXIS));
		temp.add(left);
		temp.add( Box.createHorizontalStrut(10));
		temp.add(right);

		// put the sections together
		JPanel main = new JPanel();
		main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
		main.add(temp);

        // stretch to completely fill the space
        main.add(Box.createVerticalGlue());

		getContentPane().add( main, BorderLayout.NORTH );

		
		getButtonPane().add( okButton );
		getButtonPane().add( cancelButton );
		
		// give the password field the focus
		passField.requestDefaultFocus();

		init();
	}
	
	
	/**
	 * Re-initializes the login chooser.  Causes a refresh of the strings and
	 * fonts to use.
	 */
	public void init()
	{
		installStrings();
		updateFontAndColor();
	}
	
	
	/**
	 * Gets the user name entered in the name field.
	 */
	public String getUserName() {
		return nameField.getText();
	}
	
	
	/**
	 * Gets the user entered password from the password field.
	 */
	public String getPassword() {
		return new String( passField.getPassword() );
	}
	
		   
	/**
	 * Shows a modal dialog box for the user to input their name and password.
	 * The server name is shown and the password field is cleared by this method.
	 */
	public int showLoginDialog( Component owner, String server, boolean errorConnecting ) 
	{
        // check for non-null args
        if( server != null )
            serverField.setText( server );

		passField.setText( "" );
		passField.setCaretPosition( 0 );

		// create modal dialog and show it
		Frame frame = owner instanceof Frame
						? (Frame)owner
						: (Frame)SwingUtilities.getAncestorOfClass(frameClass == null ? (frameClass = loadClass("java.awt.Frame")) : frameClass, owner);

		if ( errorConnecting ) {

			dialog = new VDialog( frame, null, true );

            setHelpHTML( failedHelp );
            setTitle( baseTitle + " " + failedTitle );
		}
		else {
			dialog = new VDialog( frame, null, true );

            setHelpHTML( normalHelp );
            setTitle( baseTitle + " " + normalTitle );
		}

	    super.setContainer( dialog );

		dialog.pack();
		dialog.setLocationRelativeTo( owner );

		passField.requestFocus();
		returnValue = CANCEL_OPTION;
		dialog.show();
		dialog.dispose();

		return returnValue;

	}
	
	
	/**
	 * Forces strings and mnemonics to update from the ResourceManager.
	 */
	protected void installStrings() 
	{
		// Server
		serverLabel.setText( ImplResourceManager.getString( "SMC Server:" ) );
		serverLabel. setDisplayedMnemonic( ImplResourceManager.getString( "SMC Server:_mnemonic" ).charAt(0) );
        serverLabel.getAccessibleContext().setAccessibleName( ImplResourceManager.getString( "SMC Server:_accessible_name" ) );

        // User name
		userLabel.setText( ImplResourceManager.getString( "User Name:" ) );
		userLabel.setDisplayedMnemonic( ImplResourceManager.getString( "User Name:_mnemonic" ).charAt(0) );
        userLabel.getAccessibleContext().setAccessibleName( ImplResourceManager.getString( "User Name:_accessible_name" ) );
			
        // Password
		passLabel.setText( ImplResourceManager.getString( "Password:" ) );
		passLabel.setDisplayedMnemonic( ImplResourceManager.getString( "Password:_mnemonic" ).charAt(0) );
        passLabel.getAccessibleContext().setAccessibleName( ImplResourceManager.getString( "Password:_accessible_name" ) );
			

        // buttons
		cancelButton.setText( ResourceManager.getString( "CANCEL_BUTTON" ) );
		cancelButton.setMnemonic( ResourceManager.getString( "CANCEL_BUTTON_mnemonic" ).charAt(0) );
        cancelButton.getAccessibleContext().setAccessibleName( ResourceManager.getString( "CANCEL_BUTTON_accessible_name" ) );
        cancelButton.getAccessibleContext().setAccessibleDescription( ResourceManager.getString( "CANCEL_BUTTON_accessible_desc" ) );

		okButton.setText( ResourceManager.getString( "OK_BUTTON" ) );
		okButton.setMnemonic( ResourceManager.getString( "OK_BUTTON_mnemonic" ).charAt(0) );
        okButton.getAccessibleContext().setAccessibleName( ResourceManager.getString( "OK_BUTTON_accessible_name" ) );
        okButton.getAccessibleContext().setAccessibleDescription( ResourceManager.getString( "OK_BUTTON_accessible_name" ) );

		// help content

		// get the base of the normal html help
		normalHelp = ImplResourceManager.getString( "LoginChooserHelp" );
		// add the content for the rest of the dialog
		normalHelp = ContextHelpLoader.getContextHelp( normalHelp, null );

		// set up the help for the failed login
		failedHelp = ImplResourceManager.getString( "LoginFailedChooserHelp" );
		// add the content for the rest of the dialog
		failedHelp = ContextHelpLoader.getContextHelp( failedHelp, null );

		// title
		baseTitle = ImplResourceManager.getString( "Log In:" );
		normalTitle = ImplResourceManager.getString( "User Name" );
		failedTitle = ImplResourceManager.getString( "Login Failed" );
        // default to normal title and html page
        setTitle( normalTitle );
        setHelpHTML( normalHelp );
	}
	
	
	/**
	 * Forces fonts and colors to update from the ResourceManager.
	 */
	protected void updateFontAndColor() 
	{
        serverLabel.setFont( ResourceManager.labelFont );
        serverLabel.setForeground( ResourceManager.labelColor );
        serverField.setFont( ResourceManager.bodyFont );
		serverField.setForeground( ResourceManager.bodyColor );
        userLabel.setFont( ResourceManager.labelFont );
        userLabel.setForeground( ResourceManager.labelColor );
		nameField.setFont( ResourceManager.bodyFont );
		nameField.setForeground( ResourceManager.bodyColor );
        passLabel.setFont( ResourceManager.labelFont );
        passLabel.setForeground( ResourceManager.labelColor );
		passField.setFont( ResourceManager.bodyFont );
		passField.setForeground( ResourceManager.bodyColor );
        okButton.setFont( ResourceManager.menuFont );
        okButton.setForeground( ResourceManager.menuColor );
        cancelButton.setFont( ResourceManager.menuFont );
        cancelButton.setForeground(ResourceManager.menuColor);
	}


	/**
	 * Calculates a good preferred size for the dialog.
	 *
	 * @return A Dimension to use as a preferred size for a dialog.
	 */
	protected Dimension calculatePreferredSize()
	{
		Dimension pref = super.calculatePreferredSize();
	  	Dimension min = prefSize;

		// if the info pane is off, leave its width out of min

		if ( !infoOn )
		{
			min = new Dimension( ( PREF_WIDTH - prefInfoWidth ), ( PREF_HEIGHT ) );
		}

		if ( pref.width > min.width && pref.height > min.height )
		{
			// use pref size
			return pref;
		}
		else if ( pref.width < min.width && pref.height < min.height )
		{
			// use min size
			return min;
		}
		else
		{
			// mix of widest and tallest
			int width = Math.max( pref.width, min.width );
			int height = Math.max( pref.height, min.height );

			return new Dimension( width, height );
		}
	}


   	public static void main( String [] args ) 
	{
		ResourceManager.seed( true );
   		new LoginChooser().showLoginDialog( null, "smcserver.example", ( args.length > 0 ) );
   		System.exit( 0 );
   	}

    static Class frameClass;

    static Class loadClass(String className) {
        try {
           return Class.forName( className );
        } catch(ClassNotFoundException e) {
           throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
