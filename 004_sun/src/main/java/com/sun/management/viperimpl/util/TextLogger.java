/*
 * Builds a log viewer inside a caller-supplied panel: a caption on top, a read-only scrolling text
 * area in the centre, and below it Select All, Copy and Clear buttons plus a log-to-file section
 * with a checkbox, filename field, status label and Browse button. Callers push text through
 * setText or appendText, and each append goes to the screen and, while file logging is on, is also
 * appended to the accepted file. The checkbox, the filename field and the browse dialog all pass
 * through checkLogFile, which asks the user to append, overwrite or retry, and then loggingOn,
 * which brings the loggingOn flag and status label in line with the checkbox. The file-browser
 * setters only take effect if called before the first browse, because the chooser is built once
 * from their values.
 */
package com.sun.management.viperimpl.util;

import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viper.util.VConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/*
 * TextLogger - displays scrolling list of text.
 */

public class TextLogger {
    /**
     * Owns the text area; appendText, clearText and getText all lock on this object while touching
     * it.
     */
    private LogScrollPane logScrollPane;	// Scrolling text
 
    // These are made protected so that they can be used directly 
    // by subclasses.
    
    protected JLabel logViewerCaption;          // Viewer title bar

    protected JButton clearButton;		// Clear button
    protected JButton copyButton;		// Copy button
    protected JButton selectAllButton;		// Select All button

    protected JCheckBox loggingCheckBox;        // Checkbox for logging to file
    protected JTextField logFilename;           // Text field for filename
    protected JLabel logFileStatusLabel;        // Label showing logging to file status

    protected JButton browseButton;             // File browser button
    /**
     * Created lazily on the first browse and reused afterwards, so the browser settings are read
     * only at that moment.
     */
    private FileChooser fileChooser = null;     // File Chooser

    // Default settings for File Browser
    private String selectedFilename;
    /**
     * Null until setLoggerTitle is called, so the caption built in the constructor starts from
     * this null value.
     */
    private String loggerTitle;
    private String  fileBrowserExtension;
    private String  fileBrowserDescription;
    private String  fileBrowserTitle;
    private String  fileBrowserSelectButtonText;
    private int     fileBrowserSelectButtonMnemonic;

    // Logging on/off indicator
    private boolean loggingOn = false;	

    /**
     * Owner of every dialog this class shows.
     */
    private Component parent;
    /**
     * Dialog button labels: buttonText is Append/Overwrite/Cancel, buttonText2 is Try Again/Cancel
     * and buttonText3 is Try Again/Select Another File/Cancel. checkLogFile and logToFile map the
     * chosen index back by position, so the order filled in by the constructor matters.
     */
    private Object[] buttonText;
    private Object[]  buttonText2;
    private Object[]  buttonText3;
    private String appendText;
    private String overwriteText;
    private String cancelText;
    private String tryagainText;
    private String selectanotherfileText;
    private String overwriteConfirm;
    private String cantWriteConfirm;
    private String invalidFileConfirm;
    private String fileNotFoundConfirm;
    private String cantWriteToFileConfirm;
    private String fileErrorTitle;
 
    public TextLogger(Component parent, JPanel logviewerFrame) {

	Insets bi = new Insets(1, 4, 1, 4);    // Button insets

	this.parent = parent;
	// Load all needed Strings
	appendText = ImplResourceManager.getString("APPEND_BUTTON");
	overwriteText = ImplResourceManager.getString("OVERWRITE_BUTTON");
	cancelText = ImplResourceManager.getString("CANCEL_BUTTON");
	tryagainText = ImplResourceManager.getString("TRY_AGAIN_BUTTON");
	selectanotherfileText =
	    ImplResourceManager.getString("SELECT_ANOTHER_FILE_BUTTON");
	buttonText = new Object[3];
	buttonText[0] = appendText;
	buttonText[1] = overwriteText;
	buttonText[2] = cancelText;
	buttonText2 = new Object[2];
	buttonText2[0] = tryagainText;
	buttonText2[1] = cancelText;
	buttonText3 = new Object[3];
	buttonText3[0] = tryagainText;
	buttonText3[1] = selectanotherfileText;
	buttonText3[2] = cancelText;

	overwriteConfirm = ImplResourceManager.getString("OverwriteConfirm");
	cantWriteConfirm = ImplResourceManager.getString("CantwriteConfirm");
	invalidFileConfirm =
	    ImplResourceManager.getString("InvalidfileConfirm");
	fileNotFoundConfirm =
	    ImplResourceManager.getString("FilenotfoundConfirm");
	cantWriteToFileConfirm =
	    ImplResourceManager.getString("CantwritetofileConfirm");
	fileErrorTitle =
	    ImplResourceManager.getString("FileerrorTitle");

	// Create components
	logViewerCaption = new JLabel(loggerTitle);
	logScrollPane = new LogScrollPane(this);
        logScrollPane.setPreferredSize(new Dimension(400, 250));

	// Control buttons - Select All, Copy, Clear
	selectAllButton = new JButton();
	selectAllButton.setText(ImplResourceManager.getString("SELECTALL_BUTTON"));
	// The mnemonic is the first character of the resource keyed by the button key plus
	// "_mnemonic"; charAt(0) throws if that resource is empty.
	selectAllButton.setMnemonic((ImplResourceManager.getString("SELECTALL_BUTTON" + "_mnemonic")).charAt(0));
	selectAllButton.setMargin(bi);
	// Stays disabled until writeText leaves non-empty text in the area.
	selectAllButton.setEnabled(false);
	Dimension dim = selectAllButton.getPreferredSize();
    	selectAllButton.setPreferredSize(dim);
	selectAllButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		logScrollPane.selectAll();
	    }
	});


	copyButton = new JButton();
	copyButton.setText(ImplResourceManager.getString("COPY_BUTTON"));
	copyButton.setMnemonic((ImplResourceManager.getString("COPY_BUTTON" + "_mnemonic")).charAt(0));
	copyButton.setMargin(bi);
	// Enabled only while the caret listener in LogScrollPane sees a non-empty selection.
	copyButton.setEnabled(false);
	dim = copyButton.getPreferredSize();
    	copyButton.setPreferredSize(dim);
	copyButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		logScrollPane.copy();	
	    }
	});


	clearButton = new JButton();
	clearButton.setText(ImplResourceManager.getString("CLEAR_BUTTON"));
	clearButton.setMnemonic((ImplResourceManager.getString("CLEAR_BUTTON" + "_mnemonic")).charAt(0));
	clearButton.setMargin(bi);
	dim = clearButton.getPreferredSize();
    	clearButton.setPreferredSize(dim);
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
		clearText();	
            }
        });

	// Logger output button panel
	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new GridBagLayout());
	VConstraints.constrain(buttonPanel, selectAllButton, GridBagConstraints.RELATIVE, 
			       0, 1, 1, 0, 5, 0, 0);
	VConstraints.constrain(buttonPanel, copyButton, GridBagConstraints.RELATIVE,
			       0, 1, 1, 0, 5, 0, 0);
	VConstraints.constrain(buttonPanel, clearButton, GridBagConstraints.RELATIVE,
			       0, 1, 1, 0, 5, 0, 0);

	JPanel controlButtons = new JPanel();
	controlButtons.setLayout(new GridBagLayout());
	VConstraints.constrain(controlButtons, buttonPanel, 0,  0, 1, 1, 0, GridBagConstraints.EAST,
			       1.0, 0.0, 0, 0, 5, 0);
	
   	// Create Logging to File section of panel
	separatorPanel sepPanel = new separatorPanel(this); 
	sepPanel.setBorder(new EmptyBorder(2, 2, 2, 2)); 
	JPanel fileLogging = new JPanel();
	fileLogging.setLayout(new GridBagLayout());
	loggingCheckBox = new JCheckBox();
	loggingCheckBox.setMargin(new Insets(1,1,1,1));
	loggingCheckBox.setText(ImplResourceManager.getString("LogtofileText"));
	loggingCheckBox.setMnemonic((ImplResourceManager.getString("LogtofileText" + "_mnemonic")).charAt(0));
	loggingCheckBox.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		// loggingOn first applies the new checkbox state; if that turned logging on but the typed
		// name fails checkLogFile, the box is unticked and loggingOn runs again to switch logging
		// back off.
		loggingOn();
		if (loggingOn && !checkLogFile(logFilename.getText())) {
		    loggingCheckBox.setSelected(false);
		    loggingOn();
		}
	    }
	});
	VConstraints.constrain(fileLogging, loggingCheckBox,
			       0,  0, 1, 1, 0, GridBagConstraints.WEST,
			       0.0, 0.0, 5, 0, 0, 0);
	
	logFilename = new JTextField();
	logFilename.setText(ImplResourceManager.getString("DefaultFilename"));
	Insets in = new Insets(2,2,2,2);
	logFilename.setMargin(in);
	logFilename.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		// Pressing Enter in the field validates the typed name; the checkbox follows the result
		// and loggingOn updates the flag and label to match.
		if (checkLogFile(logFilename.getText())) {
		    loggingCheckBox.setSelected(true);
		    loggingOn();
		}
		else {
		    loggingCheckBox.setSelected(false);
		    loggingOn();
		}
	    }
	});
	VConstraints.constrain(fileLogging, logFilename,
			       1,  0, 2, 1, 2, GridBagConstraints.WEST,
			       1.0, 0.0, 5, 0,0, 0);
	
	logFileStatusLabel = new JLabel();
	logFileStatusLabel.setText(ImplResourceManager.getString("NotLoggingStatusLabel"));
	VConstraints.constrain(fileLogging, logFileStatusLabel,
			       0,  1, 2, 1, 0, GridBagConstraints.WEST,
			       0.0, 0.0, 5, 0, 0, 0); 
	
	
	browseButton = new JButton();
	browseButton.setText(ImplResourceManager.getString("BROWSE_BUTTON"));
	browseButton.setMnemonic((ImplResourceManager.getString("BROWSE_BUTTON" + "_mnemonic")).charAt(0));
	browseButton.setMargin(bi);
	dim = browseButton.getPreferredSize();
    	browseButton.setPreferredSize(dim);
	browseButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		doShowFileBrowser();
	    }
	});
	VConstraints.constrain(fileLogging, browseButton,
			       1,  1, 1, 1, 0, GridBagConstraints.EAST,
			       1.0, 0.0, 5, 0, 0, 0);
	
	JPanel bottomPanel = new JPanel();
	bottomPanel.setLayout(new GridBagLayout());
	VConstraints.constrain(bottomPanel, controlButtons, 0, GridBagConstraints.RELATIVE,
			       1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
			       1.0, 1.0, 0, 0, 0, 0);
	VConstraints.constrain(bottomPanel, sepPanel, 0, GridBagConstraints.RELATIVE,
			       1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
			       1.0, 1.0, 0, 0, 0, 0);
    	VConstraints.constrain(bottomPanel, fileLogging, 0, GridBagConstraints.RELATIVE,
			       1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
			       1.0, 1.0, 5, 0, 0, 0);

	// The three parts are added with BorderLayout constraints, so logviewerFrame is expected to
	// use a BorderLayout.
	logviewerFrame.add(logViewerCaption, BorderLayout.NORTH);
	logviewerFrame.add(logScrollPane, BorderLayout.CENTER);
	logviewerFrame.add(bottomPanel, BorderLayout.SOUTH);

    } // End Constructor 

    public void loggingOn() {
	// An empty filename cannot be logged to, so the box is cleared and the browser opened; the
	// loggingOn flag is not changed on this path.
	if (getLogFile().equals("")) {
	    logFileStatusLabel.setText(ImplResourceManager.getString("NotLoggingStatusLabel"));
	    loggingCheckBox.setSelected(false);
	    doShowFileBrowser();
	}
	else {
	    if (loggingCheckBox.isSelected()) {
		logFileStatusLabel.setText(ImplResourceManager.getString("LoggingStatusLabel"));
		loggingOn = true;
	    }	
	    else {
		logFileStatusLabel.setText(ImplResourceManager.getString("NotLoggingStatusLabel"));
		loggingOn = false;
	    }
	}
	
    }


    // Default is to just append all the text!
    public void
    setText(String text) {
	clearText();  // Clear out old stuff. We could have also reset 
                      // the text directly.
        appendText(text);
    }

    /**
     * Locks this logger and then logScrollPane, the same inner lock clearText and getText take;
     * the file write runs outside the inner lock but still under the method lock.
     */
    public synchronized void
    appendText(String text) {
	synchronized (logScrollPane) {
	    logScrollPane.writeText(text);
	}
	
	// Check to see if logging to file is on and print text	
	logToFile(text);
    }

    public void
    clearText() {
        synchronized (logScrollPane) {
	    // An empty string makes writeText reset its stored log instead of appending, and nothing
	    // is written to the log file.
	    logScrollPane.writeText("");
	}
    }

    public String
    getText() {
        synchronized (logScrollPane) {
	    return logScrollPane.getText();
	}
    }


    // File Browser
    public void doShowFileBrowser() {
	if (fileChooser == null) {
	    fileChooser = new FileChooser();
	    fileChooser.addExtension(fileBrowserExtension);  
	    fileChooser.setDescription(fileBrowserDescription);
	    fileChooser.setTitle(fileBrowserTitle);
	    fileChooser.setApproveButtonText(fileBrowserSelectButtonText);
	    fileChooser.setApproveButtonMnemonic(fileBrowserSelectButtonMnemonic);
	}

	int returnVal;
	// Any result other than approval leaves the filename and logging state untouched.
	returnVal = fileChooser.showDialog(parent, null);

	if(returnVal == JFileChooser.APPROVE_OPTION) {
	    // If we have a file to work with
	    if (fileChooser.getSelectedFile() != null && 
		fileChooser.getSelectedFile().getName() != null) {
		// The path is rebuilt from the chooser's current directory and the selected name joined
		// with "/", so directory /tmp and name app.log give /tmp/app.log; checkLogFile stores it
		// in the field when accepted.
		if (checkLogFile(fileChooser.getCurrentDirectory() + "/" +
		      	         fileChooser.getSelectedFile().getName())) {
		    loggingCheckBox.setSelected(true);
		    loggingOn();
		}
		else {
		    loggingCheckBox.setSelected(false);
		    loggingOn();
		}
	    }
	}
    }
    
    // Title Bar
    public void setLoggerTitle(String title) {
	// Also refreshes the caption, which the constructor created before any title was set.
	loggerTitle = title;
	logViewerCaption.setText(loggerTitle);
    }

    // File Browser Extension
    public void setFileBrowserExtension(String extension) {
	// Read only when doShowFileBrowser first builds the chooser.
	fileBrowserExtension = extension;
    }

    // File Browser Description
    public void setFileBrowserDescription(String description) {
	fileBrowserDescription = description;
    }

    // File Browser Title
    public void setFileBrowserTitle(String extension) {
	// Stored as the chooser title, with the same first-build timing as the other browser settings.
	fileBrowserTitle = extension;
    }

    // File Browser Select Button and Mnemonic
    public void setFileBrowserSelectButton(String buttonText, int mnemonic) {
	fileBrowserSelectButtonText = buttonText;
	fileBrowserSelectButtonMnemonic = mnemonic;
    }

    /**
     * Same as setLogFile: it neither validates the name nor turns logging on.
     */
    public void setDefaultFileName(String filename) {
	setLogFile(filename);
    }

    public void setLogFile(String filename) {
	logFilename.setText(filename);
	// logToFile writes to selectedFilename, not the field text, so editing the field without
	// pressing Enter leaves the target file unchanged.
	selectedFilename = filename;
    }
    
    public String getLogFile() {
	return logFilename.getText();
    }

    /**
     * Returns whether logging may go to filename: a path that does not exist is accepted without
     * asking, an existing file offers Append, Overwrite (delete, then accept) or Cancel, and an
     * existing directory offers Try Again or Cancel. On acceptance the name becomes both the field
     * text and selectedFilename.
     */
    public boolean checkLogFile(String filename) {
	File logfile;
	// Closing a dialog returns JOptionPane.CLOSED_OPTION (-1), which matches no branch below and
	// so leaves the result false.
	int confirmationDialogResult = 0;
	boolean confirmationResult = false;

	// Check for valid File
	logfile = new File(filename);
	if (logfile.exists() && logfile.isFile()) { // file already exists, but it's a valid file
	    confirmationDialogResult = JOptionPane.showOptionDialog(parent, filename + "\n" + 
								    overwriteConfirm,
								    fileErrorTitle,
								    JOptionPane.YES_NO_CANCEL_OPTION,
								    JOptionPane.QUESTION_MESSAGE,
								    null, buttonText,
								    buttonText[0]);
	    if (confirmationDialogResult == 0) { // User hit Append
		confirmationResult = true;
	    }
	    else if (confirmationDialogResult == 1) { // User hit Overwrite
		// After the delete, the appending FileWriter in logToFile starts a fresh file.
		logfile.delete();
		confirmationResult = true;
	    }
	    else if (confirmationDialogResult == 2) { // User hit cancel
		confirmationResult = false;
	    }
	}
	else if (logfile.exists() && !logfile.isFile()) { // file already exists, but it's a folder
	    confirmationDialogResult = JOptionPane.showOptionDialog(parent, filename + "\n" + 
								    invalidFileConfirm,
								    fileErrorTitle,
								    JOptionPane.YES_NO_OPTION,
								    JOptionPane.QUESTION_MESSAGE,
								    null, buttonText2,
								    buttonText2[0]);
	    if (confirmationDialogResult == 0) { // User hit Try Again
		// Try Again re-runs the same check on the same path, so the dialog repeats until the path
		// is no longer a directory or the user cancels, adding a stack frame per retry.
		confirmationResult = checkLogFile(filename);
	    }
	    else if (confirmationDialogResult == 1) { // User hit cancel
		confirmationResult = false;
	    }
	}
	else { // if file does not already exists
	    confirmationResult = true;
	}

	if (confirmationResult) { // if user allows writes to log file
	    setLogFile(filename);
	}
	
	return confirmationResult;
    }

    
    /*************************************************************/
    /** INNER CLASSES SECTION */
    /*************************************************************/
    private static class separatorPanel extends JPanel {
	private final TextLogger textLogger;

	private separatorPanel (TextLogger textLogger) {
	    this.textLogger = textLogger; }
	
	/**
	 * Paints the children, then a line along the bottom pixel row inset 4 pixels at each end; for
	 * a 200x10 panel it runs from (4,9) to (196,9).
	 */
	public void paint(Graphics g) {
	    super.paint(g);
	    g.setColor(ResourceManager.sunBlue);
	    Dimension dim = this.getSize();
	    g.drawLine(4, dim.height - 1, dim.width - 4, dim.height - 1);
	}
    }

    /**
     * Opens, appends and closes the file on every call, so each piece of text reaches disk
     * immediately; nothing happens while logging is off or no file has been accepted.
     */
    private void logToFile(String text) {
	if (loggingOn && 
	    selectedFilename != null && 
	    !selectedFilename.equals("")) {
	    FileWriter fos = null;
	    try {
		fos = new FileWriter(selectedFilename, true); // Append to existing file (if it exists)
		fos.write(text);
		fos.flush();
		fos.close();
	    }
	    catch(Exception e) {
		// Closes the writer if it was opened before the failure, ignoring any error from that
		// close, before prompting the user.
		if (fos != null) {
		    try {
			fos.close();
		    }
		    catch(Exception ce) {
		    }
		}
		int confirmationDialogResult = JOptionPane.showOptionDialog(parent, selectedFilename + "\n" + 
									    cantWriteToFileConfirm,
									    fileErrorTitle,
									    JOptionPane.YES_NO_CANCEL_OPTION,
									    JOptionPane.QUESTION_MESSAGE,
									    null, buttonText3,
									    buttonText3[0]);
		if (confirmationDialogResult == 0) { // User hit Try Again
		    // Try Again recurses with the same text, so repeated failures keep prompting, one
		    // stack frame per retry.
		    logToFile(text);
		}
		else if (confirmationDialogResult == 1) { // User hit Select another
		    // Select Another turns logging off before browsing, so the failed text is not written
		    // again; a file accepted in the browser receives only later appends.
		    loggingCheckBox.setSelected(false);
		    loggingOn = false;
		    logFileStatusLabel.setText(ImplResourceManager.getString("NotLoggingStatusLabel"));
		    doShowFileBrowser();
		}
		else if (confirmationDialogResult == 2) { // User hit cancel
		    loggingCheckBox.setSelected(false);
		    loggingOn = false;
		    logFileStatusLabel.setText(ImplResourceManager.getString("NotLoggingStatusLabel"));
		}
	    }
	}
    }

    /* Scroll pane for the Log Viewer Output whose vertical scroll
     * bar jumps to the end whenever the text grows, so newly
     * appended output stays visible.
     */    
    static class LogScrollPane extends JScrollPane {
	JTextArea logPane;
	/**
	 * Full log kept as one string and pushed into the text area whole on each write.
	 */
	private String textLog;
	final TextLogger textLogger;

	public LogScrollPane(TextLogger textLogger) {
	    super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    this.textLogger = textLogger;
	    this.textLog = "";

	    logPane = new JTextArea();
	    logPane.setEditable(false);
	    this.setViewportView(logPane);
	    // After each caret move, enables copyButton only when some text is selected.
	    logPane.addCaretListener(new CaretListener() {
		public void caretUpdate(CaretEvent e) {
		    String selection = logPane.getSelectedText();
        	    if (selection != null && selection.length() > 0) {
		        textLogger.copyButton.setEnabled(true);
		    } else {
			textLogger.copyButton.setEnabled(false);
	            }
		}
	    });
	}
	
	/**
	 * The JScrollPane constructor calls this, so the self-scrolling bar is in place from the
	 * start.
	 */
	public javax.swing.JScrollBar createVerticalScrollBar() {
	    return new LogScrollBar(this, JScrollBar.VERTICAL);
	}

	static private class LogScrollBar extends JScrollBar {
	    private int lastMax;
	    private final LogScrollPane logScrollPane;

	    public LogScrollBar(LogScrollPane logScrollPane, int orientation) {
		super(orientation);
		this.logScrollPane = logScrollPane;
		this.lastMax = 0;
	    }

	    /**
	     * Whenever the maximum changes, including a shrink after Clear, the value jumps to the new
	     * maximum so the view shows the end; for example a maximum going from 300 to 420 sets the
	     * value to 420, which the model limits to maximum minus extent.
	     */
	    public void setValues(int newValue, int newExtent,
				  int newMin, int newMax) {
		super.setValues(newValue, newExtent, newMin, newMax);
		if (newMax != lastMax) {
		    this.setValue(newMax);
		    lastMax = newMax;
		}
	    }
	}

        /**
         * Non-empty text is appended, while null or empty resets the log, which is how clearText
         * empties it. The whole string is set into the area each time, so the cost grows with the
         * log length.
         */
        public void writeText(String newText) {
	 
	    if (newText != null && newText.length() > 0) {	
		// Append new text to existing text
		this.textLog = this.textLog + newText;   
	    } else {	
		// Reset text
		this.textLog = "";
	    }
	    this.logPane.setText(this.textLog);

	    // If the logPane is empty we should disable the select All button
	    final TextLogger textLogger = this.textLogger;
	    // Select All is usable only while the log holds text.
	    textLogger.selectAllButton.setEnabled(this.textLog.length() != 0);
	}

	public String getText() {
	    // Returns the area's text, which equals textLog after each writeText.
	    return logPane.getText();
	}

         public void selectAll() {
	    logPane.selectAll();			    
	}

         public void copy() {
	    logPane.copy();			    	
	}

    }



}
