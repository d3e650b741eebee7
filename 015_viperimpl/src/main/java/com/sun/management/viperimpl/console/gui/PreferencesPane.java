/*
 * Builds the console preferences editor: one card per settings group, each a nested sheet that
 * reads and writes string keys in a shared VConsoleProperties object. Most sheets follow one
 * cycle: start() registers the sheet as a property-change listener, writes defaults for missing
 * keys, mirrors values into its controls and then hooks the shared listeners. apply() copies
 * control state back, while propertyChange() and reset() push stored values into the controls
 * again. The shared notify flag is cleared around those programmatic updates, so only user edits
 * reaching actionL or documentL switch the OK and Apply flags on.
 */
package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.console.gui.propsheet.VPropertySheet;
import com.sun.management.viper.console.gui.propsheet.VPropertySheetEditor;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.config.ConfigManagement;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An extension of VPropertySheetEditor.
 * For editing Viper console preferences.
 */
public class PreferencesPane extends VPropertySheetEditor {

  /**
   * Anchor class handed to ConsoleUtility.loadImageIcon when the appearance and toolbar sheets
   * load their GIF images. It is set by the first constructor that succeeds and shared by all
   * instances, and stays null if the lookup fails.
   */
  protected static Class imageClass = null;

  //***When should we listen to to property changes***//
  protected boolean notify = true;

  /**
   * Shared by the buttons and boxes of every sheet once that sheet has started; any click turns
   * the OK and Apply flags on unless notify is false.
   */
  protected ActionListener actionL = null;
  /**
   * Shared by the text fields of the console and network sheets, so typing in them counts as an
   * edit under the same notify rule as actionL.
   */
  protected DocumentListener documentL = null;
  /**
   * Current settings object; every sheet reaches it through its prefs reference and skips its work
   * while it is null.
   */
  protected VConsoleProperties properties = null;
  /**
   * One reference per installed card, kept so that setProperties can detach each sheet from an old
   * settings object and clear its init flag.
   */
  protected ConsoleSheet consoleSheet = null;
  protected GeneralSheet generalSheet = null;
  protected ToolBarSheet toolBarSheet = null;
  protected FontsSheet fontsSheet = null;
  protected ToolLoadSheet toolLoadSheet = null;
  protected AuthSheet authSheet = null;

  /*************Begin of Constructor*************/
  public PreferencesPane() {
    //***Class used to locate the image resources***//
    try {
      // The lookup runs only when no earlier instance has stored the class. Any exception is
      // swallowed, which leaves imageClass null.
      if(imageClass == null) {
	imageClass = 
	  Class.forName("com.sun.management.viper.console.gui.VFilter");
      }
    } 
    catch (Exception e) {
    }

    //***Set up the GUI stuff***//
    title = ImplResourceManager.getString("Preferences");
    // The cards are built before the two listeners exist. That is enough, because the sheets read
    // actionL and documentL only in their start(), which is called after construction has
    // finished.
    installSheets(); 

    //***Disable the ok/apply button***//
    deckProperties.setProperty("vpsp.okenabled", "vwp.false");
    deckProperties.setProperty("vpsp.applyenabled", "vwp.false");

    //****Install the Action Listener***
    actionL = new ActionListener() {
      // The event object is never read. That lets FontsSheet call this method directly with null
      // after a font has been picked.
      public void actionPerformed(ActionEvent e) {
	if(!notify) return;
	getDeckProperties().setProperty("vpsp.okenabled", "vwp.true");
	getDeckProperties().setProperty("vpsp.applyenabled", "vwp.true");
      }
    };

    //****Install the Document Listener
    documentL = new DocumentListener() {
      // All three document callbacks go to notifyPropSheet, so inserting, removing and attribute
      // changes each count as an edit.
      public void changedUpdate(DocumentEvent e) {
	notifyPropSheet(); 
      }
      
      public void insertUpdate(DocumentEvent e) {
	notifyPropSheet(); 
      }
      
      public void removeUpdate(DocumentEvent e) {
	notifyPropSheet(); 
      }

      // Follows the same rule as actionL: it does nothing while notify is false and otherwise
      // turns both flags on through getDeckProperties().
      protected void notifyPropSheet() {
	if(!notify) return;
	getDeckProperties().setProperty("vpsp.okenabled", "vwp.true");
	getDeckProperties().setProperty("vpsp.applyenabled", "vwp.true");
      }
    };
  }
  /*************End of Constructor*************/

  public void setProperties(VConsoleProperties props) {
    // When the settings object changes, each installed sheet is removed as a listener from the old
    // object and has init cleared, so its next start() registers again and re-reads values instead
    // of returning early. On the first call properties is null and this block is skipped.
    if(properties != null) {
      properties.removePropertyChangeListener(this);

      properties.removePropertyChangeListener(consoleSheet);
      consoleSheet.init = false;

      properties.removePropertyChangeListener(generalSheet);
      generalSheet.init = false;

      properties.removePropertyChangeListener(toolBarSheet);
      toolBarSheet.init = false;

      properties.removePropertyChangeListener(fontsSheet);
      fontsSheet.init = false;

      properties.removePropertyChangeListener(toolLoadSheet);
      toolLoadSheet.init = false;

      properties.removePropertyChangeListener(authSheet);
      authSheet.init = false;
    }
    // Kept in this class's field because the nested sheets read prefs.properties directly.
    properties = props;
    super.setProperties(props);
  }

  protected Component getContaner() {
    return container;
  }

  /**
   * Adds six cards in this order, each under a short key. Every sheet gets a back-reference to
   * this editor for the shared properties, the notify flag and the listeners.
   */
  protected void installSheets() {
    //***Console***/
    consoleSheet = new ConsoleSheet(this);
    addCard("console", consoleSheet);
  
    //***Appearance***//
    generalSheet = new GeneralSheet(this);
    addCard("appearance", generalSheet);

    //***Tool Bar***/
    toolBarSheet = new ToolBarSheet(this);
    addCard("toolbar", toolBarSheet);

    //***Fonts***/
    fontsSheet = new FontsSheet(this);
    addCard("fonts", fontsSheet);
  
    //***Tool Loading***//
    toolLoadSheet = new ToolLoadSheet(this);
    addCard("toolload", toolLoadSheet);

    //***Authentication ***//
    authSheet = new AuthSheet(this);
    addCard("auth", authSheet);
  }

  /**
   * Entry point for running the editor on its own: it seeds the resources, binds a fresh
   * properties object, shows the editor inside a VDialog and exits the VM once show() returns.
   */
  static public void main(String args[]) {
    ResourceManager.seed(true);
    PreferencesPane pp = new PreferencesPane();
    // Properties are bound before the dialog is shown; with none bound, every sheet's start()
    // returns early and leaves its controls empty.
    pp.setProperties(VConsoleProperties.newInstance());
    VDialog test = new VDialog(new VFrame(), "Preferences", true);
    pp.setContainer(test);
    test.pack();
    test.setLocationRelativeTo(null); 
    test.show();
    System.exit(0);
  }

  //***GUI Containers***/
  static class ConsoleSheet extends VPropertySheet implements PropertyChangeListener {

    /**
     * Holds the home toolbox location, filled from vconsole.hometoolbox and written back as typed
     * by apply().
     */
    protected JTextField locField = null;
    /**
     * Use Current Toolbox button; enabled only while vconsole.currenttoolbox holds something other
     * than null or the text "null".
     */
    protected JButton b1 = null;
    protected JButton b2 = null;
    /**
     * Startup choices, joined in one button group: rb2 stands for the home toolbox, rb3 for the
     * last toolbox and rb4 for always prompting.
     */
    protected JRadioButton rb2 = null;
    protected JRadioButton rb3 = null;
    protected JRadioButton rb4 = null;
    protected JLabel startsLabel = null;
    protected JLabel homeTBLabel = null;
    protected JLabel locLabel = null;
    /**
     * Created on the first browse and reused afterwards.
     */
    protected ComboToolBoxChooser chooser = null;

    /**
     * Set only at the end of a successful start(); apply() writes nothing while it is false, and
     * setProperties clears it.
     */
    boolean init = false; //***For telling us if we have inited;
  
    /**
     * Back-reference to the owning editor, giving access to its properties, notify flag and shared
     * listeners.
     */
    final PreferencesPane prefs;

    public ConsoleSheet(PreferencesPane pPane) {
      prefs = pPane;
      // Vertical stack: the startup radio group on top, a raised separator, then the home toolbox
      // heading, the location row and a row with the two buttons pushed to the right.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      /******Label For Top Half*****/
      JPanel topHalf = new JPanel();
      topHalf.setLayout(new BoxLayout(topHalf, BoxLayout.Y_AXIS));
      topHalf.add(Box.createVerticalStrut(20));
      JPanel p1 = new JPanel();
      p1.setLayout(new BoxLayout(p1, BoxLayout.X_AXIS));
      startsLabel = new JLabel(ImplResourceManager.getString("Console starts with:"));
      p1.add(startsLabel);
    
      p1.add(Box.createHorizontalGlue());
      topHalf.add(p1);
    
      /******Begin Top Half***********/
      rb2 = new JRadioButton(ImplResourceManager.getString("Home Toolbox"));
      rb3 = new JRadioButton(ImplResourceManager.getString("Last Toolbox Opened"));
      rb4 = new JRadioButton(ImplResourceManager.getString("Always Prompt"));

      ButtonGroup bg1 = new ButtonGroup();
      bg1.add(rb2);
      bg1.add(rb3);
      bg1.add(rb4);
    
      topHalf.add(Box.createVerticalStrut(10));
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
      p.add(rb2);
      p.add(rb3);
      p.add(rb4);
      JPanel temp = new JPanel();
      temp.setLayout(new BoxLayout(temp, BoxLayout.X_AXIS));
      temp.add(p);
      temp.add(Box.createHorizontalGlue());
      topHalf.add(temp);
      /****End Top Half Begin Bottom Half****/
      topHalf.add(Box.createVerticalStrut(20));
      JPanel p4 = new PreferencesPaneConsoleSeparatorPanel(this);

      p4.setBorder(new BevelBorder(BevelBorder.RAISED));
      topHalf.add(p4);
      topHalf.add(Box.createVerticalStrut(20));
      JPanel p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
      homeTBLabel = new JLabel(ImplResourceManager.getString("Home Toolbox:"));
      p2.add(homeTBLabel);
      /******Label For Bottom Half****/
      p2.add(Box.createHorizontalGlue());
      topHalf.add(p2);
      temp = new JPanel();
      temp.setLayout(new BoxLayout(temp, BoxLayout.X_AXIS));
      temp.add(topHalf);
      temp.add(Box.createHorizontalGlue());
      add(temp);
      /******Begin Bottom Half****/
      add(Box.createVerticalStrut(10));
      JPanel p3 = new JPanel();
      p3.setLayout(new BoxLayout(p3, BoxLayout.X_AXIS));
      locLabel = new JLabel(ImplResourceManager.getString("Location:"));
      p3.add(locLabel);
      p3.add(Box.createHorizontalStrut(10));
      locField = new PreferencesPaneLocationField(this);

      p3.add(locField);
      JPanel temp2 = new JPanel();
      temp2.setLayout(new BoxLayout(temp2, BoxLayout.X_AXIS));
      temp2.add(Box.createHorizontalGlue());
      //*****Load a toolbox in this box******//
      b1 = new JButton(ImplResourceManager.getString("Use Current Toolbox"));
      // Stays disabled until reflectValue3 sees a current toolbox.
      b1.setEnabled(false);
      b1.addActionListener(new PreferencesPaneUseCurrentToolboxListener(this));
      b2 = new JButton(ImplResourceManager.getString("Browse..."));
      b2.addActionListener(new PreferencesPaneBrowseToolboxListener(this));
      temp2.add(b1);
      temp2.add(Box.createHorizontalStrut(10));
      temp2.add(b2);
      /*******Cleanup last part of bottom half******/
      JPanel p5 = new JPanel();
      p5.setLayout(new BorderLayout());
      p5.add(p3, BorderLayout.NORTH);
      p5.add(Box.createVerticalStrut(10), BorderLayout.CENTER);
      p5.add(temp2, BorderLayout.SOUTH);
      JPanel p6 = new JPanel();
      p6.setLayout(new BorderLayout());
      p6.add(p5, BorderLayout.NORTH);
      add(p6);
      add(Box.createVerticalGlue());
      setTitle(ImplResourceManager.getString("Console"));
      setHelpHTML(ContextHelpLoader.getContextHelp(ImplResourceManager.getString("ConsoleHelp"), null));
      // Applies the ResourceManager fonts and colours now; start() repeats this on every call, so
      // later style changes also show up.
      updateFontAndColor();
    }

    /**
     * Lets the user pick a toolbox and puts its URL
     * into the location field.
     **/
    protected void promptUserForToolbox() {
      // Created lazily and bound to the properties that are current at that moment.
      if(chooser == null) {
	chooser = new ComboToolBoxChooser();
	chooser.setProperties(prefs.properties);
      }
      // A return of -1 from showOpenDialog means no toolbox was chosen, and the field is left as
      // it is.
      if(chooser.showOpenDialog(null) == -1) return;
      URL u = chooser.getToolBoxURL();
      // The chosen URL goes through ConfigManagement.aliasifyURL before its text is placed in the
      // field.
      u = ConfigManagement.aliasifyURL(u);
      String fn = u.toString();
      // Setting the text fires document events, which enable OK and Apply through documentL once
      // start() has attached it.
      locField.setText(fn);
    }
  
    /**
     * Select the radio button matching the
     * startup setting.
     **/
    protected void reflectValue1(String s) {
      // A null value leaves the selection alone. An unknown value also selects nothing, but the
      // sheet is still revalidated and repainted.
      if(s == null) return;
      if(s.equals("vconsole.hometoolbox")) {
	rb2.setSelected(true);
      }
      else if(s.equals("vconsole.lasttoolbox")) {
	rb3.setSelected(true);
      }
      else if(s.equals("vconsole.promptfortoolbox")) {
	rb4.setSelected(true); 
      }  
      validate();
      repaint();  
    }

    /**
     * Both null and the literal text "null" clear the field; any other value is shown unchanged.
     */
    protected void reflectValue2(String s) {
      if(s == null || s.equals("null")) {
	locField.setText("");
      }
      else { 
	locField.setText(s); 
      }
    }

    /**
     * Only the presence of a current toolbox matters here: any value other than null or "null"
     * enables the button, and the value itself is not shown.
     */
    protected void reflectValue3(String s) {
      if(s == null || s.equals("null")) {
	b1.setEnabled(false);
      }
      else {
	b1.setEnabled(true);
      }
    }

    /**
     * Update all the fonts and colors for the case when the prefs
     * just get painted.
     **/
    protected void updateFontAndColor() {
      // The editable field takes the body style, buttons and radio buttons take the menu style,
      // and the three labels take the label style.
      locField.setFont(ResourceManager.bodyFont);
      locField.setForeground(ResourceManager.bodyColor);
      b1.setFont(ResourceManager.menuFont);
      b1.setForeground(ResourceManager.menuColor);
      b2.setFont(ResourceManager.menuFont);
      b2.setForeground(ResourceManager.menuColor);
      rb2.setFont(ResourceManager.menuFont);
      rb2.setForeground(ResourceManager.menuColor);
      rb3.setFont(ResourceManager.menuFont);
      rb3.setForeground(ResourceManager.menuColor);
      rb4.setFont(ResourceManager.menuFont);
      rb4.setForeground(ResourceManager.menuColor);
      startsLabel.setFont(ResourceManager.labelFont);
      startsLabel.setForeground(ResourceManager.labelColor);
      homeTBLabel.setFont(ResourceManager.labelFont);
      homeTBLabel.setForeground(ResourceManager.labelColor);
      locLabel.setFont(ResourceManager.labelFont);
      locLabel.setForeground(ResourceManager.labelColor);
    }

    /**
     * Reset the console sheet to old up to date values
     * and let the PSP worry about how to set state
     * for OK/Apply.
     **/
    public void reset() {
      // There is nothing to restore while no properties are bound.
      if(prefs.properties == null) return;
      // notify is cleared because setText in reflectValue2 fires document events that would
      // otherwise re-enable OK and Apply while reverting.
      prefs.notify = false;
      reflectValue1(prefs.properties.getProperty("vconsole.loadonstartup"));
      reflectValue2(prefs.properties.getProperty("vconsole.hometoolbox"));
      reflectValue3(prefs.properties.getProperty("vconsole.currenttoolbox"));
      prefs.notify = true;
    }

    /**
     * On first start, listen to the properties, fill in the
     * current values and install the change listeners.
     **/
    public void start() {
      // Runs on every call, before the init check, so font changes made since the last visit are
      // picked up.
      updateFontAndColor();
      // Binding happens once per properties object. If properties are missing, init stays false,
      // so a later call can still bind.
      if(init || prefs.properties == null) return;
      try {
	prefs.properties.addPropertyChangeListener(this);
	String s = prefs.properties.getProperty("vconsole.loadonstartup");
	// A missing startup choice is written back as vconsole.promptfortoolbox, so the properties and
	// the buttons agree; an empty store ends with rb4 selected.
	if(s == null) {
	  prefs.properties.setProperty("vconsole.loadonstartup", "vconsole.promptfortoolbox");
	  s = "vconsole.promptfortoolbox";
	}
	reflectValue1(s);
	reflectValue2(prefs.properties.getProperty("vconsole.hometoolbox"));
	reflectValue3(prefs.properties.getProperty("vconsole.currenttoolbox"));
	// The controls are filled before any listener is attached, so showing the initial values here
	// can never enable OK and Apply.
	init = true;
	//***Install Listeners for Actions and Data***/
	rb2.addActionListener(prefs.actionL);
	rb3.addActionListener(prefs.actionL);
	rb4.addActionListener(prefs.actionL);
	locField.getDocument().addDocumentListener(prefs.documentL);
      }
      catch (Exception ex) {}
    }

    /**
     * Always returns true; this sheet has nothing to check when it is left.
     */
    public boolean stop() {
      return true;
    }

    /**
     * Store the startup choice and the home toolbox
     * location in the properties.
     **/
    public boolean apply() {
      // Returns true without writing when no properties are bound or start() never bound them, so
      // controls that were never filled cannot overwrite stored values.
      if(prefs.properties == null) return true;
      if(!init) return true;

      // If no radio button is selected, vconsole.loadonstartup keeps its stored value.
      if(rb2.isSelected())
	prefs.properties.setProperty("vconsole.loadonstartup", "vconsole.hometoolbox");
      else if(rb3.isSelected())
	prefs.properties.setProperty("vconsole.loadonstartup", "vconsole.lasttoolbox");
      else if(rb4.isSelected()) 
	prefs.properties.setProperty("vconsole.loadonstartup", "vconsole.promptfortoolbox");

      // The location is written on every apply; an empty field is stored as the empty string.
      prefs.properties.setProperty("vconsole.hometoolbox", locField.getText());
      return true;
    }

    /**
     * Reflect changes of the watched properties in this panel.
     **/
    public void propertyChange(PropertyChangeEvent e) {
      // Only the three keys shown by this sheet are handled; for any other name, notify is cleared
      // and restored with no visible change.
      if(e == null) return;
      try {
	String name = e.getPropertyName();
	// The cast runs before notify is touched. A new value that is not a String throws, the
	// exception is swallowed below, and the controls stay as they were.
	String value = (String)e.getNewValue();
	if(name == null) return;
	prefs.notify = false;
	if(name.equals("vconsole.loadonstartup")) {
	  reflectValue1(value);
	}
	else if(name.equals("vconsole.hometoolbox")) {
	  reflectValue2(value);
	}
	else if(name.equals("vconsole.currenttoolbox")) {
	  reflectValue3(value);
	}
	prefs.notify = true;
      }
      catch (Exception ex) {}
    }
  }

/**
 * Edits the network mode and HTTP proxy. vconsole.networkconnection picks a direct or a proxy
 * connection, and vconsole.httpproxy stores host and port as one "host:port" string, which is
 * split into two fields for display and joined again by apply(). The host and port fields are
 * enabled only while proxy mode is shown.
 */
static class NetworkSheet extends VPropertySheet implements PropertyChangeListener {
  protected JTextField proxyField = null;
  protected JTextField portField = null;
  protected JRadioButton rb1 = null;
  protected JRadioButton rb2 = null;
  protected JLabel proxyLabel = null;
  protected JLabel httpLabel = null;
  protected JLabel portLabel = null;
  protected boolean init = false;
  /**
   * Back-reference to the owning editor for its properties, notify flag and shared listeners.
   */
  private final PreferencesPane prefs;
  public NetworkSheet(PreferencesPane p) {
    prefs = p;
    //***Setup the layout of this panel***
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    JPanel p1 = new JPanel();
    p1.setLayout(new BoxLayout(p1, BoxLayout.Y_AXIS));
    proxyLabel = new JLabel(ImplResourceManager.getString("Network Proxy"));
    p1.add(Box.createVerticalStrut(20));
    p1.add(proxyLabel);
    p1.add(Box.createVerticalStrut(10));
    rb1 = new JRadioButton(ImplResourceManager.getString("Direct Connection"));
    // Each mode button also gets its own helper listener here, separate from the shared actionL
    // that start() adds later.
    rb1.addActionListener(new PreferencesPaneDirectConnectionListener(this));
    rb2 = new JRadioButton(ImplResourceManager.getString("Manual Proxy"));
    rb2.addActionListener(new PreferencesPaneManualProxyListener(this));
    ButtonGroup bg1 = new ButtonGroup();
    bg1.add(rb1);
    bg1.add(rb2);
    p1.add(rb1);
    p1.add(rb2);
    p1.add(Box.createVerticalStrut(25));
    // Begin second block
    JPanel p2 = new JPanel();
    p2.setLayout(new BorderLayout());
    p2.add(p1, BorderLayout.WEST);
    JPanel p3 = new JPanel();
    p3.setLayout(new BoxLayout(p3, BoxLayout.X_AXIS));
    httpLabel = new JLabel(ImplResourceManager.getString("Http Proxy:"));
    p3.add(httpLabel); 
    p3.add(Box.createHorizontalStrut(10));
    proxyField = new PreferencesPaneProxyField(this);
    portField = new PreferencesPanePortField(this, 5);
    p3.add(proxyField);
    p3.add(Box.createHorizontalStrut(10));
    portLabel = new JLabel(ImplResourceManager.getString("Port:"));
    p3.add(portLabel);
    p3.add(Box.createHorizontalStrut(10));
    p3.add(portField);
    JPanel p4 = new JPanel();
    p4.setLayout(new BorderLayout());
    p4.add(p3, BorderLayout.NORTH);
    JPanel p5 = new JPanel();
    p5.setLayout(new BorderLayout());
    p5.add(p2, BorderLayout.NORTH);
    p5.add(p4, BorderLayout.SOUTH);
    JPanel p6 = new JPanel();
    p6.setLayout(new BorderLayout());
    p6.add(p5, BorderLayout.NORTH);
   
    add(p6);
    add(Box.createVerticalGlue());
    setTitle(ImplResourceManager.getString("Network"));
    setHelpHTML(ContextHelpLoader.getContextHelp(ImplResourceManager.getString("NetworkHelp"), null));
    updateFontAndColor();
  }

  /**
   * Reverts both controls from the stored keys with notify cleared, because setText on the two
   * fields fires document events.
   */
  public void reset() {
    if(prefs.properties == null) return;
    prefs.notify = false;
    reflectValue1(prefs.properties.getProperty("vconsole.networkconnection"));
    reflectValue2(prefs.properties.getProperty("vconsole.httpproxy"));
    prefs.notify = true;
  }
    
  protected void updateFontAndColor() {
    proxyField.setFont(ResourceManager.bodyFont);
    proxyField.setForeground(ResourceManager.bodyColor);
    portField.setFont(ResourceManager.bodyFont);
    portField.setForeground(ResourceManager.bodyColor);
    rb1.setFont(ResourceManager.menuFont);
    rb1.setForeground(ResourceManager.menuColor);
    rb2.setFont(ResourceManager.menuFont);
    rb2.setForeground(ResourceManager.menuColor);
    proxyLabel.setFont(ResourceManager.labelFont);
    proxyLabel.setForeground(ResourceManager.labelColor);
    httpLabel.setFont(ResourceManager.labelFont);
    httpLabel.setForeground(ResourceManager.labelColor);
    portLabel.setFont(ResourceManager.labelFont);
    portLabel.setForeground(ResourceManager.labelColor); 
  } 

  /**
   * Selecting a mode also sets both text fields: direct disables them and proxy enables them. An
   * unrecognised value changes neither the buttons nor the fields.
   */
  protected void reflectValue1(String s) {
    if(s == null) return; 
    if(s.equals("vconsole.directconnection")) {
      rb1.setSelected(true);
      proxyField.setEnabled(false);
      portField.setEnabled(false);
    }
    else if(s.equals("vconsole.proxyconnection")) {
      rb2.setSelected(true);
      proxyField.setEnabled(true);
      portField.setEnabled(true);
    }
    validate();
    repaint();
  }

  /**
   * Splits at the first colon: "myproxy:8080" gives host "myproxy" and port "8080". A value
   * without a colon fills the host and empties the port.
   */
  protected void reflectValue2(String s) {
    if(s == null) return;
    int i = s.indexOf(":");
    if(i != -1) {
      proxyField.setText(s.substring(0, i));
      portField.setText(s.substring(i + 1, s.length()));
    }
    else {
      proxyField.setText(s);
      portField.setText("");
    }
    validate();
    repaint();
  }

  public void start() {
    updateFontAndColor();
    // Binds once per properties object, like the other sheets; later calls only refresh fonts.
    if(init || prefs.properties == null) return;
    try {
      prefs.properties.addPropertyChangeListener(this);
      String s = prefs.properties.getProperty("vconsole.networkconnection");
      if(s == null) {
	// A missing mode is stored as vconsole.directconnection, which also leaves both text fields
	// disabled.
	prefs.properties.setProperty("vconsole.networkconnection", "vconsole.directconnection");
	s = "vconsole.directconnection";
      }
      reflectValue1(s);
      reflectValue2(prefs.properties.getProperty("vconsole.httpproxy"));
      init = true;
      rb1.addActionListener(prefs.actionL);
      rb2.addActionListener(prefs.actionL);
      // Document listeners are attached only after the fields have been filled, so the initial
      // setText calls do not enable OK and Apply.
      proxyField.getDocument().addDocumentListener(prefs.documentL);
      portField.getDocument().addDocumentListener(prefs.documentL);
    }
    catch(Exception e) {}
  }
  public boolean stop() {
    return true;
  }
  public boolean apply() {
    if(prefs.properties == null) return true;
    if(!init) return true;
    // With direct selected, only the mode is written and vconsole.httpproxy keeps its old value.
    if(rb1.isSelected()) {
      prefs.properties.setProperty("vconsole.networkconnection", "vconsole.directconnection");
    }
    else if(rb2.isSelected()) {
      prefs.properties.setProperty("vconsole.networkconnection", "vconsole.proxyconnection");
      String t1 = proxyField.getText();
      // before trying to parse, lets make sure it isnt a protocol as well
      // aka http://
      int i = t1.indexOf("://");
      if(i != -1) t1 = t1.substring(i + 3, t1.length());
      String t2 = portField.getText();
      // Example: host text "myproxy:3128" with "80" in the port field stores "myproxy:3128". Host
      // text "myproxy" with an empty port field stores "myproxy:".
      int i2 = t1.indexOf(":");
      if(i2 != -1) {
	t2 = t1.substring(i2 + 1, t1.length());
	t1 = t1.substring(0, i2);
      }
      // A port given in the proxy field wins over the port field
      prefs.properties.setProperty("vconsole.httpproxy", t1 + ":" + t2);
    }
    return true;
  }
  /**
   * Handles the mode and proxy keys only, pushing each new value through its reflect method with
   * notify cleared.
   */
  public void propertyChange(PropertyChangeEvent e) {
    if(e == null) return;
    try {
      String name = e.getPropertyName();
      String value = (String)e.getNewValue();     
      if(name == null) return;
      prefs.notify = false;
      if(name.equals("vconsole.networkconnection")) {
	reflectValue1(value);
      }
      else if(name.equals("vconsole.httpproxy")) {
	reflectValue2(value);
      }
      prefs.notify = true;
    }
    catch(Exception ex) {}
  }
}


  /**
   * Edits when tools are loaded, through vconsole.toolloading (on demand or before the console is
   * displayed), and whether these settings override the toolbox's own, through
   * vconsole.overridetoolbox held as the text "true" or "false".
   */
  static class ToolLoadSheet extends VPropertySheet implements PropertyChangeListener {

    protected boolean init = false;
    protected JRadioButton rb1 = null;
    /**
     * Paired with rb1 in one group; rb1 maps to vconsole.loadondemand and rb3 to
     * vconsole.loadbeforedisplay.
     */
    protected JRadioButton rb3 = null;
    protected JLabel openLabel = null;
    protected JCheckBox override = null;

    private final PreferencesPane prefs;

    public ToolLoadSheet(PreferencesPane pPane) {
      prefs = pPane;
      // Stacks the heading, the two loading choices and the override check box in one vertical
      // panel.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      /******Label For the Top Half*****/
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

      openLabel = new JLabel(ImplResourceManager.getString("After opening a Toolbox:"));
      panel.add(openLabel); 
      /*******Begin the top Half*******/
      panel.add(Box.createVerticalStrut(10));
      rb1 = new JRadioButton(ImplResourceManager.getString("Display the console, then load tools when selected"));
      rb3 = new JRadioButton(ImplResourceManager.getString("Load all tools before displaying the console"));
      
      ButtonGroup bg1 = new ButtonGroup();
      bg1.add(rb1);
      bg1.add(rb3);

      panel.add(rb1);
      panel.add(Box.createVerticalStrut(10));

      panel.add(rb3);
      panel.add(Box.createVerticalStrut(10));
 
      JPanel p = new JPanel();
      p.setLayout(new BorderLayout());
      p.add(panel, BorderLayout.WEST);

      override = new JCheckBox(ImplResourceManager.getString("These settings always override any Toolbox settings"));
      /******Complete the Main part*****/
      panel.add(Box.createVerticalStrut(20));
      panel.add(override);
     
      add(Box.createVerticalStrut(20));
      add(panel);
      add(Box.createVerticalGlue());
      setTitle(ImplResourceManager.getString("Tool Loading"));
      setHelpHTML(ContextHelpLoader.getContextHelp(ImplResourceManager.getString("ToolLoadingHelpHelp"), null));
      updateFontAndColor();
    }
  
    /**
     * Reverts both settings from the stored keys while notify is cleared.
     */
    public void reset() {
      if(prefs.properties == null) return;
      prefs.notify = false;
      reflectValue(prefs.properties.getProperty("vconsole.toolloading"));
      reflectSetting(prefs.properties.getProperty("vconsole.overridetoolbox"));
      prefs.notify = true;
    }
  
    protected void updateFontAndColor() {
      rb1.setFont(ResourceManager.menuFont);
      rb1.setForeground(ResourceManager.menuColor);
      rb3.setFont(ResourceManager.menuFont);
      rb3.setForeground(ResourceManager.menuColor);
      openLabel.setFont(ResourceManager.labelFont);
      openLabel.setForeground(ResourceManager.labelColor);
      override.setFont(ResourceManager.menuFont);
      override.setForeground(ResourceManager.menuColor);
    }
  
    /**
     * Unknown values leave the current selection unchanged.
     */
    protected void reflectValue(String s) {
      if(s == null) return;
      if(s.equals("vconsole.loadondemand")) {
	rb1.setSelected(true);
      }
      else if(s.equals("vconsole.loadbeforedisplay")) {
	rb3.setSelected(true);
      }
      validate();
      repaint();
    }

    /**
     * Only the exact texts "true" and "false" change the check box; "TRUE" or an empty string is
     * ignored.
     */
    protected void reflectSetting(String s) {
      if(s == null) return;
      if(s.equals("true")) {
	override.setSelected(true); 
      }
      else if(s.equals("false")) {
	override.setSelected(false);
      }
    }

    public void start() {
      updateFontAndColor();
      if(init || prefs.properties == null) return;
      try {
	prefs.properties.addPropertyChangeListener(this);
	String s = prefs.properties.getProperty("vconsole.toolloading");
	// Missing keys are written with the defaults vconsole.loadbeforedisplay and "false", so a
	// fresh store shows rb3 selected and the box cleared.
	if(s == null) {
	  prefs.properties.setProperty("vconsole.toolloading", "vconsole.loadbeforedisplay");
	  s = "vconsole.loadbeforedisplay";
	}
	reflectValue(s);
	s = prefs.properties.getProperty("vconsole.overridetoolbox");
	if(s == null) {
	  prefs.properties.setProperty("vconsole.overridetoolbox", "false");
	  s = "false";
	}
	reflectSetting(s);
	init = true;
	rb1.addActionListener(prefs.actionL);
	rb3.addActionListener(prefs.actionL);
	// The check box reports through actionL too, so toggling it enables OK and Apply.
	override.addActionListener(prefs.actionL);
      }
      catch (Exception ex) {}
    }
  
    public boolean stop() {
      return true;
    }

    public boolean apply() {
      if(prefs.properties == null) return true;
      if(!init) return true;
      // If neither loading choice is selected, the stored mode stays as it was.
      if(rb1.isSelected()) {
	prefs.properties.setProperty("vconsole.toolloading", "vconsole.loadondemand");
      }
      else if(rb3.isSelected()) {
	prefs.properties.setProperty("vconsole.toolloading", "vconsole.loadbeforedisplay");
      }
      // The override flag is written on every apply, as "true" or "false" following the check box.
      if(override.isSelected()) {
	prefs.properties.setProperty("vconsole.overridetoolbox", "true");
      }
      else {
	prefs.properties.setProperty("vconsole.overridetoolbox", "false");
      }
      return true;
    }


    /**
     * Reflect changes of the watched properties in this panel.
     **/
    public void propertyChange(PropertyChangeEvent e) {
      // Handles only the two loading keys; other names leave the controls untouched.
      if(e == null) return;
      try {
	String name = e.getPropertyName();
	String value = (String)e.getNewValue();
	if(name == null) return;
	prefs.notify = false;
	if(name.equals("vconsole.toolloading")) {
	  reflectValue(value);
	}
	else if(name.equals("vconsole.overridetoolbox")) {
	  reflectSetting(value);
	}
	prefs.notify = true;
      }
      catch (Exception ex) {}
    }
  }

  //***Container***//
  static class GeneralSheet extends VPropertySheet implements PropertyChangeListener {

    /**
     * Layout choice: rb1 stands for horizontal and rb2 for vertical. Neither has text of its own;
     * each sits beside an image button.
     */
    protected JRadioButton rb1 = null;
    protected JRadioButton rb2 = null;
    /**
     * Interaction style: rb3 stands for classic and rb4 for web.
     */
    protected JRadioButton rb3 = null;
    protected JRadioButton rb4 = null;

    /**
     * Image buttons showing the two layouts, loaded relative to PreferencesPane.imageClass and
     * drawn without borders.
     */
    protected JButton horizontalButton = null;
    protected JButton verticalButton = null;

    protected JLabel layoutLabel = null;
    protected JLabel styleLabel = null;
 
    protected boolean init = false;

    private final PreferencesPane prefs;
  
    public GeneralSheet(PreferencesPane pPane) {
      prefs = pPane;
      // Builds two sections, each made of a heading panel followed by left-aligned rows of
      // choices.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      add(Box.createVerticalStrut(20));

      layoutLabel = new JLabel(ImplResourceManager.getString("Console Layout:"));
      JPanel panel = new PreferencesPaneLayoutLabelPanel(this);
    
      panel.setLayout(new FlowLayout(FlowLayout.LEFT));
      panel.add(layoutLabel);
      add(panel);
      add(Box.createVerticalStrut(10));


      rb1 = new JRadioButton();
      // One zero Insets object is shared by both image buttons so their images get no margin.
      Insets in = new Insets(0 , 0, 0 , 0);
      horizontalButton = new JButton(ConsoleUtility.loadImageIcon("images/hlayout.gif", PreferencesPane.imageClass));
      horizontalButton.setBorderPainted(false);
      horizontalButton.setMargin(in);
      horizontalButton.addActionListener(new PreferencesPaneHorizontalButtonListener(this));
      rb2 = new JRadioButton();
      verticalButton = new JButton(ConsoleUtility.loadImageIcon("images/vlayout.gif", PreferencesPane.imageClass));
      verticalButton.setBorderPainted(false);
      verticalButton.setMargin(in);
      verticalButton.addActionListener(new PreferencesPaneVerticalButtonListener(this));
      ButtonGroup bg1 = new ButtonGroup();
      JPanel p1 = new PreferencesPaneHorizontalLayoutPanel(this);

      p1.setLayout(new FlowLayout(FlowLayout.LEFT));
      p1.add(rb1);
      p1.add(horizontalButton);
      JPanel p2 = new PreferencesPaneVerticalLayoutPanel(this);
    
      p2.setLayout(new FlowLayout(FlowLayout.LEFT));
      p2.add(rb2);
      p2.add(verticalButton);

      bg1.add(rb1);
      bg1.add(rb2);

      add(p1);
      add(p2);

      add(Box.createVerticalStrut(20));
      
      JPanel styleLabelP = new PreferencesPaneStyleLabelPanel(this);

      styleLabelP.setLayout(new FlowLayout(FlowLayout.LEFT));
      styleLabel = new JLabel(ImplResourceManager.getString("Interaction Style:"));
      styleLabelP.add(styleLabel);
      add(styleLabelP);
      add(Box.createVerticalStrut(10));
      rb3 = new JRadioButton(ImplResourceManager.getString("Classic"));
      rb4 = new JRadioButton(ImplResourceManager.getString("Web"));
      ButtonGroup bg2 = new ButtonGroup();
      bg2.add(rb3);
      bg2.add(rb4);
      JPanel lay = new PreferencesPaneClassicStylePanel(this);

      lay.setLayout(new FlowLayout(FlowLayout.LEFT));
      lay.add(rb3);

      JPanel lay2 = new PreferencesPaneWebStylePanel(this);

      lay2.setLayout(new FlowLayout(FlowLayout.LEFT));
      lay2.add(rb4);
      add(Box.createVerticalStrut(10));
      add(lay);
      add(lay2);
      add(Box.createVerticalGlue());
      setTitle(ImplResourceManager.getString("Appearance"));
      setHelpHTML(ContextHelpLoader.getContextHelp(ImplResourceManager.getString("AppearanceHelp"), null));
      updateFontAndColor();
    }
    
    /**
     * Reset the general sheet to old up to date values
     * and let the PSP worry about how to set state
     * for OK/Apply.
     **/
    public void reset() {
      // Reverts layout and style from the stored keys while notify is cleared.
      if(prefs.properties == null) return;
      prefs.notify = false;
      reflectValue1(prefs.properties.getProperty("vconsole.layout"));
      reflectValue2(prefs.properties.getProperty("vconsole.clickstyle"));
      prefs.notify = true;
    }
  
    /**
     * Update all the fonts and colors for the case when the prefs
     * just get painted.
     **/
    protected void updateFontAndColor() {
      rb1.setFont(ResourceManager.menuFont);
      rb1.setForeground(ResourceManager.menuColor);
      rb2.setFont(ResourceManager.menuFont);
      rb2.setForeground(ResourceManager.menuColor);
      rb3.setFont(ResourceManager.menuFont);
      rb3.setForeground(ResourceManager.menuColor);
      rb4.setFont(ResourceManager.menuFont);
      rb4.setForeground(ResourceManager.menuColor);
    
      layoutLabel.setFont(ResourceManager.labelFont);
      layoutLabel.setForeground(ResourceManager.labelColor);
      
      styleLabel.setFont(ResourceManager.labelFont);
      styleLabel.setForeground(ResourceManager.labelColor);
    }

    /**
     * Maps "horizontal" to rb1 and "vertical" to rb2; other values leave the selection as it is.
     */
    protected void reflectValue1(String s) {
      if(s == null) return;
      if(s.equals("horizontal")) {
	rb1.setSelected(true);
      }
      else if(s.equals("vertical")) {
	rb2.setSelected(true);
      }
    }

    /**
     * Maps "classic" to rb3 and "web" to rb4; other values leave the selection as it is.
     */
    protected void reflectValue2(String s) {
      if(s == null) return;
      if(s.equals("classic")) {
	rb3.setSelected(true);
      }
      else if(s.equals("web")) {
	rb4.setSelected(true);
      }
    }

    public void start() {
      updateFontAndColor();
      // Binds once per properties object; later calls only refresh fonts.
      if(init || prefs.properties == null) return;
      try {
	prefs.properties.addPropertyChangeListener(this);
	String s = prefs.properties.getProperty("vconsole.layout");
	// Missing keys are written with the defaults "horizontal" and "classic" before they are shown.
	if(s == null) {
	  prefs.properties.setProperty("vconsole.layout", "horizontal");
	  s = "horizontal";
	}
	reflectValue1(s);
	// setSelected on a radio button fires no action event, so attaching these listeners before
	// reflectValue2 runs does not enable OK and Apply.
	rb1.addActionListener(prefs.actionL);
	rb2.addActionListener(prefs.actionL);

	// Clicks on the image buttons also count as edits.
	horizontalButton.addActionListener(prefs.actionL);
	verticalButton.addActionListener(prefs.actionL);
	s = prefs.properties.getProperty("vconsole.clickstyle");
	if(s == null) {
	  prefs.properties.setProperty("vconsole.clickstyle", "classic");
	  s = "classic";
	}
	reflectValue2(s);
	init = true;
	rb3.addActionListener(prefs.actionL);
	rb4.addActionListener(prefs.actionL);
      }
      catch (Exception ex) {}
    }
   
    public boolean stop() {
      return true;
    } 

    public boolean apply() {
      if(prefs.properties == null) return true;
      if(!init) return true;
      // Each group is written only when one of its buttons is selected; otherwise its key keeps
      // its stored value.
      if(rb1.isSelected()) {
	prefs.properties.setProperty("vconsole.layout", "horizontal");
      }
      else if(rb2.isSelected()) {
	prefs.properties.setProperty("vconsole.layout", "vertical");
      }
      if(rb3.isSelected()) {
	prefs.properties.setProperty("vconsole.clickstyle", "classic");
      }
      else if(rb4.isSelected()) {
	prefs.properties.setProperty("vconsole.clickstyle", "web");
      }
      return true;
    }
  
    public void propertyChange(PropertyChangeEvent e) {
      if(e == null) return;
      try {
	String name = e.getPropertyName();
	String value = (String)e.getNewValue();
	if(name == null) return;
	prefs.notify = false;
	if(name.equals("vconsole.layout")) {
	  reflectValue1(value);
	}
	else if(name.equals("vconsole.clickstyle")) {
	  reflectValue2(value);
	}
	prefs.notify = true;
      }
      catch(Exception ex) {}
    }
  }

  //***Container***//
  static class FontsSheet extends VPropertySheet implements PropertyChangeListener {

    /**
     * Captions for the menu, label and body rows; their text is set by installStrings.
     */
    protected JLabel menuLabel = null;
    protected JLabel labelLabel = null;
    protected JLabel bodyLabel = null;
    /**
     * Preview labels. Their font and foreground hold the pending menu, label and body choices,
     * their text describes the font, and apply() reads the choices back from them.
     */
    protected JLabel menuFont = null;
    protected JButton changeMenu = null;
    protected JLabel labelFont = null;
    protected JButton changeLabel = null;
    protected JLabel bodyFont = null;
    protected JButton changeBody = null;
    protected boolean init = false;

    /**
     * Created on first use and reused for all three rows.
     */
    protected FontChooser fontChooser = null;
    
    private final PreferencesPane prefs;
  
    /**
     * Builds three rows, each a caption line followed by a two-column grid with the preview label
     * on the left and its Change button on the right.
     */
    public FontsSheet(PreferencesPane p) {
      prefs = p;
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      /*****Listener for the change buttons*****/
      ActionListener a = new PreferencesPaneChangeFontListener(this);
  
      JPanel p1 = new JPanel();
    
      p1.setLayout(new BoxLayout(p1, BoxLayout.X_AXIS));
      menuLabel = new JLabel();
      p1.add(menuLabel);
      p1.add(Box.createHorizontalGlue());
      add(p1);
      add(Box.createVerticalStrut(10));
    
      JPanel h1 = new JPanel(new GridLayout(1, 2));

      JPanel ppp = new JPanel();
      ppp.setLayout(new BoxLayout(ppp, BoxLayout.X_AXIS));
      menuFont = new JLabel();
      ppp.add(menuFont);
      ppp.add(Box.createHorizontalGlue());
      h1.add(ppp);
      JPanel hello = new JPanel();
      hello.setLayout(new BoxLayout(hello, BoxLayout.X_AXIS));
      changeMenu = new JButton();
      hello.add(changeMenu);
      hello.add(Box.createHorizontalGlue());
      h1.add(hello);
      changeMenu.addActionListener(a);

      add(h1);
      add(Box.createVerticalStrut(10));
 
      JPanel p2 = new JPanel();
      p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
      labelLabel = new JLabel();
      p2.add(labelLabel);   
      p2.add(Box.createHorizontalGlue());
      add(p2);
      add(Box.createVerticalStrut(10));
      
      JPanel h2 = new JPanel(new GridLayout(1, 2));
      JPanel dude = new JPanel();
      dude.setLayout(new BoxLayout(dude, BoxLayout.X_AXIS));
      labelFont = new JLabel();
      dude.add(labelFont);
      dude.add(Box.createHorizontalGlue());
      h2.add(dude);
      JPanel hi = new JPanel();
      hi.setLayout(new BoxLayout(hi, BoxLayout.X_AXIS));
      changeLabel = new JButton();
      hi.add(changeLabel);
      hi.add(Box.createHorizontalGlue());
      h2.add(hi);
      changeLabel.addActionListener(a);
      
      add(h2);
      add(Box.createVerticalStrut(10));

      JPanel pp = new JPanel();
      pp.setLayout(new BoxLayout(pp, BoxLayout.X_AXIS));
      bodyLabel = new JLabel();
      pp.add(bodyLabel);
      pp.add(Box.createHorizontalGlue());

      add(pp);
      add(Box.createVerticalStrut(10));

      JPanel h3 = new JPanel(new GridLayout(1, 2));
      
      ppp = new JPanel();
      ppp.setLayout(new BoxLayout(ppp, BoxLayout.X_AXIS));
      bodyFont = new JLabel();
      ppp.add(bodyFont);
      ppp.add(Box.createHorizontalGlue());
      h3.add(ppp);

      hi = new JPanel();
      hi.setLayout(new BoxLayout(hi, BoxLayout.X_AXIS));
      changeBody = new JButton();
      hi.add(changeBody);
      hi.add(Box.createHorizontalGlue());
      h3.add(hi);
      changeBody.addActionListener(a);
      add(h3);
      add(Box.createVerticalStrut(10));
      
      setTitle(ImplResourceManager.getString("Fonts"));
      setHelpHTML(ContextHelpLoader.getContextHelp(ImplResourceManager.getString("FontsHelp"), null));
      installStrings();
    }

    /**
     * Reset does nothing here; the previews keep whatever the chooser last set until start() runs
     * again with init cleared.
     */
    public void reset() {}
  
    //***Let the user choose a new font and color for the given label***//
    protected void promptUserForFont(JLabel label) {
      // The chooser's context help key depends on which preview is being changed.
      if(fontChooser == null)
	fontChooser = new FontChooser();
      URL u = null;
      String search = null;
      // The label is matched by identity; anything that is neither labelFont nor menuFont is
      // treated as the body row.
      if(label == labelFont) search = "FontChooserLabelHelp";
      else if (label == menuFont) search = "FontChooserMenuHelp";
      else search = "FontChooserHelp";
      fontChooser.setContextHelp(ImplResourceManager.getString(search));
      try {  
	// The dialog starts from the label's current font and colour and is parented on the editor's
	// container.
	int returnValue = fontChooser.showFontDialog(label.getFont(), label.getForeground(), prefs.getContainer());
	if(returnValue == FontChooser.CANCEL_OPTION) return;
	// The chosen font and colour are copied onto the matching preview label, where apply() later
	// finds them.
	if(label == menuFont)
	  reflectFontAndColor(menuFont, fontChooser.getFont(), fontChooser.getColor());
	else if (label == labelFont)
	  reflectFontAndColor(labelFont, fontChooser.getFont(), fontChooser.getColor());
	else 
	  reflectFontAndColor(bodyFont, fontChooser.getFont(), fontChooser.getColor());
	// With no real ActionEvent available, actionL is called directly with null to enable OK and
	// Apply, still subject to notify.
	prefs.actionL.actionPerformed(null);
      }    
      catch (Throwable t) {
	// Any Throwable, Errors included, is printed and traced instead of reaching the caller.
	t.printStackTrace();
	Debug.trace("FontsSheet", Debug.WARNING, "Problem prompting for font", t);
      } 
    }

    protected void installStrings() {
      menuLabel.setText(ImplResourceManager.getString("Menu:"));
      // The Change text is fetched once and used for all three buttons.
      String s = ImplResourceManager.getString("Change...");
      changeMenu.setText(s);
      labelLabel.setText(ImplResourceManager.getString("Label:"));
      changeLabel.setText(s);
      bodyLabel.setText(ImplResourceManager.getString("Body:"));
      changeBody.setText(s);
    }
  
    /**
     * Update all the fonts and colors for the case when the prefs
     * just get painted.
     **/
    protected void updateFontAndColor() {
      // Only the captions follow the current ResourceManager style; the preview labels keep the
      // font they describe.
      menuLabel.setFont(ResourceManager.labelFont);
      menuLabel.setForeground(ResourceManager.labelColor);
      labelLabel.setFont(ResourceManager.labelFont);
      labelLabel.setForeground(ResourceManager.labelColor);
      bodyLabel.setFont(ResourceManager.labelFont);
      bodyLabel.setForeground(ResourceManager.labelColor);
    }  
    protected void reflectFontAndColor(JLabel label, Font f, Color c) {
      // Returns early only when all three arguments are null. A null font falls back to the
      // label's own font, and the text reads "name, size, style", for example "Dialog, 12, Bold"
      // with the style word localised.
      if(label == null && f == null && c == null) return;
      if(f == null) f = label.getFont();
      String s1 = f.getFontName(ResourceManager.currentLocale);
      int size = f.getSize();
      String style = "";
      // Bold is checked first, so a bold italic font is described as Bold.
      if(f.isBold())
        style = ImplResourceManager.getString("Bold");
      else if(f.isItalic())
        style = ImplResourceManager.getString("Italic");
      else
        style = ImplResourceManager.getString("Plain");
      label.setText(s1 + ", " + size + ", " + style);
      label.setFont(f);
      label.setForeground(c);
      label.validate();
      label.repaint();
    }

    /**Fill in the current fonts the first time this panel is shown**/
    public void start() {
      updateFontAndColor();
      // Binds once per properties object; later calls only refresh the captions.
      if(init || prefs.properties == null) return;
      try {
	prefs.properties.addPropertyChangeListener(this);
	// The previews start from the ResourceManager values, so apply() writes nothing until the
	// chooser has changed one of them.
	reflectFontAndColor(bodyFont, ResourceManager.bodyFont, ResourceManager.bodyColor);
	reflectFontAndColor(labelFont, ResourceManager.labelFont, ResourceManager.labelColor);
	reflectFontAndColor(menuFont, ResourceManager.menuFont, ResourceManager.menuColor);
	init = true;
      }
      catch (Throwable t) {
	Debug.trace("FontsSheet", Debug.WARNING, "Problem in start()", t);
      }
    }

    public boolean stop() {
      return true;
    }
  
    public boolean apply() {
      if(prefs.properties == null) return true;
      if(!init) return true;
      // Changes are detected by reference: a font or colour object other than the ResourceManager
      // one is stored with setPropertyObject, even if it is equal in value.
      if(menuFont.getFont() != ResourceManager.menuFont)
	prefs.properties.setPropertyObject("vconsole.menufont", menuFont.getFont());
      if(menuFont.getForeground() != ResourceManager.menuColor)
	prefs.properties.setPropertyObject("vconsole.menucolor", menuFont.getForeground());
      if(labelFont.getFont() != ResourceManager.labelFont)
	prefs.properties.setPropertyObject("vconsole.labelfont", labelFont.getFont());
      if(labelFont.getForeground() != ResourceManager.labelColor)
	prefs.properties.setPropertyObject("vconsole.labelcolor", labelFont.getForeground()); 
      if(bodyFont.getFont() != ResourceManager.bodyFont)
	prefs.properties.setPropertyObject("vconsole.bodyfont", bodyFont.getFont());
      if(bodyFont.getForeground() != ResourceManager.bodyColor)
	prefs.properties.setPropertyObject("vconsole.bodycolor", bodyFont.getForeground());
      return true;
    }
  
    /**
     * Keeps layouts from shrinking this sheet below its preferred size.
     */
    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    /**
     * Registered by start() but ignores every event; the previews change only through the chooser
     * and start().
     */
    public void propertyChange(PropertyChangeEvent e) {
    }
  }

  /**
   * Edits vconsole.buttondisplay. Each of the three radio buttons sits beside a sample button
   * showing that style: an icon alone, the localised Delete text with the icon, or the text alone.
   */
  static class ToolBarSheet extends VPropertySheet implements PropertyChangeListener {

    protected JLabel displayLabel = null;
    protected JRadioButton rb1 = null;
    protected JRadioButton rb2 = null;
    protected JRadioButton rb3 = null;
    protected JButton b1 = null;
    protected JButton b2 = null;
    protected JButton b3 = null;
    protected boolean init = false;
    private final PreferencesPane prefs;
  
    public ToolBarSheet(PreferencesPane p) {
      prefs = p;
      // Stacks the heading and the three sample rows, each row left-aligned with its radio button
      // first.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      displayLabel = new JLabel(ImplResourceManager.getString("Display As:"));
      add(Box.createVerticalStrut(20));
      JPanel panel1 = new PreferencesPaneDisplayLabelPanel(this);
    
      panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
      panel1.add(displayLabel);
      add(panel1);
      rb1 = new JRadioButton();
      rb2 = new JRadioButton();
      rb3 = new JRadioButton();

      ButtonGroup bg1 = new ButtonGroup();
      bg1.add(rb1);
      bg1.add(rb2);
      bg1.add(rb3);
    
      JPanel p1 = new PreferencesPaneIconOnlyPanel(this);

      p1.setLayout(new FlowLayout(FlowLayout.LEFT));
      p1.add(rb1);
    
      // One icon object is used by both the icon-only and the text-and-icon samples.
      ImageIcon icon = ConsoleUtility.loadImageIcon("images/delete16.gif", PreferencesPane.imageClass);
    
      b1 = new JButton(icon);
      // Zero insets give every sample button the same tight margin.
      Insets in = new Insets(0, 0, 0, 0);

      b1.addActionListener(new PreferencesPaneIconOnlyButtonListener(this));
      b1.setMargin(in);
      p1.add(b1);
      add(Box.createVerticalStrut(10));
      add(p1);
      add(Box.createVerticalStrut(10));

      JPanel p2 = new PreferencesPaneTextAndIconPanel(this);

      p2.setLayout(new FlowLayout(FlowLayout.LEFT));
      p2.add(rb2);
      String s = ImplResourceManager.getString("Delete");
      b2 = new JButton(s, icon);
      b2.addActionListener(new PreferencesPaneTextAndIconButtonListener(this));
      b2.setMargin(in);
      p2.add(b2);
      add(p2);
      add(Box.createVerticalStrut(10));
      
      JPanel p3 = new PreferencesPaneTextOnlyPanel(this);

      p3.setLayout(new FlowLayout(FlowLayout.LEFT));
      p3.add(rb3);
      b3 = new JButton(s);
      b3.addActionListener(new PreferencesPaneTextOnlyButtonListener(this));
      b3.setMargin(in);
      p3.add(b3);
      add(p3);
      setTitle(ImplResourceManager.getString("Toolbar"));
      setHelpHTML(ContextHelpLoader.getContextHelp(ImplResourceManager.getString("ToolbarHelp"), null));
      updateFontAndColor();
    }
  
    /**
     * Reverts the display choice from the stored key while notify is cleared.
     */
    public void reset() {
      if(prefs.properties == null) return;
      prefs.notify = false;
      reflectValue(prefs.properties.getProperty("vconsole.buttondisplay"));
      prefs.notify = true;
    }
  
  
    protected void updateFontAndColor() {
      displayLabel.setFont(ResourceManager.labelFont);
      displayLabel.setForeground(ResourceManager.labelColor);
      rb1.setFont(ResourceManager.menuFont);
      rb1.setForeground(ResourceManager.menuColor);
      rb2.setFont(ResourceManager.menuFont);
      rb2.setForeground(ResourceManager.menuColor);
      rb3.setFont(ResourceManager.menuFont);
      rb3.setForeground(ResourceManager.menuColor);
      b1.setFont(ResourceManager.menuFont);
      b1.setForeground(ResourceManager.menuColor);
      b2.setFont(ResourceManager.menuFont);
      b2.setForeground(ResourceManager.menuColor);
      b3.setFont(ResourceManager.menuFont);
      b3.setForeground(ResourceManager.menuColor);
    }

    /**
     * Maps vconsole.icononly, vconsole.textandicon and vconsole.textonly to rb1, rb2 and rb3;
     * other values leave the selection alone.
     */
    protected void reflectValue(String s) {
      if(s == null) return;
      if(s.equals("vconsole.icononly")) {
	rb1.setSelected(true);
      }
      else if(s.equals("vconsole.textandicon")) {
	rb2.setSelected(true);
      }
      else if(s.equals("vconsole.textonly")) {
	rb3.setSelected(true);
      }
    }

    public void start() {
      updateFontAndColor();
      if(init || prefs.properties == null) return;
      try {
	prefs.properties.addPropertyChangeListener(this);
	String s = prefs.properties.getProperty("vconsole.buttondisplay");
	// A missing key is stored as vconsole.icononly, so a fresh store shows rb1 selected.
	if(s == null) {
	  prefs.properties.setProperty("vconsole.buttondisplay", "vconsole.icononly");
	  s = "vconsole.icononly";
	}
	reflectValue(s);
	init = true;
	rb1.addActionListener(prefs.actionL);
	rb2.addActionListener(prefs.actionL);
	rb3.addActionListener(prefs.actionL);
	// The sample buttons also report to actionL, so clicking a sample counts as an edit.
	b1.addActionListener(prefs.actionL);
	b2.addActionListener(prefs.actionL);
	b3.addActionListener(prefs.actionL);
      }
      catch (Exception ex) {}  
    }
  
    public boolean stop() {
      return true;
    }
  
    public boolean apply() {
      if(prefs.properties == null) return true;
      if(!init) return true;
      // If no button is selected, the stored display mode stays as it was.
      if(rb1.isSelected()) 
	prefs.properties.setProperty("vconsole.buttondisplay", "vconsole.icononly");
      else if(rb2.isSelected())
	prefs.properties.setProperty("vconsole.buttondisplay", "vconsole.textandicon");
      else if(rb3.isSelected())
	prefs.properties.setProperty("vconsole.buttondisplay", "vconsole.textonly");
      return true;
    }
   
    /**
     * Reflect changes of the watched property in this panel.
     **/
    public void propertyChange(PropertyChangeEvent e) {
      // Handles only vconsole.buttondisplay, with notify cleared while the selection is updated.
      if(e == null) return;
      try {
	String name = e.getPropertyName();
	String value = (String)e.getNewValue();
	if(name == null) return;
	prefs.notify = false;
	if(name.equals("vconsole.buttondisplay")) {
	  reflectValue(value);
	}
	prefs.notify = true;
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Edits three login settings. vconsole.authpreference chooses between reusing the first
   * credentials and prompting for every server, vconsole.promptonfailure is held as "true" or
   * "false", and vconsole.loginmode is vconsole.advanced or vconsole.basic, shown as one check
   * box.
   */
  static class AuthSheet extends VPropertySheet implements PropertyChangeListener {

  /**
   * Prompt-if-credentials-fail box, tied to vconsole.promptonfailure.
   */
  protected JCheckBox cb = null;
  /**
   * Advanced login box, tied to vconsole.loginmode.
   */
  protected JCheckBox cb2 = null;
  protected JRadioButton rb1 = null;
  protected JRadioButton rb2 = null;
  protected JLabel loadLabel = null;
  protected JLabel advLabel = null; 
  protected boolean init = false;
  
  private final PreferencesPane prefs;

  public AuthSheet(PreferencesPane p) {
    prefs = p;
    // All controls go straight into one vertical stack, with fixed struts between them.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(Box.createVerticalStrut(20));
    loadLabel = new JLabel(ImplResourceManager.getString("When loading tools from multiple servers:"));
    advLabel = new JLabel(ImplResourceManager.getString("Advanced login allows user and role login in a single step:"));
    rb1 = new JRadioButton(ImplResourceManager.getString("Prompt for initial credentials and use them for all servers"));
    rb2 = new JRadioButton(ImplResourceManager.getString("Prompt for credentials for every server"));
    ButtonGroup bg1 = new ButtonGroup();
    bg1.add(rb1);
    bg1.add(rb2);
    cb = new JCheckBox(ImplResourceManager.getString("Prompt if credentials fail"));
    cb2 = new JCheckBox(ImplResourceManager.getString("Enable advanced login"));
    add(loadLabel);
    add(Box.createVerticalStrut(10));
    add(rb1);
    add(Box.createVerticalStrut(10));
    add(rb2);
    add(Box.createVerticalStrut(20));
    add(cb);
    add(Box.createVerticalStrut(40));
    add(advLabel);
    add(Box.createVerticalStrut(10));
    add(cb2);
    add(Box.createVerticalGlue());
    setTitle(ImplResourceManager.getString("Authentication"));
    setHelpHTML(ContextHelpLoader.getContextHelp(ImplResourceManager.getString("AuthenticationHelp"), null));
    updateFontAndColor();
  }
  
  /**
   * Reverts all three settings from the stored keys while notify is cleared.
   */
  public void reset() {
    if(prefs.properties == null) return;
    prefs.notify = false;
    reflectValue1(prefs.properties.getProperty("vconsole.authpreference"));
    reflectValue2(prefs.properties.getProperty("vconsole.promptonfailure"));
    reflectValue3(prefs.properties.getProperty("vconsole.loginmode"));
    prefs.notify = true;
  } 
  
  protected void updateFontAndColor() {
    cb.setFont(ResourceManager.menuFont);
    cb.setForeground(ResourceManager.menuColor);
    cb2.setFont(ResourceManager.menuFont);
    cb2.setForeground(ResourceManager.menuColor);
    rb1.setFont(ResourceManager.menuFont);
    rb1.setForeground(ResourceManager.menuColor);
    rb2.setFont(ResourceManager.menuFont);
    rb2.setForeground(ResourceManager.menuColor);
    loadLabel.setFont(ResourceManager.labelFont);
    loadLabel.setForeground(ResourceManager.labelColor);
    advLabel.setFont(ResourceManager.labelFont);
    advLabel.setForeground(ResourceManager.labelColor);
  }
  
  /**
   * Maps vconsole.alwaysuseinitial to rb1 and vconsole.alwaysprompt to rb2; other values leave the
   * selection alone.
   */
  protected void reflectValue1(String s) {
    if(s == null) return;
    if(s.equals("vconsole.alwaysuseinitial")) {
      rb1.setSelected(true);
    }
    else if(s.equals("vconsole.alwaysprompt")) {
      rb2.setSelected(true);
    }
  }

  /**
   * Only the exact texts "true" and "false" change the box.
   */
  protected void reflectValue2(String s) {
    if(s == null) return;
    if(s.equals("true")) {
      cb.setSelected(true);
    }
    else if(s.equals("false")) {
      cb.setSelected(false);
    } 
  }

  /**
   * vconsole.advanced checks the box and vconsole.basic clears it; any other value leaves it
   * alone.
   */
  protected void reflectValue3(String s) {
    if(s == null) return;
    if(s.equals("vconsole.advanced")) {
      cb2.setSelected(true);
    }
    else if(s.equals("vconsole.basic")) {
      cb2.setSelected(false);
    }
  }

  public void start() {
    updateFontAndColor();
    if(init || prefs.properties == null) return;
    try {
      prefs.properties.addPropertyChangeListener(this);
      String s = prefs.properties.getProperty("vconsole.authpreference");
      // On first start, missing keys are written with the defaults vconsole.alwaysuseinitial,
      // "true" and vconsole.basic, so a fresh store shows rb1 selected, cb checked and cb2
      // cleared.
      if(s == null) {
	prefs.properties.setProperty("vconsole.authpreference", "vconsole.alwaysuseinitial");
	s = "vconsole.alwaysuseinitial";
      }
      reflectValue1(s);
      s = prefs.properties.getProperty("vconsole.promptonfailure");
      if(s == null) {
	prefs.properties.setProperty("vconsole.promptonfailure", "true");
	s = "true";
      }
      reflectValue2(s);
      s = prefs.properties.getProperty("vconsole.loginmode");
      if(s == null) {
	prefs.properties.setProperty("vconsole.loginmode", "vconsole.basic");
	s = "vconsole.basic";
      }
      reflectValue3(s);  
      init = true;
      rb1.addActionListener(prefs.actionL);
      rb2.addActionListener(prefs.actionL);
      cb.addActionListener(prefs.actionL);
      cb2.addActionListener(prefs.actionL);
    }
    catch (Exception ex) {}
  }
  
  public boolean stop() {
    return true;
  }
  
  public boolean apply() {
    if(prefs.properties == null) return true;
    if(!init) return true;
    // If neither radio button is selected, the stored preference stays as it was.
    if(rb1.isSelected()) {
      prefs.properties.setProperty("vconsole.authpreference", "vconsole.alwaysuseinitial");
    }
    else if(rb2.isSelected()) {
      prefs.properties.setProperty("vconsole.authpreference", "vconsole.alwaysprompt");
    }
    // Both check boxes are written on every apply, so a cleared box stores "false" or
    // vconsole.basic instead of leaving the key unset.
    if(cb.isSelected()) {
      prefs.properties.setProperty("vconsole.promptonfailure", "true");
    }
    else {
      prefs.properties.setProperty("vconsole.promptonfailure", "false");
    }
    if(cb2.isSelected()) {
      prefs.properties.setProperty("vconsole.loginmode", "vconsole.advanced");
    }
    else {
      prefs.properties.setProperty("vconsole.loginmode", "vconsole.basic");
    }
    return true;
  }
   
  /**
   * Reflect changes of the watched properties in this panel.
   **/
  public void propertyChange(PropertyChangeEvent e) {
    // Handles only the three login keys; each new value goes through its reflect method with
    // notify cleared.
    if(e == null) return;
    try {
      String name = e.getPropertyName();
      String value = (String)e.getNewValue();
      if(name == null) return;
      prefs.notify = false;
      if(name.equals("vconsole.authpreference")) {
	reflectValue1(value);
      }
      else if(name.equals("vconsole.promptonfailure")) {
	reflectValue2(value);
      }
      else if(name.equals("vconsole.loginmode")) {
	reflectValue3(value);
      }
      prefs.notify = true;
    }  
    catch(Exception ex) {}
  }
}

}
