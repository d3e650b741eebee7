/* Stand-in for the directory-server console's IFramework: the console frame as its pages see it. */
package com.belrovio.management.client;

public interface IFramework {
    /** Shows the wait cursor over the whole frame, or the normal one again. */
    void setBusyCursor(boolean busy);

    /** Adds item to the menu of that name on the frame's menu bar (created on first use). */
    void addMenuItem(String menu, IMenuItem item);

    void removeMenuItem(String menu, IMenuItem item);
}
