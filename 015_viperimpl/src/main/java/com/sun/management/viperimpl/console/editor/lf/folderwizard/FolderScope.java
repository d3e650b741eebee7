/*
 * Builds and runs the wizard card in which the user either keeps the default management scope or
 * enters a custom one made of a scope type, a server and a domain. The card reaches the rest of
 * the wizard only through shared properties. It reads FOLDERADD, OLDFOLDERSCOPE and
 * OLDFOLDERSCOPETEXT to prefill itself, updates the vwp.* navigation flags as the user edits, and
 * writes FOLDERSCOPE when left forward. init() must run before start(), stop() or any listener,
 * because it creates every widget those methods touch. Every edit passes through setDefaults(),
 * which sets the fields' enabled state, and updateStatus(), which sets the forward flag.
 */
package com.sun.management.viperimpl.console.editor.lf.folderwizard;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.InetAddress;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class FolderScope extends VWizardCard {
	
    private JRadioButton defaultScopeButton = null;
    private JRadioButton customScopeButton = null;
    private JLabel titleLabel = null;
    private JLabel managementScopeLabel = null;
    private JLabel serverLabel = null;
    private JLabel domainLabel = null;
    private JComboBox scopeTypeBox = null;
    private JTextField serverField = null;
    private JTextField domainField = null;
    /**
     * Help text is resolved once in the constructor and handed to setHelpHTML at the end of
     * init().
     */
    protected transient String scopeHelp = null;
    /**
     * Stays null if the host lookup in the constructor fails. It is only used to prefill the
     * server field when the custom button is clicked.
     */
    protected String localHostName = null;
    /**
     * The wizard's button row, passed in by FolderWizard and scanned by setMnemonics() to give its
     * buttons keyboard mnemonics.
     */
    private JComponent buttonPane = null;
    private Component[] buttonComponents = null;

    /**
     * Creates the scope card for the given button pane.
     */
    public FolderScope(JComponent pane){
        super();
        buttonPane = pane;
        scopeHelp = ImplResourceManager.getString("FolderScopeHelp");
        scopeHelp = ContextHelpLoader.getContextHelp(scopeHelp,null);
        try{
            // Any failure is swallowed, so the card still builds without a host name.
            localHostName = InetAddress.getLocalHost().getHostName();
        }catch(Exception e){}
    }
	
    /**
     * Initializes the behavior for the card.
     */
    public void init(){
	
	setLayout(new BorderLayout());
	JPanel panel = new JPanel();
	BoxLayout b = new BoxLayout(panel,BoxLayout.Y_AXIS);
	panel.setLayout(b);
	panel.add(Box.createVerticalStrut(2));
	
	titleLabel = new JLabel("Step 3 - "+ImplResourceManager.getString("Scope:"));
	managementScopeLabel = new JLabel(ImplResourceManager.getString("ManagementScope")+":");
	// Mnemonics take the first character of a localized string, so each of these resource strings
	// must be non-empty or charAt(0) throws.
	managementScopeLabel.setDisplayedMnemonic((ImplResourceManager.getString("ManagementScope:_mnemonic")).charAt(0));
	serverLabel = new JLabel(ImplResourceManager.getString("Server:"));
	serverLabel.setDisplayedMnemonic((ImplResourceManager.getString("Server:_mnemonic")).charAt(0));
	domainLabel = new JLabel(ImplResourceManager.getString("Domain:"));
	domainLabel.setDisplayedMnemonic((ImplResourceManager.getString("Domain:_mnemonic")).charAt(0));
	
	scopeTypeBox = new JComboBox();
	// Walks ALL_SCOPES backwards and skips "set". The last entry of ALL_SCOPES is therefore added
	// first, and a JComboBox selects its first added item, so that entry is the initial selection.
	for(int i=AdminMgmtScope.ALL_SCOPES.length-1; i>=0; i--){
	    if(!(AdminMgmtScope.ALL_SCOPES[i]).equals("set")){
		scopeTypeBox.addItem(AdminMgmtScope.ALL_SCOPES[i]);
	    }
	}
	scopeTypeBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
	scopeTypeBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	scopeTypeBox.setAlignmentY(Component.CENTER_ALIGNMENT);
	scopeTypeBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
		// The "file" type takes no domain. Its domain field is cleared and locked, and stop() uses
		// the server name in its place.
		if(((String)scopeTypeBox.getSelectedItem()).equals("file")){				
                    domainField.setText("");
                    domainField.setEnabled(false);
                    domainField.setEditable(false);
		}else{
                    domainField.setEnabled(true);
                    domainField.setEditable(true);
		}
                updateStatus();
            }
	});
	managementScopeLabel.setLabelFor(scopeTypeBox);
	
	serverField = new JTextField(20);
	serverLabel.setLabelFor(serverField);
	// Each released key re-evaluates whether the user can move forward, so the flag follows the
	// text as it is typed.
	serverField.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent evt){
                updateStatus();
            }
	});
	domainField = new JTextField(20);
	domainLabel.setLabelFor(domainField);
	domainField.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent evt){
                updateStatus();
            }
	});
	
	// Each row panel pins its preferred and maximum height to its minimum height so the vertical
	// BoxLayout does not stretch rows. The width still follows the parent.
	JPanel tg = new JPanel(){
            public Dimension getPreferredSize(){
		return new Dimension(super.getPreferredSize().width,
				     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize(){
		return new Dimension(super.getMaximumSize().width,
				     super.getMinimumSize().height);
            }
	};
	tg.setLayout(new FlowLayout(FlowLayout.LEFT));
	tg.add(titleLabel);
	panel.add(tg);
	panel.add(Box.createVerticalStrut(2));
	
	defaultScopeButton = new JRadioButton(ImplResourceManager.getString("FolderScope_lb1"));
	defaultScopeButton.setMnemonic((ImplResourceManager.getString("FolderScope_lb1:_mnemonic")).charAt(0));
	customScopeButton = new JRadioButton(ImplResourceManager.getString("FolderScope_lb2"));
	customScopeButton.setMnemonic((ImplResourceManager.getString("FolderScope_lb2:_mnemonic")).charAt(0));
	ButtonGroup grp = new ButtonGroup();
	grp.add(defaultScopeButton);
	grp.add(customScopeButton);
	
	defaultScopeButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                // Locks all inputs, because the default scope needs none of them.
                setDefaults();
                updateStatus();
            }
	});
	customScopeButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                setDefaults();
                // Switching to custom prefills the server with the local host name found in the
                // constructor.
                serverField.setText(localHostName);
                updateStatus();
            }
	});
	// setSelected fires no ActionEvent, so this only picks the starting button. The host name is
	// not prefilled until the user clicks custom, and start() calls setDefaults() to match the
	// enabled state to the selection.
	customScopeButton.setSelected(true);
	
	JPanel xx = new JPanel(){
            public Dimension getPreferredSize(){
		return new Dimension(super.getPreferredSize().width,
				     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize(){
		return new Dimension(super.getMaximumSize().width,
				     super.getMinimumSize().height);
            }
	};
	xx.setLayout(new FlowLayout(FlowLayout.LEFT));
	xx.add(defaultScopeButton);
	panel.add(xx);
	
	JPanel yy = new JPanel(){
            public Dimension getPreferredSize(){
		return new Dimension(super.getPreferredSize().width,
				     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize(){
		return new Dimension(super.getMaximumSize().width,
				     super.getMinimumSize().height);
            }
	};
	yy.setLayout(new FlowLayout(FlowLayout.LEFT));
	yy.add(customScopeButton);
	panel.add(yy);
	panel.add(Box.createVerticalStrut(2));
	
	JPanel xt = new JPanel(){
            public Dimension getPreferredSize(){
		return new Dimension(super.getPreferredSize().width,
				     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize(){
		return new Dimension(super.getMaximumSize().width,
				     super.getMinimumSize().height);
            }
	};
	xt.setLayout(new FlowLayout(FlowLayout.LEFT));
	xt.add(managementScopeLabel);
	panel.add(xt);
	
	JPanel gp = new JPanel(){
            public Dimension getPreferredSize(){
		return new Dimension(super.getPreferredSize().width,
				     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize(){
		return new Dimension(super.getMaximumSize().width,
				     super.getMinimumSize().height);
            }
	};
	gp.setLayout(new GridLayout());
	gp.add(scopeTypeBox);
	gp.add(Box.createHorizontalStrut(20));
	panel.add(gp);
	panel.add(Box.createVerticalStrut(2));
	
	JPanel xs = new JPanel(){
            public Dimension getPreferredSize(){
		return new Dimension(super.getPreferredSize().width,
				     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize(){
		return new Dimension(super.getMaximumSize().width,
				     super.getMinimumSize().height);
            }
	};
	xs.setLayout(new FlowLayout(FlowLayout.LEFT));
	xs.add(serverLabel);
	panel.add(xs);
	
	JPanel hp = new JPanel(){
            public Dimension getPreferredSize(){
		return new Dimension(super.getPreferredSize().width,
				     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize(){
		return new Dimension(super.getMaximumSize().width,
				     super.getMinimumSize().height);
            }
	};
	hp.setLayout(new GridLayout());
	hp.add(serverField);
	hp.add(Box.createHorizontalStrut(20));
	panel.add(hp);
	panel.add(Box.createVerticalStrut(2));
	
	JPanel xu = new JPanel(){
            public Dimension getPreferredSize(){
		return new Dimension(super.getPreferredSize().width,
				     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize(){
		return new Dimension(super.getMaximumSize().width,
				     super.getMinimumSize().height);
            }
	};
	xu.setLayout(new FlowLayout(FlowLayout.LEFT));
	xu.add(domainLabel);
	panel.add(xu);
	
	JPanel ip = new JPanel(){
            public Dimension getPreferredSize(){
		return new Dimension(super.getPreferredSize().width,
				     super.getMinimumSize().height);
            }
            public Dimension getMaximumSize(){
		return new Dimension(super.getMaximumSize().width,
				     super.getMinimumSize().height);
            }
	};
	ip.setLayout(new GridLayout());
	ip.add(domainField);
	ip.add(Box.createHorizontalStrut(20));
	panel.add(ip);
	panel.add(Box.createVerticalGlue());
	
	String folderAdd = (String)getProperty("FOLDERADD");
	// In edit mode with a non-blank old scope text, the stored scope is parsed and spread over the
	// three inputs. In every other case the default button is chosen.
	if(folderAdd.equals("vwp.false")){
            String oldScopeText = (String)getProperty("OLDFOLDERSCOPETEXT");
            String oldScope = (String)getProperty("OLDFOLDERSCOPE");
            if (oldScopeText != null && oldScopeText.trim().length() != 0){
		
		try{
                    AdminMgmtScope ms =new AdminMgmtScope(null,oldScope);
                    scopeTypeBox.setSelectedItem(ms.getMgmtScopeType());
                    serverField.setText(ms.getMgmtServerNameWithPort());
                    domainField.setText(ms.getMgmtDomainName());
                    customScopeButton.setSelected(true);
		}catch(Throwable iex){}
            } else{
                defaultScopeButton.setSelected(true);
            }
	} else{
            defaultScopeButton.setSelected(true);
	}
	
	add(panel, BorderLayout.CENTER);
	setHelpHTML(scopeHelp);
    }
    
    /**
     * Activates this wizard card.
     */
    public void start(){
	super.start();
	// Allows going back and finishing. The forward flag set here is recomputed from the inputs by
	// updateStatus() two lines later.
	setProperty("vwp.canmovebackward", "vwp.true");
	setProperty("vwp.canmoveforward", "vwp.false"); //false for last step
	setProperty("vwp.finishstate", "vwp.true");
	// Re-syncs the enabled fields with whichever radio button is selected, including a selection
	// made in init(). For a "file" type this also clears any domain restored from the old scope.
	setDefaults();
	updateStatus();
	setMnemonics();
	validate();
	repaint();
    }
    
    private void setMnemonics(){
	// Matches each JButton's text against the localized Next, Back, Cancel and Finish labels and
	// uses the first letter of that label as its mnemonic. It runs on every start() and on every
	// backward stop(). Buttons with other texts, and components that are not buttons, are left
	// unchanged.
	int labelsize = buttonPane.getComponentCount();
	buttonComponents = new Component[labelsize];
	buttonComponents = buttonPane.getComponents();
	String label = null;
	JButton button = null;
	for(int j=0; j < labelsize; j++){
            if(buttonComponents[j] instanceof JButton){
		String Nextlabel = ResourceManager.getString("Next");
		String Prevlabel = ResourceManager.getString("Back");
		String Cancellabel = ResourceManager.getString("Cancel");
		String Finishlabel = ResourceManager.getString("Finish");
		button = (JButton)buttonComponents[j];
		label = button.getText();
		if(label.equals(Nextlabel)){
                    button.setMnemonic((ResourceManager.getString("Next")).charAt(0));
		}else if(label.equals(Prevlabel)){
                    button.setMnemonic((ResourceManager.getString("Back")).charAt(0));
		}else if(label.equals(Cancellabel)){
                    button.setMnemonic((ResourceManager.getString("Cancel")).charAt(0));
		}else if(label.equals(Finishlabel)){
                    button.setMnemonic((ResourceManager.getString("Finish")).charAt(0));
		}
            }
	}
    }
    
    private void setDefaults(){
	// Default scope disables every input. Custom scope enables the type and server inputs, and
	// enables the domain only when the type is not "file".
	if(defaultScopeButton.isSelected()){
            scopeTypeBox.setEnabled(false);
            serverField.setEnabled(false);
            serverField.setEditable(false);
            domainField.setEnabled(false);
            domainField.setEditable(false);
	}else{
            scopeTypeBox.setEnabled(true);
            serverField.setEnabled(true);
            serverField.setEditable(true);
            if(((String)scopeTypeBox.getSelectedItem()).equals("file")){
                domainField.setText("");
                domainField.setEnabled(false);
                domainField.setEditable(false);
            }else{
                domainField.setEnabled(true);
                domainField.setEditable(true);
            }
        }
    }
    
    /**
     * Deactivates this wizard card.
     * @param forward Defines if this card must be left moving forward.
     * @return True if this card does not roll back the change of direction.
     */
    public boolean stop(boolean forward){
	// Leaving forward finishes the wizard. Leaving backward only clears the finish state and
	// reapplies the button mnemonics.
	if(forward){
            if(defaultScopeButton.isSelected()){
                // The empty string marks the default scope. FolderWizard turns a blank FOLDERSCOPE
                // into a null scope.
                setProperty("FOLDERSCOPE", new String(""));
            }else{
		String scopetype = (String)scopeTypeBox.getSelectedItem();
		String servername = serverField.getText();
		String domainname = domainField.getText();
		// A blank server shows an error and returns false, which keeps the wizard on this card.
		// updateStatus() does not trim, so a server of only spaces enables forward here and is
		// then rejected.
		if(servername == null || servername.trim().length() <= 0){
                    //invalid server name
                    JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invalidserver"),
                                                  ImplResourceManager.getString("invalidservertitle"), JOptionPane.ERROR_MESSAGE);
                    return false;
		}else{
                    // Builds type:/server/ followed by the trimmed domain. For example, type
                    // "file" with server " h1 " and no domain gives "file:/h1/h1", since a "file"
                    // scope reuses the server as its last segment.
                    String newScopeType = scopetype+":/"+servername.trim()+"/";
                    String newScope = null;
                    if(domainname != null && domainname.trim().length() > 0){
			newScope = newScopeType + domainname.trim();
                    }else{
			if(scopetype.equals("file")){
                            newScope = newScopeType + servername.trim();
			}else{
                            //invalid domain
                            JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invaliddomain"),
                                                          ImplResourceManager.getString("invaliddomaintitle"), JOptionPane.ERROR_MESSAGE);
                            return false;
			}
                    }
                    setProperty("FOLDERSCOPE", newScope);
		}
            }
            // The wizard is hidden only after FOLDERSCOPE has been stored.
            getWizard().setVisible(false);
	}else{
            setProperty("vwp.finishstate", "vwp.false");
            setMnemonics();
	}
	return true;
    }
    
    /**
     * Resets all components to its basic initial state.
     */
    public void reset(){
    }

    /**
     * Defines if this card is part a wizard as a step.
     */
    public boolean isSubStep(){
	return false;
    }
    
    /**
     * The default scope always allows forward. A custom scope needs a non-empty server, plus a
     * non-empty domain unless the type is "file". No selected type leaves forward disabled.
     */
    protected void updateStatus(){
	if(defaultScopeButton.isSelected()){
            setProperty("vwp.canmoveforward", "vwp.true");
	}else{
            boolean show = false;
            String scopetype = (String)scopeTypeBox.getSelectedItem();
            String servername = serverField.getText();
            String domainname = domainField.getText();
            if(scopetype != null){
		if(scopetype.equals("file")){
                    if(servername != null && servername.length() > 0){
			show = true;
                    }
		}else{
                    if(servername != null && servername.length() > 0 && domainname != null && domainname.length() > 0){
			show = true;
                    }
		}
            }
            if(show){
                setProperty("vwp.canmoveforward", "vwp.true");
            }else{
                setProperty("vwp.canmoveforward", "vwp.false");
            }
	}
    }
    
}
