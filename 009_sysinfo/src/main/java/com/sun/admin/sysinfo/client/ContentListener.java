/*
 * Callback interface that Content notifies whenever its node selection changes.
 */
package com.sun.admin.sysinfo.client;

public interface ContentListener {
    /**
     * The event's click count holds the selected node count, or zero after clearSelection.
     */
    public void itemPressed(ContentEvent actionEvent);
}
