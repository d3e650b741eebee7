/*
 * Collects a remote replica's host, port and SSL flag in a modal dialog. One DocumentListener
 * rechecks the fields after every edit and enables OK only when the port parses to a non-negative
 * integer and the host has non-blank text. The caller reads isCancelled and then the accessors
 * once the dialog closes. A preset host is shown but cannot be changed.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog for entering the host, port and SSL setting
 * of a remote replica.
 * <br>
 * @see com.belrovio.management.client.util.AbstractDialog
 */
class RemoteReplicaDialog extends AbstractDialog {
	
	private JTextField				_tfHost;
	private JTextField				_tfPort;
	private JCheckBox				_cbSSL;
	/**
	 * Starts true, so closing the dialog in any way other than OK reports it as cancelled.
	 */
	private boolean					_isCancelled = true;
	
	private static final ResourceSet _resource = ReplicaWizard._resource;

	public RemoteReplicaDialog( JFrame parent ) {
			
		// No host, so the host field stays editable; port 0 shows an empty port field; SSL starts
		// off.
		this ( parent, null, 0, false );
	}
	
	public RemoteReplicaDialog( JFrame parent, 
								String host, 
								int port,
								boolean secure ) {

		super( parent, 
				_resource.getString("remotereplicadialog", "title"), 
				true, 
				3);
		
		getAccessibleContext().setAccessibleDescription(
			_resource.getString( "remotereplicadialog", "description" ));
	
		JPanel	p = new JPanel( new GridBagLayout() );

		setComponent( p );
		
		DocumentListener dl = new DocumentListener() {
	
			public void insertUpdate( DocumentEvent e ) {
				
				boolean enableOK = false;
				
				try {
					
					// Examples: host "ldap" and port "389" enables OK; an empty port throws and
					// disables it; "-1" fails the check; a host of spaces fails. There is no upper
					// bound, so "70000" passes.
					enableOK = 
							( Integer.parseInt( _tfPort.getText() ) >= 0 ) &&
							( _tfHost.getText().trim().length() > 0 );					
				} catch ( NumberFormatException nfe ) {
					
					enableOK = false;
				}
				
				RemoteReplicaDialog.this.setOKButtonEnabled( enableOK );
			}
		
			public void changedUpdate( DocumentEvent e ) {
				// Attribute changes and removals run the same validation as inserts.
				insertUpdate( e );				
			}
	
			public void removeUpdate( DocumentEvent e ) {
				insertUpdate( e );
			}		
		};
		
		JLabel lHostName = UIFactory.makeJLabel(
									"remotereplicadialog",
									"lhost",
									_resource );	
					
		_tfHost = UIFactory.makeJTextField(
									dl,
									"remotereplicadialog",
									"lhost",
									host, 
									20,
									_resource );

		lHostName.setLabelFor(_tfHost);

		// let the user change this host only if a host has not
		// already been specified
		_tfHost.setEnabled( host == null );
		
		JLabel lPort = UIFactory.makeJLabel(
									"remotereplicadialog",
									"lport",
									_resource );

		_tfPort = UIFactory.makeJTextField(
									dl,
									"remotereplicadialog",
									"lport",
									port > 0 ? String.valueOf( port ) : null, 
									6,
									_resource );

		lPort.setLabelFor(_tfPort);

		_cbSSL = UIFactory.makeJCheckBox(
									dl,
									"remotereplicadialog",
									"cbssl",
									false,
									_resource );
		
		// The checkbox is created unchecked and then set from the caller's secure flag.
		_cbSSL.setSelected( secure );									
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets( 0,0,0,0 );
		
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;

		// first row, host name
 		p.add( lHostName, gbc );
 		
 		gbc.gridwidth = GridBagConstraints.REMAINDER;
 		gbc.insets.right = 0;
 		gbc.weightx = 1.0;
 		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
 		gbc.insets.left = UIFactory.getComponentSpace();
 		p.add( _tfHost, gbc );
 		
 		// second row port and SSL	
 		JPanel porPanel = new JPanel( new GridBagLayout() );
		
		gbc.weightx = 0.0;
		gbc.insets.right = UIFactory.getComponentSpace();
 		gbc.insets.left = 0;
 		gbc.gridwidth = 3;
 		gbc.weightx = 0.0;
 		porPanel.add( _tfPort, gbc );

 		gbc.gridwidth = GridBagConstraints.RELATIVE;
 		gbc.insets.right = 0;
 		porPanel.add( _cbSSL, gbc ); 		
 		
 		gbc.gridwidth = GridBagConstraints.REMAINDER;
 		gbc.weightx = 1.0;
 		porPanel.add( Box.createHorizontalGlue(), gbc );
 		
 		
 		// second row main panel
 		gbc.gridwidth = GridBagConstraints.RELATIVE;
 		gbc.fill = GridBagConstraints.NONE;
 		gbc.anchor = GridBagConstraints.EAST;
 		gbc.weightx = 0.0;
 		gbc.insets.top = UIFactory.getComponentSpace();
 		p.add( lPort, gbc );
 		
 		gbc.insets.left = UIFactory.getComponentSpace();
 		gbc.weightx = 1.0;
 		gbc.fill = GridBagConstraints.HORIZONTAL;
 		gbc.anchor = GridBagConstraints.WEST;
 		gbc.gridwidth = GridBagConstraints.REMAINDER;
 		p.add( porPanel, gbc );
 		
 		gbc.weighty = 1.0;
 		gbc.fill = GridBagConstraints.VERTICAL;
 		p.add( Box.createVerticalGlue(), gbc );

		/*************************
 		*    Initialize values   *
 		*************************/
 		// set the initial state of the OK button
 		dl.changedUpdate( null );

	// now set the initial focus
	setFocusComponent( _tfHost );
	
	}

	// Accessors
	
	public boolean isSSL() {
		return _cbSSL.isSelected();
	}
	
	public String getHost() {
		return _tfHost.getText();
	}
		
	public int getPort() {
		
		// Returns 0 when the text does not parse; OK is disabled in that case, so after OK this is
		// the typed port.
		int port = 0;
		
		try {
			
			port = Integer.parseInt( _tfPort.getText() );
		}catch ( NumberFormatException e ) {
			port = 0;
		}
		
		return port;
	}

	public boolean isCancelled() {
		return _isCancelled;
	}
	
	protected void okInvoked() {
		// The flag is set before the superclass handles OK so it is already false when the caller
		// checks isCancelled.
		_isCancelled = false;
		super.okInvoked();	
	}
}
