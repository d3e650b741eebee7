package com.sun.management.viperimpl.servlet;

import com.sun.management.viperimpl.ViperImplVersion;
import com.sun.management.viperimpl.server.Registry;
import com.sun.management.viperimpl.server.RegistryProgress;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** This servlet provides to the clients miscellaneous information about
 * SMC server state.  It can be used by the console to display
 * Server Startup Progress Bar, etc.
 * <p>
 * Possible requests (currently) include:
 * <ul><li><code>startupProgress</code> - it returns file with progress info
 *     <li><code>serverInfo</code> - it returns basic server information.
 * </ul>
 * <p>
 * The reply is plain text, one line for each item of information.
 * <p>
 * The worst case is if the server replies with "file not found" type of message;
 * it is assumed that server is OK but does not support the information request.
 */

public class InfoServlet extends HttpServlet {


    protected Properties serverInfo; // information to report for serverInfo request



    /* Initialize servlet */
    public void init(ServletConfig config) throws ServletException { 
        super.init(config); 

	
	Properties p = System.getProperties();
	serverInfo = new Properties();
	serverInfo.setProperty("viper.api.version", "1.1");
	serverInfo.setProperty("viper.impl.version", ViperImplVersion.getVersion());
	serverInfo.setProperty("viper.impl.fullversion", ViperImplVersion.getFullVersion());
	serverInfo.setProperty("os.name", p.getProperty("os.name"));
	serverInfo.setProperty("os.arch", p.getProperty("os.arch"));
	serverInfo.setProperty("os.version", p.getProperty("os.version"));
	// role support flag
	serverInfo.setProperty("rolesupport", "true");
    }


    /* Process request for the information. */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String id = request.getPathInfo();
        // get "query" string from url
        if ((id==null)||(id.length()<=1)) {
            sendInternalError(response, id);
            return;
        }
        ServletOutputStream writer = response.getOutputStream();
        id = id.substring(1).trim(); // strip leading '/' and leading/trailing spaces

        // check which information is required
        if      (id.equals("startupProgress")) {
		sendStartupProgress(writer);
        }
        else if (id.equals("serverInfo")) {
		sendServerInfo(writer);
        }
        else {
            sendInternalError(response, id);
        }
	writer.close();
    }

    /* send SMC serverInfo */
    protected void sendServerInfo(ServletOutputStream writer) throws IOException {

	// Don't print comment
	serverInfo.store(writer, null);
    }

    /* send SMC server startup progress report to the client */
    protected void sendStartupProgress(ServletOutputStream writer) throws IOException {
        // get startup progress from Registry
        RegistryProgress pr = Registry.getProgress();


        // marshall/format data
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(writer));
		    out.write("completed: "+pr.completed);
            out.newLine();
		    out.write("total: "+pr.total);
            out.newLine();
            out.write("task: "+pr.task);
            out.newLine();
            out.flush();
            out.close();
    }




    /* some internal error encountered */
    private void sendInternalError(HttpServletResponse response, String errString)
            throws IOException {
        int i = HttpServletResponse.SC_NOT_FOUND;
        response.sendError(i, "File not found.");
    }

    /**
     * Overridden to disable logging.
     */
    public void log(String s) {
    }

    /**
     * Overridden version of HttpServlet method.
     */
    public void log(String s, Throwable e) {
    }
}
