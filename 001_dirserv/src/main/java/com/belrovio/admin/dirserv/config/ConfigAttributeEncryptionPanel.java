/*
 * Lets an administrator choose which attributes of a suffix's database are stored encrypted, and
 * with which cipher. init reads three things on a background thread: the schema's non-operational
 * attribute names, the dsAttributeEncryption entries under "cn=encrypted attributes" of the first
 * database, and the server's security setting. It then fills the table on the Swing thread. The
 * table, the add dialog and the delete button change Encryption objects in _htAttributes and the
 * row order in _lOrderedAttributeNames, which the model and renderer read directly. okCallback
 * writes each dirty entry back with an LDAP add or modify, then re-reads everything through
 * resetCallback, and editing stays disabled while SSL is off.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSSchemaHelper;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.panel.BlankPanel;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.MultilineLabel;
import com.belrovio.management.client.util.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPSchema;
import netscape.ldap.LDAPSearchResults;

public class ConfigAttributeEncryptionPanel extends ConfigBasePanel
    implements ActionListener, ListSelectionListener, ISSLConfigListener
{

    /**
     * DN of the suffix's first database; every encrypted-attribute entry is read and written under
     * "cn=encrypted attributes" beneath it.
     */
    private String _databaseDn;
    private Suffix _suffix;
    /**
     * Set while init's background thread runs, so a second init call during loading does nothing.
     */
    private boolean _isInitializing;
    /**
     * Set by cancelCallback to stop okCallback's write loop before the next attribute; okCallback
     * clears it when it finishes.
     */
    private boolean _isCancelled;
    /**
     * True once okCallback has written at least one entry; it triggers the re-read and makes
     * hasWarningMessage report a warning.
     */
    private boolean _somethingModified;
    /**
     * Mirrors the server's nsslapd-security value, refreshed on each read and by the SSL
     * notifications; it gates editing and the dirty flag.
     */
    private boolean _isSSLEnabled;
    private JPanel _contentPanel;
    private JTable _tAttributes;
    private JLabel _lEncryptedAttributes;
    private JButton _bAddAttribute;
    private JButton _bDeleteAttribute;
    /**
     * File name entered in the confirmation dialog, handed later to the warning dialog.
     */
    private String _exportFileName;

    /**
     * Combo-box editor for the scheme column; it is stopped before any change to the row list so a
     * pending edit does not land on a shifted row.
     */
    DefaultCellEditor _editor;

    // One hashtable to save the states and the encryption type read from
    // the server, independent of the modifications made on the panel
    private Hashtable _htSaveAttributes;

    // this hashtable represents the current state of the object
    private Hashtable _htAttributes;

    // this hashtable holds the values read on the server, used by the
    // 'reset' feature
    private Hashtable _htReadAttributes;

    // ordered names of the attributes currently shown in the table
    private List _lOrderedAttributeNames;

    // ordered names of the encrypted attributes read from the server
    private List _lReadOrderedAttributeNames;

    // list of the non-operational attributes from the schema
    private List _lAttributes;

    // encryption scheme names and descriptions
    private final String SCHEME_NAMES[] = {
        "CKM_DES_CBC",
        "CKM_DES3_CBC",
        "CKM_RC4",
        "CKM_RC2_CBC"
    };

    /**
     * Parallel to SCHEME_NAMES: entry i here is the text shown in the combo for scheme i there.
     */
    private final String SCHEME_DESCRIPTIONS[] = {
        "DES",
        "Triple DES",
        "RC4",
        "RC2"
    };

    // scheme proposed for newly encrypted attributes (Triple DES)
    private final String DEFAULT_SCHEME_NAME = SCHEME_NAMES[1].toLowerCase();

    /**
     * Lowercased scheme names, the form stored in Encryption.type and compared against server
     * values, which are also lowercased on read.
     */
    private Vector _pwdSchemeNames = new Vector(SCHEME_NAMES.length);
    /**
     * Descriptions in the same order as _pwdSchemeNames; both combos display these, so a chosen
     * description maps back to its name by index.
     */
    private Vector _pwdSchemeDesc = new Vector(SCHEME_DESCRIPTIONS.length);

    /**
     * Shown in place of the content while the server is being read.
     */
    private final JLabel REFRESH_LABEL =
                new JLabel (_resource.getString("attributeencryptionpanel-reloading",
                                                "label"));

    /**
     * Shown when reading fails with a NullPointerException, which this panel reports as missing
     * access rights.
     */
    private final MultilineLabel NO_RIGHTS_LABEL =
                new MultilineLabel (_resource.getString("attributeencryptionpanel-no-rights",
                                                        "label"), 2, 50);

    /**
     * Headers for the name and scheme columns; the model's column count is their count.
     */
    private final String[] TABLE_HEADERS = {
        _resource.getString("attributeencryptionpanel", "tableheader0-label"),
        _resource.getString("attributeencryptionpanel", "tableheader1-label")
    };

    /**
     * Row holding the SSL-disabled warning; it is created in createContentPanel, so it is null
     * until the first init has built the content.
     */
    private JPanel SSL_DISABLED;

    /**
     * Builds the lowercase scheme list once; the suffix must have at least one database, since
     * get(0) supplies the DN.
     */
    public ConfigAttributeEncryptionPanel (Suffix suffix) {
        super();
        setTitle(_resource.getString("attributeencryptionpanel", "title"));
        _helpToken = "configuration-suffix-attributeencryption-help";

        _suffix = suffix;
        _databaseDn = ((Database)_suffix.getDatabases().get(0)).getDn();

        for (int i = 0; i < SCHEME_NAMES.length; i++) {
            _pwdSchemeNames.addElement(SCHEME_NAMES[i].toLowerCase());
            _pwdSchemeDesc.addElement(SCHEME_DESCRIPTIONS[i]);
        }
    }

    /**
     * Runs the LDAP reads off the Swing thread and posts every component change back to it with
     * invokeLater. All working tables are recreated, so each init starts from empty state. Both
     * flags are updated after the success path or a caught failure, which lets init run again
     * later.
     */
    public void init () {
        if (!_isInitializing) {
            _isInitializing = true;

            showComponent (REFRESH_LABEL, true);

            // gather data from server and display the page
            Thread thread = new Thread (new Runnable() {
                public void run () {
                    try {
                        _htSaveAttributes = new Hashtable();
                        _htAttributes = new Hashtable();
                        _htReadAttributes = new Hashtable();
                        _lOrderedAttributeNames = new ArrayList();
                        _lReadOrderedAttributeNames = new ArrayList();

                        createContentPanel();

                        readDataFromServer();

                        SwingUtilities.invokeLater(new Runnable() {
                            public void run () {
                                    initComponentsFromServerValues();
                                    showComponent (_contentPanel, false);
                            }
                        });
                    } catch (NullPointerException e) {
                        // A NullPointerException from the read is shown as the no-rights message
                        // rather than as an error text.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run () {
                                showComponent(NO_RIGHTS_LABEL, true);
                            }
                        });
                    } catch (LDAPException e) {
                        // The LDAP error text is formatted into the localized message on this
                        // thread; the final copies let the posted Runnable read it.
                        final String error[] = {DSUtil.getLDAPErrorMessage(e)};
                        final String msg = _resource.getString("attributeencryptionpanel-error-reading",
                                                               "label", error);

                        SwingUtilities.invokeLater(new Runnable() {
                            public void run () {
                                showComponent(new MultilineLabel(msg, 2, 50), true);
                            }
                        });
                    }

                    _isInitialized = true;
                    _isInitializing = false;
                }
            });
            thread.start();
        }
    }

    /**
     * Discards all pending edits by re-reading the server state on the calling thread and
     * rebuilding the table from it. On the Swing thread it then stops any open cell edit and
     * recomputes the dirty flag. The flag ends clear because every freshly read entry starts with
     * isDirty false.
     */
    public void resetCallback () {
        try {
            readDataFromServer();
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                    initComponentsFromServerValues();
                    _editor.stopCellEditing();
                    fireValidDirtyChange();
                    showComponent (_contentPanel, false);
                }
            });
        } catch (NullPointerException e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                    showComponent(NO_RIGHTS_LABEL, true);
                }
            });
        } catch (LDAPException e) {
            final String error[] = {DSUtil.getLDAPErrorMessage(e)};
            final String msg = _resource.getString("attributeencryptionpanel-error-reading",
                                                   "label", error);

            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                    showComponent(new MultilineLabel(msg, 2, 50), true);
                }
            });
        }
    }

    /**
     * Walks every attribute in _htAttributes in hashtable order and writes only the dirty ones,
     * one LDAP operation each. The first failing operation throws ConfigPanelException carrying
     * the attribute name and the server message. Earlier writes stay in place and later ones are
     * not sent. After a successful pass with at least one write, the panel re-reads from the
     * server.
     */
    public void okCallback () throws ConfigPanelException {
        String entryDn;
        String attrName;
        Enumeration enumeration;
        LDAPConnection ldc;
        Encryption encryption;

        enumeration = _htAttributes.keys();
        _somethingModified = false;
        ldc = getServerInfo().getLDAPConnection();

        while (enumeration.hasMoreElements() && !_isCancelled) {
            attrName = (String)enumeration.nextElement();
            encryption = (Encryption)_htAttributes.get(attrName);
            // Clean attributes, including entries read from the server and never touched, are
            // skipped entirely.
            if (encryption.isDirty){
                // Each attribute has its own entry named after it; for example, attribute "mail"
                // maps to "cn=mail, cn=encrypted attributes, " followed by the database DN.
                entryDn = "cn=" + attrName + ", cn=encrypted attributes, " + _databaseDn;
                // Removing encryption keeps the entry and sets its algorithm to cleartext instead
                // of deleting it; readDataFromServer then leaves cleartext entries out of the
                // table.
                if (encryption.state == Encryption.ATTRIBUTE_TO_DELETE) {
                    try {
                        ldc.modify(entryDn,
                                   new LDAPModification(LDAPModification.REPLACE,
                                                        new LDAPAttribute ("dsEncryptionAlgorithm",
                                                                           "cleartext")));
                        _somethingModified = true;
                    } catch (LDAPException e) {
                        String params[] = {attrName, DSUtil.getLDAPErrorMessage(e)};
                        throw new ConfigPanelException(
                            _resource.getString("attributeencryptionpanel",
                                                "deleting-error-title"),
                            _resource.getString("attributeencryptionpanel",
                                                "deleting-error-msg",
                                                params));
                    }
                } else if (encryption.state == Encryption.ATTRIBUTE_TO_ADD) {
                    // Only attributes with no entry on the server reach this branch; one that
                    // already has a cleartext entry is set to EXISTING_ATTRIBUTE by
                    // actionAddAttribute and is modified instead.
                    LDAPAttributeSet attrs = new LDAPAttributeSet();
                    attrs.add(new LDAPAttribute("objectclass",
                                                "dsAttributeEncryption"));

                    attrs.add(new LDAPAttribute("cn",
                                                attrName));

                    attrs.add(new LDAPAttribute("dsEncryptionAlgorithm",
                                                encryption.type));
                    LDAPEntry entry = new LDAPEntry(entryDn, attrs);
                    try {
                        ldc.add(entry);
                        _somethingModified = true;
                    } catch (LDAPException e) {
                        String params[] = {attrName, DSUtil.getLDAPErrorMessage(e)};
                        throw new ConfigPanelException(
                            _resource.getString("attributeencryptionpanel",
                                                "adding-error-title"),
                            _resource.getString("attributeencryptionpanel",
                                                "adding-error-msg",
                                                params));
                    }
                } else { // MODIFY CASE
                    // Covers an existing entry whose scheme changed, or a cleartext entry being
                    // re-encrypted: only the algorithm value is replaced.
                    try {
                        ldc.modify(entryDn,
                                   new LDAPModification(LDAPModification.REPLACE,
                                                        new LDAPAttribute ("dsEncryptionAlgorithm",
                                                                           encryption.type)));
                        _somethingModified = true;
                    } catch (LDAPException e) {
                        String params[] = {attrName, DSUtil.getLDAPErrorMessage(e)};
                        throw new ConfigPanelException(
                            _resource.getString("attributeencryptionpanel",
                                                "modifying-error-title"),
                            _resource.getString("attributeencryptionpanel",
                                                "modifying-error-msg",
                                                params));
                    }
                }
            }
        }
        // Re-reads only when something was written and the user did not cancel part-way, so the
        // table then reflects the server.
        if (!_isCancelled && _somethingModified) {
            resetCallback();
        }
        _isCancelled = false;
    }

    /**
     * Only raises the flag; okCallback checks it between attributes, so an operation already sent
     * is not undone.
     */
    public void cancelCallback () {
        _isCancelled = true;
    }

    /**
     * Reports whether any attribute has a pending change, stopping at the first dirty one; unlike
     * fireValidDirtyChange it ignores the SSL state.
     */
    public boolean needsConfirmation() {
        boolean isDirty = false;

        Iterator it = _htAttributes.values().iterator();
        Encryption encryption = null;
        while (it.hasNext() && !isDirty){
            encryption = (Encryption)it.next();
            isDirty = isDirty || encryption.isDirty;
        }
        return isDirty;
    }

    /**
     * Shows the confirmation dialog, keeps the file name entered there for displayWarningMessage,
     * and returns the user's answer.
     */
    public boolean askForConfirmation() {
        AttributeEncryptionConfirmationDialog dlg = new AttributeEncryptionConfirmationDialog (_framework,
                                                                                               _suffix);
        dlg.pack();
        dlg.show();
        _exportFileName = dlg.getFileName();

        return dlg.userConfirmation();
    }

    /**
     * True only after an okCallback that wrote at least one entry.
     */
    public boolean hasWarningMessage () {
        return _somethingModified;
    }

    public void displayWarningMessage () {
        AttributeEncryptionWarningDialog dlg = new AttributeEncryptionWarningDialog (_framework, _suffix,
                                                                             _exportFileName);
        dlg.pack();
        dlg.show();
    }

    /**
     * The components exist only after init has completed, so before that only the flag is stored,
     * and the next server read replaces it.
     */
    public void notifySSLEnabled () {
        _isSSLEnabled = true;

        if (_isInitialized) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                    SSL_DISABLED.setVisible(false);
                    checkPanelEnabling();
                    fireValidDirtyChange();
                }
            });
        }
    }

    /**
     * Shows the warning row and disables editing; fireValidDirtyChange then clears the dirty flag,
     * because it counts changes only while SSL is on.
     */
    public void notifySSLDisabled () {
        _isSSLEnabled = false;

        if (_isInitialized) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                    SSL_DISABLED.setVisible(true);
                    checkPanelEnabling();
                    fireValidDirtyChange();
                }
            });
        }
    }

    /**
     * The busy cursor covers the whole add action, including the selection dialog it opens.
     */
    public void actionPerformed (ActionEvent e) {
        Object o = e.getSource ();

        if (o == _bAddAttribute) {
            _framework.setBusyCursor(true);
            actionAddAttribute ();
            _framework.setBusyCursor(false);
        } else if (o == _bDeleteAttribute) {
            actionDeleteAttribute ();
        }
    }

    /**
     * Keeps the delete button in step with the table selection.
     */
    public void valueChanged(ListSelectionEvent evt) {
        checkDeleteButton ();
    }

    /**
     * Replaces the base layout with a single borderless GridBag inner panel that fills the whole
     * panel.
     */
    protected void basicLayout() {
        setLayout (new BorderLayout(0, 0));
        _innerPanel = new JPanel();
        _innerPanel.setLayout (new GridBagLayout());
        _innerPanel.setBorder (new EmptyBorder(0,0,0,0));
        add(_innerPanel, BorderLayout.CENTER);
    }

    /**
     * Builds the table, the buttons and the SSL warning row and lays them out. It reads no data,
     * so the table shows rows only once the working tables are filled.
     */
    private void createContentPanel () {
        _contentPanel = new JPanel();
        _contentPanel.setLayout(new GridBagLayout());
        SSL_DISABLED = new JPanel();
        SSL_DISABLED.setLayout(new GridBagLayout());

        _bAddAttribute =
            UIFactory.makeJButton (this,
                                   "attributeencryptionpanel",
                                   "baddattribute",
                                   _resource);

        _bDeleteAttribute =
            UIFactory.makeJButton (this,
                                   "attributeencryptionpanel",
                                   "bdeleteattribute",
                                   _resource);
        _lEncryptedAttributes =
            UIFactory.makeJLabel ("attributeencryptionpanel",
                                  "lencryptedattributes",
                                  _resource);

        EncryptedAttributeTableModel model = new EncryptedAttributeTableModel(this);
        // Only the name column gets a tooltip, chosen as pending add, pending delete or modified,
        // in that order; a clean row gets null and shows no tooltip. The view row is used directly
        // as an index into _lOrderedAttributeNames, since no row sorter is installed here.
        _tAttributes = new JTable(model) {
            // tooltip support - required look up the row
            public String getToolTipText (MouseEvent e) {
                java.awt.Point p = e.getPoint();
                int rowIndex = rowAtPoint(p);
                int colIndex = columnAtPoint(p);
                int realColumnIndex = convertColumnIndexToModel(colIndex);
                String txt = null;
                if (realColumnIndex == 0) {
                    Encryption encryption = (Encryption)_htAttributes.get(_lOrderedAttributeNames.get(rowIndex));
                    if (encryption != null) {
                        if (encryption.state == Encryption.ATTRIBUTE_TO_ADD) {
                            txt = _resource.getString("attributeencryptionpanel",
                                                      "attribute-add-tooltip");
                        } else if (encryption.state == Encryption.ATTRIBUTE_TO_DELETE) {
                            txt = _resource.getString("attributeencryptionpanel",
                                                      "attribute-delete-tooltip");
                        } else if (encryption.isDirty) {
                            txt = _resource.getString("attributeencryptionpanel",
                                                      "attribute-modified-tooltip");
                        }
                    }
                }
                return txt;
            }
        };
        // The model needs the table so it can repaint the name cell when the scheme cell changes.
        model.setTable(_tAttributes);

        _tAttributes.setShowGrid (true);
        _tAttributes.getSelectionModel().addListSelectionListener(this);
        _lEncryptedAttributes.setLabelFor (_tAttributes);

        // Both the editor and the renderer list descriptions, not scheme names; setValueAt maps
        // the chosen description back to a name.
        _editor =  new DefaultCellEditor(new JComboBox(_pwdSchemeDesc)) {
            public Component getTableCellEditorComponent(JTable table, Object value,
                                                         boolean isSelected, int row, int column) {
                int index = _pwdSchemeNames.indexOf(value);
                return super.getTableCellEditorComponent(table,
                                                         (index >= 0) ? _pwdSchemeDesc.elementAt(index) : value,
                                                         isSelected, row, column);
            }
        };
        AttributeEncryptionRenderer renderer = new AttributeEncryptionRenderer ();
        // String cells (attribute names) and Encryption cells share one renderer, which picks its
        // component by column.
        _tAttributes.setDefaultRenderer (class$java$lang$String == null
                                       ? (class$java$lang$String
                                       = class$ ("java.lang.String"))
                                       : class$java$lang$String,
                                       renderer);
        _tAttributes.setDefaultRenderer (class$com$netscape$admin$dirserv$config$Encryption == null
                                       ? (class$com$netscape$admin$dirserv$config$Encryption
                                       = class$ ("com.belrovio.admin.dirserv.config.Encryption"))
                                       : class$com$netscape$admin$dirserv$config$Encryption,
                                       renderer);
        _tAttributes.setDefaultEditor (class$com$netscape$admin$dirserv$config$Encryption == null
                                    ? (class$com$netscape$admin$dirserv$config$Encryption =
                                    class$ ("com.belrovio.admin.dirserv.config.Encryption"))
                                    : class$com$netscape$admin$dirserv$config$Encryption,
                                    _editor);
        // Rows take the combo's preferred height so the editor fits in a row.
        _tAttributes.setRowHeight ((int)_editor.getComponent().getPreferredSize().getHeight());

        // Nothing is selected yet, so this leaves the delete button disabled at start.
        checkDeleteButton ();

        JLabel sslDisabledLabel = new JLabel (DSUtil.getPackageImage("failed.gif"));
        sslDisabledLabel.setText (_resource.getString("attributeencryptionpanel-ssl-disabled",
                                                   "label"));
        sslDisabledLabel.setLabelFor (this);
        // The warning label keeps its natural width and the glue after it absorbs the rest,
        // holding the label at the left.
        GridBagConstraints gbc = new GridBagConstraints ();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        SSL_DISABLED.add (sslDisabledLabel, gbc);
        gbc.weightx = 1.0;
        SSL_DISABLED.add (Box.createHorizontalGlue(), gbc);

        // Button column: both buttons stretch to the column width, and the glue with weighty 1
        // pushes them to the top.
        JPanel panel = new JPanel();
        panel.setLayout (new GridBagLayout());
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add (_bAddAttribute, gbc);
        gbc.insets.top = UIFactory.getComponentSpace();
        panel.add (_bDeleteAttribute, gbc);
        gbc.insets.top = 0;
        gbc.weighty = 1.0;
        panel.add(Box.createVerticalGlue(), gbc);

        // The SSL warning row spans the full width of the content panel, since gridwidth is still
        // REMAINDER.
        gbc.insets = new Insets(UIFactory.getComponentSpace(),
                                         UIFactory.getComponentSpace(),
                                         0,0);
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        _contentPanel.add(SSL_DISABLED, gbc);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weighty = 0.0;
        // The 0.99 against 0.01 weights give the label and the table nearly all extra width, so
        // the right-hand column stays close to its preferred width.
        gbc.weightx = 0.99;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        _contentPanel.add(_lEncryptedAttributes, gbc);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.01;
        gbc.insets.right = UIFactory.getComponentSpace();
        _contentPanel.add(Box.createHorizontalGlue(), gbc);

        gbc.weightx = 0.99;
        // Only the table row has weighty 1, so it takes all extra height.
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets.right = 0;
        gbc.insets.top = 0;
        gbc.insets.bottom = UIFactory.getComponentSpace();
        JScrollPane sp = new JScrollPane (_tAttributes);
        sp.setBorder (UITools.createLoweredBorder());
        _contentPanel.add(sp, gbc);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.01;
        gbc.insets.right = UIFactory.getComponentSpace();
        _contentPanel.add(panel, gbc);
    }

    /**
     * Fills the schema attribute list, the read tables and the SSL flag without touching any Swing
     * component, so it can run off the Swing thread. Any LDAPException propagates to the caller.
     */
    private void readDataFromServer() throws LDAPException {
        // The list is reused across reads and refilled in alphabetical order.
        if (_lAttributes == null) {
            _lAttributes = new ArrayList(300);
        } else {
            _lAttributes.clear();
        }

        LDAPSchema ldapSchema = DSUtil.getSchema(getServerInfo());
        Enumeration e = ldapSchema.getAttributeNames();

        String[] operationalAttrs =
            DSSchemaHelper.getOperationalAttributes(ldapSchema);

        // keep only the attributes that are not operational
        while(e.hasMoreElements()) {

            // The flag stays true only if no operational name matches, compared without case, so
            // only non-operational names are kept; with an empty operational array, every name is
            // kept.
            boolean isOperational = true;
            
            String s = (String)e.nextElement();

            for (int ai = 0; ai < operationalAttrs.length && isOperational; ai++)
                isOperational = !operationalAttrs[ai].equalsIgnoreCase(s);

            if (isOperational)
                DSUtil.insertAlphabetically(_lAttributes, s);
        }

        LDAPConnection ldc = getServerInfo().getLDAPConnection();

        _htReadAttributes.clear();
        _lReadOrderedAttributeNames.clear();
        _htSaveAttributes.clear();

        LDAPSearchResults results;
        LDAPEntry entry;
        String attrName;
        Encryption encryption;
        String attrs[] = {
            "cn",
            "dsEncryptionAlgorithm"
        };

        // One-level search: only the direct children of the container entry, each describing one
        // attribute.
        results =
            ldc.search ("cn=encrypted attributes, " + _databaseDn,
                        ldc.SCOPE_ONE, "objectclass=dsAttributeEncryption",
                        attrs, false);
        while (results.hasMoreElements()) {
            entry = results.next();
            // Names and algorithms are lowercased so lookups by lowercased schema names, and
            // comparisons with the lowercase scheme list, match whatever case the server returns.
            attrName = getValue(entry, "cn").toLowerCase();
            encryption = new Encryption();
            encryption.type = getValue(entry, "dsEncryptionAlgorithm").toLowerCase();
            encryption.isDirty = false;
            encryption.state = Encryption.EXISTING_ATTRIBUTE;
            _htReadAttributes.put(attrName, encryption);
            // The clone is the baseline that the dirty checks compare against; _htReadAttributes
            // keeps the object that the working table will share.
            _htSaveAttributes.put(attrName, encryption.clone());
            // Cleartext entries stay in the tables, so re-encrypting them becomes a modify, but
            // they are not shown as rows.
            if (!encryption.type.equals("cleartext")) {
                DSUtil.insertAlphabetically(_lReadOrderedAttributeNames,
                                            attrName);
            }
        }

        // SSL counts as enabled only when cn=config holds nsslapd-security equal to "on" in any
        // case; any other value disables editing.
        _isSSLEnabled = DSUtil.getAttrValue(ldc.read("cn=config",
                                                     new String[]{"nsslapd-security"}),
                                            "nsslapd-security").equalsIgnoreCase("on");
    }

    /**
     * Points _htAttributes at the same Encryption objects held in _htReadAttributes, so edits
     * change those objects too; only _htSaveAttributes keeps the read-time values. This needs
     * SSL_DISABLED, so it runs only after createContentPanel.
     */
    private void initComponentsFromServerValues () {
        _htAttributes.clear();
        Enumeration enumeration = _htReadAttributes.keys();
        Object key;
        while (enumeration.hasMoreElements()) {
            key = enumeration.nextElement();
            _htAttributes.put(key, _htReadAttributes.get(key));
        }
        _lOrderedAttributeNames.clear();
        _lOrderedAttributeNames.addAll(_lReadOrderedAttributeNames);
        SSL_DISABLED.setVisible(!_isSSLEnabled);
        checkPanelEnabling ();
    }

    /**
     * Offers every schema attribute that is not currently encrypted, then marks the selected ones
     * for encryption with the default Triple DES scheme.
     */
    private void actionAddAttribute () {
        // stop cell editing before changing the table
        _editor.stopCellEditing();

        Iterator ai = _lAttributes.iterator();
        ArrayList attrArray = new ArrayList(_lAttributes.size());
        Object attrName;
        Encryption encryption;
        // attributes from _lAttributes that are not currently encrypted
        while (ai.hasNext()) {
            attrName = ai.next();
            encryption = (Encryption)_htAttributes.get(((String)attrName).toLowerCase());
            if (encryption == null) {
                attrArray.add(attrName);
            } else if (encryption.state == Encryption.ATTRIBUTE_TO_DELETE) {
                attrArray.add(attrName);
            } else if (encryption.type.equals("cleartext")) {
                attrArray.add(attrName);
            }
        }

        ConfigSelectionDialog dlg =
            new ConfigSelectionDialog(_framework,
                                _resource.getString("attributeencryptionpanel",
                                                    "addattribute-dlg-title"),
                                attrArray);
        dlg.packAndShow();
        if (!dlg.isCancelled()) {
            Object[] selectedAttrs = dlg.getSelectedAttributes();
            Encryption previousEncryption;
            for (int i = 0; i < selectedAttrs.length; i++) {
                attrName = ((String)selectedAttrs[i]).toLowerCase();
                encryption = (Encryption)_htAttributes.get(attrName);
                // The attribute already has an entry, so it becomes EXISTING_ATTRIBUTE again and
                // okCallback modifies rather than adds it. For example, one read as ckm_rc4,
                // deleted and re-added keeps ckm_rc4, matches its saved type and ends clean. A
                // cleartext one gets ckm_des3_cbc and becomes dirty.
                if (encryption != null) {
                    encryption.state = Encryption.EXISTING_ATTRIBUTE;
                    if (encryption.type.equals("cleartext")) {
                        encryption.type = DEFAULT_SCHEME_NAME;
                    }
                    previousEncryption =
                        (Encryption)_htSaveAttributes.get(attrName);
                    encryption.isDirty =
                        !encryption.type.equals(previousEncryption.type);
                    DSUtil.insertAlphabetically(_lOrderedAttributeNames, attrName);
                } else {
                    // No entry exists on the server, so this is a new pending add with the default
                    // scheme, dirty from the start.
                    encryption = new Encryption();
                    encryption.state = Encryption.ATTRIBUTE_TO_ADD;
                    encryption.type = DEFAULT_SCHEME_NAME;
                    encryption.isDirty = true;
                    _htAttributes.put(attrName, encryption);
                    DSUtil.insertAlphabetically(_lOrderedAttributeNames, attrName);
                }
            }
            // The model reads the list directly, so revalidate and repaint are what make the new
            // rows appear.
            _tAttributes.revalidate();
            _tAttributes.repaint();
            checkDeleteButton();
            fireValidDirtyChange();
        }
    }

    /**
     * Rows are handled from the last selected index down so that removing one does not shift the
     * indices still to be handled. With rows 1 and 3 selected, row 3 goes first and row 1 still
     * names the intended attribute.
     */
    private void actionDeleteAttribute () {
        // stop cell editing before changing the table
        _editor.stopCellEditing(); 

        int[] selectedRows = _tAttributes.getSelectedRows();

        String attrName;
        Encryption encryption;
        for (int i=selectedRows.length-1; i >= 0; i--) {
            attrName = (String)_lOrderedAttributeNames.get(selectedRows[i]);
            _lOrderedAttributeNames.remove(selectedRows[i]);
            encryption = (Encryption)_htAttributes.get(attrName);
            // A pending add never reached the server, so it is simply dropped; anything else
            // becomes a pending cleartext update for okCallback.
            if (encryption.state == Encryption.ATTRIBUTE_TO_ADD) {
                _htAttributes.remove(attrName);
            } else {
                encryption.state = Encryption.ATTRIBUTE_TO_DELETE;
                encryption.isDirty = true;
            }
        }
        _tAttributes.revalidate();
        _tAttributes.repaint();
        checkDeleteButton();
        fireValidDirtyChange();
    }

    /**
     * Sets the panel's dirty flag when any attribute has a pending change, but only while SSL is
     * on; with SSL off, it always clears the flag.
     */
    private void fireValidDirtyChange () {
        boolean isDirty = false;
        if (_isSSLEnabled) {
            Iterator it = _htAttributes.values().iterator();
            Encryption encryption = null;
            while (it.hasNext() && !isDirty){
                encryption = (Encryption)it.next();
                isDirty = isDirty || encryption.isDirty;
            }
        }

        if (isDirty) {
            setDirtyFlag();
        } else {
            clearDirtyFlag();
        }
    }

    /**
     * Enables delete only for a selection within the current row count.
     */
    private void checkDeleteButton () {
        int rowIndex = _tAttributes.getSelectedRow();
        if (rowIndex >= 0 && rowIndex < _tAttributes.getRowCount()) {
            _bDeleteAttribute.setEnabled(true);
        } else {
            _bDeleteAttribute.setEnabled(false);
        }
    }

    /**
     * With SSL off every control is disabled, including delete whatever the selection.
     */
    private void checkPanelEnabling () {
        _tAttributes.setEnabled(_isSSLEnabled);
        _lEncryptedAttributes.setEnabled(_isSSLEnabled);
        _bAddAttribute.setEnabled(_isSSLEnabled);
        if (!_isSSLEnabled) {
            _bDeleteAttribute.setEnabled(false);
        } else {
            checkDeleteButton();
        }
    }

    /**
     * Column 0 uses a label with a change-state marker and column 1 a single shared combo set to
     * the row's scheme; any other column prints a stack trace and renders null.
     */
    class AttributeEncryptionRenderer implements TableCellRenderer {
        private LabelCellRenderer _lRenderer;
        JComboBox _combo;

        public AttributeEncryptionRenderer () {
            _lRenderer = new LabelCellRenderer();
            _combo = new JComboBox(_pwdSchemeDesc);
        }

        public Component getTableCellRendererComponent (JTable table, Object value,
                                                        boolean isSelected,
                                                        boolean hasFocus, int row, int column) {
            int index;

            JComponent renderer = null;

            if (column == 0) {
                renderer = (JComponent)_lRenderer.getTableCellRendererComponent(table, value,
                                                                                isSelected, 
                                                                                hasFocus, 
                                                                                row, column);
                // Column 0's value is the attribute name, used here as the key into _htAttributes.
                if (((Encryption)_htAttributes.get(value)).isDirty) {
                    BlankPanel.setChangeState(renderer, BlankPanel.CHANGED);
                } else {
                    BlankPanel.setChangeState(renderer, BlankPanel.UNCHANGED);
                }
            } else if (column == 1) {
                // The stored type is a lowercase scheme name whose index picks the description;
                // for example, ckm_rc4 gives index 2 and shows "RC4". A type not in the list gives
                // -1, which leaves the combo with no selection.
                index = _pwdSchemeNames.indexOf(value);
                _combo.setSelectedIndex(index);
                renderer = _combo;

                // A selected cell without focus uses the table's selection colours, while the
                // focused cell and unselected cells use the normal colours; only selected cells
                // are painted opaque.
                if (isSelected) {
                    _combo.setOpaque(true);
                    if (!hasFocus) {
                        _combo.setForeground(table.getSelectionForeground());
                        _combo.setBackground(table.getSelectionBackground());
                    } else {
                        _combo.setForeground(table.getForeground());
                        _combo.setBackground(table.getBackground());
                    }
                } else {
                    _combo.setOpaque(false);
                    _combo.setForeground(table.getForeground());
                    _combo.setBackground(table.getBackground());
                }
            } else {
                Thread.dumpStack();
            }
            return renderer;
        }
    }

    /**
     * Static model that reads the panel's row list and working table on every call and keeps no
     * copy of the data, so the panel must update those collections before asking the table to
     * repaint.
     */
    static class EncryptedAttributeTableModel extends AbstractTableModel {
        private JTable _table;

        private final ConfigAttributeEncryptionPanel  _panel;

        public EncryptedAttributeTableModel (ConfigAttributeEncryptionPanel panel) {
            _panel = panel;
        }

        public void setTable(JTable table) {
            _table = table;
        }

        public int getColumnCount() {
            return _panel.TABLE_HEADERS.length;
        }

        public int getRowCount() {
            return _panel._lOrderedAttributeNames.size();
        }

        /**
         * Attribute names are fixed; only the scheme column is editable.
         */
        public boolean isCellEditable(int rowIndex, int mColIndex) {
            return ((mColIndex != 0) ? true : false);
        }

        /**
         * Column 1 returns the lowercase scheme name stored in the Encryption, not its
         * description.
         */
        public Object getValueAt( int rowIndex, int columnIndex ) {
            Object value = null;

            if (columnIndex == 0) {
                value = _panel._lOrderedAttributeNames.get(rowIndex);
            } else if (columnIndex == 1) {
                value = ((Encryption)_panel._htAttributes.get(
                    _panel._lOrderedAttributeNames.get(rowIndex))).type;

            } else {
                Thread.dumpStack();
            }
            return value;
        }

        /**
         * The editor hands back a description, which is mapped by its index to the stored scheme
         * name; for example, choosing "Triple DES" gives index 1 and type ckm_des3_cbc. For
         * attributes already on the server, the row is dirty only while its type differs from the
         * read-time value, so picking the original scheme again makes it clean. A pending add
         * stays dirty.
         */
        public void setValueAt (Object aValue, int rowIndex, int columnIndex) {
            if (columnIndex == 1) {
                Encryption encryption =
                    (Encryption)_panel._htAttributes.get(_panel._lOrderedAttributeNames.get(rowIndex));
                int index = _panel._pwdSchemeDesc.indexOf(aValue);
                // get the value
                encryption.type = (String)_panel._pwdSchemeNames.elementAt(index);

                if (encryption.state != Encryption.ATTRIBUTE_TO_ADD) {
                    Encryption previousEncryption =
                        (Encryption)_panel._htSaveAttributes.get(_panel._lOrderedAttributeNames.get(rowIndex));
                    encryption.isDirty =
                        !encryption.type.equals(previousEncryption.type);
                }

                // repaint the first column too, its change state may differ
                _table.repaint(_table.getCellRect(rowIndex, 0, true));

                // Notifies the table of the row change, then recomputes the panel's dirty flag.
                fireTableRowsUpdated(rowIndex, rowIndex);
                _panel.fireValidDirtyChange();
            } else {
                Thread.dumpStack();
            }
        }

        public String getColumnName(int columnIndex) {
            return _panel.TABLE_HEADERS[columnIndex];
        }

        /**
         * Column 0 holds Strings and column 1 Encryption objects; this selects the shared renderer
         * and, for column 1, the combo editor registered by class.
         */
        public Class getColumnClass(int columnIndex) {
            Class clazz = null;
            if (columnIndex == 0) {
                clazz = (class$java$lang$String == null
                        ? (class$java$lang$String = class$ ("java.lang.String"))
                        : class$java$lang$String);
            } else if (columnIndex == 1) {
                clazz = (class$com$netscape$admin$dirserv$config$Encryption == null
                        ? (class$com$netscape$admin$dirserv$config$Encryption =
                        class$ ("com.belrovio.admin.dirserv.config.Encryption"))
                        : class$com$netscape$admin$dirserv$config$Encryption);
            } else {
                Thread.dumpStack();
            }
            return clazz;
        }
    }

    // cached class objects
    static Class class$java$lang$String;
    /**
     * Filled on first use by class$ and then reused, so each class is looked up by name only once.
     */
    static Class class$com$netscape$admin$dirserv$config$Encryption;

    /**
     * Loads a class by name; a missing class is rethrown as NoClassDefFoundError with the same
     * message.
     */
    static Class class$ (String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
