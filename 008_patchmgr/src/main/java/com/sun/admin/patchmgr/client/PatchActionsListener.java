/*
 * Each command from actionPerformed runs on a new worker thread, and perform picks the action by
 * its command string. Dialogs (ask, confirm, tell) run on the Swing event thread through
 * runOnEventThread, and the worker waits until the user answers. Calls to the ServiceWrapper are
 * bracketed by waitOn and waitOff in try/finally, so the wait state ends even when a call throws.
 * An AdminException thrown by any action reaches reportErrorException on the worker thread; after
 * a change to the system, the view is refreshed on that same thread.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.common.DownloadPatchesResults;
import com.sun.admin.patchmgr.common.InstallPatchesByPolicyResults;
import com.sun.admin.patchmgr.common.PatchException;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.VException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Carries out the tool's actions, each in a thread of its own: it asks
 * what the action needs in a dialog, works through the ServiceWrapper of
 * the system (or of each system given) and tells the outcome. The action
 * commands: AddPatch, MultiMachineAdd, Upgrade, Download, Delete,
 * viewDetails, aboutBox and Refresh.
 */
public class PatchActionsListener implements ActionListener {

    /**
     * Configuration property names: the download directory prefills the directory fields, and the
     * backout directory goes into each patch that add sends.
     */
    private static final String DOWNLOAD_DIR = "patchpro.download.directory";
    private static final String BACKOUT_DIR = "patchpro.backout.directory";

    private VPatchMgr theApp;
    private ResourceBundle bundle;

    public PatchActionsListener(VPatchMgr theApp) {
	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
    }

    public void actionPerformed(ActionEvent e) {
	final String command = e.getActionCommand();
	// The thread is named after the command, for example "PatchAction Delete". Only AdminException
	// is caught here; any other exception ends the thread without a report.
	new Thread("PatchAction " + command) {
	    public void run() {
		try {
		    perform(command);
		} catch (AdminException ex) {
		    theApp.reportErrorException(ex);
		}
	    }
	}.start();
    }

    /**
     * A command that matches none of these strings does nothing.
     */
    private void perform(String command) throws AdminException {
	if (command.equals("AddPatch")) {
	    addPatch();
	} else if (command.equals("MultiMachineAdd")) {
	    multiMachineAdd();
	} else if (command.equals("Upgrade")) {
	    upgrade();
	} else if (command.equals("Download")) {
	    download();
	} else if (command.equals("Delete")) {
	    delete();
	} else if (command.equals("viewDetails")) {
	    viewDetails();
	} else if (command.equals("aboutBox")) {
	    // invokeLater does not wait, so the worker thread ends as soon as the about box is queued.
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    theApp.aboutTool();
		}
	    });
	} else if (command.equals("Refresh")) {
	    // refresh waits for the view to change, which is why it runs here on the worker thread and
	    // not on the event thread.
	    theApp.getContent().refresh();
	}
    }

    /** Adds patches of a patch directory to the system. */
    private void addPatch() throws AdminException {
	String[] v = ask("AddPatchTitle",
	    new String[] { "PatchDirectory", "PatchIDs" },
	    new String[] { property(theApp.getpatchM(), DOWNLOAD_DIR), "" });
	if (v == null) {
	    return;
	}
	// Invalid or missing IDs throw here, before any patch is added.
	Vector ids = patchIds(v[1]);
	add(theApp.getpatchM(), v[0], ids);
	tell("AddPatchTitle", format("PatchesAdded", ids.toString()));
	theApp.getContent().refresh();
    }

    /** Adds patches of a patch directory to several systems. */
    private void multiMachineAdd() throws AdminException {
	String[] v = ask("MultiAddTitle",
	    new String[] { "Systems", "PatchDirectory", "PatchIDs" },
	    new String[] { "", property(theApp.getpatchM(), DOWNLOAD_DIR), "" });
	if (v == null) {
	    return;
	}
	// Hosts are split like the IDs, so "hostA, hostB" gives hostA and hostB.
	Vector hosts = words(v[0]);
	// The IDs are checked before the hosts, so a bad ID is reported even when no host is given.
	Vector ids = patchIds(v[2]);
	if (hosts.isEmpty()) {
	    throw new PatchException("EXM_NO_HOST_OBJECT");
	}
	StringBuffer report = new StringBuffer();
	// A failure on one host is written into the report and the loop goes on, so the report has one
	// line for each host.
	for (int i = 0; i < hosts.size(); i++) {
	    String host = (String)hosts.elementAt(i);
	    try {
		add(machineWrapper(host), v[1], ids);
		report.append(format("HostPatchesAdded", host, ids.toString()));
	    } catch (AdminException e) {
		report.append(format("HostPatchesNotAdded", host,
				     e.getLocalizedMessage()));
	    }
	    report.append('\n');
	}
	tell("MultiAddTitle", report.toString());
	theApp.getContent().refresh();
    }

    /** Downloads and adds the patches that the system needs. */
    private void upgrade() throws AdminException {
	if (!confirm("UpgradeTitle", ResourceStrings.getString(bundle,
							       "UpgradeConfirm"))) {
	    return;
	}
	ServiceWrapper sw = theApp.getpatchM();
	String dir = property(sw, DOWNLOAD_DIR);
	theApp.waitOn();
	String report;
	try {
	    // The directory is made before the download writes into it.
	    sw.makeDefaultDir(dir);
	    DownloadPatchesResults d =
		sw.downloadPatchesInJarFormat(new Vector(), dir);
	    // A null or empty closure means nothing is installed, and only the NoPatchesNeeded text is
	    // shown.
	    if (d.getPatchListClosure() == null
		|| d.getPatchListClosure().isEmpty()) {
		report = ResourceStrings.getString(bundle, "NoPatchesNeeded");
	    } else {
		InstallPatchesByPolicyResults r =
		    sw.installPatchesByPolicy(d.getPatchListClosure(), dir);
		report = format("UpgradeDone", r.getInstalledPatches().toString(),
		    r.getSequesteredPatches().toString(),
		    lines(r.getInstallationErrors()));
	    }
	} finally {
	    theApp.waitOff();
	}
	// The outcome is shown only after waitOff, so the wait state does not last while the dialog is
	// open.
	tell("UpgradeTitle", report);
	theApp.getContent().refresh();
    }

    /**
     * Downloads the patches given, or, if none is given, those the system
     * needs.
     */
    private void download() throws AdminException {
	ServiceWrapper sw = theApp.getpatchM();
	String[] v = ask("DownloadTitle",
	    new String[] { "PatchIDs", "DownloadDirectory" },
	    new String[] { "", property(sw, DOWNLOAD_DIR) });
	if (v == null) {
	    return;
	}
	// Unlike patchIds, an empty list is allowed here. It reaches downloadPatches as null, which
	// asks for the patches the system needs.
	Vector ids = words(v[0]);
	for (int i = 0; i < ids.size(); i++) {
	    if (!DownloadPatchWizard.isValidPatchID((String)ids.elementAt(i))) {
		throw new PatchException(format("err_patchid", ids.elementAt(i)));
	    }
	}
	theApp.waitOn();
	DownloadPatchesResults d;
	try {
	    sw.makeDefaultDir(v[1]);
	    d = sw.downloadPatches(ids.isEmpty() ? null : ids, v[1]);
	} finally {
	    theApp.waitOff();
	}
	// A null closure is shown as "[]" in the message.
	Vector closure = d.getPatchListClosure();
	tell("DownloadTitle", format("DownloadDone", v[1],
	    closure == null ? "[]" : closure.toString(),
	    lines(d.getPatchesNotDownloadedWithErr())));
    }

    /** Removes the selected patches from the system. */
    private void delete() throws AdminException {
	Vector patches = theApp.getContent().getSelectedPatches();
	// With nothing selected, the method returns without asking anything.
	if (patches.isEmpty()) {
	    return;
	}
	Vector names = new Vector();
	for (int i = 0; i < patches.size(); i++) {
	    names.addElement(((PatchMgrObj)patches.elementAt(i)).getPatchName());
	}
	if (!confirm("DeleteTitle", format("DeleteConfirm", names.toString()))) {
	    return;
	}
	theApp.waitOn();
	try {
	    // Patches are removed one at a time. The first failure stops the loop, but the finally
	    // block still refreshes the view, so it shows the patches that were removed.
	    for (int i = 0; i < patches.size(); i++) {
		theApp.getpatchM().deletePatchData(
		    (PatchMgrObj)patches.elementAt(i));
	    }
	} finally {
	    theApp.waitOff();
	    theApp.getContent().refresh();
	}
    }

    /** Shows the details of the selected patch. */
    private void viewDetails() throws AdminException {
	Vector patches = theApp.getContent().getSelectedPatches();
	// Exactly one patch must be selected; with none or several selected, nothing is shown.
	if (patches.size() != 1) {
	    return;
	}
	String name = ((PatchMgrObj)patches.elementAt(0)).getPatchName();
	// The details are read again from the system by patch name, not taken from the selected item.
	PatchMgrObj p = theApp.getpatchM().getPatchMgrData(name);
	if (p == null) {
	    throw new PatchException("EXM_NO_PATCH_OBJECT");
	}
	DateFormat df = DateFormat.getDateInstance();
	tell("DetailsTitle", format("PatchDetails", new Object[] {
	    p.getPatchName(), p.getDescription(), p.getPackages(),
	    p.getRequires(), p.getObsoletes(), p.getIncompatibles(),
	    p.getArchitecture(), p.getSunOSRelease(),
	    p.getReleaseDate() == null ? "" : df.format(p.getReleaseDate()),
	    p.getInstallDate() == null ? "" : df.format(p.getInstallDate()) }));
    }

    private void add(ServiceWrapper sw, String dir, Vector ids)
	throws AdminException {
	// The backout directory is read once for all the IDs.
	String backout = property(sw, BACKOUT_DIR);
	theApp.waitOn();
	try {
	    // Each ID gets a new PatchMgrObj with the same directory and backout directory; the first
	    // failing addPatchData stops the IDs after it.
	    for (int i = 0; i < ids.size(); i++) {
		PatchMgrObj obj = new PatchMgrObj();
		obj.setPatchName((String)ids.elementAt(i));
		obj.setPatchDirName(dir);
		obj.setBackoutDir(backout);
		sw.addPatchData(obj);
	    }
	} finally {
	    theApp.waitOff();
	}
    }

    /** The ServiceWrapper of another system, through its own server. */
    private ServiceWrapper machineWrapper(String host) throws AdminException {
	AdminMgmtScope scope;
	try {
	    // The scope name joins "patchmgmtscope" and the host, so host hostA gives
	    // "patchmgmtscopehostA".
	    scope = new AdminMgmtScope("file", "patchmgmtscope" + host, host,
				       host);
	} catch (VException e) {
	    throw new PatchException("EXM_PM_CANT_CONNECT_TO_SERVER", host,
				     e.getLocalizedMessage());
	}
	return new ApplicationContext(theApp, theApp.getToolContext(), scope)
	    .getServiceWrapper(theApp.getInfrastructure());
    }

    /** The value of a configuration property, or "" if it has none. */
    private static String property(ServiceWrapper sw, String name) {
	// A missing value and a failed read both give "", so the caller's field is just left empty.
	try {
	    String value = sw.getProperty(name);
	    return (value == null) ? "" : value;
	} catch (AdminException e) {
	    return "";
	}
    }

    /**
     * For example, "111711-02,111712-01" gives two IDs, while "111711-2" throws err_patchid and
     * nothing is returned.
     */
    private Vector patchIds(String text) throws AdminException {
	Vector ids = words(text);
	if (ids.isEmpty()) {
	    throw new PatchException("EXM_NO_PATCH_OBJECT");
	}
	for (int i = 0; i < ids.size(); i++) {
	    if (!DownloadPatchWizard.isValidPatchID((String)ids.elementAt(i))) {
		throw new PatchException(format("err_patchid", ids.elementAt(i)));
	    }
	}
	return ids;
    }

    private static Vector words(String text) {
	Vector v = new Vector();
	// Runs of delimiters give no empty tokens, and an empty text gives an empty Vector.
	StringTokenizer st = new StringTokenizer(text, " ,\t\n");
	while (st.hasMoreTokens()) {
	    v.addElement(st.nextToken());
	}
	return v;
    }

    private static String lines(Vector v) {
	StringBuffer sb = new StringBuffer();
	// Each element is preceded by a newline, so a non-empty result starts with one; a null or
	// empty Vector gives "".
	for (int i = 0; v != null && i < v.size(); i++) {
	    sb.append('\n').append(v.elementAt(i));
	}
	return sb.toString();
    }

    private String format(String key, Object arg) {
	return format(key, new Object[] { arg });
    }

    private String format(String key, Object arg1, Object arg2) {
	return format(key, new Object[] { arg1, arg2 });
    }

    private String format(String key, Object arg1, Object arg2, Object arg3) {
	return format(key, new Object[] { arg1, arg2, arg3 });
    }

    /**
     * Every format overload ends here: the bundle text for the key is filled with the arguments in
     * order.
     */
    private String format(String key, Object[] args) {
	return MessageFormat.format(ResourceStrings.getString(bundle, key),
				    args);
    }

    /**
     * Asks for the values of labelled fields.
     *
     * @return the values, or null if the user cancelled
     */
    private String[] ask(final String titleKey, final String[] labelKeys,
			 final String[] defaults) {
	// The anonymous Runnable cannot set a local variable, so the values come back through this
	// one-element array; it stays null when the user cancels.
	final String[][] result = new String[1][];
	runOnEventThread(new Runnable() {
	    public void run() {
		JPanel panel = new JPanel(new GridBagLayout());
		JTextField[] fields = new JTextField[labelKeys.length];
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < labelKeys.length; i++) {
		    c.gridy = i;
		    c.gridx = 0;
		    JLabel label = new JLabel(
			ResourceStrings.getString(bundle, labelKeys[i]));
		    panel.add(label, c);
		    c.gridx = 1;
		    // The defaults array must have at least as many entries as labelKeys, since it is
		    // indexed the same way.
		    fields[i] = new JTextField(defaults[i], 30);
		    label.setLabelFor(fields[i]);
		    panel.add(fields[i], c);
		}
		int answer = JOptionPane.showConfirmDialog(theApp.getFrame(),
		    panel, ResourceStrings.getString(bundle, titleKey),
		    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (answer == JOptionPane.OK_OPTION) {
		    result[0] = new String[fields.length];
		    for (int i = 0; i < fields.length; i++) {
			// The values are trimmed, so surrounding blanks never reach the callers.
			result[0][i] = fields[i].getText().trim();
		    }
		}
	    }
	});
	return result[0];
    }

    private boolean confirm(final String titleKey, final String message) {
	// The result stays false unless the user presses OK; closing the dialog counts as cancel.
	final boolean[] result = new boolean[1];
	runOnEventThread(new Runnable() {
	    public void run() {
		result[0] = JOptionPane.showConfirmDialog(theApp.getFrame(),
		    message, ResourceStrings.getString(bundle, titleKey),
		    JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	    }
	});
	return result[0];
    }

    /** Shows the outcome of an action. */
    private void tell(final String titleKey, final String message) {
	runOnEventThread(new Runnable() {
	    public void run() {
		// ErrorDialog shows every outcome message, including successful ones.
		new ErrorDialog(theApp.getFrame(),
		    ResourceStrings.getString(bundle, titleKey), message, true);
	    }
	});
    }

    private static void runOnEventThread(Runnable r) {
	// SwingUtilities.invokeAndWait throws an Error when called on the event thread, so the
	// Runnable is run directly in that case.
	if (SwingUtilities.isEventDispatchThread()) {
	    r.run();
	    return;
	}
	try {
	    SwingUtilities.invokeAndWait(r);
	} catch (Exception e) {
	    // The interrupt or exception from invokeAndWait is wrapped in a RuntimeException, which
	    // the AdminException handler in actionPerformed does not catch.
	    throw new RuntimeException(e);
	}
    }
}
