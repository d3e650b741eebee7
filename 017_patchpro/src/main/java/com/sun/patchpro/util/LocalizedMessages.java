/*
 * Looks up user-facing text for one locale in the com.sun.patchpro.conf.PatchProMessages resource
 * bundle, falling back to a caller-supplied default whenever a key is absent. The bundle is loaded
 * once in the constructor. Both getMessage overloads log a missing key at level 4 along with the
 * locale and the default, and the overload taking arguments substitutes them with MessageFormat.
 * getDate formats dates in the same locale, independent of the bundle.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Contains code for retrieval and substitution of locale-specific strings which
 * can be presented to the end user.  LocalizedMessages is implemented via
 * Java i18n, and is loaded with an appropriate message catalog at time of
 * creation.  If a message can't be found in the catalog, the default supplied
 * by the caller is used.
 */
public class LocalizedMessages
{
    // The resource bundle used by this instance of LocalizedMessages to
    // retrieve messages to present to the user.  The bundle contains specific
    // messages for a given locale.
    private ResourceBundle messages;

    // The locale associated with the resource bundle.
    private Locale locale;

    // Gateway into the PatchPro logging subsystem.
    private PatchProLog log = PatchProLog.getInstance();

    /**
     * Constructor for LocalizedMessages which creates a resource bundle
     * appropriate for the specified locale.
     *
     * @param  locale  Initially loaded locale for this instance of
     *                 LocalizedMessages.
     */
    public LocalizedMessages(Locale locale)
    {
        this.locale = locale;
        // getBundle falls back to a parent or the default locale's bundle when no exact match
        // exists, and throws MissingResourceException out of this constructor if no bundle for the
        // base name is found at all.
        messages = ResourceBundle.getBundle(
            "com.sun.patchpro.conf.PatchProMessages", locale);
        if (messages == null)
        {
            log.println(this, 6, "Unable to open requested catalog: " +
                        locale.toString());
        }
    }

    /**
     * Retrieves and returns the locale-specific message indicated by the
     * supplied ID or the default message provided if it is not available.
     *
     * @param  messageID  Key used when captioning a message in the resource
     *                    bundle.
     *
     * @param  defaultEnglish  The default message to be returned if the the
     *                         requested message ID can't be located in the
     *                         message catalog.
     *
     * @return  A string of text appropriate to the key supplied by the caller.
     */
    public String getMessage(String messageID, String defaultEnglish)
    {
        // getString throws MissingResourceException for an absent key, which is handled below; a
        // value that is not a String raises ClassCastException, which is not caught here.
        try {
            // Get the requested message.
            return (messages.getString(messageID));
        } catch (MissingResourceException exception) {
            // The resource bundle was corrupt.
            log.println(this, 4,
                        "Corrupt message catalog: " +
                        "locale=\"" + locale.toString() + "\" " +
                        "messageID=\"" + messageID + "\" " +
                        "default english=\"" + defaultEnglish + "\"");
            return (defaultEnglish);
        }
    }

    /**
     * Retrieves an appropriate message from the resource bundle and formats it
     * using MessageFormat as detailed by {@link
     * java.text.MessageFormat#format}.  This method is useful when modifying
     * pre-built messages.
     *
     * @param  messageID  The message to be formatted.
     *
     * @param  arguments  An array containing the items to be formatted into
     *                    the message.
     *
     * @param  defaultEnglish  The default message to be returned if the the
     *                         requested message ID can't be located in the
     *                         message catalog.
     *
     * @return  The formatted message.
     */
    public String getMessage(String messageID, Object[] arguments,
                             String defaultEnglish)
    {
        String message;

        try {
            // Get the requested message.
            message = messages.getString(messageID);
            if (message != null)
            {
                // Catalog text uses MessageFormat patterns, so a pattern of Patch {0} failed with
                // the single argument A yields Patch A failed. A single quote in catalog text
                // starts a quoted section, so a literal apostrophe must be written twice.
                return (new MessageFormat(message).format(arguments));
            }
            else
            {
                return (defaultEnglish);
            }
        } catch (MissingResourceException exception) {
            // The resource bundle was corrupt.
            log.println(this, 4,
                        "Corrupt message catalog: " +
                        "locale=\"" + locale.toString() + "\" " +
                        "messageID=\"" + messageID + "\" " +
                        "default english=\"" + defaultEnglish + "\"");
            // The default is returned as is, not formatted, so placeholders such as {0} in it
            // appear literally and the arguments are dropped.
            return (defaultEnglish);
        }
    }

    /**
     * Returns a string representation of the given date formatted in a locale-
     * appropriate manner.
     *
     * @param  date  The date to be formatted and returned.
     *
     * @return  A locale-specific String representation of the date.
     */
    public String getDate(Date date)
    {
        DateFormat df;

        // A new DateFormat is created on every call, so no formatter instance is shared between
        // threads. MEDIUM style sits between the numeric SHORT style and the spelled-out LONG
        // style.
        df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        return (df.format(date));
    }
}
