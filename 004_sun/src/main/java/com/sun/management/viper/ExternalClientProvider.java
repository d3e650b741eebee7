package com.sun.management.viper;

/**
 * Gives tools the clients of other management protocols (such as WBEM),
 * connected with the console's credentials.
 */
public interface ExternalClientProvider {

    public Object getExternalClient(String clientType, String hostName,
                                    String userName, String credential,
                                    String roleName, String roleCredential,
                                    Object[] params) throws Exception;

    public void closeExternalClient(Object[] params) throws Exception;
}
