/*
 * Wraps an enumeration of RealizationStatus objects and yields the realization field of each, in
 * the same order, dropping the installed flag; it keeps no state of its own.
 */
package com.sun.patchpro.host;

import java.util.Enumeration;

/**
 * Enumerates the realizations of an enumeration of RealizationStatus.
 */
class RealizationEnumerator implements Enumeration
{
    private Enumeration statuses;

    RealizationEnumerator(Enumeration statuses)
    {
        this.statuses = statuses;
    }

    public boolean hasMoreElements()
    {
        return statuses.hasMoreElements();
    }

    public Object nextElement()
    {
        return ((RealizationStatus) statuses.nextElement()).realization;
    }
}
