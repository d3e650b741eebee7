/*
 * Runs the smpatch order command for a list of patch ids and keeps each line of its standard
 * output as a patch id. orderPatches builds the argument array and starts the process. It drains
 * stdout and stderr on separate StreamReader threads, waits for exit, and then parses stdout into
 * patchIDs, which getPatchIDs returns.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Vector;

public class OrderPatches {

	ProviderUtility provUtil = null;
    /**
     * Filled by orderPatches and never cleared, so repeated calls on one instance append to
     * earlier results; getPatchIDs hands out this same Vector.
     */
    Vector patchIDs = new Vector();
    static final String PATCH_MANAGER_INVOCATION = "/usr/sbin/smpatch";
    

    public OrderPatches(ProviderUtility provUtil) {
    	this.provUtil = provUtil;
    }

    public void initialize() {
    	
    }
    
	public int orderPatches(Vector patchList, String path) throws PatchException {
		
		Vector cl = new Vector();
		cl.add(PATCH_MANAGER_INVOCATION);
		cl.add("order");
		cl.add("-L");
		
		if (path != null && path.length() != 0) {
			cl.add("-d");
			cl.add(path);
		}
		
		// add the patches themselves
		for (int index = 0; index < patchList.size(); index++) {
			cl.add("-i");
			cl.add((String)patchList.elementAt(index));
		}
		
		// Example: ids [A, B] with path "/var/spool" give smpatch order -L -d /var/spool -i A -i
		// B; exec takes the array directly, so no shell parses the ids.
		String[] args = (String[])cl.toArray(new String[0]);

		// run the command
		Process p;
		
		try {
			p = Runtime.getRuntime().exec(args);
		} catch(IOException e) {
			throw new PatchException("EXM_IO_ERROR", args[0]);
		}
		
		// prepare stdout and stderr
		InputStream sinfs = p.getInputStream();
		StringBuffer sinsb = new StringBuffer("");
		// Both streams are read concurrently, so a process writing much output cannot stall on a
		// full pipe before waitFor returns.
		StreamReader sinsr = new StreamReader(sinfs, sinsb);
		sinsr.start();

		InputStream serrfs = p.getErrorStream();
		StringBuffer serrsb = new StringBuffer("");
		StreamReader serrsr = new StreamReader(serrfs, serrsb);
		serrsr.start();

		// make blocking call to wait for command to finish
		int rc = 1;
		try {
			rc = p.waitFor();
			// Joining the readers after waitFor ensures the buffers are complete before stderr
			// goes into the error or stdout is parsed.
			serrsr.join();
			sinsr.join();
		} catch (InterruptedException e) {
			throw new PatchException("EXM_ORDER_PATCHES_INTR");
		} finally {
			try {
				p.getOutputStream().close();
				if (sinfs != null) {
					sinfs.close();
				}
				if (serrfs != null) {
					serrfs.close();
				}
			} catch (IOException e) {
				// sink
			}
		}

		if (rc != 0) {
			throw new PatchException("EXM_ORDER_PATCHES_EXEC", args[0], Integer.toString(rc), serrsb.toString());
		}

		// parse what we got into a Vector of Strings
        BufferedReader reader = new BufferedReader(new StringReader(sinsb.toString()));
        
        try {
        	String tline;
        	
        	while(( tline = reader.readLine() ) != null ) {
        		patchIDs.add(tline);
        	}
        } catch (IOException e) {
        	throw new PatchException("EXM_ORDER_READ");
        }

        return 0;
	}

	public Vector getPatchIDs() {
		return patchIDs;
	}
	
}
