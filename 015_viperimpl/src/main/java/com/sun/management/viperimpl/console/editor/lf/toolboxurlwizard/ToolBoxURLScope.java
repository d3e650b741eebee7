/*
 * Wizard card that either leaves a toolbox URL without a management scope or builds one from a
 * scope type, a server and a domain. The constructor keeps the navigation pane, loads context help
 * and looks up the local host name. init builds the widgets and must run before start, stop or any
 * listener, because those read the fields it creates. start, the radio buttons, the combo box and
 * each key release in the text fields call updateStatus, which sets "vwp.canmoveforward". On a
 * forward stop the card validates the input, stores the result in "TOOLBOXURLSCOPE" and hides the
 * wizard.
 */
package com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard;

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

/**
 * Scope step of the ToolBox URL wizard.
 *
 */
public class ToolBoxURLScope extends VWizardCard
{
    /**
     * Selecting this button means no scope: setDefaults disables every scope field, and a forward
     * stop stores an empty "TOOLBOXURLSCOPE".
     */
    private JRadioButton radioButton1   = null;
    /**
     * Selecting this button means a custom scope: the combo box and the server field are enabled,
     * and the domain field too unless the type is "file".
     */
    private JRadioButton radioButton2   = null;

    private JLabel titleLabel           = null;
    private JLabel scopeLabel           = null;
    private JLabel serverLabel          = null;
    private JLabel domainLabel          = null;

    private JComboBox scopeComboBox     = null;
    private JTextField serverField      = null;
    private JTextField domainField      = null;

    protected transient String scopeHelp = null;
    /**
     * Stays null if the local host lookup in the constructor fails.
     */
    protected String localHostName       = null;

    private JComponent buttonPane       = null;

    /**
     * Overwritten by setMnemonics on each call with the navigation pane's current children.
     */
    private Component[] components      = null;

    /**
     * Creates the scope card.
     *
     * @param    navPane	the navigation button pane
     */
    public ToolBoxURLScope(JComponent navPane)
    {
	super();

	buttonPane = navPane;

	// The resource string is only a lookup key. ContextHelpLoader turns it into the help content
	// that init passes to setHelpHTML.
	scopeHelp = ImplResourceManager.getString("ToolBoxURLScopeHelp");
	scopeHelp = ContextHelpLoader.getContextHelp(scopeHelp, null);
	
	// Any lookup failure is swallowed, so the card still builds with localHostName left null.
	try
	    {
		InetAddress inet = InetAddress.getLocalHost();
		localHostName = inet.getHostName();
	    }
	catch (Exception e)
	    {
		//do nothing
	    }
    }
    
    public void init()
    {
	setLayout(new BorderLayout());
	JPanel newPane = new JPanel();

	newPane.setLayout(new BoxLayout(newPane, BoxLayout.Y_AXIS));
	newPane.add(Box.createVerticalStrut(2));

	//Title
	titleLabel    = new JLabel("Step 6 - " + 
				   ImplResourceManager.getString("Scope:"));

	scopeLabel = new JLabel(ImplResourceManager.getString("ManagementScope") + ":");
	scopeLabel.setDisplayedMnemonic(ImplResourceManager.getString("ManagementScope:_mnemonic").charAt(0));

	serverLabel   = new JLabel(ImplResourceManager.getString("Server:"));
	serverLabel.setDisplayedMnemonic(ImplResourceManager.getString("Server:_mnemonic").charAt(0));

	domainLabel  = new JLabel(ImplResourceManager.getString("Domain:"));
	domainLabel.setDisplayedMnemonic(ImplResourceManager.getString("Domain:_mnemonic").charAt(0));

	//Scope Combo Box
	scopeComboBox = new JComboBox();

	// Walks ALL_SCOPES from last to first, so the list shows them in reverse order, and skips
	// "set". The first item added becomes the initial selection of an empty combo box.
	for (int index = AdminMgmtScope.ALL_SCOPES.length - 1;
	     index >= 0; index--)
	    {
		if (!AdminMgmtScope.ALL_SCOPES[index].equals("set"))
		    scopeComboBox.addItem(AdminMgmtScope.ALL_SCOPES[index]);
	    }

	// Use lightweight keyboard navigation for the combo box popup.
	scopeComboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
	scopeComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	scopeComboBox.setAlignmentY(0.5f);
	
	// Registered before domainField exists. This works only because no selection event fires until
	// after init has created the field, for example the setSelectedItem call in the edit branch.
	scopeComboBox.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
			String selectedScope = 
			    (String) scopeComboBox.getSelectedItem();

			// "file" clears and locks the domain field; stop then repeats the server name in the
			// domain position.
			if (selectedScope.equals("file"))
			    {
				domainField.setText("");
				domainField.setEnabled(false);
				domainField.setEditable(false);
			    }
			else
			    {
				domainField.setEnabled(true);
				domainField.setEditable(true);
			    }
			updateStatus();
		    }
		});

	scopeLabel.setLabelFor(scopeComboBox);

	//Server Name Field

	serverField = new JTextField(20);
	serverLabel.setLabelFor(serverField);
	serverField.addKeyListener(new KeyAdapter()
		{
		    public void keyReleased(KeyEvent e)
		    {
			updateStatus();
		    }
		});

	//Domain Field

	domainField = new JTextField(20);
	domainLabel.setLabelFor(domainField);
	domainField.addKeyListener(new KeyAdapter()
		{
		    public void keyReleased(KeyEvent e)
		    {
			updateStatus();
		    }
		});

	// Pins the preferred and maximum heights to the minimum height so the vertical BoxLayout never
	// stretches this row; the width is unchanged. Every tempN panel below repeats this pattern,
	// and the vertical glue at the bottom takes up the spare height.
	JPanel temp1 = new JPanel()
	    {
		public Dimension getPreferredSize()
		{
		    Dimension dim = super.getPreferredSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};

		public Dimension getMaximumSize()
		{
		    Dimension dim = super.getMaximumSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};
	    };

	temp1.setLayout(new FlowLayout(FlowLayout.LEFT));
	temp1.add(titleLabel);
	newPane.add(temp1);	

	newPane.add(Box.createVerticalStrut(2) );

	radioButton1 = new JRadioButton(ImplResourceManager.getString("FolderScope_lb1"));
	radioButton1.setMnemonic(ImplResourceManager.getString("FolderScope_lb1:_mnemonic").charAt(0));

	radioButton2 = new JRadioButton(ImplResourceManager.getString("FolderScope_lb2"));
	radioButton2.setMnemonic(ImplResourceManager.getString("FolderScope_lb2:_mnemonic").charAt(0));

	ButtonGroup group = new ButtonGroup();
	group.add(radioButton1);
	group.add(radioButton2);

	// Switching to no scope disables the fields and, through updateStatus, always allows moving
	// forward.
	radioButton1.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent event) 
		    {
			setDefaults();
			updateStatus();
		    }
		});

	// Switching to a custom scope enables the fields and replaces any typed server text with the
	// local host name.
	radioButton2.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent event) 
		    {
			setDefaults();
			serverField.setText(localHostName);
			updateStatus();
		    }
		});

	// setSelected fires no ActionEvent, so the server field is not prefilled here. start later
	// applies the matching field states through setDefaults.
	radioButton2.setSelected(true);

	JPanel temp2 = new JPanel()
	    {
		public Dimension getPreferredSize()
		{
		    Dimension dim = super.getPreferredSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};

		public Dimension getMaximumSize()
		{
		    Dimension dim = super.getMaximumSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};
	    };

	temp2.setLayout(new FlowLayout(FlowLayout.LEFT));
	temp2.add(radioButton1);
	newPane.add(temp2);

	JPanel temp3 = new JPanel()
	    {
		public Dimension getPreferredSize()
		{
		    Dimension dim = super.getPreferredSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};

		public Dimension getMaximumSize()
		{
		    Dimension dim = super.getMaximumSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};
	    };

	temp3.setLayout(new FlowLayout(FlowLayout.LEFT));
	temp3.add(radioButton2);
	newPane.add(temp3);

        newPane.add(Box.createVerticalStrut(2) );

	JPanel temp7 = new JPanel()
	    {
		public Dimension getPreferredSize()
		{
		    Dimension dim = super.getPreferredSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};

		public Dimension getMaximumSize()
		{
		    Dimension dim = super.getMaximumSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};
	    };

	temp7.setLayout(new FlowLayout(FlowLayout.LEFT));
	temp7.add(scopeLabel);
	newPane.add(temp7);

	JPanel temp5 = new JPanel()
	    {
		public Dimension getPreferredSize()
		{
		    Dimension dim = super.getPreferredSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};

		public Dimension getMaximumSize()
		{
		    Dimension dim = super.getMaximumSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};
	    };

	// A default GridLayout makes one row of equal cells, so the combo box gets half the row width
	// and the 20-pixel strut gets the other half.
	temp5.setLayout(new GridLayout());
	temp5.add(scopeComboBox);
	temp5.add(Box.createHorizontalStrut(20));
	newPane.add(temp5);

	newPane.add(Box.createVerticalStrut(2) );

	JPanel temp8 = new JPanel()
	    {
		public Dimension getPreferredSize()
		{
		    Dimension dim = super.getPreferredSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};

		public Dimension getMaximumSize()
		{
		    Dimension dim = super.getMaximumSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};
	    };

	temp8.setLayout(new FlowLayout(FlowLayout.LEFT));
	temp8.add(serverLabel);
	newPane.add(temp8);

	JPanel temp9 = new JPanel()
	    {
		public Dimension getPreferredSize()
		{
		    Dimension dim = super.getPreferredSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};

		public Dimension getMaximumSize()
		{
		    Dimension dim = super.getMaximumSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};
	    };

	temp9.setLayout(new GridLayout());
	temp9.add(serverField);
	temp9.add(Box.createHorizontalStrut(20));
	newPane.add(temp9);

	newPane.add(Box.createVerticalStrut(2) );

	JPanel temp10 = new JPanel()
	    {
		public Dimension getPreferredSize()
		{
		    Dimension dim = super.getPreferredSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};

		public Dimension getMaximumSize()
		{
		    Dimension dim = super.getMaximumSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};
	    };

	temp10.setLayout(new FlowLayout(FlowLayout.LEFT));
	temp10.add(domainLabel);
	newPane.add(temp10);

	JPanel temp11 = new JPanel()
	    {
		public Dimension getPreferredSize()
		{
		    Dimension dim = super.getPreferredSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};

		public Dimension getMaximumSize()
		{
		    Dimension dim = super.getMaximumSize();
		    Dimension result = new Dimension(dim.width, 
						     super.getMinimumSize().height);
		    return result;
		};
	    };

	temp11.setLayout(new GridLayout());
	temp11.add(domainField);
	temp11.add(Box.createHorizontalStrut(20));
	newPane.add(temp11);

	newPane.add(Box.createVerticalGlue());

	//initialize if edit
	if (getProperty("TOOLBOXURLADD").equals("vwp.false"))
	    {
		String temp = (String) getProperty("OLDTOOLBOXURLSCOPETEXT");
		String newScope = (String) getProperty("OLDTOOLBOXURLSCOPE");

		// A missing old scope text means the entry had no scope, so the no-scope option is
		// selected.
		if (temp == null)
		    {
			radioButton1.setSelected(true);
		    }
		else
		    {
			try
			    {
				// Parses the stored scope string. If anything throws, the catch keeps whatever
				// fields were already set, and the custom option stays selected from the earlier
				// call.
				AdminMgmtScope scope = new AdminMgmtScope(null, newScope);
			
				scopeComboBox.setSelectedItem(scope.getMgmtScopeType());
				serverField.setText(scope.getMgmtServerNameWithPort());
				domainField.setText(scope.getMgmtDomainName());

				radioButton2.setSelected(true);
			    }
			catch(Throwable e)
			    {
			    }
		    }
	    }

	add(newPane, BorderLayout.CENTER);

	setHelpHTML(scopeHelp);
    }

    /**
     * Back is allowed and finish is offered. Forward starts off and is then recomputed by
     * updateStatus.
     */
    public void start()
    {
	super.start();

	setProperty("vwp.canmovebackward", "vwp.true");
	setProperty("vwp.canmoveforward", "vwp.false");
	setProperty("vwp.finishstate", "vwp.true");

	// setDefaults must run before updateStatus so that the field enable states match the selected
	// option.
	setDefaults();
	updateStatus();

	//setup mnemonics
	setMnemonics();

	validate();
	repaint();
    }

    /**
     * For each JButton in the navigation pane whose text equals the localized Next, Back, Cancel
     * or Finish label, sets that label's first character as its mnemonic. Buttons with other text
     * are left unchanged.
     */
    private void setMnemonics()
    {
	// The loop bound comes from this count, and components is indexed with it after getComponents
	// refills the array.
	int compCount = buttonPane.getComponentCount();
        components = new Component[compCount];

	components = buttonPane.getComponents();

	JButton button = null;
	String  label  = null;
	String NEXT_BUTTON_LABEL = null;
	String BACK_BUTTON_LABEL = null;
	String CANCEL_BUTTON_LABEL = null;
	String FINISH_BUTTON_LABEL = null;

	for (int i = 0; i < compCount; i++)
	    {
		if (components[i] instanceof JButton)
		    {
	                NEXT_BUTTON_LABEL = 
			  ResourceManager.getString("Next");
	                BACK_BUTTON_LABEL =
		          ResourceManager.getString("Back");
	                CANCEL_BUTTON_LABEL =
		          ResourceManager.getString("Cancel");
	                FINISH_BUTTON_LABEL =
		          ResourceManager.getString("Finish");

                        button = ((JButton)components[i]);
                        label = ((JButton)components[i]).getText();

			if (label.equals(NEXT_BUTTON_LABEL))
                            button.setMnemonic(
		      (ResourceManager.getString("Next")).charAt(0));
			else if (label.equals(BACK_BUTTON_LABEL))
                            button.setMnemonic(
		      (ResourceManager.getString("Back")).charAt(0));
			else if (label.equals(CANCEL_BUTTON_LABEL))
                            button.setMnemonic(
		      (ResourceManager.getString("Cancel")).charAt(0));
			else if (label.equals(FINISH_BUTTON_LABEL))
                            button.setMnemonic(
		      (ResourceManager.getString("Finish")).charAt(0));
		    }
	    }
    }

    /**
     * Enables or disables the scope fields according to the selected option
     */
    private void setDefaults()
    {
	// With no scope, every field is disabled. Otherwise the combo box and server field are
	// enabled, and the domain field follows the same "file" rule as the combo box listener.
	if (radioButton1.isSelected())
	    {   
		scopeComboBox.setEnabled(false);
		serverField.setEnabled(false);
		serverField.setEditable(false);
		domainField.setEnabled(false);
		domainField.setEditable(false);
	    }
	else
	    {
		scopeComboBox.setEnabled(true);
		serverField.setEnabled(true);
		serverField.setEditable(true);

		String selectedScope = 
		    (String) scopeComboBox.getSelectedItem();

		if (selectedScope.equals("file"))
		    {
			domainField.setText("");
			domainField.setEnabled(false);
			domainField.setEditable(false);
		    }
		else
		    {
			domainField.setEnabled(true);
			domainField.setEditable(true);
		    }
	    }
    }

    /**
     * Returning false keeps the wizard on this card. Validation runs only on a forward move.
     */
    public boolean stop(boolean forward)
    {
	if (forward)
	    {
	      if (radioButton1.isSelected())
		  {   
		      setProperty("TOOLBOXURLSCOPE", "");
		  }
	      else
		  {
		      String scopeType = (String) scopeComboBox.getSelectedItem();

		      String serverName = serverField.getText();
		      String domainName = domainField.getText();

		      // Only the server text is trimmed here, while updateStatus checks untrimmed length.
		      // Spaces alone therefore enable Next, but this check still rejects them with a
		      // dialog.
		      if ((serverName == null) ||
			  (serverName.trim().length() <= 0))
			  {
			JOptionPane.showMessageDialog(this,
              ImplResourceManager.getString("invalidserver"),
	      ImplResourceManager.getString("invalidservertitle"),
					      JOptionPane.ERROR_MESSAGE);
			      return false;
			  }

		      // Builds the value as type + ":/" + server + "/" + domain. For example, type "file",
		      // server " hostA " and an empty domain give "file:/hostA/hostA".
		      String newScope = scopeType + ":/" + serverName.trim() + "/";

		      if ((domainName == null) ||
			  (domainName.trim().length() <= 0))
			  {
			      // An empty domain is accepted only for "file", where the server name takes its
			      // place.
			      if (!scopeType.equals("file"))
				  {
			JOptionPane.showMessageDialog(this,
              ImplResourceManager.getString("invaliddomain"),
	      ImplResourceManager.getString("invaliddomaintitle"),
					      JOptionPane.ERROR_MESSAGE);
			      return false;
				  }
			      else
				  {
				      newScope = newScope + serverName.trim();
				  }
			  }
		      else
			  {
			      // A non-empty domain is used even for "file", which can happen when edit prefill
			      // set a domain before the field was cleared.
			      newScope = newScope + domainName.trim();	      
			  }

		      setProperty("TOOLBOXURLSCOPE", newScope);
		  }

	      // Set the visibility of the container to false, not me.
	      getWizard().setVisible(false);
	    }
	else
	    {
		// Going back clears the finish state and reapplies the mnemonics to the navigation
		// buttons.
		setProperty("vwp.finishstate", "vwp.false");
		setMnemonics();
	    }

	return true;
    }

    public void reset()
    {
    }

    public boolean isSubStep()
    {
	return false;
    }

    /**
     * Only computes whether Next is enabled and never shows errors; stop does the full check. The
     * no-scope option is always complete.
     */
    protected void updateStatus()
    {
	if (radioButton1.isSelected())
	    {
		setProperty("vwp.canmoveforward", "vwp.true");
		return;
	    }

	boolean state = false;
	String scopeType = (String) scopeComboBox.getSelectedItem();

	String serverName  = serverField.getText();
	String domainName  = domainField.getText();

	// "file" needs only a server name. Every other type needs both a server and a domain, tested
	// by raw length without trimming.
	if (scopeType != null)
	    {
		if (scopeType.equals("file"))
		    {
			if ((serverName != null) &&
			    (serverName.length() > 0))
			    state = true;
		    }
		else if (((serverName != null) &&
			  (serverName.length() > 0)) &&
			 ((domainName != null) &&
			  (domainName.length() > 0)))
		    state = true;
	    }

	if (state)
	    setProperty("vwp.canmoveforward", "vwp.true");
	else
	    setProperty("vwp.canmoveforward", "vwp.false");
    }
}
