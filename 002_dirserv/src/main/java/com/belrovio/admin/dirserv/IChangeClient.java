package com.belrovio.admin.dirserv;

/**
 * A part of a page that holds changes not yet saved; a dirty one keeps the page from closing.
 */
public interface IChangeClient {
    public boolean isDirty();
}
