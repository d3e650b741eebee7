/*
 * Wizard card for step 2 that asks the tool server named by the wizard's TOOLSERVERNAME and
 * TOOLSERVERPORT properties for its tools, lists those supporting the TC_APPLICATION_GUI context,
 * and lets the user pick one or type a class name. init must run before start, because start seeds
 * the list into widgets that init creates. Selecting a list entry copies its class name and
 * description into the text field and area. Each change ends in updateStatus, which allows moving
 * forward only while the class field is non-blank. On shutdown stop commits the trimmed class name
 * as TOOLCLASS, and a failed server query swaps the list for an error panel.
 */
package com.sun.management.viperimpl.console.editor.lf.toolwizard;

import com.sun.management.viper.VLocalizedInfo;
import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.client.ViperClient;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class prompts the user to select a tool class and shows its description
 *<P>
 */
public class ToolSelection extends VWizardCard {

    private JLabel stepLabel = null;
	private JLabel instructionLabel = null;
	private JLabel toolListLabel = null; 
	private JLabel descriptionLabel = null;
    private JLabel toolClassLabel = null;
    private JList toolListBox = null;
	private JScrollPane toolListScroll = null;
    private JTextArea descriptionArea = null;
    private JScrollPane descriptionScroll = null;
    private JTextField toolClassField = null;	
	/**
	 * Replaced by a new client on every call to seedRemoteToolList.
	 */
	private ViperClient vc = null;	
	/**
	 * Built once in the constructor and put into the list's scroll pane in place of the list
	 * whenever the server query throws.
	 */
	protected ErrMsgPanel hostNotFound = null;
	/**
	 * Each element is a three-entry Vector of strings: index 0 is the localized display name, 1
	 * the tool class name, 2 the description; TBListModel and handleToolListSelection read these
	 * fixed positions.
	 */
	private Vector toolList = null;

	// Help for this UI
    protected transient String toolHelp = null;
	
    /**
     * The (ui) constructor
     *
     */ 
    public ToolSelection() {
        super();
        // Built through an overridable factory in the constructor, so the panel exists before any
        // seeding attempt can fail.
        hostNotFound = createHostNotFound();
        toolList = new Vector();
        // default help 
        toolHelp = ImplResourceManager.getString("ToolSelectionHelp");
        
        // The resource value is handed to ContextHelpLoader and its result replaces toolHelp; init
        // later passes that result to setHelpHTML.
        toolHelp = ContextHelpLoader.getContextHelp(toolHelp, null); 
    }

    /**
    * Create the host not found panel
    *
    *
    */    
    protected ErrMsgPanel createHostNotFound() {
        return new ErrMsgPanel(this);
    }
    
    /**
     * Initialize the UI.
     * 
     */
    public void init() {
        stepLabel = new JLabel("Step 2 - " + ImplResourceManager.getString("ToolSelection:"));
        instructionLabel = new JLabel(ImplResourceManager.getString("ToolSelection_lbl1"));
		toolListLabel = new JLabel(ImplResourceManager.getString("ToolSelection_lbl2"));
		// Only the first character of the localized mnemonic string is used as the mnemonic.
		toolListLabel.setDisplayedMnemonic((ImplResourceManager.getString("ToolSelection_lbl2:_mnemonic")).charAt(0));							
        descriptionLabel = new JLabel(ImplResourceManager.getString("Description:"));
		descriptionLabel.setDisplayedMnemonic((ImplResourceManager.getString("Description:_mnemonic")).charAt(0));				                								
        toolClassLabel = new JLabel(ImplResourceManager.getString("ToolSelection_lbl3"));
		toolClassLabel.setDisplayedMnemonic((ImplResourceManager.getString("ToolSelection_lbl3:_mnemonic")).charAt(0));						
        toolClassField = new JTextField(30);
		toolClassLabel.setLabelFor(toolClassField);		
        // Re-checks forward navigation after every keystroke, so typing or clearing a class name
        // by hand turns the Next button on or off at once.
        toolClassField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updateStatus();
            }            
        });	

        setLayout(new BorderLayout());
		JPanel outerBox = new JPanel();
		outerBox.setLayout(new BoxLayout(outerBox, BoxLayout.Y_AXIS));
        outerBox.add(Box.createVerticalStrut(4));
        // Each label row clamps its preferred and maximum height to its minimum height, so the
        // vertical BoxLayout never stretches these rows; spare height goes to the scroll panes and
        // the closing glue instead.
        JPanel labelHolder = new JPanel()  {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, 
                                     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, 
                                     super.getMinimumSize().height);
            }
        };
        
        labelHolder.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelHolder.add(stepLabel);
        outerBox.add(labelHolder);
        outerBox.add(Box.createVerticalStrut(5));
        labelHolder = new JPanel()  {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, 
                                     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, 
                                     super.getMinimumSize().height);
            }
        };
        labelHolder.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelHolder.add(instructionLabel);
        outerBox.add(labelHolder);
        outerBox.add(Box.createVerticalStrut(5));

		labelHolder = new JPanel()  {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, 
                                     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, 
                                     super.getMinimumSize().height);
            }
        };
		labelHolder.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelHolder.add(toolListLabel);
        outerBox.add(labelHolder);
		toolListBox = new JList();
		// Single selection makes getSelectedIndex name exactly one toolList entry in
		// handleToolListSelection.
		toolListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		toolListBox.addListSelectionListener(
					new ListSelectionListener() {
				
				public void valueChanged(ListSelectionEvent evt) {
					handleToolListSelection();
				}
			});
		toolListLabel.setLabelFor(toolListBox);
		
        toolListBox.addMouseListener(new MouseListener() {
		 	public void mouseClicked(MouseEvent evt) {
			
			}
			public void mouseEntered(MouseEvent evt) {}
			public void mouseExited(MouseEvent evt) {}
			public void mousePressed(MouseEvent evt){}
			public void mouseReleased(MouseEvent evt) {}            
		});
		// This scroll pane's viewport is later switched between toolListBox and the hostNotFound
		// panel by seedRemoteToolList.
		toolListScroll = new JScrollPane(toolListBox,
                            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		outerBox.add(toolListScroll);
        outerBox.add(Box.createVerticalStrut(5));				
		labelHolder = new JPanel()  {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, 
                                     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, 
                                     super.getMinimumSize().height);
            }
        };
        labelHolder.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelHolder.add(toolClassLabel);
        outerBox.add(labelHolder);
		labelHolder = new JPanel()  {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, 
                                     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, 
                                     super.getMinimumSize().height);
            }
        };
        labelHolder.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelHolder.add(toolClassField);
        outerBox.add(labelHolder);
        outerBox.add(Box.createVerticalStrut(5));				
        
        labelHolder = new JPanel()  {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, 
                                     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, 
                                     super.getMinimumSize().height);
            }
        };
		labelHolder.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelHolder.add(descriptionLabel);
        outerBox.add(labelHolder);
		// Preferred height is fixed at 80 pixels while width follows the text, giving the
		// description a steady size inside its scroll pane.
		descriptionArea = new JTextArea()  {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, 80);
            }
        };
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
		descriptionLabel.setLabelFor(descriptionArea);		
        descriptionArea.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updateStatus();
            }            
        });	
		descriptionScroll = new JScrollPane(descriptionArea);
		outerBox.add(descriptionScroll);
		// Glue takes up any leftover vertical space below the description.
		outerBox.add(Box.createVerticalGlue());		
        add(outerBox, BorderLayout.CENTER);
        setHelpHTML(toolHelp);
    }    
	
    /**
    * Card has been added to wizard. 
    *
    */
    public void start() {
       super.start();
       // Lets the user return to the previous card.
       String wantsBack="vwp.true";
       setProperty("vwp.canmovebackward", wantsBack);
       /* If we came from a previous page, then TOOLCLASS
		* will be set in the bag already, so we can skip this
		* seeding.
		*/
	   String tsval=null;
       tsval=(String)getProperty("TOOLCLASS");
       // A blank or whitespace-only TOOLCLASS counts as unset, so the server is queried again.
       if (tsval == null || tsval.trim().length() == 0) {
           seedRemoteToolList((String) getProperty("TOOLSERVERNAME"),
                              (String) getProperty("TOOLSERVERPORT"));
       }
       
       updateStatus();
       // Restores the default cursor once the possibly slow server query has finished.
       setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Notification from wizard that the wizard is about to go away.
     * Typically called when the user presses "cancel" or "finish".
     * 
     * @param   shutdown   - true if this is the last time user sees the wizard.
     * @return true if the wizard should go away, false if not
     */
     public boolean stop(boolean shutdown) {
        // Validation happens only on shutdown; a non-shutdown stop returns true without writing
        // TOOLCLASS.
        if (shutdown) {
           // see if we can finish
           String v=toolClassField.getText();
            if (v != null && v.trim().length() > 0) {
				setProperty("TOOLCLASS",v.trim());
            } else {
                JOptionPane.showMessageDialog(this,
					ImplResourceManager.getString("invalidtoolclass"),
					ImplResourceManager.getString("invalidtoolclasstitle"), 
					JOptionPane.ERROR_MESSAGE);
                // Returning false keeps the wizard open so the user can fix the empty class name.
                return false;
            }
        }
        return true;
    
     }
     
    /**
    * Fill up the JList with the tool list collected from the server.
    * Only the i18n name is shown in the list; the tool class name
    * and description are shown for the currently selected entry.
    *
    *
    */
    protected void seedRemoteToolList(String host, String port) {
		Vector attlist = null;
		VLocalizedInfo vpli = null;
		ToolInfoImpl vpi = null;
		int i = 0;
		boolean supported = false;

		try {
				// A null or non-numeric port string makes the Integer conversion throw, and like
				// any other exception here it lands in the catch block that shows the error panel.
				vc = new ViperClient(host, (new Integer(port)).intValue());
				// Language setup
    			Locale thisLocale = ResourceManager.currentLocale;
				// Falls back to the JVM default locale when no current locale has been set.
				if (thisLocale == null)
					thisLocale = Locale.getDefault();
		// Clears entries from an earlier seeding so that running start again does not duplicate
		// tools.
		if (toolList != null && toolList.size() > 0)
			toolList.removeAllElements();

		for (Enumeration v = vc.getToolInfoList().elements() ; v.hasMoreElements() ;) {
			vpi = (com.sun.management.viperimpl.ToolInfoImpl)v.nextElement();
			String	toolClassName = vpi.getClassName();
			// This one class name is never listed, whatever contexts it reports.
			if (toolClassName.equals("LegacyAppTool.client.LaunchLegacyAppTool")) {
				continue;
			}
			String toolResourceName = vpi.getResourceBaseName();
			String[] supportedAttributes = vpi.getSupportedContexts();
			supported = false;
			// Linear scan of the contexts; a tool is listed only if one entry equals
			// TC_APPLICATION_GUI exactly.
			for (i = 0; i < supportedAttributes.length; i++) {
				if (supportedAttributes[i].equals("TC_APPLICATION_GUI")) {
					supported = true;
					break;
				}
			}
			if (supported == true) {
				// Localized name and description are fetched per listed tool, keyed by its
				// resource base name and the chosen locale.
				vpli = vc.getLocalizedInfo(toolResourceName, thisLocale);
				String toolName = vpli.getName();
				String description = vpli.getDescription();
				// Order of the adds defines the index layout that the rest of the class relies on.
				attlist = new Vector();
				attlist.add(toolName);
				attlist.add(toolClassName);
				attlist.add(description);
					toolList.add(attlist);
			}
		}
		// Puts the list back in the viewport in case an earlier failure left the error panel
		// there.
		toolListScroll.setViewportView(toolListBox);
		// The model wraps toolList itself and registers no listeners, so the list picks up new
		// contents through this fresh model.
		toolListBox.setModel(new TBListModel(toolList));
        descriptionArea.setEnabled(true);
		// Update tool class, description if we're coming from the last page
		String origToolClass=null;

		if (toolList.size() > 0) {
			// When returning from a later card, the previously chosen class is reselected: if
			// OLDTOOLCLASS equals the class at index 2, index 2 is selected and its class and
			// description are shown.
			origToolClass=(String)getProperty("OLDTOOLCLASS");
			if (origToolClass != null && origToolClass.trim().length() > 0) {
				for (i = 0; i < toolList.size(); i++) {
					String tc=(String)(((Vector)toolList.get(i)).get(1));
        			if (tc.equals(origToolClass)) {
						// Selecting fires the list's selection listener, which fills the same
						// field and area through handleToolListSelection before the explicit sets
						// below.
						toolListBox.setSelectedIndex(i);
						toolClassField.setText(origToolClass);
						descriptionArea.setText((String)((Vector)toolList.get(i)).get(2));
						validate();
						repaint();
        				break;
					}
				}
			}
		}	
        } catch (Exception e) {
			// Empty out the tool list
			toolListBox.setModel(new DefaultListModel());
			// On any failure the field and description are cleared and disabled, so updateStatus
			// sees a blank class and blocks moving forward.
			toolClassField.setText("");
			descriptionArea.setText("");
			descriptionArea.setEnabled(false);
			descriptionArea.setEditable(false);
		    // Shows the error panel where the list was; the list keeps an empty model until the
		    // next successful seeding.
		    toolListScroll.setViewportView(hostNotFound);
			
        }
    }
	/**
	* Called when entries in the toollist are clicked on
	*
	*
	*/
	protected void handleToolListSelection() {
		int lbv = -1;
		String dv = null;
		String cv = null;
		try {
			// Selection becomes empty when the list's model is replaced, because JList.setModel
			// clears the selection; returning here also skips updateStatus.
			if (toolListBox.isSelectionEmpty())
				return;
    		lbv = toolListBox.getSelectedIndex();
			if (lbv >= 0) {
				// Index 1 of the entry is the class name and index 2 the description, as built in
				// seedRemoteToolList.
				cv = (String)((Vector)toolList.get(lbv)).get(1);
				dv = (String)((Vector)toolList.get(lbv)).get(2);
				// Null values leave the previous text in place instead of blanking it.
				if (cv != null) 
   				 	toolClassField.setText(cv);
				if (dv != null)
    				descriptionArea.setText(dv);
			}
		} catch (Throwable e1) {
				
			// Any failure while reading the entry empties the list and clears the field, so
			// forward navigation is then refused.
			toolClassField.setText("");
			toolListBox.setModel(new DefaultListModel());
			descriptionArea.setText("");
			descriptionArea.setEnabled(false);
		}
		// Re-evaluates forward navigation from the class field just filled from the selection.
		updateStatus();
		return;
	}
    /**
     * Reset the UI to its initialization state;  
     */
    public void reset(){
    }	
    
    /**
     *  Return true if this card represents a substep of the process.
     *  Substep cards do not have breadcrumbs.
     */
    public boolean isSubStep() {
        return false;
    }
    
    /**
     * Manipulate the wizard's enabled/disabled "finish" button as
     * user fills in fields.
     */
    protected void updateStatus() {
        // see if we can finish
        String validModel=toolClassField.getText();
        // Whitespace-only text counts as empty, so "  " sets vwp.canmoveforward to vwp.false while
        // " a " sets it to vwp.true.
        if (validModel != null && validModel.trim().length() > 0) {
            setProperty("vwp.canmoveforward", "vwp.true");
        } else {
            setProperty("vwp.canmoveforward", "vwp.false");
        }
    }
    
    /**
     * Error panel shown in the tool list area when no tools can be fetched, with an error icon on
     * the left and a title over a wrapped, read-only message.
     */
    static class ErrMsgPanel extends JPanel {
        protected JLabel title;
        protected JTextArea desc;
        protected ImageIcon errIcon;
        private final ToolSelection owner;
        
        public ErrMsgPanel(ToolSelection owner) {
            this.owner = owner;
            title  = null;
            desc   = null;
            errIcon   = null;
            setLayout(new BorderLayout());
            setBorder(new EmptyBorder(5, 5, 5, 5));
            
            // create the error icon panel on the left
            JPanel iconPanel = new JPanel();
            iconPanel.setBorder(new EmptyBorder(0, 0, 0, 5));
            iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.Y_AXIS));
            if (errIcon == null) {
                // The icon is loaded relative to this panel's class.
                errIcon = ConsoleUtility.loadImageIcon(
                   "images/Event_Err16.gif", getClass());
            }
            JLabel t1=new JLabel(errIcon);
            iconPanel.add(t1);
            iconPanel.add(Box.createVerticalGlue());
            add(iconPanel,          BorderLayout.WEST);
            
            
            JPanel msgPanel = new JPanel(new BorderLayout());
            msgPanel.add(title=new JLabel(), BorderLayout.NORTH);
            msgPanel.add(desc=new JTextArea(), BorderLayout.CENTER);
            desc.setEditable(false);
            // Non-opaque so the message area shows the panel's background instead of a text-field
            // background.
            desc.setOpaque(false);
            desc.setLineWrap(true);
            desc.setWrapStyleWord(true);
            add(msgPanel,           BorderLayout.CENTER); 
            
            // Runs last in the constructor, after title and desc exist; a subclass overriding
            // installStrings can change the wording.
            installStrings();
        }
        
        protected void installStrings() {
            title.setText(ImplResourceManager.getString("NoToolsFound"));
            desc.setText(ImplResourceManager.getString("No Tools Found"));
            
        }
    }

	/**
	 * Read-only list model over toolList that exposes only each entry's display name; its size
	 * follows the vector as it stands when asked.
	 */
	protected class TBListModel implements ListModel {
		
		protected Vector v2 = null;
		
		public TBListModel(Vector v) {
			v2 = v;
		}
		
		public void addListDataListener(ListDataListener listener) {
		}
		
		public Object getElementAt(int index) {
			// Returns only element 0, the display name; class name and description are read from
			// toolList by index elsewhere.
			return ((Vector)v2.get(index)).get(0);		    
		}
		
		public int getSize() {
			return (v2.size());
		}
		
		public void removeListDataListener(ListDataListener listener) {
		}
	}

}
