package com.sun.admin.patchmgr.client;

/**
 * A change of the selection in a Content.
 */
public class ContentEvent {

    private Content source;

    public ContentEvent(Content src) {
	source = src;
    }

    public Content getSource() {
	return source;
    }
}
