package com.sun.admin.usermgr.client;

/**
 * Tells a ContentListener that the selection of a Content changed.
 */
public class ContentEvent {

    private Content source;
    private int clickCount;


    public ContentEvent(Content src, int clickCount) {
        source = src;
        this.clickCount = clickCount;
    }


    /**
     * Returns the number of selected items, or 2 for a double click.
     */
    public int getClickCount() {
        return clickCount;
    }


    public Content getSource() {
        return source;
    }
}
