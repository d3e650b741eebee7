/*
 * Wizard step that collects a 32x32 large icon and a 16x16 small icon for a toolbox, each given as
 * a URL typed into a field or picked with a file dialog, and shows each accepted image on its
 * label. init builds the form and, when TOOLBOXADD is "vwp.false", fills it from the OLDTOOLBOX
 * icon properties; start fills empty fields with the default images; updateStatus runs after each
 * keystroke or browse and sets vwp.canmoveforward. Loading, size-checking and display all go
 * through setFolderIconAndText, which prefill, browsing, defaults and stop all call. stop checks
 * both URLs again and only then stores them as TOOLBOXBIGICON and TOOLBOXSMALLICON.
 */
package com.sun.management.viperimpl.console.editor.lf.toolboxwizard;

import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viperimpl.ViperProperties;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This panel collects the icon to be used for the toolbox.
 */
public class ToolBoxIcon extends VWizardCard {

    private JLabel stepLabel = null;
    private JLabel largeIconLabel = null;
    private JLabel smallIconLabel = null;
    private JTextField largeIconField = null;
    private JTextField smallIconField = null;
    private JButton largeBrowseButton = null;
    private JButton smallBrowseButton = null;
    private String viperHome = null;
    /**
     * Created on the first browse and reused for every later one, so promptUserForIcon resets its
     * directory and title each time.
     */
    private FileDialog fileDialog = null;
    /**
     * Owner frame for the file dialog.
     */
    private Frame frame = null;

    /** Context Help */
    protected transient String iconHelp = null ;

    /**
     * Constructor
     */
    public ToolBoxIcon(Frame f) {
        frame = f;
        // The trailing slash lets a bare file name be appended directly, as start does with the
        // default gif names.
        viperHome = ViperProperties.getViperRTHome() + "/toolboxes/images/";
        iconHelp = ImplResourceManager.getString( "ToolBoxIconHelp" ) ;

        //
        // Expand the name of the help html file into a URL
        //
        iconHelp = ContextHelpLoader.getContextHelp( iconHelp, null ) ;
    }

    public void init() {
        setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        panel.add(Box.createVerticalStrut(5));

        stepLabel = new JLabel("Step 2 - " + ImplResourceManager.getString("Icon:"));
        // Preferred and maximum heights are pinned to the minimum height so the vertical BoxLayout
        // does not stretch this row taller; only its width can grow. The same panel subclass is
        // used for every row below.
        JPanel tempPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        tempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tempPanel.add(stepLabel);
        panel.add(tempPanel);

        panel.add(Box.createVerticalStrut(20));

        largeIconLabel = new JLabel(ImplResourceManager.getString("LargeIcon:"));
        // The mnemonic is the first character of the localized resource string.
        largeIconLabel.setDisplayedMnemonic(ImplResourceManager.getString("LargeIcon:_mnemonic").charAt(0));
        tempPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        tempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tempPanel.add(largeIconLabel);
        panel.add(tempPanel);

        largeIconField = new JTextField(25);
        largeIconLabel.setLabelFor(largeIconField);
        // Recomputes whether the wizard may move forward after every key release, so the state
        // follows typing.
        largeIconField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updateStatus();
            }
        });
        // When editing an existing toolbox, the stored URL is loaded through setFolderIconAndText
        // so the label shows its preview; if loading or the size check fails, an error dialog
        // appears and the field keeps the old text.
        if (getProperty("TOOLBOXADD").equals("vwp.false")) {
            largeIconField.setText((String)getProperty("OLDTOOLBOXBIGICON"));
            setFolderIconAndText(largeIconField.getText(), true);
        }

        largeBrowseButton = new JButton(ImplResourceManager.getString("Browse..."));
        largeBrowseButton.setMnemonic(ImplResourceManager.getString("BrowseLargeIcon:_mnemonic").charAt(0));
        Insets margin = new Insets(0, 0, 0, 0);
        largeBrowseButton.setMargin(margin);
        largeBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                promptUserForIcon(ImplResourceManager.getString("selectlargeicon"), true);
                // Runs after the dialog closes, whether the user chose a file or cancelled.
                updateStatus();
            }
        });

        tempPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        tempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tempPanel.add(largeIconField);
        tempPanel.add(largeBrowseButton);
        panel.add(tempPanel);

        panel.add(Box.createVerticalStrut(5));

        smallIconLabel = new JLabel(ImplResourceManager.getString("SmallIcon:"));
        smallIconLabel.setDisplayedMnemonic(ImplResourceManager.getString("SmallIcon:_mnemonic").charAt(0));
        tempPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        tempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tempPanel.add(smallIconLabel);
        panel.add(tempPanel);

        smallIconField = new JTextField(25);
        smallIconLabel.setLabelFor(smallIconField);
        smallIconField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updateStatus();
            }
        });
        if (getProperty("TOOLBOXADD").equals("vwp.false")) {
            smallIconField.setText((String)getProperty("OLDTOOLBOXSMALLICON"));
            setFolderIconAndText(smallIconField.getText(), false);
        }

        smallBrowseButton = new JButton(ImplResourceManager.getString("Browse..."));
        smallBrowseButton.setMnemonic(ImplResourceManager.getString("BrowseSmallIcon:_mnemonic").charAt(0));
        margin = new Insets(0, 0, 0, 0);
        smallBrowseButton.setMargin(margin);
        smallBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                promptUserForIcon(ImplResourceManager.getString("selectsmallicon"), false);
                updateStatus();
            }
        });

        tempPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        tempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        tempPanel.add(smallIconField);
        tempPanel.add(smallBrowseButton);
        panel.add(tempPanel);

        panel.add(Box.createVerticalGlue());

        add(panel, BorderLayout.CENTER);
        setHelpHTML(iconHelp) ;
    }

    /**
     * Shows the reused load dialog, starting in the toolbox image directory, and blocks until it
     * closes. A null file or directory means the user cancelled, and nothing changes. Otherwise it
     * builds a file URL from the directory and file name, for example directory "dir/" and "a.gif"
     * become "file:dir/a.gif", and passes it to setFolderIconAndText for checking and display.
     */
    protected void promptUserForIcon(String title, boolean bigIcon) {
        String fileName = null;
        String iconDirectory = null;
        if (fileDialog == null) {
            fileDialog = new FileDialog(frame, title, FileDialog.LOAD);
        }
        fileDialog.setDirectory(viperHome);
        fileDialog.setTitle(title);
        fileDialog.show();
        fileName = fileDialog.getFile();
        iconDirectory = fileDialog.getDirectory();
        if (fileName == null || iconDirectory == null) {
            return;
        }
        setFolderIconAndText("file:" + iconDirectory + fileName, bigIcon);
    }

    /**
     * Set the large or small icon field to the gif found at the URL entered.  Also set
     * the icon of the matching label to the gif found at this URL
     */
    protected boolean setFolderIconAndText(String fileName, boolean bigIcon) {
        URL url = null;
        ImageIcon icon = null;
        try {
            url = new URL(fileName);
            icon = new ImageIcon(url);
        } catch (Exception ex) {
            // Covers a malformed URL, including an empty string, and any other failure while
            // building the URL or icon.
            JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invalidurl") + " - " + fileName, ImplResourceManager.getString("invalidiconsize"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        int height = icon.getIconHeight();
        int width = icon.getIconWidth();
        // ImageIcon reports a negative width or height when the image could not be loaded, for
        // example a missing file or a non-image.
        if (height < 0 || width < 0) {
            // bad url specification
            JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invalidurl") + " - " + fileName, ImplResourceManager.getString("invalidiconsize"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (bigIcon) {
            // Large icons must be exactly 32 by 32; a 32x16 image is rejected.
            if (!checkIconSize(height, width, 32)) {
                return false;
            }
            largeIconField.setText(fileName);
            largeIconLabel.setIcon(icon);
            largeIconLabel.setHorizontalTextPosition(SwingConstants.LEADING);
            largeIconLabel.setIconTextGap(20);
        } else {
            if (!checkIconSize(height, width, 16)) {
                return false;
            }
            smallIconField.setText(fileName);
            smallIconLabel.setIcon(icon);
            smallIconLabel.setHorizontalTextPosition(SwingConstants.LEADING);
            smallIconLabel.setIconTextGap(20);
        }
        return true;
    }

    /**
     * Accepts only an exact square of the given size, so a 16x16 image fails for size 32. On a
     * mismatch it shows the required size, for example "32", in a formatted message and returns
     * false.
     */
    protected boolean checkIconSize(int height, int width, int size) {
        if (height == size && width == size) {
            return true;
        }
        JOptionPane.showMessageDialog(this, ImplResourceManager.getFormattedString("validiconsize", new Object[] { new Integer(size).toString() }), ImplResourceManager.getString("invalidiconsize"), JOptionPane.ERROR_MESSAGE);
        return false;
    }

    /**
     * Needs the fields that init creates, so init must run first.
     */
    public void start() {
        super.start();

        // If the icon(s) is/are not there, add the viper default
        // since they are already in the correct place
        String largeIconText = largeIconField.getText();
        String smallIconText = smallIconField.getText();
        // Only blank fields get the defaults, so a prefilled or previously chosen icon is kept
        // when the card is shown again. The default images also go through the size check.
        if (largeIconText == null || largeIconText.trim().length() == 0) {
            setFolderIconAndText("file:" + viperHome + "toolbox_32.gif", true);
        }
        if (smallIconText == null || smallIconText.trim().length() == 0) {
            setFolderIconAndText("file:" + viperHome + "toolbox_16.gif", false);
        }
        // The user may always go back from this step.
        setProperty("vwp.canmovebackward", "vwp.true");
        updateStatus();
    }

    /**
     * With success it reloads both trimmed URLs, large one first. If either fails it returns
     * false, so the step is not left and nothing is stored; if the large icon fails, the small one
     * is not checked. With success false it returns true without storing anything.
     */
    public boolean stop(boolean success) {
        if (success) {
            String largeIcon = largeIconField.getText();
            // A whitespace-only field trims to an empty string, which fails URL parsing below and
            // blocks leaving the step.
            largeIcon = largeIcon.trim();
            
            String smallIcon = smallIconField.getText();
            smallIcon = smallIcon.trim();
            
            if (!setFolderIconAndText(largeIcon, true)) {
                return false;
            }
            if (!setFolderIconAndText(smallIcon, false)) {
                return false;
            }
            setProperty("TOOLBOXBIGICON", largeIcon);
            setProperty("TOOLBOXSMALLICON", smallIcon);
        }
        return true;
    }

	public void reset() {
	}

	public boolean isSubStep() {
		return false;
	}

    /**
     * A blank or whitespace-only field loses its preview icon. Forward movement is allowed only
     * when both fields have text; that check does not trim, so whitespace passes here but is
     * rejected later by stop.
     */
    protected void updateStatus() {
        // If either field is empty, can't move forward
        // Also reset the icon respectively
        String largeIconText = largeIconField.getText();
        String smallIconText = smallIconField.getText();
        if (largeIconText == null || largeIconText.trim().length() == 0) {
            largeIconLabel.setIcon(null);
        }
        if (smallIconText == null || smallIconText.trim().length() == 0) {
            smallIconLabel.setIcon(null);
        }
        if (largeIconText != null && largeIconText.length() > 0 && 
                smallIconText != null && smallIconText.length() > 0) {
            setProperty("vwp.canmoveforward", "vwp.true");
        } else {
            setProperty("vwp.canmoveforward", "vwp.false");
        }
    }

}
