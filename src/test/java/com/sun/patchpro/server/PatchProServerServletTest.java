/*
 * Drives the patch server over HTTP. Each test posts form-encoded actions to StandIns.serverURL()
 * through post, then checks status codes, response headers and bodies against files in the shared
 * work folder. startServer runs once before any test, so work is set and the server is up before
 * the first post. Downloads are compared byte for byte with the files under server/upstream and
 * server/cache, and refusals are told apart by status code and the PatchProServletCompletionCode
 * header. The revocation test rewrites keys/revoked.crl and puts back its earlier bytes
 * afterwards, so the other tests see the file as it was.
 */
package com.sun.patchpro.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.patchpro.StandIns;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The patch server job (P6): PatchProServerServlet in Jetty, serving the
 * stand-in upstream folder and patch store.
 */
public class PatchProServerServletTest
{
    /**
     * Root of the work folder from StandIns.work(). Every expected file is resolved against it, so
     * it must be set before any test reads it.
     */
    private static File work;

    /**
     * Runs once per class, fetching work before the server starts, so both are ready before any
     * test posts.
     */
    @BeforeClass
    public static void startServer() throws Exception
    {
        work = StandIns.work();
        StandIns.startServer();
    }

    /**
     * Sends data as the request body exactly as given, with no URL encoding applied here. Closing
     * the output stream finishes the body before the response is read.
     */
    private static HttpURLConnection post(String data) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.serverURL()).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(data.getBytes("UTF-8"));
        out.close();
        // Called only for its side effect: it completes the exchange, so the returned connection
        // already holds status and headers. It does not throw on 4xx replies, so callers can still
        // read codes and headers of refused requests.
        c.getResponseCode();
        return c;
    }

    /**
     * Reads the whole response body. getInputStream throws on error statuses such as 400 or 404,
     * so this is only used on successful replies.
     */
    private static byte[] body(HttpURLConnection c) throws Exception
    {
        return c.getInputStream().readAllBytes();
    }

    /**
     * Returns the decimal serial number of the certificate under alias patchsigner in
     * keys/trust.jks. A null password loads the store without checking its integrity.
     */
    private static String signerSerial() throws Exception
    {
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(new FileInputStream(new File(work, "keys/trust.jks")), null);
        return ((X509Certificate) ks.getCertificate("patchsigner")).getSerialNumber().toString();
    }

    @Test
    public void servesDatabaseDetectorsPatchesAndCertificateStatus() throws Exception
    {
        // The name parameter picks the file under server/upstream, and the reply carries that
        // file's bytes unchanged.
        HttpURLConnection db = post("action=downloadPatchDB&name=patchprodb&version=2.1");
        assertEquals(200, db.getResponseCode());
        assertArrayEquals(Files.readAllBytes(new File(work, "server/upstream/patchprodb").toPath()), body(db));

        // Detectors take no name parameter; the reply is always server/upstream/pprodetectors.
        HttpURLConnection detectors = post("action=downloadRealizationDetectors&version=2.1");
        assertEquals(200, detectors.getResponseCode());
        assertArrayEquals(Files.readAllBytes(new File(work, "server/upstream/pprodetectors").toPath()),
            body(detectors));

        // One patch the store has, one it lacks: partial content, the
        // missing one among the rejects.
        HttpURLConnection patches = post("action=patchDownload&version=2.1&patchId=100400-01&patchId=999999-01");
        assertEquals(206, patches.getResponseCode());
        // patchFiles pairs each served jar with its length as name&size; for example, a 5000-byte
        // store file gives 100400-01.jar&5000. The body holds only that one jar, so its length
        // equals size. The rejected id is expected as 999999-01&1.
        long size = new File(work, "server/cache/Patches/100400-01.jar").length();
        assertEquals("100400-01.jar&" + size, patches.getHeaderField("patchFiles"));
        assertEquals("999999-01&1", patches.getHeaderField("rejects"));
        assertEquals(size, body(patches).length);

        // With keys/revoked.crl as the work folder holds it, the signer's serial gets completion
        // code 201. The revocation test expects 200 once the serial is listed.
        HttpURLConnection cert = post("action=isCertificateRevoked&serialNumber=" + signerSerial());
        assertEquals("201", cert.getHeaderField("patchproServiceCompletionCode"));

        // For documentation only the status is checked, for a patch the store holds.
        assertEquals(200, post("action=getDocumentation&patchId=100400-01").getResponseCode());
    }

    @Test
    public void revokedSigningCertificateIsReported() throws Exception
    {
        // The CRL's current bytes are kept so the finally block can restore them exactly, since
        // the first test expects the signer not to be listed.
        File crl = new File(work, "keys/revoked.crl");
        byte[] empty = Files.readAllBytes(crl.toPath());
        try
        {
            // keytool -gencrl signs with the patchsigner key of keys/signer.jks and writes a CRL
            // naming the signer's own serial into revoked.crl.
            StandIns.tool("keytool", "-gencrl", "-alias", "patchsigner",
                "-keystore", new File(work, "keys/signer.jks").getPath(),
                "-storepass", StandIns.PASS, "-keypass", StandIns.PASS,
                "-id", signerSerial(), "-file", crl.getPath());
            HttpURLConnection cert = post("action=isCertificateRevoked&serialNumber=" + signerSerial());
            assertEquals("200", cert.getHeaderField("patchproServiceCompletionCode"));
        }
        finally
        {
            // Runs even when the assertion fails, so a failed check cannot leave the signer listed
            // for the tests that follow.
            Files.write(crl.toPath(), empty);
        }
    }

    @Test
    public void invalidRequestsAreRefused() throws Exception
    {
        // All three refusals here share status 400, so the PatchProServletCompletionCode header is
        // what tells them apart.
        HttpURLConnection unknown = post("action=listEverything");
        assertEquals(400, unknown.getResponseCode());
        assertEquals("16", unknown.getHeaderField("PatchProServletCompletionCode"));

        // patchDownload with no patchId at all is refused rather than answered with an empty patch
        // list.
        HttpURLConnection noIds = post("action=patchDownload&version=2.1");
        assertEquals(400, noIds.getResponseCode());
        assertEquals("32", noIds.getHeaderField("PatchProServletCompletionCode"));

        // A name that climbs out of server/upstream with .. is refused, and keys/signer.jks is not
        // served.
        HttpURLConnection path = post("action=downloadPatchDB&name=../keys/signer.jks");
        assertEquals(400, path.getResponseCode());
        assertEquals("8", path.getHeaderField("PatchProServletCompletionCode"));

        // A well-formed name with no file behind it gives 404, not 400.
        HttpURLConnection missing = post("action=downloadPatchDB&name=nosuchdb");
        assertEquals(404, missing.getResponseCode());

        // An unknown version is refused with 400 even without a name parameter, and no patchFiles
        // header is sent.
        HttpURLConnection version = post("action=downloadPatchDB&version=9.9");
        assertEquals(400, version.getResponseCode());
        assertNull(version.getHeaderField("patchFiles"));
    }
}
