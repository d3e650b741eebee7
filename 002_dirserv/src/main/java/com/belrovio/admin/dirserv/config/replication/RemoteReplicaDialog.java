/*
 * Shows a modal dialog that asks for a remote replica's host, port and SSL flag. A shared document
 * listener re-validates the fields after every edit and enables OK only when the port parses as a
 * non-negative integer and the host is not blank. The caller reads the results through the getters
 * after the dialog closes, and checks isCancelled first.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.Container;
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

class RemoteReplicaDialog	extends AbstractDialog
{
	public RemoteReplicaDialog(JFrame parentFrame)
	{
		this(parentFrame, null, 0, false);
	}

	public RemoteReplicaDialog(JFrame parentFrame, String host, int port, boolean useSSL)
	{
		super(parentFrame, _resource.getString("remotereplicadialog", "title"), true, 3);
		getAccessibleContext().setAccessibleDescription(_resource.getString("remotereplicadialog", "description"));

		Container pContent = new JPanel(new GridBagLayout());
		setComponent(pContent);

		DocumentListener dl = new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				// check port and host
				boolean okEnabled = true;
				// check port is a number
				try {
					// parseInt fails on text such as "abc" or an empty field, which disables OK.
					// "-1" parses but fails the >= 0 test, and "389" passes.
					okEnabled &= Integer.parseInt(_tfPort.getText()) >= 0;
				} catch (NumberFormatException ee) {
					okEnabled = false;
				}
				// check target Host isn't empty
				okEnabled &= _tfHost.getText().trim().length() > 0;

				// For example, with a port of "389" and a blank host, okEnabled ends up false and
				// OK stays disabled.
				setOKButtonEnabled(okEnabled);
			}
			public void changedUpdate(DocumentEvent e) {insertUpdate(e);}
			public void removeUpdate(DocumentEvent e) {insertUpdate(e);}
		};

		// Host + port
		JLabel lHost = UIFactory.makeJLabel("remotereplicadialog", "lhost", _resource);
		_tfHost = UIFactory.makeJTextField(dl, "remotereplicadialog", "lhost", host, 20, _resource);
		lHost.setLabelFor(_tfHost);
        // When a host is supplied, only the port and SSL fields can be changed; a null host leaves
        // the host field editable.
        _tfHost.setEnabled(host==null);

		JLabel lPort = UIFactory.makeJLabel("remotereplicadialog", "lport", _resource);
		// A port of 0 or less shows an empty field, so the no-argument constructor opens with both
		// fields blank.
		_tfPort = UIFactory.makeJTextField(dl, "remotereplicadialog", "lport", port>0?String.valueOf(port):null, 6, _resource);
		lPort.setLabelFor(_tfPort);

		// SSL
		_cbSSL = UIFactory.makeJCheckBox(dl, "remotereplicadialog", "cbssl", false, _resource);
		_cbSSL.setSelected(useSSL);

		// content panel
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(0, 0, 0, 0);

		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		pContent.add(lHost, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets.right = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.left = UIFactory.getComponentSpace();
		pContent.add(_tfHost, gbc);

		// Port, SSL checkbox and a horizontal glue share this inner panel, so the checkbox sits on
		// the same row as the port field, with the spare width taken by the glue.
		JPanel pPortAndSSL = new JPanel(new GridBagLayout());

        // Port + ssl -> embedded gridbag layout
		gbc.weightx = 0.0;
		gbc.insets.right = UIFactory.getComponentSpace();
		gbc.insets.left = 0;
		gbc.gridwidth = 3;
		gbc.weightx = 0;
		pPortAndSSL.add(_tfPort, gbc);

		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.insets.right = 0;
		pPortAndSSL.add(_cbSSL, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		pPortAndSSL.add(Box.createHorizontalGlue(), gbc);

        // end of embedded gridbag layout

        gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 0.0;
		gbc.insets.top = UIFactory.getComponentSpace();
		pContent.add(lPort, gbc);
		gbc.insets.left = UIFactory.getComponentSpace();
        gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		pContent.add(pPortAndSSL, gbc);

		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.VERTICAL;
		pContent.add(Box.createVerticalGlue(), gbc);

		// Validation runs once by hand so the OK state matches the initial values; the listener
		// ignores its event argument, which makes null acceptable.
		dl.changedUpdate(null);
		setFocusComponent(_tfHost);
	}

	public boolean isSSL() {return _cbSSL.isSelected();}
	public String getHost() {return _tfHost.getText();}
	public int getPort()
	{
		int port = 0;
		try {
			port = Integer.parseInt(_tfPort.getText());
		} catch (NumberFormatException e) {
			// An unparseable port is reported as 0, the same value the no-argument constructor
			// uses for an unknown port.
			port = 0;
		}
		return port;
	}

	public boolean isCancelled() {return _isCancelled;}

	protected void okInvoked()
	{
		// _isCancelled starts true and only this method clears it, so closing the dialog any other
		// way reports it as cancelled.
		_isCancelled = false;
		super.okInvoked();
	}

	private static final ResourceSet _resource = ReplicaWizard._resource;

	private JTextField _tfHost;
	private JTextField _tfPort;
	private JCheckBox _cbSSL;
	private boolean _isCancelled = true;
}
