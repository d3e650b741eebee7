/* Stand-in for the directory-server console's ModalDialogUtil: a short pause after a modal dialog closes, so the window it returns to gets focus back first. */
package com.belrovio.management.client.util;

public class ModalDialogUtil {
    private static final long PAUSE_MILLIS = 200;

    public static void sleep() {
        try {
            Thread.sleep(PAUSE_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
