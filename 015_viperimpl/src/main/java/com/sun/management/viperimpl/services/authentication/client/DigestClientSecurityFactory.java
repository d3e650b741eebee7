/*
 * Reads optional digest settings from a Properties object, looks up the named security provider,
 * initializes the shared DigestSecurityUtil with the resulting algorithms and key strength, and
 * stores a configured DigestAuthFlavor and DigestClientSecurityContext as templates. init must
 * succeed before the getters are useful: until then both return null, and afterwards each returns
 * the result of newCopy on its stored template.
 */
package com.sun.management.viperimpl.services.authentication.client;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.services.authentication.DigestAuthFlavor;
import com.sun.management.viperimpl.services.authentication.DigestSecurityUtil;

import java.security.Provider;
import java.security.Security;
import java.util.Properties;

/**
 * This class is a factory to create AuthFlavor and client security context
 * objects for a specific authentication algorithm.  this version
 * is for the basic digest authentication algorithm, which uses
 * the standard Java Security Providers to do key generation,
 * digest and message signature.
 *
 */
public class DigestClientSecurityFactory implements ClientSecurityFactory {

    public void init(Properties props) throws AuthenticationException {

        DigestAuthFlavor daf = new DigestAuthFlavor();

        // the security provider can be set by the property "auth.digest.provider"
        // the rest of the algorithms are set by the properties
        // auth.digest.digest.algo,
        // auth.digest.sign.algo,
        // auth.digest.key.algo,
        // auth.digest.key.strength
        //
        // the default provider is SUN, and the default algoriths are as in
        // DigestAuthFlavor

        String providerName = "SUN";
        // With null props nothing is overridden and the provider stays SUN; below, each setting is
        // applied only when its property is present, so absent keys keep the DigestAuthFlavor
        // defaults.
        if (props != null) {
            String propVal = props.getProperty("auth.digest.provider");
            if (propVal != null)
                providerName = propVal;
            String propVal2;
            propVal2 = props.getProperty("auth.digest.digest.algo");
            if (propVal2 != null)
                daf.setDigestAlgorithm(propVal2);
            propVal2 = props.getProperty("auth.digest.sign.algo");
            if (propVal2 != null)
                daf.setSignatureAlgorithm(propVal2);
            propVal2 = props.getProperty("auth.digest.key.algo");
            if (propVal2 != null)
                daf.setKeyGenerationAlgorithm(propVal2);
            propVal2 = props.getProperty("auth.digest.key.strength");
            if (propVal2 != null) {
                int keyStrength = 0;
                // A value that does not parse, or that is zero or negative, leaves the default key
                // strength in place; for example "abc" and "-512" are both ignored, while "1024"
                // sets a strength of 1024.
                try {
                    keyStrength = (new Integer(propVal2)).intValue();
                } catch (Exception e) {
                    keyStrength = 0;
                }
                if (keyStrength > 0)
                    daf.setKeyStrength(keyStrength);
            }
        }

        // initialize the static singleton SecurityUtil

        Provider provider = Security.getProvider(providerName);
        // Security.getProvider returns null for a name not installed in the JVM, so an unknown
        // auth.digest.provider is logged and fails init before DigestSecurityUtil or the template
        // fields are touched.
        if (provider == null) {
            Debug.trace("Authentication Service", Debug.ERROR,
                        "Security provider not installed: " + providerName,
                        null);
                throw new AuthenticationException("Security provider not installed: ", providerName);
        }

        // If this call throws, the assignments below are skipped, so initDaf and initCsc keep
        // whatever values they held before.
        DigestSecurityUtil.initialize(provider, daf.getDigestAlgorithm(),
                                      daf.getSignatureAlgorithm(),
                                      daf.getKeyGenerationAlgorithm(),
                                      daf.getKeyStrength());

        // The context is built from the same flavor instance that is kept as initDaf.
        initDaf = daf;
        initCsc = new DigestClientSecurityContext(daf);

    }

    // hold initialized objects - clients are handed copies
    private DigestAuthFlavor         initDaf;
    private DigestClientSecurityContext  initCsc;

    // methods to return references
    public AuthenticationFlavor getAuthFlavor() throws AuthenticationException {
        // Stays null when init has never completed, so callers must handle a null flavor.
        AuthenticationFlavor rval = null;
        if (initDaf != null) {
            rval = initDaf.newCopy();
        }
        return rval;
    }

    public ClientSecurityContext getClientSecurityContext() throws AuthenticationException {
        // Stays null when init has never completed, so callers must handle a null context.
        ClientSecurityContext rval = null;
        if (initCsc != null) {
            rval = initCsc.newCopy();
        }
        return rval;
    }

}
