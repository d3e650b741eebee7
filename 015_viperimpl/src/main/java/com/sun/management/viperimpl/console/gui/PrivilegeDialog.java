/*
 * Shows a modal security prompt asking whether code from a given location may read, write, delete,
 * execute or link something, and returns one of four grant or deny codes. showDialog resets the
 * answer, has updateContent pick the help text and build a description panel for the requested
 * operation type, wraps the pane in a modal VDialog owned by the nearest Frame, blocks until a
 * button hides it, then returns returnValue. The two button listeners set returnValue from the
 * checkbox state. Localized MessageFormat templates and help text live in static fields that
 * installStrings fills, so all instances share them and each new instance reloads them.
 */
package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.URL;
import java.security.CodeSource;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class PrivilegeDialog extends VOptionPane implements Serializable
{
	/**
	 * Return codes of showDialog; the CODEBASE variants are chosen when trustBox is ticked at the
	 * moment a button is pressed, the PRIVILEGE variants when it is not.
	 */
	public static final int GRANT_PRIVILEGE	= 0;
	public static final int GRANT_CODEBASE	= 1;
	public static final int DENY_PRIVILEGE	= 2;
	public static final int DENY_CODEBASE	= 3;
	
	/**
	 * Values for the type argument of showDialog; updateContent switches on them, and any other
	 * value adds no description panel and changes no help text.
	 */
	public static final int READ		= 0;
	public static final int WRITE		= 1;
	public static final int DELETE		= 2;
	public static final int EXECUTE		= 3;
	public static final int LINK		= 4;

	/**
	 * Lower bound on the pane size enforced by calculatePreferredSize.
	 */
	public static final int PREF_WIDTH		= 500;
	public static final int PREF_HEIGHT		= 300;

	/**
	 * Static, so the icon is loaded only by the first constructor and then reused; it is shown on
	 * both sides of the title.
	 */
	protected static ImageIcon secIcon		= null;
	
	protected JLabel title					= null;
	protected JCheckBox trustBox			= null;
	protected JButton okButton				= null;
	protected JButton cancelButton			= null;
	protected JDialog dialog				= null;
	
	/**
	 * Stays DENY_PRIVILEGE unless a button listener overwrites it, so a dialog closed any other
	 * way reports a plain denial.
	 */
	protected int returnValue				= DENY_PRIVILEGE;

        /**
         * Templates filled with the code location as the first argument and, except for the FD
         * variants, the file, command or link name as the second.
         */
        protected static transient MessageFormat readDesc = null;
        protected static transient MessageFormat readFDDesc = null;
        protected static transient MessageFormat writeDesc = null;
        protected static transient MessageFormat writeFDDesc = null;
        protected static transient MessageFormat deleteDesc = null;
        protected static transient MessageFormat execDesc = null;
        protected static transient MessageFormat linkDesc = null;

	/**
	 * Text that getCodeLocation returns when there is no source or no URL.
	 */
	protected static transient String unknownLoc	= null;

	protected static transient String readHelp	= null;
	protected static transient String writeHelp	= null;
	protected static transient String deleteHelp	= null;
	protected static transient String execHelp	= null;
	protected static transient String linkHelp	= null;

	protected transient String baseTitle 	= null;
	protected transient String normalTitle 	= null;

	protected transient Dimension prefSize	= null;

	// Cached Frame class used for the ancestor lookup in showDialog
	static Class frameClass;


	public PrivilegeDialog()
	{
		super();

		trustBox = new JCheckBox();
		
		if (secIcon == null)
		{
			secIcon = ConsoleUtility.loadImageIcon("images/Event_Warn32.gif",getClass());
		}

		prefSize = new Dimension(PREF_WIDTH, PREF_HEIGHT);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBorder(new EmptyBorder(5, 15, 15, 15));       	

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(new JLabel(secIcon), BorderLayout.WEST);
		topPanel.add(title = new JLabel(), BorderLayout.CENTER);
		topPanel.add(new JLabel(secIcon), BorderLayout.EAST);
		getContentPane().add(topPanel, BorderLayout.NORTH);		
		toggleContentTitle(false);

		okButton = new JButton();
		// Maps the checkbox to GRANT_CODEBASE or GRANT_PRIVILEGE, then hides the modal dialog,
		// which lets the blocking show call in showDialog return; the null check covers a click
		// before any dialog exists.
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (trustBox.isSelected())
				{
					returnValue = GRANT_CODEBASE;
				}
				else
				{
					returnValue = GRANT_PRIVILEGE;
				}
				
				if (dialog != null)
				{
					dialog.setVisible(false);
				}
			}
		});

		cancelButton = new JButton();
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (trustBox.isSelected())
				{
					returnValue = DENY_CODEBASE;
				}
				else
				{
					returnValue = DENY_PRIVILEGE;
				}
				
				if (dialog != null)
				{
					dialog.setVisible(false);
				}
			}
		});		

		getButtonPane().add(okButton);
		getButtonPane().add(cancelButton);

		// Must run after the title, trustBox and buttons are created, because installStrings sets
		// their text.
		init();
	}
	
	
	/**
	 * Reloads all shared strings and help text, then reapplies the menu font and color to both
	 * buttons.
	 */
	public void init()
	{
		installStrings();
		updateFontAndColor();
	}
	
	
	public int showDialog(	Component parent,
			CodeSource source,
			int type, Object[] args)
	{
		// Reset on every call so a reused instance does not return the previous answer or keep the
		// box ticked.
		returnValue = DENY_PRIVILEGE;
		trustBox.setSelected(false);
		updateContent(type, source, args);
		
		Frame frame;
		if (parent instanceof Frame)
		{
			frame = (Frame)parent;
		}
		else
		{
			// A non-Frame parent is searched upward for its enclosing Frame, with the Frame class
			// resolved once and cached in frameClass; a null parent yields a null owner.
			frame = (Frame)SwingUtilities.getAncestorOfClass(frameClass == null ? (frameClass = loadClass("java.awt.Frame")) : frameClass, parent);
		}
        
		// The third argument makes the dialog modal, so show below blocks until a listener hides
		// it.
		dialog = new VDialog(frame, null, true);
        
        // Applied again here so the buttons pick up the font and color current at display time.
        updateFontAndColor();
        
        super.setContainer(dialog);                
		
        dialog.pack();
        
		dialog.setLocationRelativeTo(parent);
		dialog.invalidate();
		dialog.validate();
		dialog.repaint();
		// Blocks until hidden; dispose then frees the window, and each call builds a fresh
		// VDialog.
		dialog.show();
		dialog.dispose();

		return returnValue;
	}


	protected void updateContent(int type,
			CodeSource source,
			Object[] args)
	{
		switch (type)
		{
		case READ:

			setHelpHTML(readHelp);
			getContentPane().add(createReadPanel(source, args), BorderLayout.CENTER);
			getContentPane().add(trustBox, BorderLayout.SOUTH);

			break;

		case WRITE:

			setHelpHTML(writeHelp);
			getContentPane().add(createWritePanel(source, args), BorderLayout.CENTER);
			getContentPane().add(trustBox, BorderLayout.SOUTH);

			break;

		case DELETE:

			setHelpHTML(deleteHelp);
			getContentPane().add(createDeletePanel(source, args), BorderLayout.CENTER);
			getContentPane().add(trustBox, BorderLayout.SOUTH);
			break;

		case EXECUTE:

			setHelpHTML(execHelp);
			getContentPane().add(createExecPanel(source, args), BorderLayout.CENTER);
			getContentPane().add(trustBox, BorderLayout.SOUTH);
			break;

		case LINK:

			setHelpHTML(linkHelp);
			getContentPane().add(createLinkPanel(source, args), BorderLayout.CENTER);
			getContentPane().add(trustBox, BorderLayout.SOUTH);
			break;
		}		
	}

	/**
	 * Returns unknownLoc for a null source or URL, the whole URL text when the host is empty (as
	 * in a file URL), otherwise the host name after a lookup, with ":port" added when the URL
	 * names a port. For host h and port 8080 the result is "h:8080"; without a port getPort gives
	 * -1 and just h is returned.
	 */
	protected String getCodeLocation(CodeSource source)
	{
		URL url = null;

		if (source != null)
		{
			url = source.getLocation();
		}

		if (url == null)
		{
			return unknownLoc;
		}

		String host = url.getHost();

		if (host == null || host.length() == 0)
		{
			return url.toString();
		}

		try
		{
			// The lookup may go to the network; any failure is swallowed and the host string from
			// the URL is kept.
			host = InetAddress.getByName(host).getHostName();
		}
		catch (Throwable t)
		{
		}

		int port = url.getPort();

		if (port != -1)
		{
			return new StringBuffer()
			.append(host)
			.append(":")
			.append(port)
			.toString();
		}
		else
		{
			return host;
		}
	}

	
	protected JPanel createReadPanel(
			CodeSource source,
			Object[] args)
	{
		String name;

		name = getCodeLocation(source);

		JPanel panel = new JPanel(new BorderLayout());

		JTextArea area = new JTextArea();

		// Ten pixels of top padding separate the text from the title; a transparent, read-only,
		// word-wrapped area reads as a label that can span several lines.
		area.setBorder(new EmptyBorder(10,0,0,0));
		area.setOpaque(false);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);

		// args must hold at least one element here; a String first element names the file and uses
		// readDesc, anything else uses readFDDesc with the location alone.
		if (args[0] instanceof String)
		{
			String fname = (String)args[0];

			area.setText(readDesc.format(new Object[]{name, fname}));
		}
		else
		{
			area.setText(readFDDesc.format(new Object[]{name}));
		}

		panel.add(area, BorderLayout.NORTH);

		return panel;
	}

	protected JPanel createWritePanel(
			CodeSource source,
			Object[] args)
	{
		String name;

		name = getCodeLocation(source);

		JPanel panel = new JPanel(new BorderLayout());

		JTextArea area = new JTextArea();

		area.setBorder(new EmptyBorder(10,0,0,0));
		area.setOpaque(false);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);

		// Same choice as the read panel: a String names the file, anything else uses the template
		// without a file name.
		if (args[0] instanceof String)
		{
			String fname = (String)args[0];

			area.setText(writeDesc.format(new Object[]{name, fname}));
		}
		else
		{
			area.setText(writeFDDesc.format(new Object[]{name}));
		}

		panel.add(area, BorderLayout.NORTH);

		return panel;
	}

	protected JPanel createDeletePanel(
			CodeSource source,
			Object[] args)
	{
		String name;

		name = getCodeLocation(source);

		JPanel panel = new JPanel(new BorderLayout());

		JTextArea area = new JTextArea();

		area.setBorder(new EmptyBorder(10,0,0,0));
		area.setOpaque(false);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);

		// fname stays null when args is null or empty, and also when the cast fails, since the
		// caught exception skips the assignment.
		String fname = null;
		try
		{
			if ((args != null) && (args.length > 0))
				fname = (String) args[0];
		}
		catch (Throwable t)
		{
		}

		area.setText(deleteDesc.format(new Object[]{name, fname}));

		panel.add(area, BorderLayout.NORTH);

		return panel;
	}

	protected JPanel createExecPanel(
			CodeSource source,
			Object[] args)
	{
		String name;

		name = getCodeLocation(source);

		JPanel panel = new JPanel(new BorderLayout());

		JTextArea area = new JTextArea();

		area.setBorder(new EmptyBorder(10,0,0,0));
		area.setOpaque(false);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);

		// Same guarded extraction as the delete panel, giving a null command when nothing usable
		// is passed.
		String cmd = null;
		try
		{
			if ((args != null) && (args.length > 0))
				cmd = (String) args[0];
		}
		catch (Throwable t)
		{
		}

		area.setText(execDesc.format(new Object[]{name, cmd}));

		panel.add(area, BorderLayout.NORTH);

		return panel;
	}

	protected JPanel createLinkPanel(
			CodeSource source,
			Object[] args)
	{
		String name;

		name = getCodeLocation(source);

		JPanel panel = new JPanel(new BorderLayout());

		JTextArea area = new JTextArea();

		area.setBorder(new EmptyBorder(10,0,0,0));
		area.setOpaque(false);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);

		// Same guarded extraction, giving a null link name when nothing usable is passed.
		String lname = null;
		try
		{
			if ((args != null) && (args.length > 0))
				lname = (String) args[0];
		}
		catch (Throwable t)
		{
		}

		area.setText(linkDesc.format(new Object[]{name, lname}));

		panel.add(area, BorderLayout.NORTH);

		return panel;
	}

        protected void installStrings()
        {
             // Loaded outside the try so it is set even when a template fails below.
             unknownLoc = ImplResourceManager.getString("an unkown location");

             // If any lookup or template parse throws, the remaining templates keep their earlier
             // values (null on the first construction), and the checkbox text is left unset; the
             // rest of the method still runs.
             try {
                    readDesc = new MessageFormat(ImplResourceManager.getString("ReadDescription"));
                    readFDDesc = new MessageFormat(ImplResourceManager.getString("ReadFDDescription"));
                    writeDesc = new MessageFormat(ImplResourceManager.getString("WriteDescription"));
                    writeFDDesc = new MessageFormat(ImplResourceManager.getString("WriteFDDescription"));
                    deleteDesc = new MessageFormat(ImplResourceManager.getString("DeleteDescription"));
                    execDesc = new MessageFormat(ImplResourceManager.getString("ExecDescription"));
                    linkDesc = new MessageFormat(ImplResourceManager.getString("LinkDescription"));
                    trustBox.setText(ImplResourceManager.getString("Don't ask me again about tools from this location."));
             } catch (Throwable e) {}

             title.setText(ImplResourceManager.getString("Security Manager Alert"));
             title.setHorizontalAlignment(JLabel.CENTER);

             cancelButton.setText(ImplResourceManager.getString("DENY_BUTTON"));
             // The mnemonic is the first character of the resource string, so that string must be
             // non-empty.
             cancelButton.setMnemonic(ImplResourceManager.getString("DENY_BUTTON__mnemonic").charAt(0));
             cancelButton.getAccessibleContext().setAccessibleName(ImplResourceManager.getString("DENY_BUTTON_accessible_name"));
             cancelButton.getAccessibleContext().setAccessibleDescription(ImplResourceManager.getString("DENY_BUTTON_accessible_desc"));

             okButton.setText(ImplResourceManager.getString("GRANT_BUTTON"));
             okButton.setMnemonic(ImplResourceManager.getString("GRANT_BUTTON_mnemonic").charAt(0));
             okButton.getAccessibleContext().setAccessibleName(ImplResourceManager.getString("GRANT_BUTTON_accessible_name"));
             okButton.getAccessibleContext().setAccessibleDescription(ImplResourceManager.getString("GRANT_BUTTON_accessible_name"));

             readHelp = ImplResourceManager.getString("ReadPrivilegeHelp");
             // Each help entry is resolved in two steps: the resource string is looked up first,
             // then passed to ContextHelpLoader, and the result is what updateContent hands to
             // setHelpHTML.
             readHelp = ContextHelpLoader.getContextHelp(readHelp, null);
             writeHelp = ImplResourceManager.getString("WritePrivilegeHelp");
             writeHelp = ContextHelpLoader.getContextHelp(writeHelp, null);
             deleteHelp = ImplResourceManager.getString("DeletePrivilegeHelp");
             deleteHelp = ContextHelpLoader.getContextHelp(deleteHelp, null);
             execHelp = ImplResourceManager.getString("ExecPrivilegeHelp");
             execHelp = ContextHelpLoader.getContextHelp(execHelp, null);
             linkHelp = ImplResourceManager.getString("LinkPrivilegeHelp");
             linkHelp = ContextHelpLoader.getContextHelp(linkHelp, null);

		baseTitle 	= ImplResourceManager.getString("Security Check:");
		normalTitle 	= baseTitle;
		setTitle(normalTitle);
        }

	protected void updateFontAndColor()
	{
		okButton.setFont(ResourceManager.menuFont);
		okButton.setForeground(ResourceManager.menuColor);

		cancelButton.setFont(ResourceManager.menuFont);
		cancelButton.setForeground(ResourceManager.menuColor);
	}
	
	
	/**
	 * All three branches return the component-wise maximum of the computed size and the floor; for
	 * example 420x350 against 500x300 gives 500x350, 600x400 is returned as is, and 300x200
	 * becomes 500x300.
	 */
	protected Dimension calculatePreferredSize()
	{
		Dimension size = super.calculatePreferredSize();

		// A local copy, so shrinking the floor when the info area is off never changes the field.
		Dimension prefSize = this.prefSize;

		if(!infoOn)
		{
			prefSize = new Dimension(PREF_WIDTH
					- prefInfoWidth,
					PREF_HEIGHT);
		}

		if(size.width > prefSize.width && size.height > prefSize.height)
		{
			return size;
		}
		else if(size.width < prefSize.width && size.height < prefSize.height)
		{
			return prefSize;
		}
		else

		{
			int width = Math.max(size.width, prefSize.width);
			int height = Math.max(size.height, prefSize.height);

			return new Dimension(width, height);
		}
	}

        /**
         * Standalone run that seeds resources, shows a READ prompt with no parent and no source
         * (so the location text is unknownLoc), and exits with the chosen code from 0 to 3.
         */
        static public void main(String[] args)
        {
                ResourceManager.seed(true);
                System.exit(new PrivilegeDialog().showDialog(null, null, READ, new Object[] {"/usr/sadm/lib"}));
        }

        /**
         * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError; used
         * to fill frameClass lazily.
         */
        static Class loadClass(String className)
        {
            try
            {
                return Class.forName(className);
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
}
