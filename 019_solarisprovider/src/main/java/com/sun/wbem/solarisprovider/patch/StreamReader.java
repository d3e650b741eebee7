package com.sun.wbem.solarisprovider.patch;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This is a class which abstracts the task of reading
 * the output from the process's stdout. Once the pipe
 * is full, we are stuck unless we read from it. This
 * needs to be done on a separate thread because any
 * blocking I/O invocation will hold up the caller.
 */

class StreamReader extends Thread {

    BufferedReader r;

    StringBuffer output;

    Throwable thrown;

    public StreamReader(InputStream in, StringBuffer out) {
        r = new BufferedReader(new InputStreamReader(in));
        output = out;
    }

    /**
     * Simple runnable. Read what's in the pipe, and dump to
     * output.
     */
    public void run() {

        String line;
        try {
            while ((line = r.readLine()) != null) {
                output.append(line + "\n");
            }
        } catch (Throwable t) {
            thrown = t;
        }
    }

    Throwable getThrown() {
        return (thrown);
    }
}
