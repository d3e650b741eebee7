/*
 * Shows a modal dialog in which the user picks schema attributes with checkboxes to define a
 * fractional attribute element, and writes that element and its filtering rule to the server's
 * config tree over LDAP. The constructor finds the element used by the first sub-rule of an
 * existing rule, if any, and builds the table with those choices already set. Table edits enable
 * OK only when at least one row is checked and at least one is not. On OK, the checked or
 * unchecked names, whichever list is shorter, become a fractional_include or fractional_exclude
 * element. The code then adds a new element together with a new or rewritten rule, or modifies the
 * existing element and rule. PartialReplication is notified of each change, and getPartialRule
 * returns the rule that was written.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.config.LabelCellRenderer;
import com.belrovio.admin.dirserv.panel.CheckBoxTableCellRenderer;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.Framework;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSchema;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

/**
 * PartialAttributeElementDialog display the attributeElement dialog.
 */
public class PartialAttributeElementDialog extends AbstractDialog
                                           implements ActionListener,
                                                      DocumentListener,
                                                      TableModelListener {

  private DSFramework                  _framework;
  /**
   * The rule being edited, or null when a new rule is to be created.
   */
  private PartialRule                  _saveRule;
  /**
   * Non-null only when _saveRule has at least one sub-rule; its presence makes okInvoked modify
   * this element instead of creating a new one.
   */
  private AttributeElement             _saveElement;
  private JPanel                       _contentPanel;
  private JTable                       _table;
  private JTextField			       _tfDescription;
  private JButton                      _bCheckAll;
  private JButton                      _bCheckNone;
  /**
   * True when the table has both checked and unchecked rows. Cleared by the bulk check buttons,
   * because all-checked or all-unchecked is never valid.
   */
  private boolean                      _isTableValid;
  /**
   * Suppresses tableChanged during bulk updates, so the OK state is not recomputed once per row.
   */
  private boolean                      _ignoreTableEvent;
  /**
   * Set only by okInvoked after a successful rule write; otherwise it stays null.
   */
  private PartialRule                  _partialRule;

  private static final ResourceSet _resource = ReplicaWizard._resource;
  private static final String[] HEADERS = {
     _resource.getString("partialattributeelementdialog", "header0"),
     _resource.getString("partialattributeelementdialog", "header1")
  };
  /**
   * Never offered in the table; compared case-insensitively by isAttributeToShow.
   */
  private static final String[] NOT_TO_SHOW_ATTRIBUTES =  {
    "dn",
    "objectclass"
  };

  /**
   * Constructor when user is creating a new rule and this rule's attrElement is unknown yet
   *
   * @param framework Directory Server Framework
   */
  public PartialAttributeElementDialog (DSFramework framework) {
	  this(framework, null);
  }

  /**
   * Constructor when user is editing an existing rule
   *
   * @param framework Directory Server Framework
   * @param rule existing rule to edit. May be null.
   */
  public PartialAttributeElementDialog (DSFramework framework, PartialRule rule) {
	super (framework,
		   _resource.getString("partialattributeelementdialog", "title"),
		   true, OK | CANCEL);
    _framework = framework;
	_saveRule  = rule;

    // Only the first sub-rule's attribute element is loaded. A rule with no sub-rules leaves
    // _saveElement null, so OK creates a new element and rewrites that rule to use it.
    if (_saveRule != null && _saveRule.getSubRuleList().size() > 0) {
      // retrieve rule's attributeElement
      String attrElementName = ((PartialSubRule)_saveRule.getSubRuleList().get(0)).attributeElementName;
      _saveElement = (AttributeElement) _framework.getServerObject().
        getPartialReplication().getElement(attrElementName);
    }

	((Framework) _framework).setBusyCursor (true);
	// Must run after _saveElement is set, because the table model takes its initial checkbox
	// values from it.
	layoutContentPane ();
    setComponent (_contentPanel);
	((Framework) _framework).setBusyCursor (false);
    setOKButtonText(_resource.getString("partialattributeelementdialog", "bsave-label"));
  }

  /**
   * @return the new modified partialRule, null if never modified (use ok or cancel button)
   */
  public PartialRule getPartialRule() {
    return _partialRule;
  }

  // Handle user input
  /** 
   * Default handler for A/D widgets
   */
  public void actionPerformed (ActionEvent event) {
      Object source = event.getSource();
      // Setting every row to the same value always makes the table invalid, so OK is disabled
      // directly instead of through checkOKButton.
      if (source == _bCheckAll) {
          _ignoreTableEvent = true;
          _isTableValid = false;
          int rows = _table.getRowCount();
          for ( int index=0; index<rows; index++ ) {
              _table.setValueAt( true, index, 1 );
          }
          setOKButtonEnabled(false);
          _ignoreTableEvent = false;
      } else if (source == _bCheckNone) {
          _ignoreTableEvent = true;
          _isTableValid = false;
          int rows = _table.getRowCount();
          for ( int index=0; index<rows; index++ ) {
              _table.setValueAt( false, index, 1 );
          }
          setOKButtonEnabled(false);
          _ignoreTableEvent = false;
      }
  }

  public void insertUpdate(DocumentEvent e) {
	  // Acts only once _partialRule has been set by okInvoked. It can enable OK when the
	  // description differs from that rule's and the table is valid, but it never disables OK.
	  if (_partialRule != null) {
		String s = _tfDescription.getText();
		if (!_partialRule.description.equals(s)) {
		  if (_isTableValid) {
			  setOKButtonEnabled(true);
		  }
		}
	  }
  }

  public void changedUpdate(DocumentEvent e) {
	  insertUpdate(e);
  }
  public void removeUpdate(DocumentEvent e) {
	insertUpdate(e);
  }

  public void tableChanged (TableModelEvent e) {
      // Recomputes validity for single-cell edits; the bulk buttons set _ignoreTableEvent to skip
      // this.
      if (!_ignoreTableEvent)
          checkOKButton();
  }

  /** callback to save the element definition and modify the rule */
  protected void okInvoked() {
    LDAPConnection ldc =
      _framework.getServerObject().getServerInfo().getLDAPConnection();
    PartialReplication pr = _framework.getServerObject().getPartialReplication();

    // add attrElement
    // 1st, transform the table in a couple list + boolean
    ArrayList incList = new ArrayList(700);
    ArrayList excList = new ArrayList(700);
    // Column 1 holds the checkbox and column 0 the name. Each row goes to exactly one list, and
    // the rows are already sorted, so both lists stay sorted.
    int nbrow = _table.getRowCount();
    for (int j=0; j<nbrow; j++) {
      if ((Boolean)_table.getValueAt(j, 1)) {
        incList.add(_table.getValueAt(j, 0));
      } else {
        excList.add(_table.getValueAt(j, 0));
      }
    }

    // The shorter list is stored. For example, with 1000 rows of which 990 are checked, exc is
    // true and the element excludes the 10 unchecked names. A tie stores the checked names as an
    // include.
    boolean exc = incList.size() > excList.size();
    String pvType = (exc) ? "fractional_exclude" :
                            "fractional_include" ;
    String[] pvAttrs;
    if (!exc) {
       pvAttrs = new String[incList.size()];
       incList.toArray(pvAttrs);
    } else {
       pvAttrs = new String[excList.size()];
       excList.toArray(pvAttrs);
    }

	String description = _tfDescription.getText();


	// No existing element, so a new element entry is built and either a new rule is added or
	// _saveRule is rewritten to point at it.
	if (_saveElement == null) {

       LDAPAttributeSet pvAttrSet = new LDAPAttributeSet();
       pvAttrSet.add(new LDAPAttribute("objectclass", "dsFilterSPFractionElement"));
       pvAttrSet.add(new LDAPAttribute("dsFilterSPType", pvType));
       pvAttrSet.add(new LDAPAttribute("dsFilterSPFractionAttr", pvAttrs));
	   if (!description.equals(""))
           pvAttrSet.add(new LDAPAttribute("description", description));

       // pick up a unique name
       String prefix, newPVName;

       // OK is enabled only when both lists are non-empty, so pvAttrs has at least one name here.
       // The prefix uses the first one or two names, for example "include_cn_sn".
       if (!exc) {
         if (pvAttrs.length>1)
          prefix = new StringBuffer().append("include").append("_").append(pvAttrs[0]).append("_").append(pvAttrs[1]).toString();
         else
            prefix = new StringBuffer().append("include").append("_").append(pvAttrs[0]).toString();
       } else {
         if (pvAttrs.length>1)
            prefix = new StringBuffer().append("exclude").append("_").append(pvAttrs[0]).append("_").append(pvAttrs[1]).toString();
         else
            prefix = new StringBuffer().append("exclude").append("_").append(pvAttrs[0]).toString();
       }
       newPVName = prefix;
       int i = 1;
       // Appends 1, 2, … until PartialReplication knows no element of that name; for example
       // "include_cn_sn" is taken, so "include_cn_sn1" is tried next.
       while (pr.getElement(newPVName) != null) {
         newPVName = new StringBuffer().append(prefix).append(i).toString();
         i++;
       }

       pvAttrSet.add(new LDAPAttribute("cn", newPVName));

       // The element's DN is built from the unique cn under the elements container.
       String pvDN = new StringBuffer().append("cn=").append(newPVName).append(
	       ", cn=elements, cn=filtering service, cn=features, cn=config").toString();


		LDAPEntry pvEntry = new LDAPEntry(pvDN, pvAttrSet);

		// and if necessary create rule
		LDAPEntry sentry = null;
		LDAPModificationSet sentrymods = new LDAPModificationSet();
		PartialRule tempRule = null;
		// A new rule is enabled and its definition is "(any && any && <element name>)". The rule
		// is named "set_" plus the element name, with the same numeric-suffix search against
		// existing rule names.
		if (_saveRule==null) {
		    LDAPAttributeSet sAttrSet = new LDAPAttributeSet();
		    sAttrSet.add(new LDAPAttribute("objectclass", "dsFilterSPConfigSet"));
		    sAttrSet.add(new LDAPAttribute("dsFilterSPConfigDefinition",
			   new StringBuffer().append("(").append("any").append(" && ").append("any").append(" && ").append(newPVName).append(")").toString()));
		    sAttrSet.add(new LDAPAttribute("dsFilterSPConfigEnable", "on"));
		    if (!description.equals(""))
			  sAttrSet.add(new LDAPAttribute("description", description));

            //find a unique name
            String prefixRule = new StringBuffer().append("set").append("_").append(newPVName).toString();
            String newRule = prefixRule;
            i = 1;
            while (pr.getRule(newRule) != null) {
              newRule = new StringBuffer().append(prefixRule).append(i).toString();
              i++;
            }

		    sAttrSet.add(new LDAPAttribute("cn", newRule));

		    String sDN = new StringBuffer().append("cn=").append(newRule).append(
			  ", cn=sets, cn=filtering service, cn=features, cn=config").toString();

		    sentry = new LDAPEntry(sDN, sAttrSet);

		}
		else {
		    // modify rule
		    tempRule = _saveRule.createClone();
		    // Modify description if necessary
		    if (!_saveRule.description.equals(description)) {
			  if (description.equals(""))
				sentrymods.add(LDAPModification.DELETE, new LDAPAttribute("description"));
			  else
				sentrymods.add(LDAPModification.REPLACE, new LDAPAttribute("description", description));
			  tempRule.description = description;
			}
			// When an existing rule is edited, its definition is always replaced, so sentrymods is
			// never empty on this path. The clone's sub-rules are reduced to the single
			// any/any/new-element sub-rule.
			sentrymods.add(LDAPModification.REPLACE, new LDAPAttribute("dsFilterSPConfigDefinition",
				  new StringBuffer().append("(").append("any").append(" && ").append("any").append(" && ").append(newPVName).append(")").toString()));
		    tempRule.clearSubRuleList();
			PartialSubRule newPsr = new PartialSubRule();
			newPsr.subtreeElementName = "any";
			newPsr.sparseElementName = "any";
			newPsr.attributeElementName = newPVName;
			tempRule.addSubRule(newPsr);

		}

	   // final add of attributeElement and modification of a rule if necessary
	    try {
		  // The element is added and announced before the rule is written. A failure in the rule
		  // step shows the error dialog but leaves the new element on the server and in
		  // PartialReplication.
		  ldc.add(pvEntry);
		  pr.notifyElementAdded((AttributeElement)PartialElement.createElement(pvEntry));

		  // sentry is non-null only when no rule was passed in. _partialRule is rebuilt from the
		  // added entry, so it reflects exactly what was written.
		  if (sentry!=null) {
			ldc.add(sentry);

		    _partialRule = new PartialRule();
		    PartialRule.updateRule(sentry, _partialRule);
			pr.notifyRuleAdded(_partialRule);
		  } else {
			if (sentrymods.size()>0) {
				ldc.modify(new StringBuffer().append("cn=").append(_saveRule.name).append(
						", cn=sets, cn=filtering service, cn=features, cn=config").toString(), sentrymods);

			    // The clone becomes the result only after the modify succeeds, so _saveRule itself
			    // is never changed.
			    _partialRule = tempRule;
				pr.notifyRuleModified(tempRule);
			}
		  }
	    }
	    catch (LDAPException e) {
		  DSUtil.showErrorDialog(this, "error-adding-title", "error-adding-msg",
			  new String[] { DSUtil.getLDAPErrorMessage(e) }, "partialattributeelementdialog", _resource);
		}
	} else {
        // build the modifications
        LDAPModificationSet emods = new LDAPModificationSet();
        // Editing path: _saveElement is set only from _saveRule, so both are non-null here.
        // Changes are applied to clones and written as minimal modification sets.
        AttributeElement tempElement = _saveElement.createClone();

	    LDAPModificationSet sentrymods = new LDAPModificationSet();
		PartialRule tempRule = _saveRule.createClone();

	    // An empty description is removed from the entry instead of being stored as an empty
	    // value. The element and the rule are each compared against their own description.
	    if (!_saveElement.description.equals(description)) {
		  if (description.equals(""))
	        emods.add(LDAPModification.DELETE, new LDAPAttribute("description"));
		  else
	        emods.add(LDAPModification.REPLACE, new LDAPAttribute("description", description));
          tempElement.description = description;
      }
	    if (!_saveRule.description.equals(description)) {
		  if (description.equals(""))
			sentrymods.add(LDAPModification.DELETE, new LDAPAttribute("description"));
		  else
			sentrymods.add(LDAPModification.REPLACE, new LDAPAttribute("description", description));
          tempRule.description = description;
      }

        if (_saveElement.exclude != exc)  {
          emods.add(LDAPModification.REPLACE, new LDAPAttribute("dsFilterSPType", pvType));
          tempElement.exclude = exc;
        }

        // is there a difference in the attribute list ?
        boolean pbAttr = pvAttrs.length != _saveElement.attributes.length;
        if (!pbAttr) {
          for (int i=0; (i<pvAttrs.length) && (!pbAttr); i++) {
            pbAttr = !pvAttrs[i].equalsIgnoreCase(_saveElement.attributes[i]);
          }
        }
        if (pbAttr) {
          emods.add(LDAPModification.REPLACE, new LDAPAttribute("dsFilterSPFractionAttr", pvAttrs));
          tempElement.attributes = pvAttrs;
        }

		try {
		  // Each entry is modified only when it has changes. When only the element changed,
		  // _partialRule stays null.
		  if (emods.size()>0) {
			ldc.modify(new StringBuffer().append("cn=").append(_saveElement.name).append(
						  ", cn=elements, cn=filtering service, cn=features, cn=config").toString(), emods);
			pr.notifyElementModified(tempElement);
		  }

		  if (sentrymods.size()>0) {
			ldc.modify(new StringBuffer().append("cn=").append(_saveRule.name).append(
					", cn=sets, cn=filtering service, cn=features, cn=config").toString(), sentrymods);

                _partialRule = tempRule;
			pr.notifyRuleModified(tempRule);
		  }
        } catch (LDAPException e) {
          DSUtil.showErrorDialog( this, "error-modifying-title", "error-modifying-msg",
            new String[] { DSUtil.getLDAPErrorMessage( e ) }, "partialattributeelementdialog", _resource );
        }
    }
    // Runs whether or not an LDAP write failed; a failure has already been reported by the error
    // dialog.
    super.okInvoked();
  }

  /**
   * create the content pane for this dialog
   */
  private void layoutContentPane ()
  {
    JScrollPane    scroll;
    JLabel         l;
    JPanel		   pButtons;
	JPanel		   pDescription;

	_contentPanel = new JPanel( new GridBagLayout() );

    // The model gets the sorted, filtered attribute names and the element whose attributes preset
    // the checkboxes.
    AbstractTableModel _tableModel = new CustomTableModel(getAttributeList(), HEADERS, _saveElement);

    _table = new JTable( _tableModel );
    // The Class objects are looked up once and cached in the static fields, and are then used as
    // renderer keys for the checkbox and name columns.
    _table.setDefaultRenderer( booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass, new CheckBoxTableCellRenderer() );
    LabelCellRenderer lcr = new LabelCellRenderer();
    _table.setDefaultRenderer( stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, lcr );
    _table.setShowGrid( true );
    scroll = new JScrollPane( _table );

    // Registered before checkOKButton runs at the end, so later cell edits keep the OK state
    // current.
    _tableModel.addTableModelListener(this);

    // Set width's of table columns appropriately
    TableColumn coll = _table.getColumnModel().getColumn(0);
    // Column 0 takes the wider of its header and a sample long name as rendered. Column 1 takes
    // its header width. The viewport is their sum plus the scrollbar width, and 15 rows high.
    Component c = _table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent( null, HEADERS[0], false, false, 0, 0);
    int w1 = c.getPreferredSize().width;
    // fix name column width to the longest possible name
    String long_attr_name = "thelongestnameoftheattribute";
    Component l_attr = lcr.getTableCellRendererComponent( _table, long_attr_name, false, false, 0, 0);
    int w2 = (int)l_attr.getPreferredSize().getWidth();
    w1 = (w1 > w2)? w1:w2;
    coll.setPreferredWidth(w1);

    coll = _table.getColumnModel().getColumn(1);
    c = _table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent( null, HEADERS[1], false, false, 0, 0);
    w2 = c.getPreferredSize().width;
    coll.setPreferredWidth( w2 );
    w1 += w2;

    w1 += scroll.getVerticalScrollBar().getPreferredSize().width;
    _table.setPreferredScrollableViewportSize( new Dimension( w1, (_table.getRowHeight()*15) ) );

    // Create the Checked and UnChecked buttons
    _bCheckAll  = UIFactory.makeJButton( this, "partialattributeelementdialog", "bcheckall", _resource  );
    _bCheckNone = UIFactory.makeJButton( this, "partialattributeelementdialog", "bchecknone", _resource );

    // Label for description
    l = UIFactory.makeJLabel("partialattributeelementdialog", "ldescription", _resource );
    // TextField for description
    _tfDescription = UIFactory.makeJTextField(this, "partialattributeelementdialog", "ldescription",
	  (_saveRule==null) ? null : _saveRule.description, 30, _resource);

    // Layout
    GridBagConstraints gbc = new GridBagConstraints();

	// Layout the table + buttons...
    pButtons = new JPanel(new GridBagLayout());
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;

    // Add table's buttons
    gbc.insets = new Insets( 0, 0, UIFactory.getComponentSpace(), 0);
    // Both buttons span the full width with spacing below. The glue takes the extra height and
    // keeps them at the top beside the table.
    pButtons.add( _bCheckAll, gbc );
    pButtons.add( _bCheckNone, gbc );
	gbc.insets.bottom = 0;
	gbc.weighty = 1.0;
    pButtons.add( Box.createVerticalGlue(), gbc );
	// Layout Description Label + textfield
    pDescription = new JPanel(new GridBagLayout());
	gbc.insets = new Insets( 0, UIFactory.getComponentSpace(), 0, 0 );
    // The label takes the RELATIVE cell with no extra width, and the text field ends the row and
    // takes all extra width.
    gbc.gridwidth = GridBagConstraints.RELATIVE;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 0;
	gbc.weighty = 1;
    pDescription.add( l, gbc );
	gbc.insets.right = 0;
	gbc.weightx = 1;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
    pDescription.add( _tfDescription, gbc );

	// Layout all pieces
	gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 1.0;
	// layout only first component of row
	gbc.gridwidth = GridBagConstraints.RELATIVE;
    // The table and the button column share one row, and the description panel fills the row below
    // with no extra height.
    _contentPanel.add( scroll, gbc );
	// finish row
	gbc.insets.left = UIFactory.getComponentSpace();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.weightx = 0.0;
    _contentPanel.add( pButtons, gbc );
	// Layout "panel" row
    gbc.weightx = 1.0;
    gbc.weighty = 0;
	gbc.insets.top = UIFactory.getComponentSpace();
    _contentPanel.add( pDescription, gbc );

    /* Set the OK button state */
    checkOKButton();
  }

  /**
   * @return the sorted list of attributes available on the server
   */
  private ArrayList getAttributeList()
  {
    // Keeps only attributes without the NO-USER-MODIFICATION qualifier, apart from dn and
    // objectclass.
    Enumeration e = DSUtil.getSchema(_framework.getServerObject().getServerInfo()).getAttributes();
    ArrayList ret = new ArrayList(1100);
    while(e.hasMoreElements())
    {
      LDAPAttributeSchema as = (LDAPAttributeSchema)e.nextElement();
      String w = as.getQualifier("NO-USER-MODIFICATION");
      if (w == null)
      {
        String name = as.getName();
        if (isAttributeToShow(name)) {
		boolean added = false;
        // Insertion sort by String.compareTo (case-sensitive). For example, "mail" goes into [cn,
        // sn] at index 1. A name equal to an existing one is not less than it, so it goes later
        // and duplicates are kept.
        for (int i = 0; i<ret.size() && (!added); i++) {
               String s = (String)ret.get(i);
               if (name.compareTo(s)<0) {
                 ret.add(i, name);
			   added = true;
               }
             }
             if (!added) {
                ret.add(name);
			  }
          }
       }
    }
    return ret;
  }

  private void checkOKButton () {
      boolean foundChecked = false;
      boolean foundUnChecked = false;
      int rows = _table.getRowCount();
      // Stops once both a checked and an unchecked row are seen. The result is valid only when
      // both exist, so all-checked, all-unchecked and an empty table all disable OK.
      for ( int index=0; (index<rows) && (!foundChecked || !foundUnChecked); index++ ) {
          if ( ((Boolean) _table.getValueAt( index, 1 )).booleanValue() ) {
              foundChecked = true;
          } else {
              foundUnChecked = true;
          }
      }
      _isTableValid = foundChecked && foundUnChecked;
      setOKButtonEnabled(_isTableValid);
  }

  private boolean isAttributeToShow (String attr) {
    boolean ret = true;

    // Stops at the first case-insensitive match, so "DN" is hidden too.
    for (int i = 0; i<NOT_TO_SHOW_ATTRIBUTES.length && ret; i++) {
        ret = !attr.equalsIgnoreCase(NOT_TO_SHOW_ATTRIBUTES[i]);
    }

    return ret;
  }

  /*
  ********************************************************************************
  Static Methods
  ********************************************************************************
  */
  static Class classForName(String className) {
    try {
        // A missing core class is reported as an Error instead of a checked exception, so callers
        // need no try block.
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Filled lazily by layoutContentPane.
   */
  static Class booleanClass;
  static Class stringClass;

}
