/*
 * Asks a console user, on the error stream, whether code from a given location may read, write,
 * delete, link or execute a file, and enforces the answer by throwing SecurityException. Each
 * public check* method returns at once in trusted mode and otherwise passes an operation code and
 * its arguments to promptUserToAllow, which checks remembered per-location decisions before
 * prompting. doPrompt dispatches to a per-operation prompt that prints a localized message, and
 * handleInput then reads two answers and maps them to one of four result codes. init must be
 * called before any check, since the streams start null, and the message texts are static and
 * reloaded by every constructor.
 */
package com.sun.management.viperimpl.console.tty;

import com.sun.management.viper.util.CommandOption;
import com.sun.management.viperimpl.console.PrivilegeManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URL;
import java.security.CodeSource;
import java.text.MessageFormat;
import java.util.LinkedList;

public final
class TTYPrivilegeManager implements PrivilegeManager {
    
    protected PrintStream output = null;
    protected InputStream input = null;
    protected PrintStream error = null;
    
    /**
     * When true, every check* method returns without prompting and without looking at the
     * remembered sets.
     */
    protected boolean trustedMode = false;
    
    /**
     * Remembered locations are held as URL strings, or as a null element for code without a
     * location; both lists are created on the first remembered decision and only ever grow.
     */
    protected LinkedList grantSet = null;
    protected LinkedList denySet = null;
    
    // used in promptUserToAllow and doPrompt
    protected static final int GRANT_PRIVILEGE = 0;
    protected static final int DENY_PRIVILEGE = 1;
    /**
     * The *_CODEBASE results also record the location so later checks from it skip the prompt,
     * while the *_PRIVILEGE results apply to the current request only.
     */
    protected static final int GRANT_CODEBASE = 2;
    protected static final int DENY_CODEBASE = 3;
    
    // used in doPrompt 
    protected static final int READ = 0;
    protected static final int WRITE = 1;
    protected static final int DELETE = 2;
    protected static final int LINK = 3;
    protected static final int EXEC = 4;
    
    /**
     * These texts and formats are static, so every instance shares them and each new instance's
     * installStrings overwrites them.
     */
    protected static String title = null;
    protected static String wishToAllow = null;
    protected static String grantString = null;
    protected static String denyString = null;
    protected static String unknownLoc = null;
    protected static String dontAsk = null;
    
    protected static MessageFormat readDesc = null;
    protected static MessageFormat readFDDesc = null;
    protected static MessageFormat writeDesc = null;
    protected static MessageFormat writeFDDesc = null;
    protected static MessageFormat deleteDesc = null;
    protected static MessageFormat execDesc = null;
    protected static MessageFormat linkDesc = null;
    
    public
    TTYPrivilegeManager() {
        installStrings();
    }

    /**
     * Must run before any check that prompts, because prompts print to err and read from in, both
     * null until set here; out is stored but no method of this class reads it.
     */
    void init(InputStream in, PrintStream out, PrintStream err, boolean runAsTrusted) {
        input = in;
        output = out;
        error = err;
        trustedMode = runAsTrusted;
    }
    
    /**
     * Matches on the URL's string form, so two locations count as the same only if they print
     * identically; a null location matches only a remembered null element.
     */
    boolean checkGrantSet(URL codeBase) {
        if (grantSet == null)
            return(false);
        
        if (codeBase == null)
            return(grantSet.contains(null));
            
        return(grantSet.contains(codeBase.toString()));
    }
    
    /**
     * Signals a remembered denial by throwing SecurityException rather than returning a result; it
     * returns normally when no denial list exists yet.
     */
    void checkDenySet(URL codeBase) {
        if (denySet == null)
            return;
        
        if (codeBase == null && denySet.contains(null))
            throw new SecurityException();
            
        if (codeBase != null && denySet.contains(codeBase.toString()))
            throw new SecurityException();
    }

    /**
     * Returns normally to allow and throws SecurityException to deny; the grant set is checked
     * before the deny set. Being synchronized, one instance runs only one prompt at a time and
     * never builds or changes the lists concurrently. Example: answering grant and then asking to
     * remember adds the location's string to grantSet, so the next check from that location
     * returns at the grant-set test without prompting.
     */
    protected synchronized void promptUserToAllow(CodeSource cs, int type, Object[] params) {
        URL codeBase = null;
        if (cs != null)
            codeBase = cs.getLocation();


        // if the url that is calling is
        // in the grant set we always allow.
        if (checkGrantSet(codeBase)) {
            return;
        }

        // if the url that is calling
        // is in the denied set we deny
        // unconditionally
        checkDenySet(codeBase);
        
        // if the url is not found or
        // the remember decision is not
        // stored user is prompted.
        int result = doPrompt(cs, type, params);
        
        // GRANT_PRIVILEGE falls through every branch below and simply returns, allowing this
        // request without recording it.
        if (result == GRANT_CODEBASE) {           
            if (grantSet == null)
                grantSet = new LinkedList();
                    
            // A null location is stored as a null element, so all code without a location shares
            // one remembered decision.
            if (codeBase == null)
                grantSet.add(null);
            else
                grantSet.add(codeBase.toString());
        } else {
            if (result == DENY_CODEBASE) {
                if (denySet == null)
                    denySet = new LinkedList();
                                       
                if (codeBase == null)
                    denySet.add(null);
                else
                    denySet.add(codeBase.toString());
                    
                // The denial is recorded before throwing so that it persists for later checks even
                // though this call fails.
                throw new SecurityException();
            } else
                if (result == DENY_PRIVILEGE)
                    throw new SecurityException();
        }
    }

    public 
    void checkReadPrivilege(FileDescriptor fd, CodeSource cSource) {
        if (trustedMode)
            return;
        // The descriptor is passed as the only argument; doReadPrompt tells it apart from a file
        // name by its type.
        promptUserToAllow(cSource, READ, new Object[] {fd});
    }

    public 
    void checkReadPrivilege(String filename, CodeSource cSource) {
        if (trustedMode)
            return;
        promptUserToAllow(cSource, READ, new Object[] {filename});
    }

    public 
    void checkReadPrivilege(String filename, Object context, CodeSource cSource) {
        if (trustedMode)
            return;
        // context travels as a second array element, but doReadPrompt formats only param[0], so it
        // never appears in the prompt.
        promptUserToAllow(cSource, READ, new Object[] {filename, context});
    }

    public 
    void checkWritePrivilege(FileDescriptor fd, CodeSource cSource) {
        if (trustedMode)
            return;
        promptUserToAllow(cSource, WRITE, new Object[] {fd});
    }

    public 
    void checkWritePrivilege(String filename, CodeSource cSource) {
        if (trustedMode)
            return;
        promptUserToAllow(cSource, WRITE, new Object[] {filename});
    }

    public 
    void checkDeletePrivilege(String filename, CodeSource cSource) {
        if (trustedMode)
            return;
        promptUserToAllow(cSource, DELETE, new Object[] {filename});
    }

    public 
    void checkExecPrivilege(String filename,  CodeSource cSource) {
        if (trustedMode)
            return;
        promptUserToAllow(cSource, EXEC, new Object[] {filename});
    }
    
    public 
    void checkLinkPrivilege(String filename,  CodeSource cSource) {
        if (trustedMode)
            return;
        promptUserToAllow(cSource, LINK, new Object[] {filename});
    }
    
    /**
     * Any code other than the five operations yields DENY_PRIVILEGE, which promptUserToAllow turns
     * into a SecurityException.
     */
    protected int doPrompt(CodeSource cSource, int type, Object[] param) {
        switch(type) {
            case READ:
                return(doReadPrompt(cSource, param));
            case WRITE:
                return(doWritePrompt(cSource, param));
            case DELETE:
                return(doDeletePrompt(cSource, param));
            case LINK:
                return(doLinkPrompt(cSource, param));
            case EXEC:
                return(doExecPrompt(cSource, param));
        }
        
        return(DENY_PRIVILEGE);
    }
    
    /**
     * Any Throwable while prompting, such as a failed format, a failing stream or an exception
     * from handleInput, becomes DENY_PRIVILEGE, so a failed attempt to ask the user always denies
     * the request.
     */
    protected int doReadPrompt(CodeSource cSource, Object[] param) {
        try {
            String codeBase = getHostPortFor(cSource);
        
            error.println("\n[ " + title + " ]");
            
            // A String parameter is a file name shown together with the location; anything else,
            // such as a FileDescriptor, uses the format that takes only the location.
            if ((param[0]) instanceof String) {
                String fName = (String)param[0];        
                error.println(readDesc.format(new Object[] { codeBase, fName }));
            } else
                error.println(readFDDesc.format(new Object[] { codeBase }));
                                
            return(handleInput());
        } catch (Throwable e) {
            return(DENY_PRIVILEGE);
        }
    }
    
    protected int doWritePrompt(CodeSource cSource, Object[] param) {
        try {
            String codeBase = getHostPortFor(cSource);
        
            error.println("\n[ " + title + " ]");
            
            if ((param[0]) instanceof String) {
                String fName = (String)param[0];
                error.println(writeDesc.format(new Object[] { codeBase, fName }));
            } else
                error.println(writeFDDesc.format(new Object[] { codeBase }));
            
            return(handleInput());
        } catch (Throwable e) {
            return(DENY_PRIVILEGE);
        }
    }
    
    protected int doDeletePrompt(CodeSource cSource, Object[] param) {
        try {
            String codeBase = getHostPortFor(cSource);
        
            error.println("\n[ " + title + " ]");
            
            // Delete, link and exec are always called with a file name, so there is no descriptor
            // branch; a non-String parameter throws ClassCastException and the catch below denies.
            String fName = (String)param[0];
            error.println(deleteDesc.format(new Object[] { codeBase, fName }));
            
            return(handleInput());
        } catch (Throwable e) {
            return(DENY_PRIVILEGE);
        }
    }
    
    protected int doLinkPrompt(CodeSource cSource, Object[] param) {
        try {
            String codeBase = getHostPortFor(cSource);
        
            error.println("\n[ " + title + " ]");
            
            String fName = (String)param[0];
            error.println(linkDesc.format(new Object[] { codeBase, fName }));
            
            return(handleInput());
        } catch (Throwable e) {
            return(DENY_PRIVILEGE);
        }
    }
    
    protected int doExecPrompt(CodeSource cSource, Object[] param) {
        try {
            String codeBase = getHostPortFor(cSource);
        
            error.println("\n[ " + title + " ]");
            
            String fName = (String)param[0];
            error.println(execDesc.format(new Object[] { codeBase, fName }));
            
            return(handleInput());
        } catch (Throwable e) {
            return(DENY_PRIVILEGE);
        }
    }
    
    /**
     * Reads two lines, the answer to allow and then whether to remember it, trims and lowercases
     * both, and compares them with the lowercased grant word, where an empty line counts as the
     * grant word. If the grant word is yes, answers no then empty give DENY_CODEBASE, and answers
     * empty then x give GRANT_PRIVILEGE. A null line at end of input throws NullPointerException,
     * which the calling prompt method turns into a denial.
     */
    protected int handleInput() throws Exception {
        error.print(wishToAllow);
        error.print(" [" + grantString + " | " + denyString + "] : ");
        
        // Each answer is read up to its line's end and no further, so what input holds after it
        // is left for the next prompt.
        String result = CommandOption.readLine(input).trim().toLowerCase();
        
        error.println();
        error.print(dontAsk);
        error.print(" [" + grantString + " | " + denyString + "] : ");
        
        String remember = CommandOption.readLine(input).trim().toLowerCase();
        String grantlc = grantString.toLowerCase();
        
        // Any non-empty answer other than the grant word denies, whether it is the deny word or
        // anything else.
        if ((result.length() != 0 && !result.equals(grantlc))) {
            if ((remember.length() != 0 && !remember.equals(grantlc)))
                return(DENY_PRIVILEGE);
            else
                return(DENY_CODEBASE);
        } else {
            if ((remember.length() != 0 && !remember.equals(grantlc)))
                return(GRANT_PRIVILEGE);
            else
                return(GRANT_CODEBASE);
        }
    }
    
    /**
     * Builds the location text shown in prompts: unknownLoc when there is no CodeSource or
     * location, the whole URL when getHost returns null or empty, and otherwise the host with the
     * port appended when one is set. Example: a URL with host h and port 8080 yields the name
     * looked up for h followed by :8080.
     */
    protected String getHostPortFor(CodeSource cSource) {
        URL codeBase = null;
        if (cSource != null)
            codeBase = cSource.getLocation();
            
        if (codeBase == null)
            return(unknownLoc);
        
        String host = codeBase.getHost();
        if (host == null || host.length() == 0)
            return(codeBase.toString());
        try {
            // Replaces the host with the name InetAddress reports for it; any lookup failure is
            // ignored and the URL's own host text is kept.
            host = InetAddress.getByName(host).getHostName();
        } catch (Throwable e) { }
                
        int port = codeBase.getPort();
        // getPort returns -1 when the URL names no explicit port, and then only the host is shown.
        if (port != -1)
            return(host + ":" + port);
            
        return(host);
    }
    
    /**
     * Loads every prompt text through ImplResourceManager into the static fields. A failure inside
     * the try stops at the failing step, leaving that field and the later ones in the block,
     * dontAsk included, at their previous values, null on first construction; a prompt that then
     * uses a null one throws and is treated as a denial.
     */
    protected 
    void installStrings() {
        unknownLoc = ImplResourceManager.getString("an unkown location");
        
        wishToAllow = ImplResourceManager.getString("WishToAllow");
        grantString = ImplResourceManager.getString("GrantString");
        denyString = ImplResourceManager.getString("DenyString");
        
        try {
            readDesc = new MessageFormat(ImplResourceManager.getString("ReadDescription"));
            readFDDesc = new MessageFormat(ImplResourceManager.getString("ReadFDDescription"));
        
            writeDesc = new MessageFormat(ImplResourceManager.getString("WriteDescription"));
            writeFDDesc = new MessageFormat(ImplResourceManager.getString("WriteFDDescription"));
        
            deleteDesc = new MessageFormat(ImplResourceManager.getString("DeleteDescription"));
        
            execDesc = new MessageFormat(ImplResourceManager.getString("ExecDescription"));
        
            linkDesc = new MessageFormat(ImplResourceManager.getString("LinkDescription"));
            
            dontAsk = ImplResourceManager.getString("RememberDecision");
        } catch (Throwable e) { }
        
        title = ImplResourceManager.getString("Security Manager Alert");
    }

    /**
     * Runs each of the five checks once for one path with no CodeSource, prompting on the
     * terminal; a denial throws SecurityException out of main before the later checks run.
     */
    public static void main(String args[]) {
        TTYPrivilegeManager test = new TTYPrivilegeManager();
	test.init(System.in, System.out, System.err, false);
	test.checkReadPrivilege("/usr/sadm/lib", null);
	test.checkWritePrivilege("/usr/sadm/lib", null);
	test.checkDeletePrivilege("/usr/sadm/lib", null);
	test.checkLinkPrivilege("/usr/sadm/lib", null);
	test.checkExecPrivilege("/usr/sadm/lib", null);
	System.exit(0);
    }
    
}
