package com.belrovio.admin.dirserv.config;

/**
 * A configuration panel could not save its changes; the title and message are shown to the
 * user.
 */
public class ConfigPanelException extends Exception {
    private String _title;

    public ConfigPanelException(String title, String message) {
        super(message);
        _title = title;
    }

    public String getTitle() {
        return _title;
    }
}
