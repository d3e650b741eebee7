/*
 * Serializable service context holding call parameters, registry properties and a fallback caller.
 * The current caller comes from the access-control stack: getCallerImpl checks an identity
 * permission and reads the caller back from the permission object after the check.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.ServiceContext;
import com.sun.management.viper.VCaller;

import java.io.Serializable;
import java.security.AccessControlException;
import java.security.AccessController;
import java.util.Properties;

public class ServiceContextImpl implements ServiceContext, Serializable {

   static final long serialVersionUID = -2315328834450370917L;

   private VCallerImpl unknown;
   private Properties params;
   private Properties props;

   public ServiceContextImpl(Properties params, Properties props) {
      this(params, props, null);
   }

   public ServiceContextImpl(Properties params, Properties props, VCallerImpl unknown) {
      // Null tables become empty Properties, so lookups need no null check.
      this.params  = params  != null ? params  : new Properties();
      this.props   = props   != null ? props   : new Properties();
      this.unknown = unknown;
   }

   /**
    * A null name gives null.
    */
   public Object getParameter(String name) {
      if (this.params != null && name != null) {
         return this.params.getProperty(name);
      } else return null;
   }

   /**
    * Falls back to the stored unknown caller, which is null when the two-argument constructor was
    * used.
    */
   public VCaller getCaller() {
      VCallerImpl defined = getCallerImpl();
      return defined != null ? defined : this.unknown;
   }

   public String getRegistryProperty(String key) {
      return this.props.getProperty(key);
   }

   public static VCallerImpl getCallerImpl() {
      final VSecurityPermission requiredPermission = new VSecurityPermission("getIdentity");
      try {
         // A denied check is caught and turned into a null result instead of being passed on.
         AccessController.checkPermission(requiredPermission);
      } catch (AccessControlException e) {
         return null;
      }

      // The caller is whatever the access check left in the permission object; the cast requires
      // it to be a VCallerImpl or null.
      return (VCallerImpl)requiredPermission.getContext();
   }
}
