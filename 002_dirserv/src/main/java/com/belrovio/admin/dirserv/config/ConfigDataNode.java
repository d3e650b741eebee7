/*
 * Shows the server's root database suffixes as child tree nodes and offers menu actions to create
 * new suffixes. refreshNode reads the suffix list from the framework's server object and adds a
 * ConfigSuffixNode for each top-level suffix that has no child yet. It inserts them through the
 * tree model, then passes refreshNode on to the children that already existed. The tabbed panel is
 * built on first request, and after a refresh it is reloaded the next time it is asked for. The
 * two menu actions open a creation dialog and then select the new suffix's node if one is found
 * among the children.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.management.client.IMenuItem;
import com.belrovio.management.client.MenuItemText;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ListIterator;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import netscape.ldap.util.DN;

public class ConfigDataNode extends DefaultMutableTreeNode implements IConfigNode
{
	// attributes
	private String name;
	private Icon icon;
	/**
	 * Cached leaf state: set from the suffix count in the constructor and in refreshNode, and
	 * cleared after a dialog returns a created suffix.
	 */
	private boolean isLeaf;

	// instance variables
	DSFramework _framework;
	private ConfigDataTabbedPanel customPanel;
	private JTree tree;
	private DefaultTreeModel treeModel;
	/**
	 * Set by refreshNode only once a panel exists, so the existing panel reloads on its next
	 * getCustomPanel call instead of during the refresh.
	 */
	private boolean refreshPanelOnRequest;
	/**
	 * Starts true so the first expansion triggers refreshNode, which sets it to false for good.
	 */
	private boolean isRefreshNeededOnExpansion;

	// constants
	private static final ResourceSet _resource = DSConfigPage._resource;
	private final static String NEW_SUFFIX = "NEW SUFFIX";
	private final static String NEW_CHAINED_SUFFIX = "NEW CHAINED SUFFIX";
	private final static DN LDBM_PLUGIN_DN = new DN("cn=ldbm database,cn=plugins,cn=config");

	/**
	 * Both arrays share the NEW_SUFFIX and NEW_CHAINED_SUFFIX strings as their command
	 * identifiers, which menuAction matches against.
	 */
	private final IMenuItem[] _objectMenuItems =
	{
		new MenuItemText( NEW_SUFFIX,
					_resource.getString( "menu", "newrootsuffix" ),
					_resource.getString( "menu", "newsuffix-description" )),
		new MenuItemText( NEW_CHAINED_SUFFIX,
					_resource.getString( "menu", "newrootchainedsuffix" ),
					_resource.getString( "menu", "newchainedsuffix-description" ))
	};

	private final IMenuItem[] _contextMenuItems =
	{
		new MenuItemText( NEW_SUFFIX,
					_resource.getString( "menu", "newrootsuffix" ),
					_resource.getString( "menu", "newsuffix-description" )),
		new MenuItemText( NEW_CHAINED_SUFFIX,
					_resource.getString( "menu", "newrootchainedsuffix" ),
					_resource.getString( "menu", "newchainedsuffix-description" ))
	};

	private static final String DATA_ICON_NAME = "dbcontainer.gif";

	public ConfigDataNode( DSFramework framework, JTree tree )
	{
        super();

		this.name = _resource.getString( "datanode", "label" );
		icon = DSUtil.getPackageImage(DATA_ICON_NAME);

        _framework = framework;
        this.tree = tree;
		// The cast requires the tree to use a DefaultTreeModel, because children are inserted
		// through insertNodeInto so that the tree receives change events.
		treeModel = (DefaultTreeModel)tree.getModel();

        isRefreshNeededOnExpansion = true;

		// With no suffixes configured the node shows as a leaf until refreshNode or a create
		// action changes this.
		isLeaf = _framework.getServerObject().getDatabaseConfig().getSuffixes().size() == 0;
	}

	///////////////////////////////////////////////////////////////////////////
	// Inherited methods from IConfigNode
	///////////////////////////////////////////////////////////////////////////
	public boolean isLeaf()
	{
		return isLeaf;
	}

	public String toString()
	{
		return getName();
	}

	public String getName()
	{
		return name;
	}

	public Icon getIcon()
	{
		return icon;
	}

	public Component getCustomPanel()
	{
		// A newly built panel is not refreshed here; only an existing panel reloads, and only when
		// refreshNode has flagged it. The flag is cleared in either case.
		if ( customPanel == null )
		{
			customPanel = createCustomPanel();
		}
		else if ( refreshPanelOnRequest )
		{
			customPanel.refreshPanel();
		}
		refreshPanelOnRequest = false;

		return customPanel;
	}

	public boolean isRefreshNeededOnExpansion()
	{
		return isRefreshNeededOnExpansion;
	}

	public void refreshNode()
	{
		if ( customPanel != null )
			refreshPanelOnRequest = true;

        ArrayList list = new ArrayList();

       	ConfigSuffixNode suffixNode = null;
		Suffix suffix = null;
		ListIterator li = _framework.getServerObject().getDatabaseConfig().getSuffixes().listIterator();
		// An empty suffix list makes the node a leaf, but children added earlier are still visited
		// below.
		isLeaf = li.hasNext() ? false : true;

       	while( li.hasNext() )
       	{
			suffix = (Suffix)li.next();
			// Only top-level suffixes whose name does not match an existing child get a new node,
			// so repeated refreshes add no duplicates.
			if (suffix.getParentSuffix() == null &&
				getSuffixNode(suffix.getName()) == null) {
        		suffixNode = new ConfigSuffixNode( _framework, suffix, tree );
                list.add( suffixNode );
			}
        }

       	// add the nodes to the data node
		li = list.listIterator();
    	while( li.hasNext() )
		{
		    DefaultMutableTreeNode node = (DefaultMutableTreeNode)li.next();
	        treeModel.insertNodeInto(node, this, this.getChildCount());
		}

	    Object child;
	    Enumeration e = children();
	    while( e.hasMoreElements() )
	    {
		    child = e.nextElement();
			// Nodes just created in this pass are skipped because they were built from current
			// data; only older children are refreshed.
			if ( !list.contains( child ) )
				((IConfigNode)child).refreshNode();
	    }
		isRefreshNeededOnExpansion = false;
	}

	public void menuAction( String command )
	{
		// The comparison is by reference, so the command must be the same string object as the
		// constant used to build the menu items.
		if ( command == NEW_SUFFIX )
			actionCreateNewSuffix();
		else if ( command == NEW_CHAINED_SUFFIX )
			actionCreateNewChainedSuffix();
	}

	public IMenuItem[] getObjectMenuItems()
	{
		return _objectMenuItems;
	}

	public IMenuItem[] getContextMenuItems()
	{
		return _contextMenuItems;
	}

	///////////////////////////////////////////////////////////////////////
	// Private methods
	///////////////////////////////////////////////////////////////////////

	private ConfigDataTabbedPanel createCustomPanel()
	{
		ConfigDataTabbedPanel customPanel =
			new ConfigDataTabbedPanel( _framework );

		return( customPanel );
	}

	private void actionCreateNewSuffix()
	{
		NewSuffixDialog newSuffixDlg = new NewSuffixDialog(_framework);
		((AbstractDialog)newSuffixDlg).pack();
		((AbstractDialog)newSuffixDlg).show();
		// A null suffix means no suffix was created, and the node state and selection are left
		// unchanged.
		Suffix suffix = newSuffixDlg.getSuffix();
		if (suffix != null) {
			isLeaf = false;
        	// Selection happens only if a child with this suffix name already exists; otherwise
        	// the new suffix is not selected.
        	DefaultMutableTreeNode suffixNode = getSuffixNode(suffix.getName());
        	if ( suffixNode != null )
			{
	    		TreePath path = new TreePath(treeModel.getPathToRoot(suffixNode));
            	tree.setSelectionPath(path);
			}
        }
	}

	private void actionCreateNewChainedSuffix()
	{
		NewChainedSuffixDialog newSuffixDlg = new NewChainedSuffixDialog(_framework);
		((AbstractDialog)newSuffixDlg).pack();
		((AbstractDialog)newSuffixDlg).show();
		Suffix suffix = newSuffixDlg.getSuffix();
		if (suffix != null) {
        	DefaultMutableTreeNode suffixNode = getSuffixNode(suffix.getName());
        	if ( suffixNode != null )
			{
				isLeaf = false;
	    		TreePath path = new TreePath(treeModel.getPathToRoot(suffixNode));
            	tree.setSelectionPath(path);
			}
        }
	}

	private DefaultMutableTreeNode getSuffixNode( String suffix )
	{
        Enumeration children = children();
        boolean found = false;

		// Names are compared as DN objects rather than as raw strings, and the loop stops at the
		// first match; null is returned when no child matches.
		DN suffixDN = new DN(suffix);
        DefaultMutableTreeNode suffixNode = null;
		IConfigNode node = null;
        while( children.hasMoreElements() &&
        	!found )
        {
            node = (IConfigNode)children.nextElement();
			DN nodeDN = new DN(node.getName());
            if ( nodeDN.equals(suffixDN) )
            {
            	suffixNode = (DefaultMutableTreeNode)node;
                found = true;
            }
        }

		return suffixNode;
	}
}
