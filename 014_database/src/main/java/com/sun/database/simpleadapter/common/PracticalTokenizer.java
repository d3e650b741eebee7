package com.sun.database.simpleadapter.common;

import java.util.NoSuchElementException;

/**
 * Splits a record into the fields between a delimiter string of any length.
 * Unlike java.util.StringTokenizer, an empty field between two delimiters is
 * a token. A delimiter at the very end of the record ends the last field.
 * After each call of nextToken the token is in <code>sval</code>.
 */
public class PracticalTokenizer {

    /** The token read by the last call of nextToken. */
    public String sval = null;

    private String delimiter;
    private String record;
    private int position = 0;

    public PracticalTokenizer(String delimiter, String record) {
        this.delimiter = delimiter;
        this.record = record;
    }

    /**
     * Reads the next field into sval.
     * @return the field read
     * @exception NoSuchElementException when the record has no more fields
     */
    public String nextToken() throws NoSuchElementException {
        if (record == null || position >= record.length()) {
            throw new NoSuchElementException("PracticalTokenizer: no more " +
                    "fields in the record.");
        }
        int end = record.indexOf(delimiter, position);
        if (end == -1) {
            end = record.length();
        }
        sval = record.substring(position, end);
        position = end + delimiter.length();
        return sval;
    }
}
