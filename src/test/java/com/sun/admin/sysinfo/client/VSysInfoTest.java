/*
 * Starts the CIM object manager once for the class, with a temporary users file and a user_attr
 * that gives only admin the date and time right, then checks the system information tool in two
 * ways. One test builds VSysInfo with a tool context and an infrastructure, waits for its refresh,
 * collects the texts of all labels in its view and compares them with the host name, processor
 * count and memory read from /proc. It then sets a date and zone through the tool and reads them
 * back after a second refresh. The other tests call WbemServiceWrapper directly as admin or guest,
 * expect the server to refuse a date before 1970, an unknown zone and any change by guest, and
 * check afterwards that the refused value was not applied. Both paths reach the server through a
 * proxy ToolInfrastructure that opens a CIMClient for the chosen user.
 */
package com.sun.admin.sysinfo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.admin.sysinfo.common.SysInfoData;
import com.sun.admin.sysinfo.common.SysInfoException;
import com.sun.admin.sysinfo.common.TimeZoneData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.client.ExternalClientList;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.ServiceList;
import com.sun.wbem.cimom.ViperInit;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permissions;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The system information tool as the console runs it, reading this
 * machine through the CIM object manager stand-in and the project's
 * providers (stubs/cimom) over RMI: its view and refresh, the date and
 * time zone that its date and time dialog sets, and the server's refusals.
 * The user admin holds the right to set the date and time zone, guest
 * holds none.
 */
public class VSysInfoTest {

    /**
     * Texts of SysInfoException; prefix() cuts them at their first argument so they can be
     * matched.
     */
    private static final ResourceBundle EXCEPTIONS = ResourceBundle.getBundle(
        "com.sun.admin.sysinfo.common.resources.Exceptions");

    /**
     * Sets every property first and starts the object manager last, so all of them are in place
     * when it starts.
     */
    @BeforeClass
    public static void startCIMOM() throws Exception {
        // the users (both with the password "secret") and the rights of this test
        Path dir = Files.createTempDirectory("sysinfo");
        // passwd-style lines: name, hashed password, uid, gid, comment, home directory and shell.
        Files.write(dir.resolve("users"), Arrays.asList(
            "admin:abNANd1rDfiNc:1100:10:Admin:/:/bin/sh:",
            "guest:abNANd1rDfiNc:1101:10:Guest:/:/bin/sh:"));
        Files.createDirectories(dir.resolve("etc"));
        // Only admin gets an auths entry; guest has no line and so holds no right.
        Files.write(dir.resolve("etc/user_attr"), Arrays.asList(
            "admin::::auths=" + ServiceWrapper.SYSINFO_WRITE_RIGHT));
        System.setProperty("passauthen.file", dir.resolve("users").toString());
        System.setProperty("directorytable.root", dir.toString());
        // Points the provider at the ifconfig under stubs/bin; the addresses the view test expects
        // are taken to come from its output.
        System.setProperty("solarisprovider.ifconfig",
                           new File("stubs/bin/ifconfig").getAbsolutePath());
        // Binding port 0 gets a port the system reports as free, and the socket is closed so that
        // the object manager can take the port.
        ServerSocket s = new ServerSocket(0);
        System.setProperty("cimom.rmi.port", String.valueOf(s.getLocalPort()));
        s.close();
        System.setProperty("cimom.home", "stubs/cimom");
        ViperInit.startCIMOM(new String[0]);
    }

    /**
     * The console's side for a user: it hands out that user's CIM client
     * and, through the authorization service, the user's permissions.
     */
    private static ToolInfrastructure infrastructure(final String user,
                                                     final String... rights) {
        // Each right name becomes a VPermission in the set that readUserPermissions returns.
        final Permissions perms = new Permissions();
        for (String r : rights) {
            perms.add(new VPermission(r));
        }
        // Answers readUserPermissions with that set and every other method with null.
        final Object auth = Proxy.newProxyInstance(
            Authorization.class.getClassLoader(), new Class[] {Authorization.class},
            new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    return m.getName().equals("readUserPermissions") ? perms : null;
                }
            });
        // Answers only the authorization service and the JAVAXWBEM client; any other call gets
        // null.
        return (ToolInfrastructure)Proxy.newProxyInstance(
            ToolInfrastructure.class.getClassLoader(), new Class[] {ToolInfrastructure.class},
            new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws Exception {
                    if (m.getName().equals("getServiceByName")
                        && ServiceList.AUTHORIZATION.equals(a[0])) {
                        return auth;
                    }
                    if (m.getName().equals("getExternalClient")
                        && ExternalClientList.JAVAXWBEM.equals(a[0])) {
                        // params[0] is the namespace and params[1] the protocol name, in the order
                        // wrapper() passes them.
                        Object[] params = (Object[])a[1];
                        // The fixed password has to match the hash in the users file for the login
                        // to succeed.
                        return new CIMClient((CIMNameSpace)params[0], new UserPrincipal(user),
                                             new PasswordCredential("secret"), (String)params[1]);
                    }
                    return null;
                }
            });
    }

    private static WbemServiceWrapper wrapper(String user, String... rights)
        throws Exception {
        // init gets the client that the infrastructure opens for root\cimv2 on localhost over
        // cim-rmi, together with the infrastructure itself, whose authorization proxy holds the
        // user's rights.
        WbemServiceWrapper w = new WbemServiceWrapper();
        ToolInfrastructure infra = infrastructure(user, rights);
        w.init(infra.getExternalClient(ExternalClientList.JAVAXWBEM, new Object[] {
            new CIMNameSpace("localhost", "root\\cimv2"), "cim-rmi"}), infra);
        return w;
    }

    /** Waits for the tool's refresh to end; its view must then be the result pane. */
    private static List<String> view(VSysInfo tool) throws Exception {
        // Polls every 100 ms for at most 300 rounds, about 30 seconds, until the refresh flag is
        // off and the result pane is the info widget. Both conditions are needed because the
        // refresh can still be running after start() or consoleAction has returned.
        AppContent content = (AppContent)tool.getContent();
        for (int i = 0; i < 300 && (content.isRefreshInProgress()
                 || tool.getScopeNode().getResultPane() != tool.getSysInfoWidget()); i++) {
            Thread.sleep(100);
        }
        assertFalse("refresh did not end", content.isRefreshInProgress());
        assertTrue(tool.getScopeNode().getResultPane() == tool.getSysInfoWidget());
        final List<String> labels = new Vector<String>();
        // The labels are read on the event dispatch thread, where Swing components are meant to be
        // touched, and invokeAndWait blocks until the list is filled.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                collect(tool.getSysInfoWidget(), labels);
            }
        });
        return labels;
    }

    /**
     * A depth-first walk. A JLabel is itself a Container, so its children are searched as well,
     * and label texts can be null and are kept as they are.
     */
    private static void collect(Component c, List<String> labels) {
        if (c instanceof JLabel) {
            labels.add(((JLabel)c).getText());
        }
        if (c instanceof Container) {
            for (Component child : ((Container)c).getComponents()) {
                collect(child, labels);
            }
        }
    }

    /**
     * A linear search by name; a zone the data does not offer fails the test with an
     * AssertionError.
     */
    private static TimeZoneData zone(SysInfoData data, String name) {
        for (Object z : data.getTimeZones()) {
            if (((TimeZoneData)z).getName().equals(name)) {
                return (TimeZoneData)z;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /**
     * Keeps the text before the first placeholder, so a message with its arguments filled in can
     * be matched with startsWith. A pattern without a brace would make substring throw.
     */
    private static String prefix(String key) {
        String pattern = EXCEPTIONS.getString(key);
        return pattern.substring(0, pattern.indexOf('{'));
    }

    @Test
    public void viewsThisMachineAndShowsTheDateAndZoneSet() throws Exception {
        final VSysInfo tool = new VSysInfo();
        tool.setProperties(VConsoleProperties.newInstance());
        // The context answers only the management scope parameter and returns null for any other.
        tool.setToolContext(new ToolContext() {
            public Object getParameter(String name) {
                try {
                    return name.equals("ToolContext.MGMTSCOPE")
                        ? new AdminMgmtScope("local", "file:/localhost/localhost") : null;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // The user is admin with the write right, and start begins the first refresh that view()
        // waits for.
        tool.init(infrastructure("admin", ServiceWrapper.SYSINFO_WRITE_RIGHT));
        tool.start();
        List<String> labels = view(tool);

        // The expected values are read from the Linux /proc files, so this test needs a Linux
        // host.
        List<String> cpuinfo = Files.readAllLines(Paths.get("/proc/cpuinfo"));
        // Counts one processor line per logical CPU.
        long cpus = cpuinfo.stream().filter(l -> l.startsWith("processor")).count();
        // Takes all digits of the MemTotal line, in kB. The view is expected to show memKb / 1024
        // in MB with integer division, so 16384000 kB appears as 16000 in the mbFormat text.
        long memKb = Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).stream()
            .filter(l -> l.startsWith("MemTotal:")).collect(Collectors.joining())
            .replaceAll("[^0-9]", ""));
        ResourceBundle rb = tool.getResourceBundle();
        assertTrue(labels.toString(), labels.contains(InetAddress.getLocalHost().getHostName()));
        assertTrue(labels.toString(), labels.contains(String.valueOf(cpus)));
        assertTrue(labels.toString(), labels.contains(MessageFormat.format(
            rb.getString("mbFormat"), new Object[] {Integer.valueOf((int)(memKb / 1024))})));
        // the interfaces that are up, without the loopback one
        assertTrue(labels.toString(), labels.contains("192.0.2.10"));
        assertTrue(labels.toString(), labels.contains("198.51.100.7"));
        // The loopback address must not be listed.
        assertFalse(labels.toString(), labels.contains("127.0.0.1"));
        assertFalse(labels.toString(), labels.contains("203.0.113.5"));

        // what the date and time dialog sends for a new zone and date
        SysInfoData data = (SysInfoData)((AppContent)tool.getContent()).getSysInfoData().clone();
        // The new zone must be one the server offers; zone() fails the test otherwise.
        data.setCurrentTimeZone(zone(data, "Asia/Kolkata"));
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        // The fields are set in the Kolkata zone. Milliseconds keep their current value, which the
        // minute-level check below ignores.
        cal.set(2031, Calendar.MAY, 17, 10, 20, 30);
        data.setDateTime(cal);
        // Both requests go to the server through the tool's system info object, and the refresh
        // below reads them back.
        tool.getSystemInfo().setDateTime(data);
        tool.getSystemInfo().setTimeZone(data);

        tool.consoleAction(new VConsoleEvent(tool, "vconsole.refresh", null));
        labels = view(tool);
        // Matches only to the minute, since seconds pass during the test; the label must then end
        // with Kolkata's fixed offset of five and a half hours.
        SimpleDateFormat f = new SimpleDateFormat("MMMM d, yyyy h:mm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        String shown = null;
        // The last label that starts with the formatted date is kept.
        for (String l : labels) {
            if (l != null && l.startsWith(f.format(cal.getTime()))) {
                shown = l;
            }
        }
        assertTrue(labels.toString(), shown != null && shown.endsWith("GMT+05:30"));
        SysInfoData after = ((AppContent)tool.getContent()).getSysInfoData();
        assertEquals("Asia/Kolkata", after.getCurrentTimeZone().getName());
        // The stored index must point at the zone of that name in the offered list.
        assertEquals(after.getCurrentTimeZoneIndex(),
                     after.getTimeZones().indexOf(zone(after, "Asia/Kolkata")));
    }

    @Test
    public void aDateBefore1970IsRefusedAndTheDateKept() throws Exception {
        WbemServiceWrapper w = wrapper("admin", ServiceWrapper.SYSINFO_WRITE_RIGHT);
        SysInfoData data = w.getSystemInfo();
        long before = data.getDateTime().getTimeInMillis();
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // The last second before the epoch in GMT, which is the latest time that still lies before
        // 1970.
        cal.set(1969, Calendar.DECEMBER, 31, 23, 59, 59);
        data.setDateTime(cal);
        try {
            w.setDateTime(data);
            fail();
        } catch (SysInfoException e) {
            // Only the text before the first argument of the remote-error message is compared.
            assertTrue(e.getMessage(), e.getMessage().startsWith(prefix("EXM_SI_SVR_REMOTE")));
        }
        // updateTimeData is expected to put the server's date back into data, so it lands within a
        // minute of the reading taken before.
        w.updateTimeData(data);
        assertTrue(Math.abs(data.getDateTime().getTimeInMillis() - before) < 60000);
    }

    @Test
    public void aZoneTheServerLacksIsRefused() throws Exception {
        WbemServiceWrapper w = wrapper("admin", ServiceWrapper.SYSINFO_WRITE_RIGHT);
        SysInfoData data = w.getSystemInfo();
        String zone = data.getCurrentTimeZone().getName();
        // A zone name the server does not know.
        data.setCurrentTimeZone(new TimeZoneData("Nowhere/Atlantis", "GMT+00:00", false));
        try {
            w.setTimeZone(data);
            fail();
        } catch (SysInfoException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(prefix("EXM_SI_SVR_CIM_SETTZ")));
        }
        // A fresh read shows the zone unchanged.
        assertEquals(zone, w.getSystemInfo().getCurrentTimeZone().getName());
    }

    @Test
    public void withoutTheRightTheUserReadsButSetsNothing() throws Exception {
        WbemServiceWrapper w = wrapper("guest");
        // guest lacks the right, yet getSystemInfo still reads the data.
        assertFalse(w.hasWriteAuthorization());
        SysInfoData data = w.getSystemInfo();
        String zone = data.getCurrentTimeZone().getName();
        long before = data.getDateTime().getTimeInMillis();
        Calendar cal = (Calendar)data.getDateTime().clone();
        // A date three years ahead of the current one.
        cal.add(Calendar.YEAR, 3);
        data.setDateTime(cal);
        try {
            w.setDateTime(data);
            fail();
        } catch (SysInfoException e) {
            // This message takes no arguments, so the whole text is compared.
            assertEquals(EXCEPTIONS.getString("EXM_SI_SVR_NTP_SETDATE"), e.getMessage());
        }
        // Picks a zone other than the current one so that a refused change would be visible:
        // Paris, or Tokyo when Paris is already set.
        data.setCurrentTimeZone(zone(data, zone.equals("Europe/Paris") ? "Asia/Tokyo" : "Europe/Paris"));
        try {
            w.setTimeZone(data);
            fail();
        } catch (SysInfoException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(prefix("EXM_SI_SVR_CIM_SETTZ")));
        }
        // Neither the zone nor the date has moved, the date only by the time passed, which stays
        // under a minute.
        SysInfoData after = w.getSystemInfo();
        assertEquals(zone, after.getCurrentTimeZone().getName());
        assertTrue(Math.abs(after.getDateTime().getTimeInMillis() - before) < 60000);
    }
}
