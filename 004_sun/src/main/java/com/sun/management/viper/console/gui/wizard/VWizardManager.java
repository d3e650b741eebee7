package com.sun.management.viper.console.gui.wizard;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The order of the cards of a wizard. By default the cards follow each
 * other in the order they were added; setNext() and setPrevious() change
 * where Next and Back lead from a card, so a card can choose the branch
 * the wizard takes.
 */
public class VWizardManager {

    protected Vector names = new Vector();
    protected Hashtable next = new Hashtable();
    protected Hashtable previous = new Hashtable();
    protected String first = null;
    protected String current = null;

    /**
     * Appends a card to the default order.
     */
    protected void addCard(String name) {
        if (names.contains(name)) {
            return;
        }
        if (!names.isEmpty()) {
            String last = (String)names.lastElement();
            if (!next.containsKey(last)) {
                next.put(last, name);
            }
            if (!previous.containsKey(name)) {
                previous.put(name, last);
            }
        } else if (first == null) {
            first = name;
        }
        names.addElement(name);
    }

    public void setFirst(String name) {
        first = name;
    }

    public String getFirst() {
        return first;
    }

    /**
     * Makes Next lead from one card to another, and Back lead back.
     */
    public void setNext(String from, String to) {
        if (from == null) {
            return;
        }
        if (to == null) {
            next.remove(from);
        } else {
            next.put(from, to);
            previous.put(to, from);
        }
    }

    /**
     * @return the card Next leads to from the named card, or null
     */
    public String getNext(String from) {
        return from == null ? null : (String)next.get(from);
    }

    /**
     * Makes Back lead from one card to another.
     */
    public void setPrevious(String from, String to) {
        if (from == null) {
            return;
        }
        if (to == null) {
            previous.remove(from);
        } else {
            previous.put(from, to);
        }
    }

    /**
     * @return the card Back leads to from the named card, or null
     */
    public String getPrevious(String from) {
        return from == null ? null : (String)previous.get(from);
    }

    /**
     * @return the name of the card shown, or null
     */
    public String getCurrent() {
        return current;
    }

    protected void setCurrent(String name) {
        current = name;
    }

    /**
     * @return the names of the cards in the order they were added
     */
    public Vector getCardNames() {
        return (Vector)names.clone();
    }
}
