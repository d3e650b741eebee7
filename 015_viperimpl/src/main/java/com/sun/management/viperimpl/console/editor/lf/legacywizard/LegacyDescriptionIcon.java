/*
 * Wizard card that collects a free-text description plus URLs for a 32x32 and a 16x16 icon,
 * previewing each icon on its label once it loads with the exact size. The constructor only stores
 * the frame and navigation-button pane, so init must build the fields before start, stop or
 * updateStatus touch them. The start method fills in default icons from viperHome and sets the
 * navigation properties. Key and browse events route through setIconAndText and updateStatus. When
 * finishing, stop revalidates both icons, copies the trimmed values into the wizard properties and
 * hides the wizard.
 */
package com.sun.management.viperimpl.console.editor.lf.legacywizard;

import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.ViperProperties;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Legacy wizard card for prompting the user for task description and icon information.
 */
public class LegacyDescriptionIcon extends VWizardCard {

    private JLabel stepLabel = null;
    private JLabel descriptionLabel = null;
    private JLabel largeIconLabel = null;
    private JLabel smallIconLabel = null;
    private JTextArea descriptionArea = null;
    private JTextField largeIconField = null;
    private JTextField smallIconField = null;
    private JScrollPane descriptionScroll = null;
    private JButton largeIconBrowseButton = null;
    private JButton smallIconBrowseButton = null;
    /**
     * Directory string ending in a slash, used both as the file dialog's starting directory and as
     * the prefix of the default icon URLs built as "file:" + viperHome + name.
     */
    private String viperHome = null;
    /**
     * Created lazily on the first browse and reused afterwards; its directory is reset to
     * viperHome before every showing.
     */
    private FileDialog fileDialog = null;
    private Frame viperFrame = null;

    // HTML text for context sensitive help
    protected transient String descIconHelp = null;

    /**
     * Container of the wizard's navigation buttons, supplied by the caller and scanned by
     * setMnemonics each time it runs.
     */
    private javax.swing.JComponent buttonPane = null;

    /**
     * Snapshot of buttonPane's children, replaced on every setMnemonics call.
     */
    private Component[] buttonComponents = null;

    /**
     * Create a LegacyDescriptionIcon object.
     */
    public LegacyDescriptionIcon(Frame viperFrame, javax.swing.JComponent buttonPane) {
        // Only references are stored here; no Swing components exist until init runs.
        this.viperFrame = viperFrame;
        this.buttonPane = buttonPane;

        // Default the icons to the Viper-distributed icons
        viperHome = ViperProperties.getViperRTHome() + "/toolboxes/images/";

        // The resource string is a help key, which ContextHelpLoader turns into the HTML later
        // handed to setHelpHTML at the end of init.
        descIconHelp = ImplResourceManager.getString("LegacyDescIconHelp");
        descIconHelp = ContextHelpLoader.getContextHelp(descIconHelp, null);
    }

    /**
     * Creates the step components and adds them to this component.
     */
    public void init() {
        // Everything goes into one BoxLayout column placed in the centre of this card.
        setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        // Construct the step label
        stepLabel = new JLabel("Step 2 - " + ImplResourceManager.getString("legacy_lbl7"));

        // Now permit only horizontal resizing
        JPanel stepPanel = new JPanel() {
            // Pinning preferred and maximum height to the minimum height stops BoxLayout from
            // stretching this row vertically, so spare height goes to the description scroll pane
            // and the trailing glue. The same override is repeated for every label and row panel
            // below.
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        stepPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        stepPanel.add(stepLabel);
        mainPanel.add(stepPanel);
        mainPanel.add(Box.createVerticalStrut(10));

        // Construct description components
        descriptionLabel = new JLabel(ImplResourceManager.getString("Description:"));
        // The mnemonic is the first character of a localized string, so an empty resource value
        // would throw StringIndexOutOfBoundsException here.
        descriptionLabel.setDisplayedMnemonic(ImplResourceManager.getString("Description:_mnemonic").charAt(0));
        JPanel descriptionPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        descriptionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        descriptionPanel.add(descriptionLabel);
        mainPanel.add(descriptionPanel);

        // Construct icon components
        largeIconField = new JTextField(30);
        smallIconField = new JTextField(30);

        // The preferred height is fixed at 80 pixels whatever the text length, while the width
        // still comes from the text area itself.
        descriptionArea = new JTextArea() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, 80);
            }
        };
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        // Every key release runs updateStatus, which clears an icon preview whose field has become
        // blank and keeps Next disabled.
        descriptionArea.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                updateStatus();
            }
        });

        descriptionLabel.setLabelFor(descriptionArea);
        // LEGACYADD must be set before init runs, because a null value would throw here; the value
        // vwp.false means an existing entry is being edited, so its stored values are preloaded.
        if (getProperty("LEGACYADD").equals("vwp.false")) {
            // This is an EDIT
            String desc = (String) getProperty("OLDLEGACYDESCRIPTION");
            if (desc != null) {
                descriptionArea.setText(desc);
            }
        }
        // Wrapping the area in a scroll pane lets long descriptions scroll instead of growing past
        // the 80-pixel preferred height.
        descriptionScroll = new JScrollPane(descriptionArea);
		
        mainPanel.add(descriptionScroll);
        
        mainPanel.add(Box.createVerticalStrut(10));

        largeIconLabel = new JLabel(ImplResourceManager.getString("LargeIcon:"));
        largeIconLabel.setDisplayedMnemonic(ImplResourceManager.getString("LargeIcon:_mnemonic").charAt(0));
        largeIconLabel.setLabelFor(largeIconField);
        JPanel largeIconPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        largeIconPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        largeIconPanel.add(largeIconLabel);
        mainPanel.add(largeIconPanel);
        largeIconField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                updateStatus();
            }
        });

        if (getProperty("LEGACYADD").equals("vwp.false")) {
            // This is an EDIT
            String icon = (String) getProperty("OLDLEGACYBIGICON");
            if (icon != null) {
                largeIconField.setText(icon);
                // The field text is set first, so a stored icon that fails validation still stays
                // in the field after the error dialog; stop checks it again when finishing.
                setIconAndText(icon, true);
            }
        }

        largeIconBrowseButton = new JButton(ImplResourceManager.getString("Browse..."));
        largeIconBrowseButton.setMnemonic(ImplResourceManager.getString("BrowseLargeIcon:_mnemonic").charAt(0));
        // Zero margins keep the browse button compact next to the 30-column field.
        Insets insets = new Insets(0,0,0,0);
        largeIconBrowseButton.setMargin(insets);
        largeIconBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The dialog blocks until closed, so updateStatus sees any icon text the dialog
                // produced.
                promptUserForIcon(ImplResourceManager.getString("selectlargeicon"), true);
                updateStatus();
            }
        });

        JPanel largeIconRowPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        largeIconRowPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        largeIconRowPanel.add(largeIconField);
        largeIconRowPanel.add(largeIconBrowseButton);
        mainPanel.add(largeIconRowPanel);
        
	
        mainPanel.add(Box.createVerticalStrut(10));

        smallIconLabel = new JLabel(ImplResourceManager.getString("SmallIcon:"));
        smallIconLabel.setDisplayedMnemonic(ImplResourceManager.getString("SmallIcon:_mnemonic").charAt(0));
        smallIconLabel.setLabelFor(smallIconField);
        JPanel smallIconPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        smallIconPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        smallIconPanel.add(smallIconLabel);
        mainPanel.add(smallIconPanel);

        smallIconField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                updateStatus();
            }
        });

        if (getProperty("LEGACYADD").equals("vwp.false")) {
            // This is an EDIT
            String icon = (String)getProperty("OLDLEGACYSMALLICON");
            if (icon != null) {
                smallIconField.setText(icon);
                setIconAndText(icon, false);
            }
        }

        smallIconBrowseButton = new JButton(ImplResourceManager.getString("Browse..."));
        smallIconBrowseButton.setMnemonic(ImplResourceManager.getString("BrowseSmallIcon:_mnemonic").charAt(0));
        Insets insetsObj = new Insets(0,0,0,0);
        smallIconBrowseButton.setMargin(insetsObj);
        smallIconBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                promptUserForIcon(ImplResourceManager.getString("selectsmallicon"), false);
                updateStatus();
            }
        });

        JPanel smallIconRowPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        smallIconRowPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        smallIconRowPanel.add(smallIconField);
        smallIconRowPanel.add(smallIconBrowseButton);
        mainPanel.add(smallIconRowPanel);

        // The glue takes the leftover height so all rows stay packed at the top.
        mainPanel.add(Box.createVerticalGlue());

        // "Center" is the BorderLayout centre constraint.
        add(mainPanel, "Center");

        setHelpHTML(descIconHelp);


    }

    /**
     * Lets the user select an icon using a file dialog.
     */
    protected void promptUserForIcon(String title, boolean isLarge) {

        String directory = null;
        String filename = null;

        // The title passed here only applies when the dialog is first created, which is why
        // setTitle is called again on every use.
        if (fileDialog == null) {
            fileDialog = new FileDialog(viperFrame, title, FileDialog.LOAD);
        }

        fileDialog.setDirectory(viperHome);
        fileDialog.setTitle(title);
        // An AWT FileDialog is modal, so this call returns only after the user picks a file or
        // cancels, and getFile can then be read.
        fileDialog.show();

        filename = fileDialog.getFile();
        directory = fileDialog.getDirectory();

        // A cancelled dialog yields a null file name, which leaves both the field and the preview
        // unchanged.
        if (filename == null || directory == null) {
            // User cancelled
            return;
        }
        else {
            // Directory and file name are joined with no separator added, for example "/icons/"
            // and "a.gif" give "file:/icons/a.gif".
            setIconAndText("file:" + directory + filename, isLarge);
        }
    }

    /**
     * Checks if the given icon string is valid, and if so, set it.
     */
    protected boolean setIconAndText(String icon, boolean isLarge) {

        // Returns true only when the string parses as a URL, the image loads, and its size is
        // exactly 32x32 for the large icon or 16x16 for the small one. Every failure shows an
        // error dialog and returns false, leaving the field text and the previous preview
        // untouched.
        ImageIcon ii = null;
        try {
            // A string without a protocol, such as a plain path "/tmp/a.gif", makes the URL
            // constructor throw and ends in the invalid-URL dialog.
            URL url = new URL(icon);
            ii = new ImageIcon(url);
        }           
        catch (Exception e) {

            JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invalidurl") + " - " + icon,
                                          ImplResourceManager.getString("invalidiconsize"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // ImageIcon reports -1 for the width and height when the image could not be loaded, which
        // is what this negative check catches.
        int iconHeight = ii.getIconHeight();
        int iconWidth = ii.getIconWidth();
        if (iconHeight < 0 || iconWidth < 0) {
            JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invalidurl") + " - " + icon,
                                          ImplResourceManager.getString("invalidiconsize"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // For example, a 32x16 image passes the load check but fails checkIconSize on its height
        // when requested as the large icon.
        if (isLarge) {

            // Verify image size matches requirements
            if (checkIconSize(iconHeight, iconWidth, 32)) {

                // Use new icon in gui
                largeIconField.setText(icon);
                largeIconLabel.setIcon(ii);
                largeIconLabel.setHorizontalTextPosition(SwingConstants.LEADING);
                // LEADING places the label's text before the icon, with a 20-pixel gap between
                // them.
                largeIconLabel.setIconTextGap(20);
            }
            else {
                return false;
            }
        }
        else {
            
            // Verify image size matches requirements
            if (checkIconSize(iconHeight, iconWidth, 16)) {

                // Use new icon in gui
                smallIconField.setText(icon);
                smallIconLabel.setIcon(ii);
                smallIconLabel.setHorizontalTextPosition(SwingConstants.LEADING);
                smallIconLabel.setIconTextGap(20);
            }
            else {
                return false;
            }
        }

        return true;
    }

    /**
     * Verify that the loaded icon is valid.  If not, display a warning dialog.
     */
    protected boolean checkIconSize(int height, int width, int size) {

        // Both dimensions must equal size exactly; the warning text is formatted with size as a
        // string, such as "32" or "16".
        if (height != size || width != size) {

            // Not valid
            JOptionPane.showMessageDialog(this,
                                          ImplResourceManager.getFormattedString("validiconsize",
                                                                           new Object[] {new Integer(size).toString()}),
                                          ImplResourceManager.getString("invalidiconsize"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Prepares the step for display: fills in default icons where none are
     * set and sets the enable status of the buttons.
     */
    public void start() {
        // Call parent's start()
        super.start();

        // Defaults apply only to blank fields, so an icon already entered or preloaded survives
        // later calls to start.
        String largeIcon = largeIconField.getText();
        String smallIcon = smallIconField.getText();

        // Default the icons to the Viper-distributed icons
        if (largeIcon == null || largeIcon.trim().length() == 0)
            setIconAndText("file:" + viperHome + "executable_32.gif", true);
        // Defaults go through setIconAndText as well, so a missing or wrongly sized default image
        // shows an error dialog and leaves the field blank.
        if (smallIcon == null || smallIcon.trim().length() == 0)
            setIconAndText("file:" + viperHome + "executable_16.gif", false);

        // enable the 'Back' button , 'Finish' button, and  disable 'Next' button
        setProperty("vwp.canmovebackward", "vwp.true");
        // With Next disabled, this card acts as the final step, and only Back and Finish are
        // offered.
        setProperty("vwp.canmoveforward", "vwp.false");
        setProperty("vwp.finishstate", "vwp.true");

        // The previews of blank fields are cleared and Next is turned off again.
        updateStatus();
 
        // Mnemonics are reapplied each time the card is shown, because the buttons live in the
        // shared pane.
        setMnemonics();

    }

    /**
     * Set mnemonics for Back, Next, Finish and Cancel
     */
    private void setMnemonics() {
        // get the buttons from the button pane and set the mnemonics
        int numItems = buttonPane.getComponentCount();
        buttonComponents = new Component[numItems];
        buttonComponents = buttonPane.getComponents();

        String nextLabel = null; 
        String backLabel = null;
        String cancelLabel = null;
        String finishLabel = null;

        nextLabel = ResourceManager.getString("Next");
        backLabel = ResourceManager.getString("Back");
        cancelLabel = ResourceManager.getString("Cancel");
        finishLabel = ResourceManager.getString("Finish");

        
        // Buttons are identified by comparing their text with the localized labels, and each gets
        // the first character of its label as its mnemonic (for example "Next" gives 'N').
        // Components that are not JButtons, and buttons whose text matches no label, are left
        // alone.
        for(int idx=0; idx<numItems; ++idx) {
            if(buttonComponents[idx] instanceof JButton) {
                JButton nextButton = null;
                JButton backButton = null;
                JButton cancelButton = null;
                JButton finishButton = null;
                JButton button = null;
         
                button = (JButton)buttonComponents[idx];
                String buttonLabel = button.getText();
                if(buttonLabel.equals(nextLabel)) {
                    nextButton = button;
                    nextButton.setMnemonic(ResourceManager.getString("Next").charAt(0));
                }
                else if(buttonLabel.equals(backLabel)) {
                    backButton = button;
                    backButton.setMnemonic(ResourceManager.getString("Back").charAt(0));
                }
                else if(buttonLabel.equals(cancelLabel)) {
                    cancelButton = button;
                    cancelButton.setMnemonic(ResourceManager.getString("Cancel").charAt(0));
                }
                else if(buttonLabel.equals(finishLabel)) {
                    finishButton = button;
                    finishButton.setMnemonic(ResourceManager.getString("Finish").charAt(0));
                }
            }
        }
    }


    /**
     * Prepares the wizard for the transition to the next card.
     */
    public boolean  stop(boolean finishState) {

	
        // A true finishState means the user chose Finish; in that case the properties are written
        // only after both icons pass validation again.
        if (finishState) {

            // Trimming makes whitespace-only fields count as empty, so they skip validation and
            // are stored as empty strings.
            String largeIcon = largeIconField.getText().trim();
            String smallIcon = smallIconField.getText().trim();

            if (largeIcon != null && largeIcon.length() > 0) {
                if (!setIconAndText(largeIcon, true))  {
                    // Returning false here leaves the wizard visible and writes none of the
                    // properties.
                    return false;
                }
            }

            if (smallIcon != null && smallIcon.length() > 0) {
                if (!setIconAndText(smallIcon, false))  {
                    return false;
                }
            }

            // copy necessary data to the property manager
            setProperty("LEGACYDESCRIPTION", descriptionArea.getText().trim());
            // Results are written under the LEGACY* keys, which are separate from the OLDLEGACY*
            // keys read in edit mode.
            setProperty("LEGACYBIGICON", largeIconField.getText().trim());
            setProperty("LEGACYSMALLICON", smallIconField.getText().trim());

            // close the wizard
            getWizard().setVisible(false);
        }
        else {
            // disable the finish button
          setProperty("vwp.finishstate", "vwp.false");
          
          // Leaving the card without finishing turns Finish off and reapplies the mnemonics on the
          // shared buttons.
          setMnemonics();
        }

        // Every path other than a failed icon check reports success.
        return true;
    }

    /**
     * Resets the step so that it is ready to accept any panels placed after
     * it.  This implementation does nothing.
     */
    public void reset() {
        // intentionally left empty
    }

    /**
     * Returns whether this step is to be set as a sub-step.  This
     * implementation returns false.
     * @return     <code>true</code> if this step is to be set as a sub-step;
     *             <code>false</code> otherwise.
     */
    public boolean isSubStep() {
        return false;
    }

    /**
     * Updates the overall wizard status.
     */
    protected void updateStatus() {
        // Only clears previews and never sets them; showing an icon is left to setIconAndText.
        String largeIcon = largeIconField.getText();
        String smallIcon = smallIconField.getText();

        if (largeIcon == null || largeIcon.trim().length() == 0) {
            // Remove  icon
            largeIconLabel.setIcon(null);
        }

        if (smallIcon == null || smallIcon.trim().length() == 0) {
            // Remove icon
            smallIconLabel.setIcon(null);
        }

        // Runs after every edit so Next always stays disabled on this card, whatever the fields
        // contain.
        setProperty("vwp.canmoveforward", "vwp.false");
    }
}
