/*
 * Carries the Content that raised an item press, a click count, a sort attribute and an optional
 * mouse point, all fixed at construction. Content.fireItemPressed builds one with the selection
 * size, 0 on clearing or 2 on double-click, and passes it to each listener.
 */
package com.sun.admin.hostmgr.client;

import java.awt.Point;

public class ContentEvent {

    private Content source;
    private int clickCount;
    private String sortAttribute;
    private Point mousePoint;


    public ContentEvent(Content src) {
        this(src, 0, "hostListComputerName", null);
    }


    public ContentEvent(Content src, int clickCount) {
        this(src, clickCount, "hostListComputerName", null);
    }


    public ContentEvent(Content src, int clickCount, String sortAttribute, Point pntMouse) {
        source = src;
        this.clickCount = clickCount;
        this.sortAttribute = sortAttribute;
        mousePoint = pntMouse;
    }


    public int getClickCount() {
        return clickCount;
    }


    public String getSortAttribute() {
        return sortAttribute;
    }


    public Content getSource() {
        return source;
    }


    public Point getMouseLocation() {
        return mousePoint;
    }
}
