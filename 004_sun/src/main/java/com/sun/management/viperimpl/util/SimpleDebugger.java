/*
 * Prints trace messages whose level is at or above a settable threshold to standard error, as a
 * header naming the level and channel, the message, any stack trace and a dashed separator. A
 * threshold equal to Debug.NONE silences all output.
 */
package com.sun.management.viperimpl.util;

import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.VDebug;

public class SimpleDebugger implements VDebug {

  protected int debugLevel = Debug.NONE;

  public void trace(String channel, int level,
		    String message, Throwable t) {
    if (debugLevel == Debug.NONE) {
      return;
    }

    if (level < 0 || level > Debug.ERROR) {
      return; //unknown level
    }

    if (level < debugLevel) {
      return;
    }

    String errorTypeString = null;
    if (level == Debug.INFORMATION) {
      errorTypeString = "INFORMATION ";
    }
    else if (level == Debug.WARNING){
      errorTypeString = "WARNING ";
    }
    else {
      // Any in-range level that is neither INFORMATION nor WARNING is labelled ERROR.
      errorTypeString = "ERROR ";
    }

    String header = errorTypeString + "from debug channel: [" + channel + "]";
    System.err.println(header);
    System.err.println(message);
    if (t != null) {
      t.printStackTrace();
    }
    System.err.println("---------------------------------------");
  }

  public void setDebugLevel(int newLevel) {
    debugLevel = newLevel;
  }

  public int getDebugLevel() {
    return (debugLevel);
  }
}
