/*
 * Checks QuotedStringTokenizer.toArray: runs of spaces separate words, and double or single quotes
 * keep a word together. A backslash escapes outside quotes and inside double quotes, but not
 * inside single quotes. An unclosed quote throws.
 */
package com.sun.management.viper.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * How the registration pass splits the commands of its descriptors.
 */
public class QuotedStringTokenizerTest {

    @Test
    public void quotesKeepWordsTogetherAndBackslashesEscape() {
        assertArrayEquals(new String[] {"/usr/bin/cmd", "-a", "two words", "it's", "x\"y", "a b"},
            QuotedStringTokenizer.toArray(
                "  /usr/bin/cmd  -a \"two words\" \"it's\" \"x\\\"y\" a\\ b "));
        // The source text is 'a\b' '', so the backslash stays literal and the empty quotes give an
        // empty word.
        assertArrayEquals(new String[] {"a\\b", ""},
            QuotedStringTokenizer.toArray("'a\\b' ''"));
        assertArrayEquals(new String[0], QuotedStringTokenizer.toArray("   "));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnclosedQuoteIsAnError() {
        QuotedStringTokenizer.toArray("cmd \"open");
    }
}
