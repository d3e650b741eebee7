/* Stand-in for the directory-server console's SwingWorker: construct() runs on its own thread, then finished() on the Swing event thread. */
package com.belrovio.management.client.components;

import javax.swing.SwingUtilities;

public abstract class SwingWorker {
    private final Thread _thread;

    public SwingWorker() {
        _thread = new Thread(new Runnable() {
            public void run() {
                construct();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished();
                    }
                });
            }
        });
    }

    /** The work. */
    public abstract Object construct();

    /** Called on the event thread once construct() has returned. */
    public void finished() {
    }

    public void start() {
        _thread.start();
    }
}
