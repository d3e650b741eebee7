/*
 * Builds jars of one patch directory with the jar tool and signs them with jarsigner, using either
 * the trusted signer keystore or a newly generated stranger keystore. The tests check that
 * validateJarFile accepts only the trusted signature and throws the matching
 * SignatureValidationException subclass for each kind of fault. The util is built once from
 * keys/trust.jks with the patchsigner alias and is shared by all tests.
 */
package com.sun.patchpro.security;

import static org.junit.Assert.fail;

import com.sun.patchpro.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The signature checks of patch bundles: a bundle passes only if all its
 * entries are signed, unchanged, with a trusted certificate.
 */
public class SignatureValidationUtilTest
{
    private static File work;
    private static File dir;
    /**
     * Built once in keys() and used by every test.
     */
    private static SignatureValidationUtil util;

    @BeforeClass
    public static void keys() throws Exception
    {
        work = StandIns.work();
        // Holds this class's jars and the stranger keystore, apart from other runs' files.
        dir = Files.createTempDirectory(work.toPath(), "sig").toFile();
        // Key pair under an alias outside the trusted list, used to give a valid signature from an
        // untrusted certificate.
        StandIns.tool("keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "stranger",
            "-dname", "CN=Stranger", "-storetype", "JKS",
            "-keystore", new File(dir, "stranger.jks").getPath(),
            "-storepass", StandIns.PASS, "-keypass", StandIns.PASS);
        util = new SignatureValidationUtil(new File(work, "keys/trust.jks").getPath(),
            new String[] {"patchsigner"});
    }

    private static String jar(String name) throws Exception
    {
        File f = new File(dir, name);
        // Jars the 100200-01 patch directory from the stubs into dir under the given name.
        StandIns.tool("jar", "cf", f.getPath(), "-C", "stubs/patchserver/patches", "100200-01");
        return f.getPath();
    }

    private static String sign(String jar, String keystore, String alias) throws Exception
    {
        StandIns.tool("jarsigner", "-keystore", keystore, "-storepass", StandIns.PASS, jar, alias);
        return jar;
    }

    /**
     * Passes only when validateJarFile throws exactly the expected class; any other
     * SignatureValidationException subclass is rethrown, so the test fails with it.
     */
    private static void rejected(String jar, Class expected) throws Exception
    {
        try
        {
            util.validateJarFile(jar);
            fail(jar + " accepted");
        }
        catch (SignatureValidationException e)
        {
            if (e.getClass() != expected)
                throw e;
        }
    }

    @Test
    public void bundleSignedWithTrustedKeyPasses() throws Exception
    {
        util.validateJarFile(sign(jar("good.jar"), new File(work, "keys/signer.jks").getPath(), "patchsigner"));
    }

    @Test
    public void unsignedOrForeignOrChangedBundlesFail() throws Exception
    {
        // An unsigned jar fails the signature check itself rather than the certificate check.
        rejected(jar("unsigned.jar"), SignatureCheckFailedException.class);
        rejected(sign(jar("stranger.jar"), new File(dir, "stranger.jks").getPath(), "stranger"),
            NotSignedByKnownCertificateException.class);

        // A signed bundle whose README was changed afterwards.
        String good = sign(jar("changed-src.jar"), new File(work, "keys/signer.jks").getPath(), "patchsigner");
        File changed = new File(dir, "changed.jar");
        // Copies every entry into a new zip and replaces only the README's bytes, so the signed
        // digests no longer match that entry.
        ZipFile in = new ZipFile(good);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(changed));
        for (Enumeration e = in.entries(); e.hasMoreElements();)
        {
            ZipEntry entry = (ZipEntry) e.nextElement();
            out.putNextEntry(new ZipEntry(entry.getName()));
            byte[] data = in.getInputStream(entry).readAllBytes();
            if (entry.getName().endsWith("README.100200-01"))
                data = "Synopsis: replaced\n".getBytes();
            out.write(data);
            out.closeEntry();
        }
        out.close();
        in.close();
        rejected(changed.getPath(), SignatureCheckFailedException.class);

        // No manifest at all.
        File bare = new File(dir, "bare.jar");
        // A zip with a single entry and no META-INF manifest.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bare));
        zip.putNextEntry(new ZipEntry("100200-01/README.100200-01"));
        zip.write("Synopsis: x\n".getBytes());
        zip.close();
        rejected(bare.getPath(), ManifestFileNotFoundException.class);
    }

    @Test(expected = SignatureValidationException.class)
    public void untrustedAliasCannotBeLoaded() throws Exception
    {
        // Each listed alias must be in the keystore; nosuchsigner is not, so the constructor
        // throws even though patchsigner is present.
        new SignatureValidationUtil(new File(work, "keys/trust.jks").getPath(),
            new String[] {"patchsigner", "nosuchsigner"});
    }
}
