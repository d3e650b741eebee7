package com.sun.admin.sysinfo.client;

import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.sysinfo.common.SysInfoData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VBusyPanel;
import com.sun.management.viper.console.gui.VFrame;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * <p>
 * The content for this application.
 * </p>
 */
public class AppContent extends Content {

    //
    // The system information retrieved from the server.
    //
    SysInfoData sysInfoData;

    //
    // bundle - A reference to the application's resource bundle.
    //
    private ResourceBundle bundle;

    //
    // fetchInfo   Strings to display in status bar while info is being retrieved.
    //
    private String fetchInfo;
    String fetchInfoDone;

    //
    // the node associated with this panel
    //
    private VScopeNode rootNode = null;

    private ListProperties listProperties = null;

    //
    // bRefreshInProgress - flag indicating if a refresh is in progress
    //
    private boolean bRefreshInProgress = false;

    //
    // Constructor for the Application content.
    // app   The reference to the console application.
    //
    public AppContent(VSysInfo app) {
        super(app);
        bundle = app.getResourceBundle();
        fetchInfo = ResourceStrings.getString(bundle, "FetchSysInfo");
        fetchInfoDone = ResourceStrings.getString(bundle, "FetchSysInfoDone");
        rootNode = app.getScopeNode();
        rootNode.setMenuBar(app.getMenuBar());
        rootNode.setToolBar(app.getToolBar());
    }

    //
    // Describes this content class.
    // return  The "classname" of the content.
    //
    public String whatAmI() {
        return ResourceStrings.getString(bundle, "BEANNAME");
    }

    public SysInfoData getSysInfoData() {
        return sysInfoData;
    }

    //
    // Sets the date and time of the current system.
    //
    public void dateTime() {

        theApp.setDateTimeEnabled(false);
        new Thread () {
            public void run() {
                theApp.waitOn();
                VFrame frame = new VFrame();
                try {
                    theApp.getSystemInfo().updateTimeData(sysInfoData);
                } catch (Exception e) {
                    theApp.reportErrorException(e);
                }
		DateTimeDialog dateTimeDialog = new DateTimeDialog(theApp, sysInfoData);
		dateTimeDialog.setContainer(frame);		
                frame.showCenter((Component)theApp.getProperties().getPropertyObject("vconsole.frame"));
                frame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        theApp.setDateTimeEnabled(true);
                        frame.close();
                    }
                });
              
                dateTimeDialog.setVisible(true);
                theApp.waitOff();

            }
        }.start();
    }


    //
    // Generates and refreshes this content and its collection of data.
    //
    public void refresh() {

	if (isRefreshInProgress()) {
	    return;
	}

	setRefreshInProgress(true);
 	
	//
	// clear off any data currently in the console and reset
	// the status bar
	//
        clear();

        theApp.waitOn();
        if (!(theApp.getScopeNode().getResultPane() instanceof VBusyPanel)) {
            theApp.getScopeNode().setResultPane(new VBusyPanel(fetchInfo));
            theApp.fireConsoleAction(new VConsoleEvent(theApp, "vconsole.updatescope", theApp.getScopeNode()));
        }

        
        new Thread () {
            public void run() {
        
                //
                // fetch the system information and
                // replace the busy panel
                try {
                    sysInfoData = theApp.getSystemInfo().getSystemInfo();
                    theApp.setDateTimeEnabled (theApp.getSystemInfo().hasWriteAuthorization() && sysInfoData.getDateTime() != null && sysInfoData.getTimeZones() != null);
                    theApp.getSysInfoWidget().init(sysInfoData);
                    theApp.getScopeNode().setResultPane(theApp.getSysInfoWidget());
                } catch (Exception e) {
                    try {
                        SwingUtilities.invokeAndWait (new Runnable () {
                            public void run() {
                                theApp.reportErrorException(e);
                            }
                        });
                    } catch (Exception f) {
                    }
                }

                //
                // Set status bar to the completion message.
                //

                try {
                    SwingUtilities.invokeAndWait (new Runnable () {
                        public void run() {
                            theApp.setStatusBar(fetchInfoDone);
                            bRefresh = true;
                            setRefreshInProgress(false);
                            theApp.fireConsoleAction(new VConsoleEvent(theApp, "vconsole.updatescope", theApp.getScopeNode()));
                            theApp.waitOff();
                        }
                    });
                } catch (Exception e) {
                }

            }
        }.start();
    }



    //
    // Clear the contents of this panel and reset the status bar.
    //
    public void clear() {

        theApp.setStatusBar("");
        theApp.setInfoBar("");
        bRefresh = true;

    }


    public synchronized boolean isRefreshInProgress() {
	return bRefreshInProgress;
    }

    final void setRefreshInProgress(boolean bRefreshInProgress) {
	this.bRefreshInProgress = bRefreshInProgress;
     }

    //
    // Updates the console's status bar.
    // rows   The number of rows that were retrieved.
    //
    public void updateStatusBar(int rows) {

        String message;
        String msgFmt = ResourceStrings.getString(bundle, "logs");
        Object[] msgArgs = new Object[1];

        msgArgs[0] = new Integer        (rows);
        message    = MessageFormat.format(msgFmt, msgArgs);
        theApp.setStatusBar(message);

    }


}
