package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.VCaller;
import com.sun.management.viper.VException;
import com.sun.management.viper.VService;
import com.sun.management.viperimpl.ConnectionInfo;
import com.sun.management.viperimpl.LibInfoImpl;
import com.sun.management.viperimpl.SMCVersion;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.server.ViperServer;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * ViperAdminImpl implements ViperAdminInterface, and is able to provide server
 * information, such as the Viper version/build, a list of services,
 * tools, and libraries currently registered with the Viper server. It
 * also can provide information on currently active connections for
 * remote administration purposes 
 *
 */
public class ViperAdminImpl extends VService implements ViperAdminInterface {


  public ViperAdminImpl(){
  }
  
  public Vector getServerStatus() throws RemoteException, VException { 
    Vector serverStatusInfo = new Vector();

    // get version info
    String fullVersion = SMCVersion.getFullVersion();
    if ( fullVersion == null ){
      fullVersion = "";
    }
    serverStatusInfo.addElement(fullVersion);

    // get servlet port #
    String servletPort = System.getProperty("viper.servlet.port");
    if ( servletPort == null ){
      servletPort = "";
    }
    serverStatusInfo.addElement(servletPort);

    // OS Version
    String osVersion = System.getProperty("os.version");
    if ( osVersion == null ){
      osVersion = "";
    }
    serverStatusInfo.addElement(osVersion);


    // Server Load Date
    String loadDate = ViperServer.getServerStartDate().toString();
    if ( loadDate == null ){
      loadDate = "";
    }
    serverStatusInfo.addElement(loadDate);

    // current connections
    String currentConnections = null;
    
    // get usage information
    Vector connectionVector = getUsageInformation();

    // get the connection #
    int connectionNumber = connectionVector.size();
    currentConnections = (new Integer(connectionNumber)).toString();
    serverStatusInfo.addElement(currentConnections);
    
    return serverStatusInfo;
  }

  /**
   * Get the number of active connections
   *
   * @return the number of active connections
   */
  public int getConnectionListSize() throws RemoteException, VException{
    return (getUsageInformation().size());
  }
  
  /**
   * Get the user list of active connections on the Viper server.
   *
   * @return a list of informations of active connections 
   */
  public Vector getUsageInformation() throws RemoteException, VException {

    ConnectionInfo []  connectionList = ViperServer.getUsageInfo();
    Vector userInfoList = new Vector();
    
    if (connectionList.length > 0){
      userInfoList  = new Vector(connectionList.length);
      
      for (int i = 0; i < connectionList.length; i++){

	Vector v = new Vector(5);

	VCaller user = connectionList[i].getUserId();

	String userName = "";
	if ( user != null ){
	  userName = user.getPrimaryName() + " (" + user.getUid() + ")";
	}
	v.addElement(userName);

	if ( user != null ){
	  v.addElement(user.getAuthenHost());
	} else {
	  v.addElement("Unknown");
	}

	// print logon time
	v.addElement(connectionList[i].getUserLogonTime());

	// get ServiceList
	String serviceList = "";
	Vector services = connectionList[i].getLoadedServices();
	for (int j=0; j < services.size(); j++){
	  if ( j == ( services.size() - 1 )){
	    serviceList += (String) services.elementAt(j);
	  } else {
	    serviceList += ((String) services.elementAt(j)) + ", ";
	  }
	}
	serviceList = serviceList.trim();
	v.addElement(serviceList);

	// get ToolList
	String toolList = "";
	Vector tools = connectionList[i].getLoadedTools();
	for (int j=0; j < tools.size(); j++){
	  if ( j == ( tools.size() - 1 )){
	    toolList += (String) tools.elementAt(j);
	  } else {
	    toolList += ((String) tools.elementAt(j)) + ", ";
	  }
	} // end for loop
	toolList = toolList.trim();
	v.addElement(toolList);

	// add connection information
	userInfoList.addElement(v);
      }
    }
    return userInfoList;
  }

  /**
   *
   * Get list of services hosted by this server
   *
   *
   * @return getViperServiceList ; Vector Returns a list of services
   *
   */
  public Vector getServiceList() throws RemoteException {
    return getViperServiceList();
  }

  /**
   *
   * Get # of services hosted by this server
   *
   *
   * @return the number of services
   *
   */
  public int getServiceListSize() throws RemoteException {
    return (getViperServiceList().size());
  }
  
  /**
   *
   * Get list of services hosted by this server
   *
   *
   * @return Vector Returns a list of services
   *
   */
  private Vector getViperServiceList() {
    
    ServiceInfoImpl [] serviceList = VRegistry.readServices();
    Vector serviceInfoList = new Vector();
    
    if (serviceList != null && serviceList.length > 0){

      serviceInfoList = new Vector(serviceList.length);
      
      for (int i = 0; i < serviceList.length; i++){
        Vector v = new Vector(8);
        
	v.addElement(serviceList[i].getClassName());
	
	v.addElement(serviceList[i].getVersion());
	
	v.addElement(serviceList[i].getRegistrarDate());
	
	v.addElement(serviceList[i].getResourceBaseName());
	
	String dependencyList = "";
	String dependentLibsName[] = serviceList[i].getLoadDependencies();
	if (dependentLibsName != null ){
	  for (int j=0; j < dependentLibsName.length; j++){
	    if ( j == dependentLibsName.length-1 ){
	      dependencyList += dependentLibsName[j];
	    } else {
	      dependencyList += dependentLibsName[j] + ",";
	    }
	  }
	}
	v.addElement(dependencyList);

	if (serviceList[i].isDaemon())
	  v.addElement(new Boolean(true));
	else
	  v.addElement(new Boolean(false));

	if (serviceList[i].isSingleton())
	  v.addElement(new Boolean(true));
	else
	  v.addElement(new Boolean(false));
	
	String libList = "";
	String libs[] = serviceList[i].getNativeLibs();
	if (libs != null){
	  for (int j=0; j < libs.length; j++){
	    if ( j == libs.length-1 ){
	      libList += baseName(libs[j]);
	    } else {
	      libList += baseName(libs[j]) + ",";
	    }
	  }
	}
	v.addElement(libList);
	
	LibInfoImpl [] depJarsName = serviceList[i].getAttachments();
	String jarList = "";
	for (int j=0; j < depJarsName.length; j++){
	  if ( j == depJarsName.length-1){
	    jarList += baseName(depJarsName[j].getJarName());
	  } else {
	    jarList += baseName(depJarsName[j].getJarName()) + ",";
	  }
	}
	v.addElement(jarList);
	
	serviceInfoList.addElement(v);
      }
    }

    return serviceInfoList;
    
  }  

  /**
   * 
   * Get list of tools hosted by the Viper server.
   */
  public Vector getToolList() throws RemoteException {
    return getViperToolList();
  }

  public int getToolListSize() throws RemoteException {
    return (getViperToolList().size());
  }
  
  private Vector getViperToolList(){
    ToolInfoImpl [] toolsList = VRegistry.readTools();
    Vector toolInfoList = new Vector();
    if (toolsList != null && toolsList.length > 0){
	toolInfoList = new Vector(toolsList.length);
	for (int i = 0 ; i < toolsList.length; i++){
	  Vector v = new Vector(5);
	  // tool family name
	  v.addElement(toolsList[i].getClassName());
	  // tool version
	  v.addElement(toolsList[i].getVersion());
	  // tool register date
	  v.addElement(toolsList[i].getRegistrarDate());
	  // get resource basename for this tool
	  v.addElement(toolsList[i].getResourceBaseName());
	  // get native lib for this tool
	  String nativeLibs[] = toolsList[i].getNativeLibs();
	  String libList = "";
	  if (nativeLibs != null ){
	    for (int j=0; j < nativeLibs.length; j++){
	      if ( j == nativeLibs.length-1 ){
		libList += baseName(nativeLibs[j]);
	      } else {
		libList += baseName(nativeLibs[j]) + ",";
	      }
	    }
	  }
	  v.addElement(libList);
	  // get dependent jar for native libs
	  LibInfoImpl [] depJarsName = toolsList[i].getAttachments();
	  String jarList = "";
	  for (int j=0; j < depJarsName.length; j++){
	    if ( j == depJarsName.length-1){
	      jarList += baseName(depJarsName[j].getJarName());
	    } else {
	      jarList += baseName(depJarsName[j].getJarName()) + ",";
	    }
	  }
	  v.addElement(jarList);
	  toolInfoList.addElement(v);
	}
      }

      return toolInfoList;
    }


  /**
   * 
   * Get list of libraries hosted by the Viper server.
   */
  public Vector getLibraryList() throws RemoteException {
    return getViperLibraryList();
  }

  public int getLibraryListSize() throws RemoteException {
    return (getViperLibraryList()).size();
  }
  
  public Vector getViperLibraryList(){
    LibInfoImpl [] libraryList = VRegistry.readAllLibJars();
    Vector libraryInfoList = new Vector();
    if (libraryList != null && libraryList.length > 0){
      if (libraryList.length > 0){
	libraryInfoList = new Vector(libraryList.length);
	for (int i = 0 ; i < libraryList.length; i++){
	  Vector v = new Vector(4);
	  // library name
	  v.addElement(baseName(libraryList[i].getJarName()));
	  // attachable name
	  v.addElement(pseudoBeanName(libraryList[i].getJarName()));
	  // library register date
	  v.addElement(libraryList[i].getRegistrarDate());
	  String libList = "";
	  String nativeLibs[] = libraryList[i].getNativeLibs();
	  for (int j=0; j < nativeLibs.length; j++){
	    if ( j == nativeLibs.length-1 ){
	      libList += baseName(nativeLibs[j]);
	    } else {
	      libList += baseName(nativeLibs[j]) + ",";
	    }
	    
	  }
	  v.addElement(libList);
	  libraryInfoList.addElement(v);
	}
      }
    }
    return libraryInfoList;
  }

  private static String baseName(String fullname) {
    int i = fullname.indexOf('@');
    if (i >= 0) {
      return fullname.substring(i+1);
    } else {
      return fullname;
    }
  }
  
  private static String pseudoBeanName(String libname){
    int i = libname.indexOf('@');
    if (i>0) {
      String pre = libname.substring(0,i);
      int j = pre.indexOf('/');
      if (j<0)
	return pre;
      else{
	return pre.substring(j+1); 
      }
    }else return libname;
  }
  
}
