package com.sun.patchpro.util;

import java.util.StringTokenizer;

/**
 * Picks labelled values out of a line of command output, e.g.
 * "Vendor: SEAGATE  Product: ST39103LC  Revision: 034A".  A label that is
 * not on the line raises <code>StringIndexOutOfBoundsException</code>.
 */
public class LineParser
{
    private String line = "";

    public void setLine(String line)
    {
        this.line = (line == null) ? "" : line;
    }

    /**
     * Returns the word that follows the label.
     */
    public String getTokenSuffix(String prefix)
    {
        int start = skipBlanks(valueStart(prefix));
        int end = start;
        while (end < line.length() && !Character.isWhitespace(line.charAt(end)))
            end++;
        return line.substring(start, end);
    }

    /**
     * Returns the text between two labels, without surrounding blanks.
     */
    public String getTokenBetween(String prefix, String suffix)
    {
        int start = valueStart(prefix);
        int end = line.indexOf(suffix, start);
        if (end < 0)
            throw new StringIndexOutOfBoundsException(suffix + " not found");
        return line.substring(start, end).trim();
    }

    /**
     * Returns the word of the line with the given number, counted from
     * the left from 0.
     */
    public String getTokenNumberFromLeft(String line, int number)
    {
        StringTokenizer st = new StringTokenizer(line == null ? "" : line);
        for (int i = 0; st.hasMoreTokens(); i++)
        {
            String token = st.nextToken();
            if (i == number)
                return token;
        }
        throw new StringIndexOutOfBoundsException("word " + number + " not found");
    }

    private int valueStart(String prefix)
    {
        int at = line.indexOf(prefix);
        if (at < 0)
            throw new StringIndexOutOfBoundsException(prefix + " not found");
        return at + prefix.length();
    }

    private int skipBlanks(int i)
    {
        while (i < line.length() && Character.isWhitespace(line.charAt(i)))
            i++;
        return i;
    }
}
