package com.belrovio.admin.dirserv;

import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.MultilineLabel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Shows that a task runs on another thread: a text, the steps of the task as they are done,
 * and a moving bar. The worker reports each step with nextStepCompleted and ends the dialog
 * with closeCallBack; both may be called from any thread, even before the dialog is shown.
 */
public class GenericProgressDialog extends AbstractDialog {
    /** The option that shows no button: the task cannot be stopped from the dialog. */
    public static final int NO_BUTTON_OPTION = 1;

    private MultilineLabel _label = new MultilineLabel(1, 30);
    private JPanel _stepPanel = new JPanel(new GridBagLayout());
    private Vector _steps = new Vector();
    private int _completedSteps;
    private boolean _isClosed;
    private Component _relativeTo;

    public GenericProgressDialog(JFrame parent, boolean modal, int option, String title) {
        this(parent, modal, option, title, parent);
    }

    /**
     * @param option NO_BUTTON_OPTION, or any other value for a Close button
     * @param relativeTo the component the dialog is centred on
     */
    public GenericProgressDialog(JFrame parent, boolean modal, int option, String title,
                                 Component relativeTo) {
        super(parent, title, modal, (option == NO_BUTTON_OPTION) ? 0 : CLOSE);
        _relativeTo = relativeTo;
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(new EmptyBorder(10, 10, 10, 10));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        p.add(_label, gbc);
        gbc.insets = new Insets(6, 10, 0, 0);
        p.add(_stepPanel, gbc);
        gbc.insets = new Insets(10, 0, 0, 0);
        p.add(bar, gbc);
        setComponent(p);
    }

    public void setTextInLabel(String text) {
        _label.setText(text);
    }

    public void setLabelRows(int rows) {
        _label.setRows(rows);
    }

    public void setLabelColumns(int columns) {
        _label.setColumns(columns);
    }

    /**
     * Adds a step, shown greyed until it is completed.
     */
    public void addStep(String text) {
        JLabel step = new JLabel(text);
        step.setEnabled(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        _stepPanel.add(step, gbc);
        _steps.addElement(step);
    }

    /**
     * Marks the next step as done.
     */
    public void nextStepCompleted() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (_completedSteps < _steps.size()) {
                    ((JLabel) _steps.elementAt(_completedSteps++)).setEnabled(true);
                }
            }
        });
    }

    /**
     * Ends the dialog; a modal packAndShow returns. Called from another thread, it returns
     * once the dialog is hidden, so that the thread may then close the window below it.
     */
    public void closeCallBack() {
        Runnable close = new Runnable() {
            public void run() {
                _isClosed = true;
                setVisible(false);
                dispose();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(close);
        } else {
            try {
                SwingUtilities.invokeAndWait(close);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    /**
     * Shows the dialog unless closeCallBack already ended it.
     */
    public void packAndShow() {
        if (_isClosed) {
            return;
        }
        pack();
        setLocationRelativeTo(_relativeTo);
        super.setVisible(true);
    }

    protected void closeInvoked() {
        closeCallBack();
    }
}
