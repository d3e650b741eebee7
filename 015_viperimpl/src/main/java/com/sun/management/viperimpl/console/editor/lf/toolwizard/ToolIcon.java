/*
 * Wizard card that lets the user keep the default tool icons or pick a 32 by 32 large icon and a
 * 16 by 16 small icon, given as URLs typed in or chosen through a file dialog. init builds the
 * panel and, when an existing tool is being edited, prefills the fields from OLDTOOLBIGICON and
 * OLDTOOLSMALLICON; start then syncs the field states and the forward flag. The radio buttons,
 * browse buttons and key presses all lead into setDefaults and updateStatus. setFolderIconAndText
 * loads, size-checks and displays an icon, and stop calls it again for both icons before writing
 * TOOLBIGICON and TOOLSMALLICON, which are empty when defaults are kept.
 */
package com.sun.management.viperimpl.console.editor.lf.toolwizard;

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
 * Widgets are kept as fields because the listeners, setDefaults, updateStatus and stop all read
 * the selection and the text field contents after init returns.
 */
public class ToolIcon extends VWizardCard {
    private JRadioButton rb1 = null;
    private JRadioButton rb2 = null;
    private JLabel l1 = null;
    private JLabel l2 = null;
    private JLabel l4 = null;
    private JTextField l3 = null;
    private JTextField l5 = null;
    private JButton b1 = null;
    private JButton b2 = null;
    /**
     * Directory of the bundled toolbox images, ending in a slash so a file name can be appended
     * directly; used as the file dialog's start directory and for the default tool_32.gif and
     * tool_16.gif.
     */
    private String viperHome = null;
    /**
     * Created on the first browse and reused for both icons, with its title and directory reset on
     * each call.
     */
    private FileDialog fd1 = null;
    private Frame vf1 = null;
    protected transient String iconHelp = null;    
    
    /**
     * constructor
     *
     */
    public ToolIcon(Frame vf1) {
        this.vf1 = vf1;
        
        // get viper location
        viperHome = ViperProperties.getViperRTHome()+"/toolboxes/images/";
        
        // The resource key is resolved through ContextHelpLoader, and the result is what init
        // hands to setHelpHTML.
        iconHelp = ImplResourceManager.getString("ToolIconHelp");
        iconHelp = ContextHelpLoader.getContextHelp(iconHelp, null);
    }
    
    /**
     * init
     *
     */
    public void init() {
        // define layout
        setLayout(new BorderLayout());
        
        // set up the layout
        JPanel tempPanel = new JPanel();
        tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));
        tempPanel.add(Box.createVerticalStrut(5));
        
        // label --- Icon:
        l1 = new JLabel("Step 4 - " + ImplResourceManager.getString("Icon:"));
        // Each row panel reports its minimum height as both preferred and maximum height, so the
        // vertical BoxLayout keeps rows compact instead of stretching them; the glue added at the
        // end takes up the spare space.
        JPanel panel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width,super.getMinimumSize().height);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width,super.getMinimumSize().height);
            }
            
        };
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(l1);
        tempPanel.add(panel);
        tempPanel.add(Box.createVerticalStrut(5));
        
        // two radiobuttons
        rb1 = new JRadioButton(ImplResourceManager.getString("UseToolDefaults"));
        rb1.setMnemonic(ImplResourceManager.getString("UseToolDefaults:_mnemonic").charAt(0));
        rb2 = new JRadioButton(ImplResourceManager.getString("OverrideToolSettings"));
        rb2.setMnemonic(ImplResourceManager.getString("OverrideToolSettings:_mnemonic").charAt(0));
        ButtonGroup group = new ButtonGroup();
        group.add(rb1);
        group.add(rb2);
        
        // add listener to two radio buttons
        rb1.addActionListener(new ActionListener() {
            // Both radio buttons share this handling: setDefaults enables or disables the custom
            // fields and loads default icons into blank ones, then updateStatus recomputes whether
            // the wizard may move forward.
            public void actionPerformed(ActionEvent e) {
                setDefaults();
                updateStatus();
            }
        });
        rb2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setDefaults();
                updateStatus();
            }
        });
        // setSelected does not fire action listeners, so the fields' enabled state is settled
        // later when start calls setDefaults.
        rb1.setSelected(true);
        
        // add rb1 to the panel
        JPanel panel1 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width,super.getMinimumSize().height);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width,super.getMinimumSize().height);
            }
            
        };
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel1.add(rb1);
        tempPanel.add(panel1);
        
        // add rb2 to the panel
        JPanel panel2 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width,super.getMinimumSize().height);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width,super.getMinimumSize().height);
            }
            
        };
        panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel2.add(rb2);
        tempPanel.add(panel2);
        tempPanel.add(Box.createVerticalStrut(10));
        
        
        
        // large icon label and text field
        l2 = new JLabel(ImplResourceManager.getString("LargeIcon:"));
        l2.setDisplayedMnemonic(ImplResourceManager.getString("LargeIcon:_mnemonic").charAt(0));
        
        JPanel panel4 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width,super.getMinimumSize().height);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width,super.getMinimumSize().height);
            }
            
        };
        panel4.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel4.add(l2);
        tempPanel.add(panel4);
        
        
        // text field for large icon
        l3 = new JTextField(20);
        l2.setLabelFor(l3);
        l3.addKeyListener(new KeyAdapter() {
            // Typing only updates the forward flag; the typed URL is not loaded or size-checked
            // until stop runs.
            public void keyReleased(KeyEvent e) {
                updateStatus();
            }
        });
        
        
        // when editing an existing tool, prefill with its old values
        if (getProperty("TOOLADD").equals("vwp.false")) {
            String old = (String)getProperty("OLDTOOLBIGICON");
            if (old != null && old.trim().length() > 0) {
                l3.setText(old);
                
                setFolderIconAndText(old, true);
                
                rb2.setSelected(true);
            }
        }
        
        
        // button to browse
        b1 = new JButton(ImplResourceManager.getString("Browse..."));
        b1.setMnemonic(ImplResourceManager.getString("BrowseLargeIcon:_mnemonic").charAt(0));
        // Zero margins keep the browse button compact beside its text field.
        Insets ins1 = new Insets(0,0,0,0);
        
        b1.setMargin(ins1);
        b1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)  {
                promptUserForIcon(ImplResourceManager.getString("selectlargeicon"), true);
                updateStatus();
            }
        });
        
        
        JPanel panel5 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width,super.getMinimumSize().height);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width,super.getMinimumSize().height);
            }
            
        };
        panel5.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel5.add(l3);
        panel5.add(b1);
        tempPanel.add(panel5);
        
        // add more space between two text field
        tempPanel.add(Box.createVerticalStrut(5));
        
        
        
        
        // small icon label
        l4 = new JLabel(ImplResourceManager.getString("SmallIcon:"));
        l4.setDisplayedMnemonic(ImplResourceManager.getString("SmallIcon:_mnemonic").charAt(0));
        JPanel panel6 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width,super.getMinimumSize().height);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width,super.getMinimumSize().height);
            }
            
        };
        panel6.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel6.add(l4);
        tempPanel.add(panel6);
        
        // TextField
        l5 = new JTextField(20);
        l4.setLabelFor(l5);
        
        l5.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updateStatus();
            }
        });
        
        // Same prefill for the small icon; either old icon being present is enough to switch the
        // card to rb2.
        if (getProperty("TOOLADD").equals("vwp.false")) {
            String old = (String)getProperty("OLDTOOLSMALLICON");
            if (old != null && old.trim().length() > 0) {
                l5.setText(old);
                
                setFolderIconAndText(old, false);
                
                rb2.setSelected(true);
            }
        }
        
        
        // button to browse for small icon
        b2 = new JButton(ImplResourceManager.getString("Browse..."));
        b2.setMnemonic(ImplResourceManager.getString("BrowseSmallIcon:_mnemonic").charAt(0));
        Insets ins = new Insets(0,0,0,0);
        b2.setMargin(ins);
        
        b2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)  {
                promptUserForIcon(ImplResourceManager.getString("selectsmallicon"), false);
                updateStatus();
            }
        });
        
        
        
        JPanel panel7 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width,super.getMinimumSize().height);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width,super.getMinimumSize().height);
            }
            
        };
        panel7.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel7.add(l5);
        panel7.add(b2);
        tempPanel.add(panel7);
        
        tempPanel.add(Box.createVerticalGlue());
        add(tempPanel, BorderLayout.CENTER);
        
        // add the helpHTML for this step
        setHelpHTML(iconHelp);
    }
    
    /**
     * start
     *
     */
    public void start() {
        // setDefaults must run before updateStatus: with rb2 selected it fills blank fields with
        // the default images, which then lets updateStatus allow forward movement.
        super.start();
        setProperty("vwp.canmovebackward", "vwp.true");
        
        // check the status
        setDefaults();
        updateStatus();
        
        validate();
        repaint();
    }
    
    /**
     * open a file dialog to pick an icon
     */
    protected void promptUserForIcon(String title, boolean bigIcon) {
        String directoryNew = null;
        String fileNew = null;
        // The title passed on the first call only seeds the dialog; setTitle below replaces it on
        // every call.
        if (fd1 == null) {
            fd1 = new FileDialog(vf1, title, FileDialog.LOAD);
        }
        
        // set the title and the starting directory
        fd1.setDirectory(viperHome);
        fd1.setTitle(title);
        
        // show dialog
        fd1.show();
        
        
        
        // get the selected dir and file
        fileNew = fd1.getFile();
        directoryNew = fd1.getDirectory();
        // getFile returns null on cancel, which leaves the field and icon unchanged. Example:
        // directory /images/ and file a.gif give file:/images/a.gif, which is then loaded and
        // size-checked.
        if (fileNew != null && directoryNew != null) {
            setFolderIconAndText("file:"+directoryNew+fileNew, bigIcon);
        }
    }
    
    /**
     * set the text and icon for the label
     * @param s location of icon
     * @param isBig set the bigicon labels or the small icon labels
     * @return true if was able to load icon, false otherwise
     */
    protected boolean setFolderIconAndText(String s, boolean isBig) {
        URL url = null;
        ImageIcon myimage = null;
        
        // A string without a protocol, such as a bare path, throws MalformedURLException here; the
        // user sees the invalid-URL dialog and nothing is changed.
        try {
            url = new URL(s);
            myimage = new ImageIcon(url);
        } catch (Exception exc) {
            JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invalidurl") + " - " + s, ImplResourceManager.getString("invalidiconsize"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // check it
        int height = myimage.getIconHeight();
        int width = myimage.getIconWidth();
        
        // ImageIcon reports -1 for width and height when the image could not be loaded, for
        // example a file: URL pointing at no file, so unreadable images stop here.
        if (height < 0 || width < 0) {
            JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invalidurl") + " - " + s, ImplResourceManager.getString("invalidiconsize"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // set for a bigIcon
        if (isBig) {
            if (checkIconSize(height, width, 32) == false) {
                return false;
            }
            l3.setText(s);
            l2.setIcon(myimage);
            // LEADING places the label text before the icon, with a 20 pixel gap between them.
            l2.setHorizontalTextPosition(SwingConstants.LEADING);
            l2.setIconTextGap(20);
        } else {
            if (checkIconSize(height, width, 16) == false) {
                return false;
            }
            l5.setText(s);
            l4.setIcon(myimage);
            l4.setHorizontalTextPosition(SwingConstants.LEADING);
            l4.setIconTextGap(20);
        }
        return true;
    }
    
    /**
     * verify that the height, width is the same as ex
     * and if not inform the user
     * @param h height of icon
     * @param w width of icon
     * @param ex the value that the height, width should be
     * @return if the condition is met or not
     */
    protected boolean checkIconSize(int h, int w, int ex) {
        // Both sides must equal ex exactly, so a larger square such as 48x48 is rejected rather
        // than scaled; the message is formatted with ex as its one argument.
        if (h != ex || w != ex) {
            JOptionPane.showMessageDialog(this, ImplResourceManager.getFormattedString("validiconsize", new Object[] {(new Integer(ex)).toString()}), ImplResourceManager.getString("invalidiconsize"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    
    /**
     * set the default icons
     */
    private void setDefaults() {
        // if use default, disable the other stuff
        if (rb1.isSelected()) {
            // With defaults kept, the fields are locked but keep their text, so switching back to
            // rb2 shows what was entered before; stop ignores the text in this mode.
            b1.setEnabled(false);
            b2.setEnabled(false);
            l3.setEnabled(false);
            l3.setEditable(false);
            l5.setEnabled(false);
            l5.setEditable(false);
        } else {
            b1.setEnabled(true);
            b2.setEnabled(true);
            l3.setEnabled(true);
            l3.setEditable(true);
            l5.setEnabled(true);
            l5.setEditable(true);
            
            String bigFinal = l3.getText();
            String smallFinal = l5.getText();
            
            // Only blank fields get the bundled defaults; a field the user already filled is left
            // alone.
            if (bigFinal == null || bigFinal.trim().length() == 0) {
                setFolderIconAndText("file:"+viperHome+"tool_32.gif", true);
            }
            
            if (smallFinal == null || smallFinal.trim().length() == 0) {
                setFolderIconAndText("file:"+viperHome+"tool_16.gif", false);
            }
        }
    }
    
    /**
     * stop
     *
     */
    public boolean stop(boolean finish) {
        // When finish is false nothing is stored and the card returns true.
        if (finish) {
            // The trimmed text is what gets validated and stored. Typed text has not been checked
            // before this point, so each icon is loaded and size-checked here; on the first
            // failure stop returns false and stores neither property.
            String bigFinal = l3.getText().trim();
            String smallFinal = l5.getText().trim();
            
            if (rb2.isSelected()) {
                if (setFolderIconAndText(bigFinal, true)==false) {
                    return false;
                }
                if (setFolderIconAndText(smallFinal, false)==false) {
                    return false;
                }
            } else {
                // Empty strings record that the tool keeps its default icons.
                bigFinal = "";
                smallFinal = "";
            }
            
            
            setProperty("TOOLBIGICON", bigFinal);
            setProperty("TOOLSMALLICON", smallFinal);
        }
        return true;
    }
    
    /**
     * reset
     *
     */
    public void reset(){
    }
    
    /**
     * This card has no sub steps.
     *
     * @return      always false
     */
    public boolean isSubStep() {
        return false;
    }
    
    /**
     * update the status depending on what user put in (enough info?)
     */
    protected void updateStatus() {
        // Default mode never blocks the forward button.
        if (rb1.isSelected()) {
            setProperty("vwp.canmoveforward", "vwp.true");
        } else {
            String bigFinal = l3.getText();
            String smallFinal = l5.getText();
            
            // Clearing the icon of a blank field keeps an old preview from showing after the user
            // erases the text.
            if (bigFinal == null || bigFinal.trim().length() == 0) {
                l2.setIcon(null);
            }
            
            if (smallFinal == null || smallFinal.trim().length() == 0) {
                l4.setIcon(null);
            }
            
            
            // This test uses the untrimmed length, so text of only spaces counts as filled here;
            // stop later trims it to an empty string, which fails to parse as a URL.
            if (smallFinal == null || smallFinal.length() <= 0 || bigFinal == null || bigFinal.length() <= 0) {
                setProperty("vwp.canmoveforward", "vwp.false");
            } else {
                setProperty("vwp.canmoveforward", "vwp.true");
            }
        }
    }
    
}
