package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps a local copy (the cache file) of a resource of the patch server.
 * A copy younger than the old age is used as it is; an older one is
 * downloaded again, and if that fails it is still used until it reaches
 * the dead age.  From an HTTP server the resource is fetched by POSTing the
 * request; from any other source URL (a local folder) the resource is the
 * file of that name in it.
 */
public class CachingDownloader
{
    private static final long DAY = 24L * 60L * 60L * 1000L;

    private String name;
    private URL url;
    private String postData;
    private boolean authenticate;
    private String user;
    private String password;
    private File cacheFile;
    private long oldAge;
    private long deadAge;
    private boolean forceDownload;

    private PatchProLog log = PatchProLog.getInstance();

    /**
     * @param name the name of the resource on the server
     * @param url the server (or source folder) URL
     * @param postData the request sent to an HTTP server
     * @param authenticate whether to send the user and password
     * @param user the user for authentication
     * @param password the password for authentication
     * @param cacheFile the local copy
     * @param oldAge the age in milliseconds after which the copy is renewed
     * @param deadAge the age in milliseconds after which the copy is unusable
     * @param forceDownload true to renew the copy whatever its age
     * @exception IOException if the cache file's directory does not exist
     */
    public CachingDownloader(String name, URL url, String postData,
        boolean authenticate, String user, String password, File cacheFile,
        long oldAge, long deadAge, boolean forceDownload) throws IOException
    {
        File dir = cacheFile.getAbsoluteFile().getParentFile();
        if (dir == null || !dir.isDirectory())
            throw new IOException("No cache directory for " + cacheFile + ".");
        this.name = name;
        this.url = url;
        this.postData = postData;
        this.authenticate = authenticate;
        this.user = user;
        this.password = password;
        this.cacheFile = cacheFile;
        this.oldAge = oldAge;
        this.deadAge = deadAge;
        this.forceDownload = forceDownload;
    }

    /**
     * Converts days to milliseconds.
     */
    public static long days(int days)
    {
        return days * DAY;
    }

    /**
     * Makes sure the cache file holds a usable copy, downloading it if needed.
     *
     * @return the cache file
     * @exception IOException if no usable copy can be had
     */
    public File getValidCache() throws IOException
    {
        long age = System.currentTimeMillis() - cacheFile.lastModified();
        boolean cached = cacheFile.isFile();

        if (cached && !forceDownload && age < oldAge)
        {
            log.println(this, 7, "Using cached " + name + ": " + cacheFile);
            return cacheFile;
        }

        try
        {
            download();
        }
        catch (IOException e)
        {
            if (cached && age < deadAge)
            {
                log.println(this, 4, "Could not renew " + name + " (" + e
                    + "); using the cached copy.");
                return cacheFile;
            }
            throw e;
        }
        return cacheFile;
    }

    private void download() throws IOException
    {
        InputStream in;
        String protocol = url.getProtocol();
        if (protocol.equals("http") || protocol.equals("https"))
        {
            Downloader downloader = new Downloader(url, postData, authenticate, user, password);
            downloader.connectToURL();
            if (downloader.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                downloader.close();
                throw new IOException("Status " + downloader.getResponseCode()
                    + " downloading " + name + " from " + url + ".");
            }
            in = downloader;
        }
        else
        {
            in = new URL(url, name).openStream();
        }

        File tmp = new File(cacheFile.getPath() + ".tmp");
        OutputStream out;
        try
        {
            out = new FileOutputStream(tmp);
        }
        catch (IOException e)
        {
            in.close();
            throw e;
        }
        try
        {
            in.transferTo(out);
        }
        finally
        {
            out.close();
            in.close();
        }
        cacheFile.delete();
        if (!tmp.renameTo(cacheFile))
            throw new IOException("Cannot write " + cacheFile + ".");
        log.println(this, 7, "Downloaded " + name + " to " + cacheFile);
    }
}
