/*
 * Shows a modal dialog listing the partial replication rules held in the server object's
 * PartialReplication cache. Selecting exactly one rule fills a second list with the agreements
 * that use it. The Add and Edit buttons open PartialAttributeElementDialog and put the returned
 * rule into the list model. Delete runs on a background thread behind a progress dialog: it
 * removes each selected rule's entry and the element entries it refers to from the server and the
 * cache. The list is then rebuilt from the cache.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.GenericProgressDialog;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;
import com.belrovio.management.client.util.UITools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

public class PartialReplicationRuleManager extends AbstractDialog implements ActionListener, ListSelectionListener
{
	public PartialReplicationRuleManager(DSFramework framework)
	{
		// The title is read from the shared replication wizard resource set; the contents are
		// built once, when the dialog is created.
		super(framework,
			  _resource.getString("partialreplicationrulemanager","title"),
			  true, 12);
		_framework = framework;
		setComponent(createContentPanel());
	}

	/*==========================================================
	 * actions
	 *==========================================================*/
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		if (source == _bEditRule) {
			actionEditRule();
		} else if (source == _bAddRule) {
			actionAddRule();
		} else if (source == _bDeleteRule) {
			actionDeleteRule();
		}
	}

	public void valueChanged(ListSelectionEvent e)
	{
		Object source = e.getSource();
		if (source == _listRules) {
			DefaultListModel model = (DefaultListModel)_listUsedIn.getModel();
			// The agreements list is cleared on every selection change, so it stays empty unless
			// exactly one rule is selected.
			model.clear();

			// check selection?
			Object[] selection = _listRules.getSelectedValues();
			if(selection != null && selection.length > 0)
			{
				// Editing needs exactly one rule, while deletion works on any number. For example,
				// selecting three rules disables Edit, enables Delete and leaves the agreements
				// list empty.
				boolean isSingleSelect = selection.length == 1;

				_bEditRule.setEnabled(isSingleSelect);
				_bDeleteRule.setEnabled(true);

				if(isSingleSelect)
				{
					// The list model receives the rule's own agreement objects, as filled by
					// PartialReplication.reload.
					List listAgreements = ((PartialRule)selection[0]).getAgreementList();
					ListIterator li;
					for(li = listAgreements.listIterator(); li.hasNext();)
						model.addElement(li.next());
				}
			}
			else
			{
				_bEditRule.setEnabled(false);
				_bDeleteRule.setEnabled(false);
			}
		}
	}

	protected void helpInvoked()
	{
		// The help page is resolved from the HELP_TOKEN topic and the admin URL of the current
		// server.
		DSUtil.help(HELP_TOKEN, _framework.getServerObject().getServerInfo().getAdminURL());
	}

	/*==========================================================
	 * private methods
	 *==========================================================*/
	private JPanel createContentPanel()
	{
		// Now organize all sub panels with GridBagLayout
		JPanel pContent = new JPanel(new GridBagLayout());

		_lRules = UIFactory.makeJLabel("partialreplicationrulemanager","lrules",_resource);
		PartialReplication partialReplication = _framework.getServerObject().getPartialReplication();
		// The model is filled from the cache at construction, so rules added to the cache later
		// only appear through this dialog's own add, edit and delete actions.
		Enumeration en = partialReplication.getRules();
		DefaultListModel model = new DefaultListModel();
		while(en.hasMoreElements())
			model.addElement(en.nextElement());
		_listRules = new JList(model);
		_listRules.addListSelectionListener(this);
		_listRules.setCellRenderer(new RuleCellRenderer(partialReplication));
		PartialRule prototypeCell = new PartialRule();
		// The prototype value has a 5-character name and a 30-character description. The list uses
		// it to size every cell once instead of measuring each rule through RuleCellRenderer.
		prototypeCell.name = "12345";
		prototypeCell.description = "123456789012345678901234567890";
		_listRules.setPrototypeCellValue(prototypeCell);
		_listRules.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if ((e.getClickCount() == 2)) {
					Object[] selection = _listRules.getSelectedValues();
					// A double-click edits only when exactly one rule is selected, matching the
					// Edit button's enabled rule.
					if(selection != null && selection.length == 1)
						actionEditRule();
				}
			}
		});
		JScrollPane s = new JScrollPane(_listRules);
		_lRules.setLabelFor(_listRules);
		s.setBorder(UITools.createLoweredBorder());

		_bAddRule = UIFactory.makeJButton(this, "partialreplicationrulemanager","baddrule", _resource);
		_bEditRule = UIFactory.makeJButton(this, "partialreplicationrulemanager", "beditrule", _resource);
		_bDeleteRule = UIFactory.makeJButton(this, "partialreplicationrulemanager", "bdeleterule", _resource);
		// Both buttons start disabled because nothing is selected until valueChanged runs.
		_bEditRule.setEnabled(false);
		_bDeleteRule.setEnabled(false);

		_lUsedIn = UIFactory.makeJLabel("partialreplicationrulemanager","lusedin",_resource);
		_listUsedIn = new JList(new DefaultListModel());
		_listUsedIn.setCellRenderer(new AgreementCellRenderer());
		_listUsedIn.setVisibleRowCount(3);
		// Giving the agreements list the panel's background, for both normal and selected cells,
		// makes it look like read-only information rather than a selectable list.
		_listUsedIn.setBackground(pContent.getBackground());
		_listUsedIn.setSelectionBackground(pContent.getBackground());
		JScrollPane s2 = new JScrollPane(_listUsedIn);
		s2.setBorder(UITools.createLoweredBorder());
		_lUsedIn.setLabelFor(_listUsedIn);


		// create right buttons panel
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel pRightButtons = new JPanel(new GridBagLayout());

		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0,0,0,0);
		pRightButtons.add(_bAddRule, gbc);
		gbc.insets.top = UIFactory.getComponentSpace();
		pRightButtons.add(_bEditRule, gbc);
		// The glue takes all extra vertical space, which keeps Add and Edit at the top of the
		// button column and Delete at the bottom.
		gbc.weighty = 1.0;
		pRightButtons.add(Box.createVerticalGlue(), gbc);
		gbc.weighty = 0.0;
		pRightButtons.add(_bDeleteRule, gbc);

		// fill content panel
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0,0,0,0);

		// rules
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		pContent.add(_lRules, gbc);
		gbc.weighty = 0.7;
		// RELATIVE puts the rules list in the next-to-last column, so the button panel added with
		// REMAINDER sits to its right on the same row.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		pContent.add(s, gbc);

		gbc.weighty = 0.0;
		gbc.insets.left = UIFactory.getComponentSpace();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		pContent.add(pRightButtons, gbc);

		// used in
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.top = 2*UIFactory.getComponentSpace();
		gbc.insets.left = 0;
		gbc.weighty = 0.0;
		pContent.add(_lUsedIn, gbc);
		gbc.insets.top = 0;
		// Extra height is shared 0.7 to the rules list and 0.3 to the agreements list, so the
		// rules list grows more when the dialog is resized.
		gbc.weighty = 0.3;
		pContent.add(s2, gbc);

		return pContent;
	}

	/* actions */
	final void actionEditRule()
	{
		PartialReplication partialReplication = _framework.getServerObject().getPartialReplication();

		PartialRule rule = (PartialRule)_listRules.getSelectedValue();
		// The index is taken before the dialog opens, so the returned rule replaces the entry at
		// the original position.
		int index = _listRules.getSelectedIndex();
		PartialAttributeElementDialog dlg = new PartialAttributeElementDialog(_framework, rule);
		dlg.pack();
		dlg.show();
		rule = dlg.getPartialRule();
		// A null result leaves the list and its selection unchanged. Otherwise the replaced entry
		// is reselected, which refreshes the agreements list through valueChanged.
		if(rule != null)
		{
			((DefaultListModel)_listRules.getModel()).set(index, rule);
			_listRules.setSelectedValue(rule, true);
		}
	}

	private void actionAddRule()
	{
		PartialAttributeElementDialog dlg = new PartialAttributeElementDialog(_framework);
		dlg.pack();
		dlg.show();
		PartialRule rule = dlg.getPartialRule();
		if(rule != null)
		{
			((DefaultListModel)_listRules.getModel()).addElement(rule);
			// Selecting the new rule scrolls it into view and updates the button states through
			// valueChanged.
			_listRules.setSelectedValue(rule, true);
		}
	}

	private void actionDeleteRule()
	{
		// Anything other than OK in the confirmation dialog ends the action before any server
		// change.
		if(DSUtil.showConfirmationDialog(this, "deleterule-confirmation", (String[])null, "partialreplicationrulemanager", _resource)
			!= JOptionPane.OK_OPTION)
			return;

		// create the progress dialog
		final GenericProgressDialog dlg =
				new GenericProgressDialog(_framework, true,
		                                    1,
		                                    _resource.getString("partialreplicationrulemanager", "deleting-title"),
		                                    this);
		dlg.setTextInLabel(_resource.getString("partialreplicationrulemanager", "deleting-msg"));
		dlg.setLabelRows(1);
		dlg.setLabelColumns(30);
		// create background task
		new Thread( new Runnable() {
			// The deletion runs off the event thread, so the LDAP calls do not block the progress
			// dialog. When the thread finishes, it closes that dialog through closeCallBack.
			public void run() {
				// just wait to let dlg appear before replying
				try { Thread.sleep(1000); } catch (Exception e) {}

				PartialReplication partialReplication = _framework.getServerObject().getPartialReplication();
				LDAPConnection ldc = _framework.getServerObject().getServerInfo().getLDAPConnection();

				Object[] selection = _listRules.getSelectedValues();
				boolean abort = false;
				// Once abort is set, the loop stops before the next selected rule; rules already
				// processed stay deleted.
				for(int i = 0; i < selection.length && !abort; i++)
				{
					PartialRule rule = (PartialRule)selection[i];
					String cn = rule.name;
					List listElements = new ArrayList();
					for(ListIterator li = rule.getSubRuleList().listIterator();
						li.hasNext();)
					{
						// The identity tests compare against the interned "any" literal that
						// PartialSubRule's defaults and updateRule store for wildcards. A name
						// used in several sub rules is collected more than once.
						PartialSubRule subRule = (PartialSubRule)li.next();
						// For each sub rule, collect the element names in use
						// All attribute Element names
						if(subRule.attributeElementName != "any")
							listElements.add(subRule.attributeElementName);
						// Subtree element Name
						if(subRule.subtreeElementName != "any")
							listElements.add(subRule.subtreeElementName);
						// Sparse element Name
						if(subRule.sparseElementName != "any")
							listElements.add(subRule.sparseElementName);
					}

					try
					{
						// Delete rule entry
						try
						{
							// The rule entry is deleted before its elements, so a failure here
							// leaves all of this rule's elements in place.
							ldc.delete( "cn="+cn+", cn=sets, cn=filtering service, cn=features, cn=config");
						}
						catch (LDAPException le)
						{
							// NO_SUCH_OBJECT means the entry is already gone, which is treated as
							// deleted, so the cache is still updated. Any other result code aborts
							// the loop.
							if ( le.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT )
								throw le;
						}

						// Update the cache
						partialReplication.notifyRuleDeleted(cn);

						// Delete elements
						for(ListIterator li2 = listElements.listIterator();
							li2.hasNext();)
						{
							String elementName = (String)li2.next();

							// delete entry
							try
							{
								ldc.delete( "cn="+elementName+", cn=elements, cn=filtering service, cn=features, cn=config");
							}
							catch (LDAPException le)
							{
								if ( le.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT )
									throw le;
							}

							// A duplicate element name repeats the delete, gets NO_SUCH_OBJECT,
							// and is then removed from the cache again without effect.
							partialReplication.notifyElementDeleted(elementName);
						}
					}
					catch(netscape.ldap.LDAPException e)
					{
						// If an element delete fails, the rule itself is already gone from both
						// the server and the cache; only that element and the ones after it
						// remain.
						abort = true;
						final String[] args = {DSUtil.getLDAPErrorMessage(e)};

						// The error dialog is posted to the event thread because this code runs on
						// the background thread.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								DSUtil.showErrorDialog(PartialReplicationRuleManager.this, "error-deleting-title", "error-deleting-msg", args, "partialreplicationrulemanager", _resource);
							}
						});
					}
				}
				// closeCallBack runs whether the loop finished or aborted, so the progress dialog
				// always closes.
				dlg.closeCallBack();
			}
		}).start();

		// The thread is started before the dialog is shown; the one-second sleep at its start
		// gives the dialog time to appear.
		dlg.packAndShow();

		// Reload list
		DefaultListModel model = (DefaultListModel)_listRules.getModel();
		// The model is rebuilt from the cache instead of removing the selected items, so it
		// reflects exactly the rules whose deletion reached notifyRuleDeleted.
		model.clear();
		Enumeration en = _framework.getServerObject().getPartialReplication().getRules();
		while(en.hasMoreElements())
			model.addElement(en.nextElement());
	}

	private static final ResourceSet _resource = ReplicaWizard._resource;
    private static final String HELP_TOKEN = "configuration-data-replication-attributes-dbox-help";

	/*==========================================================
	 * member variables
	 *==========================================================*/
	private DSFramework _framework;
	private JLabel _lRules;
	JList _listRules;
	private JButton _bAddRule;
	private JButton _bDeleteRule;
	private JButton _bEditRule;
	private JLabel _lUsedIn;
	private JList _listUsedIn;
}
