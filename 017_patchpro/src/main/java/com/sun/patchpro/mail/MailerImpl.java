package com.sun.patchpro.mail;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends mail through the system's mail command,
 * <code>/usr/bin/mailx -s SUBJECT RECIPIENT</code>, the text going to its
 * standard input.
 */
public class MailerImpl
{
    private static final String MAIL_COMMAND = "/usr/bin/mailx";

    public MailerImpl()
    {
    }

    /**
     * Sends a message.
     *
     * @exception IOException if the mail command cannot be run or fails
     */
    public void sendMail(String recipient, String subject, String text)
        throws IOException
    {
        Process p = Runtime.getRuntime().exec(
            new String[] {MAIL_COMMAND, "-s", subject, recipient});
        OutputStream in = p.getOutputStream();
        in.write(text.getBytes());
        in.close();
        try
        {
            if (p.waitFor() != 0)
                throw new IOException(MAIL_COMMAND + " exited with " + p.exitValue() + ".");
        }
        catch (InterruptedException e)
        {
            throw new IOException("Interrupted while sending mail.");
        }
    }
}
