/*
 * Shows a rename form in which only the new host name can be typed; the current name, network
 * address and description are shown read-only from the passed host. The dialog has only OK and
 * Cancel buttons. OK starts a background thread that runs onApply. onApply checks the name, calls
 * renameHost on the host manager, may ask the user how to go on, and then broadcasts the change to
 * every content instance. applyInProgress, read and written only under applyLock, makes sure at
 * most one apply runs at a time and makes Cancel do nothing while an apply runs.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *
 * This dialog allows the host name to be changed.
 *
 */


public class HostRenameDialog extends AdminDialog {

    /**
     * Set at the end of the constructor; onApply copies every field except the name from it and
     * passes it to renameHost and broadcastUpdate as the old value.
     */
    private HostData originalHostObj; // the original host
    private JLabel	oldNameLabel;
    private JLabel	newNameLabel;
    private JLabel	ipAddressLabel;
    private JLabel	ipAddress;
    private JLabel	descriptionLabel;

    private JTextArea description;

    private ISOLatinField hostName;

    private ResourceBundle bundle;
    private VHostMgr theApp;

	/**
	 * Replaced with Boolean.TRUE or Boolean.FALSE rather than changed in place; the OK handler
	 * sets it before starting the apply thread, and the thread clears it after onApply returns or
	 * throws HostException.
	 */
	Boolean applyInProgress = new Boolean(false); // boolean object guarded by applyLock in the mutex sections
	private final Object applyLock = new Object(); // lock used in the mutex sections

	// constructor(s)....
	public HostRenameDialog(VHostMgr theApp, JFrame theFrame, HostData theHost) {
		// The title passed here is empty and is set from the bundle just below.
		super(theFrame, "", true);

		this.theApp = theApp;

		bundle = theApp.getResourceBundle();

		this.setTitle(ResourceStrings.getString(bundle,"RenameHost"));

		final GenInfoPanel infoPanel = getInfoPanel();

        // creating Vector of components
        Vector labels = new Vector(2);

        // creating GUI components

		JPanel g0 = new JPanel();

		g0.setLayout(new GridBagLayout());

		// old host name
		ActionString str = new ActionString(bundle, "OldHostName");

		oldNameLabel = new JLabel(str.getString());
		Constraints.constrain(g0, oldNameLabel,
			0, 0, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			20, 5,
			10, 5);

		oldNameLabel.setForeground(Constants.PROPS_LABEL_COLOR);
		oldNameLabel.setFont(Constants.PROPS_LABEL_FONT);

		// read only text field
		JLabel oldName;
		// The current name is shown only; it is not kept in a field, because onApply takes the old
		// name from originalHostObj.
		Constraints.constrain(g0, oldName = new JLabel(theHost.getHostName()),
			1, GridBagConstraints.RELATIVE, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			20, 0,
			10, 5);

		oldName.setForeground(Constants.PROPS_RO_VALUE_COLOR);
		oldName.setFont(Constants.PROPS_RO_VALUE_FONT);

        // host name
		str = new ActionString(bundle, "NewHostName");
		newNameLabel = new JLabel(str.getString());
		Constraints.constrain(g0, newNameLabel,
			0, 1, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			0, 5,
			10, 5);

		newNameLabel.setForeground(Constants.PROPS_LABEL_COLOR);
		newNameLabel.setFont(Constants.PROPS_LABEL_FONT);

		//  Host Name
		Constraints.constrain(g0, hostName = new ISOLatinField(24, "", 16), 1, GridBagConstraints.RELATIVE, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
						      0.0, 0.0, 0, 0, 10, 5);

		hostName.setFont(Constants.PROPS_RW_VALUE_FONT);
		hostName.addFocusListener(new HostMgrContextHelpListener(theApp, labels, infoPanel, "dlg_rename_name"));
		hostName.requestFocus();

		// assign mnemonic
		newNameLabel.setLabelFor(hostName);
		// setLabelFor ties the label to the text field, so the label's mnemonic moves focus to the
		// field.
		newNameLabel.setDisplayedMnemonic(str.getMnemonic());

        // ip address
		str = new ActionString(bundle, "GenPropsNetAddr");
		ipAddressLabel = new JLabel(str.getString());
		Constraints.constrain(g0, ipAddressLabel,
			0, GridBagConstraints.RELATIVE, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			0, 5,
			10, 5);
		ipAddressLabel.setForeground(Constants.PROPS_LABEL_COLOR);
		ipAddressLabel.setFont(Constants.PROPS_LABEL_FONT);

		// assign mnemonic
		ipAddressLabel.setDisplayedMnemonic(str.getMnemonic());

		ipAddress = new JLabel(theHost.getNetworkAddress());
		Constraints.constrain(g0, ipAddress,
			1, GridBagConstraints.RELATIVE, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			0, 0,
			10, 5);

		ipAddress.setFont(Constants.PROPS_RO_VALUE_FONT);
		ipAddress.setForeground(Constants.PROPS_RO_VALUE_COLOR);

		ipAddressLabel.setLabelFor(ipAddress);

        // description
		str = new ActionString(bundle, "GenPropsDescription");
		descriptionLabel = new JLabel(str.getString());
		Constraints.constrain(g0, descriptionLabel,
			0, GridBagConstraints.RELATIVE, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			0.0, 0.0,
			0, 5,
			10, 5);
		descriptionLabel.setForeground(Constants.PROPS_LABEL_COLOR);
		descriptionLabel.setFont(Constants.PROPS_LABEL_FONT);

		// assign mnemonic
		descriptionLabel.setDisplayedMnemonic(str.getMnemonic());

		// Read-only, three rows by 24 columns, with the dialog's background so it reads as a value
		// rather than an input; line wrap plus no horizontal scroll bar makes long text grow
		// downward instead of sideways.
		description = new JTextArea(theHost.getDescription(), 3, 24);
		description.setLineWrap(true);
		description.setEditable(false);
		description.setFont(Constants.PROPS_RO_VALUE_FONT);
		description.setForeground(Constants.PROPS_RO_VALUE_COLOR);
		description.setBackground(this.getBackground());

		descriptionLabel.setLabelFor(description);

		// put it in a scroll pane
        JScrollPane spanel = new JScrollPane(description,
											 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
											 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // GridBagLayout falls back to minimum sizes when space is short, so pinning the minimum to
        // the preferred size keeps the text area from collapsing.
        spanel.setMinimumSize(spanel.getPreferredSize());
		Constraints.constrain(g0, spanel,
			1, GridBagConstraints.RELATIVE, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
			1.0, 0.0,
			0, 0,
			10, 5);

		// The filler in the last row takes the vertical weight, so extra height gathers below the
		// rows instead of spreading them apart.
		Constraints.constrain(g0, new Box.Filler(new Dimension(10, 10),
							  new Dimension(10, 10),
						      new Dimension(10, 10)),
			                  0, GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER,
			                  GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST,
			                  0.0, 1.0,
			                  0, 0, 0, 0);

        g0.getFontMetrics(g0.getFont()).getHeight();

		this.getRightPanel().add("Center",g0);

        JButton applyBtn = this.getApplyBtn();

        // removing the applyBtn
	    this.getbuttonPanel().remove(applyBtn);

        JButton okBtn = this.getOKBtn();

        // The check-and-set runs under the lock, so a second click while a rename runs returns at
        // once; onApply runs off the event thread, so the progress panel and option dialog can
        // still be painted.
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                synchronized (applyLock) {
                    if (applyInProgress.booleanValue())
                        return;
                    else
                        applyInProgress = Boolean.TRUE;
                }
                Thread applyThread = new Thread() {
                    public void run() {
                        try {
                            onApply();
                            // Runs only if onApply returns normally; on HostException the dialog
                            // stays open so the name can be corrected.
                            dispose();
                        }
                        catch(HostException hex) {
                            // errors are already reported by onApply
                        }
                        synchronized (applyLock) {
                            applyInProgress = Boolean.FALSE;
                        }
                    }
                };
                applyThread.start();
            }
        });

        JButton cancelBtn = this.getCancelBtn();

		// While an apply runs, Cancel does nothing, so the dialog cannot be disposed during a
		// rename.
		cancelBtn.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                synchronized (applyLock) {
                    if (applyInProgress.booleanValue())
                        return;
                }
				dispose();
			}
		});

		// Packing first gives the dialog its real size, which the centering below needs; for
		// example, a 1280x1024 screen and a 400x300 dialog give the location (440, 362).
		this.pack();

		// register a focus listener that will dispatch the right context help
		this.setDefaultFocusListener(new HostMgrContextHelpListener(theApp, labels, infoPanel, "dlg_rename_overview"),true);

		//set dialog values
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation((screenSize.width/2 - this.getSize().width/2),
						 (screenSize.height/2 - this.getSize().height/2));

		// save the original host information
		originalHostObj = theHost;

	}

    /*
    Validate, rename the host and broadcast the change
    */
    public void onApply()
        throws HostException
    {
       // Only the name comes from the form; description, address, aliases and Ethernet address are
       // copied from the original, so the rename changes nothing else.
       HostData newHost = new HostData();

	    // set host attributes
	    newHost.setHostName(hostName.getText());
	    newHost.setDescription(originalHostObj.getDescription());
	    newHost.setNetworkAddress(originalHostObj.getNetworkAddress());
		newHost.setAliases(originalHostObj.getAliases());
		newHost.setEthernetAddress(originalHostObj.getEthernetAddress());

    	// get the host data cache
    	Vector tHostData = theApp.getTree().getCurrentContent().getDataCache();

		ProgressPanel progressPanel = new ProgressPanel(theApp.getFrame(), 3, 30, false);

        // ensure new name is defined
        if (newHost.getHostName().length() == 0) {
            hostName.requestFocus();

            HostException aex = new HostException("EXM_HST_GUI_MISSING_PROPS_VALUE",
						  					newNameLabel.getText().substring(0, (newNameLabel.getText().length()-1)));
			theApp.reportErrorException(aex);
			throw aex;
        }

        // check the host name syntax
    	try {
   			// A syntax error is reported here and rethrown; the OK thread then swallows it and
   			// leaves the dialog open.
   			HostData.validateHostName(hostName.getText());
		}
		catch (HostException ex) {
			hostName.requestFocus();
	        theApp.reportErrorException(ex);
			throw ex;
		}

		try {
		    // progress update
		    progressPanel.setTitle(ResourceStrings.getString(bundle, "RenameHostTitle"));
		    progressPanel.setVisible(true);
		    progressPanel.setText(MessageFormat.format(ResourceStrings.getString(bundle,"RenamingHost"),
		    										   new Object[]{newHost.getHostName()}));

            int classInfraSpace = 0;

            // The first call passes 0; a return value above 1 means the user must choose how to
            // continue before the rename is repeated with a chosen value.
            classInfraSpace = theApp.getHostMgr().renameHost( originalHostObj, newHost.getHostName(), new Integer(0) );

		    if (classInfraSpace > 1) { // the user has to choose how to go on

		        Object[] options = {
		           ResourceStrings.getString(bundle,"OptionRenameYes"),
		           ResourceStrings.getString(bundle,"OptionRenameNo"),
		           ResourceStrings.getString(bundle,"Cancel")
		        };

		        String message = "\n"
		            + ResourceStrings.getString(bundle,"OptionRenameMessage");

		        message += "\n\n";

		        String title = ResourceStrings.getString(bundle,"OptionRenameTitle");

				// call this on the event queue to display dialog over any progress panel
				int result = new MyJOptionPane().showOptionDialog(message, title, options);

				// With DEFAULT_OPTION and custom buttons, showOptionDialog returns the index of
				// the pressed button: 0, 1 and 2 match YES_OPTION, NO_OPTION and CANCEL_OPTION,
				// and closing the window gives CLOSED_OPTION (-1). The empty message tells the
				// catch below not to report it again.
				if ((result == JOptionPane.CANCEL_OPTION) || (result == JOptionPane.CLOSED_OPTION)) {
            	    throw new HostException(""); // already dialogued
				}

				if (result == JOptionPane.YES_OPTION) {
				    theApp.getHostMgr().renameHost( originalHostObj, newHost.getHostName(), new Integer(classInfraSpace) );
				}

				if (result == JOptionPane.NO_OPTION) {
				    // Setting classInfraSpace to 1 after the No call skips the related-host pass
				    // below.
				    theApp.getHostMgr().renameHost( originalHostObj, newHost.getHostName(), new Integer(1) );

				    classInfraSpace = 1;

				}

			}

		    // progress update
		    progressPanel.appendText(ResourceStrings.getString(bundle,"UpdatingOtherViews"));
			Content.broadcastUpdate(theApp.getContentInstances(), originalHostObj, newHost, false);

            // Reached only when the first call returned more than 1 and the user chose Yes. The
            // name match uses compareTo, so it is exact and case-sensitive; for example, two
            // cached entries named "alpha" with different addresses give two broadcasts, each
            // replacing that entry with newHost.
            if (classInfraSpace > 1) {
		        // update all cached entries that carry the original host name
	            Vector relatedHosts = new Vector();
                for (int j = 0; j < tHostData.size(); j++) {
                            // get next host
                            HostData clientHost = (HostData)tHostData.elementAt(j);
                            // collect hosts with the original host name
                            if (clientHost.getHostName().compareTo(originalHostObj.getHostName()) == 0) {
                                relatedHosts.addElement(clientHost);
                            }
                }

                // update the elements
                for (int i = 0; i < relatedHosts.size(); i++) {
                    HostData clientHost = (HostData)relatedHosts.elementAt(i);

			        Content.broadcastUpdate(theApp.getContentInstances(), clientHost, newHost, false);
			    }
			}

            // progress update
		    progressPanel.appendText(ResourceStrings.getString(bundle,"RepaintingCurrentView"));

		    progressPanel.setVisible(false);
		    progressPanel.dispose();

		}
		catch (HostException expt) {
		    progressPanel.setVisible(false);
		    progressPanel.dispose();

		    hostName.requestFocus();

			// an empty message means the user cancelled
		    if (expt.getLocalizedMessage().length() > 0) {
			    theApp.reportErrorException(expt);
			}
			throw expt;
		}
		catch (Exception expt) {
			// clean out the progress panel
			progressPanel.setVisible(false);
			progressPanel.dispose();

            hostName.requestFocus();

			theApp.reportErrorException(expt);
			throw new HostException(expt.getMessage());
		}
	}
	// inner class.....
	private class MyJOptionPane {
	    /**
	     * Starts as CANCEL_OPTION, so if invokeAndWait fails, the caller treats the result as a
	     * cancel.
	     */
	    int result = JOptionPane.CANCEL_OPTION;

	    public int showOptionDialog(final String message, final String title, final Object[] options) {
	        try {
			    EventQueue.invokeAndWait(new Runnable() {
			                public void run() {
			                    // show the dialog on the event dispatch thread
	                            result = JOptionPane.showOptionDialog(null,
			            	       message,
					               title,
					               JOptionPane.DEFAULT_OPTION,
					               JOptionPane.QUESTION_MESSAGE,
					               null,
					               options,
					               options[0]);
			                }
		            });
	        }
	        catch (Exception ex) {

	        }
	        return result;
	    }
	}
}
