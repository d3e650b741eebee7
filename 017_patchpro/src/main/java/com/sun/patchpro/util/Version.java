package com.sun.patchpro.util;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * A dotted version such as "1.2.10".  Versions compare component by
 * component, numerically where both components are numbers and by text
 * otherwise; a missing component counts as 0, so "1.2" equals "1.2.0".
 */
public class Version implements Comparable, Serializable
{
    private String version;
    private String[] components;

    /**
     * @param version the dotted version
     * @exception InvalidVersionException if the string is null, empty or
     *            has an empty component
     */
    public Version(String version) throws InvalidVersionException
    {
        if (version == null || version.trim().length() == 0)
            throw new InvalidVersionException("Empty version.");
        this.version = version.trim();
        if (this.version.startsWith(".") || this.version.endsWith(".")
            || this.version.indexOf("..") >= 0)
            throw new InvalidVersionException("Invalid version \"" + version + "\".");

        StringTokenizer st = new StringTokenizer(this.version, ".");
        components = new String[st.countTokens()];
        for (int i = 0; i < components.length; i++)
            components[i] = st.nextToken();
    }

    public int compareTo(Object o)
    {
        String[] other = ((Version) o).components;
        int n = Math.max(components.length, other.length);
        for (int i = 0; i < n; i++)
        {
            String a = (i < components.length) ? components[i] : "0";
            String b = (i < other.length) ? other[i] : "0";
            int result;
            if (isNumber(a) && isNumber(b))
                result = Long.compare(Long.parseLong(a), Long.parseLong(b));
            else
                result = a.compareTo(b);
            if (result != 0)
                return result;
        }
        return 0;
    }

    public boolean equals(Object o)
    {
        return (o instanceof Version) && compareTo(o) == 0;
    }

    public int hashCode()
    {
        // Trailing zero components do not change the version.
        int n = components.length;
        while (n > 1 && isNumber(components[n - 1])
            && Long.parseLong(components[n - 1]) == 0)
            n--;
        int h = 0;
        for (int i = 0; i < n; i++)
            h = 31 * h + (isNumber(components[i])
                ? Long.valueOf(components[i]).hashCode() : components[i].hashCode());
        return h;
    }

    public String toString()
    {
        return version;
    }

    private static boolean isNumber(String s)
    {
        if (s.length() == 0 || s.length() > 18)
            return false;
        for (int i = 0; i < s.length(); i++)
            if (!Character.isDigit(s.charAt(i)))
                return false;
        return true;
    }
}
