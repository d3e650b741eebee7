/*
 * Background thread that binds the socket cmdsock in the server temp directory and answers client
 * commands one connection at a time. Each connection gets up to five 200 ms polls for input, and a
 * connection that sends nothing is dropped. The commands stop or quit, status, and anything else
 * each get a localized message followed by a newline and an exit-code digit. After stop or quit,
 * the socket is closed and its file deleted. On that path, and when binding or the loop fails,
 * exitServer is called under the service role with errno.
 */
package com.sun.management.viperimpl.server;

import com.sun.management.viperimpl.SMCVersion;
import com.sun.management.viperimpl.util.UnixDomainSocket;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;

/**
 * This class is called when the ServerMain passes input command from
 * ClientMode to ServerMode.
 */
class ViperCommandServer extends Thread{

    private ViperImpl viper;
    /**
     * The port is kept as text only so it can be inserted into reply messages.
     */
    private String ServletPort = null;

    public ViperCommandServer(ViperImpl viper) {
        this.viper = viper;
        // for message
        Integer i = Integer.getInteger("viper.servlet.port");
        ServletPort = (i == null) ? Integer.toString(ViperServer.DEFAULT_SERVLET_PORT) : i.toString();
    }

    public void run(){

        String rep;
        int errno = 0;
        try{
            // The client looks for /var/run/smc<port>/cmdsock, so the two meet only when
            // ServerTempDir names that directory.
            String path = ViperServer.ServerTempDir + "/cmdsock";
            java.io.File file = new java.io.File(path);
            UnixDomainSocket usock = new UnixDomainSocket(file);
            usock.bind();
            boolean stop = false;
            UnixDomainSocket conn;
            int len;
            InputStream is;
            OutputStream os;

            // wait for connect from client
            while(!stop){
                conn = usock.accept();

                try {
                // wait for input command from client
                is = conn.getInputStream();
                int count = 0;
                len = 0;
                // Sleeps 200 ms after each empty poll, so a silent client gets about one second.
                // The loop leaves at the first nonzero count.
                while(count < 5){
                    len = is.available();
                    if(len == 0){
                        try{
                            Thread.sleep(200);
                        } catch(Exception e){
                            // ignore
                        }
                    } else
                        break;
                    count++;
                }
                if(len == 0) { // transfer nothing, just discard it
                    conn.close();
                    continue;
                }
                // The command is exactly the bytes available at that moment. A "stop" split across
                // two writes would not match and would be answered as unknown.
                byte[] b = new byte[len];
                is.read(b);
                String cmd = new String(b);

                // got command, return response to client
                os = conn.getOutputStream();
                rep = new String(" ");
                // Inside the loop errno is still 0, so stop, quit and status end with 0 and
                // unknown commands end with 1.
                if (cmd.equals("stop") || cmd.equals("quit")) {
                    Object[] args = new Object[] {ServletPort};
                    rep = ViperServer.getMessage("TerminatingServer",
                                                 args) + "\n" + errno;
		    // The flag is set after the reply is built, so the client still receives the
		    // termination message before the loop ends.
		    stop = true;
                } else if (cmd.equals("status")) {
                    Object[] args = new Object[] {SMCVersion.getFullVersion(),
                                                  ServletPort};
                    rep = ViperServer.getMessage("ServerStatus",
                                                 args) + "\n" + errno;
                } else {
                    Object[] args = new Object[] {cmd};
                    rep = ViperServer.getMessage("UnknownServerCmd",
                                                 args) + "\n1";
                }
                os.write(rep.getBytes());
                conn.close();
                } catch (java.io.IOException ioe) {
                    // An I/O error closes only this connection, and the loop keeps accepting
                    // others.
                    ioe.printStackTrace();
                    try {
                        conn.close();
                    } catch (Exception ce) {
                        // ignore
                    }
                }
            } // while
            usock.close();
            // Once the file is gone, a later client finds no socket and reports that no server
            // runs on this port.
            file.delete(); // delete the socket file
        } catch(BindException be){
            Object[] args = new Object[] {be.getMessage()};
            System.out.println(ViperServer.getMessage("CannotBindCmdSocket",
						      args));
            // The bare "1" follows the message in the same message-then-code form as the socket
            // replies.
            System.out.println("1");
            errno = 1;
        } catch (Exception e) {
            e.printStackTrace();
            errno = 1;
        }
        // clean up
        try {
            // This is reached on a normal stop and on failure alike, with errno 0 or 1 passed on.
            // If the shutdown itself throws, the process exits with status 1.
            ViperServer.exitServer(viper.getServiceRole(), errno);
        } catch(Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        return;

    }

}
