package com.sun.admin.cis.common;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A clock face that runs from the time it was set to: after setDate(d) it
 * shows d plus the time gone by since, and getDate returns that time.
 */
public class Clock extends JComponent {

    // shown time minus the time of this machine, in milliseconds
    private long offset = 0;
    private Timer timer;

    public Clock() {
	setPreferredSize(new Dimension(120, 120));
	timer = new Timer(1000, new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		repaint();
	    }
	});
    }

    public void addNotify() {
	super.addNotify();
	timer.start();
    }

    public void removeNotify() {
	timer.stop();
	super.removeNotify();
    }

    /**
     * Sets the time the clock shows from now on.
     */
    public void setDate(Date date) {
	offset = date.getTime() - System.currentTimeMillis();
	repaint();
    }

    /**
     * @return the time the clock shows
     */
    public Date getDate() {
	return new Date(System.currentTimeMillis() + offset);
    }

    protected void paintComponent(Graphics g0) {
	Graphics2D g = (Graphics2D)g0.create();
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			   RenderingHints.VALUE_ANTIALIAS_ON);
	int size = Math.min(getWidth(), getHeight()) - 4;
	int cx = getWidth() / 2;
	int cy = getHeight() / 2;
	int r = size / 2;
	g.setColor(UIManager.getColor("TextField.background"));
	g.fillOval(cx - r, cy - r, 2 * r, 2 * r);
	g.setColor(UIManager.getColor("Label.foreground"));
	g.drawOval(cx - r, cy - r, 2 * r, 2 * r);
	for (int i = 0; i < 12; i++) {
	    double a = Math.PI * i / 6;
	    g.drawLine(cx + (int)(Math.sin(a) * r * 0.85), cy - (int)(Math.cos(a) * r * 0.85),
		       cx + (int)(Math.sin(a) * r), cy - (int)(Math.cos(a) * r));
	}
	Calendar c = Calendar.getInstance();
	c.setTime(getDate());
	double sec = c.get(Calendar.SECOND);
	double min = c.get(Calendar.MINUTE) + sec / 60;
	double hour = c.get(Calendar.HOUR) + min / 60;
	hand(g, cx, cy, hour / 12, r * 0.5, 3f);
	hand(g, cx, cy, min / 60, r * 0.75, 2f);
	g.setColor(Constants.SUN_PURPLE);
	hand(g, cx, cy, sec / 60, r * 0.85, 1f);
	g.dispose();
    }

    private static void hand(Graphics2D g, int cx, int cy, double turn,
			     double length, float width) {
	double a = 2 * Math.PI * turn;
	g.setStroke(new BasicStroke(width));
	g.drawLine(cx, cy, cx + (int)(Math.sin(a) * length),
		   cy - (int)(Math.cos(a) * length));
    }
}
