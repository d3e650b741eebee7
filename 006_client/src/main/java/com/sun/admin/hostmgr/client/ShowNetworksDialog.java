/*
 * Builds a modal dialog in which the user picks one of three network display modes: defined
 * networks only, all networks, or none. The constructor creates three radio buttons in one
 * ButtonGroup, preselects the one matching the mode passed in, and gives each a focus listener
 * that shows its own context help in the info panel. All these listeners and the dialog's default
 * listener share one help history vector. The Apply button is removed and Cancel only disposes the
 * dialog. The caller reads the chosen mode with getShowValue.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Selection state lives only in the three radio buttons, so getShowValue reads them each time
 * rather than keeping a separate field.
 */
public class ShowNetworksDialog extends AdminDialog {

  /**
   * These three codes are both the constructor's input for preselection and getShowValue's output,
   * so a caller can pass back a value it read earlier.
   */
  public static final int SHOW_STATIC_ONLY = 1;
  public static final int SHOW_ALL         = 2;
  public static final int SHOW_NONE        = 3;

  private JRadioButton definedNetworks;
  private JRadioButton allNetworks;
  private JRadioButton noNetworks;

  private ResourceBundle bundle;

  public ShowNetworksDialog(VHostMgr hostMgr, JFrame frame, int showNetworks) {
    // Opens the dialog modally with an empty title, because the title is set below once it has
    // been read from the bundle.
    super(frame, "", true);

    // Set some convenience pointers
    bundle = hostMgr.getResourceBundle();

    // Set the Dialog title
    ActionString as = new ActionString(bundle, "ViewShowNetworks");
    String t = as.getString();
    // Drops the last three characters of the localized action string, so a 16-character string
    // gives a 13-character title; the string must be at least three characters long or substring
    // throws.
    setTitle(t.substring(0,t.length()-3));

    // Set up a Vector for context help
    GenInfoPanel infoPanel = getInfoPanel();
    // One history vector is shared by every help listener in this dialog, so all of them record
    // into the same list.
    Vector helpHistory = new Vector(4);

    // Set up the choices panel
    JPanel choicesPanel = new JPanel();
    choicesPanel.setLayout(new GridBagLayout());
    ActionString as1 = new ActionString(bundle, "ShowNetworksChoicesLabel");
    Constraints.constrain(choicesPanel,
              new JLabel(as1.getString()),
              0, GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.NONE,
              GridBagConstraints.WEST, 0.0, 0.0,
              20,5,10,5);

    // Set up a panel to hold the radio button choices
    JPanel networkChoices = new JPanel();
    networkChoices.setLayout(new GridBagLayout());

    // Set up the "Show DEFINED Networks Only" radio button
    ActionString as2 = new ActionString(bundle, "ShowDefinedNetworksOnly");
    definedNetworks = new JRadioButton(as2.getString());
    definedNetworks.setMnemonic(as2.getMnemonic());
    definedNetworks.addFocusListener(
      new HostMgrContextHelpListener(hostMgr, helpHistory, infoPanel, 
                                     "dlg_shownet_defined"));
    // Only the button whose code equals showNetworks is preselected; any value outside 1 to 3
    // leaves all three unselected, and getShowValue then falls through to SHOW_NONE.
    if (showNetworks == SHOW_STATIC_ONLY)
      definedNetworks.setSelected(true);
    Constraints.constrain(networkChoices, definedNetworks,
              0, GridBagConstraints.RELATIVE, 1, 1);


    // Add the supplemental text message
    ActionString as3 = new ActionString(bundle, "ShowDefinedNetworksOnlySupplement");
    JLabel supplement = new JLabel(as3.getString());
    supplement.setForeground(Constants.PROPS_LABEL_COLOR);
    Font f = Constants.PROPS_LABEL_FONT;
    supplement.setFont(f);
    FontMetrics fm=supplement.getFontMetrics(f);
    // The gap is the pixel width of two capital letters in the label font and is used as the left
    // inset, so the supplementary text sits indented under the first radio button.
    int gap=fm.stringWidth("AA");
    Constraints.constrain(networkChoices, supplement,
              0, GridBagConstraints.RELATIVE, 1, 1,
              GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0,
              0,gap,10,0);

    // Set up the "Show ALL Networks" radio button
    ActionString as4 = new ActionString(bundle, "ShowAllNetworks");
    allNetworks = new JRadioButton(as4.getString());
    allNetworks.setMnemonic(as4.getMnemonic());
    allNetworks.addFocusListener(
      new HostMgrContextHelpListener(hostMgr, helpHistory, infoPanel, 
                                     "dlg_shownet_all"));
    if (showNetworks == SHOW_ALL)
      allNetworks.setSelected(true);
    Constraints.constrain(networkChoices, allNetworks,
              0, GridBagConstraints.RELATIVE, 1, 1);

    // Set up the "Show NONE" radio button
    ActionString as5 = new ActionString(bundle, "ShowNoNetworks");
    noNetworks  = new JRadioButton(as5.getString());
    noNetworks.setMnemonic(as5.getMnemonic());
    noNetworks.addFocusListener(
      new HostMgrContextHelpListener(hostMgr, helpHistory, infoPanel, 
                                     "dlg_shownet_none"));
    if (showNetworks == SHOW_NONE)
      noNetworks.setSelected(true);
    Constraints.constrain(networkChoices, noNetworks,
              0, GridBagConstraints.RELATIVE, 1, 1);

    // Add all of the radio buttons to a button group
    ButtonGroup buttonGroup = new ButtonGroup();
    // Grouping makes the buttons mutually exclusive: selecting one clears the others, so
    // getShowValue never sees two selected at once.
    buttonGroup.add(definedNetworks);
    buttonGroup.add(allNetworks);
    buttonGroup.add(noNetworks);

    // Add the radio buttons to the choices panel
    Constraints.constrain(choicesPanel, networkChoices,
              0, GridBagConstraints.RELATIVE, 1, 1,
              GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0,15,10,5);

    // Add filler
    Constraints.constrain(choicesPanel,new Box.Filler(new Dimension(10,10),
              new Dimension(10, 10),
              new Dimension(10, 10)),
              0, GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER,
              GridBagConstraints.VERTICAL,
              GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0, 0, 0);

    // Add the choices panel to the right panel
    getRightPanel().add("Center", choicesPanel);

    // Redirect the Cancel button
    getCancelBtn().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Cancel only closes the dialog and resets nothing, so the buttons keep whatever selection
        // was made before it was pressed.
        dispose();
      }
    });

    // Remove the apply
    getbuttonPanel().remove(getApplyBtn());

    // Lay out the dialog
    pack();

    // add the listener for the help text
    setDefaultFocusListener(new HostMgrContextHelpListener(hostMgr, helpHistory, 
                                                         infoPanel, 
                                                         "dlg_shownet_overview"), 
                          true);


    // Center the dialog on the display
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // The dialog is centred with its size after pack; for example, a 1280x1024 screen and a
    // 400x300 dialog give the location (440, 362).
    setLocation(dim.width/2 - getSize().width/2, dim.height/2 - getSize().height/2);

  } // end of constructor

  /**
   * Tests the buttons in a fixed order and returns the first selected one's code; with none
   * selected, the final else returns SHOW_NONE.
   */
  public int getShowValue() {
    if (definedNetworks.isSelected()) {
      return SHOW_STATIC_ONLY;
    } else if (allNetworks.isSelected()) {
      return SHOW_ALL;
    } else {
      return SHOW_NONE;
    }
  } // end of getShowValue()
}
