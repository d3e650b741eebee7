/*
 * Groups one tool's configuration node, tool info, localized info, management scope and client
 * into a single object that can be passed around as one value. The constructor stores each
 * argument as given, with no null checks, and each getter returns the stored reference.
 */
package com.sun.management.viperimpl.console;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.VLocalizedInfo;
import com.sun.management.viperimpl.client.ViperClient;
import com.sun.management.viperimpl.console.config.ToolNode;

public class ToolPayload {
  protected ToolNode toolNode = null;
  protected ToolInfo toolInfo = null;
  protected VLocalizedInfo locInfo = null;
  protected AdminMgmtScope scope = null;
  protected ViperClient client = null;

  /**
   * Arguments map in order to toolNode, toolInfo, locInfo, scope and client.
   */
  public ToolPayload( ToolNode node, ToolInfo info, VLocalizedInfo f, 
    AdminMgmtScope s, ViperClient vc )
  {
    toolNode = node;
    toolInfo = info;
    locInfo = f;
    scope = s;
    client = vc;
  }
  
  public ToolNode getToolNode() {
    return toolNode;
  }

  public ToolInfo getInfo() {
    return toolInfo;
  }

  public VLocalizedInfo getLocalizedInfo() {
    return locInfo;
  }

  public AdminMgmtScope getScope() {
    return scope;
  }

  public ViperClient getClient() {
    return client;
  }
}
