package com.sun.management.viper.console.gui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;

/**
 * The properties that the cards of a wizard or of a property sheet editor
 * share with it and with each other. The deck follows the state keys its
 * cards set ("vwp.canmoveforward", "vpsp.okenabled", ...); the cards
 * leave their values for the deck's owner under keys of their own.
 */
public class VDeckProperties {

    protected Hashtable values = new Hashtable();
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * @return the value, or null when it is not set
     */
    public Object getProperty(String key) {
        return key == null ? null : values.get(key);
    }

    /**
     * Sets a value (null removes it) and tells the listeners.
     */
    public void setProperty(String key, Object value) {
        if (key == null) {
            return;
        }
        Object old = value == null ? values.remove(key) : values.put(key, value);
        support.firePropertyChange(key, old, value);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }
}
