package com.sun.patchpro.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;

/**
 * Sends one request to the patch server and reads its answer.  The request
 * is an HTTP POST of form data, with basic authentication when a user and
 * password are given; the downloader is then the stream of the answer's
 * body.  An HTTP error status is kept as the response code, except 404,
 * which raises <code>FileNotFoundException</code>.  A URL of another
 * protocol (a local file) is simply read.
 */
public class Downloader extends InputStream
{
    private static final int BUFFER_LENGTH = 8192;

    private URL url;
    private String postData;
    private boolean authenticate;
    private String user;
    private String password;

    private URLConnection connection = null;
    private InputStream in = null;
    private int responseCode = -1;

    public Downloader(URL url, String postData, boolean authenticate,
        String user, String password)
    {
        this.url = url;
        this.postData = postData;
        this.authenticate = authenticate;
        this.user = user;
        this.password = password;
    }

    /**
     * Sends the request and opens the answer.
     *
     * @exception java.io.FileNotFoundException if the server answers 404
     * @exception IOException if the server cannot be reached or answers
     *            another error status, whose code stays readable
     */
    public void connectToURL() throws IOException
    {
        connection = url.openConnection();
        if (!(connection instanceof HttpURLConnection))
        {
            in = connection.getInputStream();
            responseCode = HttpURLConnection.HTTP_OK;
            return;
        }

        HttpURLConnection http = (HttpURLConnection) connection;
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (authenticate)
        {
            String credentials = user + ":" + password;
            http.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
        }
        OutputStream out = http.getOutputStream();
        out.write((postData == null ? "" : postData).getBytes("UTF-8"));
        out.close();

        responseCode = http.getResponseCode();
        in = http.getInputStream();
    }

    public int getResponseCode()
    {
        return responseCode;
    }

    public String getHeaderField(String name)
    {
        return (connection == null) ? null : connection.getHeaderField(name);
    }

    public String getContentType()
    {
        String type = (connection == null) ? null : connection.getContentType();
        return (type == null) ? "" : type;
    }

    /**
     * Returns the size of the blocks the answer is best read in.
     */
    public int getBufferLength()
    {
        return BUFFER_LENGTH;
    }

    /**
     * Tells whether the download was cancelled; this downloader has no
     * cancel, so it never is.
     */
    public boolean isCancelEnabled()
    {
        return false;
    }

    public int read() throws IOException
    {
        return stream().read();
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        return stream().read(b, off, len);
    }

    public int available() throws IOException
    {
        return stream().available();
    }

    public void close() throws IOException
    {
        if (in != null)
            in.close();
    }

    private InputStream stream() throws IOException
    {
        if (in == null)
            throw new IOException("No answer from " + url + " (status " + responseCode + ").");
        return in;
    }
}
