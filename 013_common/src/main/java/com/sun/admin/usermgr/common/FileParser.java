/*
 * Reads user-list files. parse(ctx, file) checks that the file opens and is not empty, then gets
 * its lines from parseOutLines. Each non-empty line of the form login:password:description or
 * login::description becomes a three-element array, and the first bad line throws UserException.
 * parse(FileInputStream) splits a stream into whitespace-separated names and counts invalid ones
 * in numOfErrors, which getErrors reports. parseTokens splits each line of a file into a fixed
 * number of fields.
 */
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.CheckSyntax;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public 	class FileParser {

    //
    // For passing back # of syntax errors
    //
    private int numOfErrors = 0;

    /**
     * Returns a Vector of String[3] {login, password, description}, one per non-empty line in file
     * order. An empty password or a missing description comes back as null, and a null file
     * returns null.
     */
    public Vector parse(ApplicationContext ctx, File file)
	throws UserException
    {
	if (file == null)
	    return null;

	// The stream is opened only to read available() and is closed at once in the finally. An open
	// failure, an error getting the size, or a size of zero all raise EXM_INPUTFILE_OPEN_ERR.
	FileInputStream fstream = null;
	try {
	    fstream = new FileInputStream(file);
	} catch (Exception e) {
	    UserException ue = new UserException("EXM_INPUTFILE_OPEN_ERR",
							file.getPath());
	    throw ue;
	}

	if (fstream == null) {
	    UserException ue = new UserException("EXM_INPUTFILE_OPEN_ERR",
							file.getPath());
	    throw ue;
	}

	int fsize = 0;
	try {
	    fsize = fstream.available();
	} catch (Exception e) {
	    UserException ue = new UserException("EXM_INPUTFILE_OPEN_ERR",
							file.getPath());
	    throw ue;
	} finally {
	    try {
		fstream.close();
	    } catch (IOException ce) {
	    }
	}
	if (fsize == 0) {
	    UserException ue = new UserException("EXM_INPUTFILE_OPEN_ERR",
							file.getPath());
	    throw ue;
	}

	ctx.isScopeLDAP();

	Vector v = parseOutLines(file);

    	String userLogin = null;
	String userPw = null;
    	String cmt = null;

	String line = null;
	Vector userlist = new Vector();

	// li counts every line, empty ones included, so error messages carry the 1-based line number
	// in the file.
	int li = 0;
	StringTokenizer st = null;
	for (Enumeration e = v.elements(); e.hasMoreElements();)
	{
	    li++;
	    line = (String)e.nextElement();
	    if (line.length() == 0)
	    {
	    }
	    else
	    {
	    	// 1) check format
		st = new StringTokenizer(line, ":");
		// StringTokenizer drops empty fields: jdoe:pw:John gives 3 tokens, jdoe::John gives 2 and
		// jdoe:: gives 1.
		int cnt = st.countTokens();
		//
		// each line needs exactly two colons:
		// user:password:description
		// user::description
		// (password and description may be empty)
		if (cnt < 1 || cnt > 3) {
		    UserException ue = new UserException("EXM_INPUTFILE_FMT_ERR", file.getPath());
		    throw ue;
		}
	    	// The scan below demands exactly two colons, with the first not at position 0. For
	    	// jdoe:pw:John the colons are at 4 and 7 and there is no third. :pw:John fails the
	    	// first test, jdoe:pw or a line with no colon fails the second, and jdoe:pw:John:x
	    	// fails the third.
	    	int pos = line.indexOf(":");
		if (pos == 0) {
		    UserException ue = new UserException("EXM_INPUTFILE_FMT_ERR", file.getPath());
		    throw ue;
		} else
		    pos++;
	    	pos = line.indexOf(":", pos);
		if (pos < 0) {
		    UserException ue = new UserException("EXM_INPUTFILE_FMT_ERR", file.getPath());
		    throw ue;
		} else
		    pos++;
	    	pos = line.indexOf(":", pos);
		if (pos > 0) {
		    UserException ue = new UserException("EXM_INPUTFILE_FMT_ERR", file.getPath());
		    throw ue;
		}

		// An accepted line has at most three tokens and this body takes all of them, so the loop
		// runs once per line.
		while (st.hasMoreTokens()) {
		    userLogin = st.nextToken();
		    userLogin = userLogin.trim();
		    // 2) check ID validity
		    if(!CheckSyntax.isNameOK(userLogin)) {
			// error processing
			UserException ue = new UserException("EXM_INVALID_USERNAME",
					String.valueOf(li),file.getPath());
			throw ue;
		    }

		    if (st.hasMoreTokens()) {
			// With exactly two colons, a "::" means the password is empty, so the second token is
			// the description. Otherwise the second token is the password and a third, if any, is
			// the description.
			if (line.indexOf("::") >= 0) {
			    cmt = st.nextToken();
			    cmt = cmt.trim();
			    // check comment length
			    if(!CheckSyntax.isDescLenOK(cmt)) {
				// error processing
				UserException ue = new UserException("EXM_INVALID_DESC",
					String.valueOf(li),file.getPath());
				throw ue;
			    }
			} else { // this is the old style
			    userPw = st.nextToken();
			    userPw = userPw.trim();
			    //
			    // allow no description
			    if (st.hasMoreTokens()) {
				cmt = st.nextToken();
				cmt = cmt.trim();
				// check comment length
				if(!CheckSyntax.isDescLenOK(cmt)) {
				    // error processing
				    UserException ue = new UserException("EXM_INPUTFILE_FMT_ERR",
								file.getPath());
				    throw ue;
				}
			    }
			}
		    }

		    // Fields absent from the line stay null; jdoe:: yields {jdoe, null, null}.
		    String [] flds = new String[3];
		    flds[0] = userLogin;
		    flds[1] = userPw;
		    flds[2] = cmt;
		    userlist.addElement(flds);

		    // The reset keeps the next line from inheriting this line's password or description.
		    line = null;
		    userLogin = null;
		    userPw = null;
		    cmt = null;
		}
	    }
	}

	return userlist;
    }

    /**
     * Makes a single read of available() bytes, decodes them with the platform default charset and
     * splits on whitespace. Returns null for a null stream, zero bytes or a failed read, and
     * leaves the stream open. Names that fail CheckSyntax.isNameOK are still returned but add to
     * numOfErrors. That count is never reset, so it adds up over calls on one instance.
     */
    public Vector parse(FileInputStream fStream) {

	Vector v = new Vector();

	FileInputStream fstream;

	if (fStream == null)
	    return null;
	else
	    fstream = fStream;

	int fsize = 0;
	try {
	    fsize = fstream.available();
	} catch (Exception e) {
	    AdminCommonTools.CMN_TraceStack(1, e);
	}
	if (fsize == 0)
	    return null;

        byte data[] = new byte[fsize];
        int size = 0;
	try {
	    size = fstream.read(data);
	} catch (Exception e) {
	    AdminCommonTools.CMN_TraceStack(1, e);
	}
	if (size <= 0)
	    return null;

	String str = new String(data);
	StringTokenizer st = new StringTokenizer(str);
	String tok = null;
	while (st.hasMoreTokens()) {
	    tok = st.nextToken();
	    if (!CheckSyntax.isNameOK(tok))
		numOfErrors++;
	    v.addElement(tok);
	}

	return v;
    }

    //
    // reads the file into a vector of lines
    //
    public Vector parseOutLines(File file) {

	// Returns the file's lines in order without terminators, empty lines included. A null file, or
	// one that is missing, unreadable or of length zero, gives null. An IOException ends reading
	// and keeps the lines read so far.
	Vector v = new Vector();
	File infile = null;
	FileReader fr = null;

	if (file != null)
	    infile = file;
	else
	    return null;

	try {
	    if (!infile.exists() || !infile.canRead() ||
			infile.length() <= 0L) {
		return null;
	    }
	} catch (Exception e) {
	    AdminCommonTools.CMN_TraceStack(1, e);
	}

	try {
	    fr = new FileReader(infile);
	} catch (FileNotFoundException e) {
	    fr = null;
	}

	BufferedReader br = new BufferedReader(fr);

	String line = "";

	while (line != null) {
	    try {
		line = br.readLine();
	    } catch (IOException e) {
		line = null;
	    }

	    // The final null from readLine is not stored, and the while test then ends the loop.
	    if (line == null)
		continue;

	    v.addElement(line);
	}

	try {
	    br.close();
	} catch (IOException e) {
	}

	return v;
    }

    /**
     * Splits each line into exactly levels trimmed fields: the first levels-1 are cut in turn at
     * the next delim, and the last takes the rest of the line. With delim ":" and levels 3,
     * a:b:c:d gives [a, b, c:d]. For a : b the result is [a, b, ""], because a missing delim puts
     * the remainder in that field and leaves later ones empty. Returns one Vector per line, or
     * null under the same file checks as parseOutLines.
     */
    public Vector parseTokens(
	String delim, int levels, File file)
    {
	File infile = null;
	FileReader fr = null;
	Vector vOfv = new Vector();
	Vector v = new Vector();

	if (file != null)
	    infile = file;
	else
	    return null;

	try {
	    if (!infile.exists() || !infile.canRead() ||
			infile.length() <= 0L) {
		return null;
	    }
	} catch (Exception e) {
	    AdminCommonTools.CMN_TraceStack(1, e);
	}

	try {
	    fr = new FileReader(infile);
	} catch (FileNotFoundException e) {
	    fr = null;
	}

	BufferedReader br = new BufferedReader(fr);

	String line = "";
	String tok = "";
	int pos = 0;

	try {
	    line = br.readLine();
	} catch (IOException e) {
	    line = null;
	}
	while (line != null) {
	    tok = "";
	    v = new Vector();
	    for (int i=0; i<levels; i++) {
	    	if (levels == (i+1)) {
		    tok = line;
		    line = null;
		} else {
	    	    pos = line.indexOf(delim);
		    if (pos < 0) {
			tok = line;
			line = "";
		    } else {
	    	        tok = line.substring(0, pos);
	    	        // Skips one character past the delimiter's start, so delim is expected to be a
	    	        // single character.
	    	        line = line.substring(pos+1);
		    }
		}
		tok = tok.trim();
		v.addElement(tok);
	    }
	    try {
		line = br.readLine();
	    } catch (IOException e) {
		line = null;
	    }
	    vOfv.addElement(v);
	}

	try {
	    br.close();
	} catch (IOException e) {
	}

	return vOfv;
    }

    /**
     * Counts the invalid names seen by parse(FileInputStream) over this instance's life.
     */
    public int getErrors() {
	return numOfErrors;
    }

}
