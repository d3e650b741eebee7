package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ListFetch;
import com.sun.admin.cis.common.ListFetchAdapter;
import com.sun.admin.cis.common.ListFetchEvent;
import com.sun.admin.cis.common.ListFetchListener;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VBusyPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class NetworkContent extends Content 
{
    /**
     * Keys to query for column header labels and widths
     */
    public final static String  NETWORK_COLUMN_NETWORKNAME =
	"networkListNetworkName";
    public final static String  NETWORK_COLUMN_IPADDRESS =
	"networkListIPAddress";
    public final static String  NETWORK_COLUMN_ALIASES =
	"networkListAliases";
    public final static String  NETWORK_COLUMN_COMMENT =
	"networkListComment";
    public final static String  NETWORK_COLUMN_NETMASK =
	"networkListNetmask";

    private int displayChunkSize = -99999;
    private String sortPreferencesKey;

    // This table is just used to construct the actual column headers at
    // call time.  The first element in each entry is a resource key.
    private final Object advColumnHeaderConfig[][] = {
	{ NETWORK_COLUMN_NETWORKNAME, new Integer(16) },
	{ NETWORK_COLUMN_NETMASK, new Integer(16) },
	{ NETWORK_COLUMN_COMMENT, new Integer(32) },
	{ NETWORK_COLUMN_ALIASES, new Integer(32) },
    };

    private final Object genColumnHeaderConfig[][] = {
	{ NETWORK_COLUMN_NETWORKNAME, new Integer(16) },
    };

    private static String[][] columnHeaders = null;

    public NetworkContent(VHostMgr application)
    {
        super(application);

        sortPreferencesKey = getClass().getName() + ".sortPreferences";
    }

    /**
     * Calls function to display the properties dialog box
     */
    public void createProperties()
    {
        NetworkPropsDialog dialog = new NetworkPropsDialog(
                            theApp,
                            theApp.getFrame(), whatAmI().equals("networks"), 
                            new NetworkData());
        dialog.setVisible(true);
    }


    /**
     * Calls function to display a properties dialog box for
     * the selected entity
     */
    public void viewProperties()
    {
	NetworkData network;

	Vector selection = getSelected();
	if (selection.isEmpty())
	{
	    return;
	}

	try {

	    VScopeNode selectedNode = (VScopeNode)selection.elementAt(0);
	    network = ((TreeNodeData)selectedNode.getPayload()).getNetworkData();

	    NetworkPropsDialog dialog = new NetworkPropsDialog(
					theApp,
					theApp.getFrame(), whatAmI().equals("networks"),
					network);

	    // If its not a real object - don't bother to popup the dialog.
	    if (network.getNetworkAddress().length() == 0) {
		throw new HostException("EXM_HST_GUI_CANT_VIEW_UNREAL_NETWORK",
					network.getNetworkName());
	    }
	    dialog.show();
	} catch (HostException hEx) {
            theApp.reportErrorException(hEx);
	}
    }


    /**
     * Generate and raise an action event to open the scope that is highlighted
     */
    public void openSelected()
    {
        Vector selection = getSelected();
        if (selection.isEmpty())
        {
            return;
        }

        VScopeNode selected = (VScopeNode)selection.elementAt(0);
        VConsoleEvent event =
            new VConsoleEvent(theApp, "vconsole.scopeselected", selected);

        theApp.fireConsoleAction(event);
    }


    /**
     * Initiates the process of deleting the selected network
     */
    public void deleteSelected()
    {
	// Ensure that we have write authorization before allowing delete.
	if (!theApp.getHostMgr().hasWriteAuthorization()) {
	    return;
	}

        Vector selections = getSelected();
        if (selections.isEmpty())
        {
            return;
        }

        //
        // Retrieve and build all the required warning message for the
        // delete confirmation dialogue
        //

        ResourceBundle rb = theApp.getResourceBundle();

        FlowArea confirmDeleteArea;
        FlowArea confirmDeleteSubArea;
        JButton confirmDeleteBullet;

        final JPanel  confirmDeletePane;

        confirmDeletePane = new JPanel();
        confirmDeletePane.setLayout(new GridBagLayout());

        // Add the 'consequences' warnings to the panel.

        int numChars;
        try {
            numChars =
                Integer.parseInt(ResourceStrings.getString(rb,
                "ConfirmDeleteNumColumns"));
        } catch  (NumberFormatException ex) {
            numChars = 30;
        }

        confirmDeleteArea =
                new FlowArea(ResourceStrings.getString(rb,
                                          "ConfirmDeleteNetwork"),
                             numChars);

        confirmDeleteArea.setFont(Constants.ERROR_DIALOG_FONT);
        confirmDeleteArea.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
        confirmDeleteArea.setSize(confirmDeleteArea.getPreferredSize());
        Constraints.constrain(confirmDeletePane, confirmDeleteArea,
                0, 0, 2, 1, 20, 5, 0, 5);

        confirmDeleteSubArea =
                new FlowArea(ResourceStrings.getString(rb,
                                          "ConfirmDeleteNetworkWill"),
                             numChars);

        confirmDeleteSubArea.setFont(Constants.ERROR_DIALOG_FONT);
        confirmDeleteSubArea.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
        confirmDeleteSubArea.setSize(confirmDeleteSubArea.getPreferredSize());
        Constraints.constrain(confirmDeletePane, confirmDeleteSubArea,
                0, 1, 2, 1, 20, 5, 10, 5);

        ImageIcon bulletIcon = theApp.loadImageIcon("warning_bullet_icon.gif");
        confirmDeleteBullet = new JButton(bulletIcon);
        confirmDeleteBullet.setMargin(new Insets(0, 0, 0, 0));
        confirmDeleteBullet.setBorderPainted(false);
        Constraints.constrain(confirmDeletePane, confirmDeleteBullet,
                0, 2, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.NORTHWEST, 0.0, 0.0,
                0, 10, 10, 5);
        confirmDeleteSubArea =
                new FlowArea(ResourceStrings.getString(rb,
                                          "ConfirmDeleteNetworkBullet1"),
                             numChars-5);

        confirmDeleteSubArea.setFont(Constants.ERROR_DIALOG_FONT);
        confirmDeleteSubArea.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
        confirmDeleteSubArea.setSize(confirmDeleteSubArea.getPreferredSize());
        Constraints.constrain(confirmDeletePane, confirmDeleteSubArea,
                1, 2, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.NORTHWEST, 0.0, 0.0,
                0, 5, 10, 5);

        Constraints.constrain(confirmDeletePane,
            new Box.Filler(
                new Dimension(10, 10),
                new Dimension(10, 10),
                new Dimension(10, 10)),
                0, GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER, 
                GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST,
		0.0, 1.0, 0, 0, 0, 0);

        //
        // Prepare for and create callback to delete the 
        // selected networks
        //

        String progressTitle =
            ResourceStrings.getString(rb, "DeleteNetworkTitle");

        String progressKey =
            ResourceStrings.getString(rb, "NetworkBatchDeleted");

        String percentCompleteString =
            ResourceStrings.getString(rb, "PercentComplete");

	// Use a ProgressPanel by default; the ProgressBar branch is the
	// alternative progress UI.
	boolean progressPanel = true;

        // Holds both types of progress UI
        ProgressPanel prog = null;
        JProgressBar pb = null;

        if (progressPanel) {
            // Use ProgressPanel for the real delete
            int framePadding = Math.max(
                Math.max(progressTitle.length(), progressKey.length()), 10);
            boolean displayCB = true;
            prog = new ProgressPanel(theApp.getFrame(), 
                                     1,
                                     framePadding, displayCB);

            prog.setRange(0, selections.size());
            prog.setValue(0);
            prog.setTitle(progressTitle);
            prog.setText(progressTitle);
        } else {
            pb = new JProgressBar(0, selections.size());
            // Set the progress bar to a known, initial state
            pb.setValue(pb.getMinimum());
            pb.setStringPainted(true);
            pb.setString(
		MessageFormat.format(percentCompleteString,
			new Object[] { new Integer(pb.getValue()) }));
        }

        // Handler for what must be performed when the user clicks the
        // 'OK' (Delete) button in the warning dialog
        NetworkContentDeleteNetworksListener confirmDeleteHandler =
            new NetworkContentDeleteNetworksListener(this, progressTitle, pb, prog,
                                      selections, percentCompleteString,
                                      progressKey, rb);

        // Display and deal with the confirmation dialog
        new WarningDialog(
            theApp.getFrame(), 
            ResourceStrings.getString(rb, "ConfirmDeleteNetworkTitle"), 
            confirmDeletePane, confirmDeleteHandler, 
            ResourceStrings.getString(rb, "Delete"));
    }


    public void find(Object obj)
    {
        for (VScopeNode children = (VScopeNode)treeNode.getFirstChild();
            children != null;
            children = (VScopeNode)children.getNextSibling())
        {
            TreeNodeData tnode = (TreeNodeData)children.getPayload();
            if (tnode.getNetworkData() == (NetworkData)obj) {
                //select this container
                clearSelection();
                Vector selections = new Vector();
                selections.addElement(children);
                setSelected(selections);
                return;
            }

        }
    }

    public String whatAmI()
    {
        TreeNodeData tree = (TreeNodeData)treeNode.getPayload();
        if (tree.getNetworkData()==null) {
            return "networks";
        } else {
            return "subnetworks";
        }
    }


    /**
     * Returns tagged column attribte to sort by according to saved preferences.
     *
     * @return the 'tagged' column attribute (hidden in the column header)
     */ 
    public String getSortAttribute()
    {
        String sortPreference =
            theApp.getProperties().getProperty(sortPreferencesKey);

        if (sortPreference == null || sortPreference.equals("null")) {
            sortPreference = NETWORK_COLUMN_IPADDRESS;
            return sortPreference;
        } else {

            int sortedColumn;

            try {
                String sortedColumnString = sortPreference.substring(1);
                sortedColumn = Integer.parseInt(sortedColumnString);
            } catch (Exception e) {
                sortedColumn = 0;
            }

            if (sortedColumn <= 0) {
                // There are no saved sort preferences.  The IP Address
                // column is sorted by default.
                sortPreference = NETWORK_COLUMN_IPADDRESS;
                return sortPreference;
            }

            sortedColumn--;
            String theAttribute;

            ApplicationContext appContext = theApp.getApplicationContext();
            if (appContext.isNetworksSupported() == true) {
                theAttribute = (String)advColumnHeaderConfig[sortedColumn][0];
            } else {
                theAttribute = (String)genColumnHeaderConfig[sortedColumn][0];
            }

	    // Return the attribute constant (e.g. networkListNetworkName)
	    return theAttribute;
	}
    }
    
    /**
     * Query the sort preferences and guarantees to return a
     * valid boolean.
     *
     * @return is the current sort column sorted in ascending order
     */
    public boolean isAscendSort()
    {
        boolean ascend = true; 

        String sortPreference = 
            theApp.getProperties().getProperty(sortPreferencesKey);

        if (sortPreference == null || sortPreference.equals("null")) {
            // ascending by default, no assertion needed
            return ascend;
        }

        if (sortPreference.indexOf('-') >= 0) {
            ascend = false;
        }

        return ascend;
    }


    /**
     * This method constructs the column headers from the "advanced" or
     * "general" mode column header configuration.
     *
     * @return the column headers.  Each element contains a 2-array
     *     consisting of { localized header label, char width of column }
     */
    public String[][] getColumnHeaders()
    {       
        ApplicationContext appContext = theApp.getApplicationContext();

        // This is a class variable. If there is one already constructed 
	// table, reuse that.
        if (columnHeaders == null) {
            if (appContext.isNetworksSupported() == true) {
                columnHeaders = 
		    constructColumnHeaders(advColumnHeaderConfig);
            } else {
                columnHeaders = 
		    constructColumnHeaders(genColumnHeaderConfig);
            }
        }

        return columnHeaders;
    }

    /**
     * Method that returns a hash table of all the columns of the
     * Network's list.
     *
     * @param rb the resource bundle holding the column labels
     * @param network the network
     *
     * @return the hash table containing the columns of the network's list
     */
    public static Hashtable getColumnValues(ResourceBundle rb,
                                            NetworkData network) 
    {
        Hashtable columnValuesTable = new Hashtable();
        columnValuesTable.put(
		ResourceStrings.getString(rb,NETWORK_COLUMN_IPADDRESS),
		network.getNetworkAddress());
        columnValuesTable.put(
		ResourceStrings.getString(rb,NETWORK_COLUMN_NETWORKNAME),
                network.getNetworkName());
        columnValuesTable.put(
		ResourceStrings.getString(rb,NETWORK_COLUMN_NETMASK),
		network.getNetmask());
        columnValuesTable.put(
		ResourceStrings.getString(rb,NETWORK_COLUMN_COMMENT),
                network.getDescription());
        columnValuesTable.put(
		ResourceStrings.getString(rb,NETWORK_COLUMN_ALIASES),
                network.getAliases());
        return columnValuesTable;
    }



    /**
     * Fetches list of networks or subnetworks and refreshes the
     * current (network or subnetwork) console tree node
     */
    public void refresh()
    {
        final ResourceBundle rb = theApp.getResourceBundle();

	NetworkData networkData =
	    ((TreeNodeData)treeNode.getPayload()).getNetworkData();

	// Kill all the data in the cache
	vDataCache.removeAllElements();
	System.gc();

        // clear without sending message (too many messages happens)
        clear(false);
        theApp.setInfoBar("");

        clearSelection();
        theApp.getTree().removeAllNetworks(treeNode);
	
        //
        // Fetch all the networks/subnetworks list
        //

        int displayChunkSize = getDisplayChunkSize();
        ListFetch listFetch = new MyListFetch(this,
					    getServerChunkSize(),
                                            displayChunkSize);

        // Set relevent intro message
        final String done;
        String doneKey;
        String fetchTitle;
        if (networkData == null) {
            fetchTitle =
                ResourceStrings.getString(rb, "FetchNetworksTitle");
            doneKey = "FetchNetworksDone";
        } else {
            fetchTitle =
                ResourceStrings.getString(rb, "FetchSubnetworksTitle");
            doneKey = "FetchSubnetworksDone";
        }
        done = ResourceStrings.getString(rb, doneKey);

        final String percentCompleteString =
            ResourceStrings.getString(rb, "PercentComplete");

        final JProgressBar progressBar =
            new JProgressBar(0, 100);

        // Set the progress bar to a known, initial state
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        progressBar.setString(
		MessageFormat.format(percentCompleteString,
			new Object[] { new Integer(progressBar.getValue()) }));

	// The progress bar is only shown when display chunking is enabled
        progressBar.setVisible(displayChunkSize > 0);

        // Place a busy panel in the scope pane
	if (treeNode.getResultPane() == null) {
            treeNode.setResultPane(new VBusyPanel(fetchTitle));
	    theApp.fireConsoleAction(new VConsoleEvent(theApp, 
		"vconsole.updatescope", treeNode));
	}

        // Show the fetch title in the status bar
        theApp.setStatusBar(fetchTitle);
        final String doneMsg = done;

        // Show the progress bar in the console
        theApp.fireConsoleAction(new VConsoleEvent(theApp,
            "vconsole.updateprogress",
            (displayChunkSize > 0) ? progressBar : null));

        //
        // Courtesy pause.
        //
        
        try {Thread.sleep(1000);}
               catch (Exception e) {}
        
        // Keep a permenant copy of old sort preferences that can't be changed.
        final String sortPreferences = theApp.getProperties().getProperty(
            sortPreferencesKey);

        // Temporarily override sort preferences for the incoming list of 
	// networks.
        theApp.fireConsoleAction(new VConsoleEvent(theApp, "vconsole.sortup",
            null));

        listFetch.addListFetchListener(new ListFetchListener() {
            public synchronized void batchReady(final ListFetchEvent evt)
            {
                Vector batch = evt.getBatch();
                if (batch == null) {
                    // End of the (batched) list

                    // Indicate done
                    theApp.setStatusBar(doneMsg);

                    if (progressBar.isVisible()) {
                        // For user, delay so that user can notice any change
                        // in the GUI
                        try { Thread.sleep(1000); }
                        catch (Exception e) {}
                    }

                    if (progressBar.getValue() == 0) {
                        // Remove the 'busy' panel
			treeNode.setResultPane(null);
			theApp.fireConsoleAction(new VConsoleEvent(theApp,
			    "vconsole.updatescope", treeNode));
                    }

                    // Update the info bar
                    updateInfoBar();

                    // Reset the side-notes to the 'normal' state
                    theApp.fireConsoleAction(new VConsoleEvent(theApp,
                        "vconsole.updateprogress", null));

		    if (sortPreferences != null) {
			theApp.getProperties().setProperty(
			    "vconsole.sortedcolumn", sortPreferences);
			saveSortPreferences();
		    }
                    theApp.waitOff();
                } else {
                    // New batch (for display)...
                    if (progressBar.getValue() == 0) {
                        // If the 'busy' mode is still active, 
			// then remove it
                        treeNode.setResultPane(null);
                    }

		    String status;
                    if (evt.getSize() > 0) {
			// We know the size of the list and can display
			// progress bar.

			if (evt.getNumReceived() >= evt.getSize()) {
			    // Reached 100%
			    progressBar.setValue(100);
			}
			else {
			    // In the middle of the list 
			    progressBar.setValue(
				evt.getNumReceived()*100/evt.getSize());
			}
			status = MessageFormat.format(
			    percentCompleteString,
			    new Object[] { new Integer(progressBar.getValue()) });
			progressBar.setString(status);
                    }

                    // Send it to the current node
                    theApp.getTree().appendToNode(treeNode, batch);
                }
            }

            public synchronized void errorException(Exception exc)
            {
                theApp.reportErrorException(exc);
            }
        });

        theApp.waitOn();

        listFetch.start();

        // Rebuild ensues...
        bRefresh = true;
    }


    /**
     * Clear all entries from the scope pane and content data cache.
     *
     * @param fireUpdateScope whether to fire a scope update
     */
    public void clear(boolean fireUpdateScope)
    {
        /*
         * Clear selected items
         */
        clearSelection();

        /*
         * Clear the data cache
         */
        getDataCache().removeAllElements();
        System.gc();

        /*
         * Clears all entries from the network content
         * scope pane
         */
        theApp.getTree().removeAllNetworks(treeNode);

        if (fireUpdateScope == true) {

            /*
             * Added for display update
             */
            VConsoleEvent event =
                new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);

            theApp.fireConsoleAction(event);
        }

        bRefresh = true;
    }


    
    /**
     * Accepts a proposed network, deduces if it is a viable network for
     * the current node and, if so, update to include.
     *
     * @param obj proposed network to include
     * @param bPretend only report whether the network matches
     *
     * @return did this network pass the test?
     */
    public boolean offerNew(Object obj, boolean bPretend)
    {
	if (obj!=null && !(obj instanceof NetworkData)) {
            return false;
	}
	NetworkData newNet = (NetworkData)obj;

        // Determine the parent network.
        //   If it is a subnet, the parent is the network
        //   If it is a network, the parent is ALL
	TreeNodeData tnodeData = (TreeNodeData)treeNode.getPayload();
	NetworkData pNet = tnodeData.getNetworkData();

        if ((newNet.isNetwork()==false) && (pNet!=null)) {
            // The subnet netmask matches the network
            newNet.setNetmaskForSubnet(pNet.getNetmask());
        }
        
	// Read in the networks preference
	Integer netPref = (Integer)AdminCommonTools.CMN_getPreference(
	    "hostmgr",
	    "ShowNetworks", 
	    new Integer(ShowNetworksDialog.SHOW_STATIC_ONLY));

	// Search for an *existing* node that has the same network address as
	// the new network
	VScopeNode existing = null;
        if (netPref.intValue() == ShowNetworksDialog.SHOW_ALL) {
            for (int c=0; c<getNumInstances(); c++)
            {
                VScopeNode tNode = getInstance(c).getTreeNode();
                TreeNodeData tnData =
                    (TreeNodeData)tNode.getPayload();
                NetworkData scanNet = tnData.getNetworkData();
                if ((scanNet != null) &&
		    (scanNet.getNetworkAddress().length() != 0) &&
                    (scanNet.getNetworkAddressLong() ==
		    newNet.getNetworkAddressLong()))
		{
                    existing = tNode;
                    break;
                }
            }
        }

        // Does the new network belong to this parent (and remove if it
	// already are on the tree)
        boolean bResolved = true;
        if (existing != null) {
            // There is an existing node so that is a yes
            bResolved = true;
        } else if (pNet != null) {
            bResolved = pNet.belongsNetwork(newNet.getNetworkAddress());
        } else if (newNet.isNetwork() == false) {
            // Can't be subnets in our list
            bResolved = false;
        }

        if (bPretend == false) {
            if (bResolved == true) {

                // If it already exists on the tree, remove it first before
		// adding it back in
                if (existing != null) {
                    NetworkData oldData =((TreeNodeData)existing.getPayload()).
			getNetworkData();

                    VScopeNode oldParent = (VScopeNode)existing.getParent();
                    theApp.getTree().removeNetwork(oldParent, oldData);
                }

		// Finally add the network to the tree
                theApp.getTree().addNetwork(treeNode, newNet);
                return true;
	    }
        }

        return bResolved;
    }


    /**
     * Accepts an existing network and, if it matches the current
     * network node, update the list
     *
     * @param obj proposed network to include
     * @param bPretend just pretend the box into new node manager mode - just
     *                 supply the whether it matches.
     *
     * @return did this network pass the test
     */
    public boolean offerDelete(Object obj, boolean bPretend)
    {
        // Determine if the object matches the current network
        if (obj!=null && !(obj instanceof NetworkData)) {
            return false;
	}
	final NetworkData oldNetwork = (NetworkData)obj;

	TreeNodeData tnodeData = (TreeNodeData)treeNode.getPayload();
	NetworkData pNet = tnodeData.getNetworkData();

        boolean bResolved = true;
        if (pNet!=null) {
            // The subnet netmask matches the network
            bResolved = pNet.belongsNetwork(oldNetwork.getNetworkAddress());
        } else if (oldNetwork.isNetwork() == false) {
            // Can't be subnets in our list
            bResolved = false;
        }

        if (bPretend == false) {
            if (bResolved == true) {
                // Remove it from the data cache and scope pane
                if (theApp.getTree().getCurrentContent() != this) {
                    // Not the current content: remove the equal entry
                    // from the cache
                    Vector lCacheData = getDataCache();
                    for (int c=0; c<lCacheData.size(); c++)
                    {
                        NetworkData data = (NetworkData)lCacheData.elementAt(c);
                        if (data.equals(oldNetwork) == true) {
                            lCacheData.removeElement(data);
                            break;
                        }
                    }
                } else {
                    getDataCache().removeElement(oldNetwork);
                }

                if (SwingUtilities.isEventDispatchThread()==false) {
        	    // Remove the network from the tree but deal with running from
		    // the right thread.
                    try {
                        SwingUtilities.invokeAndWait(new Runnable(){
                            public void run() {
                                theApp.getTree().removeNetwork(
				    treeNode, oldNetwork);
                            }
                        });
                    } catch (Exception e) {
			// Ignore.
		    }
                } else {
                    theApp.getTree().removeNetwork(treeNode, oldNetwork);
                }

                return true;
            }
        }

        return bResolved;
    }


    /**
     * Update the network/subnetwork information in the infobar associated
     * with the current node.
     * Note: This does NOT clear the selection
     */
    public void updateInfoBar()
    {
        String infoMsg;

        final ResourceBundle rb = theApp.getResourceBundle();

        TreeNodeData tnodeData = (TreeNodeData)treeNode.getPayload();
        NetworkData networkdata = tnodeData.getNetworkData();

        if (networkdata == null) {
            // All networks 
            infoMsg =
                ResourceStrings.getString(rb, "NetworkListContents");
	    Object network_args[] = new Object[2];
	    network_args[0] = new Integer(Math.max(0, getDataCache().size() - 1));
	    network_args[1] = new Integer(1);
	    infoMsg = MessageFormat.format(infoMsg, network_args);
            theApp.setInfoBar(infoMsg);
        } else {
            // Subnetworks of network
            infoMsg =
                ResourceStrings.getString(rb, "SubnetworkListContents");
	    Object network_args[] = new Object[2];
	    network_args[0] = new Integer(Math.max(0, getDataCache().size() - 1));
	    network_args[1] = new Integer(1);
	    infoMsg = MessageFormat.format(infoMsg, network_args);
            theApp.setInfoBar(infoMsg);
        }
    }


    /**
     * This method updates default column and default column width.
     * It gets the default colum label value from the resource bundle
     * and also the default column width by constructing the header and
     * extracting the relevent info from the side effect.
     */
    public void updateDefaultColumns()
    {
        // Get the relevent default column value from the bundle
        final ResourceBundle rb = theApp.getResourceBundle();
        VConsoleProperties props = theApp.getProperties();

        //
        // Find the default column label
        //

        props.setPropertyObject("vconsole.defaultcolumnheader", 
                ResourceStrings.getString(rb, NETWORK_COLUMN_IPADDRESS));

        //
        // Find the default column width
        //

       String [][] columnInfo = constructColumnHeaders(new Object[][] {
                { NETWORK_COLUMN_IPADDRESS, new Integer(16) },
        });
        props.setProperty("vconsole.defaultcolumnwidth", columnInfo[0][1]);        
    }

    /**
     * Update the system properties that the spe reads to determine
     * what to use for preferred sort preferences.
     */
    public void updateSortPreferences()
    {
        VConsoleEvent event;
        String changeEvent = "vconsole.sortup";
        VConsoleProperties props = theApp.getProperties();

        //
        // Retrieve the sort preferences if any, and if the user had chosen
        // to descend sorted by one of the column headers and use them to set
        // the sorted column and direction properties.
        // 
        
        String sortPreference =
            props.getProperty(sortPreferencesKey);

        if ((sortPreference == null) || sortPreference.equals("null")) {
            // ascending by default
            return;
        } 

        if (sortPreference.indexOf('-') >= 0) {
            changeEvent = "vconsole.sortdown";
        }

        Integer sortedColumn[] =  new Integer[1];
        int sortIndex = 0;

        try {
            String sortedColumnString = sortPreference.substring(1);
            sortIndex = Integer.parseInt(sortedColumnString);
            sortedColumn[0] = new Integer(sortIndex);
        } catch (Exception e) {
            sortedColumn[0] = new Integer(0);
        }

        event = new VConsoleEvent(theApp, changeEvent, sortedColumn);
        theApp.fireConsoleAction(event);
        props.setProperty("vconsole.sortedcolumn", sortPreference);
    }

    /**
     * Save the sort preferences to the system properties.
     */
    public void saveSortPreferences()
    {
        VConsoleProperties props = theApp.getProperties();
        props.setProperty(sortPreferencesKey, 
                props.getProperty("vconsole.sortedcolumn"));
    }

 	// ===== Private Routines ========

   /**
 	* Gets the server chunk size; always 0.
 	*/
    private int getServerChunkSize()
    {
        return 0;
   	}

    /**
     * Gets the chunk size from a system property used when displaying
     * the list of networks.
     */
    private int getDisplayChunkSize()
    {
        if (displayChunkSize != -99999) {
            // Already obtained
            return displayChunkSize;
        }
        try {
            displayChunkSize = Integer.parseInt(
                System.getProperty("hostmgr.PreferredDisplayChunkSize"));
        } catch (NumberFormatException e) {
            displayChunkSize = 0;
        }
        return displayChunkSize;
    }

	/**
	 * Indicate to the infrastructure that the "Show Networks By Type" command
	 * should be supported.
	 */
	public boolean isShowByTypeSupported()
	{
		// Get the current tree node associated with the current content area
		TreeNodeData tnodeData = (TreeNodeData)treeNode.getPayload();

		// No network data in a tree node data means that this is the
		// top-level node (that's why it's called "networks")
		if (tnodeData.getNetworkData() == null) {
			return true;
		}

		return false;
	}

	/**
	 * Show the "Show Networks By Type" dialog.  This dialog describes the
	 * type of networks/subnets that should be visible in the network tree.
	 */
	public void showByType()
	{
		// Get the current showNetwork preference
		Integer netPref = (Integer)AdminCommonTools.CMN_getPreference(
			"hostmgr", 
			"ShowNetworks",
			new Integer(ShowNetworksDialog.SHOW_STATIC_ONLY));
		
		// Build the show networks by type dialog
		final ShowNetworksDialog dialog = 
			new ShowNetworksDialog(theApp, theApp.getFrame(), netPref);
		dialog.getOKBtn().addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent evt)
			{
				// Update the show networks preference
				AdminCommonTools.CMN_setPreference(
					"hostmgr",
					"ShowNetworks", 
					new Integer(dialog.getShowValue()));

				// Dispose of the show by type dialog
				dialog.dispose();

				// By changing the show networks value, we have in effect
				// refreshed the network tree.  We need to reflect this in
				// the GUI
				refresh();
			}
		});

		// Bring up the show by type dialog
		dialog.show();
	}


    /*
     * Handles fetch of network list.
     */
    static class MyListFetch extends ListFetchAdapter
    {
	ServiceWrapper hostMgr;
	NetworkData networkData;
	ListProperties listProps;
	private final NetworkContent owner;

        public MyListFetch(NetworkContent owner, 
			   int serverChunkSize,
                           int displayChunkSize)
        {
            super(serverChunkSize, displayChunkSize);
	    this.owner = owner;
		networkData = null;
            //
            // Create a list props object indicating 
            // that all networks/subnetworks are to be returned in
            // ascending or descending sorted order
            //

            try {
                listProps = new ListProperties();

                // Contents will be sorted according to the user's preferences
                if (owner.isAscendSort() == true) {
                    listProps.setSortOrderAscending();
                } else {
                    listProps.setSortOrderDescending();
                }
                 
                listProps.setSortColumn(owner.getSortAttribute());
                listProps.setChunkSize(serverChunkSize);
            } catch (Exception e) {
            }

	    // Marshall required arguments
	    hostMgr = owner.theApp.getHostMgr();
	    TreeNodeData tnodeData =
		(TreeNodeData)owner.treeNode.getPayload();
	    networkData = tnodeData.getNetworkData(); // Get the selected network
		
        }

        /**
         * Returns the entries placed at the start of the list.
         *
         * @return a list holding the "All Network Hosts" entry.
         */
        public Vector listCustomStart() 
        {
            Vector customFetchedObjects = new Vector();

            // Creates a dummy object.  It looks like a NetworkData object
            // but really represents a "All hosts in Network" concept.
            NetworkData dummyNetwork = new NetworkData();

            // Returns the localized string for "All Network Hosts"
             dummyNetwork.setNetworkName(
                ResourceStrings.getString(owner.theApp.getResourceBundle(),
                "AllNetworkHosts"));

            customFetchedObjects.addElement(dummyNetwork);

            return customFetchedObjects;
        }

        /**
         * Returns a list of networks or subnetworks.
         *
         * <p>If no network is selected then a list of
         * networks is returned.
         *
         * @return a list of networks or subnetworks.
         */
    public Vector listAll() throws AdminException 
        {
            Vector result;

            // Nothing to list when networks are not supported
            ApplicationContext appContext = owner.theApp.getApplicationContext();
            if (appContext.isNetworksSupported() == false) {
                return new Vector();
            }

            // Read in the preferences to see if the networks should be 
	    // shown/hidden
	    Integer netPref = (Integer)AdminCommonTools.CMN_getPreference(
		"hostmgr", 
		"ShowNetworks", 
		new Integer(ShowNetworksDialog.SHOW_STATIC_ONLY));

	    if (netPref.intValue() == ShowNetworksDialog.SHOW_NONE) {
		// Do not allow this level to accept "Networks" object
		return new Vector();
	    }

	    // Indicate whether or not the "virtual" networks should be
	    // fetched.
            boolean getVirtualNetworks = 
		(netPref.intValue() == ShowNetworksDialog.SHOW_ALL);

	    listProps.setCustomBooleanArg1(getVirtualNetworks);

            if (networkData == null) {
		result = hostMgr.listNetworks(listProps);
            }
            else {
		result = hostMgr.listNetworkSubnets(networkData, listProps);
            }

            return result;
        }

	/**
	 * Logs exception and trace output to the trace log.
	 */
	public void listTrace(String msg) 
	{
	    owner.theApp.Trace(msg);
	}

	/**
	 * How the beanName is shown in trace messages
	 */
	public String getTracePrefix()
	{
	    return ResourceStrings.getString(owner.theApp.getResourceBundle(),
		"BEANNAME");
	}
    }
}
