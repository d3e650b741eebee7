/*
 * Shows the server schema's object classes in two sorted lists, standard and user-defined, and for
 * the selected class shows its parents, its OID and its required and allowed attributes, inherited
 * ones included. init starts a worker thread that fetches the schema, builds the widgets with
 * createContentPanel, and fills them through resetCallback and updateContentPanel. The finished
 * panel is then shown on the event thread. Create, Edit and Delete open dialogs or remove a class
 * over LDAP, then set the stored schema to null, fetch it again and rebuild the lists. The fill
 * code and valueChanged share _ignoreChangeValue, so list changes made by the code do not run the
 * selection handling.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSSchemaHelper;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.GlobalConstants;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.MultilineLabel;
import com.belrovio.management.client.util.UITools;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import netscape.ldap.LDAPException;
import netscape.ldap.LDAPObjectClassSchema;
import netscape.ldap.LDAPSchema;

/**
 * Configuration panel listing the object classes of the server schema
 */
public class ConfigSchemaObjectClassesPanel extends ConfigBasePanel implements ActionListener,
                                                            ListSelectionListener {

    /**
     * Stops init from starting a second loader while one is still running; the worker thread
     * clears it once resetCallback returns.
     */
    boolean _isInitializing;
    /*
     * Set while the lists are updated programmatically, so that
     * selection events are ignored
     */
    private boolean _ignoreChangeValue;

    /**
     * Rebuilt on every createContentPanel call and swapped into view by showComponent in place of
     * the status labels once the lists are filled.
     */
    JPanel _contentPanel;

    /*
     * Member variables
     */
    private DefaultListModel      _standardObjectClassesModel;
    private DefaultListModel      _userObjectClassesModel;
    /**
     * Hold the selected class's required and allowed attributes, inherited ones included;
     * valueChanged clears them on each selection and updateContentPanel clears them on each
     * reload.
     */
    private DefaultListModel      _requiredAttributesModel;
    private DefaultListModel      _allowedAttributesModel;

    /**
     * Makes the split divider be set to the middle only the first time the content is shown, so a
     * later reload keeps the position the user chose.
     */
    boolean _dividerSet;
    /**
     * Vertical split with the standard class list on top and the user class list below.
     */
    JSplitPane _objectclassPanel;
    private JList  _listStandardObjectClasses;
    /**
     * Selecting an entry here is the only way to enable Edit and Delete; a double-click on it runs
     * the edit action.
     */
    JList  _listUserObjectClasses;
    private JList  _listRequiredAttributes;
    private JList  _listAllowedAttributes;
    private JPanel _buttonPanel;
    private MultilineLabel _taParent;
    private MultilineLabel _taOid;

    private JButton _bCreate;
    private JButton _bEdit;
    private JButton _bDelete;
    private JButton _bHelp;

    /**
     * Status labels shown in place of the content while a background reload, deletion or update
     * runs.
     */
    private final JLabel REFRESH_LABEL =
        new JLabel(_resource.getString("schemaobjectclassespanel-reloading", "label"));
    private final JLabel DELETING_OBJECTCLASS_LABEL =
        new JLabel(_resource.getString("schemaobjectclassespanel-deleting", "label"));
    private final JLabel UPDATING_SCHEMA_LABEL =
        new JLabel(_resource.getString("schemaobjectclassespanel-updating", "label"));
    /**
     * Shown instead of the content when updateContentPanel finds no schema or a schema with no
     * object class names.
     */
    final MultilineLabel NO_RIGHTS_LABEL = 
        new MultilineLabel(_resource.getString("schemaobjectclassespanel-no-rights", "label"), 2, 50);

    /**
     * Default constructor
     */
    public ConfigSchemaObjectClassesPanel() {
        super();

        setTitle(_resource.getString("schemaobjectclassespanel", "title"));
        _helpToken = "configuration-schema-objclass-help";
    }

    /**** AbstractPropertyPanel ****/
    /**
     * Reset the values of this panel
     */
    public void init() {

        // A call made while a load is running does nothing; the flag stays set until the worker
        // thread has finished resetCallback.
        if (!_isInitializing) {
            _isInitializing = true;

            // Show a "refresh" label
            showComponent(REFRESH_LABEL, true);

            // At this point, it is assumed that the
            // connection has been made.
            // Create a thread that will obtain a schema and build the panel
            Thread t = new Thread( new Runnable() {
                public void run() {
                    // Runs on the worker thread; the returned schema is discarded here because
                    // updateContentPanel calls getSchema again for the same server.
                    DSUtil.getSchema(getServerInfo());
                    // Builds new models, lists and buttons, replacing any from an earlier init;
                    // this must come before resetCallback, which fills those models.
                    createContentPanel();
                    resetCallback();
                    _isInitializing = false;
                }
            });
            t.start();
        }
    }

    /**** Callback Methods ****/

    /**
     * Reset the values of this panel
     */
    public void resetCallback() {
        // Fills the models on the calling thread, which in every caller shown is a worker thread,
        // and then hands the display change to the event thread.
        try {
            updateContentPanel();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    showComponent(_contentPanel, false);

                    // also, need to set this once, after the panel has
                    // been laid out for the first time.
                    if (!_dividerSet) {
                        // A second invokeLater makes the divider call run after the layout that
                        // follows showing the content; setDividerLocation with a proportion needs
                        // the split pane to already have a size.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                _objectclassPanel.setDividerLocation(0.5);
                                _dividerSet = true;
                            }
                        } );
                    }
                }
            });
        } catch (VoidSchemaException e) {
            // updateContentPanel found no schema or no object classes, so the no-rights label
            // replaces whatever was shown.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    showComponent(NO_RIGHTS_LABEL, true);
                }
            });
        }
    }

    public void okCallback() throws ConfigPanelException {
        // nothing to do
    }

    public void cancelCallback() {
        // nothing to do
    }

    /**** ActionListener ****/

    /**
     * Process the component events for this panel
     *
     * @param e the component event
     */
    public void actionPerformed(ActionEvent e) {
        // Dispatches on object identity; the four buttons are created in createContentPanel with
        // this panel as their listener.
        Object source = e.getSource();

        if (source == _bCreate) {
            actionCreateObjectClass();
        } else if (source == _bEdit) {
            actionEditObjectClass();
        } else if (source == _bDelete) {
            actionDeleteObjectClass();
        } else if (source == _bHelp) {
            helpCallback();
        }
    }

    /**** ListSelectionListener ****/

    /**
     * Called whenever an object class has been selected from one of the
     * object class lists. This method performs the following:
     *     - Update the parent and OID fields and the attribute lists
     *     - Update the edit/delete buttons
     *
     * @param e The ListSelectionEvent responsible for the method
     *              being called.
     */
    public void valueChanged(ListSelectionEvent e) {
        Object source = e.getSource();

        // Set by updateContentPanel and by the cross-clearing below, so that model clears and
        // selection clears made by the code are not handled as user selections.
        if (_ignoreChangeValue) {
            return;
        }

        if (source == _listUserObjectClasses ||
            source == _listStandardObjectClasses) {

            // Looked up again on every selection, on the event thread.
            LDAPSchema schema = DSUtil.getSchema(getServerInfo());
            // Both lists allow a single selection only, so getSelectedValue is the whole
            // selection; it is null when the list has nothing selected.
            String objectClassName = (String) ((JList) source).getSelectedValue();

            /* Empty out the lists */
            _requiredAttributesModel.clear();
            _allowedAttributesModel.clear();

            /* Figure out what attributes are allowed, and which are
               required by this object class */
            if (objectClassName != null) {
                LDAPObjectClassSchema ocs = schema.getObjectClass(objectClassName);
                String              oid = ocs.getID();
                String []        supers = ocs.getSuperiors();
                String               s = "";
                // Superiors are joined with commas, for example {"top", "person"} gives "top,
                // person"; when there are none the parent field is left empty.
                if (supers != null) {
                    s = supers[0];
                    for (int i = 1; i < supers.length; ++i) {
                        s += ", " + supers[i];
                    }
                }

                _taParent.setText(s);
                _taOid.setText(oid);

                Enumeration e1;

                // optional attribs (may, must)
                Hashtable allOptional = new Hashtable();
                // include all inherited must/may attributes
                DSSchemaHelper.allOptionalAttributesWithCase(ocs, schema, allOptional);
                // The helper fills the table with the class's own and inherited attributes;
                // insertAlphabetically sorts them, so the displayed order does not depend on the
                // hash order.
                e1 = allOptional.elements();
                while (e1.hasMoreElements()) 
                    insertAlphabetically(_allowedAttributesModel, (String)e1.nextElement());

                // required attribs (must)
                Hashtable allRequired = new Hashtable();
                // include all inherited must attributes
                DSSchemaHelper.allRequiredAttributesWithCase(ocs, schema, allRequired);
                // The required list is built the same way through its own helper, so an attribute
                // can appear in both lists.
                e1 = allRequired.elements();
                while ( e1.hasMoreElements() )
                    insertAlphabetically(_requiredAttributesModel, (String)e1.nextElement());

            }
            else {
                _taParent.setText("");
                _taOid.setText("");
            }

            // Only user classes enable Edit and Delete. Clearing the other list keeps at most one
            // class selected across both lists. The flag keeps that clear from re-entering this
            // method with a null selection, which would empty the attribute lists just filled.
            if (source == _listUserObjectClasses) {
                _bEdit.setEnabled(objectClassName != null);
                _bDelete.setEnabled(objectClassName != null);
                _ignoreChangeValue = true;
                _listStandardObjectClasses.clearSelection();
                _ignoreChangeValue = false;
            } else {
                // standard objectclasses can't be edited or deleted
                _bEdit.setEnabled(false);
                _bDelete.setEnabled(false);
                _ignoreChangeValue = true;
                _listUserObjectClasses.clearSelection();
                _ignoreChangeValue = false;
            }
        }
    }

    /**** Graphic Construction ****/

    /**
     * Display the contents of this panel
     */
    protected void basicLayout() {
        // _innerPanel takes all extra space in both directions, so whatever is shown in it fills
        // the whole panel.
        setLayout(new GridBagLayout()); 
        GridBagConstraints gbc = new GridBagConstraints();

        // Define the inner panel, which shows either a loading
        // label ("Refreshing ...") or the content panel
        _innerPanel = new JPanel(new GridBagLayout());
        _innerPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(_innerPanel, gbc);
    }

    /**
     * Create the contents of the dialog and their layouts.
     */
    final void createContentPanel() {

        // Runs on the init worker thread and must finish before updateContentPanel, which uses the
        // models, the text fields and the Edit and Delete buttons.
        _contentPanel = new JPanel(new GridBagLayout());

        // define objects
        _standardObjectClassesModel = new DefaultListModel();
        _userObjectClassesModel = new DefaultListModel();
        _requiredAttributesModel = new DefaultListModel();
        _allowedAttributesModel = new DefaultListModel();

        _listStandardObjectClasses = UIFactory.makeJList(this, _standardObjectClassesModel);
        _listStandardObjectClasses.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The prototype string fixes every cell's size to that of this text instead of measuring
        // each entry; with the visible row count it sets the list's preferred size.
        _listStandardObjectClasses.setPrototypeCellValue("1234567890 1234567890");
        _listStandardObjectClasses.setVisibleRowCount(7);

        _listUserObjectClasses = UIFactory.makeJList(this, _userObjectClassesModel);
        _listUserObjectClasses.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _listUserObjectClasses.setPrototypeCellValue("1234567890 1234567890");
        _listUserObjectClasses.setVisibleRowCount(3);
        // A double-click edits only when Edit is enabled, that is, when a user class is selected;
        // a double-click on an empty list does nothing.
        _listUserObjectClasses.addMouseListener (new MouseAdapter() {
            public void mouseClicked (MouseEvent e) {
                if( e.getClickCount() == 2 && _bEdit.isEnabled() ) {
                    actionEditObjectClass();
                }
            }
        });

        // these are "inert" user-interface elements
        _listRequiredAttributes = UIFactory.makeJList(null, _requiredAttributesModel);
        // Using the panel background as the selection colour means a click on an attribute shows
        // no highlight; no listener is passed for these lists.
        _listRequiredAttributes.setSelectionBackground(_contentPanel.getBackground());
        _listRequiredAttributes.setBackground(_contentPanel.getBackground());
        _listRequiredAttributes.setPrototypeCellValue("1234567890 1234567890");
        _listRequiredAttributes.setVisibleRowCount(3);

        _listAllowedAttributes = UIFactory.makeJList(null, _allowedAttributesModel);
        _listAllowedAttributes.setSelectionBackground(_contentPanel.getBackground());
        _listAllowedAttributes.setBackground(_contentPanel.getBackground());
        _listAllowedAttributes.setPrototypeCellValue("1234567890 1234567890");
        _listAllowedAttributes.setVisibleRowCount(7);

        JLabel parentLabel = UIFactory.makeJLabel( "schemaobjectclassespanel", "lparent", _resource );
        parentLabel.setFont( parentLabel.getFont().deriveFont( Font.PLAIN ) );
        _taParent = new MultilineLabel( 1, 50 );
        parentLabel.setLabelFor( _taParent );
        JLabel oidLabel = UIFactory.makeJLabel( "schemaobjectclassespanel", "loid", _resource );
        oidLabel.setFont( parentLabel.getFont().deriveFont( Font.PLAIN ) );
        _taOid = new MultilineLabel( 1, 50 );
        oidLabel.setLabelFor( _taOid );

        _bCreate = UIFactory.makeJButton(this, "schemaobjectclassespanel", "bcreate", _resource);
        _bEdit = UIFactory.makeJButton(this, "schemaobjectclassespanel", "bedit", _resource);
        _bDelete = UIFactory.makeJButton(this, "schemaobjectclassespanel", "bdelete", _resource);
        _bHelp = UIFactory.makeJButton(this, "schemaobjectclassespanel", "bhelp", _resource);

        // create scroll panes for lists
        JScrollPane scrollStandardObjectClasses = new JScrollPane(_listStandardObjectClasses);
        scrollStandardObjectClasses.setBorder(UITools.createLoweredBorder());

        JScrollPane scrollUserObjectClasses = new JScrollPane(_listUserObjectClasses);
        scrollUserObjectClasses.setBorder(UITools.createLoweredBorder());

        JScrollPane scrollRequiredAttributes = new JScrollPane(_listRequiredAttributes);
        scrollRequiredAttributes.setBorder(UITools.createLoweredBorder());

        JScrollPane scrollAllowedAttributes = new JScrollPane(_listAllowedAttributes);
        scrollAllowedAttributes.setBorder(UITools.createLoweredBorder());

        // The divider position is not set here; resetCallback sets it to the middle after the
        // first layout.
        _objectclassPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        _objectclassPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

        JPanel leftPanel = new JPanel(new GridBagLayout());
        JPanel rightPanel = new JPanel(new GridBagLayout());

        _objectclassPanel.setTopComponent(leftPanel);
        _objectclassPanel.setBottomComponent(rightPanel);

        // Layout the components of the split pane
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // One constraints object is reused and changed between add calls; GridBagLayout copies the
        // constraints at each add, so only the values current at that call apply.
        gbc.fill = GridBagConstraints.BOTH;

        // Layout the standard objectclasses label and list
        JLabel labelStandardObjectClasses =
            UIFactory.makeJLabel("schemaobjectclassespanel", "lstandardobjectclasses", _resource);
        labelStandardObjectClasses.setLabelFor(_listStandardObjectClasses);
        leftPanel.add(labelStandardObjectClasses, gbc);
        // Only the lists get vertical weight; labels and struts keep their preferred height.
        gbc.weighty = 1.0;
        leftPanel.add(scrollStandardObjectClasses, gbc);
        // Add some spacing
        gbc.weighty = 0.0;
        leftPanel.add(Box.createVerticalStrut(UIFactory.getComponentSpace()), gbc);

        // Layout the user objectclasses label and list
        rightPanel.add(Box.createVerticalStrut(UIFactory.getComponentSpace()), gbc);
        JLabel labelUserObjectClasses =
            UIFactory.makeJLabel("schemaobjectclassespanel", "luserobjectclasses", _resource);
        labelUserObjectClasses.setLabelFor(_listUserObjectClasses);
        rightPanel.add(labelUserObjectClasses, gbc);
        gbc.weighty = 1.0;
        rightPanel.add(scrollUserObjectClasses, gbc);

        // Layout the required and allowed labels and lists
        JPanel lowerPanel = new JPanel(new GridBagLayout());

        gbc.weighty = 0.0;
        JLabel labelRequiredAttributes =
            UIFactory.makeJLabel("schemaobjectclassespanel", "lrequiredattributes", _resource);
        labelRequiredAttributes.setLabelFor(_listRequiredAttributes);
        lowerPanel.add(labelRequiredAttributes, gbc);
        // Extra height is split 0.3 to the required list and 0.7 to the allowed list.
        gbc.weighty = 0.3;
        lowerPanel.add(scrollRequiredAttributes, gbc);
        gbc.weighty = 0.0;
        lowerPanel.add(Box.createVerticalStrut(UIFactory.getComponentSpace()), gbc);

        JLabel labelAllowedAttributes =
            UIFactory.makeJLabel("schemaobjectclassespanel", "lallowedattributes", _resource);
        labelAllowedAttributes.setLabelFor(_listAllowedAttributes);
        lowerPanel.add(labelAllowedAttributes, gbc);
        gbc.weighty = 0.7;
        lowerPanel.add(scrollAllowedAttributes, gbc);


        // Create, Edit, Delete buttons
        JButton[] buttons = new JButton[]{ _bCreate, _bEdit, _bDelete };
        UIFactory.resizeButtons( buttons );
        _buttonPanel = new JPanel(new GridBagLayout());
        _buttonPanel.setOpaque(false);
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        int COMP_SPACE = UIFactory.getComponentSpace();
        // Each button is followed by a fixed gap; the glue after them has weightx 1 and takes all
        // spare width, which pushes Help to the right edge.
        for (int i = 0; i < buttons.length; i++) {
            _buttonPanel.add(buttons[i], gbc);
            _buttonPanel.add(Box.createHorizontalStrut(COMP_SPACE));
        }
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        _buttonPanel.add(Box.createHorizontalGlue(), gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        _buttonPanel.add(_bHelp, gbc);


        //add the components to the content component
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;
        gbc.weightx = 0.5;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.insets = new Insets(UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(),
                                0);
        gbc.gridwidth = 3;
        // The split pane starts the first row and lowerPanel, added with REMAINDER, ends it, so
        // the class lists and attribute lists sit side by side.
        _contentPanel.add(_objectclassPanel, gbc);
        gbc.gridwidth = GridBagConstraints.RELATIVE;

        gbc.weightx = 0.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.insets.right = UIFactory.getComponentSpace();
        _contentPanel.add(lowerPanel, gbc);


        // The parent, OID and button rows are each added with REMAINDER, so each takes a full row
        // below the lists.
        gbc.insets = new Insets(0, UIFactory.getComponentSpace(), 0,
          UIFactory.getComponentSpace());
        JPanel pParent = new JPanel();
        pParent.setLayout( new BoxLayout( pParent, BoxLayout.X_AXIS ) );
        pParent.add( parentLabel );
        pParent.add( Box.createHorizontalStrut( UIFactory.getComponentSpace() ) );
        pParent.add( _taParent );
        gbc.weightx = 0;
        gbc.weighty = 0;
        _contentPanel.add(pParent, gbc);
        JPanel pOid = new JPanel();
        pOid.setLayout( new BoxLayout( pOid, BoxLayout.X_AXIS ) );
        pOid.add( oidLabel );
        pOid.add( Box.createHorizontalStrut( UIFactory.getComponentSpace() ) );
        pOid.add( _taOid );
        // Only the OID row gets a bottom gap, which separates the two info rows from the buttons.
        gbc.insets.bottom = UIFactory.getComponentSpace();
        _contentPanel.add( pOid, gbc );

        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace(),
                                UIFactory.getComponentSpace());
        _contentPanel.add(_buttonPanel, gbc);

    }

    /**
     * Requires createContentPanel to have run. Throws VoidSchemaException when the schema is null
     * or lists no object class names, and otherwise refills both class lists and resets the
     * details.
     */
    final void updateContentPanel() throws VoidSchemaException {

        // Clearing models that hold a selection fires selection events; the flag makes
        // valueChanged ignore them while the lists are rebuilt.
        _ignoreChangeValue = true;

        LDAPSchema schema = DSUtil.getSchema(getServerInfo());

        if (schema == null) {
            throw new VoidSchemaException();
        }

        /* Empty out the model */
        _standardObjectClassesModel.clear();
        _userObjectClassesModel.clear();
        
        /* Populate the object class list models from schema */
        Enumeration e = schema.getObjectClassNames();

        // A schema with no object class names is treated the same as no schema, so the no-rights
        // label is shown.
        if (!e.hasMoreElements()) {
            throw new VoidSchemaException();
        }

        /* Add new items */
        while (e.hasMoreElements()) {
            String ocName = (String)e.nextElement();

            // DSUtil.isStandardSchema decides which list each class goes to; only classes in the
            // user list can be edited or deleted.
            if (DSUtil.isStandardSchema(schema.getObjectClass(ocName))) {
                insertAlphabetically(_standardObjectClassesModel, ocName);
            } else {
                insertAlphabetically(_userObjectClassesModel, ocName);
            }
        }

        // set up text fields
        _taParent.setText("");
        _taOid.setText("");

        /* Disable the buttons */
        _bEdit.setEnabled(false);
        _bDelete.setEnabled(false);
        
        _requiredAttributesModel.clear();
        _allowedAttributesModel.clear();

        _ignoreChangeValue = false;

    }

    /* Invoked when the Create button has been pushed */
    private void actionCreateObjectClass() {

        // Show the "waiting" cursor
        _framework.setBusyCursor(true);

        // The dialog gets the full schema to check the new class against.
        LDAPSchema schema = DSUtil.getSchema(getServerInfo());

        // Show the "create object class" dialog
        ConfigObjectClassDialog dialog =
            new ConfigObjectClassDialog(_framework, false, schema);
        dialog.packAndShow();

        // Hide the "waiting" cursor
        _framework.setBusyCursor(false);
        // A null name ends the action with no reload; otherwise the schema is reloaded and the new
        // class is selected.
        String objectclassName = dialog.getObject();
        if (objectclassName==null)
          return;
        refreshAndSelect(objectclassName);
    }

    /*  The Edit button was pressed */ 
    final void actionEditObjectClass() {

        // Show the "waiting" cursor
        _framework.setBusyCursor(true);

        LDAPSchema schema = DSUtil.getSchema(getServerInfo());
        // Reads the user list's selection; Edit is enabled only while that list has one, and the
        // double-click path checks isEnabled first.
        LDAPObjectClassSchema oSchema =
            schema.getObjectClass((String) _listUserObjectClasses.getSelectedValue());

        // Show the "edit object class" dialog
        ConfigObjectClassDialog dialog =
            new ConfigObjectClassDialog(_framework, true, oSchema, schema);

        dialog.packAndShow();

        // Hide the "waiting" cursor
        _framework.setBusyCursor(false);

        String objectclassName = dialog.getObject();
        if (objectclassName != null) {
            refreshAndSelect(objectclassName);
        }
    }

    /*
     * Delete button was pushed: delete the selected object class
     */
    private void actionDeleteObjectClass() {
        // Starts at 0, the value of JOptionPane.YES_OPTION, so when the delete-confirmation
        // preference is off the deletion goes ahead without a prompt.
        int button =0;

        // final so the worker thread below can capture it.
        final String objectClassName = (String) _listUserObjectClasses.getSelectedValue();

        if (DSUtil.requiresConfirmation(GlobalConstants.PREFERENCES_CONFIRM_DELETE_OBJECTCLASS)) {
            button = DSUtil.showConfirmationDialog(_framework,
                                                  "confirm-delete",
                                                  objectClassName,
                                                  "schemaobjectclassespanel",
                                                  _resource);
        }
        if (button == JOptionPane.YES_OPTION) {

            // Do the deletion
            showComponent(DELETING_OBJECTCLASS_LABEL, true);

            // Create a task to delete the object class
            Thread t = new Thread( new Runnable() {
                public void run() {
                    LDAPException ex = null;
                    try {
                        // Runs on the worker thread: finds the class in the stored schema and
                        // removes it from the server over this panel's LDAP connection.
                        DSUtil.getSchema(getServerInfo())
                            .getObjectClass(objectClassName)
                            .remove(getServerInfo().getLDAPConnection());
                    } catch (LDAPException e) {
                        ex = e;
                    }
                    
                    if (ex == null) {

                        // Update *real* schema and then the window
                        DSUtil.setSchema(getServerInfo(), null);
                        DSUtil.getSchema(getServerInfo());
                        resetCallback();

                    } else {

                        // Copied to a final local so the event-thread task can read it.
                        final LDAPException finalEx = ex;
                        SwingUtilities.invokeLater (new Runnable() {
                            public void run() {
                                // The schema was not reloaded after the failure, so the content
                                // shown again is unchanged before the error dialog appears.
                                showComponent(_contentPanel, false);
                                String[] args = {
                                    objectClassName,
                                    DSUtil.getLDAPErrorMessage( finalEx )
                                };
                                DSUtil.showErrorDialog( _framework,
                                    "error-deleting-title",
                                    "error-deleting-msg",
                                    args,
                                    "schemaobjectclassespanel",
                                     _resource
                                );
                            }
                        });
                    }
                }
            });

            t.start();
        }
    }

    /* Refresh the window and attempt to select the objectclass name
     * @param objectClass The name of the object class to select
     */
    private void refreshAndSelect(final String objectClass) {

        // Show the "updating schema" label
        showComponent(UPDATING_SCHEMA_LABEL, true);

        // Start a thread to update the real schema, and then update
        // the window and attempt to select the objectclass which was
        // passed in
        Thread t = new Thread(new Runnable() {
            public void run() {
                // Update *real* schema and then the window
                DSUtil.setSchema(getServerInfo(), null);
                DSUtil.getSchema(getServerInfo());
                resetCallback();

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Runs after the content is shown because the event thread runs queued
                        // tasks in order. The call scrolls to the entry and fires valueChanged,
                        // which fills the details and enables Edit and Delete. A name that ended
                        // up in the standard list, or is not found, leaves nothing selected.
                        _listUserObjectClasses.setSelectedValue(objectClass, true);
                    }
                });
            }
        });
        t.start();

      }

    /**
     * Scans from the start and inserts before the first entry that is not smaller by
     * String.compareTo, or before an empty-string entry, or at the end. With [cn, mail, sn],
     * inserting "ou" gives index 2 and [cn, mail, ou, sn]. The comparison is case-sensitive, so
     * "Person" sorts before "account". An equal name goes before the existing one. Each insert is
     * linear, so filling n names takes quadratic time.
     */
    static void insertAlphabetically( DefaultListModel model, String element )
    {
        int i=0;
        for ( ; i<model.size(); i++ )
        {
            String elem = (String)model.elementAt(i);
            if ( elem.equals( "" ) )
                break;
            if ( element.compareTo(elem) > 0 )
                continue;
            break;
        }
        model.insertElementAt( element, i );
    }
}
