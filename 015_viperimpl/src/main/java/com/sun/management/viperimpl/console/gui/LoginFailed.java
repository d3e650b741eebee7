package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Tells the user that a login to the shown server failed and offers to
 * retry or cancel.  Once the retries are exceeded, only a close button
 * is shown.
 *
 * @see	<code>VDialog</code>
 */
public class LoginFailed extends VOptionPane implements Serializable 
{
	// return values from showLoginFailedDialog()
	public static final int CANCEL_OPTION = 1;
	
	// GUI components
	protected JLabel serverLabel = null;
	protected JTextField serverField = null;
	protected JButton retryButton = null;
	protected JButton cancelButton = null;
	protected JDialog dialog = null;

	protected int returnValue = CANCEL_OPTION;

    protected transient String failedHelp = null;
    protected transient String baseTitle = null;
    protected transient String failedTitle = null;

    // if true, the 'retry' button is not shown to prevent further tries
    protected boolean retriesExceeded = false;


	/**
	 * Default constructor for a LoginFailed.
	 */
	public LoginFailed() 
	{
		super();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBorder(new EmptyBorder(15, 15, 15, 15));

		// don't show the title
		toggleContentTitle( false );

		// CREATE COMPONENTS		
		// Server
		serverLabel = new JLabel();
		serverField = new FailedServerTextField( this );
		serverField.setEditable( false );
		serverLabel.setLabelFor( serverField );
		
		// Cancel and Retry buttons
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

		retryButton = new JButton();
		retryButton.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				returnValue = LoginChooser.OK_OPTION;
				if ( dialog != null )
					dialog.setVisible( false );
			}
		});
		
		
		// ASSEMBLE PANE
		
		// Left
		JPanel left = new JPanel();
		left.setLayout( new BoxLayout( left, BoxLayout.Y_AXIS ) );
		left.add(Box.createVerticalStrut(30));
		left.add( serverLabel );
		
		// Right
		JPanel right = new JPanel();
		right.add(Box.createVerticalStrut(2));
		right.setLayout( new BoxLayout( right, BoxLayout.Y_AXIS ) );
		right.add(Box.createVerticalStrut(30));
		right.add( serverField );
		
		JPanel temp = new JPanel();
		temp.setLayout( new BoxLayout(temp, BoxLayout.X_AXIS));
		temp.add(left);
		temp.add( Box.createHorizontalStrut(10));
		temp.add(right);
		temp.add( Box.createHorizontalStrut(20));

		// put the sections together
		JPanel main = new JPanel();
		main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
		main.add(temp);
		main.add( Box.createVerticalStrut(60));

        // stretch to completely fill the space
        main.add(Box.createVerticalGlue());

		getContentPane().add( main, BorderLayout.NORTH );

		init();
	}
	
	
	/**
	 * Re-initializes the LoginFailed chooser.  Causes a refresh of the strings
	 * used.
	 */
	public void init()
	{
		installStrings();
	}
	
	
	/**
	 * Shows a login failed dialog with a choice of Retry or Cancel, or,
	 * once the retries are exceeded, only a Close button.
	 * Retry returns 0, Cancel and Close return CANCEL_OPTION.
	 */
	public int showLoginFailedDialog( Component owner, String server, boolean noMoreRetries )
	{
        // save this since installStrings() needs it to pick the
        // cancel button's strings.
        retriesExceeded = noMoreRetries;
        installStrings();

        // Default return to CANCEL_OPTION
        returnValue = CANCEL_OPTION;

        if( server != null )
		    serverField.setText( server );
        else
		    serverField.setText( "" );

        // empty button pane in order to re-arrange buttons
        getButtonPane().removeAll();
        
        // add the appropriate buttons
        if (!noMoreRetries) {
            getButtonPane().add( retryButton );
            retryButton.requestDefaultFocus();
        }

		getButtonPane().add( cancelButton );

		Frame frame = owner instanceof Frame
						? (Frame)owner
						: (Frame)SwingUtilities.getAncestorOfClass(frameClass == null ? (frameClass = loadClass("java.awt.Frame")) : frameClass, owner);

        dialog = new VDialog( frame, null, true );


        setHelpHTML( failedHelp );
        setTitle( baseTitle + " " + failedTitle );

        super.setContainer( dialog );


		dialog.pack();
		dialog.setLocationRelativeTo( owner );

		dialog.show();
		dialog.dispose();

		return returnValue;
	}
	
	
	/**
	 * Forces strings and mnemonics to update from the ResourceManager.
	 */
	protected void installStrings() 
	{
        serverLabel.setText( ImplResourceManager.getString( "SMC Server:" ) );
        serverLabel.setDisplayedMnemonic( ImplResourceManager.getString( "SMC Server:_mnemonic" ).charAt(0) );
        serverLabel.getAccessibleContext().setAccessibleName( ImplResourceManager.getString( "SMC Server:_accessible_name" ) );
			

        // buttons
        retryButton.setText( ResourceManager.getString( "RETRY_BUTTON" ) );
        retryButton.setMnemonic( ResourceManager.getString( "RETRY_BUTTON__mnemonic" ).charAt(0) );
        retryButton.getAccessibleContext().setAccessibleName( ResourceManager.getString( "RETRY_BUTTON_accessible_name" ) );
        retryButton.getAccessibleContext().setAccessibleDescription( ResourceManager.getString( "RETRY_BUTTON_accessible_desc" ) );

		if (!retriesExceeded) {

            cancelButton.setText( ResourceManager.getString( "CANCEL_BUTTON" ) );
            cancelButton.setMnemonic( ResourceManager.getString( "CANCEL_BUTTON__mnemonic" ).charAt(0) );
            cancelButton.getAccessibleContext().setAccessibleName( ResourceManager.getString( "CANCEL_BUTTON_accessible_name" ) );
            cancelButton.getAccessibleContext().setAccessibleDescription( ResourceManager.getString( "CANCEL_BUTTON_accessible_desc" ) );
        } else  {

            cancelButton.setText( ResourceManager.getString( "CLOSE_BUTTON" ) );
            cancelButton.setMnemonic( ResourceManager.getString( "CLOSE_BUTTON__mnemonic" ).charAt(0) );
            cancelButton.getAccessibleContext().setAccessibleName( ResourceManager.getString( "CLOSE_BUTTON_accessible_name" ) );
            cancelButton.getAccessibleContext().setAccessibleDescription( ResourceManager.getString( "CLOSE_BUTTON_accessible_desc" ) );
		}

		// help content

		// get the base of the failed login html help
		failedHelp = ImplResourceManager.getString( "LoginFailedChooserHelp" );
		// add the content for the rest of the dialog
		failedHelp = ContextHelpLoader.getContextHelp( failedHelp, null );

		// title
		baseTitle = ImplResourceManager.getString( "Log In:" );
		failedTitle = ImplResourceManager.getString( "Authentication Failure" );

        // these are always the same for a login failed dialog!
        setHelpHTML( failedHelp );
	}
	
	
   	public static void main( String [] args ) 
	{
		ResourceManager.seed( true );
   		new LoginFailed().showLoginFailedDialog( null, "smcserver.example", false );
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
