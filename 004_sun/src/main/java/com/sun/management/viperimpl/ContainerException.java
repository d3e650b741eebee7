/*
 * Checked error type for the service container, built from a reason plus either a cause or detail
 * strings, each passed straight to VException.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.VException;

public class ContainerException extends VException {

     static final long serialVersionUID = -2043574458879725634L;
       public ContainerException(String reason) {
           super(reason);
       }

       public ContainerException(String reason, Exception cause) {
           super(reason, cause);
       }

       public ContainerException(String reason, String details[]) {
           super(reason, details);
       }
}
