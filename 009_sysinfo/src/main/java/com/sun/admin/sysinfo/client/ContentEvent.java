package com.sun.admin.sysinfo.client;

import java.awt.Point;

public class ContentEvent
{
    private Content source;  
    private int     clickCount;
    private Point   mousePoint;
    
    //
    // creates a ContentEvent, initilizing the source
    //
    public ContentEvent(Content source) {
        this(source, 0, null);
    }
        
    public ContentEvent(Content source, int clickCount) {
        this(source, clickCount, null);
    }
      
    //
    // creates a ContentEvent, initilizing the source, click count and mouse position
    //
    public ContentEvent(Content source, int clickCount, Point mousePoint) {
            this.source = source;
            this.clickCount = clickCount;
            this.mousePoint = mousePoint;
    }
  
    //
    // get the click count of the event
    // 
    public int getClickCount() {
        return this.clickCount;
    }

    public Content getSource() {
        return this.source;
    }
   
    //
    // get the position of the mouse when the event was generated
    // 
    public Point getMouseLocation() {
        return this.mousePoint;
    }
}
