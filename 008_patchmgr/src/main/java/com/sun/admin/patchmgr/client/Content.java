package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * The tool's view: the patches installed on the system, one item a patch
 * (its payload the PatchMgrObj), with its description and the dates of
 * its release and installation. The items are the children of the
 * content's root node, which is the internal root of the tool's scope
 * node. Selections in the view are passed on to the content listeners.
 */
public class Content {

    private static final String COL_DESCRIPTION = "ColDescription";
    private static final String COL_RELEASED = "ColReleased";
    private static final String COL_INSTALLED = "ColInstalled";

    private Vector listeners = new Vector();
    private VPatchMgr theApp;
    private VScopeNode rootNode;
    private ImageIcon smallPatchIcon;
    private ImageIcon largePatchIcon;

    public Content(VPatchMgr app) {
	theApp = app;
	ResourceBundle rb = app.getResourceBundle();
	rootNode = new VScopeNode();
	rootNode.setColumnHeaders(new String[][] {
	    { ResourceStrings.getString(rb, COL_DESCRIPTION), "300" },
	    { ResourceStrings.getString(rb, COL_RELEASED), "120" },
	    { ResourceStrings.getString(rb, COL_INSTALLED), "120" } });
	smallPatchIcon = app.loadImageIcon("smallPatch.gif");
	largePatchIcon = app.loadImageIcon("largePatch.gif");
    }

    /** The root of the patch items. */
    public VScopeNode getInternalRoot() {
	return rootNode;
    }

    /**
     * Reads the installed patches again and shows them; errors are
     * reported to the user. It waits for the view to change, so it is
     * called off the event thread.
     */
    public void refresh() {
	ResourceBundle rb = theApp.getResourceBundle();
	theApp.waitOn();
	theApp.setStatusBar(ResourceStrings.getString(rb, "FetchPatches"));
	try {
	    final Vector patches = theApp.getpatchM().getAllInstalledPatches();
	    SwingUtilities.invokeAndWait(new Runnable() {
		public void run() {
		    show(patches);
		}
	    });
	    theApp.setStatusBar(MessageFormat.format(
		ResourceStrings.getString(rb, "PatchesListed"),
		new Object[] { new Integer(patches.size()) }));
	} catch (AdminException e) {
	    theApp.setStatusBar(" ");
	    theApp.reportErrorException(e);
	} catch (InterruptedException e) {
	} catch (InvocationTargetException e) {
	    theApp.reportErrorException((Exception)e.getCause());
	} finally {
	    theApp.waitOff();
	}
    }

    private void show(Vector patches) {
	ResourceBundle rb = theApp.getResourceBundle();
	DateFormat df = DateFormat.getDateInstance();
	theApp.getDisplayModel().clearSelection();
	rootNode.removeAllChildren();
	for (int i = 0; i < patches.size(); i++) {
	    PatchMgrObj patch = (PatchMgrObj)patches.elementAt(i);
	    VScopeNode node = new VScopeNode(null, null, null, null, null,
		theApp.getMenuBar().getPopupMenu(), smallPatchIcon,
		largePatchIcon, patch.getPatchName(), patch.getDescription(),
		null, -1, patch);
	    Hashtable values = new Hashtable();
	    values.put(ResourceStrings.getString(rb, COL_DESCRIPTION),
		patch.getDescription());
	    values.put(ResourceStrings.getString(rb, COL_RELEASED),
		patch.getReleaseDate() == null ? ""
		: df.format(patch.getReleaseDate()));
	    values.put(ResourceStrings.getString(rb, COL_INSTALLED),
		patch.getInstallDate() == null ? ""
		: df.format(patch.getInstallDate()));
	    node.setColumnValues(values);
	    rootNode.add(node);
	}
	fireItemPressed();
	theApp.fireConsoleAction(new VConsoleEvent(theApp,
	    "vconsole.updatescope", theApp.getScopeNode()));
    }

    /** The patches of the selected items. */
    public Vector getSelectedPatches() {
	Vector patches = new Vector();
	Vector nodes = theApp.getDisplayModel().getSelectedNodes();
	for (int i = 0; i < nodes.size(); i++) {
	    Object payload = ((VScopeNode)nodes.elementAt(i)).getPayload();
	    if (payload instanceof PatchMgrObj) {
		patches.addElement(payload);
	    }
	}
	return patches;
    }

    public int getNumSelections() {
	return getSelectedPatches().size();
    }

    /**
     * Called when items of the view have been selected.
     */
    public void onSelection(Vector sels) {
	fireItemPressed();
    }

    public synchronized void addContentListener(ContentListener listener) {
	listeners.addElement(listener);
    }

    public synchronized void removeContentListener(ContentListener listener) {
	listeners.removeElement(listener);
    }

    protected void fireItemPressed() {
	ContentEvent event = new ContentEvent(this);
	Vector v;
	synchronized (this) {
	    v = (Vector)listeners.clone();
	}
	for (int i = 0; i < v.size(); i++) {
	    ((ContentListener)v.elementAt(i)).itemPressed(event);
	}
    }
}
