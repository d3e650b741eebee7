/*
 * Runs a one-off test connection and bind against a server using a five-second limit, then turns
 * the outcome into a user decision. The construct method connects and binds, and records how far
 * it got in the flag fields. The finished method reads those flags and picks one of six
 * confirmation messages, or an information notice on success. It then closes the progress dialog
 * it was given. Callers read doModification only after finished has run; it stays true unless the
 * user answers a failure prompt with anything other than 0.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.GenericProgressDialog;
import com.belrovio.management.client.components.SwingWorker;

import javax.swing.JFrame;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPConstraints;
import netscape.ldap.LDAPException;

class MySwingWorker extends SwingWorker
{
   /**
    * Written by construct and read by finished. An error with _connected still false means the
    * connect step failed; an error with _connected true means the bind step failed.
    */
   boolean _errorHappened = false;
   boolean _connected = false;
   boolean _authenticated = false;
   boolean _timeOutHappened = false;
   /**
    * Starts true and is reassigned only in the error branch of finished, so a check that reports
    * no error leaves it true.
    */
   boolean _doModification = true;

   /**
    * Used in seconds for the connect timeout, in milliseconds (times 1000) for the operation time
    * limit, and as the number shown in the timeout messages.
    */
   final int TIME_LIMIT = 5;

   private final String host;
   private final String port;
   private final String bindDn;
   private final String bindPwd;
   private final JFrame frame;
   private final boolean isLocal;
   private final GenericProgressDialog dlg;

   MySwingWorker(String host, String port, String bindDn, String bindPwd,
                 JFrame frame, boolean isLocal, GenericProgressDialog dialog)
   {
      this.host = host;
      this.port = port;
      this.bindDn = bindDn;
      this.bindPwd = bindPwd;
      this.frame = frame;
      this.isLocal = isLocal;
      this.dlg = dialog;
   }

   public Object construct()
   {
      try {Thread.sleep(300); } catch(Exception e) {}

      LDAPConnection ldc = null;

      ldc = DSUtil.makeLDAPConnection(false);
      try
      {
         if (ldc != null)
         {
            ldc.setConnectTimeout(TIME_LIMIT);
            ldc.connect(host, Integer.parseInt(port));
 
            // reliability check should take less than 5 sec
            LDAPConstraints ldapConstraints = ldc.getConstraints();
            ldapConstraints.setTimeLimit(TIME_LIMIT*1000);
            ldc.setConstraints(ldapConstraints); 
            // Set only after connect and the constraint update both succeed, so an exception from
            // either leaves it false and finished treats the failure as a connection failure.
            _connected = true;
            ldc.authenticate(3, bindDn, bindPwd);
            _authenticated = true;
         } else
         {
            // Turning a null connection into an LDAPException sends it through the same catch as a
            // failed connect, with _connected still false.
            throw new LDAPException("Could not create connection");
         }
      }
      catch(LDAPException e)
      { 
         // Either time-limit code marks the failure as a timeout, and that selects the "-timeout"
         // message variants in finished.
         _errorHappened = true;
         // 85: client-side timeout
         if ((e.getLDAPResultCode() == e.TIME_LIMIT_EXCEEDED) || 
             (e.getLDAPResultCode() == 85))
         {
            _timeOutHappened = true;
         }
      } 
      catch(NumberFormatException e)
      {
      }

      // Disconnects only when connect succeeded; a failed disconnect is ignored because the
      // check's result is already recorded in the flags.
      if (_connected)
      {
         try
         {
            ldc.disconnect();
         } 
         catch(LDAPException e)
         {
            // it is not important to disconnect, since already authenticated
         }
      }
      return null;
   }

   public void finished() { 

         // The message key follows from three flags. For example, connected, not authenticated and
         // timed out gives "couldnotbind-timeout" with parameter "5". Not connected, no timeout
         // and not local gives "couldnotconnect-notlocal".
         if (_errorHappened)
         {
            if(!_connected)
            {
               if (_timeOutHappened)
               {
                  String params[] = {String.valueOf(TIME_LIMIT)};
                  // _doModification becomes true only when the confirmation dialog returns 0.
                  _doModification = DSUtil.showConfirmationDialog(frame,
                     "couldnotconnect-timeout", params, "newagreementdialog",
                     NewAgreementDialog._resource) == 0;
               } else
               {
                  if (isLocal)
                  {
                     _doModification = DSUtil.showConfirmationDialog(frame,
                        "couldnotconnect", (String [])null, "newagreementdialog", 
                        NewAgreementDialog._resource) == 0;
                  } else
                  {
                     _doModification = DSUtil.showConfirmationDialog(frame,
                        "couldnotconnect-notlocal", (String [])null, 
						"newagreementdialog", 
                        NewAgreementDialog._resource) == 0;
                  }
               }
            } else /* CouldnotBind */
            {
               if (_timeOutHappened)
               {
                  String params[] = {String.valueOf(TIME_LIMIT)};
                  _doModification = DSUtil.showConfirmationDialog(frame,
                     "couldnotbind-timeout", params, "newagreementdialog", 
                  NewAgreementDialog._resource) == 0;
               } else
               {
                  if (isLocal)
                  {
                     _doModification = DSUtil.showConfirmationDialog(frame,
                     "couldnotbind", (String [])null, "newagreementdialog", 
                  NewAgreementDialog._resource) == 0;
                  } else
                  {
                     _doModification = DSUtil.showConfirmationDialog(frame,
                     "couldnotbind-notlocal", (String [])null, 
					 "newagreementdialog", 
                  NewAgreementDialog._resource) == 0;
                  }
               }
            }
            // The progress dialog is closed only after the user has answered the confirmation.
            dlg.closeCallBack();
         } else
         {
            // On success the progress dialog closes first, and the reliability warning is then
            // shown only for a local server that authenticated.
            dlg.closeCallBack();
            if(_authenticated && isLocal)
            {
               DSUtil.showInformationDialog(frame, "warning-checkreliability",
                                            (String [])null, "newagreementdialog",
                                            NewAgreementDialog._resource);
            }
         }
   }

   public boolean doModification()
   {
      return _doModification;
   }
}
