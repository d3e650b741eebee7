package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.InitialViewFilterDlg;
import com.sun.admin.cis.common.ListProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * The OK button of the initial view dialog (see FilterObj): sets what the
 * current content lists, all, what the filter lets through or nothing, and
 * lists it.
 */
public class FilterListener implements ActionListener {

    private VUserMgr theApp;
    private InitialViewFilterDlg ivfd;

    public FilterListener(VUserMgr theApp, InitialViewFilterDlg ivfd) {
        this.theApp = theApp;
        this.ivfd = ivfd;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        Content content = theApp.getTree().getCurrentContent();
        try {
            // Show none: no list properties, the content lists nothing
            ListProperties lp = null;
            if (ivfd.getShowAllRadioButton().isSelected()) {
                lp = new ListProperties();
                lp.setFilters(new Vector());
            } else if (ivfd.getFilterRadioButton().isSelected()) {
                lp = new ListProperties();
                lp.setFilters(ivfd.getFilterItems());
            }
            content.setListProperties(lp);
            ivfd.dispose();
            content.refresh();
        } catch (AdminException exception) {
            theApp.reportErrorException(exception);
        }
    }
}
