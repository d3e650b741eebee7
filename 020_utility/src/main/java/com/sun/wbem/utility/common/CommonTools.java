package com.sun.wbem.utility.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Common helpers of the utilities.
 */
public class CommonTools {

    /**
     * Runs a command and returns the lines it writes to standard output.
     * Standard error is discarded. A command that cannot be started gives
     * no lines.
     *
     * @param cmd the command and its arguments
     * @return the output lines
     */
    public static String[] CMN_exec(String[] cmd) {
        Vector lines = new Vector();
        try {
            ProcessBuilder pb = new ProcessBuilder(cmd);
            pb.redirectError(ProcessBuilder.Redirect.DISCARD);
            Process p = pb.start();
            p.getOutputStream().close();
            BufferedReader in = new BufferedReader(
                new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                lines.addElement(line);
            }
            in.close();
            p.waitFor();
        } catch (Exception e) {
            // no output
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
