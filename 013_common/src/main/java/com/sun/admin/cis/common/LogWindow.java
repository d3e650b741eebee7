package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A window that collects trace lines, with a button that clears it.
 */
public class LogWindow extends JDialog {

    private JTextArea log;

    /**
     * @param owner the frame
     * @param rows the lines shown
     * @param columns the width in columns
     */
    public LogWindow(Frame owner, int rows, int columns) {
	super(owner, false);
	setDefaultCloseOperation(HIDE_ON_CLOSE);
	log = new JTextArea(rows, columns);
	log.setEditable(false);
	getContentPane().add(new JScrollPane(log), BorderLayout.CENTER);
	JButton clear = ActionString.commonButton("clear");
	clear.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		log.setText("");
	    }
	});
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttons.add(clear);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	pack();
    }

    /**
     * Adds a line to the log.
     */
    public void appendToLog(final String line) {
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		log.append(line);
		log.append("\n");
		log.setCaretPosition(log.getDocument().getLength());
	    }
	});
    }
}
