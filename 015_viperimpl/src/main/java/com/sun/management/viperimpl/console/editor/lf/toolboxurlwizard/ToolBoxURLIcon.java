/*
 * A wizard card that collects the URLs of a toolbox's large and small icons. Two radio buttons
 * choose default icons or custom ones; choosing custom enables two text fields with Browse buttons
 * and fills any empty field with a default image from the runtime home's toolboxes/images
 * directory. Every typed or browsed URL goes through setFolderIconAndText, which previews it
 * beside its label only if it is exactly 32 by 32 (large) or 16 by 16 (small). updateStatus sets
 * vwp.canmoveforward after each key release, radio change, browse and start, and stop writes
 * TOOLBOXURLBIGICON and TOOLBOXURLSMALLICON, both empty when defaults are chosen. init must run
 * before start, stop or any listener, since they all use the widgets it creates.
 */
package com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard;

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
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This wizard card allows the user to specify the new toolbox's small and large icons.
 */
public class ToolBoxURLIcon extends VWizardCard {

    /**
     * rb1 selects the default icons (fields disabled, empty properties stored); rb2 selects custom
     * icons, which stop validates.
     */
    private JRadioButton rb1 = null;
    private JRadioButton rb2 = null;
    /**
     * l2 and l4 label the large and small fields and also show the loaded icon previews; l1 is the
     * step heading.
     */
    private JLabel l1 = null;
    private JLabel l2 = null;
    private JLabel l4 = null;
    /**
     * l3 holds the large icon URL and l5 the small one.
     */
    private JTextField l3 = null;
    private JTextField l5 = null;
    private JButton b1 = null;
    private JButton b2 = null;
    /**
     * Ends with a slash because file names are appended directly, both for the default icons and
     * as the file dialog's starting directory.
     */
    private String viperHome = null;
    /**
     * Created on the first browse and reused by both Browse buttons, so its title and directory
     * are reset before each use.
     */
    private FileDialog fd1 = null;
    private Frame vf1 = null;
    protected transient String                  iconHelp  = null;

    /** Constructor
     * @param vf Frame
     */

    public ToolBoxURLIcon( Frame vf) {
      vf1 = vf;
      viperHome = ViperProperties.getViperRTHome()+"/toolboxes/images/";
      iconHelp  = ImplResourceManager.getString("ToolBoxURLIconHelp");
      // Replaces the resource text with the help content looked up from it; init later hands the
      // result to setHelpHTML.
      iconHelp  = ContextHelpLoader.getContextHelp(iconHelp,null);
    }

    /**
     * Builds the card as a vertical BoxLayout stack of one-row panels. Each panel reports its
     * minimum height as preferred and maximum height, so BoxLayout does not stretch rows
     * vertically; the glue at the end takes the spare space instead.
     */
    public void init() {
         setLayout(new BorderLayout());
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));
        p.add(Box.createVerticalStrut(5));

        l1 = new JLabel("Step 5 - " + ImplResourceManager.getString("Icon:"));
        // keep the panel at its minimum height
        JPanel panel1 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension( super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension( super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel1.add(l1);
        p.add(panel1);
        p.add(Box.createVerticalStrut(5));

        rb1 = new JRadioButton(ImplResourceManager.getString("toolboxurl_lbl7"));
        // The mnemonic is the first character of a resource string, so that string must not be
        // empty or charAt(0) throws.
        rb1.setMnemonic(ImplResourceManager.getString("toolboxurl_lbl7:_mnemonic").charAt(0));
        rb2 = new JRadioButton(ImplResourceManager.getString("toolboxurl_lbl8"));
        rb2.setMnemonic(ImplResourceManager.getString("toolboxurl_lbl8:_mnemonic").charAt(0));
        ButtonGroup group = new ButtonGroup();
        group.add(rb1);
        group.add(rb2);
        // Both buttons run setDefaults before updateStatus: switching to custom may fill empty
        // fields with default URLs, and updateStatus must see those to allow moving forward.
        rb1.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e1) {
                    setDefaults();
                    updateStatus();
                }
            }
        );
        rb2.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e1) {
                    setDefaults();
                    updateStatus();
                }
            }
        );
        // New toolboxes start on default icons; the editing branches below may switch to rb2.
        rb1.setSelected(true);
        JPanel panel2 = new JPanel() {
            // keep the panel at its minimum height
            public Dimension getPreferredSize() {
                return new Dimension( super.getPreferredSize().width , super.getMinimumSize().height );
            }
            public Dimension getMaximumSize() {
                return new Dimension( super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        panel2.add(rb1);
        p.add(panel2);
        JPanel panel3 = new JPanel() {
            // keep the panel at its minimum height
            public Dimension getPreferredSize() {
                return new Dimension( super.getPreferredSize().width , super.getMinimumSize().height );
            }
            public Dimension getMaximumSize() {
                return new Dimension( super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        panel3.setLayout(new FlowLayout(FlowLayout.LEFT));       
        panel3.add(rb2);
        p.add(panel3);
        p.add(Box.createVerticalStrut(10));

        l2 = new JLabel(ImplResourceManager.getString("LargeIcon:"));
        l2.setDisplayedMnemonic(ImplResourceManager.getString("LargeIcon:_mnemonic").charAt(0));

        JPanel panel4 = new JPanel() {
            // keep the panel at its minimum height
            public Dimension getPreferredSize() {
                return new Dimension( super.getPreferredSize().width , super.getMinimumSize().height );
            }
            public Dimension getMaximumSize() {
                return new Dimension( super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        panel4.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel4.add(l2);
        p.add(panel4);

        l3 = new JTextField(30);
        l2.setLabelFor(l3);
        l3.addKeyListener( new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updateStatus();
            }
        });
        // When editing an existing toolbox (TOOLBOXURLADD is "vwp.false"), a stored large icon
        // selects custom icons and is prefilled. The text is set before validation, so it stays in
        // the field even if the check fails and only the preview is missing. The property must be
        // present, since equals is called on it directly.
        if(getProperty("TOOLBOXURLADD").equals("vwp.false")) {
            String bigIcon = (String)getProperty("OLDTOOLBOXURLBIGICON");
            if(bigIcon != null && bigIcon.trim().length() > 0) {
                rb2.setSelected(true);
                l3.setText(bigIcon);
                setFolderIconAndText(bigIcon, true);
            }
        }
        b1 = new JButton(ImplResourceManager.getString("Browse..."));
        b1.setMnemonic(ImplResourceManager.getString("BrowseLargeIcon:_mnemonic").charAt(0));

        Insets myInsets1 = new Insets( 0,0,0,0);
        // Zero margins keep the Browse button no taller than the text field row.
        b1.setMargin(myInsets1);

        b1.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A cancelled dialog leaves the field unchanged; updateStatus still runs to
                    // refresh the forward state.
                    promptUserForIcon(ImplResourceManager.getString("selectlargeicon"), true);
                    updateStatus();
                }
            }
        );

        JPanel panel5 = new JPanel() {
            // keep the panel at its minimum height
            public Dimension getPreferredSize() {
                return new Dimension( super.getPreferredSize().width , super.getMinimumSize().height );
            }
            public Dimension getMaximumSize() {
                return new Dimension( super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        panel5.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        panel5.add(l3);
        panel5.add(b1);
        p.add(panel5);
        p.add(Box.createVerticalStrut(5));

        l4 = new JLabel(ImplResourceManager.getString("SmallIcon:"));
        l4.setDisplayedMnemonic(ImplResourceManager.getString("SmallIcon:_mnemonic").charAt(0));
        JPanel panel6 = new JPanel() {
            // keep the panel at its minimum height
            public Dimension getPreferredSize() {
                return new Dimension( super.getPreferredSize().width , super.getMinimumSize().height );
            }
            public Dimension getMaximumSize() {
                return new Dimension( super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        panel6.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        panel6.add(l4);
        p.add(panel6);

        l5 = new JTextField(30);
        l4.setLabelFor(l5);
        l5.addKeyListener( new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updateStatus();
            }
        });
        // Same prefill for the small icon; either stored icon alone is enough to select rb2.
        if(getProperty("TOOLBOXURLADD").equals("vwp.false")) {
            String smallIcon = (String)getProperty("OLDTOOLBOXURLSMALLICON");
            if(smallIcon != null && smallIcon.trim().length() > 0) {
                rb2.setSelected(true);
                l5.setText(smallIcon);
                setFolderIconAndText(smallIcon, false);
            }
        }

        b2 = new JButton(ImplResourceManager.getString("Browse..."));
        b2.setMnemonic(ImplResourceManager.getString("BrowseSmallIcon:_mnemonic").charAt(0));

        Insets myInsets2 = new Insets( 0,0,0,0);
        b2.setMargin(myInsets2);

        b2.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Same flow as the large Browse button, but with a 16-pixel size check.
                    promptUserForIcon(ImplResourceManager.getString("selectsmallicon"), false);
                    updateStatus();
                }
            }
        );

        JPanel panel7 = new JPanel() {
            // keep the panel at its minimum height
            public Dimension getPreferredSize() {
                return new Dimension( super.getPreferredSize().width , super.getMinimumSize().height );
            }
            public Dimension getMaximumSize() {
                return new Dimension( super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        panel7.setLayout(new FlowLayout(FlowLayout.LEFT));


        panel7.add(l5);
        panel7.add(b2);
        p.add(panel7);
        // The glue absorbs extra height so the rows stay packed at the top of the card.
        p.add(Box.createVerticalGlue());
        add(p, BorderLayout.CENTER);
        setHelpHTML(iconHelp);
    }
   /** Lets the user pick an icon file and shows it if it is valid
     * @param title String
     * @param big boolean
     */

  protected void promptUserForIcon(String title, boolean big) {
      // A FileDialog is modal, so show() blocks until the user picks or cancels; getFile returns
      // null on cancel and nothing changes. A pick is turned into a file URL, for example
      // directory "/img/" and file "a.gif" give "file:/img/a.gif", and validated like a typed
      // entry.
      String filename = null;
      String dirname = null;
      if(fd1 == null) {
          fd1 = new FileDialog(vf1, title, FileDialog.LOAD);
      }
      // Reset on every call so both buttons always open in the image directory, whatever directory
      // the user left it in last time.
      fd1.setDirectory(viperHome);
      fd1.setTitle(title);
      fd1.show();
      filename = fd1.getFile();
      dirname =  fd1.getDirectory();
      if(filename != null && dirname != null) {
          setFolderIconAndText("file:"+dirname+filename, big);
      }
  }
    /** Loads the icon at the given url and shows it if its size fits
     * @param URL the icon url
     * @param big <code>true</code> if big icon selected
     * @return <code>true</code> if the url is valid else false
     */

    protected boolean setFolderIconAndText(String URL, boolean big) {

      // Returns false after an error dialog if the string is not a valid URL, the image cannot
      // load, or the size is wrong. Only on success are the text field and the label preview
      // updated, so a failed call keeps the previous preview.
      ImageIcon im = null;
      try {
          // Throws for a string without a scheme, such as a bare path, so typed entries need a
          // prefix like "file:".
          URL url1 = new URL(URL);
          im = new ImageIcon(url1);
      } catch (Exception e) {
          JOptionPane.showMessageDialog(this,
                                      ImplResourceManager.getString("invalidurl")+
                                      " - "+URL,
                                      ImplResourceManager.getString("invalidiconsize"),
                                      JOptionPane.ERROR_MESSAGE);
          return false;
      }
      int height = im.getIconHeight();
      int width  = im.getIconWidth();

      // ImageIcon reports -1 for width and height when the image could not be loaded, which this
      // check catches.
      if( height < 0 || width  < 0) {
            JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invalidurl")+
                                      " - "+URL,
                                      ImplResourceManager.getString("invalidiconsize"),
                                      JOptionPane.ERROR_MESSAGE);

        return false;
      }

      if(big) {
        // A 32 by 32 image passes here, but the same image fails with big false, since the small
        // icon must be exactly 16 by 16.
        if(!checkIconSize(height,width,32)) {
              return false;
        } else {
          // Writes back the exact string that was checked, which in stop is the trimmed value.
          l3.setText(URL);
          l2.setIcon(im);
          // LEADING puts the label text before the icon, with a 20-pixel gap between them.
          l2.setHorizontalTextPosition(SwingConstants.LEADING);
          l2.setIconTextGap(20);
        }
      } else {
        if(!checkIconSize(height,width,16)) {
            return false;
        } else {
          l5.setText(URL);
          l4.setIcon(im);
          l4.setHorizontalTextPosition(SwingConstants.LEADING);
          l4.setIconTextGap(20);
        }
      }
      return true;
    }
   /** Checks that the icon is square with the given size
     * @param height int
     * @param width int
     * @param size int
     * @return <code>true</code> if height and width both equal size
     */

    protected boolean checkIconSize(int height, int width, int size) {
        // Both sides must equal size exactly: a 32 by 16 image fails for size 32, and the dialog
        // names the required size.
        if( height != size || width != size ) {
            JOptionPane.showMessageDialog(this, ImplResourceManager.getFormattedString("validiconsize",
                                              new Object[] {new Integer(size).toString() } ),
                                          ImplResourceManager.getString("invalidiconsize"),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs each time the card is shown. It allows moving back, then re-derives field states and
     * the forward permission from the current radio choice; validate and repaint lay out any
     * preview icons just set.
     */
    public void start() {
        super.start();
        setProperty("vwp.canmovebackward", "vwp.true");
        setDefaults();
        updateStatus();
        validate();
        repaint();
    }
  
    // enables the icon fields for custom icons and fills in the default icons when empty
    private void setDefaults() {
        // Fields and buttons are disabled, not cleared, under defaults, so custom entries survive
        // toggling.
        if(rb1.isSelected()) {
            b1.setEnabled(false);
            b2.setEnabled(false);
            l3.setEnabled(false);
            l3.setEditable(false);
            l5.setEnabled(false);
            l5.setEditable(false);
        }
        else {
            b1.setEnabled(true);
            b2.setEnabled(true);
            l3.setEnabled(true);
            l3.setEditable(true);
            l5.setEnabled(true);
            l5.setEditable(true);
            String bigIcon   = l3.getText();
            String smallIcon = l5.getText();
            // Only empty fields get the defaults, so user entries are kept. If a default image is
            // missing or the wrong size, an error dialog shows and the field stays empty, which
            // keeps forward disabled.
            if ((bigIcon == null) || (bigIcon.trim().length() == 0)) {
                setFolderIconAndText("file:"+viperHome+"toolbox_32.gif", true);
            }

            if ((smallIcon == null) || (smallIcon.trim().length() == 0)) {
                setFolderIconAndText("file:"+viperHome+"toolbox_16.gif", false);
            }
        }
    }

    /** This method is called by the wizard when leaving this card. It stores the
     * large and small icon urls gathered in the panel.
     * @param next <code>true</code> if the wizard goes to the next card
     * @return <code>true</code> if the information in this card are valid.
     */

    public boolean stop(boolean next) {
        // Only moving forward stores or validates anything; going back always succeeds.
        if(next) {
            //Store data here
            String bigIcon   = l3.getText().trim();
            String smallIcon = l5.getText().trim();
            if(rb2.isSelected()) {
                // The large icon is checked first; if it fails, the small one is not checked and
                // the wizard stays on this card.
                if(!setFolderIconAndText(bigIcon,true)) {
                    return false;
                }
                if(!setFolderIconAndText(smallIcon,false)) {
                    return false;
                }
            } else {
                // Empty strings record that the default icons were chosen.
                bigIcon   = "";
                smallIcon = "";
            }
            setProperty("TOOLBOXURLBIGICON",   bigIcon);
            setProperty("TOOLBOXURLSMALLICON", smallIcon);
        }
        return true;
    }

    /** The method does nothing
     */

    public void reset(){
    }

    /**
     * Returns false, reporting this card as a full step rather than a sub-step.
     */
    public boolean isSubStep() {
        return false;
    }
    /** Updates whether the wizard may move forward and clears icons of empty fields
     */
    protected void updateStatus() {
        // Does not load or check the URLs; that happens in setFolderIconAndText and stop.
        if(rb1.isSelected()) {
            //Default icons need no input
            setProperty("vwp.canmoveforward", "vwp.true");
        } else {
            String bigIcon = l3.getText();
            String smallIcon = l5.getText();
            // Trimmed emptiness removes the preview of a cleared field.
            if(bigIcon == null || bigIcon.trim().length() == 0) {
                l2.setIcon(null);
            }
            if(smallIcon == null || smallIcon.trim().length() == 0) {
                l4.setIcon(null);
            }
            // Uses untrimmed length, so a field holding only spaces loses its preview but still
            // allows moving forward; stop then trims it to empty, rejects it, and the wizard stays
            // on this card.
            if(bigIcon != null && bigIcon.length() > 0 &&
		smallIcon != null && smallIcon.length() > 0) {
                setProperty("vwp.canmoveforward", "vwp.true");
            } else {
                setProperty("vwp.canmoveforward", "vwp.false");
            }
        }
    }
}
