package com.sun.management.viper.console;

import java.util.EventObject;

/**
 * An event that a console, a console manager, a look and feel or a tool
 * sends to its console action listeners. The ID names the action (for
 * example "vconsole.scopeselected" or "vconsole.updatestatus"); the payload
 * is the object the action is about (a VScopeNode, a String, a VLogEvent,
 * ...), or null.
 */
public class VConsoleEvent extends EventObject {

    protected String id;
    protected Object payload;

    /**
     * @param source the object that sends the event
     * @param id the action name
     * @param payload the object of the action, or null
     */
    public VConsoleEvent(Object source, String id, Object payload) {
        super(source);
        this.id = id;
        this.payload = payload;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public Object getPayload() {
        return payload;
    }

    public String toString() {
        return getClass().getName() + "[id=" + id + ",payload=" + payload + "]";
    }
}
