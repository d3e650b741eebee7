package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.HostWarningException;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;

import java.awt.Dimension;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class HostPropsDialog extends AdminDialog {

    // member variables....
    HostData			originalHostObj;	// the original host
    ResourceBundle		bundle;
    Vector				groupPanels;
    boolean				bNewHost;	// Represents an "Add" dialog if true, else mod
    VHostMgr			theApp;
    
    Boolean applyInProgress = new Boolean(false); // boolean object guarded by applyLock in the mutex sections
    private final Object applyLock = new Object(); // lock used in the mutex sections

	public HostPropsDialog(VHostMgr theApp, JFrame theFrame, HostData theHost, boolean bNew) {
		super(theFrame, "", true);

		this.theApp = theApp;
	    ApplicationContext ctx = theApp.getApplicationContext();

		bNewHost = bNew;

		bundle = theApp.getResourceBundle();

		if (bNewHost == false) {
		    this.setTitle(ResourceStrings.getString(bundle,"ModHost") + " " + theHost.getHostName());
		}
		else {
		    this.setTitle(ResourceStrings.getString(bundle,"NewHost"));
		}

		// set up info panel on right hand side
		final GenInfoPanel   infoPanel       = this.getInfoPanel();

		infoPanel.getVOptionPane().addConsoleActionListener (
            new VConsoleActionListener() {
                public void consoleAction(VConsoleEvent event) {
                    if (event.getID().equals ("vconsole.hyperlinkevent") &&
                        infoPanel.isExternalLink ((String) event.getPayload())) {
                        theApp.fireConsoleAction(event);
                    } 
                }
            }
        );

        // creating Vector of components
        Vector labelVector = new Vector(8);

        // creating GUI components

	    groupPanels = new Vector();
	    groupPanels.addElement(new HostGenPropsPanel(theApp,
	    											 labelVector,
	    											 infoPanel,
	    											 theHost,
	    											 bNew));
	    if (ctx.isAdvancedHostPropertiesSupported()) {
	        groupPanels.addElement(new HostAdvPropsPanel(theApp,
	                                                     labelVector,
	                                                     infoPanel,
	                                                     theHost,
	                                                     bNew));
	    }

	    JPanel rightPanel = this.getRightPanel();

		rightPanel.setLayout (new GridBagLayout ());
		for (int i=0; i < groupPanels.size(); i++) {
		    Constraints.constrain(rightPanel, (JPanel) groupPanels.elementAt(i),
		                             0, GridBagConstraints.RELATIVE, 1, 1,
						    	     GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
		                             1.0, 0.0, 10, 5,
		                             20, 5);
		}

		Constraints.constrain(rightPanel,
							  new Box.Filler(new Dimension(10, 10),
							  new Dimension(10, 10),
						      new Dimension(10, 10)),
						      0, GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER,
						      GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST,
						      0.0, 1.0,
						      0, 0, 0, 0);

        JButton okBtn = this.getOKBtn();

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

	    // disable okBtn
		if (theApp.getHostMgr().hasWriteAuthorization() == false) {
		    okBtn.setEnabled(false);
		}

        JPanel buttonPanel = this.getbuttonPanel();
        JButton applyBtn = this.getApplyBtn();

        if (bNewHost == true) {
		    applyBtn.addActionListener( new ActionListener () {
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
		}
		else {
		    buttonPanel.remove(this.getApplyBtn());
		}

        JButton cancelBtn = this.getCancelBtn();
		cancelBtn.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                synchronized (applyLock) {
                    if (applyInProgress.booleanValue())
                        return;
                }
				dispose();
			}
		});

        this.pack();

        if (bNewHost == false) {
		    // register a focus listener that will dispatch the right context help
		    this.setDefaultFocusListener(new HostMgrContextHelpListener(theApp, labelVector, infoPanel, "dlg_hostprop_overview"),true);
		}
		else {
		    this.setDefaultFocusListener(new HostMgrContextHelpListener(theApp, labelVector, infoPanel, "dlg_newhost_overview"),true);
		}


		//set dialog values
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation((screenSize.width/2 - this.getSize().width/2),
						 (screenSize.height/2 - this.getSize().height/2));

		// save the original host information
		originalHostObj = theHost;

	}


	/**
	 * add a new host object to the native service or change the host information
	 */
	public void onApply () throws HostException {
	       HostData tHost = new HostData();

	    // get the host data cache
	    theApp.getTree().getCurrentContent().getDataCache();

		Content tContent = theApp.getTree().getCurrentContent();

		ProgressPanel progressPanel = new ProgressPanel(theApp.getFrame(), 3, 30, false);

		try {
			int i = 0;

			// check input data
			while (i < groupPanels.size()) {
			    ((AbstractPropsPanel)groupPanels.elementAt(i++)).dialogDataExchange(tHost);
   			}

			/* verify that the host fits the host list pane.
			If not, ask the user whether to go on; otherwise throw an exception */
            int restoreOrdering = 0;
            if (bNewHost) {
                // verify that new host fits the host list pane
                if (tContent.offerNew(tHost, true) == false) {
					String message = "\n" +	ResourceStrings.getString(bundle,"OptionAddHostFitMessage"  );
					message += "\n\n";

                    int choice = JOptionPane.showConfirmDialog(null, message,
	                    ResourceStrings.getString(bundle,"OptionFitMessageTitle"),
                        JOptionPane.YES_NO_OPTION,
	                    JOptionPane.QUESTION_MESSAGE);

                    // go on only if Yes is clicked.
                    if (choice != JOptionPane.YES_OPTION)
                    {
                        throw new HostException("");
                    }
		        }
                else {
                    restoreOrdering = 1;
                }

                // progress panel
				progressPanel.setTitle(ResourceStrings.getString(bundle,"AddHostTitle"));
				progressPanel.setVisible(true);
				progressPanel.setText(MessageFormat.format(ResourceStrings.getString(bundle,"AddingHost"), new Object[]{tHost.getHostName()}));


		        // add new host to the management service
				try {
					// add the host
				    theApp.getHostMgr().addHost(tHost);
				}
				catch (HostWarningException wx) {
			         // report the warning and go on
					theApp.reportErrorException(wx);

					// get the host
					tHost = theApp.getHostMgr().getHostByNameAddr(tHost.getHostName(), tHost.getNetworkAddress());

				}
				catch (Exception ex) {
					throw ex;
				}

				// update all other views....
				progressPanel.appendText(ResourceStrings.getString(bundle,"UpdatingOtherViews"));
                Content.broadcastUpdate(tContent.getInstances(), null, tHost, false);

			}
			else {
			    // given that we are modifiying a row on the host list pane, ask the user
			    // whether to go on if it does not fit
			    if (tContent.offerNew(tHost, true) == false) {

					String message = "\n" + ResourceStrings.getString(bundle, "OptionModHostFitMessage");
					message += "\n\n";
                    int choice = JOptionPane.showConfirmDialog(null, message,
	                    ResourceStrings.getString(bundle,"OptionFitMessageTitle"),
                        JOptionPane.YES_NO_OPTION,
	                    JOptionPane.QUESTION_MESSAGE);

                    // go on only if Yes is clicked.
                    if (choice != JOptionPane.YES_OPTION)
                    {
                        throw new HostException("");
                    }
				}


				// progress panel
				progressPanel.setTitle(ResourceStrings.getString(bundle, "ModifyHostTitle"));
				progressPanel.setVisible(true);
				progressPanel.setText(MessageFormat.format(ResourceStrings.getString(bundle,"ModifyingHost"), new Object[]{tHost.getHostName()}));


				// save the changes to the information service
				try {
				    theApp.getHostMgr().setHost(originalHostObj, tHost);
				}
				catch (HostWarningException wx) {
			         // report the warning and go on
					theApp.reportErrorException(wx);

					// get the host
					tHost = theApp.getHostMgr().getHostByNameAddr(tHost.getHostName(), tHost.getNetworkAddress());
				}
				catch (Exception ex) {
					throw ex;
				}

                progressPanel.appendText(ResourceStrings.getString(bundle,"UpdatingOtherViews"));
				Content.broadcastUpdate(tContent.getInstances(), originalHostObj, tHost, false);

			}

			// update the current host tree
			progressPanel.appendText( ResourceStrings.getString( bundle,"RepaintingCurrentView" ));

			tContent.clearSelection();
			tContent.updateInfoBar();

            if (restoreOrdering == 1) {
                tContent.find(tHost);
            }

			// clean out the progress panel
			progressPanel.setVisible(false);
			progressPanel.dispose();

		}
		catch (Exception expt) {
			// clean out the progress panel
			progressPanel.setVisible(false);
			progressPanel.dispose();

			// warn user of input error, do not dispose of the GUI
			if (expt.getLocalizedMessage() == null || expt.getLocalizedMessage().length() > 0) {
			    theApp.reportErrorException(expt);
			}

			throw new HostException(expt.getMessage());

		}

		// reset the original host object, for future modifications
		for (int i = 0; i < groupPanels.size(); i++) {
		    ((AbstractPropsPanel)groupPanels.elementAt(i)).dialogDataInitialize(originalHostObj = new HostData());
		}
	}
}
