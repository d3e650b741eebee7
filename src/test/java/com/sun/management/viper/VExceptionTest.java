/*
 * Checks that framework exceptions return their key from getMessage, while getLocalizedMessage
 * looks the key up in a resource bundle and fills in the arguments, whether given as a single
 * string or as an array.
 */
package com.sun.management.viper;

import static org.junit.Assert.assertEquals;

import com.sun.management.viper.services.AuthenticationException;

import java.util.Locale;

import org.junit.Test;

/**
 * How the framework's exceptions turn their keys into messages.
 */
public class VExceptionTest {

    @Test
    public void theKeyIsTheMessageAndTheBundleGivesTheText() {
        VException e = new BeanNotFoundException("ServiceNotFound", "Log");
        assertEquals("ServiceNotFound", e.getMessage());
        // The argument "Log" is inserted into the bundle's text for the key.
        assertEquals("Service not found: Log", e.getLocalizedMessage(Locale.ENGLISH));
        assertEquals("Login failed for user jdoe.",
            new AuthenticationException("UserLoginFailed", new String[] {"jdoe"})
                .getLocalizedMessage(Locale.ENGLISH));
    }

    @Test
    public void aKeyTheBundleLacksIsShownWithItsArguments() {
        // A key missing from the bundle is shown as it stands, followed by the argument when one
        // is given.
        assertEquals("RMI_ERR: refused", new VException("RMI_ERR: refused").getLocalizedMessage());
        assertEquals("Security provider not installed: SUN",
            new AuthenticationException("Security provider not installed: ", "SUN")
                .getLocalizedMessage());
    }
}
