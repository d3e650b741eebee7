/*
 * Stand-in start of the directory-server console: does the host's part and no more. It starts the
 * in-memory directory server (InMemoryDirectory), connects to it as the directory manager and
 * opens the console frame showing the configuration page; given a role's DN as its argument, it
 * then opens the role's password policy dialog, as the console does from the role's entry.
 * Settings (system properties): dirserv.ldif (default stubs/dirserv/seed.ldif), dirserv.port
 * (default 0: a free port), dirserv.rootdn and dirserv.rootpw (the directory manager), dirserv.sie
 * (the entry of this server instance in the console's configuration, default
 * cn=slapd-localhost,o=console).
 */
package com.belrovio.management.client.console;

import com.belrovio.admin.dirserv.DSAdmin;
import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.config.DSConfigPage;
import com.belrovio.admin.dirserv.ppoledit.PasswordPolicyEditorDialogForRoles;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import netscape.ldap.LDAPConnection;

public class DirServLauncher {
    public static void main(String[] args) throws Exception {
        File ldif = new File(System.getProperty("dirserv.ldif", "stubs/dirserv/seed.ldif"));
        String rootDN = System.getProperty("dirserv.rootdn", "cn=Directory Manager");
        String rootPW = System.getProperty("dirserv.rootpw", "password");
        String sie = System.getProperty("dirserv.sie", "cn=slapd-localhost,o=console");
        final InMemoryDirectoryServer server =
            InMemoryDirectory.start(ldif, Integer.getInteger("dirserv.port", 0).intValue(), rootDN, rootPW);
        String host = "localhost";
        int port = server.getListenPort();
        System.out.println("directory server listening on " + host + ":" + port);

        LDAPConnection ldc = new LDAPConnection();
        ldc.connect(host, port);
        ldc.authenticate(3, rootDN, rootPW);

        ConsoleInfo serverInfo = new ConsoleInfo(host, port);
        serverInfo.setLDAPConnection(ldc);
        serverInfo.setCurrentDN(sie);
        serverInfo.put("rootdn", rootDN);
        serverInfo.put("SIE", sie);
        serverInfo.put("ServerInstance", "slapd-" + host);
        serverInfo.put("InstallPath", ldif.getAbsoluteFile().getParent());
        ConsoleInfo consoleInfo = (ConsoleInfo) serverInfo.clone();

        SwingUtilities.invokeAndWait(() -> {
            DSFramework framework = new DSFramework(new DSAdmin(consoleInfo, serverInfo));
            framework.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    server.shutDown(true);
                    System.exit(0);
                }
            });
            framework.addPage(new DSConfigPage());
            framework.setSize(900, 650);
            framework.setLocationRelativeTo(null);
            framework.setVisible(true);
            if (args.length > 0) {
                ConsoleInfo roleInfo = (ConsoleInfo) serverInfo.clone();
                roleInfo.setCurrentDN(args[0]);
                SwingUtilities.invokeLater(() -> new PasswordPolicyEditorDialogForRoles(framework, roleInfo).show());
            }
        });
    }
}
