/*
 * Sends one command word, the first argument, to a running server over the Unix domain socket
 * /var/run/smc<port>/cmdsock and prints the reply. The port comes from the system property
 * viper.servlet.port or else the default. If the directory or the socket file is missing, it
 * reports that no server runs on that port and exits with status 0. After writing, it spins until
 * bytes are available, reads one chunk and exits.
 */
package com.sun.management.viperimpl.server;

import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.util.UnixDomainSocket;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;

/**
 * This class is called when the ServerMain run as a client mode.
 * It tries to stop the server from command line.
 */
class ViperCommandClient{

    public static void main(String[] args) {
        UnixDomainSocket usock = null;
        String cmd = null;

        Integer i = Integer.getInteger("viper.servlet.port");
	// For example, -Dviper.servlet.port=898 selects /var/run/smc898.
	int servletPort = (i == null) ? ViperServer.DEFAULT_SERVLET_PORT : i;

        String instanceName = "/var/run/smc" +
				servletPort;

        File dir = new File(instanceName);
        if (!dir.exists()) {
            ViperServer.exit("notonport",
                             new Object[] {Integer.toString(servletPort)},
			     0);
        }
        if (!dir.canRead()) {
            ViperServer.exit("ServerSocketAccessDenied",
                    new Object[] {dir},
			     1);

        }

        String sockFile = instanceName + "/cmdsock";
        File file = new File(sockFile);
        if (!file.exists()) {
            ViperServer.exit("notonport",
                             new Object[] {Integer.toString(servletPort)},
			     0);
        }
        try {
            usock = new UnixDomainSocket(file);
            usock.connect();

            OutputStream os = usock.getOutputStream();
            // With no arguments, the out-of-bounds error is caught by the Throwable handler below,
            // which exits with status 1.
            cmd = args[0];
            os.write(cmd.getBytes());
            InputStream is = usock.getInputStream();
            int len = 0;
            byte[] buf;

            // wait until the server replies
            while ((len = is.available()) <= 0) {
            }
            // Only the bytes available at that moment are read, and no later bytes are waited for.
            buf = new byte[len];
            is.read(buf);
            if(len != 1 || buf[0] != ' ') // a lone space is an empty reply
                System.out.println(new String(buf));
            usock.close();
	    System.exit(0);
        } catch(ConnectException e) {
            // A refused connection means the socket file exists but nothing is accepting on it, so
            // this is reported as a server that was not stopped properly.
            Debug.trace("ViperCommandClient", Debug.ERROR, "connect running server error", e);
            System.out.println(e.getMessage()+": ");
            ViperServer.exit("NotProperlyStopped", null,
			     1);
        } catch(Throwable e) {
            Debug.trace("ViperCommandClient", Debug.ERROR, "contact running server error", e);
            ViperServer.exit(e.getMessage(), null,
			     1);
	}

    }

}
