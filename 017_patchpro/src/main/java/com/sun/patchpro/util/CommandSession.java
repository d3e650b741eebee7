package com.sun.patchpro.util;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * An interactive session with a command of this machine: the command line
 * is split at blanks, and its standard output and error are the session's
 * messages.
 */
public class CommandSession extends InteractiveSession
{
    private Process process = null;
    private int returnValue = -1;

    /**
     * Starts the command.
     */
    public void start(String commandLine) throws IOException
    {
        StringTokenizer st = new StringTokenizer(commandLine);
        String[] command = new String[st.countTokens()];
        for (int i = 0; i < command.length; i++)
            command[i] = st.nextToken();
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        open(process.getInputStream(), process.getOutputStream());
    }

    /**
     * Ends the command's input and waits until the command has ended.
     */
    public void stop()
    {
        if (process == null)
            return;
        closeInput();
        try
        {
            returnValue = process.waitFor();
            awaitEnd();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns the exit status of the command once stopped, else -1.
     */
    public int getReturnValue()
    {
        return returnValue;
    }

    /**
     * Ends the command if it still runs.
     */
    public void cleanup()
    {
        if (process == null)
            return;
        closeInput();
        process.destroy();
    }
}
