/*
 * Covers the service layer that ApplicationContext hands out for a file scope on the local host.
 * With usermgr.serviceType set to Demo it yields the demo wrapper with its own data. Otherwise,
 * with the object manager started, it yields the Wbem wrapper, whose list filters are applied on
 * the server side.
 */
package com.sun.admin.usermgr.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.admin.cis.common.FilterItem;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.usermgr.cli.UserMgrCliTest;
import com.sun.admin.usermgr.common.WBEMClient.AliasListFormatSQL;
import com.sun.admin.usermgr.common.WBEMClient.GroupListFormatSQL;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viperimpl.VDefaultToolContext;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * The service layer that the users tool's GUI and command lines share: the
 * ApplicationContext hands out the Wbem service wrapper (over the CIM object
 * manager stand-in and the project's providers) or, in demo mode, the Demo
 * one.
 */
public class ServiceWrapperTest {

    /**
     * The context gets a supplier that returns null and a GUI tool context; the wrapper type is
     * chosen when getServiceWrapper runs.
     */
    static ServiceWrapper wrapper(String user) throws Exception {
        String host = InetAddress.getLocalHost().getHostName();
        ApplicationContext context = new ApplicationContext(() -> null,
            new VDefaultToolContext("TC_APPLICATION_GUI",
                new AdminMgmtScope("file", null, host, host), null, null));
        return context.getServiceWrapper(UserMgrCliTest.infrastructure(user));
    }

    /**
     * Builds list properties holding one filter item, joined with AND.
     */
    static ListProperties filter(String column, int operator, String value)
        throws Exception {
        Vector filters = new Vector();
        filters.addElement(new FilterItem(column, operator, value, FilterItem.AND));
        ListProperties props = new ListProperties();
        props.setFilters(filters);
        return props;
    }

    @Test
    public void demoModeListsItsDemoData() throws Exception {
        // Needed only while the wrapper is created; the finally clears it even if creation fails,
        // so other tests see the default service.
        System.setProperty("usermgr.serviceType", "Demo");
        ServiceWrapper demo;
        try {
            demo = wrapper("jdoe");
        } finally {
            System.clearProperty("usermgr.serviceType");
        }
        assertTrue(demo instanceof DemoServiceWrapper);
        assertTrue(demo.isDemo());
        assertFalse(demo.getAllUsers().isEmpty());
        assertFalse(demo.getAllGroups().isEmpty());
        assertFalse(demo.getAllEmailAliases().isEmpty());
    }

    @Test
    public void listFiltersReachTheServer() throws Exception {
        // The Wbem wrapper needs the object manager running before it is created.
        UserMgrCliTest.startCIMOM();
        ServiceWrapper wbem = wrapper("jdoe");
        assertTrue(wbem instanceof WbemServiceWrapper);

        List<String> groups = new ArrayList<String>();
        // Of the sample groups only staff starts with st, so the result holds that one name.
        for (Object o : wbem.getAllGroups(filter(GroupListFormatSQL.GROUP_COLUMN_NAME,
                                                 FilterItem.STARTS_WITH, "st"))) {
            groups.add(((GroupObj)o).getGroupName());
        }
        assertEquals("[staff]", groups.toString());

        List<String> aliases = new ArrayList<String>();
        // A contains filter on the alias name column leaves only postmaster from the sample
        // aliases.
        for (Object o : wbem.getAllEmailAliases(filter(AliasListFormatSQL.EMAIL_COLUMN_ALIASNAME,
                                                       FilterItem.CONTAINS, "post"))) {
            aliases.add(((EmailAliasObj)o).getAliasName());
        }
        assertEquals("[postmaster]", aliases.toString());
    }
}
