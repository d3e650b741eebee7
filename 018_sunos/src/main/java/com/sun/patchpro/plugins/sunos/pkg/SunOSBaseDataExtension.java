package com.sun.patchpro.plugins.sunos.pkg;

import com.sun.patchpro.analysis.BaseDataDetector;
import com.sun.patchpro.analysis.DetectorEvent;
import com.sun.patchpro.analysis.DetectorListener;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.SoftwarePackage;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.Percentage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This object collects data about the packages installed on a SunOS system
 * and adds them to the target host.
 */
public class SunOSBaseDataExtension implements BaseDataDetector
{

  final String[] parameter = 
  {
    "PKGINST",
    "NAME",
    "ARCH",
    "VERSION" 
  };

  private PatchProProperties properties;
  private PatchProLog log;

  private Vector listeners = new Vector();
  private Locale locale;
  private LocalizedMessages catalog;

  private Host targetHost; // if not set, this extension won't work

  // progress indicators
  private int progress;
  private int fivePercent;
  private int totalPkgCount;
  private int loadedPkgCount;
  private boolean bestGuessProgress = true;

  public SunOSBaseDataExtension() 
  {
    log = PatchProLog.getInstance();
    properties = PatchProProperties.getInstance();
    catalog = new LocalizedMessages(Locale.ENGLISH);
    initializeProgress();
  }

  public SunOSBaseDataExtension(Host targetHost, Locale locale) 
  {
    this();
    setHost(targetHost);
    setLocale(locale);
    initializeProgress();
  }

  /**
   * Set this extension's targetHost.
   *
   * @param targetHost the Host representation of your system
   */
  public void setHost(Host targetHost) 
  {
    this.targetHost = targetHost;
  }

  /**
   * Set the language to be used when reporting status messages. 
   * The default when this method is not used is English.
   *
   * @param locale the Locale used when reporting status messages
   */
  public void setLocale(Locale locale) 
  {
    if (locale != null)
      catalog = new LocalizedMessages(locale);
  }

  /**
   * Returns a message about what this extension does. This is useful if you use
   * multiple DetectorExtensions in a single application.
   *
   * @return the localized message
   */
  public String getMessage() 
  {
    return catalog.getMessage("SunOSBaseDataExtension", "Looking for SVR4 packages ...");
  }

  /**
   * Runs the pkginfo utility.
   */
  public void run() 
  {
    Runtime runtime = Runtime.getRuntime();
    try 
    
    {
        
      try 
      {
        StringTokenizer parameters  = new StringTokenizer( properties.getProperty("SunOS.command.get.pkg.data", "/bin/pkginfo -l"));
        String[] startupParameters = null;
        startupParameters = new String[parameters.countTokens()];
        for(int i = 0; i < startupParameters.length; i++) 
        {
          startupParameters[i] = parameters.nextToken();
        }
        Process process = runtime.exec(startupParameters);
        InputStream stderr = process.getErrorStream();
        BufferedInputStream stdout = new BufferedInputStream(process.getInputStream());
        if (bestGuessProgress) {
            progress = 15;
            incrementProgress(true);
        }
        buildDatabase(stdout);
        stdout.close();
        if (stderr != null) stderr.close();
        process.getOutputStream().close();
        process.waitFor();
      }
      catch (Exception e) 
        {  
        e.printStackTrace();
        dispatchErrorEvent(new DetectorEvent(this,"SunOSBaseDataExtension: Could not find utility."));
      }
    }
    catch (Exception e) 
    {
      log.println(this,2,"SunOSBaseDataExtension: Threw " +
      e.getMessage()
      +" while verifying privilege.");
      dispatchErrorEvent(new DetectorEvent(this,
      "SunOSBaseDataExtension: Threw " + e.getMessage() +
      " while verifying privilege."));
    }
    progress = 100;
    incrementProgress(true);
    dispatchDoneEvent(new DetectorEvent(this));
  }

  /**
   * Returns the percent completed.
   *
   * @return the completed percentage
   */
  public Percentage percentComplete()  
  {
    return new Percentage(progress);
  }

  /**
   * Add a listener for completed and error events.
   *
   * @param listener the DetectorListener who wants to know about events
   */
  public void addListener(DetectorListener listener) 
  {
    synchronized(listeners) 
    {
      listeners.addElement(listener);
    }
  }

  /**
   * Remove a listener for completed and error events.
   *
   * @param listener the DetectorListener who doesn't want to know about events
   */
  public void removeListener(DetectorListener listener) 
  {
    synchronized(listeners) 
    {
      listeners.removeElement(listener);
    }
  }

  /////////////////////PRIVATE METHODS///////////////////////////


  /**
   * Count the total number of packages to record. Set fivePercent to this 
   * number divided by 20, or to 1 if the divide is zero.
   */
  private void  initializeProgress() 
  {

    try {
      File fileHandle =  new File("/var/sadm/pkg");
      progress = 0;
      fivePercent = fileHandle.list().length/20;
      if (fivePercent == 0) fivePercent = 1;
      bestGuessProgress = false; // we drive the progress meter with real data
    } 
    catch (Exception e) {
      // forget about guessing how much work is involved. Go from 20 to 100!
      progress = 20;
      fivePercent = 1;
    }
    totalPkgCount = 0;
  }

  /**
   * Increment progress by five and dispatch a progress event. 
   * Progress is incremented only if the loaded package count mod milestone
   * is zero, or if forced.
   *
   * @param force force progress event emission if true
   */
  private void incrementProgress(boolean force) 
  {
    loadedPkgCount++;
    if( (loadedPkgCount%fivePercent == 0) || force) 
    {
      progress += 5;
      if(progress > 100) progress = 100;
      dispatchProgressEvent(new DetectorEvent(this));
    }
  }


  /**
   * Read the buffered stream of data that comes from pkginfo and build
   * a complete database of Solaris packages.
   *
   * @param bis the InputStream to read
   */
  private void buildDatabase(InputStream bis) 
  {

    int lastWasNewline =  0;
    SoftwarePackage currentPackage = new SoftwarePackage();
    char[] lineBuffer = new char[200];

    int charCount = 0;
    try
    {
      while(true)
      {
        // block until output arrives; stop once the utility closes its output
        int data = bis.read();
        if(data == -1) return;
        if(data == '\n') 
        {
          if(lastWasNewline == 1) 
          {
            // A package has just ended.
            try 
            {
              targetHost.addSoftwarePackage(currentPackage);
              if (!bestGuessProgress) incrementProgress(false);
            } 
            catch(Exception e) 
            {
              e.printStackTrace();
            }
            currentPackage = new SoftwarePackage();
          } else 
          {
            lastWasNewline = 1;
            augmentSoftwarePackage(lineBuffer, currentPackage);
            charCount = 0;
            lineBuffer = new char[200];
          }
        } else 
        {
          lastWasNewline = 0;
          if(charCount < 200) 
          {
            lineBuffer[charCount++] = (char)data;
          }
        }
      }
    } catch (Exception e) 
    {
      log.println(this, 4, "SunOSBaseDataExtension.buildDatabase: "+
      e +" thrown trying to build database.");
    }
  }

  /**
   * Depending on the content of the char array, augment the contents of the
   * supplied notional SoftwarePackage.
   *
   * @param lineBuffer the line of text to parse
   * @param currentPackage the SoftwarePackage to augment
   */
  private void augmentSoftwarePackage(char[] lineBuffer, SoftwarePackage currentPackage) 
  {
    int wereAugmented = 0;
    int selection = parameter.length;
    String source = new String(lineBuffer);
    String destination = new String();
    while (--selection >= 0) 
    {
      int index;
      int keywordIndex;
      if ( ((keywordIndex = source.indexOf(parameter[selection])) > -1) && 
      ( (index = source.indexOf(':',keywordIndex)) > -1 ) ) 
      {
        destination = source.substring(index+1,source.length()).trim();
        switch (selection) 
        {
          case 0:
            currentPackage.setName(destination);
            wereAugmented = 1;
            break;
          case 1:
            currentPackage.setDescription(destination);
            wereAugmented = 1;
            break;
          case 2:
            currentPackage.setProcessorArch(destination);
            wereAugmented = 1;
            break;
          case 3:
            currentPackage.setVersion(destination);
            wereAugmented = 1;
            break;
          default:
            break;
        }
      }
      if (wereAugmented == 1) break;
    }
  }


  /*--------------EVENT DISPATCHER ----------------*/

  private void dispatchProgressEvent(DetectorEvent event) 
  {
    Enumeration e = ((Vector) listeners.clone()).elements();
    while (e.hasMoreElements()) 
    {
      DetectorListener element = (DetectorListener)e.nextElement();
      element.detectorProgress(event);
    }
  }

  private void dispatchDoneEvent(DetectorEvent event) 
  {
    Enumeration e = ((Vector) listeners.clone()).elements();
    while (e.hasMoreElements()) 
    {
      DetectorListener element = (DetectorListener)e.nextElement();
      element.detectorDone(event);
    }
  }

  private void dispatchErrorEvent(DetectorEvent event) 
  {
    Enumeration e = ((Vector) listeners.clone()).elements();
    while (e.hasMoreElements()) 
    {
      DetectorListener element = (DetectorListener)e.nextElement();
      element.detectorFailed(event);
    }
  }
}
