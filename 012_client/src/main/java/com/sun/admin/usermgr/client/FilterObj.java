/*
 * Builds and immediately shows a filter dialog for whichever content list the caller names (users,
 * groups or email aliases), seeding it with the filters already saved in the current content's
 * list properties. The content name is compared against localized labels from the application's
 * resource bundle. It must equal one of those labels to get a specific attribute set and help
 * text. The OK button goes to a FilterListener, while the cancel button drops all filtering,
 * reloads the content and closes the dialog. All work happens in the constructor, and callers read
 * no state from the object afterwards.
 */
package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.InitialViewFilterDlg;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.ResourceStrings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;

public class FilterObj {
	
	/**
	 * Localized label compared with the constructor's contentName; the groups and email fields
	 * serve the same purpose for their content.
	 */
	private String users;          // Users content name
	private String groups;        // Groups content name
	private String email;         // Email aliases content name
	
	private JFrame parent;
	private ListProperties lp = null; // List Properties object for saving filter option
	private Vector vFilterItems = null;
	/**
	 * Resource keys of the filterable attributes handed to the dialog; the array always has at
	 * least one entry, an empty key when the content name is unrecognized.
	 */
	private String [] attrs;
	/**
	 * Localized filter title for the matched content; it stays empty when the content name matches
	 * none of the three labels.
	 */
	private String type = "";
	private VUserMgr theApp;
	private ResourceBundle bundle;
	private InitialViewFilterDlg ivfd;
	
	
	/**
	 * Constructs and shows the filter dialog
	 * for the specified contentName
	 */
	public FilterObj(VUserMgr theApp, String contentName) {
		
		this.theApp = theApp;
		bundle = theApp.getResourceBundle();
		
		// The labels come from the bundle, so the matching below only succeeds if the caller
		// passes the same localized string, not a fixed key.
		users = ResourceStrings.getString(bundle, "users");
		groups = ResourceStrings.getString(bundle, "groups");
		email = ResourceStrings.getString(bundle, "email");
		
		parent = theApp.getFrame();
		
		// Determine what content we're filtering on and select the appropriate
		// list of filter titles. Currently, we allow three different list of titles:
		// one for Users, one for Groups, and one for Email.
		if (contentName.equals(users)) {
			attrs = new String[3];
			attrs[0] = "filter_user_name";
			attrs[1] = "filter_user_desc";
			attrs[2] = "filter_user_id";
			type = ResourceStrings.getString(bundle, "filter_users");
		} else if (contentName.equals(groups)) {
			attrs = new String[2];
			attrs[0] = "filter_group_name";
			attrs[1] = "filter_group_id";
			type = ResourceStrings.getString(bundle, "filter_groups");
		} else if (contentName.equals(email)) {
			attrs = new String[1];
			attrs[0] = "filter_email_name";
			type = ResourceStrings.getString(bundle, "filter_email");
		} else {
			// Unknown content gets a single empty attribute key so the array is never empty, and
			// no help listeners are attached further down.
			attrs = new String[1];
			attrs[0] = "";
		}
		// Initialize default state of ListProperties filter
		lp = theApp.getTree().getCurrentContent().getListProperties();
		// Without list properties, vFilterItems stays null and the dialog is built with no preset
		// filters.
		if (lp != null) {
			vFilterItems = new Vector(1);
			vFilterItems = lp.getFilters();
		}
		// One Vector is shared by every help listener created below, so they all work with the
		// same collection.
		Vector vector = new Vector(40);
		
		ivfd = new InitialViewFilterDlg(theApp.getFrame(), attrs,
				"com.sun.admin.usermgr.client.resources.Resources", contentName, vFilterItems, true);
		
		// OK is wired to FilterListener together with the dialog, and cancel to the inner listener
		// that removes filtering.
		FilterListener cl1 = new FilterListener(theApp, ivfd);
		ShowAllListener cl2 = new ShowAllListener();
		ivfd.getOkButton().addActionListener(cl1);
		ivfd.getCancelBtn().addActionListener(cl2);
		if (contentName.equals(users)) {
			ivfd.setDefaultFocusListener(new
					UMgrContextHelpListener(theApp,vector, ivfd.getInfoPanel(), "filter_users"),true );
			ivfd.getFilterRadioButton().addFocusListener
			(new UMgrContextHelpListener(theApp,vector,ivfd.getInfoPanel(),"filter_users_show"));
			ivfd.getShowAllRadioButton().addFocusListener(new
					UMgrContextHelpListener(theApp, vector,ivfd.getInfoPanel(),"filter_users_show"));
			ivfd.getShowNoneRadioButton().addFocusListener(new
					UMgrContextHelpListener(theApp, vector,ivfd.getInfoPanel(),"filter_users_show"));
		} else if (contentName.equals(groups)) {
			ivfd.setDefaultFocusListener(new
					UMgrContextHelpListener(theApp,vector, ivfd.getInfoPanel(), "filter_groups"),true );
			ivfd.getFilterRadioButton().addFocusListener(new
					UMgrContextHelpListener(theApp,vector, ivfd.getInfoPanel(), "filter_groups_show"));
			ivfd.getShowAllRadioButton().addFocusListener(new
					UMgrContextHelpListener(theApp,vector, ivfd.getInfoPanel(), "filter_groups_show"));
			ivfd.getShowNoneRadioButton().addFocusListener(new
					UMgrContextHelpListener(theApp,vector, ivfd.getInfoPanel(), "filter_groups_show"));
		} else if (contentName.equals(email)) {
			ivfd.setDefaultFocusListener(new
					UMgrContextHelpListener(theApp,vector, ivfd.getInfoPanel(), "filter_email_aliases"),true );
			ivfd.getFilterRadioButton().addFocusListener(new
					UMgrContextHelpListener(theApp,vector, ivfd.getInfoPanel(), "filter_email_aliases_show"));
			ivfd.getShowAllRadioButton().addFocusListener(new
					UMgrContextHelpListener(theApp, vector, ivfd.getInfoPanel(),"filter_email_aliases_show"));
			ivfd.getShowNoneRadioButton().addFocusListener(new
					UMgrContextHelpListener(theApp,vector, ivfd.getInfoPanel(), "filter_email_aliases_show"));
		}
		// Shown last, after every listener is attached, so all handlers are in place before the
		// user can interact with the dialog.
		ivfd.setVisible(true);
	}
	
	
	/**
	 * Pressing the cancel button clears the filter, refreshes the content
	 * and closes the filter dialog.
	 */
	class ShowAllListener implements ActionListener {
		/**
		 * Replaces the content's list properties with a fresh object holding an empty filter
		 * vector, so the old properties object and its filters are discarded, then reloads the
		 * list. The dialog is disposed only on success; if setListProperties or refresh throws,
		 * the error is reported and the dialog stays open.
		 */
		public void actionPerformed (ActionEvent actionEvent) {
			// Remove the filter
			Content proxy = theApp.getTree().getCurrentContent();
			try {
				Vector vFilters = new Vector();
				ListProperties lp = new ListProperties();
				lp.setFilters(vFilters);
				proxy.setListProperties(lp);
				proxy.refresh();
				ivfd.dispose();
			} catch (AdminException exception) {
				theApp.reportErrorException(exception);
			}
		}
	}
}
