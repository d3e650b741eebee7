/*
 * Builds configuration documents, either empty or parsed from a URL, as XML trees whose elements
 * are instances of this package's node classes. A factory method creates the document and attaches
 * a builder to it. It then registers a SimpleElementFactory that maps element names to node
 * classes, sets the doctype and caches the document element as rootNode. Parsing goes through a
 * localized InputSource, a resolver bound to baseURL and the builder, and any failure is rethrown
 * as ConfigurationException. After that, the create*Node methods make new typed elements through
 * the same factory, while getID, getInfo and getServerName read rootNode and baseURL.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.xml.parser.Parser;
import com.sun.xml.parser.ValidatingParser;
import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * This class handles the interpretation of configuration files and provides
 * access to XmlDocumentBuilder-specific characteristics.
 *
 */

public class VBaseConfiguration extends XmlDocument {
    /**
     * Document element cast to ToolBoxNode once building finishes; getID, getInfo and getRootNode
     * all read it.
     */
    protected ToolBoxNode rootNode;

    /**
     * Public and system identifiers that setDoctype writes into every configuration built here,
     * parsed or empty.
     */
    protected static String viperPublicId = "-//Sun Microsystems, Inc.//Solaris Management Console Toolbox//EN";
    protected static String viperSystemId = "http://toolbox.example/solaris/management/toolbox.dtd";

    /**
     * URL the document was parsed from, or null for an empty configuration. It is handed to the
     * entity resolver and to VConfigurationInfo, and its host feeds getServerName.
     */
    protected URL baseURL;

    /**
     * Exposed through isRawText. The empty factory sets it true, and the URL factories take it
     * from the caller or from defRawtext.
     */
    protected boolean rawtext = false;

    //
    // configuration defaults
    //
    protected static boolean defValidate = true;
    /**
     * Defaults for the shorter createConfiguration overloads; a null defLocale means no Locale
     * request property is sent.
     */
    protected static boolean defRawtext = false;
    protected static Locale defLocale = null;

    //
    // tracks the scopes defined in this configuration document
    //

    protected Hashtable definedScopes = new Hashtable();

    /**
     * Protected, so instances come from the createConfiguration factories.
     */
    protected VBaseConfiguration() {}

    /**
     * Builds a configuration with no source and no parsing, but registers every element mapping so
     * that the create*Node methods can produce typed nodes. The builder is constructed with
     * config, but its reference is not kept.
     */
    public static VBaseConfiguration createConfiguration() {
        VBaseConfiguration config = new VBaseConfiguration();
        config.rawtext = true;
        config.baseURL = null;

        new myXmlDocumentBuilder(config);
        Properties mapping = new Properties();
        SimpleElementFactory factory = new SimpleElementFactory();
        // config is always a VBaseConfiguration here, so this yields this class's own package, the
        // same string the URL factory spells out.
        String baseName =config.getClass().getPackage().getName();
        mapping.setProperty("Folder", baseName+".FolderNode");
        mapping.setProperty("Tool", baseName+".ToolNode");
        mapping.setProperty("Properties", baseName+".PropertiesNode");
        mapping.setProperty("ToolBoxURL", baseName+".ToolBoxURLNode");
        mapping.setProperty("BackgroundImage", baseName+".BGImageNode");
        mapping.setProperty("ToolBox", baseName+".ToolBoxNode");
        mapping.setProperty("*Element", baseName+".GenericElement");
        factory.addMapping(mapping, config.getClass().getClassLoader());
        config.setElementFactory(factory);
        config.setDoctype(viperPublicId, viperSystemId, null);
        // rootNode is taken from whatever document element exists once the factory and doctype are
        // set.
        config.rootNode = (ToolBoxNode) config.getDocumentElement();
        return config;
    }

    public static VBaseConfiguration createConfiguration(URL furl) throws ConfigurationException{
      return createConfiguration(furl,defLocale,defValidate,defRawtext);
    }
    
    public static VBaseConfiguration createConfiguration(URL furl, Locale locale) throws ConfigurationException{
      // Only this overload turns a null URL into an empty configuration; the others pass null on,
      // where openConnection throws and the outer catch wraps the failure as
      // ConfigurationException.
      if (furl == null) return createConfiguration();
      else return createConfiguration(furl,locale,defValidate,defRawtext);
    }
    
    public static VBaseConfiguration createConfiguration(URL furl, boolean validate) throws ConfigurationException{
      return createConfiguration(furl,defLocale,validate, defRawtext);
    }
    
    public static VBaseConfiguration createConfiguration(URL furl, boolean validate, boolean rawtext) throws ConfigurationException{
      return createConfiguration(furl,defLocale,validate,rawtext);
    }
    
    /**
     * Order matters: the element factory, resolver and handler must all be installed before parse,
     * and the doctype and rootNode are set only after the tree exists.
     */
    public static VBaseConfiguration createConfiguration(URL furl, Locale locale, boolean validate, boolean rawtext) throws ConfigurationException{          
      try{        
        VBaseConfiguration config = new VBaseConfiguration();
        config.rawtext = rawtext;
        config.baseURL = furl;

        myXmlDocumentBuilder builder = new myXmlDocumentBuilder(config);

        // Passing false means the connection's content type is not handed to the resolver.
        InputSource is = createLocalizedInputSource(furl, locale, false);
        // The inner try closes the input streams whether parsing succeeds or fails, and the
        // exception still reaches the outer catches.
        try {

        Properties mapping = new Properties();
        SimpleElementFactory factory = new SimpleElementFactory();
        String baseName ="com.sun.management.viperimpl.console.config";

        Parser parser = null;
        // Only the validating path maps Folder, Tool, Properties, ToolBoxURL and BackgroundImage.
        // With validate false, those elements are built from the wildcard mapping instead.
        if (validate) {
          parser = new ValidatingParser(true);
          mapping.setProperty("Folder", baseName+".FolderNode");
          mapping.setProperty("Tool", baseName+".ToolNode");
          mapping.setProperty("Properties", baseName+".PropertiesNode");
          mapping.setProperty("ToolBoxURL", baseName+".ToolBoxURLNode");
          mapping.setProperty("BackgroundImage", baseName+".BGImageNode");
        }else{
          parser = new Parser();
        }
        mapping.setProperty("ToolBox", baseName+".ToolBoxNode");
        mapping.setProperty("*Element", baseName+".GenericElement");
        factory.addMapping(mapping, config.getClass().getClassLoader());
        config.setElementFactory(factory);
        // Entities are resolved against the document's own URL.
        parser.setEntityResolver(new myResolver(config.baseURL));
        parser.setDocumentHandler(builder);
        parser.parse(is);
        config.setDoctype(viperPublicId, viperSystemId, null);
        // If the document element is not a ToolBoxNode, the cast throws and the generic catch
        // below wraps it.
        config.rootNode = (ToolBoxNode) config.getDocumentElement();
        return config;
        } finally {
          closeInputSource(is);
        }
      }catch (SAXParseException e) {
        String errMsg = "** Parsing error, line " + e.getLineNumber() +
                                 (e.getColumnNumber() >= 0 ? ", column " + e.getColumnNumber() : "") +
                                 ", uri " + e.getSystemId();
        System.out.println(errMsg);
        System.out.println( "   " + e.getMessage() );
        ConfigurationException ce = new ConfigurationException(errMsg, e);
        throw ce;
      } catch (Exception e) {
        // Every other failure, such as I/O errors, a bad root cast or a null URL, is wrapped with
        // an empty message and the original exception as its cause.
        throw new ConfigurationException("", e);
      }
    }

    /**
      * Create an InputSource based on a URL and a Locale.
      * returns an InputSource for parsing.
      */
    public static InputSource createLocalizedInputSource(URL url, Locale locale, boolean useCT) throws IOException{
      // Opening the connection does not read anything yet. A non-null locale is sent as the
      // "Locale" request property in Locale.toString form, for example "fr_FR".
      URLConnection connection = url.openConnection();
      if ( locale != null ) connection.setRequestProperty("Locale", locale.toString());
      InputSource is = null;
      if(useCT){
        is = com.sun.xml.parser.Resolver.createInputSource(connection.getContentType(),
                                              connection.getInputStream(),
                                              false,url.getProtocol());
      }else{
         is = com.sun.xml.parser.Resolver.createInputSource(null,
                                              connection.getInputStream(),
                                              false,url.getProtocol());
      }
      // The system id comes from the connection's URL, not the argument. The parser's locator
      // reports it, and VBaseNode.getBaseURL derives the directory for relative resources from it.
      is.setSystemId(connection.getURL().toString());
      return is;
    }
    
    /**
     * Both streams are closed if present, and an IOException while closing is ignored so that it
     * cannot replace the parse outcome.
     */
    private static void closeInputSource(InputSource is) {
      try {
        if (is.getByteStream() != null) is.getByteStream().close();
        if (is.getCharacterStream() != null) is.getCharacterStream().close();
      } catch (IOException e) {
      }
    }

    /**
     * The configuration's id is the ToolBox root's name.
     */
    public String getID(){
      return rootNode.getName();
    }

    public VConfigurationNode getRootNode(){
      return rootNode;
    }

    boolean isRawText(){ return rawtext;}
    
    /**
     * The first argument is always null here; the locale, name, description, type and icons all
     * come from the root node.
     */
    public VConfigurationInfo getInfo() {
        return new VConfigurationInfo(null, baseURL,
                                      rootNode.getLocale(),
                                      rootNode.getName(),
                                      rootNode.getDescription(),
                                      rootNode.getType(),
                                      rootNode.getSmallIcon(),
                                      rootNode.getLargeIcon());
    }
    public Enumeration enumerateScopes() {return definedScopes.keys();}

    // return the host of the base URL, or the local host name if there is none
    String getServerName(){
        String callerHost = "";
        if (baseURL != null)
            callerHost = baseURL.getHost();
        if (callerHost.equals("")) {
          try{
            callerHost = (InetAddress.getLocalHost()).getHostName();
          }catch(UnknownHostException uhe){
            callerHost = "localhost";
          }
        }
        return callerHost;
    }

    public ToolNode createToolNode(String host, int port, String toolclass, boolean auto, boolean background, String scope, Properties props, String name, String description, String small, String large){
      // createElementEx goes through the registered element factory, so the cast holds only while
      // "Tool" maps to ToolNode. The node returned is not yet attached to the tree.
      ToolNode tn = (ToolNode) createElementEx("Tool");
          tn.setScope(scope);
          tn.setClassName(toolclass);
          tn.setServerName(host);
          tn.setServerPort(port);
          tn.setAutoLoad(auto);
          tn.setBackgroundLoad(background);
          tn.setParameters(props);
          tn.setName(name);
          tn.setDescription(description);
          tn.setSmallIcon(small);
          tn.setLargeIcon(large);
       return tn;
    }
    public ToolNode createToolNode(String host, int port, String toolclass, boolean auto, boolean background, String scope, Properties props){
       return createToolNode(host,port,toolclass,auto,background,scope,props,null,null,null,null);
    }
    public ToolNode createToolNode(String host, String toolclass, boolean auto, boolean background, String scope, Properties props){
       // A port of -1 stands for "no port given".
       return createToolNode(host,-1,toolclass,auto,background,scope,props);
    }
    public PropertiesNode createPropertiesNode(Properties parameters){
       PropertiesNode pn = (PropertiesNode) createElementEx("Properties");
       pn.setProperties(parameters);
       return pn;
    }
    public BGImageNode createBGImageNode(String url, String loc){
       BGImageNode bg = (BGImageNode) createElementEx("BackgroundImage");
       bg.setURL(url);
       bg.setLocation(loc);
       return bg;
    }
    public FolderNode createFolderNode(String name, String desc, String small, String large, String scope){
       FolderNode fn = (FolderNode) createElementEx("Folder");
       fn.setName(name);
       fn.setDescription(desc);
       fn.setSmallIcon(small);
       fn.setLargeIcon(large);
       fn.setScope(scope);
       return fn;
    }
    public ToolBoxURLNode createToolBoxURLNode(String url){
       ToolBoxURLNode tbu = (ToolBoxURLNode) createElementEx("ToolBoxURL");
           tbu.setURL(url);
       return tbu;
    }

    /**
     * Neither type nor props reaches the new node; only the listed text fields and scope are set.
     */
    public ToolBoxNode createToolBoxNode(String name, String description, String info, String type, String small, String large, String scope, Properties props){
      //we completely ignore props
      ToolBoxNode tb = (ToolBoxNode) createElementEx("ToolBox");
      tb.setName(name);
      tb.setDescription(description);
      tb.setInformation(info);
      tb.setSmallIcon(small);
      tb.setLargeIcon(large);
      tb.setScope(scope);
      return tb;
    }
    
    public ToolBoxNode createToolBoxNode(String name, String description, String type, String small, String large, String scope, Properties props){
        // Passes a null information text.
        return createToolBoxNode(name,description,null,type,small,large,scope,props);
    }
    
    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("Usage: $0 <config file>");
            System.exit(1);
        }
        try {
            VBaseConfiguration config = null;
            try{
                // The argument is tried first as a URL and, if malformed, as a file path.
                // Validation and rawtext are both on, and the program prints the node tree
                // followed by the serialized XML.
                config = VBaseConfiguration.createConfiguration(new URL(args[0]),true,true);
            }catch( MalformedURLException me ){
                config = VBaseConfiguration.createConfiguration(new File(args[0]).toURL(),true,true);
            }
            VBaseNode node = (VBaseNode) config.getRootNode();
            System.out.println("\nPrinting Document");
            node.printTree(0);
            System.out.println("\nPrinting Document XML");
            config.write(System.out);
        } catch (ConfigurationException e) {
                e.printStackTrace();
            System.exit(1);
        }
    }
}
