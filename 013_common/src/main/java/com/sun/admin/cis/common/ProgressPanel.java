package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * A small window that shows how a long operation goes on: a few lines of
 * text, the name of the object being worked on, and, if asked for, a
 * progress bar and a Stop button. It does not block its frame.
 */
public class ProgressPanel extends JDialog {

    private JTextArea textArea;
    private JLabel objectLabel;
    private JProgressBar progressBar = null;
    private JButton stopButton = null;

    /**
     * @param owner the frame, or null
     * @param rows the lines of text shown
     * @param columns the width of the text, in columns
     * @param showBar whether to show a progress bar
     */
    public ProgressPanel(Frame owner, int rows, int columns, boolean showBar) {
	this(owner, rows, columns, showBar, false);
    }

    /**
     * @param owner the frame, or null
     * @param rows the lines of text shown
     * @param columns the width of the text, in columns
     * @param showBar whether to show a progress bar
     * @param showStop whether to show a Stop button (see setStopListener)
     */
    public ProgressPanel(Frame owner, int rows, int columns, boolean showBar,
			 boolean showStop) {
	super(owner, false);
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	textArea = new JTextArea(Math.max(rows, 1), Math.max(columns, 10));
	textArea.setEditable(false);
	textArea.setLineWrap(true);
	textArea.setWrapStyleWord(true);
	textArea.setOpaque(false);
	textArea.setFocusable(false);
	objectLabel = new JLabel(" ");

	JPanel body = new JPanel(new BorderLayout(0, 6));
	body.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
	body.add(textArea, BorderLayout.NORTH);
	body.add(objectLabel, BorderLayout.CENTER);
	if (showBar) {
	    progressBar = new JProgressBar(0, 100);
	    progressBar.setStringPainted(true);
	    body.add(progressBar, BorderLayout.SOUTH);
	}
	getContentPane().add(body, BorderLayout.CENTER);
	if (showStop) {
	    stopButton = ActionString.commonButton("stop");
	    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    buttons.add(stopButton);
	    getContentPane().add(buttons, BorderLayout.SOUTH);
	}
	pack();
	setLocationRelativeTo(owner);
    }

    /**
     * Replaces the text.
     */
    public void setText(String text) {
	textArea.setText(text);
    }

    /**
     * Adds a line to the text.
     */
    public void appendText(String text) {
	if (textArea.getDocument().getLength() > 0) {
	    textArea.append("\n");
	}
	textArea.append(text);
	textArea.setCaretPosition(textArea.getDocument().getLength());
    }

    /**
     * Shows the name of the object being worked on.
     */
    public void setObjectLabel(String name) {
	objectLabel.setText(name == null || name.length() == 0 ? " " : name);
    }

    /**
     * Sets the range of the progress bar.
     */
    public void setRange(int min, int max) {
	if (progressBar != null) {
	    progressBar.setMinimum(min);
	    progressBar.setMaximum(max);
	}
    }

    public void setValue(int value) {
	if (progressBar != null) {
	    progressBar.setValue(value);
	} else {
	    this.value = value;
	}
    }

    private int value = 0;

    /**
     * @return the progress value
     */
    public int getValue() {
	return progressBar != null ? progressBar.getValue() : value;
    }

    /**
     * Sets what the Stop button does.
     */
    public void setStopListener(ActionListener l) {
	if (stopButton != null) {
	    stopButton.addActionListener(l);
	}
    }

    public void setTitle(String title) {
	super.setTitle(title);
	if (isDisplayable()) {
	    pack();
	}
    }
}
