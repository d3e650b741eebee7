package com.sun.admin.cis.common;

import java.util.EventListener;

/**
 * Receives the rows that a ListFetch delivers. Both methods are called on
 * the fetching thread.
 */
public interface ListFetchListener extends EventListener {

    /**
     * A batch of rows has arrived. The last event of a fetch carries a null
     * batch: the fetch is over (done, interrupted or failed).
     *
     * @param event the batch and the progress counts
     */
    public void batchReady(ListFetchEvent event);

    /**
     * The fetch failed with this exception. A final batchReady with a null
     * batch follows.
     *
     * @param e the exception
     */
    public void errorException(Exception e);
}
