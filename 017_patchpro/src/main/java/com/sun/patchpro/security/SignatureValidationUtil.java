package com.sun.patchpro.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Checks that a jar (a patch bundle) is signed with one of the trusted
 * certificates: the certificates of the given aliases in a keystore.  Every
 * entry of the jar, but the signature files in META-INF, must be signed,
 * must match its signature, and must have a trusted certificate in the
 * certificate chain of one of its signers.
 */
public class SignatureValidationUtil
{
    private String[] aliases;
    private Vector trusted = new Vector();

    /**
     * @param keystoreLocation the keystore file (JKS) of the trusted certificates
     * @param aliases the aliases of the trusted certificates in it
     * @exception SignatureValidationException if the keystore cannot be read
     *            or lacks one of the certificates
     */
    public SignatureValidationUtil(String keystoreLocation, String[] aliases)
        throws SignatureValidationException
    {
        if (keystoreLocation == null)
            throw new SignatureValidationException("No keystore location.");
        this.aliases = aliases;
        try
        {
            KeyStore keystore = KeyStore.getInstance("JKS");
            InputStream in = new FileInputStream(keystoreLocation);
            try
            {
                keystore.load(in, null);
            }
            finally
            {
                in.close();
            }
            for (int i = 0; i < aliases.length; i++)
            {
                Certificate c = keystore.getCertificate(aliases[i]);
                if (c == null)
                    throw new SignatureValidationException("No certificate \""
                        + aliases[i] + "\" in " + keystoreLocation + ".");
                trusted.addElement(c);
            }
        }
        catch (SignatureValidationException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new SignatureValidationException("Cannot read the keystore "
                + keystoreLocation + ": " + e);
        }
    }

    /** Returns the aliases of the trusted certificates. */
    public String[] getCertificateAliases()
    {
        return aliases;
    }

    /**
     * Validates the signature of a jar.
     *
     * @param filename the path of the jar
     * @exception ManifestFileNotFoundException if the jar has no manifest
     * @exception SignatureCheckFailedException if an entry is unsigned or
     *            was changed after signing, or the jar has nothing signed
     * @exception NotSignedByKnownCertificateException if an entry is not
     *            signed with a trusted certificate
     * @exception SignatureValidationException if the jar cannot be read
     */
    public void validateJarFile(String filename)
        throws ManifestFileNotFoundException, SignatureCheckFailedException,
            NotSignedByKnownCertificateException, SignatureValidationException
    {
        JarFile jar = null;
        try
        {
            jar = new JarFile(filename, true);
            if (jar.getManifest() == null)
                throw new ManifestFileNotFoundException(filename + " has no manifest.");

            int signedEntries = 0;
            byte[] buf = new byte[8192];
            Enumeration entries = jar.entries();
            while (entries.hasMoreElements())
            {
                JarEntry entry = (JarEntry) entries.nextElement();
                // Reading an entry to its end checks it against its digest.
                InputStream in = jar.getInputStream(entry);
                try
                {
                    while (in.read(buf) != -1)
                        ;
                }
                catch (SecurityException e)
                {
                    throw new SignatureCheckFailedException(entry.getName()
                        + " does not match its signature: " + e.getMessage());
                }
                finally
                {
                    in.close();
                }

                if (entry.isDirectory() || isSignatureFile(entry.getName()))
                    continue;
                java.security.CodeSigner[] signers = entry.getCodeSigners();
                if (signers == null || signers.length == 0)
                    throw new SignatureCheckFailedException(entry.getName() + " is not signed.");
                if (!signedByTrusted(signers))
                    throw new NotSignedByKnownCertificateException(entry.getName()
                        + " is not signed with a trusted certificate.");
                signedEntries++;
            }
            if (signedEntries == 0)
                throw new SignatureCheckFailedException(filename + " holds nothing signed.");
        }
        catch (SecurityException e)
        {
            throw new SignatureCheckFailedException(filename + ": " + e.getMessage());
        }
        catch (IOException e)
        {
            throw new SignatureValidationException("Cannot read " + filename + ": " + e.getMessage());
        }
        finally
        {
            if (jar != null)
            {
                try
                {
                    jar.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    private boolean signedByTrusted(java.security.CodeSigner[] signers)
    {
        for (int i = 0; i < signers.length; i++)
        {
            java.util.List chain = signers[i].getSignerCertPath().getCertificates();
            for (int j = 0; j < chain.size(); j++)
                if (trusted.contains(chain.get(j)))
                    return true;
        }
        return false;
    }

    private static boolean isSignatureFile(String name)
    {
        if (!name.startsWith("META-INF/"))
            return false;
        String rest = name.substring("META-INF/".length()).toUpperCase();
        return rest.indexOf('/') < 0 && (rest.equals("MANIFEST.MF")
            || rest.endsWith(".SF") || rest.endsWith(".DSA")
            || rest.endsWith(".RSA") || rest.endsWith(".EC") || rest.startsWith("SIG-"));
    }
}
