package com.sun.management.viper.console;

import java.util.Date;
import java.util.EventObject;

/**
 * An entry for the console's event log. It travels as the payload of a
 * "vconsole.logevent" console event. The type is the severity: 10 for
 * information, 20 for a warning, 30 for an error.
 */
public class VLogEvent extends EventObject {

    protected int type;
    protected Date date;
    protected String title;
    protected String message;
    protected String description;
    protected Throwable exception;
    protected VScopeNode node;

    /**
     * @param source the sender
     * @param type 10 (information), 20 (warning) or 30 (error)
     * @param date when it happened
     * @param title a short summary
     * @param message the message
     * @param description further detail, or null
     * @param exception the cause, or null
     * @param node the scope node the entry is about, or null
     */
    public VLogEvent(Object source, int type, Date date, String title,
                     String message, String description, Throwable exception,
                     VScopeNode node) {
        super(source);
        this.type = type;
        this.date = date;
        this.title = title;
        this.message = message;
        this.description = description;
        this.exception = exception;
        this.node = node;
    }

    public int getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public Throwable getException() {
        return exception;
    }

    public String toString() {
        return message;
    }
}
