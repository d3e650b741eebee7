package com.sun.patchpro.server;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.PatchBundleInfo;
import com.sun.patchpro.patch.PatchList;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;

/**
 * The patch server's side of the patch service: it answers the servlet's
 * requests from a patch service provider set up as a patch server (its
 * patch store, cache and upstream source come from the servlet's
 * properties).  A certificate counts as revoked when the certificate
 * revocation list at <code>patchpro.security.crl.source.url</code> lists
 * it, or, when that list cannot be read, when the upstream source says so.
 */
public class PatchServerProxy
{
    private PatchServiceProvider provider;
    private String crlSource;
    private PatchProLog log = PatchProLog.getInstance();

    public PatchServerProxy(PatchProProperties properties)
        throws PatchServerProxyException, PatchProException
    {
        // The provider reads the shared properties; start them from the
        // same configuration file as the servlet's.
        PatchProProperties.getInstance(properties.getConfigFile());
        crlSource = properties.getProperty("patchpro.security.crl.source.url");
        try
        {
            provider = new ServerPatchServiceProvider();
        }
        catch (ServerPatchServiceProviderException e)
        {
            log.printStackTrace(this, 2, e);
            throw new PatchServerProxyException("Cannot set up the patch service: "
                + e.getMessage());
        }
    }

    public PatchBundleInfo[] getDownloadedPatchBundlesInfo(PatchList patchList)
        throws PatchProException
    {
        return provider.getDownloadedPatchBundlesInfo(patchList);
    }

    public void downloadPatches(PatchList patchList, OutputStream out)
        throws DownloadPatchException, NotSupportedException, PatchProException
    {
        provider.downloadPatches(patchList, out);
    }

    public File downloadPatchDB(String name) throws PatchProException
    {
        return provider.downloadPatchDB(name);
    }

    public File downloadRealizationDetectors(String name) throws PatchProException
    {
        return provider.downloadRealizationDetectors(name);
    }

    public boolean isCertificateRevoked(String serialNumber)
        throws NotSupportedException
    {
        X509CRL crl = readCRL();
        if (crl == null)
            return provider.isCertificateRevoked(serialNumber);
        try
        {
            return crl.getRevokedCertificate(new BigInteger(serialNumber)) != null;
        }
        catch (NumberFormatException e)
        {
            throw new NotSupportedException("Invalid serial number " + serialNumber + ".");
        }
    }

    private X509CRL readCRL()
    {
        if (crlSource == null || crlSource.length() == 0)
            return null;
        try
        {
            InputStream in = new URL(crlSource).openStream();
            try
            {
                return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            log.println(this, 4, "Cannot read the revocation list " + crlSource + ": " + e);
            return null;
        }
    }
}
