/*
 * Collects a suffix DN and optional database settings from the user, then creates the suffix on
 * the directory server. For a sub-suffix the typed RDN is joined to the parent suffix name. The OK
 * handler runs a worker thread that adds the mapping tree entry and then the backend database
 * entry. When cloning is enabled, it then copies index, attribute-encryption and replication
 * entries from another suffix. It reports each finished step to a progress dialog. Errors and
 * questions to the user are shown on the Swing event thread while the worker waits, and the dialog
 * is closed from that thread once the worker ends.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.GenericProgressDialog;
import com.belrovio.admin.dirserv.config.replication.PartialReplication;
import com.belrovio.admin.dirserv.config.replication.PartialRule;
import com.belrovio.admin.dirserv.config.replication.ReplicationAgreement;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.MultilineLabel;
import com.belrovio.management.client.util.ResourceSet;
import com.belrovio.management.client.util.UITools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ListIterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

public class NewSuffixDialog extends AbstractDialog implements
		ActionListener, DocumentListener {

	private DSFramework _framework;
	private JPanel _contentPanel;
	private JTextField _tfDn;
	private JTextField _tfDbName;
	private JButton _bOptions;
	private JLabel _lSuffix;
	private JTextArea _taDescription;
	private Suffix _parentSuffix;
	private Suffix _suffix;
	/**
	 * Index 0 turns cloning from _suffixToClone on or off. Indexes 1, 2 and 3 choose indexes,
	 * attribute encryption and replication configuration. Cloning is off by default, but all three
	 * parts are preselected.
	 */
	private boolean _clone[] = { false, true, true, true };
	private Suffix _suffixToClone;
	/**
	 * Default database path built in the constructor, ending in the literal "<db Name>". Comparing
	 * _dbLocation with it tells whether the user chose a location in the options dialog.
	 */
	private String _proposedDbLocation;
	private String _dbLocation;
	/**
	 * Null until the options dialog supplies a name; the worker then derives one from the suffix
	 * DN.
	 */
	private String _dbName;
	private NewSuffixOptionsDialog _dlg;
	private String _helpToken = "configuration-new-suffix-dbox-help";
	/**
	 * Ensures the location warning in actionOptions is shown at most once per dialog instance.
	 */
	private boolean _dbLocationWarningDisplayed;
	private static final ResourceSet _resource = DSConfigPage._resource;

	/**
	 * Constructor for creating a root suffix.
	 */
	public NewSuffixDialog(DSFramework framework) {
		this(framework, null /* no parents: we're creating a root suffix */);
	}

	/**
	 * Constructor for creating a sub-suffix.
	 */
	public NewSuffixDialog(DSFramework framework, Suffix parent) {
		// The title depends on whether a parent is given. The numeric argument is passed through
		// to AbstractDialog unchanged.
		super(framework,
				(parent == null) ? _resource.getString(
						"newsuffixdialog", "rootsuffix-title") : _resource.getString(
						"newsuffixdialog", "subsuffix-title"), true,
				11);
		_framework = framework;
		_parentSuffix = parent;
		String installPath = (String) ((Hashtable) _framework.getServerObject()
				.getServerInfo()).get("InstallPath");
		String serverInstance = (String) ((Hashtable) _framework
				.getServerObject().getServerInfo())
				.get("ServerInstance");
		// Example: InstallPath "/opt/ds" and ServerInstance "slapd-a" give "/opt/ds/slapd-a/db/<db
		// Name>".
		_dbLocation = installPath + '/' + serverInstance + "/db/<db Name>";
		_proposedDbLocation = _dbLocation;
		layoutContentPane();
		setComponent(_contentPanel);
		// OK stays disabled until insertUpdate sees a valid DN in the text field.
		setOKButtonEnabled(false);
	}

	/**
	 * Return the new suffix object.
	 */
	public Suffix getSuffix() {
		// Set by the worker thread in okInvoked. It is null if creating the suffix failed or was
		// rolled back, and also before OK is pressed.
		return _suffix;
	}

	/**
	 * Called when buttons are pressed.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == _bOptions) {
			actionOptions();
		}
	}

	/**
	 * called when text is entered in one of the text fields.
	 */
	public void insertUpdate(DocumentEvent e) {
		if (e.getDocument() == _tfDn.getDocument()) {
			// OK is enabled only for a non-empty string that netscape.ldap.util.DN accepts as a
			// DN.
			boolean enable = (!_tfDn.getText().equals("") && DN
					.isDN(_tfDn.getText()));
			setOKButtonEnabled(enable);
			// The full-DN preview is refreshed only while the text is valid, so an invalid edit
			// leaves the last valid preview shown.
			if (enable && (_parentSuffix != null)) {
				// Example: typing "ou=People" under parent "dc=example,dc=com" previews
				// "ou=People, dc=example,dc=com".
				String[] args = { _tfDn.getText() + ", "
						+ _parentSuffix.getName() };
				_lSuffix.setText(_resource.getString(
						"newsuffixdialog", "completesuffix-label", args));
			}
		}
	}

	public void changedUpdate(DocumentEvent e) {
		// Every kind of document change goes through the same validation.
		insertUpdate(e);
	}

	public void removeUpdate(DocumentEvent e) {
		insertUpdate(e);
	}

	/**
	 * Called when the user presses the "OK" button. This method is extended:
	 * the progress dialog is displayed, and the new suffix is actually created.
	 */
	protected void okInvoked() {
		// Does not call super.okInvoked here. The dialog stays open until the worker thread closes
		// it through invokeLater at the end.
		final DatabaseConfig dbConfig = _framework.getServerObject()
				.getDatabaseConfig();
		// Uses the same ", " join as the preview label in insertUpdate, so the created DN matches
		// what was shown.
		final String suffixDn = (_parentSuffix == null) ? _tfDn.getText()
				: _tfDn.getText() + ", " + _parentSuffix.getName();

		/* make sure the suffix does not exist yet */
		if (suffixExists(suffixDn, dbConfig)) {
			// The dialog stays open, so the user can correct the DN and press OK again.
			DSUtil.showErrorDialog(_framework, "error-suffixexists-title",
					"error-suffixexists-msg", (String[]) null,
					"newsuffixdialog", _resource);
		} else {
			// The steps are created before the thread starts; each nextStepCompleted call below
			// advances one of them in order.
			final GenericProgressDialog dlg = createProgressDialog();
			/* start a thread to create the new suffix */
			(new Thread(new Runnable() {
				public void run() {
					boolean error = false;
					try {
						// The one-second pause and the later half-second pauses only delay the
						// worker between steps; an interrupted sleep is ignored.
						Thread.sleep(1000);
					} catch (Exception e) {
					}

					LDAPConnection ldc = _framework.getServerObject()
							.getServerInfo().getLDAPConnection();
					LDAPAttributeSet attrs = new LDAPAttributeSet();
					String dbName = _dbName;
					if (dbName == null) {
						// Type 0 is the same type given to Database.setType below, so name clashes
						// are checked only against databases of that type.
						dbName = getDbNameFromSuffix(suffixDn,
								Database.LDBM_DATABASE, dbConfig);
					}
					// The mapping tree entry is named by the value DSUtil.getRdnValue takes from
					// the suffix DN, under cn=mapping tree, cn=config.
					String suffixEntryDn = "cn="
							+ DSUtil.getRdnValue(suffixDn)
							+ ", cn=mapping tree, cn=config";

					String[] objectClasses = { "extensibleObject",
							"nsMappingTree" };
					attrs.add(new LDAPAttribute("objectclass", objectClasses));
					attrs.add(new LDAPAttribute("nsslapd-backend", dbName));
					attrs.add(new LDAPAttribute("nsslapd-state", "backend"));
					if (_parentSuffix != null) {
						attrs.add(new LDAPAttribute("nsslapd-parent-suffix",
								_parentSuffix.getName()));
					}
					// nsslapd-backend links this mapping tree entry to the database entry created
					// next, by the same dbName.
					LDAPEntry newEntry = new LDAPEntry(suffixEntryDn, attrs);
					LDAPEntry newDbEntry = null;

					/* actually add the suffix */
					try {
						ldc.add(newEntry);
						// The in-memory Suffix is built only after the server accepts the entry,
						// and it is linked into the parent's child list.
						_suffix = new Suffix();
						_suffix.setName(suffixDn);
						_suffix.setDn(suffixEntryDn);
						_suffix.setHasRootEntry(false);
						if (_parentSuffix != null) {
							_suffix.setParentSuffix(_parentSuffix);
							_parentSuffix.addChildSuffix(_suffix);
						}
					} catch (LDAPException e) {
						String[] args = { DSUtil.getLDAPErrorMessage(e) };
						displayError("creating-suffix", args);
						error = true;
						_suffix = null;
					}
					// Computed once here because it also decides whether nsslapd-dontcreateindex
					// is written into the new database entry.
					boolean cloneIndexes = _clone[0] && _clone[1];
					/* display the creating suffix step as done */
					if (!error) {
						dlg.nextStepCompleted();
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
						/* now create the database for that suffix */
						attrs = new LDAPAttributeSet();
						String dbEntryDn = "cn=" + dbName
								+ ", cn=ldbm database, cn=plugins, cn=config";
						String[] dbObjectClasses = { "extensibleObject",
								"nsBackendInstance" };
						attrs.add(new LDAPAttribute("objectclass",
								dbObjectClasses));
						boolean readAttributeNeeded = false;
						// When the location was left at the placeholder default, nsslapd-directory
						// is omitted and the entry is read back after the add.
						if (!_dbLocation.equals(_proposedDbLocation)) {
							attrs.add(new LDAPAttribute("nsslapd-directory",
									_dbLocation));
						} else {
							readAttributeNeeded = true;
						}
						attrs.add(new LDAPAttribute("nsslapd-suffix", suffixDn));
						// Set only when indexes will be copied from _suffixToClone in a later
						// step.
						if (cloneIndexes) {
							attrs.add(new LDAPAttribute(
									"nsslapd-dontcreateindex", "on"));
						}
						newDbEntry = new LDAPEntry(dbEntryDn, attrs);

						/* actually add the new database object */
						try {
							ldc.add(newDbEntry);
							if (readAttributeNeeded) {
								// Rereads the stored entry so that nsslapd-directory holds the
								// value kept by the server. The locally built entry has no such
								// attribute when the location was left at the default.
								newDbEntry = ldc.read(newDbEntry.getDN());
							}
							Database db = new Database();
							db.setName(dbName);
							db.setType(Database.LDBM_DATABASE);
							db.setDn(dbEntryDn);
							db.setLocation(DSUtil.getAttrValue(newDbEntry,
									"nsslapd-directory"));
							_suffix.addDatabase(db);
							db.setSuffix(_suffix);
							// Listeners are notified only after the database is attached to the
							// suffix.
							dbConfig.notifySuffixAdded(_suffix);
						} catch (LDAPException e) {
							/*
							 * if the suffix was added but not the database,
							 * then we need to remove the suffix
							 */
							try {
								// Deletes the mapping tree entry so that no suffix is left whose
								// nsslapd-backend names a database that was not created.
								ldc.delete(suffixEntryDn);
								_suffix = null;
							} catch (LDAPException e2) {
								/*
								 * If the suffix cannot be deleted, make sure we
								 * add an event
								 */
								dbConfig.notifySuffixAdded(_suffix);
							}
							String[] args = { DSUtil.getLDAPErrorMessage(e) };
							displayError("creating-database", args);
							error = true;
						}
					}
					/* display the creating database step as done */
					if (!error) {
						dlg.nextStepCompleted();
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
					}
					/* if indexes need to be cloned, do it */
					if (cloneIndexes && !error) {
						// Uses only the first database of the source suffix.
						Database sourceDb = (Database) _suffixToClone
								.getDatabases().elementAt(0);
						ArrayList newEntries = new ArrayList();
						/* read indexes from source db, and prepare new entries */
						try {
							// Lists the index entries one level under the source database's
							// cn=index container.
							LDAPSearchResults res = ldc.search("cn=index, "
									+ sourceDb.getDn(), LDAPConnection.SCOPE_ONE,
									"objectclass=nsIndex", null, false);
							String dbEntryDn = "cn=" + dbName
									+ ", cn=ldbm database, cn=plugins, cn=config";
							// Each source index keeps its leftmost RDN with its type and is
							// rebased under the new database. Example: "cn=uid, cn=index,
							// cn=userRoot, …" becomes "cn=uid, cn=index, cn=<dbName>, cn=ldbm
							// database, cn=plugins, cn=config", with the same attributes.
							while (res.hasMoreElements()) {
								/* read entry */
								LDAPEntry entry = res.next();
								/* get rdn */
								String rdn = LDAPDN.explodeDN(entry.getDN(),
										false)[0];
								/* prepare new entry */
								newEntries.add(new LDAPEntry(rdn + ", cn=index, "
										+ dbEntryDn, entry.getAttributeSet()));
							}
						} catch (LDAPException e) {
							/* ask the user if he wants to continue */
							String[] args = { DSUtil
									.abreviateString(_suffixToClone.getName(),
											30), DSUtil.getLDAPErrorMessage(e) };
							// A read failure is not fatal: the user chooses to go on. Choosing not
							// to go on sets error, which skips every later step.
							error = !askToContinue("reading-indexes", args);
						}
						/* paste, ie add new entries */
						if (!error) {
							ListIterator li = newEntries.listIterator();
							// Stops at the first failed add that the user declines to continue
							// past. Entries already added stay in place.
							while (li.hasNext() && !error) {
								LDAPEntry entry = (LDAPEntry) li.next();
								try {
									ldc.add(entry);
								} catch (LDAPException e) {
									/* ask the user if he wants to continue */
									String[] args = {
											LDAPDN.explodeDN(entry.getDN(),
													true)[0],
											DSUtil.getLDAPErrorMessage(e) };
									error = !askToContinue("cloning-indexes",
											args);
								}
							}
						}
						/* next step please */
						dlg.nextStepCompleted();
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
					}

					/* clone attribute encryption configuration if needed */
					cloneIndexes = _clone[0] && _clone[2];
					if (cloneIndexes && !error) {
						Database sourceDb = (Database) _suffixToClone
								.getDatabases().elementAt(0);
						ArrayList newEntries = new ArrayList();
						/* read encrypted attributes from source db, and prepare new entries */
						try {
							// Same copy pattern as for indexes, applied to dsAttributeEncryption
							// entries under cn=encrypted attributes.
							LDAPSearchResults res = ldc.search(
									"cn=encrypted attributes, "
											+ sourceDb.getDn(),
									LDAPConnection.SCOPE_ONE,
									"objectclass=dsAttributeEncryption", null,
									false);
							String dbEntryDn = "cn=" + dbName
									+ ", cn=ldbm database, cn=plugins, cn=config";
							while (res.hasMoreElements()) {
								/* read entry */
								LDAPEntry entry = res.next();
								/* get rdn */
								String rdn = LDAPDN.explodeDN(entry.getDN(),
										false)[0];
								/* prepare new entry */
								newEntries.add(new LDAPEntry(
										rdn + ", cn=encrypted attributes, " + dbEntryDn,
										entry.getAttributeSet()));
							}
						} catch (LDAPException e) {
							/* ask the user if he wants to continue */
							String[] args = { DSUtil
									.abreviateString(_suffixToClone.getName(),
											30), DSUtil.getLDAPErrorMessage(e) };
							error = !askToContinue("reading-encryptedattributes",
									args);
						}
						/* paste, ie add new entries */
						if (!error) {
							ListIterator li = newEntries.listIterator();
							while (li.hasNext() && !error) {
								LDAPEntry entry = (LDAPEntry) li.next();
								try {
									ldc.add(entry);
								} catch (LDAPException e) {
									/* ask the user if he wants to continue */
									String[] args = {
											LDAPDN.explodeDN(entry.getDN(),
													true)[0],
											DSUtil.getLDAPErrorMessage(e) };
									error = !askToContinue(
											"cloning-encryptedattributes", args);
								}
							}
						}
						/* next step please */
						dlg.nextStepCompleted();
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
					}

					/* clone replication configuration if needed */
					cloneIndexes = _clone[0] && _clone[3];
					if (cloneIndexes && !error) {
						Database sourceDb = (Database) _suffixToClone
								.getDatabases().elementAt(0);
						LDAPEntry newReplica = null;
						String[] replicaAttrNames = { "nsDS5Flags",
								"nsDS5ReplicaType", "nsDS5ReplicaID",
								"nsDS5ReplicaBindDN", "nsDS5ReplicaReferral",
								"nsDS5ReplicaPurgeDelay",
								"nsDS5ReplicaLegacyConsumer", "objectClass" };
						// The source replica lives under the source suffix's mapping tree entry,
						// with the suffix name quoted by DatabaseConfig.Quote.
						String sourceReplicaDn = "cn=replica, cn="
								+ DatabaseConfig.Quote(_suffixToClone
										.getName()) + ", cn=mapping tree, cn=config";
						try {
							LDAPAttributeSet newAttrs = null;
							// nsDS5ReplicaRoot is not in replicaAttrNames, so the copied set lacks
							// it and only the new suffix DN is added as the root.
							LDAPEntry entry = ldc.read(sourceReplicaDn,
									replicaAttrNames);
							newAttrs = entry.getAttributeSet();
							newAttrs.add(new LDAPAttribute(
									"nsDS5ReplicaRoot", suffixDn));
							newReplica = new LDAPEntry("cn=replica, "
									+ suffixEntryDn, newAttrs);
						} catch (LDAPException e) {
							// NO_SUCH_OBJECT means the source suffix has no replica. newReplica
							// then stays null and the rest of replication cloning is skipped
							// without an error.
							if (e.getLDAPResultCode() != e.NO_SUCH_OBJECT) {
								/*
								 * if the dn of the source replica does not
								 * exist, Error 32 - LDAP_NO_SUCH_OBJECT is
								 * thrown otherwise, an other exception is
								 * thrown: display an error
								 */
								String[] args = {
										DSUtil.abreviateString(_suffixToClone
												.getName(), 30), DSUtil
												.getLDAPErrorMessage(e) };
								displayError("reading-replica", args);
								error = true;
							}
						}
						/* now read agreements */
						ArrayList newAgreements = new ArrayList();
						// Agreements are read before anything is added, so a failed read leaves
						// the new suffix with no replica entry.
						if (!error && newReplica != null) {
							String[] agreementAttrNames = {
									"ds5AgreementEnable", "cn",
									"description", "nsDS5ReplicaHost",
									"nsDS5ReplicaPort",
									"nsDS5ReplicaTransportInfo",
									"nsDS5ReplicaBindMethod",
									"nsDS5ReplicaBindDN",
									"nsDS5ReplicaCredentials",
									"nsDS5ReplicaUpdateSchedule",
									"ds5ReplicaTransportWindowSize",
									"ds5ReplicaTransportGroupSize",
									"ds5PartialReplConfiguration",
									"objectclass" };
							try {
								LDAPSearchResults res = ldc.search(
										sourceReplicaDn, LDAPConnection.SCOPE_ONE,
										"objectclass=nsDS5ReplicationAgreement",
										agreementAttrNames, false);
								/* process all agreements and prepare them */
								while (res.hasMoreElements()) {
									LDAPEntry entry = res.next();
									/* get rdn */
									String rdn = LDAPDN.explodeDN(entry.getDN(),
											false)[0];
									/* prepare new entry */
									LDAPAttributeSet newAttrs = entry
											.getAttributeSet();
									// Each agreement gets the new suffix as its replica root and
									// is rebased under the new replica entry by its own RDN.
									newAttrs.add(new LDAPAttribute(
											"nsDS5ReplicaRoot", suffixDn));
									newAgreements.add(new LDAPEntry(
											rdn + ", cn=replica, "
													+ suffixEntryDn, newAttrs));
								}
							} catch (LDAPException e) {
								/* this is a more serious error, display it */
								String[] args = { _suffixToClone.getName(),
										DSUtil.getLDAPErrorMessage(e) };
								displayError("reading-agreements", args);
								error = true;
							}

							/* actually add the replica */
							if (!error) {
								try {
									// The replica entry must exist before the agreements, which
									// are its children.
									ldc.add(newReplica);
								} catch (LDAPException e) {
									String[] args = { DSUtil
											.getLDAPErrorMessage(e) };
									displayError("cloning-replica", args);
									error = true;
								}
							}

							/* now paste the agreements */
							if (!error) {
								ListIterator li = newAgreements.listIterator();
								while (li.hasNext() && !error) {
									LDAPEntry entry = (LDAPEntry) li.next();
									try {
										ldc.add(entry);
										// add it to partial replication
										PartialReplication prl = _framework
												.getServerObject()
												.getPartialReplication();
										String ruleName = DSUtil.getAttrValue(
												entry,
												"ds5PartialReplConfiguration");
										// If the agreement names a partial replication rule known
										// to the server object, an in-memory ReplicationAgreement
										// is built from the entry and registered with that rule.
										// Unknown rule names are ignored.
										if (!ruleName.equals("")) {
											PartialRule rule = prl
													.getRule(ruleName);
											if (rule != null) {
												ReplicationAgreement agr = new ReplicationAgreement();
												ReplicationAgreement
														.updateAgreement(entry,
																agr);
												rule.addAgreement(agr);
											}
										}
									} catch (LDAPException e) {
										// The error names the agreement by its description, or by
										// its RDN value when the description is empty.
										String name = DSUtil.getAttrValue(
												entry, "description");
										if (name.equals("")) {
											name = LDAPDN.explodeDN(
													entry.getDN(), true)[0];
										}
										String[] args = { name,
												DSUtil.getLDAPErrorMessage(e) };
										displayError("cloning-agreements", args);
										error = true;
									}
								}
							}
						}
						/* next step please */
						dlg.nextStepCompleted();
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
					}

					/* stop the progress dialog */
					dlg.closeCallBack();

					/* this runnable is going to be executed in the ED thread */
					Runnable r = new Runnable() {
						public void run() {
							// Closes this dialog through AbstractDialog's OK handling. It runs on
							// the event thread because the worker thread must not touch Swing
							// components.
							NewSuffixDialog.super.okInvoked();
						}
					};
					/* close the dialog */
					SwingUtilities.invokeLater(r);

				}
			})).start();
			// Shows the progress dialog on the caller's thread while the worker runs.
			dlg.packAndShow();
		}
	}

	/**
	 * Called when the user clicks on the Help button.
	 */
	protected void helpInvoked() {
		DSUtil.help(_helpToken, _framework.getServerObject().getServerInfo()
				.getAdminURL());
	}

	/* ----------------- private methods --------------------- */

	/**
	 * Ask if the user wants to continue, when a problem occured for a non
	 * critical reason (e.g. when cloning indexes)
	 */
	private boolean askToContinue(final String section, final String[] args) {
		// One-element array so the anonymous Runnable can write the answer. It keeps true if
		// invokeAndWait fails.
		final boolean[] res = { true };
		try {
			// Blocks the worker thread until the user answers. Only the worker in okInvoked calls
			// this.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					int r = DSUtil.showConfirmationDialog(_framework,
							"error-" + section, args, "newsuffixdialog",
							_resource);
					// Only the first option (index 0) counts as continuing.
					res[0] = (r == JOptionPane.YES_OPTION);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res[0];
	}

	private void displayError(final String section, final String[] args) {
		try {
			// Blocks the worker until the error dialog is dismissed, so later steps do not run
			// while it is showing.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					DSUtil.showErrorDialog(_framework, "error-" + section
							+ "-title", "error-" + section + "-msg", args,
							"newsuffixdialog", _resource);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get a database name from a suffix.
	 */
	static String getDbNameFromSuffix(String suffixName, int type,
			DatabaseConfig dbConfig) {
		String dbName = "";
		if (DN.isDN(suffixName)) {
			// Takes the value of the leftmost RDN, without its type. Example: "ou=People,
			// dc=example,dc=com" gives "People".
			dbName = (new DN(suffixName)).explodeDN(true)[0];
		}
		/* make sure this db does not exist yet */
		boolean dbExists = true;
		int index = 1;
		String base = dbName;
		// Rescans all databases after each rename. Example: if "People" and "People-1" exist, the
		// loop returns "People-2". Names are compared case-insensitively, and only among databases
		// of the given type.
		while (dbExists) {
			ListIterator li = dbConfig.getDatabases().listIterator();
			dbExists = false;
			while (!dbExists && li.hasNext()) {
				Database db = (Database) li.next();
				if (db.getType() == type) {
					dbExists = dbName.equalsIgnoreCase(db.getName());
				}
			}
			/* create another name */
			if (dbExists) {
				dbName = base + "-" + index;
				index++;
			}
		}
		return dbName;
	}

	/**
	 * creates the content panel of the dialog
	 */
	private void layoutContentPane() {
		/* creates components */
		_contentPanel = new JPanel(new GridBagLayout());
		JLabel label = null;
		// Root suffixes get a 20-column field. Sub-suffixes get a 30-column field plus a label
		// showing the full resulting DN.
		if (_parentSuffix == null) {
			label = UIFactory.makeJLabel("newsuffixdialog",
					"rootsuffix-ldn", _resource);
			_tfDn = UIFactory.makeJTextField(this, "newsuffixdialog",
					"rootsuffix-ldn", null, 20, _resource);
			label.setLabelFor(_tfDn);
		} else {
			label = UIFactory.makeJLabel("newsuffixdialog",
					"subsuffix-ldn", _resource);
			_tfDn = UIFactory.makeJTextField(this, "newsuffixdialog",
					"subsuffix-ldn", null, 30, _resource);
			label.setLabelFor(_tfDn);
			/* the full ldap entry of the new suffix */
			String[] args = { ", " + _parentSuffix.getName() };
			_lSuffix = new JLabel(_resource.getString(
					"newsuffixdialog", "completesuffix-label", args));
			_lSuffix.setLabelFor(_contentPanel);
		}
		_bOptions = UIFactory.makeJButton(this,
				"newsuffixdialog", "boptions", _resource);
		_taDescription = new MultilineLabel(_resource.getString(
				"newsuffixdialog", "tadescription-default-label"),
				4, 30);
		((MultilineLabel) _taDescription).setLabelFor(_contentPanel);
		/* run the layout */
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 0.;
		c.weighty = 0.;
		// RELATIVE then REMAINDER puts the label and the text field on one row, with only the
		// field stretching horizontally.
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		_contentPanel.add(label, c);
		c.insets.left = UIFactory.getComponentSpace();
		c.weightx = 1.;
		c.gridwidth = GridBagConstraints.REMAINDER;
		_contentPanel.add(_tfDn, c);
		// The full-DN preview gets its own row under the field, at its natural size.
		if (_parentSuffix != null) {
			/* the full ldap entry of the new suffix */
			c.fill = GridBagConstraints.NONE;
			c.insets.left = 0;
			_contentPanel.add(_lSuffix, c);
			c.insets.top = 0;
		}

		/* the panel that will contain the read-only descriptions */
		JPanel panelOptions = new JPanel(new GridBagLayout());
		// Bordered box holding the read-only summary of chosen options, with the Options button
		// beside it.
		panelOptions.setBorder(new CompoundBorder(UITools
				.createLoweredBorder(), new EmptyBorder(UIFactory
				.getDifferentSpace(), UIFactory.getComponentSpace(), UIFactory
				.getDifferentSpace(), UIFactory.getComponentSpace())));
		c.insets.left = 0;
		c.insets.right = UIFactory.getComponentSpace();
		c.insets.top = 0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.weightx = 1.;
		c.weighty = 1.;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.BOTH;
		panelOptions.add(_taDescription, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0.;
		c.weighty = 1.;
		c.insets.right = 0;
		c.fill = GridBagConstraints.NONE;
		panelOptions.add(_bOptions, c);

		c.insets.left = 0;
		c.weighty = 1.;
		c.weightx = 1.;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = UIFactory.getComponentSpace();
		// gridwidth is still REMAINDER, so the options box takes a full row and absorbs extra
		// space both ways.
		_contentPanel.add(panelOptions, c);

		this.setFocusComponent(_tfDn);
	}

	/**
	 * Display the options dialog.
	 */
	private void actionOptions() {
		// Created once and reused, so the options dialog keeps its state between openings; current
		// values are pushed into it each time.
		if (_dlg == null) {
			_dlg = new NewSuffixOptionsDialog(_framework);
		}
		_dlg.setDbName(_dbName);
		_dlg.setDbLocation(_dbLocation);
		if (_suffixToClone != null) {
			_dlg.setSuffixToClone(_suffixToClone);
		}
		_dlg.setCloneValues(_clone);
		_dlg.show();
		// The settings are taken back only if the user did not cancel.
		if (!_dlg.isCancelled()) {
			_dbName = _dlg.getDbName();
			_dbLocation = _dlg.getDbLocation();
			_suffixToClone = _dlg.getSuffixToClone();
			_clone = _dlg.getCloneValues();
			String s = "";
			if (_dbName != null) {
				String[] args = { _dbName };
				s += _resource.getString("newsuffixdialog",
						"tadescription-dbname-label", args) + "\n";
			}
			if (!_dbLocation.equals(_proposedDbLocation)) {
				String[] args = { _dbLocation };
				s += _resource.getString(
						"newsuffixdialog", "tadescription-dblocation-label",
						args);
			}
			// Cloning is mentioned only when enabled and at least one part is selected.
			if (_clone[0] && (_clone[1] || _clone[2] || _clone[3])) {
				String[] args = { _suffixToClone.getName() };
				s += _resource.getString("newsuffixdialog",
						"tadescription-clonefrom-label", args)
						+ "\n";
			}
			// With nothing to report, the previous summary text stays as it was.
			if (!s.equals("")) {
				_taDescription.setText(s);
			}
			/* warned that the location of the db is not the one you may expect */
			if (!_dbLocationWarningDisplayed) {
				if (!_proposedDbLocation.equals(_dbLocation)) {
					DSUtil.showInformationDialog(this,
							"warning-dblocation", (String[]) null,
							"newsuffixdialog", _resource);
					_dbLocationWarningDisplayed = true;
				}
			}
		}
	}

	/**
	 * checks if this suffix exists.
	 * 
	 * @return true if the suffix exists.
	 * @param suffixName -
	 *            the name of the suffix.
	 * @param dbConfig -
	 *            the database configuration, containing the list of suffixes.
	 */
	private boolean suffixExists(String suffixName, DatabaseConfig dbConfig) {
		// Compares parsed DN objects rather than raw strings against every known suffix.
		DN name1 = new DN(suffixName);
		boolean exists = false;
		ListIterator li = dbConfig.getSuffixes().listIterator();
		while (li.hasNext() && !exists) {
			Suffix suffix = (Suffix) li.next();
			exists = (new DN(suffix.getName()).equals(name1));
		}
		return exists;
	}

	/**
	 * Creates the progress dialog that will wait until the new suffix is
	 * created.
	 */
	private GenericProgressDialog createProgressDialog() {
		// The steps added here must match the nextStepCompleted calls in okInvoked. There are
		// always two, plus one for each clone part selected while cloning is enabled.
		GenericProgressDialog dialog = new GenericProgressDialog(
				_framework, true,
				GenericProgressDialog.NO_BUTTON_OPTION, _resource.getString(
						"newsuffixdialog", "progressdialog-title"));
		dialog.setTextInLabel(_resource.getString("newsuffixdialog",
				"progressdialog-label"));
		dialog.setLabelColumns(40);
		dialog.setLabelRows(1);
		dialog.addStep(_resource.getString("newsuffixdialog",
				"creating-suffix-label"));
		dialog.addStep(_resource.getString("newsuffixdialog",
				"creating-database-label"));
		if (_clone[0]) {
			String[] args = { DSUtil.abreviateString(_suffixToClone.getName(),
					30) };
			if (_clone[1]) {
				dialog.addStep(_resource.getString(
						"newsuffixdialog", "cloning-indexes-label", args));
			}
			if (_clone[2]) {
				dialog.addStep(_resource.getString(
						"newsuffixdialog", "cloning-attributeencryption-label",
						args));
			}
			if (_clone[3]) {
				dialog.addStep(_resource.getString(
						"newsuffixdialog", "cloning-replication-label", args));
			}
		}
		return dialog;
	}
}
