package com.belrovio.admin.dirserv.ppoledit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The text of a field that takes only some characters; others typed or pasted are dropped.
 */
public class FilteredInputDocument extends PlainDocument {
    private String _allowed;

    public FilteredInputDocument(String allowedCharacters) {
        _allowed = allowedCharacters;
    }

    /** A document that takes the digits 0 to 9 only. */
    public static FilteredInputDocument allowDigitsOnly() {
        return new FilteredInputDocument("0123456789");
    }

    public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {
        if (s == null) {
            return;
        }
        StringBuffer kept = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            if (_allowed.indexOf(s.charAt(i)) >= 0) {
                kept.append(s.charAt(i));
            }
        }
        super.insertString(offset, kept.toString(), a);
    }
}
