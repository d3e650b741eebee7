package com.sun.patchpro.util;

/**
 * Helpers for writing PatchPro's XML output.
 */
public class XMLFormatUtilities
{
    /**
     * Returns the blanks that indent a line by the given number of columns.
     */
    public static String indent(int indentLevel)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < indentLevel; i++)
            sb.append(' ');
        return sb.toString();
    }

    /**
     * Escapes the characters that XML text and attributes cannot hold.
     */
    public static String escape(String s)
    {
        if (s == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
