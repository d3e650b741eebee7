package com.sun.management.viperimpl.servlet;

import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.server.repository.VRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Class that serves contents of SMC Codebase directory.
 * <p>
 * The codebase directory and the class list are taken from VRegistry.
 * Then it tries to read necessary files from this directory.
 * <p>
 * Requests containing ".." are answered with "not found".
 * <p>
 * This servlet keeps internal cache of information stored in .zip/.jar files.
 * 
 */
public class CodebaseServlet extends HttpServlet {

    private String codebase = null;
    private static Hashtable classList = null;

    /* Internal cache of last .jar/.zip file and information about it.
     * This prevents reloading of these archives for each servlet request.
     */
    private static ZipFile jarCacheFile = null;
    private static Vector jarCacheEntries = new Vector(10);
    private static String jarCacheName = "";
    private static long jarCacheTimeStamp = 0;


    public void init(ServletConfig config) throws ServletException { 
        super.init(config); 
	codebase = VRegistry.getCodebase();
    }

    protected static void reloadClassList() {
	classList = VRegistry.getClassList();
    }


    public void doGet(final HttpServletRequest request, final HttpServletResponse response) 
        throws ServletException, IOException {

        // Get information request and sanitize it
        String id = request.getPathInfo();
        if ((id == null) || (id.length()<=1)){
            sendNotFoundError(response, id);
            return;
        }
        id = id.substring(1).trim(); // strip leading '/' and leading/trailing spaces
        Debug.trace ("Codebase Servlet", Debug.INFORMATION, "Codebase Servlet: request: " + id, null);

        // protect against "../"-kind of user attack
        if (id.indexOf("..") >= 0) {
            sendNotFoundError(response, id);
            return;
        }

        // load data to send
	byte bytes[] = null;

	if (classList == null) {
	    reloadClassList();
	}

	// find out where this file is located
	String fileName = (String)classList.get(id);
	if (fileName == null) {
	    // class
	    fileName = codebase + id;
	    // load it directly from codebase
	    if ((bytes = getBitsFromFile(fileName)) == null){
		sendNotFoundError(response, id);
		return;
	    }
	}
	else if (fileName.endsWith(".jar") || fileName.endsWith(".zip")) {
	    // jar/zip
	    bytes = getBitsFromJar(fileName, id);
	} else if (fileName.endsWith(".class")) {
	    // .class
	    bytes = getBitsFromFile(fileName);
	}

	if (bytes == null) {
	    // backup - load it directly (this should not happen)
	    bytes = getBitsFromFile(codebase + id);
	}

        // send it out
        if (bytes != null) {
            response.setDateHeader("Last-Modified", new File(fileName).lastModified());
	        response.setContentType( getContentType(id) );
	        response.setContentLength( bytes.length );
	        ServletOutputStream outStream = response.getOutputStream();
	        outStream.write(bytes);
	        outStream.close();
            Debug.trace ("Codebase Servlet", Debug.INFORMATION, "Servlet loaded: " + id, null);
        } else {
            sendNotFoundError(response, id);
        }
    }

    /** This method loads file name from the codebase */
    private byte[] getBitsFromFile(String fileName) {
        byte[] b = null;    
	try {
	    FileInputStream fin = new FileInputStream(fileName);
	    b = new byte[fin.available()];
	    fin.read(b);
	    fin.close();
	}
	catch (IOException e) {
	    Debug.trace ("Codebase Servlet", Debug.WARNING, "Codebase Servlet direct loading:" + e.getMessage(), e);
	}
	return b;
    }

    /** This method loads particular object from JAR/ZIP archive */
    private synchronized byte[] getBitsFromJar(String jarName, String objectName) {
	byte[] b = null;
	try {
	    ZipFile zf = null;
	    ZipEntry ze = null;
	    int i;

	    // check if needed jar information is already loaded?
	    File f = new File(jarName);
	    if (jarCacheTimeStamp != f.lastModified() ||
			! jarCacheName.equals(jarName)) {
		// another jar/zip file - need to reload data
		if (jarCacheFile != null) {
		    try {
			jarCacheFile.close();
		    } catch (IOException ioe) {
		    }
		    jarCacheFile = null;
		}
		zf = new ZipFile(jarName);
		jarCacheTimeStamp = f.lastModified();
		jarCacheFile = zf;
		jarCacheEntries.removeAllElements();
		for (Enumeration e=zf.entries(); e.hasMoreElements(); ) {
		    jarCacheEntries.add(e.nextElement());
		}
		jarCacheName = jarName;
	    }

	    // find requested class name among the ones supported by this JAR
	    ze = null;
	    for (i=0; i<jarCacheEntries.size(); i++) {
		ze = (ZipEntry)jarCacheEntries.elementAt(i);
		if (ze.getName().equals(objectName)) {
		    // required object found - return it
		    return (Reads.read( jarCacheFile.getInputStream(ze) ));
		}
	    }
	    // not found in this .jar file
	}
	catch (IOException e) {
	    jarCacheName = "";
	    jarCacheTimeStamp = 0;
	    Debug.trace ("Codebase Servlet", Debug.WARNING, "VCodebase Servlet: " + e.getMessage(), e);
	}
	return b;
    }
        
    /**
     * Determine content type based on information request file name.
     */
    private String getContentType(String id) {
        String cType;
        String lCase = id.toLowerCase();

	if       (lCase.endsWith(".class") || lCase.endsWith(".ser")) {
	    cType = "application/java";
	}
	else if  (lCase.endsWith(".gif")) {
            cType = "image/gif";
	}
	else if  (lCase.endsWith(".jpg") || lCase.endsWith(".jpeg") ) {
            cType = "image/jpeg";
	}
	else if  (lCase.endsWith(".html") || lCase.endsWith(".htm") ) {
            cType = "text/html";
	}
        else if  (lCase.endsWith(".jar")) {
            cType = "application/java-archive";
        }
        else if  (lCase.endsWith(".js")) {
            cType = "application/x-javascript";
        }
	else { // this may be other text file. it may be better to reject
	       // other types of files..
	    cType = "text/plain";
	}
        return cType;
    }

    /* send "file not found" error */
    private void sendNotFoundError(HttpServletResponse response, String id) throws IOException {
        response.sendError(HttpServletResponse.SC_NOT_FOUND,
             "File "+ escapeHtml(id) + " is NOT found in SMC codebase.");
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
