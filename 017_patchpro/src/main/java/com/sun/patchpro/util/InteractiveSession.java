package com.sun.patchpro.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Vector;

/**
 * A conversation with a program that prompts for its input.  All that the
 * other end writes is kept: the all-session messages, and the session
 * messages, which are those since the last text sent.  An expected text
 * is looked for in the session messages.  A prompt may also be answered
 * automatically whenever it appears (expect).
 */
public abstract class InteractiveSession
{
    private StringBuffer messages = new StringBuffer();
    private int exchangeStart = 0;
    private Vector prompts = new Vector();
    private OutputStream out = null;
    private Thread reader = null;
    private boolean ended = false;

    // A prompt answered automatically, and where to look for it next.
    private static class Prompt
    {
        String prompt;
        String reply;
        int from = 0;
        boolean answered = false;

        Prompt(String prompt, String reply)
        {
            this.prompt = prompt;
            this.reply = reply;
        }
    }

    /**
     * Starts the conversation over the other end's output and input.
     */
    protected synchronized void open(InputStream in, OutputStream out)
    {
        this.out = out;
        ended = false;
        final Reader r = new InputStreamReader(in);
        reader = new Thread("InteractiveSession reader")
        {
            public void run()
            {
                read(r);
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Reader r)
    {
        char[] buffer = new char[4096];
        try
        {
            int n;
            while ((n = r.read(buffer)) >= 0)
            {
                synchronized (this)
                {
                    messages.append(buffer, 0, n);
                    answerPrompts();
                    notifyAll();
                }
            }
        }
        catch (IOException e)
        {
            // The other end has gone.
        }
        finally
        {
            synchronized (this)
            {
                ended = true;
                notifyAll();
            }
        }
    }

    private void answerPrompts()
    {
        for (int i = 0; i < prompts.size(); i++)
        {
            Prompt p = (Prompt) prompts.elementAt(i);
            int at = messages.indexOf(p.prompt, p.from);
            if (at < 0)
                continue;
            p.from = at + p.prompt.length();
            p.answered = true;
            try
            {
                write(p.reply);
            }
            catch (IOException e)
            {
                // The other end no longer reads; its end is seen by the reader.
            }
        }
    }

    private void write(String text) throws IOException
    {
        if (out == null)
            throw new IOException("The session is not open.");
        out.write(text.getBytes());
        out.flush();
    }

    /**
     * Answers the prompt with the reply whenever it appears.
     */
    public synchronized void expect(String prompt, String reply)
    {
        Prompt p = new Prompt(prompt, reply);
        p.from = Math.max(0, messages.length() - prompt.length() + 1);
        prompts.addElement(p);
    }

    /**
     * Waits until the prompt has been answered, or the other end has
     * ended, and no longer answers it.
     */
    public synchronized void expectRemove(String prompt) throws InterruptedException
    {
        for (int i = prompts.size() - 1; i >= 0; i--)
        {
            Prompt p = (Prompt) prompts.elementAt(i);
            if (!p.prompt.equals(prompt))
                continue;
            while (!p.answered && !ended)
                wait();
            prompts.removeElementAt(i);
        }
    }

    /**
     * Sends the text; what the other end writes from now on are the
     * session messages.
     */
    public synchronized void send(String text) throws IOException
    {
        exchangeStart = messages.length();
        write(text);
    }

    /**
     * Sends the text and gives the other end the time to answer.
     */
    public void send(String text, int milliseconds) throws IOException, InterruptedException
    {
        send(text);
        long end = System.currentTimeMillis() + milliseconds;
        synchronized (this)
        {
            long left;
            while (!ended && (left = end - System.currentTimeMillis()) > 0)
                wait(left);
        }
    }

    /**
     * Sends the text and waits for the expected answer.
     *
     * @return true if the answer came within the time
     */
    public boolean expectedResponse(String text, String expected, int milliseconds)
        throws IOException, InterruptedException
    {
        send(text);
        return waitfor(expected, milliseconds);
    }

    /**
     * Waits for the text to appear in the session messages.
     *
     * @return true if it appeared within the time
     */
    public boolean waitfor(String expected, int milliseconds) throws InterruptedException
    {
        return waitforAny(new String[] {expected}, milliseconds) != null;
    }

    /**
     * Waits for one of the texts to appear in the session messages.
     *
     * @return the text that appeared first, or null if none did within the
     *         time or the other end ended
     */
    protected synchronized String waitforAny(String[] expected, int milliseconds)
        throws InterruptedException
    {
        long end = System.currentTimeMillis() + milliseconds;
        while (true)
        {
            String found = null;
            int foundAt = -1;
            for (int i = 0; i < expected.length; i++)
            {
                int at = messages.indexOf(expected[i], exchangeStart);
                if (at >= 0 && (foundAt < 0 || at < foundAt))
                {
                    found = expected[i];
                    foundAt = at;
                }
            }
            if (found != null)
                return found;
            long left = end - System.currentTimeMillis();
            if (ended || left <= 0)
                return null;
            wait(left);
        }
    }

    /** Returns what the other end wrote since the last text sent. */
    public synchronized String getSessionMessages()
    {
        return messages.substring(exchangeStart);
    }

    /** Returns all that the other end wrote. */
    public synchronized String getAllSessionMessages()
    {
        return messages.toString();
    }

    /**
     * Closes the other end's input.
     */
    protected synchronized void closeInput()
    {
        try
        {
            if (out != null)
                out.close();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Waits until all that the other end wrote has been read.
     */
    protected void awaitEnd() throws InterruptedException
    {
        Thread t;
        synchronized (this)
        {
            t = reader;
        }
        if (t != null)
            t.join();
    }
}
