package com.sun.management.viper.util;

import java.util.Vector;

/**
 * Splits a command line into its words. Words are separated by white
 * space; a part in single or double quotes is kept in one word without
 * its quotes, and a backslash outside single quotes takes the next
 * character as it is.
 */
public class QuotedStringTokenizer {

    private QuotedStringTokenizer() {
    }

    /**
     * Returns the words of the command line.
     *
     * @throws IllegalArgumentException if a quote is not closed
     */
    public static String[] toArray(String line) {
        Vector words = new Vector();
        if (line == null) {
            return new String[0];
        }
        StringBuffer word = new StringBuffer();
        boolean inWord = false;
        char quote = 0;
        int len = line.length();
        for (int i = 0; i < len; i++) {
            char c = line.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else if (c == '\\' && quote == '"' && i + 1 < len) {
                    word.append(line.charAt(++i));
                } else {
                    word.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                inWord = true;
            } else if (c == '\\' && i + 1 < len) {
                word.append(line.charAt(++i));
                inWord = true;
            } else if (Character.isWhitespace(c)) {
                if (inWord) {
                    words.addElement(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
                inWord = true;
            }
        }
        if (quote != 0) {
            throw new IllegalArgumentException("Unclosed quote in: " + line);
        }
        if (inWord) {
            words.addElement(word.toString());
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }
}
