package com.sun.patchpro.model;

/**
 * Recorded in the session data when the patch server answers a patch
 * download with an HTTP error status.
 */
public class BadHttpResponseException extends PatchProException
{
    public BadHttpResponseException(String exceptionName, String messageKey,
        String remedyKey, int severity)
    {
        super(exceptionName, messageKey, remedyKey, severity);
    }

    /**
     * Returns the catalog key of the message for an HTTP status code.
     */
    public static String getBadHttpResponseExceptionMessage(int responseCode)
    {
        return "BadHttpResponseException." + statusName(responseCode) + ".MESSAGE";
    }

    /**
     * Returns the catalog key of the remedy for an HTTP status code.
     */
    public static String getBadHttpResponseExceptionRemedy(int responseCode)
    {
        return "BadHttpResponseException." + statusName(responseCode) + ".REMEDY";
    }

    // The status codes the catalog knows; any other is "UNKNOWN".
    private static String statusName(int responseCode)
    {
        switch (responseCode)
        {
        case 400:
        case 401:
        case 403:
        case 404:
        case 500:
        case 501:
            return String.valueOf(responseCode);
        default:
            return "UNKNOWN";
        }
    }
}
