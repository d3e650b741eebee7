/*
 * Provides a Swing look-and-feel delegate that turns a toolbox chooser into a local-disk browser
 * for toolbox files. It builds its own panel on top of a hidden JFileChooser, whose directory
 * model, filter and selection drive the views. The panel holds a look-in directory combo, a file
 * list with in-place renaming, file name and filter fields, and a description area. Property
 * changes from the hidden chooser flow through the listener from createPropertyChangeListener.
 * That listener keeps the list, combo and name field in step and calls handleTBSelection, which
 * loads the chosen toolbox's description and URL into the chooser. The constructor runs installUI
 * before installComponents, because the components read state that the base UI sets up.
 */
package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.BasicFileFilter;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;
import com.sun.management.viperimpl.console.config.VConfigurationInfo;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

public class LocalToolBoxChooserUI extends BasicFileChooserUI
    implements ToolBoxChooserUI
{

    /**
     * Swing UI factory entry point; the component handed in is cast to BaseToolBoxChooser, so only
     * that kind of component can be passed here.
     */
    public static ComponentUI createUI (final JComponent c)
    {
        return new LocalToolBoxChooserUI((BaseToolBoxChooser) (Object) c);
    }

    //
    // Constructor
    //
    
    protected final static String TOOLBOX_EXT = "tbx";


    /**
     * Builds the delegate for an existing chooser and fills it straight away, rather than waiting
     * for Swing to call installUI. The order matters: installUI creates hiddenFC and the base UI
     * state, installComponents then builds widgets that read that state, and only after that is
     * the chooser given its title and help text.
     */
    public LocalToolBoxChooserUI (final ToolBoxChooser chooser)
    {
        super(null);

        this.chooser = chooser;
        // Each help string is looked up in two steps: first the resource key is resolved, then the
        // resolved value is passed to ContextHelpLoader to get the help content shown in the
        // chooser.
        localOpenHelp = ImplResourceManager.getString ("OPENLOCALTOOLBOXHELP");
        localOpenHelp = ContextHelpLoader.getContextHelp(localOpenHelp,null);
        localSaveHelp = ImplResourceManager.getString ("SAVELOCALTOOLBOXHELP");
        localSaveHelp = ContextHelpLoader.getContextHelp(localSaveHelp,null);
        localTitle = ImplResourceManager.getString ("Local Toolbox");
        
        installUI(null);
        installComponents(chooser);
        chooser.setUIReference(this);
        chooser.setTitle(localTitle);
        // The help text follows the dialog type at construction time; refreshDisplay reapplies the
        // same choice later, so a change of dialog type is picked up there.
        if (chooser.getDialogType() == JFileChooser.OPEN_DIALOG) {
            chooser.setHelpHTML (localOpenHelp);
        }
        else {
            chooser.setHelpHTML (localSaveHelp);
        }
    }

    /**
     * The argument is ignored. The hidden chooser is created only once, with a filter limited to
     * the toolbox extension, and that chooser, not c, is what the base class installs on. A second
     * call reuses the same hiddenFC.
     */
    public void installUI (final JComponent c)
    {
        if (hiddenFC == null) {
            hiddenFC = new LocalToolBoxChooserUIHiddenFileChooser(this);
            final BasicFileFilter filter =
                new BasicFileFilter (TOOLBOX_EXT,
                                     ImplResourceManager.getString ("TOOLBOX_DESCRIPTION"));
            hiddenFC.setFileFilter(filter);
        }
        // The base installUI sets up state that installComponents and the listeners depend on,
        // such as the directory model behind getModel(), the accessory panel and the folder icons
        // used on the buttons.
        super.installUI (hiddenFC);
    }

    public JFileChooser getFileChooser () { return hiddenFC; }
    public JComponent getResultPanel () { return resultPanel; }
    public String getHelpHTML () { return localOpenHelp; }
    public String getTitle () { return localTitle; }

    /**
     * Intentionally a no-op: the approve button text comes from installStrings and the property
     * listener, not from callers.
     */
    public void setApproveButtonText (String text)
    {
    }

    
    /**
     * Replaces the chooser's content pane with resultPanel, stacked vertically. From top to bottom
     * it holds the look-in row with its up, home and new-folder buttons, the file list with the
     * accessory panel, the file name and filter grid, and the description label and area. The
     * approve and cancel buttons go into the chooser's button pane. It needs hiddenFC to exist
     * already, so it must follow installUI.
     */
    public void installComponents (final ToolBoxChooser chooser)
    {
        // The chooser's content title is turned off, since this panel supplies its own layout and
        // labels.
        chooser.toggleContentTitle(false);

        resultPanel = new JPanel();
        resultPanel.setBorder (new EmptyBorder (5, 5, 5, 5));
        resultPanel.setLayout (new BoxLayout (resultPanel, BoxLayout.Y_AXIS));
        resultPanel.add (Box.createRigidArea (vstrut10));
        
        JPanel panel5 = new JPanel();
        panel5.setLayout (new BoxLayout (panel5, BoxLayout.X_AXIS));
        resultPanel.add (panel5);

        resultPanel.add (Box.createRigidArea (vstrut10));
        
        lookInLabel = new JLabel();
        lookInLabel.setAlignmentX (Component.LEFT_ALIGNMENT);
        lookInLabel.setAlignmentY (Component.CENTER_ALIGNMENT);

        panel5.add (Box.createRigidArea (hstrut10));
        panel5.add (lookInLabel);
        panel5.add (Box.createRigidArea (hstrut25));

        directoryComboBox = new JComboBox();
        directoryComboBox.putClientProperty ("JComboBox.lightweightKeyboardNavigation",
                                             "Lightweight");

        lookInLabel.setLabelFor (directoryComboBox);
        // The directory model is built from hiddenFC's roots and current directory, so hiddenFC
        // must already have its starting directory here.
        directoryComboBoxModel = createDirectoryComboBoxModel (hiddenFC);
        directoryComboBox.setModel (directoryComboBoxModel);
        directoryComboBox.addActionListener (directoryComboBoxAction);
        directoryComboBox.setRenderer (createDirectoryComboBoxRenderer (hiddenFC));
        directoryComboBox.setAlignmentX (Component.LEFT_ALIGNMENT);
        directoryComboBox.setAlignmentY (Component.CENTER_ALIGNMENT);
        
        panel5.add (directoryComboBox);
        panel5.add (Box.createRigidArea (hstrut10));

        upButton = new JButton (upFolderIcon);
        upButton.setAlignmentX (JComponent.LEFT_ALIGNMENT);
        upButton.setAlignmentY (JComponent.CENTER_ALIGNMENT);
        upButton.setMargin (shrinkwrap);
        upButton.addActionListener (getChangeToParentDirectoryAction());
        panel5.add (upButton);

        panel5.add (Box.createRigidArea (hstrut10));

        homeButton = new JButton (homeFolderIcon);
        homeButton.setAlignmentX (JComponent.LEFT_ALIGNMENT);
        homeButton.setAlignmentY (JComponent.CENTER_ALIGNMENT);
        homeButton.setMargin (shrinkwrap);
        homeButton.addActionListener (getGoHomeAction());
        panel5.add (homeButton);

        panel5.add (Box.createRigidArea (hstrut10));

        folderButton = new JButton (newFolderIcon);
        folderButton.setAlignmentX (JComponent.LEFT_ALIGNMENT);
        folderButton.setAlignmentY (JComponent.CENTER_ALIGNMENT);
        folderButton.setMargin (shrinkwrap);
        // Creates a new folder in the current directory, then rescans and rebuilds the list model
        // so the folder shows up, and finally selects it and scrolls to it. If the folder is not
        // in the rescanned model, indexOf gives -1 and the selection is cleared. Any failure is
        // only traced, so the dialog stays open.
        folderButton.addActionListener (new ActionListener() {
                public void actionPerformed (final ActionEvent e) {
                    final File currentDirectory = hiddenFC.getCurrentDirectory();
                    File newFolder = null;
                    try {
                        newFolder = hiddenFC.getFileSystemView().
                            createNewFolder(currentDirectory);
                        hiddenFC.rescanCurrentDirectory();
                        list.setModel (getModel());
                        int index = getModel().indexOf(newFolder);
                        list.setSelectedIndex (index);
                        list.ensureIndexIsVisible(index);
                        list.validate();
                        list.repaint();
                        list.setSelectedIndex(index);
                    }
                    catch (Throwable ee) {
                        Debug.trace ("ConsoleManager", Debug.ERROR, "Problem creating folder", ee);
                    }
                }
            }
            );
        panel5.add (folderButton);
        
        panel5.add (Box.createRigidArea (hstrut10));

        centerPanel = new JPanel (new BorderLayout());
        JPanel panel4 = createList (hiddenFC);
        
        centerPanel.add (panel4, BorderLayout.CENTER);
        // The base UI's accessory panel sits to the east of the list; an accessory already set on
        // hiddenFC is added now, and later changes are handled by the property listener.
        centerPanel.add (getAccessoryPanel(), BorderLayout.EAST);
        final JComponent accessory = hiddenFC.getAccessory();
        if (accessory != null) {
            getAccessoryPanel().add (accessory);
        }
        resultPanel.add (centerPanel);
        
        JPanel panel3 = new LocalToolBoxChooserUIFileNameLabelPanel(this);
        // Labels and their fields sit in two matching two-row grids placed side by side, so that
        // each label lines up with its field: file name on the first row, file type on the second.
        panel3.setLayout (new GridLayout (2, 1));
        final EmptyBorder border = new EmptyBorder (7, 0, 7, 0);
        fileNameLabel = new JLabel();
        fileNameLabel.setBorder (border);
        panel3.add (fileNameLabel);

        filesOfTypeLabel = new JLabel();
        filesOfTypeLabel.setBorder (border);
        panel3.add (filesOfTypeLabel);

        JPanel panel2 = new LocalToolBoxChooserUIFileNameFieldPanel(this);
        panel2.setLayout (new GridLayout (2, 1));

        filenameTextField = new JTextField();
        fileNameLabel.setLabelFor (filenameTextField);
        // Pressing Enter in the name field triggers the base approve-selection action, not the
        // approve button's own listener below.
        filenameTextField.addActionListener (getApproveSelectionAction());
        
        final File selectedFile = hiddenFC.getSelectedFile();
        // Prefills the name field from a file that was already selected on the hidden chooser
        // before the components existed.
        if (selectedFile != null) {
            setFileName (hiddenFC.getName (selectedFile));
        }

        final JPanel filenamePanel = new JPanel();
        filenamePanel.setLayout (new BorderLayout());
        filenamePanel.add (filenameTextField, BorderLayout.NORTH);
        
        panel2.add (filenamePanel);
        filterComboBoxModel = createFilterComboBoxModel();
        // The filter model listens on hiddenFC so that its cached filter array is replaced
        // whenever the set of choosable filters changes.
        hiddenFC.addPropertyChangeListener (filterComboBoxModel);
        filterComboBox = new JComboBox (filterComboBoxModel);
        filesOfTypeLabel.setLabelFor (filterComboBox);
        filterComboBox.setRenderer (createFilterComboBoxRenderer());

        panel2.add (filterComboBox);

        JPanel panel1 = new LocalToolBoxChooserUIFileNamePanel(this); // Panel holding file name and file type
        panel1.setLayout (new BoxLayout (panel1, BoxLayout.X_AXIS));
        panel1.add (panel3);
        panel1.add (Box.createHorizontalStrut (10));
        panel1.add (panel2);
        resultPanel.add (Box.createVerticalStrut (5));
        resultPanel.add (panel1);

        JPanel panel6 = new JPanel();
        panel6.setLayout (new BoxLayout (panel6, BoxLayout.X_AXIS));
        descLabel = new JLabel();
        panel6.add (descLabel);
        panel6.add (Box.createHorizontalGlue());

        resultPanel.add (panel6);
        resultPanel.add (Box.createVerticalStrut (5));
        resultPanel.add (createDesc());
        resultPanel.add (Box.createVerticalStrut (10));
        resultPanel.add (Box.createVerticalGlue());

        chooser.getContentPane().removeAll();
        chooser.getContentPane().setLayout (new BorderLayout());
        chooser.getContentPane().add (resultPanel, BorderLayout.CENTER);
        
        approveButton = new JButton();
        // The URL is built from the current directory and the typed name, with the extension added
        // when it is missing. For example, directory file:/home/u/ and name "tools" give
        // file:/home/u/tools.tbx, while "a.tbx" is kept as it is. An error is only printed, and
        // approveSelection still runs afterwards.
        approveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg1) {
                    try {
                        // Create URL for toolbox and set in chooser
                        // before chooser returns control
                        final File currentDir =
                            hiddenFC.getCurrentDirectory();
						final URL currentDirURL =
							currentDir.toURL();
                        String name = filenameTextField.getText();
                        if (!name.endsWith(".tbx"))
                            name += ".tbx";
                        LocalToolBoxChooserUI.this.chooser.setToolBoxURL(new URL(currentDirURL, name));
                    } catch (final Throwable t) {
                            t.printStackTrace();
                    }
                    LocalToolBoxChooserUI.this.chooser.approveSelection();
                }
            });
        // Starts disabled; refreshDisplay enables it at once for save dialogs, while open dialogs
        // wait for handleTBSelection to load a valid toolbox.
        approveButton.setEnabled (false);

        chooser.getButtonPane().add (approveButton);
        chooser.getButtonPane().add (Box.createHorizontalStrut(5));

        cancelButton = new JButton();
        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg1) {
                    LocalToolBoxChooserUI.this.chooser.cancelSelection();
                }
            });

        chooser.getButtonPane().add (cancelButton);

        installStrings();
    }

    
    /**
     * Sets the text, mnemonics and accessible names of the widgets from resources. Each mnemonic
     * resource must be non-empty, since its first character is taken. The approve button's wording
     * switches between open and save on the chooser's current dialog type, which is why
     * refreshDisplay calls this again.
     */
    protected void installStrings () {
        lookInLabel.setText (ImplResourceManager.getString ("Look in:"));
        lookInLabel.setDisplayedMnemonic (ImplResourceManager.getString ("Look in:_mnemonic").charAt(0));
        upButton.setToolTipText (ImplResourceManager.getString ("UP_BUTTON_tooltip"));
        upButton.getAccessibleContext().setAccessibleName (ImplResourceManager.getString ("UP_BUTTON_access_name"));

        homeButton.setToolTipText (ImplResourceManager.getString ("HOME_BUTTON_tooltip"));
        homeButton.getAccessibleContext().setAccessibleName (ImplResourceManager.getString ("HOME_BUTTON_access_name"));

        folderButton.setToolTipText (ImplResourceManager.getString ("FOLDER_BUTTON_tooltip"));
        folderButton.getAccessibleContext().setAccessibleName (ImplResourceManager.getString ("FOLDER_BUTTON_access_name"));

        fileNameLabel.setText (ImplResourceManager.getString ("Filename:"));
        fileNameLabel.setDisplayedMnemonic (ImplResourceManager.getString ("Filename:_mnemonic").charAt(0));

        filesOfTypeLabel.setText (ImplResourceManager.getString ("Files of type:"));
        filesOfTypeLabel.setDisplayedMnemonic (ImplResourceManager.getString ("Files of type:_mnemonic").charAt(0));

        descLabel.setText (ImplResourceManager.getString ("Description:"));
        descLabel.setDisplayedMnemonic (ImplResourceManager.getString ("Description:_mnemonic").charAt(0));

        if (chooser.getDialogType() == JFileChooser.OPEN_DIALOG) {
            approveButton.setText (ImplResourceManager.getString ("OPEN_BUTTON"));
            approveButton.setToolTipText (ImplResourceManager.getString ("OPEN_BUTTON_tooltip"));
            approveButton.setMnemonic(ImplResourceManager.getString ("OPEN_BUTTON_mnemonic").charAt(0));
            AccessibleContext ac = approveButton.getAccessibleContext();
            ac.setAccessibleName(ImplResourceManager.getString ("OPEN_BUTTON_access_name"));
            ac.setAccessibleDescription(ImplResourceManager.getString ("OPEN_BUTTON_access_desc"));
        } else {
            approveButton.setText (ImplResourceManager.getString ("SAVE_BUTTON"));
            approveButton.setToolTipText (ImplResourceManager.getString ("SAVE_BUTTON_tooltip"));
            approveButton.setMnemonic(ImplResourceManager.getString ("SAVE_BUTTON_mnemonic").charAt(0));
            AccessibleContext ac = approveButton.getAccessibleContext();
            ac.setAccessibleName(ImplResourceManager.getString ("SAVE_BUTTON_access_name"));
            ac.setAccessibleDescription(ImplResourceManager.getString ("SAVE_BUTTON_access_desc"));
        }

        cancelButton.setText (ImplResourceManager.getString ("CANCEL_BUTTON"));
        cancelButton.setToolTipText (ImplResourceManager.getString ("CANCEL_BUTTON_tooltip"));
        cancelButton.setMnemonic(ImplResourceManager.getString ("CANCEL_BUTTON_mnemonic").charAt(0));
        AccessibleContext ac = cancelButton.getAccessibleContext();
        ac.setAccessibleName(ImplResourceManager.getString ("CANCEL_BUTTON_access_name"));
        ac.setAccessibleDescription(ImplResourceManager.getString ("CANCEL_BUTTON_access_desc"));
    }

    /**
     * Applies the shared label, body and menu fonts and colours to every widget built in
     * installComponents and createDesc, so it may only run after both have run.
     */
    protected void updateFontAndColor ()
    {
        lookInLabel.setFont (ResourceManager.labelFont);
        lookInLabel.setForeground (ResourceManager.labelColor);
        directoryComboBox.setFont (ResourceManager.bodyFont);
        directoryComboBox.setForeground (ResourceManager.bodyColor);
        fileNameLabel.setFont (ResourceManager.labelFont);
        fileNameLabel.setForeground (ResourceManager.labelColor);
        filenameTextField.setFont (ResourceManager.bodyFont);
        filenameTextField.setForeground (ResourceManager.bodyColor);
        list.setFont (ResourceManager.bodyFont);
        list.setForeground (ResourceManager.bodyColor);
        filesOfTypeLabel.setFont (ResourceManager.labelFont);
        filesOfTypeLabel.setForeground (ResourceManager.labelColor);
        filterComboBox.setFont (ResourceManager.bodyFont);
        filterComboBox.setForeground (ResourceManager.bodyColor);
        descLabel.setFont (ResourceManager.labelFont);
        descLabel.setForeground (ResourceManager.labelColor);
        description.setFont (ResourceManager.bodyFont);
        description.setForeground (ResourceManager.bodyColor);

        approveButton.setFont (ResourceManager.menuFont);
        approveButton.setForeground (ResourceManager.menuColor);
        cancelButton.setFont (ResourceManager.menuFont);
        cancelButton.setForeground (ResourceManager.menuColor);
    }

    /**
     * The list shows the base UI's directory model. Selection, double-click and single-click
     * listeners are attached here; the single-click listener is what enables in-place renaming.
     */
    protected JPanel createList(final JFileChooser fc)
    {
        JPanel p = new LocalToolBoxChooserUIListPanel(this, new BorderLayout());

        list = new JList();
        list.setCellRenderer (new FileRenderer (this));

        list.setModel (getModel());
        list.addListSelectionListener (createListSelectionListener (fc));
        // The double-click listener comes from the base UI and is added before the single-click
        // listener, so on a double click both listeners receive the event.
        list.addMouseListener (createDoubleClickListener (fc, list));
        list.addMouseListener (createSingleClickListener (fc, list));

        JScrollPane sp = new JScrollPane(list);

        p.add (sp, BorderLayout.CENTER);

        return p;
    }

    /**
     * The description area is read-only and word-wrapped; handleTBSelection fills it with the
     * selected toolbox's description or clears it.
     */
    protected JPanel createDesc () {
        JPanel p = new JPanel (new BorderLayout());
        description = new LocalToolBoxChooserUIDescriptionArea(this);
        description.setEditable (false);
        description.setBackground (Color.lightGray);
        description.setLineWrap (true);
        description.setWrapStyleWord (true);
        JScrollPane sp = new JScrollPane(description);
        p.add (sp, BorderLayout.CENTER);
        return p;
    }
    
    protected MouseListener createSingleClickListener(final JFileChooser fc, final JList list)
    {
        return new SingleClickListener(this, list);
    }

    /**
     * Starts an in-place rename when the user clicks a row that was already the last clicked row.
     * Creating this listener also creates the shared edit field and wires it to
     * EditActionListener, which performs the rename.
     */
    protected static class SingleClickListener extends MouseAdapter {
        JList list;
        private final LocalToolBoxChooserUI outer;

        public SingleClickListener(final LocalToolBoxChooserUI outer, final JList list) {
            this.outer = outer;
            this.list = list;
            outer.editCell = new JTextField();
            outer.editCell.addActionListener(outer.new EditActionListener());
        }
        /**
         * The first click on a row only records it in lastIndex. A second single click on the same
         * row, when no edit is running, overlays the edit field on that cell. A click on any other
         * row, or a multi-click, cancels the edit.
         */
        public void mouseClicked(MouseEvent e) {
            //If only one click within the same index and not already editing,
            //then allow editing.
            if (e.getClickCount() == 1) {
                int index = list.locationToIndex(e.getPoint());
                if (index >= 0 && outer.lastIndex == index && !outer.editing) {
                    outer.editing = true;

                    Rectangle r = list.getCellBounds(index, index);
                    
                    list.add(outer.editCell);
                    final File f = (File) list.getSelectedValue();
                    outer.editCell.setText (outer.getFileChooser().getName(f));
                    // The field is offset by editX so that it starts just past the file icon;
                    // FileRenderer updates editX from the selected row's icon width. Its width is
                    // fixed at editWidth.
                    outer.editCell.setBounds(outer.editX + 
					    r.x, r.y, outer.editWidth, r.height);
                    outer.editCell.selectAll(); 
                }
                else {
                    outer.lastIndex = index;
                    outer.cancelEdit();
                }
            }
            else {
                outer.cancelEdit();
            }
            list.repaint();
        }
    }

    /**
     * The row of the last single click; -1 means no row has been clicked yet, so the first click
     * can never start an edit.
     */
    int lastIndex = -1;
    boolean editing = false;
    /**
     * Horizontal offset of the edit field inside a cell; 20 matches a 16-pixel icon plus the
     * 4-pixel gap that FileRenderer adds.
     */
    int editX = 20;
    int editWidth = 200;

    /**
     * Ends any rename in progress by taking the edit field off the list. It is safe to call before
     * the field exists, or when no edit is running.
     */
    protected void cancelEdit() {
        editing = false;
        if (editCell != null) {                
            list.remove(editCell);
        }
    }

    /**
     * Resets the dialog to an empty state: it clears the selection, name and description, then
     * rescans the directory and rebuilds the list. It then reapplies the help text and the approve
     * and new-folder button states for the current dialog type, along with the strings, fonts and
     * colours. Any Throwable raised along the way is caught and dropped.
     */
    public void refreshDisplay ()
    {
        try {
            hiddenFC.setSelectedFile (null);
            filenameTextField.setText ("");
            description.setText ("");
            list.clearSelection();
            hiddenFC.rescanCurrentDirectory();
            list.setModel (getModel());

            if (chooser.getDialogType() == JFileChooser.SAVE_DIALOG) {
                chooser.setHelpHTML (localSaveHelp);
                approveButton.setEnabled (true);
            }
            else {
                chooser.setHelpHTML (localOpenHelp);
                approveButton.setEnabled (false);
            }
            // New folders can only be made in non-open dialogs; the directory-change listener also
            // requires the directory to be writable.
            folderButton.setEnabled (chooser.getDialogType() != JFileChooser.OPEN_DIALOG);
            installStrings();
            updateFontAndColor();
        }
        catch (final Throwable t) {
        }
    }

    public void setOptionPane (VOptionPane op) { }

    JTextField editCell = null;
    static final int space = 10;

    // Renames the selected file to the name typed into the edit cell
    class EditActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            final JTextField source = (JTextField) e.getSource();
            final File f = (File) list.getSelectedValue();
            final String newName = source.getText().trim();
            if (!newName.equals(getFileChooser().getName(f)) &&
                f.renameTo(getFileChooser().getFileSystemView().
                           createFileObject(getFileChooser().getCurrentDirectory(), newName))) {
                rescanCurrentDirectory(getFileChooser());
            }
            cancelEdit();
            list.repaint();
        }
    }

    /**
     * Shows each file with the name and icon the hidden chooser gives it. Rendering the selected
     * row also records that icon's width plus 4 in editX, so the rename field lines up after the
     * icon; a 16-pixel icon gives editX 20.
     */
    protected static class FileRenderer extends DefaultListCellRenderer
    {
        private LocalToolBoxChooserUI outer;
        
        protected FileRenderer (LocalToolBoxChooserUI outer)
        {
            super();
            this.outer = outer;
        }

        public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent (list, value, index, isSelected, cellHasFocus);

            File f = (File)value;
            setText (outer.getFileChooser().getName(f));
            Icon icon = outer.getFileChooser().getIcon(f);
            setIcon (icon);

            if (isSelected) {
                outer.editX = icon.getIconWidth() + 4;
            }
            
            return this;
        }
    }

    public void uninstallUI (final JComponent c) {
        c.removePropertyChangeListener (filterComboBoxModel);
        cancelButton.removeActionListener (getCancelSelectionAction());
        approveButton.removeActionListener (getApproveSelectionAction());
        filenameTextField.removeActionListener (getApproveSelectionAction());
        super.uninstallUI (c);
    }

    /**
     * Base installListeners registers this listener on the file chooser, so it hears the hidden
     * chooser's changes and updates this panel's widgets to match.
     */
    public PropertyChangeListener createPropertyChangeListener (final JFileChooser fc)
    {
        return new PropertyChangeListener() {
            public void propertyChange (final PropertyChangeEvent e) {
                String s = e.getPropertyName();
                // When the selected file changes, any rename ends, the name field is filled and
                // the file is selected and scrolled into view if the list holds it.
                // handleTBSelection then reloads the description and toolbox URL, including when
                // the new value is null.
                if (s.equals (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
                    cancelEdit();
                    final File f = (File) e.getNewValue();
                    if (f != null) {
                        setFileName (getFileChooser().getName (f));
                        
                        if (getModel().contains (f)) {
                            list.setSelectedIndex (getModel().indexOf (f));
                            list.ensureIndexIsVisible(list.getSelectedIndex());
                        }
                    }
                    handleTBSelection();
                }
                else if (s.equals (JFileChooser.DIRECTORY_CHANGED_PROPERTY)) {
                    cancelEdit();
                    clearIconCache();
                    list.clearSelection();
                    final File currentDirectory = getFileChooser().getCurrentDirectory();
                    if (currentDirectory != null) {
                        directoryComboBoxModel.addItem (currentDirectory);
                        folderButton.setEnabled (chooser.getDialogType() != JFileChooser.OPEN_DIALOG &&
                                                 currentDirectory.canWrite());
                    }
                }
                else if (s.equals (JFileChooser.FILE_SELECTION_MODE_CHANGED_PROPERTY)) {
                    clearIconCache();
                    list.clearSelection();
                }
                else if (s == JFileChooser.ACCESSORY_CHANGED_PROPERTY) {
                    if (getAccessoryPanel() != null) {
                        if (e.getOldValue() != null) {
                            getAccessoryPanel().remove ((JComponent)e.getOldValue());
                        }

                        final JComponent c = (JComponent) e.getNewValue();

                        if (c != null) {
                            getAccessoryPanel().add (c, BorderLayout.CENTER);
                        }
                    }
                }
                else if (s == JFileChooser.APPROVE_BUTTON_TEXT_CHANGED_PROPERTY ||
                         s == JFileChooser.DIALOG_TYPE_CHANGED_PROPERTY) {
                    final JFileChooser fc = getFileChooser();
                    approveButton.setText(getApproveButtonText(fc));
                    approveButton.setToolTipText(getApproveButtonToolTipText(fc));
                    approveButton.setMnemonic(getApproveButtonMnemonic(fc));
                }
                else if (s.equals (JFileChooser.APPROVE_BUTTON_MNEMONIC_CHANGED_PROPERTY)) {
                    approveButton.setMnemonic(getApproveButtonMnemonic(getFileChooser()));
                }
            }
        };
    }

    public void ensureFileIsVisible (final JFileChooser fc, final File f) {
        if (getModel().contains (f)) list.ensureIndexIsVisible (getModel().indexOf (f));
    }

    public String getDirectoryName () { return null; }
    public void setDirectoryName (final String dirname) { }

    /**
     * Rebuilds the file list's contents by invalidating and then revalidating the base directory
     * model's cache.
     */
    public void rescanCurrentDirectory (final JFileChooser fc) {
        getModel().invalidateFileCache();
        getModel().validateFileCache();
    }

    /**
     * Reads the name from the text field; returns null until installComponents has created it.
     */
    public String getFileName () {
        if (filenameTextField != null) return filenameTextField.getText();
        return null;
    }

    public void setFileName (final String filename) {
        if (filenameTextField != null) filenameTextField.setText (filename);
    }


    /**
     * Loads the selected file as a toolbox configuration, shows its description, hands its URL to
     * the chooser and enables approval. With no selection, or a directory selected, the
     * description and URL are cleared and the approve button is left as it is. A failed load
     * clears both fields, disables approval and is traced.
     */
    protected void handleTBSelection()
    {
        try {
            final File selectedFile = hiddenFC.getSelectedFile();
            if (selectedFile == null ||
                !selectedFile.isFile()) {
                description.setText ("");
                chooser.setToolBoxURL(null);
                return;
            }
            final VConfigurationInfo in = VBaseConfiguration.
                createConfiguration(selectedFile.toURL()).getInfo();
            description.setText (in.getDescription());
            chooser.setToolBoxURL(in.getURL());
            approveButton.setEnabled (true);
        }
        catch (final Throwable t) {
            Debug.trace ("ConsoleManager", Debug.ERROR, "Problem loading toolbox", t);
            description.setText ("");
            chooser.setToolBoxURL(null);
            approveButton.setEnabled (false);
        }
    }

    // directory combo box (look in) stuff
    protected Action directoryComboBoxAction = new DirectoryComboBoxAction(this);
    /**
     * Moves the hidden chooser into whichever directory is picked in the look-in combo. That fires
     * the directory-change property, which updates the combo model in turn.
     */
    protected static class DirectoryComboBoxAction extends AbstractAction {
        private LocalToolBoxChooserUI outer;

        protected DirectoryComboBoxAction (LocalToolBoxChooserUI outer)
        {
            super ("DirectoryComboBoxAction");
            this.outer = outer;
        }
        
        public void actionPerformed (final ActionEvent e)
        {
            outer.hiddenFC.setCurrentDirectory ((File) outer.directoryComboBox.getSelectedItem());
        }
    }
    protected DirectoryComboBoxModel directoryComboBoxModel = null;
    protected FilterComboBoxModel filterComboBoxModel = null;

    protected JComboBox directoryComboBox = null;

    protected JTextField filenameTextField = null;
    protected JPanel centerPanel = null;
    protected JList list = null;
    protected JButton approveButton = null;
    protected JButton cancelButton = null;
    protected JComboBox filterComboBox = null;
    protected JPanel bodyPanel = null;

    protected JLabel lookInLabel = null; // look in label
    protected JButton upButton = null;
    protected JButton homeButton = null;
    protected JButton folderButton = null;
    protected JLabel fileNameLabel = null;
    protected JLabel filesOfTypeLabel = null;
    protected JLabel descLabel = null;
    protected JTextArea description = null;
    protected JPanel resultPanel = null;

    protected JFileChooser hiddenFC = null;
    protected ToolBoxChooser chooser = null;
    protected String localOpenHelp = null;
    protected String localSaveHelp = null;
    protected String localTitle = null;

    
    protected final static Dimension hstrut10 = new Dimension (10, 1);
    protected final static Dimension hstrut25 = new Dimension (25, 1);
    protected final static Dimension vstrut10 = new Dimension (1, 10);
    protected final static Insets shrinkwrap = new Insets (0, 0, 0, 0);


    /**
     * Draws each look-in entry with its name and an icon indented by its depth. Depth is found by
     * walking up parents: a directory two levels below the root has depth 2 and is shifted 20
     * pixels. Index -1 is the closed combo's display, which gets no indent.
     */
    static class DirectoryComboBoxRenderer extends DefaultListCellRenderer {
        IndentIcon ii;
        private LocalToolBoxChooserUI outer;
        
        DirectoryComboBoxRenderer(LocalToolBoxChooserUI outer) {
            this.outer = outer;
            ii = outer.new IndentIcon();
        }

        public Component getListCellRendererComponent (final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
            super.getListCellRendererComponent (list, value, index, isSelected, cellHasFocus);
            final File f = (File) value;

            if (f == null) {
                setText ("");
                return this;
            }

            setText (outer.getFileChooser().getName (f));

            File dir = f;
            int depth = 0;

            if (index != -1) {
                while (dir.getParent() != null) {
                    depth++;
                    dir = outer.getFileChooser().getFileSystemView().createFileObject(dir.getParent());
                }
            }

            final Icon icon = outer.getFileChooser().getIcon (f);
            ii.icon = icon;
            ii.depth = depth;

            setIcon (ii);

            return this;
        }
    }

    /**
     * Wraps another icon and shifts it right by 10 pixels per depth level. The reported width
     * includes the shift, so the label lays out its text after the indent.
     */
    class IndentIcon implements Icon {
        Icon icon = null;
        int depth = 0;

        public void paintIcon (final Component c, final Graphics g, final int x, final int y) {
            icon.paintIcon (c, g, x + depth * 10, y);
        }

        public int getIconWidth () {
            return icon.getIconWidth() + depth * 10;
        }

        public int getIconHeight() {
            return icon.getIconHeight();
        }
    }

    protected DirectoryComboBoxRenderer createDirectoryComboBoxRenderer (final JFileChooser fc) {
        return new DirectoryComboBoxRenderer (this);
    }

    /**
     * Holds the roots of the file system plus the path from a root down to the current directory.
     * topIndex is the index of the entry the path hangs under, and pathCount is the number of path
     * entries inserted after it. Only one path is inserted at a time, so removeSelectedDirectory
     * can drop exactly those entries before the next one is added.
     */
    protected static class DirectoryComboBoxModel extends AbstractListModel implements ComboBoxModel {
        Vector directories;
        int topIndex;
        int pathCount;
        File selectedDirectory;
        private LocalToolBoxChooserUI outer;

        public DirectoryComboBoxModel (LocalToolBoxChooserUI outer)
        {
            this.outer = outer;
            directories = new Vector();
            topIndex = -1;
            pathCount = 0;
            selectedDirectory = null;

            final File [] roots = outer.getFileChooser().getFileSystemView().getRoots();

            for (int i = 0; i < roots.length; i++) {
                directories.addElement(roots[i]);
            }

            addItem (outer.getFileChooser().getCurrentDirectory());
        }

        /**
         * Deletes the inserted path by removing the element just after topIndex pathCount times.
         * For example, [/, /home, /home/u] with topIndex 0 and pathCount 2 goes back to [/].
         */
        protected void removeSelectedDirectory() {
            if (topIndex >= 0) {
                for (int i = topIndex; i < topIndex + pathCount; i++) {
                    directories.removeElementAt (topIndex + 1);
                }
            }

            topIndex = -1;
            pathCount = 0;
            selectedDirectory = null;
        }

        /**
         * Canonicalises the directory, then walks up its parents, deepest first, stopping before
         * the root. topIndex is taken from any path entry already in the list, or otherwise from
         * the root. Inserting each entry at topIndex+1 reverses their order, so /home/u under root
         * / at index 0 gives [/, /home, /home/u]. The directory is then selected.
         */
        protected void addItem (final File directory) {
            if (directory == null) {
                return;
            }

            if (selectedDirectory != null) {
                removeSelectedDirectory();
            }
            
            File f = null;
            try {
                    f = outer.getFileChooser().getFileSystemView().createFileObject(directory.getCanonicalPath());
            }
            catch (final IOException e) {
            }

            File dir = f;
            final Vector path = new Vector (10);

            while (dir.getParent() != null) {
                path.addElement (dir);
                if (directories.contains (dir)) {
                    topIndex = directories.indexOf (dir);
                }
                dir = outer.getFileChooser().getFileSystemView().createFileObject(dir.getParent());
            }

            pathCount = path.size();

            if (topIndex < 0 && directories.contains (dir)) {
                topIndex = directories.indexOf (dir);
            }

            for (int i = 0; i < path.size(); i++) {
                directories.insertElementAt (path.elementAt(i), topIndex + 1);
            }

            setSelectedItem (f);
        }

        /**
         * Only stores the new selection and signals a general content change; getting the chooser
         * to move there is left to DirectoryComboBoxAction.
         */
        public void setSelectedItem (final Object selectedDirectory) {
            this.selectedDirectory = (File) selectedDirectory;
            fireContentsChanged (this, -1, -1);
        }

        public Object getSelectedItem() {
            return selectedDirectory;
        }

        public int getSize() {
            return directories.size();
        }

        public Object getElementAt (final int index) {
            return directories.elementAt (index);
        }
    }

    protected DirectoryComboBoxModel createDirectoryComboBoxModel (final JFileChooser fc) {
        return new DirectoryComboBoxModel (this);
    }

    // begin FilterComboBox Stuff
    
    public static class FilterComboBoxRenderer extends DefaultListCellRenderer {
        private LocalToolBoxChooserUI outer;
        
        public FilterComboBoxRenderer(LocalToolBoxChooserUI outer) { this.outer = outer; }
        
        public Component getListCellRendererComponent (final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
            super.getListCellRendererComponent (list, value, index, isSelected, cellHasFocus);
            final FileFilter filter = (FileFilter) value;

            if (filter != null) setText (filter.getDescription());

            return this;
        }
    }

    protected FilterComboBoxRenderer createFilterComboBoxRenderer() {
        return new FilterComboBoxRenderer (this);
    }

    /**
     * Lists the hidden chooser's choosable filters. The filter set on the chooser is the
     * selection, so choosing an entry changes the chooser's filter rather than a field here. The
     * cached array is replaced whenever the chooser reports a change to its choosable filters.
     */
    protected static class FilterComboBoxModel
        extends AbstractListModel
        implements ComboBoxModel, PropertyChangeListener
    {
        protected FileFilter[] filters;
        private LocalToolBoxChooserUI outer;
        
        protected FilterComboBoxModel (LocalToolBoxChooserUI outer)
        {
            super();
            this.outer = outer;
            filters = outer.getFileChooser().getChoosableFileFilters();
        }

        public void propertyChange (final PropertyChangeEvent e)
        {
            if (e.getPropertyName() == JFileChooser.CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY) {
                filters = (FileFilter[]) e.getNewValue();
                fireContentsChanged (this, -1, -1);
            }
        }

        public void setSelectedItem (final Object filter) {
            if (filter != null) {
                outer.getFileChooser().setFileFilter ((FileFilter) filter);
                fireContentsChanged (this, -1, -1);
            }
        }

        /**
         * Returns the chooser's current filter. A non-null filter that is missing from the cached
         * list is first added to the chooser as a choosable filter; the chooser then reports the
         * change, and propertyChange refreshes the cached array.
         */
        public Object getSelectedItem () {
            boolean      found;

            FileFilter currentFilter = outer.getFileChooser().getFileFilter();

            found = false;
            if (currentFilter != null) {
                for (int i = 0; i < filters.length; i++) {
                    if (filters[i] == currentFilter) {
                        found = true;
                    }
                }
            if (found == false) {
                outer.getFileChooser().addChoosableFileFilter(currentFilter);
            }
            }

            return outer.getFileChooser().getFileFilter();
        }

        public int getSize() {
            if (filters != null) {
                return filters.length;
            } else {
                return 0;
            }
        }

        /**
         * An index past the end returns the chooser's current filter instead of failing.
         */
        public Object getElementAt (final int index) {
            if (index > getSize() -1) {
                return outer.getFileChooser().getFileFilter();
            }

            if (filters != null) {
                return filters[index];
            } else {
                return null;
            }
        }
    }

    protected FilterComboBoxModel createFilterComboBoxModel() {
        return new FilterComboBoxModel (this);
    }

    /**
     * Copies the selected file's name into the name field once the selection has settled, but only
     * for files that cannot be traversed, so a selected folder does not change the typed name.
     */
    public void valueChanged (ListSelectionEvent e) {
        final JFileChooser fc = getFileChooser();
        final File f = fc.getSelectedFile();

        if (!e.getValueIsAdjusting() && f != null && !fc.isTraversable(f)) {
            setFileName (fc.getName (f));
        }
    }

    /**
     * Gives the base UI this delegate's own approve button, so base code that looks up the button
     * uses the one placed in the chooser's button pane.
     */
    protected JButton getApproveButton (final JFileChooser fc) {
        return approveButton;
    }
    

}
