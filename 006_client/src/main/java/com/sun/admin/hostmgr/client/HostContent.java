package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FilterItem;
import com.sun.admin.cis.common.FilterPanel;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ListFetch;
import com.sun.admin.cis.common.ListFetchAdapter;
import com.sun.admin.cis.common.ListFetchEvent;
import com.sun.admin.cis.common.ListFetchListener;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VBusyPanel;
import com.sun.management.viper.console.gui.VFilter;
import com.sun.management.viper.console.gui.VOptionPane;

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

/**
 * The HostContent class provides a display pane for the results of listing
 * host names. 
 */ 
public class HostContent extends Content  {

  // Resource keys for the columns that can be displayed.  They must be unique
  // so they can can be used as may as unique keys.

  public static final String HOST_COLUMN_HOSTNAME = "hostListComputerName";
  public static final String HOST_COLUMN_IPADDRESS = "hostListIPAddress";
  public static final String HOST_COLUMN_COMMENT = "hostListComment";
  public static final String HOST_COLUMN_ALIASES = "hostListAliases";
  public static final String HOST_COLUMN_ENETADDRESS = "hostListEnetAddress";

  // Needed for filter support.
  private final String[] filterKeys = {HOST_COLUMN_HOSTNAME, HOST_COLUMN_IPADDRESS, HOST_COLUMN_COMMENT, HOST_COLUMN_ALIASES};
  private VFilter filterControl = null;
  private Vector filters = null;

  // -99999 means the value has not been read yet
  private int serverChunkSize = -99999;

  private int displayChunkSize = -99999;


  private String sortPreferencesKey;

  // Icons are same for scope and detail pane

  private ImageIcon smallHostIcon;
  private ImageIcon largeHostIcon;

  //
  // Column key and width for each column shown after the host name
  // when advanced host properties are supported.
  //

  private final Object advColumnHeaderConfig[][] = {

    { HOST_COLUMN_IPADDRESS, new Integer(16) },
    { HOST_COLUMN_COMMENT, new Integer(32) },
    { HOST_COLUMN_ALIASES, new Integer(32) },
    { HOST_COLUMN_ENETADDRESS, new Integer(18) }

  };

  // Without advanced host properties only the IP address column follows
  // the host name.
  private final Object genColumnHeaderConfig[][] = {

    { HOST_COLUMN_IPADDRESS, new Integer(16) }

  };

  // a two-dimensional array of strings.  Each element
  // in the master contains a String[] of two entries:
  // 1 for the column header, 1 for the width
  private static String columnHeaders[][] = null;  

  /**
   * Creates the host content pane.
   * @param app VHostMgr - parent application.
   */


  public HostContent(VHostMgr app) {
    super(app);
    rootNode = new VScopeNode();
    rootNode.setColumnHeaders(getColumnHeaders());

    rootNode.setMenuBar(app.getMenuBar());
    rootNode.setToolBar(app.getToolBar());

    app.getResourceBundle();
    sortPreferencesKey = getClass().getName() + ".sortPreferences";
    smallHostIcon = app.loadImageIcon("smallHost.gif");
    largeHostIcon = app.loadImageIcon("largeHost.gif");

  }

  public void createProperties() {
    HostPropsDialog pd = new HostPropsDialog(theApp,
                                             theApp.getFrame(),
                                             new HostData(""),
                                             true);
    pd.setVisible(true);
  }

  public void viewProperties() {
    Vector selected = getSelected();
    if (selected.isEmpty())
      return;
    HostData hd =
       (HostData)((VScopeNode)selected.elementAt(0)).getPayload();
    HostPropsDialog pd = new HostPropsDialog(theApp,
                                             theApp.getFrame(),
                                             hd,
                                             false);
    pd.show();
  }

  // -------------------------------------------------------------------
  //
  // Miscellaneous methods
  //
  // -------------------------------------------------------------------

  public void deleteSelected(){
    if (!theApp.getHostMgr().hasWriteAuthorization())
      return;

    Vector vDeletables = getSelected();
    if (vDeletables.isEmpty())
      return;


    ResourceBundle bundle = theApp.getResourceBundle();

    JPanel gridPanel = new JPanel();
    gridPanel.setLayout(new GridBagLayout());

    // Calculate the number of columns

    int numColumns = 30;

    try {

       String numColStr =
                ResourceStrings.getString(bundle, "ConfirmDeleteNumColumns");

      numColumns = Integer.parseInt(numColStr);

    } catch (NumberFormatException nfe) {}

    FlowArea flowArea =
        new FlowArea(ResourceStrings.getString(bundle,
                                               "ConfirmDeleteHost"), 
                                                numColumns);

    flowArea.setFont(Constants.ERROR_DIALOG_FONT);
    flowArea.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);

    flowArea.setSize(flowArea.getPreferredSize());

    Constraints.constrain(gridPanel,
                          flowArea,
                          0,
                          0,
                          2,
                          1,
                          20,
                          5,
                          0,
                          5);

    FlowArea flowArea1 =
        new FlowArea(ResourceStrings.getString(bundle,
                                               "ConfirmDeleteHostWill"), 
                                                numColumns);

    flowArea1.setFont(Constants.ERROR_DIALOG_FONT);
    flowArea1.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);

    flowArea1.setSize(flowArea1.getPreferredSize());

    Constraints.constrain(gridPanel,
                          flowArea1,
                          0,
                          1,
                          2,
                          1,
                          20,
                          5,
                          10,
                          5);

    ImageIcon bulletIcon = theApp.loadImageIcon("warning_bullet_icon.gif");


    JButton bulletButton = new JButton (bulletIcon);

    bulletButton.setMargin (new Insets (0, 0, 0, 0));
    bulletButton.setBorderPainted (false);

    Constraints.constrain(gridPanel,
                          bulletButton,
                          0,
                          2,
                          1,
                          1,  // y span -vertical
                          GridBagConstraints.NONE,
                          GridBagConstraints.NORTHWEST,
                          0.0,
                          0.0,
                          0,  // top
                          10, // left
                          10, // bottom
                          5); // right

    FlowArea bullet1 =
        new FlowArea(ResourceStrings.getString(bundle,
                                               "ConfirmDeleteHostBullet1"), 
                                                (numColumns - 5));

    bullet1.setFont(Constants.ERROR_DIALOG_FONT);
    bullet1.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
    bullet1.setSize(bullet1.getPreferredSize());

    Constraints.constrain(gridPanel,
                          bullet1,
                          1,
                          2,
                          1,
                          1, // y span -vertical
                          GridBagConstraints.NONE,
                          GridBagConstraints.NORTHWEST,
                          0.0,
                          0.0,
                          0, // top
                          5, // left
                          10, // bottom
                          5); // right

    // add vertical glue

    Constraints.constrain(gridPanel,
                          new Box.Filler(new Dimension(10, 10),
                                     new Dimension(10, 10),
                                     new Dimension(10, 10)),
                          0,
                          GridBagConstraints.RELATIVE,
                          1,
                          GridBagConstraints.REMAINDER,
                          GridBagConstraints.VERTICAL,
                          GridBagConstraints.NORTHWEST,
                          0.0,
                          1.0,
                          0, // top
                          0, // left
                          0, // bottom
                          0); // right

    String progressBarTitle =
      ResourceStrings.getString(bundle, "DeleteHostTitle");

    boolean useProgressPanel = true;

    // Create either a popup progress panel or a progress bar which is used
    // to display progress based on completed transactions

    final String deleteString = 
        ResourceStrings.getString(bundle, "HostBatchDeleted");
    final String progressBarString =
        ResourceStrings.getString(bundle, "PercentComplete");

    int maxLen = progressBarTitle.length();

    int minWidth = 10; // minimum width
    
    JProgressBar progressBar = null;
    ProgressPanel progressPanel = null;

    if (useProgressPanel) {

      // The width of the progress panel should be max length of all
      // the displayed strings (the title, the delete batch message, and
      // the minimum width)

      maxLen = Math.max(maxLen, deleteString.length());
      maxLen = Math.max(maxLen, minWidth);

      progressPanel = 
          new ProgressPanel(theApp.getFrame(), 1,
                                maxLen, true);

      progressPanel.setRange(0, vDeletables.size());
      progressPanel.setValue(0);

      progressPanel.setTitle(progressBarTitle);
      progressPanel.setText(progressBarTitle);

    } else {

      progressBar =
         new JProgressBar (0, vDeletables.size ());

      progressBar.setValue(progressBar.getMinimum());
      progressBar.setStringPainted(true);

      Object [] progressBarArgs = {new Integer(progressBar.getValue())};
      progressBar.setString(MessageFormat.format(progressBarString,
                                               progressBarArgs));
    }

    //
    // create the listener to handle OK/CANCEL button presses
    //

    DeleteHostsListener listener = new DeleteHostsListener(this,
                                                         progressBarTitle,
                                                         progressBar,
                                                         progressPanel,
                                                         vDeletables,
                                                         progressBarString,
                                                         deleteString,
                                                         bundle);

    new WarningDialog(theApp.getFrame(),
                      ResourceStrings.getString(bundle, "ConfirmDeleteHostTitle"),
                      gridPanel,
                      listener,
                      ResourceStrings.getString(bundle, "Delete"));
  }

  public void renameSelected(){
    Vector v = getSelected();
    if (v.isEmpty())
      return;
    HostData hd = (HostData)((VScopeNode)v.elementAt(0)).getPayload();
    HostRenameDialog rd = new HostRenameDialog(theApp,
                                               theApp.getFrame(),
                                               hd);
    rd.show();
  }

  public void find(Object obj) {
    if (rootNode.getChildCount() == 0)
      return;

    VScopeNode vnode = null;

    for (int i = 0; i < rootNode.getChildCount(); i++) {
      vnode = (VScopeNode)rootNode.getChildAt(i);
      if ((HostData)vnode.getPayload() == (HostData)obj)
        break;

      vnode = null;
    }

    if (vnode == null)
      return;

    clearSelection();
    Vector v = new Vector();

    v.addElement(vnode);

    setSelected(v);
  }

  /**
   * Get a node heading for this data type
   * @return String: the display name
   */

  public String whatAmI(){
    return "hosts";
  }

  /**
   * Get the column to sort on, from the saved sort preferences.
   * @return String: sort attribute.
   */
  public String getSortAttribute() {

    VConsoleProperties vcp = theApp.getProperties();

    // default is sort by hostname
    String sortAttribute = HOST_COLUMN_HOSTNAME;

    String sortPref = null;
    sortPref = vcp.getProperty(sortPreferencesKey);
      
    if (sortPref != null && !sortPref.equals("null")) {
      // The first char indicates the direction (negative = descending), and
      // the rest of the string should be turned into an Integer whose value is
      // the position of the column to sort on (1-based).

      int which = 0;

      try {

          String colIndexStr = sortPref.substring(1);

          which = Integer.parseInt(colIndexStr);

        } catch (Exception e) {
          // Go to the default column

          which = 0;
        }

        if (which > 0) {

          which = which - 1;
          if (theApp.getApplicationContext().isAdvancedHostPropertiesSupported()) {

            sortAttribute = (String)advColumnHeaderConfig[which][0];
          } else {
            sortAttribute = (String)genColumnHeaderConfig[which][0];

          }
        }

    }

    return sortAttribute;

  }

  /**
   * Is the direction ascending or descending
   * @return boolean: true if ascending.
   */
  public boolean isAscendSort() {

    VConsoleProperties vcp = theApp.getProperties();
  
    // default is sort ascending
    boolean ascendingSortOrder = true;

    String sortPref = null;
    sortPref = vcp.getProperty(sortPreferencesKey);
      
    if (sortPref != null && !sortPref.equals("null")) {
        ascendingSortOrder = sortPref.indexOf('-') < 0;
    }

    return ascendingSortOrder;

  }

  /**
   * Get column headers
   * @return String[][]: rows of column headers
   */
  public String[][] getColumnHeaders() {
    ApplicationContext appContext = theApp.getApplicationContext();

    if (columnHeaders == null) { // order the first time if necessary

      if (appContext.isAdvancedHostPropertiesSupported()) {

        columnHeaders = constructColumnHeaders(advColumnHeaderConfig);
      } else {

        columnHeaders = constructColumnHeaders(genColumnHeaderConfig);
      }
   }

    return columnHeaders;

  }


  /**
   * Get column attribute:value pairs
   * @param bundle ResourceBundle -localized strings.
   * @param data HostData -the host whose column values are wanted.
   * @return Hashtable -the attribute:value pairs.
   */
  public static Hashtable getColumnValues(ResourceBundle bundle, HostData data) {

    Hashtable attributes = new Hashtable();

    String name =
        ResourceStrings.getString(bundle, HOST_COLUMN_HOSTNAME);

    attributes.put (name, data.getHostName());

    name =
        ResourceStrings.getString(bundle, HOST_COLUMN_IPADDRESS);
    
    attributes.put (name, data.getNetworkAddress());
    
    name =
        ResourceStrings.getString(bundle, HOST_COLUMN_COMMENT);

    attributes.put (name, data.getDescription());

    name =
      ResourceStrings.getString(bundle, HOST_COLUMN_ALIASES);

    attributes.put (name, data.getAliases());

    name =
        ResourceStrings.getString(bundle, HOST_COLUMN_ENETADDRESS);

    attributes.put (name, data.getEthernetAddress());

    return attributes;
  }

  public String[] getFilterAttributes() {
    return filterKeys;
  }

  public Vector getFilters() {
    return filters;
  }



  // Only support filtering when we are showing all hosts (i.e., this node
  // has no network address and the parent has no NetworkData).

  public boolean isFilteringSupported() {
    NetworkData nd = ((TreeNodeData)treeNode.getPayload()).getNetworkData();
    NetworkData pnd = ((TreeNodeData)((VScopeNode)treeNode.getParent()).getPayload()).getNetworkData();

    if ((pnd != null || nd.getNetworkAddress().length() != 0))
      return false;

    return true;
  }

  public void setFilters(Vector filters) {
    this.filters = filters;
  }



  // The filter panel that is displayed is contained in this object.

  public VFilter getFilterControl() {
    if (isFilteringSupported() && null == filterControl)
      filterControl = new FilterControl();
    return filterControl;
  }



  // This is our handler for setting up the filter panel that is displayed.

  private class FilterControl implements VFilter {
    // Vector of HelpCache objects to localize relative to our names above
    private Vector helpCache = new Vector(12);
    private FilterPanel filterPanel = null;
    private javax.swing.Action filterAction = null;
    private VConsoleProperties properties = null;

    public FilterControl () {
    }



    // Get the FilterPanel to set the Show Results button appropriately
    // (disabled if filter items are blank).

    public boolean getFilterEnabled () {
      if (null != filterPanel)
        filterPanel.setFilterItems(getFilters());
      if (null != filterAction) {
        Vector filters = getFilters();
        int i = 0;
        for (int j = 0; (null != filters) && (j < filters.size()); j++)
          i += ((FilterItem)filters.elementAt(j)).getValue().length();
        filterAction.setEnabled(i > 0);
      }
      return false;
    }



    // No local filtering is done here.

    public Vector applyFilter(VScopeNode newContainer){
      return null;
    }



    // Clear the filters in the FilterPanel

    public void clearFilter () {
      filterPanel.setDefaultState();
      filterAction.setEnabled(false);
    }



    // Set the properties for VConsoleProperties

    public void setProperties(VConsoleProperties properties) {
      this.properties = properties;
    }



    // The user has pressed the Show Results button on the FilterPanel used by
    // this filter control.  Show results.

    public void setFilterEnabled(boolean enabled) {
      setFilters(enabled ? filterPanel.getFilterItems() : new Vector());
      refresh();
    }



    public boolean getFindMode () {
      return false;
    }

  
    public void setFindMode (boolean mode) {
    }



    // Create the filter panel

    public void setOptionPane(VOptionPane optionPane) {
      if (null == optionPane)
        return;

      ActionListener filterEnabler = new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                          filterAction.setEnabled(e.getID() > 0);
                        }
                      };

      GenInfoPanel genInfoPanel = new GenInfoPanel(optionPane);
      filterPanel = new FilterPanel(getFilterAttributes(),
                        "com.sun.admin.hostmgr.client.resources.Resources",
                        helpCache,
                        genInfoPanel,
                        filterEnabler);

      filterPanel.setFilterItems(getFilters());
      optionPane.getContentPane().setLayout(new java.awt.BorderLayout());
      optionPane.getContentPane().add(filterPanel, java.awt.BorderLayout.CENTER);
      optionPane.repaint();
    }



    public void setFilterAction(javax.swing.Action action) {
      filterAction = action;
    }
  }



  /**
   * Refresh the data from the middletier.
   */  
  public void refresh() {

    final ResourceBundle bundle = theApp.getResourceBundle();
    vDataCache.removeAllElements();
    System.gc();
    clear(false);

    theApp.setInfoBar("");

    // Declare a list fetch operation to be used in multithreaded mode

    final ListFetch listFetch = new MyListFetch(this, getServerChunkSize(), getDisplayChunkSize());

    boolean useProgressPanel = true;

    // Create either a popup progress panel or a progress bar which is used
    // to display progress based on completed transactions

    String message = ResourceStrings.getString(bundle, "FetchHostsTitle");
    final String progressRecvStr =
        ResourceStrings.getString(bundle, "HostBatchReceived");

    // If the refresh is interrupted, do the following:
   
    final String interruptedStr = message + " " +
        ResourceStrings.getString(bundle, "RefreshInterrupted");

    final String progressBarString =
        ResourceStrings.getString(bundle, "PercentComplete");

    // Calculate the maximum length of all strings that are displayed 

    int maxLen = message.length();

    maxLen = Math.max(maxLen, progressRecvStr.length());
    maxLen = Math.max(maxLen, interruptedStr.length());

    int minWidth = 10; // minimum width

    maxLen = Math.max(maxLen, minWidth);

    final ProgressPanel progressPanel;

    final JProgressBar progressBar;

    int largeValue = 100;

    if (useProgressPanel) {

      ProgressPanel progPanel = 
          new ProgressPanel(theApp.getFrame(), 1,
                                maxLen, true, true);

      progPanel.setRange(0, largeValue);
      progPanel.setValue(0);

      progPanel.setTitle(message);
      progPanel.setText(message);

      progressPanel = progPanel;
      progressBar = null;

    } else {

      JProgressBar progBar = new JProgressBar (0, largeValue);
      progBar.setValue(progBar.getMinimum());
      progBar.setStringPainted(true);

      Object [] progressBarArgs = {new Integer(progBar.getValue())};

      progBar.setString(MessageFormat.format(progressBarString,
                                               progressBarArgs));

      progressBar = progBar;
      progressPanel = null;
    }


    // if necessary, connect up the stop method for use by the stop button

    if (progressPanel != null) {

      progressPanel.setStopListener (new ActionListener() {
        public void actionPerformed (ActionEvent evt) {
          if (!listFetch.isInterrupted()) {
            progressPanel.setText (interruptedStr);
            listFetch.interrupt();
          }
        }
      }
     );

     progressPanel.show();
    }

    // Display the BusyPanel.
    VBusyPanel busy = new VBusyPanel(message);
    treeNode.setResultPane(busy);

    theApp.fireConsoleAction(new VConsoleEvent(theApp,
                                               "vconsole.updatescope",
                                               treeNode));

    theApp.setStatusBar(message);

    //Set initial status of progress bar.

    VConsoleEvent evt = new VConsoleEvent(theApp,
                                          "vconsole.updateprogress",
                                          progressBar);
    theApp.fireConsoleAction(evt);
    try {
        Thread.sleep(1000); // 1 second delay
    } catch (Exception e) {}
    String sortup = theApp.getProperties().getProperty(sortPreferencesKey);
    // Clear the current sort indicator
    theApp.fireConsoleAction(new VConsoleEvent(theApp,
                                               "vconsole.sortup",
                                               null));
    // Listener for receiving data from ListFetch
    listFetch.addListFetchListener(new ListFetchListener() {

        public synchronized void batchReady (ListFetchEvent event) {
          Vector batch = event.getBatch();
          // Check if we are finished
          if (batch == null) {

            String done = ResourceStrings.getString(bundle, "FetchHostsDone");

            theApp.setStatusBar (done);
            try {
                Thread.sleep(1000); // 1 second delay

            } catch (Exception e) {}

            // Remove the BusyPanel if no data arrived

            if (event.getNumReceived() == 0) {
                treeNode.setResultPane(null);
                theApp.fireConsoleAction(new VConsoleEvent(theApp,
                                          "vconsole.updatescope",
                                          treeNode));
            }
            updateInfoBar (); // set info bar

            showFilteredStatus();

            // Clear the progress bar (finished)
            theApp.fireConsoleAction(new VConsoleEvent(
                                                theApp,
                                                "vconsole.updateprogress",
                                                null));

 
            if (sortup != null) {
              theApp.getProperties().setProperty(
                               "vconsole.sortedcolumn", sortup);
              saveSortPreferences();
            }
            if (progressPanel != null) 
              progressPanel.dispose();

            theApp.waitOff();
            return;
          }

          // The busy panel should no longer be visible

          if (progressBar != null) {

            if (progressBar.getValue() == 0 )
               treeNode.setResultPane(null);
          }

          if (progressPanel != null) {

            if (progressPanel.getValue() == 0 )
               treeNode.setResultPane(null);
          }

          // Update the ResultPane with the data we received
          // Update the progress bar

          int sizeValue = event.getSize();

          int recvValue = event.getNumReceived();

          if (sizeValue > 0) {

            if (recvValue >= sizeValue) {

              if (progressBar != null)
                progressBar.setValue (largeValue);

              if (progressPanel != null)
                progressPanel.setValue (largeValue);
            } else {

              if (progressBar != null)
                progressBar.setValue (recvValue * largeValue / sizeValue);

              if (progressPanel != null)
                progressPanel.setValue (recvValue * largeValue / sizeValue);
            }

            if (progressBar != null) {

              Object [] progressBarArgs = {new Integer(progressBar.getValue())};

              progressBar.setString(MessageFormat.format(progressBarString,
                                               progressBarArgs));

            }

            if (progressPanel != null) {

              Object [] progressBarArgs =
                  {new Integer(recvValue), new Integer(sizeValue)};

              progressPanel.appendText (MessageFormat.format(progressRecvStr,
                                               progressBarArgs));
            }
          }

          appendToResultsPane(batch);
        }



        // This method is called when an exception occurs from the middletier.
        // Put up an error dialog for any exception.

        public synchronized void errorException(Exception e) {
          theApp.reportErrorException (e);
        }

      });

      // causes showing a busy cursor

    theApp.waitOn();

    // Start fetching the data from middletier via a nested thread

    listFetch.start();

    bRefresh = true;
  }


  /**
   * Append the vector of hosts to our result pane
   * @param v Vector -the hosts to append.
   */
  private void appendToResultsPane(Vector v) {

    String templateStr = treeNode.getHTMLText();

    for (int i = 0; i < v.size(); i++) {
      HostData hd = (HostData)v.elementAt(i);

      // Put the payload in the nodes so that you don't have to lookup

      VScopeNode vnode =
        new VScopeNode(null,
                          null,
                          null,
                          null,
                          null,
                          theApp.getMenuBar().getPopupMenu(),
                          smallHostIcon,
                          largeHostIcon,
                          hd.getHostName(),
                          null,
                          null,
                          -1,
                          hd);   // payload
      vnode.setHTMLText(templateStr);
      vnode.setColumnValues(getColumnValues(theApp.getResourceBundle(),
                                                         hd));
      rootNode.add(vnode);

      vDataCache.addElement(hd);
     
    }

    VConsoleEvent evt = new VConsoleEvent(theApp,
                                          "vconsole.updatescope",
                                          treeNode);

    theApp.fireConsoleAction(evt);
  }

  private void removeFromResultsPane(HostData hd) {

    for (int i = 0; i < rootNode.getChildCount(); i++) {
      final VScopeNode vsn = (VScopeNode)rootNode.getChildAt(i);
      final HostData vsndata = (HostData)vsn.getPayload();
      if (vsndata == hd) {
        rootNode.remove(vsn);
        theApp.fireConsoleAction(new VConsoleEvent(theApp,
                                          "vconsole.updatescope",
                                          treeNode));
        break;
      }
    }
  }

  public void clear(boolean update) {
    clearSelection(); // unselect nodes
    getDataCache().removeAllElements();
    rootNode.removeAllChildren();
    System.gc();

    // Attach our root node to the tree node if it has none yet.

    if (treeNode.getInternalRoot() == null)
      treeNode.setInternalRoot(rootNode);

    if (update) {
      theApp.fireConsoleAction(new VConsoleEvent(theApp,
                                                 "vconsole.updatescope",
                                                 treeNode));
    }
    bRefresh = true;
  }

  // Only add a host that belongs to the network shown by this content
  // (or any host when this content shows all hosts).

  public boolean offerNew(Object obj, boolean added) {

    if (obj == null || !(obj instanceof HostData))
      return false;

    HostData hd = (HostData)obj;

    NetworkData thisNN =
          ((TreeNodeData)treeNode.getPayload()).getNetworkData();
    NetworkData tnd = thisNN;

    NetworkData parentNN =
          ((TreeNodeData)((VScopeNode)treeNode.getParent()).getPayload()).getNetworkData();
    tnd = thisNN;
    if (thisNN.getNetworkAddress().length() == 0)
      tnd = parentNN;

    boolean amIResponsible;
    if (tnd == null) { // top-most
      amIResponsible = true;
    } else {
      amIResponsible = tnd.belongsNetwork(hd.getNetworkAddress());
    }

    if (added || !amIResponsible) {
      // nothing to do
      return amIResponsible;
    }

    Vector v = new Vector();
    v.addElement(hd);

    if (!SwingUtilities.isEventDispatchThread())
      try {
        javax.swing.SwingUtilities.invokeAndWait(
           new Runnable() {
             Vector v;
             public void run() {
               appendToResultsPane(v);
             }
             Runnable init(Vector v) {
               this.v = v;
               return this;
             }
           }.init(v)
        );
      } catch (java.lang.reflect.InvocationTargetException ite) {
      } catch (InterruptedException ie) {
      }
    else
      appendToResultsPane(v);

    return true;
  }

  public boolean offerDelete(Object obj, boolean deleted) {

    if (obj != null && !(obj instanceof HostData))
      return false;

    HostData hd = (HostData)obj;

    NetworkData thisNN =
          ((TreeNodeData)treeNode.getPayload()).getNetworkData();

    final VScopeNode parentNode = (VScopeNode)treeNode.getParent();

    final NetworkData parentNN =
          ((TreeNodeData)parentNode.getPayload()).getNetworkData();


    NetworkData tnd = thisNN;
    if (thisNN.getNetworkAddress().length() == 0)
      tnd = parentNN;
    
    boolean amIResponsible;
    if (tnd == null) { // top-most
      amIResponsible = true;
    } else {
      amIResponsible = tnd.belongsNetwork(hd.getNetworkAddress());
    }

    if (deleted || !amIResponsible) {
      // nothing to do
      return amIResponsible;
    }

    if (theApp.getTree().getCurrentContent() != this) {
      Vector v = getDataCache();
      for (int j = 0; j < v.size(); j++) {
        final HostData handle = (HostData)v.elementAt(j);

        if (handle.equals(hd)) {
          hd = handle;
          getDataCache().removeElement(hd);
          break;
        }
      }
    }
    else
      getDataCache().removeElement(hd);

    final HostData vhd = hd;
    if (!SwingUtilities.isEventDispatchThread())
      try {
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
      
               public void run() {
                 removeFromResultsPane(vhd);
               }
          });
      } catch (java.lang.reflect.InvocationTargetException ite) {
      } catch (InterruptedException ie) {
      }
    else{
      removeFromResultsPane(vhd);
    }

      if (thisNN.getNetworkAddress().length() == 0 || thisNN.isStaticNetwork()) {
        return true;
      }

    final VScopeNode vsn = parentNode;
    final NetworkData nd = thisNN;

    if (!SwingUtilities.isEventDispatchThread())
      try {
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
      
               public void run() {
                 theApp.getTree().removeNetwork(vsn, nd);
               }
          });
      } catch (java.lang.reflect.InvocationTargetException ite) {
      } catch (InterruptedException ie) {
      }
    else{
      theApp.getTree().removeNetwork(vsn, nd);
    }


    return true;
  }

  
  /**
   * Set the HostMgr infobar to the number of hosts found.
   */
  public void updateInfoBar(){
    String dataStatus =
        ResourceStrings.getString(theApp.getResourceBundle(), "HostListContents");
    Object [] dataStatusArgs = {new Integer(getDataCache().size())};
    dataStatus = MessageFormat.format(dataStatus, dataStatusArgs);
    theApp.setInfoBar(dataStatus);
  }

  public void updateDefaultColumns() {

    ResourceBundle b = theApp.getResourceBundle();
    VConsoleProperties vcp = theApp.getProperties();

    vcp.setPropertyObject("vconsole.defaultcolumnheader",
        ResourceStrings.getString(b, HOST_COLUMN_HOSTNAME));

    vcp.setProperty("vconsole.defaultcolumnwidth",
              constructColumnHeaders(new Object[][] {
                  { HOST_COLUMN_HOSTNAME, new Integer(16) } })[0][1]);

  }

  // Restore the saved sort column and direction.
  public void updateSortPreferences() {

    VConsoleProperties vcp = theApp.getProperties();

    String sortPreferences =
      vcp.getProperty(sortPreferencesKey);

    if (sortPreferences == null || sortPreferences.equals("null"))
      return;

    String direction = "vconsole.sortup";

    // check for negative
    if (sortPreferences.indexOf('-') >= 0)
      direction = "vconsole.sortdown";

    // convert the rest of the string after the first character to an Integer

    Integer [] args = new Integer[1];
    try {
      int which = Integer.parseInt(sortPreferences.substring(1));

      args[0] = new Integer(which);

    } catch (Exception e) {
      // default to first column
      args[0] = new Integer(0);
    }

    // Change the client sort order
    VConsoleEvent vce =
       new VConsoleEvent(theApp, direction, args);
    theApp.fireConsoleAction(vce);

    vcp.setProperty("vconsole.sortedcolumn", sortPreferences);

  }

  // Save the sort preference
  public void saveSortPreferences() {

    VConsoleProperties vcp = theApp.getProperties();

    vcp.setProperty(sortPreferencesKey, 
                    vcp.getProperty("vconsole.sortedcolumn"));

  }

  private int getServerChunkSize() {

    if (serverChunkSize != -99999)
        return serverChunkSize;

    try {
      serverChunkSize  =
          Integer.parseInt(
               System.getProperty("hostmgr.hosts.ServerChunkSize"));
        
    } catch (NumberFormatException e) {

      serverChunkSize = 1000;
    }

    return serverChunkSize;
  }

  private int getDisplayChunkSize() {

    if (displayChunkSize != -99999)
        return displayChunkSize;

    try {
      displayChunkSize =
          Integer.parseInt(
               System.getProperty("hostmgr.PreferredDisplayChunkSize"));

    } catch (NumberFormatException e) {

      displayChunkSize = 0;
    }

    return displayChunkSize;
  }

  // Inner class: async operation

  private static class MyListFetch
                extends ListFetchAdapter {

    ServiceWrapper cc;
    NetworkData networkData;
    ListProperties listProps;
    HostContent outer;
     
    public MyListFetch(HostContent outer, int serverChunkSize, int displayChunkSize) {
      super(serverChunkSize, displayChunkSize);
      this.outer = outer;
      networkData = null;

      try {
        listProps = new ListProperties();
        if (outer.isAscendSort())
          listProps.setSortOrderAscending();
        else
          listProps.setSortOrderDescending();
        listProps.setSortColumn(outer.getSortAttribute());
        listProps.setChunkSize(serverChunkSize);

        if (outer.filters != null)
          listProps.setFilters(outer.filters);
      } catch (Exception e) {
      }

      cc = outer.theApp.getHostMgr();

      // What network do we list?

      networkData =
           ((TreeNodeData)outer.treeNode.getPayload()).getNetworkData();

      // If our selected node has no network address, the parent's network
      // is listed instead (null means all hosts).

      if (networkData.getNetworkAddress().length() == 0)
          networkData =
               ((TreeNodeData)((VScopeNode)outer.treeNode.getParent()).getPayload()).getNetworkData();
    }

    /**
     * List data.
     * @return int -number of rows to display.
     * @exception com.sun.admin.cis.common.AdminException
     */
     
    public int listPrime()
                 throws AdminException {
      int result = 0;

      if (networkData == null)
        result = cc.listHostsPrime(listProps);
      else
        result = cc.listHostsByNetworkPrime(networkData, listProps);

      return result;
    }



    /**
     * List more data.
     * This is called only by the thread running this ListFetch.
     * @return Vector -rows to display.
     * @exception com.sun.admin.cis.common.AdminException
     */

    public Vector listNext()
                  throws AdminException {
      Vector batch = null;
      if (networkData == null)
        batch = cc.listHostsNext();
      else
        batch = cc.listHostsByNetworkNext();
      return batch;
    }

    /**
     * Some cleanup for prior listNext().
     * This is called only by a thread running this ListFetch.
     * @exception com.sun.admin.cis.common.AdminException
     */
    public void listEnd()
                  throws AdminException {
      if (networkData == null)
        cc.listHostsEnd();
      else
        cc.listHostsByNetworkEnd();
    }



    /**
     * List all data at once.
     * @return Vector -rows to display.
     * @exception com.sun.admin.cis.common.AdminException
     */
    
    public Vector listAll()
                throws AdminException {
      Vector vhd=null;
      if (networkData == null)
        vhd = cc.listHosts(listProps);
      else
        vhd = cc.listHostsByNetwork(networkData, listProps);
      return vhd;
    }



    /**
     * This is used by the list_fetch mechanism.
     * Tracing is done with this.
     * @param event -trace event.
     */

    public void listTrace(String event) {
      outer.theApp.Trace(event);
    }



    /**
     * This is used by the list_fetch mechanism.
     * This is used by all calls to Trace().
     * @return String -trace event prefix.
     */

    public String getTracePrefix() {
      return ResourceStrings.getString(outer.theApp.getResourceBundle(),
                                       "BEANNAME");
    }
  }
  
}
