/*
 * Provides the replica wizard step that asks for the changelog directory. The field starts at
 * InstallPath/ServerInstance/changelogdb taken from the server info. The wizard's Next button is
 * enabled only while the field has non-blank text, rechecked on every document change and on
 * reset. Browse, enabled only for a local server host, opens a directory chooser whose choice
 * replaces the field text. getChangelogPath returns the text untrimmed.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSFileDialog;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ReplicaChangelogPanel extends JPanel 
								implements IReplicaPanel,
										   ActionListener,
										   DocumentListener {
										   	
	private IReplicaWizard	_wizard;
	
	private JTextField 		_tfChangelogPath;
	private JButton			_bBrowse;
	
	/**
	 * Computed once in layoutComponents; it seeds the chooser when the field is empty.
	 */
	private String			_defaultLocation;
	
	private static ResourceSet	_resource = ReplicaWizard._resource;
	
	public 	ReplicaChangelogPanel(IReplicaWizard wizard) {
	
		super( new GridBagLayout() );
		
		_wizard = wizard;
		
		layoutComponents();
	}
	
	public String getChangelogPath() {
		return _tfChangelogPath.getText();
	}	
	
	// implements ActionListener	
	
	public void actionPerformed( ActionEvent e ) {
		
		Object source = e.getSource();
		
		if ( source == _bBrowse ) {
			
			String path = _tfChangelogPath.getText().trim();
			
			// With an empty field the default location is used only if the chooser has no default
			// directory yet; otherwise the chooser opens at the typed path, such as "/var/cl".
			if ( path.length() == 0 ) {
				
				if ( DSFileDialog.getDefaultDirectory() == null) {
					DSFileDialog.setDefaultDirectory( _defaultLocation );
				}
			} else {
				DSFileDialog.setDefaultDirectory( path );
			}
			
			String dirname = DSFileDialog.browseDirectories( true, _bBrowse );
			
			// A null result means the chooser was cancelled, so the field keeps its text.
			if ( dirname != null ) {			
				_tfChangelogPath.setText( dirname );
			}
		}
	}

	// implements DocumentListener
	
	public void insertUpdate( DocumentEvent e ) {
		
		// A field holding only spaces counts as empty and disables Next.
		boolean enableNextButton = _tfChangelogPath.getText().trim().length() > 0;
		
		_wizard.setEnabledNextButton( enableNextButton );
	}		

	public void changedUpdate( DocumentEvent e ) {
		insertUpdate( e );
	}

	public void removeUpdate( DocumentEvent e ) {
		insertUpdate( e );
	}

	// implements IReplicaPanel
	
	public void helpInvoked() {
		
		DSUtil.help( "configuration-replication-replicawizard-changelog-dbox-help", ReplicaWizard._adminURL );
	}

	public void reset() {
	
		// The event is not read, so null is safe; this re-evaluates Next whenever the wizard shows
		// the panel again.
		insertUpdate( null );
		_tfChangelogPath.grabFocus();
	}

	// private methods
	
	private void layoutComponents() {
		
		String installPath = (String)_wizard.getFramework().getServerObject().getServerInfo().get("InstallPath");

		String serverInstance = (String)_wizard.getFramework().getServerObject().getServerInfo().get("ServerInstance");
		
		// For InstallPath "/opt/ds" and ServerInstance "slapd-a" this gives
		// "/opt/ds/slapd-a/changelogdb"; a missing value is appended as the text "null".
		_defaultLocation = new StringBuffer().append(installPath).append('/').append(serverInstance).append("/changelogdb").toString();

		_tfChangelogPath = UIFactory.makeJTextField(
							this, 
							"replicachangelogpanel",
							"lchangelogpath",
							_defaultLocation, 
							20,
							_resource );

		_bBrowse = UIFactory.makeJButton(
									this, 
									"replicachangelogpanel",
									"bbrowse",
									_resource );
		
		boolean local = DSUtil.isLocal(_wizard.getFramework().getServerObject().getServerInfo().getHost());
		
		// Browse is enabled only when the server host is local, because the path names a directory
		// on that host.
		_bBrowse.setEnabled(local);
		
		JLabel lChangelogPath = UIFactory.makeJLabel(
										"replicachangelogpanel",
										"lchangelogpath",
										_resource );
		lChangelogPath.setLabelFor(_tfChangelogPath);
			
		JLabel lDescription = UIFactory.makeJLabel(
								"replicachangelogpanel",
								"ldescription",
								_resource );
		
		JTextArea descArea = UIFactory.makeDescriptionArea(
								_resource.getString(
									"replicachangelogpanel",
									"description-label" ),
								9 );
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.anchor  	= GridBagConstraints.NORTHWEST;
		gbc.weightx 	= 1.0;
		gbc.fill 		= GridBagConstraints.BOTH;
		gbc.insets		= new Insets( 0, 
									  0, 
									  UIFactory.getComponentSpace(), 
									  0 );
		gbc.gridwidth	= GridBagConstraints.REMAINDER;
		
		add( lDescription, gbc );
		
		gbc.insets.top 		= UIFactory.getComponentSpace();
		gbc.insets.bottom 	= 0;
		
		add( lChangelogPath, gbc );

		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.insets.top = 0;
		// RELATIVE puts the path field on the same row as Browse, which closes the row with
		// REMAINDER and takes no spare width.
		add( _tfChangelogPath, gbc );
		
		gbc.insets.left 	= UIFactory.getComponentSpace();
		gbc.weightx 		= 0.0;
		gbc.gridwidth		= GridBagConstraints.REMAINDER;
		
		add( _bBrowse, gbc );

		gbc.insets.top = UIFactory.getDifferentSpace();
		gbc.insets.left = 0;
		gbc.weightx = 1.0;
		add( descArea, gbc );
		
		gbc.insets.top = 0;
		gbc.weighty = 1.0;
		// The glue takes all extra height so the controls stay packed at the top.
		add( Box.createVerticalGlue(), gbc );
	}
}
