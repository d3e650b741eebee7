package com.sun.management.viperimpl.servlet;

import com.sun.management.viper.util.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Servlet that processes HTML requests for files in the
 * SMC help directory.
 */

public class HelpServlet extends HttpServlet {

    /** Name of the help directory. */
    protected static String docRoot = "/usr/lib/help/";


    public void init(ServletConfig config) throws ServletException { 
        super.init(config); 
    }


    /* request for information looks like this:
     * URL:      <serverAddr>:<serverPort>/help/auths/0
     *   RESULT: send auths/0 file to client
     *
     * URL:      <serverAddr>:<serverPort>/help/images/setup.gif
     *   RESULT: send back bits of this GIF file
     *
     */
    public void doGet(HttpServletRequest request,
		      HttpServletResponse response)
         throws ServletException, IOException {

        // get info request
        String id = request.getPathInfo();
        if ((id != null) && (id.startsWith("/"))){
            id = id.substring(1).trim(); // strip leading '/' and leading/trailing spaces
        }
        Debug.trace ("Help Servlet", Debug.INFORMATION, "Help Servlet: request: " + id, null);
        if (id == null) {
            sendNotFoundError(response, id);
            return;
        }

        // protect against "../"-kind of user attack
        if (id.indexOf("..") >= 0) {
            sendNotFoundError(response, id);
            return;
        }

        // load and send the data
        readFile(response, id);
    }


    /*
     * Maps a request path to a file below the help directory, resolving
     * the locale part of the path to an existing locale directory.
     */
    protected static String computePath(String pathStr) {
	int idx = pathStr.indexOf("/locale/");
	if (idx < 0) {
	    if (pathStr.startsWith("auths/")) {
		return (docRoot +
		    "auths/locale/C/" + pathStr.substring("auths/".length()));
	    } else if (pathStr.startsWith("profiles/")) {
		return (docRoot +
		    "profiles/locale/C/" +
				pathStr.substring("profiles/".length()));
	    } else {
		return (docRoot + pathStr);
	    }
	} else {
	    // Locale version is required
	    String prefix = pathStr.substring(0, idx) + "/locale/";
	    idx += "/locale/".length();
	    // get the string like "fr_FR" or "fr"
	    int end = pathStr.indexOf('/', idx);
	    if (end < 0)
		return (docRoot + pathStr);
	    String locale = pathStr.substring(idx, end);
	    String fileId = pathStr.substring(end);
	    String fname;
	    boolean fAvailable = false;
	    String tmpLocale = locale + "_";

	    // loop over trying the different components of locale:
	    do {
		tmpLocale = tmpLocale.substring(0, tmpLocale.lastIndexOf('_'));
		fname = docRoot + prefix + tmpLocale + fileId;
		File f = new File(fname);
		if (f.exists())
		    fAvailable = true;
	    } while (!fAvailable && tmpLocale.indexOf('_') >= 0);

	    if (!fAvailable) {
		// if original locale is not found, default locale
		// if that does not exist, C locale
		fname = docRoot + prefix + Locale.getDefault() +
							fileId;
		File f = new File(fname);
		if (!f.exists())
		    fname = docRoot + prefix + "C" + fileId;
	    }
	    return fname;
	}
    }

    protected void readFile(HttpServletResponse response, String pathStr) {
	String oldPathStr = pathStr;
	try {
	    pathStr = computePath(pathStr);
	    // read file into buffer
	    byte[] bytes = null;
	    FileInputStream fin = new FileInputStream(pathStr);
	    bytes = new byte[fin.available()];
	    fin.read(bytes);
	    // close input stream immediately
	    fin.close();

	    // send data to receiver
	    response.setDateHeader("Last-Modified",
					(new File(pathStr)).lastModified());
	    if (pathStr.endsWith(".html"))
		response.setContentType( "text/html" );
	    else if (pathStr.endsWith(".gif"))
		response.setContentType( "image/gif" );
	    else
		response.setContentType("text/plain");
	    response.setContentLength( bytes.length );
	    ServletOutputStream outStream = response.getOutputStream();
	    outStream.write(bytes);
	    outStream.close();

	} catch (FileNotFoundException ex) {
		sendNotFoundError(response, oldPathStr);
	} catch (IOException ex) {
		sendInternalError(response, ex.getMessage());
	}
    }

    /* some internal error encountered */
    private void sendInternalError(HttpServletResponse response, String errString) {
        String s = errString;
        if (s == null) s = new String("Help servlet internal error");
        int i = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        try {
            response.sendError(i, s);
        }
        catch (IOException e) {
            System.err.println(e);
        }
    }


    /* send "file not found" error */
    private void sendNotFoundError(HttpServletResponse response, String id) {
        int i = HttpServletResponse.SC_NOT_FOUND;
        try {
            response.sendError(i, "Help file <code>"+ escapeHtml(id) + "</code> not found.");
        }
        catch (IOException e) {
            System.err.println(e);
        }
    }

    /* encode text for inclusion in an HTML message */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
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
