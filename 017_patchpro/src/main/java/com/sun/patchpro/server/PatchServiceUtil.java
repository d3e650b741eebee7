package com.sun.patchpro.server;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers of the patch service providers.
 */
public class PatchServiceUtil
{
    /**
     * Replaces the time stamp placeholders of a name with the current time
     * and drops its single quotes: %Y year, %m month, %d day, %H hour,
     * %M minute, %S second, %T time (HH:MM:SS), %Z time zone, %% a percent
     * sign.  E.g. "dnld_'%Y.%m.%d'" gives "dnld_2004.03.01".
     */
    public static String generateTimeStampedString(String pattern)
    {
        Date now = new Date();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++)
        {
            char c = pattern.charAt(i);
            if (c == '\'')
                continue;
            if (c != '%' || i + 1 == pattern.length())
            {
                sb.append(c);
                continue;
            }
            char f = pattern.charAt(++i);
            String format;
            switch (f)
            {
            case 'Y': format = "yyyy"; break;
            case 'm': format = "MM"; break;
            case 'd': format = "dd"; break;
            case 'H': format = "HH"; break;
            case 'M': format = "mm"; break;
            case 'S': format = "ss"; break;
            case 'T': format = "HH:mm:ss"; break;
            case 'Z': format = "z"; break;
            default: format = null;
            }
            if (format != null)
                sb.append(new SimpleDateFormat(format).format(now));
            else
                sb.append(f == '%' ? "%" : "%" + f);
        }
        return sb.toString();
    }
}
