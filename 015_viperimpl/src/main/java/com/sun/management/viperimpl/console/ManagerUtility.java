package com.sun.management.viperimpl.console;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.VLocalizedInfo;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.console.config.ToolBoxNode;
import com.sun.management.viperimpl.console.config.ToolNode;
import com.sun.management.viperimpl.console.config.VConfigurationNode;

import java.awt.Component;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class ManagerUtility {

  /* parse the host from the destination */
  public static String parseHostFromString(String dest)
  {
    int ix;

    /* first, search for last ':' */
    ix = dest.lastIndexOf( ':' );
    if ( ix > 0 ) {
      try {
        return dest.substring( 0, ix );
      }
      catch ( Exception ex ) {
        return dest;
      }
    } else if ( ix == 0 ) {
      return null;
    } else {
      return dest;
    }
  }

  public static int parsePortFromString(String dest)
  {
    int ix;

    /* first, search for last ':' */
    ix = dest.lastIndexOf( ':' );
    if ( ix >= 0 ) {
      try {
        return Integer.parseInt( dest.substring( ix+1 ) );
      }
      catch ( Exception ex ) 
      {
      }
    }
    return -1;
  }

  public static boolean toolSupportsContext( ToolInfo info, String
context )
  {
    boolean valid = false;

    if ( info == null || context == null )
      return false;

    String[] supported_contexts = info.getSupportedContexts();
    if ( supported_contexts == null )
      return false;

    for ( int i=0; i < supported_contexts.length; i++ ) {
      if ( supported_contexts[i].equals( context ) ) {
        valid = true;
        break;
      }
    }
    return valid;
  }

  public static boolean toolSupportsScope( ToolInfo info, AdminMgmtScope scope )
  {
    boolean valid = false;

    if ( info == null || scope == null )
      return false;

    String[] supported_scopes = info.getSupportedScopes();
    if ( supported_scopes == null )
      return false;

    for ( int i=0; i < supported_scopes.length; i++ ) {
      if ( supported_scopes[i].equals( scope.getMgmtScopeType() ) ) {
        valid = true;
        break;
      }
    }
    return valid;
  }

  public static VScopeNode createScopeNodeFor(VLocalizedInfo info,
    VConfigurationNode toolNode, Component resultComponent )
  {
    if ( info == null )
      return null;

    try {
      VScopeNode node = new VScopeNode();

      // store the result pane
      node.setResultPane( resultComponent );

      /*
      ** Default all attributes from the Tool Information
      */
      node.setSmallIcon( info.getSmallIcon() );
      node.setLargeIcon( info.getLargeIcon() );
      node.setDescription( info.getDescription() );
      node.setText( info.getName() );

      /*
      ** Then override with the node information where it is set.
      */

      /* if no tool node, use whatever the vtoolinfo has */
      if ( toolNode == null ) {
        return node;
      }

      if ( toolNode.getName() != null )
        node.setText( toolNode.getName() );

      if ( toolNode.getDescription() != null )
        node.setDescription( toolNode.getDescription() );

      if ( toolNode.getSmallIcon() != null )
        node.setSmallIcon( new ImageIcon(toolNode.getSmallIcon()) );

      if ( toolNode.getLargeIcon() != null )
        node.setLargeIcon( new ImageIcon(toolNode.getLargeIcon()) );

      return node;
    }
    catch (Throwable ex) 
    {
    }
    return null;
  }

  public static VScopeNode createScopeNodeFor( VConfigurationNode fn )
  {
    if ( fn == null )
      return null;

    VScopeNode sn = new VScopeNode();

    try {
      /* set the name */
      sn.setText( fn.getName() );

      /*
      ** If the information is available for a tool box, set that as
      ** the description instead.
      */
      String information = null;
      if ( fn instanceof ToolBoxNode ) {
        information = ((ToolBoxNode)fn).getInformation();
      }

      if ( information != null ) {
        sn.setDescription( information );
      } else {
        sn.setDescription( fn.getDescription() );
      }

      /* if art is available, set it */
      URL image = fn.getLargeIcon();
      if ( image != null ) {
        sn.setLargeIcon( new ImageIcon( image ) );
      }

      image = fn.getSmallIcon();
      if ( image != null ) {
        sn.setSmallIcon( new ImageIcon( image ) );
      }

      setBackgroundImage(fn, sn);

    } catch ( Throwable ex ) {
      Debug.trace( "BaseConsoleManager", Debug.WARNING, "Unexpected error", ex );
    }

    return sn;
  }


  public static void setBackgroundImage(VConfigurationNode fn, VScopeNode sn){
    
        if (!((fn != null) && (sn != null))){
            return;
        }

        URL image = fn.getBackgroundImage();
        if (image == null) {
            return;
        } else {
            try {
                ImageIcon icon = new ImageIcon(image);
                Image img = icon.getImage();
                sn.setPFImage(img);
            } catch (Throwable ex) {
                return; //abort, the image could not be loaded
            }
        }
        //if the node gives no location, use the default location
        String location = fn.getBackgroundImageLocation();
        if (location == null){
            sn.setPFImageLoc(4);
            return;
        } 
        if (location.equals("N")){
            sn.setPFImageLoc(1);
            return;
        }
        if (location.equals("NE")){
            sn.setPFImageLoc(2);
            return;
        }
        if (location.equals("E")){
            sn.setPFImageLoc(5);
            return;
        }
        if (location.equals("SE")){
            sn.setPFImageLoc(8);
            return;
        }
        if (location.equals("S")){
            sn.setPFImageLoc(7);
            return;
        }
        if (location.equals("SW")){
            sn.setPFImageLoc(6);
            return;
        }
        if (location.equals("W")){
            sn.setPFImageLoc(3);
            return;
        }
        if (location.equals("NW")){
            sn.setPFImageLoc(0);
            return;
        }
  }

  /*
  ** Add a scope node for a configuration node into a parent scope node.
  ** Handles tree display and the internal root list.
  */
  public static VScopeNode addChildToParent(
    VConfigurationNode configNode, VScopeNode parentNode,
      VScopeNode scopeNode )
  {
    VScopeNode retVal = null;

    if ( configNode == null || scopeNode == null || parentNode == null )
      return null;

    //
    // if the treeDisplay is turned on, add it directly
    // to the parent
    //

    if ( configNode.getTreeDisplay() ) {
      synchronized ( parentNode ) {
        int loc = configNode.getParent().getIndex( configNode ); 
        if ( loc > parentNode.getChildCount() ) {
          parentNode.add( scopeNode );
        } else {
          parentNode.insert( scopeNode, loc );
        }
        retVal = parentNode;
      }
    } else {

      //
      // if the treeDisplay is off, then we store all children under
      // a special internal root.
      // If there is a tool, attach it directly to the internal list.
      // Otherwise attach a dummy node that carries the scope node
      // as its internal root.
      //

      VScopeNode internalRoot = parentNode.getInternalRoot();
      if ( internalRoot == null ) {
        internalRoot = new VScopeNode();
        parentNode.setInternalRoot( internalRoot );
      }

      VScopeNode dummy = new VScopeNode();

      if ( configNode instanceof ToolNode ) {
        dummy = scopeNode;
      } else {
        dummy = new VScopeNode();
        dummy.setText( scopeNode.getText() );
        dummy.setSmallIcon( scopeNode.getSmallIcon() );
        dummy.setLargeIcon( scopeNode.getLargeIcon() );
        dummy.setDescription( scopeNode.getDescription() );
        dummy.setInternalRoot( scopeNode );
      }

      //
      // add to the internal list
      //
      internalRoot.add( dummy );

      retVal = internalRoot;
    }

    return retVal;
  }
}
