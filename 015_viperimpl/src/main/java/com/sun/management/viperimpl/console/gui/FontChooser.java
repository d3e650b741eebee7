package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.gui.VContainer;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *   This class is the Implemntation Specific extension of the
 *   superclass dialog for managing the choosing of fonts.
 */

public class FontChooser extends VOptionPane implements Serializable, 
                                                        TreeSelectionListener, 
                                                        ActionListener, Runnable {

    /**
     *  response values from showDialog()
     */
    public static final int OK_OPTION     = 0;
    public static final int CANCEL_OPTION = 1;


    /**
     *   variables internal for handling gui, dialog, etc.
     */
    protected JDialog dialog               = null;
    protected JComboBox comboBox2          = null;
    protected DefaultMutableTreeNode rootNode = null;
    protected JTree fontTree                  = null;
    protected JTextArea preview            = null;
    protected JScrollPane treePane         = null;
    protected JButton colorButton          = null;

    protected Font font                    = null;
    protected int returnValue              = CANCEL_OPTION;
    protected JButton okButton             = null;
    protected JButton cancelButton         = null;

    protected JLabel fontsLabel  = null;
    protected JLabel sizeLabel   = null;
    protected JLabel colorLabel  = null;
    protected JLabel previewLabel  = null;

    /**
     *  normal help HTML for this dialog
     */
    protected transient String normalHelp  = null;
    protected transient String normalTitle = null;
   /**
    *  JColorChooser instance, default chooser
    */
    protected JColorChooser colorChooser =  null;

    /*======================================================================
    //  BEGIN CONSTRUCTOR FONTCHOOSER
    //====================================================================*/

    /**
     *   Contructor for a FontChooser dialog
     */
    public FontChooser() { 

        super();

        /**
         *   OK, let's setup the font to be the one for this component.
         */
	font = getFont();
	
	/**
	 *   Let's grab a border layout and setup the look and feel 
         *   decorations of the dialog.
	 */
	getContentPane().setLayout(new BorderLayout());
	getContentPane().setBorder(new EmptyBorder(15, 15, 15, 15));
        toggleContentTitle(false);

        {  //  let's declare a block of temporaries for constructing 
	   //  this container...

	    /**
	     * This is the container which will hold all of the content
	     * with which to populate this panes Center section
	     */
	    JPanel contentPanel = new JPanel();
	    contentPanel.setLayout(new BoxLayout(contentPanel, 
                                                 BoxLayout.Y_AXIS));
	    
	    {  //  let's declare a block of temporaries for 
               //  constructing this sub-row....

		/**
		 *  let's grab the first row of content and 
                 *  layout the label
		 */
		JPanel fontsRowPanel = new JPanel();
		fontsRowPanel.setLayout(new BoxLayout(fontsRowPanel, 
                                                      BoxLayout.X_AXIS));
		fontsRowPanel.add(fontsLabel = new JLabel());
		fontsRowPanel.add(Box.createHorizontalGlue());
		
		// Spruce it up a bit....
		contentPanel.add(fontsRowPanel);
		contentPanel.add(Box.createVerticalStrut(10));
	    }
	    /*------------- end anonymous block ----------------*/
	    
	    /*  Let's drop in the FontTree...  */
	    contentPanel.add(buildTreePane());
	    
	    // Spruce it up a bit....
	    contentPanel.add(Box.createVerticalStrut(10));
	    
	    {
		/**
		 * another container so that we can create
		 * a GridLayout of 1x2 for the Size and Color
		 */
		JPanel sizeColorPanel = new JPanel(new GridLayout(1,2));
		{
		    /**
		     *  here's a sub-panel so that we can
		     *  make the label and the combo box side by side.
		     */
		    JPanel sizePanel = new JPanel();
		    sizePanel.setLayout(new BoxLayout(sizePanel, 
                                                      BoxLayout.X_AXIS));
		    sizePanel.add(sizeLabel = new JLabel());
		    sizePanel.add(Box.createHorizontalStrut(10));
		    sizePanel.add(comboBox2 = new JComboBox());
		    sizePanel.add(Box.createHorizontalStrut(5));
		    
		    {
			/**
			 *  this is similar to the sizePanel, here
			 *  we'll put the label and color button side
			 *  by side with 10px hspacing
			 */
			JPanel colorPanel = new JPanel();
			colorPanel.add(Box.createHorizontalStrut(5));
			colorPanel.setLayout(new BoxLayout(colorPanel, 
                                                           BoxLayout.X_AXIS));
			colorPanel.add(colorLabel = new JLabel());
			colorPanel.add(Box.createHorizontalStrut(10));
			colorPanel.add(colorButton = new JButton("  "));
			
			// we'll add the size and color panels in our 
                        // layed out panel....
			sizeColorPanel.add(sizePanel);
			sizeColorPanel.add(colorPanel);
			
			// we'll stick this on at the root level.
			contentPanel.add(sizeColorPanel);
			
			
			// Spruce it up a bit....
			contentPanel.add(Box.createVerticalStrut(10));

			initComboBox();  // populate comboBox

			 // setup an actionListener for the button
			colorButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

				    if (colorChooser == null) {
					colorChooser = new JColorChooser();
				    }
				    
				    // USE THE REAL COLOR CHOOSER!!!
				    Color newColor = JColorChooser.showDialog(
                        dialog,
                        ImplResourceManager.getString("Choose Color"),
                        colorButton.getBackground()
                    );
				    if (newColor != null) {
					colorButton.setBackground(newColor);
					preview.setForeground(newColor);
				    }
                            }
			    });
		    }
		    /*------------- end anonymous block ----------------*/
		}
		/*------------- end anonymous block ----------------*/
	    }
	    /*------------- end anonymous block ----------------*/
	    
	    
	    /**
	     * First a temp panel for the preview label
	     */
	    JPanel previewRowPanel = new JPanel();
	    previewRowPanel.setLayout(new BoxLayout(previewRowPanel, 
                                                    BoxLayout.X_AXIS));
	    previewRowPanel.add(previewLabel = new JLabel());
	    previewRowPanel.add(Box.createHorizontalGlue());
	    
	    // Spruce it up a bit....
	    contentPanel.add(previewRowPanel);
	    contentPanel.add(Box.createVerticalStrut(10));
	    
	    // we'll build the JTextArea to "preview" fonts
	    contentPanel.add(buildPreview());
	    
	    /**
	     *  alright lies and deceit behold!  That's correct, we only 
	     *  have to add at the definite root level so we can layout
             *  multiple containers in the BorderLayout
	     */
	    getContentPane().add(contentPanel, BorderLayout.CENTER);
	    
	    // let's tag on the cancelButton and okButton
	    okButton = new JButton();
	    okButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			returnValue = OK_OPTION;
			if (dialog != null)
			    dialog.setVisible(false);
		    }
		});
	    cancelButton = new JButton();
	    cancelButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			returnValue = CANCEL_OPTION;
			if (dialog != null)
			    dialog.setVisible(false);
		    }
		});
	    getButtonPane().add(okButton);
	    getButtonPane().add(cancelButton);
	}
	/*------------- end anonymous block ----------------*/   

	// we'll finally build the tree
	treePane.setViewportView(buildTree());
	
	init();
	
    }

    /*======================================================================
    //  BEGIN PROTECTED METHODS
    //====================================================================*/

    // this method just loops through the installed fonts on the system
    // and builds up a lil tree of font names....
    protected void loadSystemFonts() {

	Vector v = new Vector();
	Font fontList[] = null;

	try {
	    fontList = 
		GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
	    for (int i=0; i<fontList.length; i++) {
		DefaultMutableTreeNode item = 
		    new DefaultMutableTreeNode(new chooserFont(fontList[i]));
		String family = fontList[i].getFamily();

		DefaultMutableTreeNode temp = null;
		DefaultMutableTreeNode foundNode = null;
		Enumeration e = rootNode.children();
		while (e.hasMoreElements()) {
		    Object obj = e.nextElement();
		    temp = (DefaultMutableTreeNode) obj;
		    if (((String)temp.getUserObject()).compareTo(family) == 0) {
			foundNode = temp;
			break;
		    }
		    temp = null;
		}
		
		if (foundNode != null)
		    foundNode.add(item);
		else {
		    DefaultMutableTreeNode rootFam = 
			new DefaultMutableTreeNode(family);
		    rootNode.add(rootFam);
		    rootFam.add(item);
		}
	    }
	    // repaint the tree....
	    ((DefaultTreeModel)fontTree.getModel()).reload((TreeNode)rootNode);
	}
	catch (Throwable t) {
	    t.printStackTrace();
	}
    }

    /**
     *  the tree and treeModel are already drawn, they just need
     *  to be wrapped in the JScrollPane.  Then we can place 
     *  consume this container in whatever object hierarchy.
     */
    protected Component buildTreePane() {

	treePane = new JScrollPane() {
		public Dimension getPreferredSize() {
		    return new Dimension(350, 200);
		}
	    };
	return treePane;
    }

    /**
     *   This method just builds the font tree list.
     *   We'll do the search later to build the tree
     */
    protected JTree buildTree() {
	rootNode = new DefaultMutableTreeNode();
	fontTree = new JTree(rootNode);
	fontTree.setShowsRootHandles(true);
	fontTree.setRootVisible(false);
	fontTree.getSelectionModel().addTreeSelectionListener(this);
	return fontTree;
    }

    /**
     * this method is pretty short.  Really it just adds all
     * the Integers to the ComboBox model that we think would be
     * useful to have
     */
    protected void initComboBox() {
	comboBox2.setEditable(true);
	comboBox2.addItem(new Integer("8"));
	comboBox2.addItem(new Integer("9"));
	comboBox2.addItem(new Integer("10"));
	comboBox2.addItem(new Integer("11"));
	comboBox2.addItem(new Integer("12"));
	comboBox2.addItem(new Integer("13"));
	comboBox2.addItem(new Integer("14"));
	comboBox2.addItem(new Integer("16"));
	comboBox2.addItem(new Integer("18"));
	comboBox2.addItem(new Integer("20"));
	comboBox2.addItem(new Integer("24"));
	comboBox2.addItem(new Integer("28"));
       	comboBox2.addActionListener(this);
    }

    /**
     *   Really we could just make the prefereddSize a quantity
     *   of the font size inheritted by the system's, but this
     *   allows more flexibility between the nice single line 
     *   JTextArea with it's NORTH and SOUTH BorderLayout modules.
     */
    protected JComponent buildPreview() {
	preview = new JTextArea("AaBbCc...XxYyZz") {
		public Dimension getPreferredSize() {
		    return new Dimension(super.getPreferredSize().width, 50);
		}
	    };
	preview.setFont(font);
	preview.setBorder(new EmptyBorder(5, 5, 5, 5));
	JScrollPane spane = new JScrollPane(preview);
	return spane;
    }

    
    /**
     *   The best place for the next line of code is in it's
     *   own method.
     */
    public void init() {

	/**
	 *  we'll install the i18n strings and do a lil gooey work here
	 */
	installStrings();
	updateFontAndColor();

    }

    /**
     *   Allows the resident font to be grabbed.
     */
    public Font getFont() { return font; }

    /**
     *   Allows reporting of the current color button's color
     */
    public Color getColor() {
	if (colorButton != null)
	    return colorButton.getBackground();
	else
	    return null;
    }
    

    /**
     *  This is the title of this class, literally.
     */
    public int showFontDialog(Font font, Color color, Component parent) {

	Frame frameParent;

        if (parent instanceof Frame) {
            frameParent = (Frame) parent;
        } else {
            frameParent = (Frame) SwingUtilities.getAncestorOfClass(
                Frame.class, parent
            );
        }

        dialog = new VDialog(frameParent, null, true);
        returnValue = CANCEL_OPTION;
	setHelpHTML(normalHelp);
	setTitle(normalTitle);
	super.setContainer(dialog);
	dialog.pack();
	
	this.font = font;
	preview.setFont(font);  // we'll set the font, up to the caller to pass
				// in the desired default....
	preview.setForeground(color);
	colorButton.setBackground(color);
	comboBox2.getEditor().setItem(new Integer(font.getSize()));
	
	// let's clear to default...
	fontTree.clearSelection();
	TreeModel tm = fontTree.getModel();
	if (tm instanceof DefaultTreeModel)
	    ((DefaultTreeModel)tm).reload((TreeNode)tm.getRoot());
	dialog.setLocationRelativeTo(parent);
	// fonts are loaded lazily the first time, started from a background
	// thread that hands the tree's change to the event thread
	if (rootNode.getChildCount() == 0) {
	    try {
		(new Thread(this)).start();
	    } catch (Throwable throwable) {
	    }
	}
	
	dialog.show();
	dialog.dispose();

	return returnValue;

    }


    public void run() {
	try {
	    Thread.currentThread().sleep(150);
	    
	    // tell container we're busy working...
	    if (parentContainer instanceof VContainer)
		((VContainer)parentContainer).showBusyState(true);
	    // the tree may only change on the event thread
	    SwingUtilities.invokeAndWait(new Runnable() {
		    public void run() {
			loadSystemFonts();
		    }
		});

	    // we're finished, tell it
	    if (parentContainer instanceof VContainer)
		((VContainer)parentContainer).showBusyState(false);

	} catch (Throwable t) {
	    t.printStackTrace();
	}
	
    }
    /**
     * A good design practice is to handle all calls to 
     * ResourceManager.getString() in one place, even though
     * at this time they are not all GUI strings.
     */
    protected void installStrings() {

        /**
         *   I think that it's obvious what the next 1-3 lines 
	 *   are doing...
         */
        fontsLabel.setText(ImplResourceManager.getString(
					       "Available Fonts"));
	fontsLabel.setLabelFor(fontTree);
	fontsLabel.setDisplayedMnemonic(
 				       ImplResourceManager.getString(
					"Available Fonts_mnemonic").charAt(0));

	previewLabel.setText(ImplResourceManager.getString("Preview"));
	previewLabel.setLabelFor(preview);
	previewLabel.setDisplayedMnemonic(
 				       ImplResourceManager.getString(
					"Preview_mnemonic").charAt(0));

	sizeLabel.setText(ImplResourceManager.getString("Size"));
	sizeLabel.setLabelFor(comboBox2);
	sizeLabel.setDisplayedMnemonic(
 				       ImplResourceManager.getString(
					"Size_mnemonic").charAt(0));

	colorLabel.setText(ImplResourceManager.getString("Color"));
	colorLabel.setLabelFor(colorButton);
	colorLabel.setDisplayedMnemonic(
 				       ImplResourceManager.getString(
					"Color_mnemonic").charAt(0));

        /**
         *   We need to label the buttons, keep these in i18n 
	 *   resource manager
         */
        cancelButton.setText(
			     ResourceManager.getString("CANCEL_BUTTON"));
        cancelButton.setMnemonic(
				 ResourceManager.getString(
                                 "CANCEL_BUTTON__mnemonic").charAt(0));
         cancelButton.getAccessibleContext().setAccessibleName(
	                 ResourceManager.getString("CANCEL_BUTTON_accessible_name")); 
         cancelButton.getAccessibleContext().setAccessibleDescription(
                         ResourceManager.getString("CANCEL_BUTTON_accessible_desc"));

        okButton.setText(
			     ResourceManager.getString("OK_BUTTON"));
        okButton.setMnemonic(ResourceManager.getString(
                                 "OK_BUTTON_mnemonic").charAt(0));
        okButton.getAccessibleContext().setAccessibleName(
	                 ImplResourceManager.getString(
			"OK_BUTTON_accessible_name"));
        okButton.getAccessibleContext().setAccessibleDescription(
                         ImplResourceManager.getString(
			"OK_BUTTON_accessible_name"));

	// let's now grab the help text for this dialog
	normalHelp = 
	    ImplResourceManager.getString("FontChooserHelp");

	// we'll load it and get the actual contents of the HTML file
	normalHelp = ContextHelpLoader.getContextHelp(normalHelp, null);

	// now let's handle the super's help and titles...
	normalTitle = ImplResourceManager.getString("Choose Font");
	setTitle(normalTitle);
	
	setHelpHTML(normalHelp);
	
    }

    /**
     * Flip to default font and color for both labels and buttons
     */
    protected void updateFontAndColor() {
	fontsLabel.setFont(ResourceManager.labelFont);
	fontsLabel.setForeground(ResourceManager.labelColor);
	sizeLabel.setFont(ResourceManager.labelFont);
	sizeLabel.setForeground(ResourceManager.labelColor);
	previewLabel.setFont(ResourceManager.labelFont);
	previewLabel.setForeground(ResourceManager.labelColor);
	
	okButton.setFont(ResourceManager.menuFont);
	okButton.setForeground(ResourceManager.menuColor);
	cancelButton.setFont(ResourceManager.menuFont);
	cancelButton.setForeground(ResourceManager.menuColor);	
    }


    public void valueChanged(TreeSelectionEvent e) {
	try {
	    TreePath tp = fontTree.getSelectionPath();
	    DefaultMutableTreeNode dmtn = null;

	    if (tp == null) {
		return;
	    }

	    dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();

	    Object obj = dmtn.getUserObject();
	    if (obj instanceof chooserFont) {
		chooserFont cf = (chooserFont) obj;
		obj = comboBox2.getEditor().getItem();
		Integer size = null;
		if (obj instanceof Integer)
		    size = (Integer) obj;
		else if (obj instanceof String)
		    size = new Integer((String)obj);
		font = cf.getFont().deriveFont(size.floatValue());
		preview.setFont(font);

	    }
	    preview.validate();
	    preview.repaint();
	} catch (Throwable t) {
	    t.printStackTrace();
	}
    }

    public void actionPerformed(ActionEvent e) {
	try {
	    Object obj = comboBox2.getEditor().getItem();
	    Integer size = null;
	    if (obj instanceof Integer)
		size = (Integer) obj;
	    else if (obj instanceof String)
		size = new Integer((String)obj);

	    if (font == null)
		font = preview.getFont();
		
	    font = font.deriveFont(size.floatValue());
	    preview.setFont(font);
	    preview.validate();
	    preview.repaint();
	} catch (Throwable t) {
	    t.printStackTrace();
	}
    }


    public static void main(String args[]) {
	ResourceManager.seed(true);
	FontChooser fc = new FontChooser();
	fc.setFont(new JLabel().getFont());
	fc.showFontDialog(new JLabel().getFont(), null, null);
	System.exit(0);
    }

    public void setContextHelp(String yesHelp) {
	normalHelp = yesHelp;
	normalHelp = ContextHelpLoader.getContextHelp(normalHelp, null);
    }	
    
    /*======================================================================
    //  BEGIN INNER CLASS(ES)
    //====================================================================*/


    /**
     *   This is simply an inner-class, utility object so that we 
     *   can have in tact a reference to the font, but convenient 
     *   display methods
     */
    class chooserFont {

	protected Font font = null;

	public chooserFont(Font initial) {
	    font = initial;
	}

	public Font getFont() { return font; }

	public String toString() {
	    String family = font.getFamily();
	    String temp   = font.getFontName();
	    String style  = temp.substring(family.length());
	    if (style.length() == 0)
		style = "Plain";
            return style;
	}
    }

}
