/*
 * Builds the projects tab of the user-template editor. It offers a combo box for the primary
 * project and a member selector for secondary projects, both filled from the project names the
 * user-manager service returns. The constructor calls createGui, which reads the server and the
 * TemplateObj. It then wires context-help listeners and starts a TemplProjPropsHelpThread.
 * updateProjProps later copies the combo selection and the selector's chosen items back into a
 * TemplateObj.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.MemberSelectorPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.TemplateObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TemplProjProps extends UMgrPropsPanel {
    /**
     * Offers the sorted server project names followed by the special entries ("none" and/or
     * "default"); its selection becomes the template's primary project.
     */
    private JComboBox primarycombo;
    /**
     * Splits the server project names into available and member lists; what it reports as out
     * items becomes the template's secondary projects.
     */
    private MemberSelectorPanel memberPanel;
    private String currentPriGr = null;
    private boolean isAdd;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;
    private GenInfoPanel infoPanel;

    public TemplProjProps(VUserMgr app, TemplateObj tempObj,
                          GenInfoPanel infoPanel, boolean _isAdd) {
        theApp = app;
        bundle = theApp.getResourceBundle();
        isAdd = _isAdd;
        this.infoPanel = infoPanel;
        // createGui must run first, because the vector sizing just below reads primarycombo's item
        // count, and primarycombo is null until createGui builds it.
        createGui(tempObj);
        // Construct the vector that will keep track of this panel's
        // focus listeners.
        Vector focusCompV = new Vector(4 + primarycombo.getItemCount());

        // Add the dynamic context-sensitive help facility for
        // ListMemberPanel and its component child-components
        theApp.addHelpListener(primarycombo, new UMgrContextHelpListener(theApp,
                               focusCompV, infoPanel, "utemp_add_proj_list"));
        // A single listener with the "utemp_add_proj_cols" topic is passed for the first four
        // focus slots of the member selector; the last two slots get null.
        UMgrContextHelpListener commonFocusListener = null;
        commonFocusListener =
                new UMgrContextHelpListener(theApp, focusCompV, infoPanel, "utemp_add_proj_cols");

        // set up focus listeners for the MemberSelectorPanel
        memberPanel.setFocusListeners(commonFocusListener, commonFocusListener,
                                      commonFocusListener, commonFocusListener,
                                      null, null);
        // The panel-level listener is assigned before the help thread starts, since that thread
        // loads help for the listener it gets back from getFocusListener.
        focusListener = new UMgrContextHelpListener(theApp, focusCompV,
                infoPanel, "utemp_add_proj_tab");
        TemplProjPropsHelpThread ht = new TemplProjPropsHelpThread(this);
        ht.start();

    }

    private void createGui(final TemplateObj tempObj) {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gbl);
        ServiceWrapper sw = theApp.getUserMgr();

        //
        // primarygrp ui
        //

        // title projTitle
        JPanel primaryPanel = new JPanel();
        primaryPanel.setLayout(gbl);
        primaryPanel.setBorder(BorderFactory.createTitledBorder(
                                       ResourceStrings.getString(bundle, "sol_proj_props_projTitle")));
        // label -- primary
        JLabel primaryLabel = new JLabel(
                ResourceStrings.getString(bundle, "sol_proj_props_primary"));
        // The label text and mnemonic come from the ActionString for the same key, replacing the
        // text passed to the JLabel constructor.
        actionString = new ActionString(bundle, "sol_proj_props_primary");
        primaryLabel.setText(actionString.getString());
        primaryLabel.setDisplayedMnemonic(actionString.getMnemonic());

        // combobox -- projects
        Vector projects = new Vector(30);
        // If the service throws, an error dialog is shown and projects stays the empty vector, so
        // the combo holds only the special entries.
        try {
            projects = sw.getProjectNames();
        } catch (AdminException e) {
            new ErrorDialog(theApp.getFrame(),
                            ResourceStrings.getString(bundle, "er_proj_names"));
        }
        // Copies the names into an array and sorts it; the array is reused both for the combo and
        // for splitting the secondary-project lists.
        String[] temp = new String[projects.size()];
        Vector specials = new Vector(2);
        Enumeration thePjs = projects.elements();
        int i = 0;

        while (thePjs.hasMoreElements()) {
            temp[i] = (String) thePjs.nextElement();
            i++;
        }
        if (temp != null) Sort.sort(temp);
        boolean _default = true;  // default project entry exist?

        String primarygr = new String();
        // The template's own primary project wins. When it is null or empty, "default" is used if
        // the server reports that project exists. Otherwise "none" is used and queued as a special
        // entry, so the selection has an item to match.
        try {
            _default = sw.projectExists(
                    ResourceStrings.getString(bundle, "sol_proj_props_default"));

            // determine a primary group
            primarygr = tempObj.getPrimaryProject();
            if (primarygr == null || primarygr.equals("")) {

                // if "default" exists, make it the primary grp
                if (_default) {
                    primarygr = ResourceStrings.getString(bundle,
                                                          "sol_proj_props_default");
                } else {

                    // nope, add "none" to projects list and make it
                    // the primary group
                    primarygr = ResourceStrings.getString(bundle,
                                                          "sol_proj_props_none");
                    specials.add(primarygr);
                }
            }
        } catch (AdminException e) {
            new ErrorDialog(theApp.getFrame(),
                            ResourceStrings.getString(bundle,
                                                      "er_proj_no_primary"));
        }

        // Whenever the default project exists, it is appended after any "none" entry. For example,
        // a template with no primary project and no default project yields specials [none].
        if (_default) {

            // add default to specials if it exists
            specials.add(ResourceStrings.getString(bundle,
                                                   "sol_proj_props_default"));
        }

        int ns = 0;

        // check for empty Vector
        if (!specials.isEmpty()) {

            // resize to save memory -- dont waste what we dont use
            specials.trimToSize();
            ns = specials.size();
        }


        // combine the projects list and the specials list
        String[] projPlus = new String[projects.size() + ns];

        for (int j = 0; j < temp.length; j++) {
            projPlus[j] = temp[j];
        }

        for (int a = temp.length; a < projPlus.length; a++) {
            projPlus[a] = (String) specials.elementAt(a - temp.length);
        }

        // make the combobox and position it
        primarycombo = new JComboBox(projPlus);
        // Picks the combo item equal to the chosen primary name.
        primarycombo.setSelectedItem(primarygr);

        // add the widgets
        Constraints.constrain(primaryPanel, primaryLabel, 0, 0, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 0.0, 0.0,
                              0, 24, 0, 0);
        // The combo gets weight 1.0 in column 1, so it takes the row's spare width while the label
        // in column 0 keeps its size.
        Constraints.constrain(primaryPanel, primarycombo, 1, 0, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 1.0, 1.0,
                              0, 16, 0, 0);

        //
        // additional groups ui
        //

        JPanel addgrPanel = new JPanel();
        addgrPanel.setLayout(gbl);
        addgrPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(bundle,"sol_proj_props_addTitle")));

        // extract all additional groups and load up availgr and inasked
        // need to gracefully handle cases:
        // avail = all
        // in = none
        // avail = none
        // in = all

        // first get all additional groups
        Vector addProjects = tempObj.getSecondaryProjects();
        Vector availPjVector = null;
        Vector inVector = null;

        if (addProjects != null) {
            Sort.sort(addProjects);
            availPjVector = new Vector(addProjects.size());
            inVector = new Vector(addProjects.size());

            for (i = 0; i < temp.length; i++) {
                if (addProjects.contains(temp[i])) {
                    inVector.add(temp[i]);
                } else {
                    availPjVector.add(temp[i]);
                }
            }
        } else {

            // lucky us, we can easily determine who goes where
            availPjVector = AdminCommonTools.CMN_ArrayToVector(temp);
            inVector = new Vector(temp.length);
        }
        // make the labels
        ActionString availPjString = new ActionString(bundle, "sol_proj_props_availPj");
        ActionString inString = new ActionString(bundle, "sol_proj_props_memberOf");
        ActionString addButtonString = new ActionString(bundle, "mu_wiz_usernames_btn2");
        ActionString removeButtonString = new ActionString(bundle, "sol_proj_props_remove");
        
        memberPanel = new MemberSelectorPanel(availPjVector, inVector, false);
        memberPanel.setLabels(availPjString, inString, addButtonString, removeButtonString);

        // add the panel
        Constraints.constrain(addgrPanel, memberPanel, 0, 0, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.NORTHWEST, 0.0, 1.0,
                              10, 0, 0, 0);

// Add primary
        Constraints.constrain(this, primaryPanel, 0, 0, 2, 1,
                              GridBagConstraints.BOTH,
                              GridBagConstraints.CENTER, 0.0, 0.0,
                              20, 16, 0, 16);
        // The secondary-project panel sits in row 1 with weights 1.0, so it absorbs the extra
        // space while the primary panel above keeps its preferred height.
        Constraints.constrain(this, addgrPanel, 0, 1, 2, 1,
                              GridBagConstraints.BOTH,
                              GridBagConstraints.CENTER, 1.0, 1.0,
                              0, 16, 12, 16);
    }

    /**
     * Writes into and returns the same tObj, which must not be null. The primary project is
     * overwritten only when the combo has a selection, and the secondary projects only when the
     * selector returns a non-null vector.
     */
    public TemplateObj updateProjProps(TemplateObj tObj) {

        // update primary group
        String primary = null;

        primary = (String) primarycombo.getSelectedItem();
        if (primary != null)
            tObj.setPrimaryProject(primary);

        // take care of secondary groups
        Vector sgrounds = memberPanel.getOutItems();
        if (sgrounds != null)
            tObj.setSecondaryProjects(sgrounds);

        return tObj;
    }



    /**
     * Performs no checks and always reports the project settings as acceptable.
     */
    public boolean isUpdateProjectOK() {
        return true;
    }
}
