package com.sun.management.viperimpl.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Class that serves contents of the SMC Java Web Console
 * <p>
 * It serves HTML, JavaScript and GIF files; HTML files are slightly
 * modified (the codebase URL alias is replaced with the codebase) and
 * every file is cached after it is first read.
 * <p>
 * Requests containing ".." are refused.
 * <p>
 * This servlet also reads <code>sun.smc.internal.ssl.enable</code>
 * property and replies its status to JavaScript query.
 */

public class ConsoleServlet extends HttpServlet {
    private Hashtable cache;
    /* docRoot is a full path to the console installation directory.
     * codebase is the value of the java.rmi.server.codebase property.
     */
    private String docRoot = null;
    private String codebase = null;


    public void init(ServletConfig config) throws ServletException { 
	super.init(config); 
	cache = new Hashtable();
	docRoot = config.getServletContext().getRealPath("/");
	try {
	    docRoot = (new File(docRoot)).getCanonicalPath();
	}
	catch (IOException e) {}
	codebase = System.getProperty("java.rmi.server.codebase");
    }


    /* request for information looks like this:
     * URL:
     *			/  OR /<page>.html
     *   RESULT:	the html file is interpreted before sending it
     *
     * URL:	
     *			/<image>.gif OR /<script>.js
     *   RESULT:	the file is sent as is
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // get info request
        String id = request.getPathInfo();
        if (id != null) {
            // protect against "../"-kind of user attack
            if (id.indexOf("..") >= 0) {
                response.sendError(HttpServletResponse.SC_FORBIDDEN, "Cannot serve request.");
                return;
            }
        }

	// check for the special request  for an "is SSL on?" info probe

	String action = request.getParameter("action");
	if (action != null) {
	    if (action.equals("is_ssl")) {
		String ssl = System.getProperty("sun.smc.internal.ssl.enable");
		String reply = "n";
		response.setContentType("text/plain");
		if (ssl != null && ssl.equals("yes"))
		    reply = "y";

		try {
		    response.setContentLength(1);
		    ServletOutputStream out = response.getOutputStream();
		    out.print(reply);
		    out.close();
		} catch(IOException e) {
		    System.out.println(e);
		}
		return;
	    }
	}

	try {
	    if ((id==null)||(id.equals(""))) {
		// redirect to the servlet path with a trailing '/'
		response.sendRedirect(request.getScheme() + "://" + request.getServerName() + ":" +
                request.getServerPort() + request.getServletPath() + "/");
	    } else if (id.equals("/") || id.equals("//")) {
		// get main page - reroute to *.html
		sendFile(response, "text/html", "/console.html");
	    } else if (id.endsWith(".html"))
		sendFile(response, "text/html", id);
	    else if (id.endsWith(".gif"))
		sendFile(response, "image/gif", id);
            else if (id.endsWith(".js"))
		sendFile(response, "application/x-javascript", id);
	    else {
		response.sendError(HttpServletResponse.SC_FORBIDDEN, "Cannot serve request.");
	    }

	} catch (FileNotFoundException e) {
	    System.out.println("File not found: "+id);
	    response.sendError(HttpServletResponse.SC_NOT_FOUND, "File "+ escapeHtml(id) + " not found (webconsole).");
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


    private void sendFile(HttpServletResponse response, String type,
				String id) throws FileNotFoundException {
	byte bytes[] = null;

	// load the file to memory.
	// read once and cache
	if( ! cache.containsKey(id)) {
	    // not in cache - read it, parse html
	    bytes = readFile(docRoot + id);
	    if (type.equals("text/html"))
		bytes = parseBuffer(bytes);
	    // cache it
	    cache.put(id, bytes);
	}
	else {
	    // get from cache
	    bytes = (byte[])cache.get(id);
	}

	// send it out
	try {
	    if (bytes == null) return;
	    response.setDateHeader("Last-Modified", 
                    (new File(docRoot+id)).lastModified());
	    response.setContentType( type );
	    response.setContentLength( bytes.length );
	    ServletOutputStream outStream = response.getOutputStream();
	    outStream.write(bytes);
	    outStream.close();
	} catch(IOException e) {
		System.out.println(e);
	}
    }

    /* read file into memory */
    private byte[] readFile(String f) throws FileNotFoundException {
	byte[] b = null;

	FileInputStream fin = new FileInputStream(f);
	try {
	    b = new byte[fin.available()];
	    fin.read(b);
	    fin.close();
	} catch(IOException e) {
	    System.out.println(e);
	}

	return b;
    }


    /* actual parsing work: replace "<#free_form_type_descr#>" to real info */
    private byte[] parseBuffer(byte source[]) {

	// convert bytes to string for easier processing:
	String sourceStr = new String(source),
	       res = new String();

	// iterate over the source and replace <#..#> with real info
	int tokenBeg;
	int idx=0;
	int lastPrint=0;
	while ((tokenBeg=sourceStr.indexOf("<#", idx)) != -1) {
	    int tokenEnd = sourceStr.indexOf("#>", tokenBeg);
	    if (tokenEnd == -1) break; // this is not a token
	    res = res + sourceStr.substring(lastPrint, tokenBeg);

	    // extract some 'free-format' token descriptor (action on demand)
	    String name = sourceStr.substring(tokenBeg+2, tokenEnd);

	    // decode the name
	    if (name.equals("CODEBASEURL")) {
		// put alias information in
		res = res + codebase;
		idx = tokenBeg + 2 + name.length() + 2;
		lastPrint = idx;
	    } else {
		// unknown token is kept as is
		lastPrint = tokenBeg;
		idx = tokenBeg + 2;
	    }
	}
	// need to add the last chunk of source to res
	res = res + sourceStr.substring(lastPrint, sourceStr.length());
	return res.getBytes();
    }

    /** Returns a short information about SMC web console servlet. */

    public String getServletInfo() {
        return "SMC Web Console Servlet, v1.0";
    }


    /* 
     * Overridden to disable verbose logging of unimportant messages
     */
    public void log(String s) {
    }


    public void log(String s, Throwable e) {
    }
}
