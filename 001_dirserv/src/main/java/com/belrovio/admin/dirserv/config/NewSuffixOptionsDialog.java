/*
 * Collects the options for creating a new suffix: whether to clone settings from an existing
 * suffix and which parts, a default or custom database name, and a database directory. The caller
 * seeds the controls through the set methods, shows the dialog, then reads isCancelled() and the
 * get methods. show() marks the dialog cancelled each time, and only an accepted okInvoked()
 * clears that. Changes to the clone box, the name radio buttons and text edits all rerun
 * checkOKButtonEnabled(), which keeps OK disabled until a location is entered and, when cloning is
 * on, a cloneable suffix exists. The clone combo lists only suffixes backed by a single database
 * of type 0, or else a placeholder string.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFileDialog;
import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.panel.GroupPanel;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.components.GenericDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The dialog is its own listener: actionPerformed handles the clone box, browse button and name
 * radio buttons, and the DocumentListener methods handle text edits.
 */
class NewSuffixOptionsDialog extends GenericDialog implements ActionListener,
                                                              DocumentListener
{
    private DSFramework _framework;

    private JCheckBox               _cbClone;
    private JCheckBox               _cbCloneIndex;
    private JCheckBox               _cbCloneEncryptedAttributes;
    private JCheckBox               _cbCloneReplication;
    private JComboBox               _comboSuffixes;
    private JPanel                  _contentPanel;
    private JTextField              _tfDbName;
    private JTextField              _tfDbLocation;
    private JRadioButton            _rbUseDefaultName;
    private JRadioButton            _rbUseCustomName;
    private JButton                 _bBrowse;

    private String _helpToken = "configuration-new-suffix-dbox-options-help";
    private boolean                 _isInitialized; 
    /**
     * True by default and reset by every show(), so closing the dialog without an accepted OK
     * reports it as cancelled.
     */
    private boolean                 _isCancelled = true;

    /**
     * Used only to choose the browse start directory when the location field is empty.
     */
    private String  _defaultLocation;
    private final static ResourceSet _resource = DSConfigPage._resource;

    /*==========================================================
     * constructors
     *==========================================================*/
    public NewSuffixOptionsDialog(DSFramework framework) {
        super(framework, 
              _resource.getString("newsuffixoptionsdialog", "title"), 
              11, 
              0);

        // Must be set before layoutContentPane(), which reads the suffixes and host from the
        // server object.
        _framework = framework;

        layoutContentPane();
        getContentPane().add(_contentPanel);

        // default db location
        String installDir = (String)_framework.getServerObject()
            .getServerInfo().get("InstallPath");
        String instanceName = (String)_framework.getServerObject()
            .getServerInfo().get("ServerInstance");
        // For example InstallPath /opt/ds and ServerInstance slapd-a give /opt/ds/slapd-a/db.
        _defaultLocation = installDir+'/'+instanceName+"/db";
    }

    /*==========================================================
     * common public methods
     *==========================================================*/
    public void show() {
        _isCancelled = true;
        super.show();
    }

    
    /*==========================================================
     * specific public methods
     *==========================================================*/
    public boolean isCancelled() { return _isCancelled; }

    public void setDbName(String name)
    {
        // A null name selects the default-name radio and disables the field; any non-null name,
        // even an empty one, selects the custom name.
        _tfDbName.setText(name);

        /* check if default or custom button has to be selected */
        if (name != null) {
            _rbUseCustomName.setSelected(true);
            _tfDbName.setEnabled(true);
            checkOKButtonEnabled();
        } else {
            _rbUseDefaultName.setSelected(true);
            _tfDbName.setEnabled(false);
            checkOKButtonEnabled();
        }
    }

    public void setDbLocation(String location)
    {
        _tfDbLocation.setText(location);
    }

    public void setSuffixToClone(Suffix suffix)
    {
        _comboSuffixes.setSelectedItem(suffix);
    }

    public void setCloneValues(boolean[] values)
    {
        // values needs at least four entries in the order clone, indexes, encrypted attributes,
        // replication. The first entry also enables or disables the three sub-options and the
        // combo, as actionPerformed does for the clone box.
        _cbClone.setSelected(values[0]);
        _cbCloneIndex.setSelected(values[1]);
        _cbCloneEncryptedAttributes.setSelected(values[2]);
        _cbCloneReplication.setSelected(values[3]);

        _cbCloneIndex.setEnabled(values[0]);
        _cbCloneEncryptedAttributes.setEnabled(values[0]);
        _cbCloneReplication.setEnabled(values[0]);
        _comboSuffixes.setEnabled(values[0]);
    }

    public String getDbName()
    {
        String dbName = null;
    
        // A typed name is ignored while the default-name radio is selected, and null is returned
        // instead.
        if (_rbUseCustomName.isSelected())
            dbName = _tfDbName.getText();

        return dbName;
    }

    public String getDbLocation()
    {
        return _tfDbLocation.getText();
    }

    public Suffix getSuffixToClone()
    {
        Suffix suffix = null;
        Object o = _comboSuffixes.getSelectedItem();
        // The combo may hold the NO_SUFFIX_AVAILABLE string instead of suffixes, so anything that
        // is not a Suffix gives null.
        if (o instanceof Suffix)
            suffix = (Suffix) o;
        return suffix;
    }

    public boolean[] getCloneValues()
    {
        // Same order as setCloneValues, so the array can be passed back to it unchanged.
        boolean[] cloneValues = new boolean[4];

        cloneValues[0] = _cbClone.isSelected();
        cloneValues[1] = _cbCloneIndex.isSelected();
        cloneValues[2] = _cbCloneEncryptedAttributes.isSelected();
        cloneValues[3] = _cbCloneReplication.isSelected();

        return cloneValues;
    }

    /*==========================================================
     * interface ActionListener
     *==========================================================*/
    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();

        if (source == _cbClone) {
            // Clone button
            boolean isSelected = _cbClone.isSelected();
            _cbCloneIndex.setEnabled(isSelected);
            _cbCloneEncryptedAttributes.setEnabled(isSelected);
            _cbCloneReplication.setEnabled(isSelected);
            _comboSuffixes.setEnabled(isSelected);
            checkOKButtonEnabled();
        } else if (source == _bBrowse) {
            // The file browser starts at the deepest existing ancestor of the typed location. With
            // an empty location the default db path is used, but only if DSFileDialog has no
            // default directory yet. For example, typing /a/b/c when only /a exists starts
            // browsing in /a.
            String location = _tfDbLocation.getText().trim();
            if (location.length() == 0) {
                if (DSFileDialog.getDefaultDirectory() == null) {
                    File file = new File(_defaultLocation);
                    // The walk up ends at a null parent when no ancestor exists, and then the
                    // default directory is left unchanged.
                    while (!file.exists()) {
                        file = file.getParentFile();
                        if (file == null)
                            break;
                    }
                    if (file != null)
                        DSFileDialog.setDefaultDirectory(file.getPath());
                }
            } else {
                File file = new File(location);
                while (!file.exists()) {
                    file = file.getParentFile();
                    if (file == null)
                        break;
                }
                if (file != null)
                    DSFileDialog.setDefaultDirectory(file.getPath());
            }

            String path =
                DSFileDialog.browseDirectories(true, _bBrowse);
            // A null path, when nothing is chosen, keeps the current text.
            if (path != null) {
                _tfDbLocation.setText(path);
            }
        } else if ((source == _rbUseCustomName) || (source == _rbUseDefaultName)) {
            // The name field is editable only with the custom radio selected, and its text is kept
            // either way.
            _tfDbName.setEnabled(_rbUseCustomName.isSelected());
            checkOKButtonEnabled();
        }
    }

    /*==========================================================
     * interface DocumentListener
     *==========================================================*/
    public void insertUpdate(DocumentEvent e) {
        // All three document events just recheck the OK button.
        checkOKButtonEnabled();
    }
    public void changedUpdate(DocumentEvent e) {
        insertUpdate(e);
    }
    public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    protected void okInvoked() {
        // Only a custom name is checked. It is compared, ignoring case, with the names of the
        // server's type-0 databases. On a match an error is shown, the dialog stays open and
        // _isCancelled stays true.
        if (_rbUseCustomName.isSelected()) {
            // Check whether a database with that name already exists on the server
            boolean sameDBName = false;
            String dbName = _tfDbName.getText();
            ListIterator li = _framework.getServerObject().
                getDatabaseConfig().getDatabases().listIterator();
            while (li.hasNext() && !sameDBName) {
                Database db = (Database)li.next();
                if (db.getType() == Database.LDBM_DATABASE)
                    sameDBName = dbName.equalsIgnoreCase(db.getName());
            }
            if (sameDBName) {
                DSUtil.showErrorDialog(
                    this,
                    "error-databaseexists-title",
                    "error-databaseexists-msg",
                    (String[])null,
                    "newsuffixoptionsdialog",
                    _resource);
            } else {
                _isCancelled = false;
                super.okInvoked();
            }
        } else {
            // The default name needs no duplicate check.
            _isCancelled = false;
            super.okInvoked();
        }
    }

    protected void helpInvoked() {
        DSUtil.help(_helpToken, _framework.getServerObject().getServerInfo().getAdminURL());
    }


    /*==========================================================
     * private methods
     *==========================================================*/
    private void layoutContentPane() {

        // p holds the clone options with the clone box placed by
        // ConfigBasePanel.addComponentBorder, and gp below holds the database name and location.
        JPanel p = new JPanel( new GridBagLayout() );
        _cbClone                    = UIFactory.makeJCheckBox( this, "newsuffixoptionsdialog", "cbclone", false, _resource );
        ConfigBasePanel.addComponentBorder( p, _cbClone );
        // The sub-options get no listener because only the main clone box affects the OK button.
        _cbCloneIndex               = UIFactory.makeJCheckBox( null, "newsuffixoptionsdialog", "cbcloneindex", false, _resource );
        _cbCloneEncryptedAttributes = UIFactory.makeJCheckBox( null, "newsuffixoptionsdialog", "cbcloneencryptedattributes", true, _resource );
        _cbCloneReplication         = UIFactory.makeJCheckBox( null, "newsuffixoptionsdialog", "cbclonereplication", true, _resource );
        _comboSuffixes              = new JComboBox();
        _comboSuffixes.setRenderer(new LocalSuffixComboRenderer());

        JLabel ll;
        ll = UIFactory.makeJLabel( "newsuffixoptionsdialog", "lsuffix", _resource );
        ll.setLabelFor(_comboSuffixes);

        JPanel gp = new GroupPanel( _resource.getString("newsuffixoptionsdialog", "dbpanel-label") );
        _rbUseDefaultName = UIFactory.makeJRadioButton( this, "newsuffixoptionsdialog", "rbusedefaultname", false, _resource );
        _rbUseCustomName = UIFactory.makeJRadioButton( this, "newsuffixoptionsdialog", "rbusecustomname", false, _resource );
        ButtonGroup bg = new ButtonGroup();
        bg.add(_rbUseDefaultName);
        bg.add(_rbUseCustomName);
        // The default name starts selected, matching the disabled name field below.
        _rbUseDefaultName.setSelected(true);
                         
        JLabel llDbName = UIFactory.makeJLabel( "newsuffixoptionsdialog", "ldbname", _resource );
        _tfDbName = UIFactory.makeJTextField(this, "newsuffixoptionsdialog", "ldbname", null, 30, _resource);
        _tfDbName.setEnabled(false);
        llDbName.setLabelFor(_tfDbName);

        JLabel llDbLocation = UIFactory.makeJLabel( "newsuffixoptionsdialog", "ldblocation", _resource );
        _tfDbLocation = UIFactory.makeJTextField(this, "newsuffixoptionsdialog", "ldblocation", null, 30, _resource);
        llDbLocation.setLabelFor(_tfDbLocation);
        _bBrowse = UIFactory.makeJButton( this, "newsuffixoptionsdialog", "bbrowse", _resource );
                         
        /* layout */
        _contentPanel = new JPanel( new GridBagLayout() );
                    
        // One GridBagConstraints is reused and edited between adds. GridBagLayout copies the
        // constraints on each add, so each component gets the values current at that point and the
        // order of edits matters.
        GridBagConstraints c = new GridBagConstraints();
                    
        c.weightx = 1.0; c.fill = c.HORIZONTAL; c.gridwidth = c.REMAINDER;
        _contentPanel.add(gp, c);
        c.insets = new Insets(2, 2, 0, 2);
        _contentPanel.add(p, c);
        c.insets.top = 0; c.weighty = 1.0; c.fill = c.VERTICAL;
        // The glue takes the extra height with weighty 1.0, keeping both panels at the top.
        _contentPanel.add(Box.createVerticalGlue(), c);
        c.insets = new Insets( 2, UIFactory.getComponentSpace()-4,
                               0, UIFactory.getComponentSpace()-4 );
        c.weightx = 1.0; c.fill = c.HORIZONTAL; c.gridwidth = c.REMAINDER;
        p.add( ll, c );
        p.add( _comboSuffixes, c );
        c.insets.top = UIFactory.getComponentSpace();
        p.add( _cbCloneIndex, c );
        p.add( _cbCloneEncryptedAttributes, c );
        p.add( _cbCloneReplication, c );
        c.insets = new Insets( 0, UIFactory.getComponentSpace(),
                               UIFactory.getComponentSpace(), 0 );
        // In gp the widths go 4, 3, RELATIVE, then REMAINDER for the name field, which ends the
        // name row and takes the extra width.
        c.weightx = 0.0; c.gridwidth = 4;
        gp.add(llDbName, c);
        c.gridwidth--; gp.add(_rbUseDefaultName, c);
        c.gridwidth = GridBagConstraints.RELATIVE; gp.add(_rbUseCustomName, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets.left = 0; c.insets.right = UIFactory.getComponentSpace() ;
        c.weightx = 1.0; gp.add(_tfDbName, c);
        // The location label, field and browse button share a nested panel, so they form one row
        // in which only the field grows.
        JPanel rightPanel = new JPanel(new GridBagLayout());
        c.insets.right = 0; c.insets.left = 0; c.insets.bottom = 0;
        c.weightx = 0.0; c.gridwidth = 3; rightPanel.add(llDbLocation, c);
        c.insets.left = UIFactory.getComponentSpace(); c.gridwidth = GridBagConstraints.RELATIVE;
        c.weightx = 1.0; rightPanel.add(_tfDbLocation, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0.0; rightPanel.add(_bBrowse, c);
        c.weightx = 1.0;
        c.insets = new Insets(0, UIFactory.getComponentSpace(),
                              UIFactory.getComponentSpace(),
                              UIFactory.getComponentSpace());
        gp.add(rightPanel, c);
        
        // fills the combo
        ListIterator li = _framework.getServerObject().getDatabaseConfig().getSuffixes().listIterator();
        while( li.hasNext() ) {
            Suffix s = (Suffix)li.next();
            // Only suffixes with exactly one database, of type 0, are offered for cloning.
            if ((s.getDatabases().size() == 1) &&
                (((Database)s.getDatabases().get(0)).getType() == Database.LDBM_DATABASE))
                _comboSuffixes.addItem(s);
        }
        // The placeholder keeps the combo non-empty; checkOKButtonEnabled compares item 0 with it
        // by reference.
        if (_comboSuffixes.getItemCount() == 0) 
            _comboSuffixes.addItem(NO_SUFFIX_AVAILABLE);

        // The browse button is enabled only when DSUtil.isLocal reports the server host as local.
        _bBrowse.setEnabled(DSUtil.isLocal(_framework.getServerObject().
                                           getServerInfo().getHost()));
    }

    private void checkOKButtonEnabled()
    {
        // OK needs a non-blank location and, if cloning is on, a real suffix in the combo. For
        // example, with cloning checked and only the placeholder listed, OK stays disabled. The
        // name field is not considered here.
        setOKButtonEnabled(!_tfDbLocation.getText().trim().equals("") &&
                           (!_cbClone.isSelected() ||
                            (_comboSuffixes.getItemAt(0) != NO_SUFFIX_AVAILABLE)));
    }

    /**
     * Static fields initialise in textual order, and _resource is declared above, so it is already
     * set when this lookup runs.
     */
    public static final String NO_SUFFIX_AVAILABLE =
        _resource.getString("newsuffixoptionsdialog", "nosuffixavailable-label");
}
