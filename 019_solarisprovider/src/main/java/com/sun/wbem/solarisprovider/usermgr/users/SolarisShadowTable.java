package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.usermgr.common.SolAccountAttr;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.usermgr.common.AdminSecurityUtil;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableConnectionException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class has public methods which do Add, Delete, Modify
 * etc with respect to the shadow entry.
 *
 */

public class SolarisShadowTable {
    /*local variables*/
    private static String tableName = "shadow";
    private String emptyString = new String("");
    private String fileType = new String("File");
    private long secondsInaDay = 86400;
    private String GMT_TIMEZONE = "GMT";
    private String nullPassword = "";
    private String accountLockedValue = UMgrNative.getLockString();
    private String scope;

    /*load definitions for the shadow table column names*/
    private String nameCol = "name";
    private String passwdCol = "passwd";
    private String lastchngCol = "lastchg";
    private String minCol = "min";
    private String maxCol = "max";
    private String warnCol = "warn";
    private String inactiveCol = "inactive";
    private String exCol = "expire";
    private String flagCol = "flag";

    /*variables holding column numbers for later reference*/
    private int nameColNum = 0;
    private int passwdColNum = 0;
    private int lastchngColNum = 0;
    private int minColNum = 0;
    private int maxColNum = 0;
    private int warnColNum = 0;
    private int inactiveColNum = 0;
    private int exColNum = 0;
    private int flagColNum = 0;

    /* constructor which stores the scope to work on */
    public SolarisShadowTable(String scope) throws Exception {
        this.scope = scope;
    }

    /* This function is used by the addShadowRow and the modifyShadowRow functions.
    It's purpose is to change the date from cim format to Unix format (Returns
    the number of "shadow time standard day format" starting from Jan 1, 1970)
    and when needed,  we have a function to change it back to CIM format    */
    private String setUpExpirationDate(String stringDate) {
        String stcfdate = "";

        if ((stringDate != null) && (!stringDate.equals(""))) {
            SimpleDateFormat df = 
                            new SimpleDateFormat(SolAccountAttr.DATE_FORMAT);
            df.setTimeZone(TimeZone.getTimeZone(GMT_TIMEZONE));
            df.setLenient(false);

            Date convertedDate;
            try {
                convertedDate = df.parse(stringDate);
            } catch (Exception ex) {
                throw new IllegalArgumentException("Invalid account expiration date: " + stringDate);
            }
            //return in STCF format
            long javaCalendarTime = convertedDate.getTime();
            javaCalendarTime = javaCalendarTime / 1000;
            javaCalendarTime = javaCalendarTime / secondsInaDay;
            stcfdate = new String(String.valueOf(javaCalendarTime));
        }

        return stcfdate;
    }

    /* this procedure returns a String in cim DateTime format    */
    private String getExpirationDate(String stcfdate) {
        String datetime = "";

        long javaCalendarTime = Long.parseLong(stcfdate);
        javaCalendarTime = javaCalendarTime * secondsInaDay;
        javaCalendarTime++;
        javaCalendarTime = javaCalendarTime * 1000;

        Date convertedDate = new Date(javaCalendarTime);
        SimpleDateFormat df = new SimpleDateFormat(SolAccountAttr.DATE_FORMAT);
        df.setTimeZone(TimeZone.getTimeZone(GMT_TIMEZONE));
        df.setLenient(false);

        datetime = df.format(convertedDate);

        return datetime;
    }

    /* Determines if we need to to process the "cred" table for NISPLUS.
       The mode is fixed to "on", so this always returns true.
     */
    private boolean isCredProcessingNecessary() {
	boolean retval = true;
	String credMode = "on";

	if (credMode.equals("on") == true) {
		retval = true;
	} else {
		retval = false;
	}
	return(retval);
    }
    /* Change the nis+ cred table principal names (LOCAL and DES entries)
       when the username changes in the shadow table.
     */
    private void modifyCredUserName(String newUserName, String oldUserName, ProviderUtility pu)
				throws DirectoryTableException {

        if (pu.getScopeType(scope).equals("nisplus") == false)  {
	   return;
        } else if (isCredProcessingNecessary() == false) {
		return;
	}

	String nisPlusDomainName = pu.getScopeDomainName(scope);
	String oldPrincipalName = new String(oldUserName + "." + nisPlusDomainName);
	if (oldPrincipalName.endsWith(".") == false) {
		oldPrincipalName = oldPrincipalName.concat(".");
	}
	String newPrincipalName = new String(newUserName + "." + nisPlusDomainName);
	if (newPrincipalName.endsWith(".") == false) {
		newPrincipalName = newPrincipalName.concat(".");
	}

	String argv = new String("/usr/bin/nistbladm -E cname=" + newPrincipalName + " [cname=" + oldPrincipalName + ",auth_type=LOCAL],cred.org_dir");
	try {
		AdminCommonTools.CMN_exec(argv, true);
	} catch (Exception ex) {
		throw new DirectoryTableException("change principal in cred table failed", ex);
	}

	argv = new String("/usr/bin/nistbladm -E cname=" + newPrincipalName + " [cname=" + oldPrincipalName + ",auth_type=DES],cred.org_dir");
	try {
		AdminCommonTools.CMN_exec(argv, true);
	} catch (Exception ex) {
		throw new DirectoryTableException("nistbladm to change principal name in cred table failed", ex);
	}

    }


    /* removeCredTableEntry will be used to remove the credentials
      associated with the user.  Only does work in the case of NISPLUS.
     */
    private void removeCredTableEntry(FlatUserObj fobj, ProviderUtility pu)
				throws DirectoryTableException {
/*
nisaddcred -r <principalname>
 */
	
	if (pu.getScopeType(scope).equals("nisplus") == false)  {
	   return;
        } else if (isCredProcessingNecessary() == false) {
		return;
	}
	/*
	 * Get nisPlusDomainName from scope name.
	 */
	String nisPlusDomainName = pu.getScopeDomainName(scope);
	String userName = fobj.getUserName();
        if ((userName == null) || (userName.trim().length() == 0)) {
           return;
        }
   
	String principalName = new String(userName + "." + nisPlusDomainName);
	if (principalName.endsWith(".") == false) {
		principalName = principalName.concat(".");
	}
	String argv = new String("nisaddcred -r " + principalName);
	try {
		AdminCommonTools.CMN_exec(argv, true);
	} catch (Exception ex) {
		throw new DirectoryTableException("nisaddcred failed to remove credentials", ex);
	}

    }

    /* setupcredTableEntry will be used to add the LOCAL and DES credentials
       associated with the user.  Only does work in the case of NISPLUS.
     */
    private void setupCredTableEntry(FlatUserObj fobj, ProviderUtility pu)
				throws DirectoryTableException, Exception {
/*
nisaddcred -p <uid> -P <principalname> local
nisaddcred -p unix.<uid>@<nisDomainName> -P <principal name> -l <clear passwd> des
 */
	
	if (pu.getScopeType(scope).equals("nisplus") == false)  {
	   return;
        } else if (isCredProcessingNecessary() == false) {
		return;
	}

	String password = null;
        if ((fobj.getCurPassword() == null) || (fobj.getCurPassword().trim().length() == 0)) {
            password = null;
        } else {
	   password = pu.decryptPassword(fobj.getCurPassword());
	}

        if ((password == null) || (password.trim().length() == 0)) {
		throw new Exception("Password is null. Unable to setup credentials");
        }

	/*
	 * Get nisPlusDomainName from scope name.
	 */
	String nisPlusDomainName = pu.getScopeDomainName(scope);
        String uid = fobj.getUserUID();
        if ((uid == null) || (uid.trim().length() == 0)) {
           return;
        }
   
        String userName = fobj.getUserName();
        if ((userName == null) || (userName.trim().length() == 0)) {
           return;
        }
   

	String principalName = new String(userName + "." + nisPlusDomainName);
	if (principalName.endsWith(".") == false) {
		principalName = principalName.concat(".");
	}
	String argv = new String("nisaddcred -p " + uid + " -P " + principalName + " local");
	try {
		AdminCommonTools.CMN_exec(argv, true);
	} catch (Exception ex) {
		throw new DirectoryTableException("nisaddcred failed to add LOCAL credentials", ex);
	}


	/* usage: nisaddcred -p unix.<uid>@<nisDomainName> -P <principal name> -l <clear passwd> des */
	String desUserUID = new String("unix." + uid + "@" + nisPlusDomainName);
	String[] desArgv = {"nisaddcred", "-p", desUserUID, "-P", principalName, "-l", password, "des"};
	try {
		AdminCommonTools.CMN_exec(desArgv, true);
	} catch (Exception ex) {
		throw new DirectoryTableException("nisaddcred failed to add DES credentials", ex);
	} finally {
		desArgv[6] = "";
	}

    }


    /* open the shadow table and initialize the column number definitions. */
    private DirectoryTable openShadowTable() throws DirectoryTableException {
        DirectoryTable shadowTable;
        try {
            shadowTable = DirectoryTableFactory.getDirectoryTableInstance(scope);
            shadowTable.open(tableName);

            /*fill up shadow table definition*/
            TableDefinitions tableDefs = 
                                     shadowTable.getCurrentTableDefinitions();
            nameColNum = tableDefs.getColumnNumber(nameCol);
            passwdColNum = tableDefs.getColumnNumber(passwdCol);
            lastchngColNum = tableDefs.getColumnNumber(lastchngCol);
            minColNum = tableDefs.getColumnNumber(minCol);
            maxColNum = tableDefs.getColumnNumber(maxCol);
            warnColNum = tableDefs.getColumnNumber(warnCol);
            inactiveColNum = tableDefs.getColumnNumber(inactiveCol);
            exColNum = tableDefs.getColumnNumber(exCol);
            flagColNum = tableDefs.getColumnNumber(flagCol);

            return shadowTable;
        } catch (DirectoryTableInvalidParameterException ex) {
            throw ex;
        } catch (DirectoryTableDoesNotExistException ex) {
            throw ex;
        } catch (DirectoryTableConnectionException ex) {
            throw ex;
        } catch (DirectoryTableException ex) {
            throw ex;
        }

    }

    /* closes the shadow table and resets all the colnums to zero  */
    private void closeShadowTable(DirectoryTable shadowTable) {
        shadowTable.close();

        nameColNum = 0;
        passwdColNum = 0;
        lastchngColNum = 0;
        minColNum = 0;
        maxColNum = 0;
        warnColNum = 0;
        inactiveColNum = 0;        
        exColNum = 0;
        flagColNum = 0;       
        
    }

    /* This function is used by CIM service to delete an existing User from NIS/NIS+  */
    public void deleteShadowRow(FlatUserObj fobj, ProviderUtility pu)
                         throws DirectoryTableException {
        DirectoryTable shadowTable = null;

        //Open the shadow table
        try {
            shadowTable = openShadowTable();
        }  catch (DirectoryTableException ex) {
            throw ex;
        }
        try {
        	/*get a Row Instance from the shadowTable  */
            DirectoryRow targetRow = shadowTable.getRowInstance();
            
            /*adding a row with username as the filter to this targetRow*/ 
            targetRow.putColumn(nameColNum, fobj.getUserName());
            DirectoryRow selectedRow = shadowTable.getFirstRow(targetRow);
            
            /*No such user exists in the shadow table; only the credentials are removed*/
            if (selectedRow == null) {                
               removeCredTableEntry(fobj, pu);
               return;
            }

            removeCredTableEntry(fobj, pu);

            /*delete the matching shadow row*/
            shadowTable.deleteRow(selectedRow);

        } catch (DirectoryTableInvalidParameterException iex) {
            throw iex;
        } catch (DirectoryTableAccessException aex) {
            throw aex;
        } catch (DirectoryTableConnectionException cex) {
            throw cex;
        } catch (DirectoryTableException dex) {
            throw dex;
        } catch (Exception ex) {
            // other failures are ignored
        } finally {
            if (shadowTable != null) {
                closeShadowTable(shadowTable);
            }
        }
    }//deleteShadowRow ends.........

    /* This method is called from addUser to add a shadow entry for the new 
    user in NIS or NIS+  */
    public void addShadowRow(FlatUserObj fobj, ProviderUtility pu) 
                      throws Exception {
        //For NIS See if there is a password
        String password = nullPassword;
        String newpassword = nullPassword;

        if ((fobj.getCurPassword() == null) || (fobj.getCurPassword().trim().length() == 0)) {
            password = nullPassword;
        } else  {
           password = pu.decryptPassword(fobj.getCurPassword());
	   password = AdminSecurityUtil.createUnixPassword(password);
           newpassword = "";
	}
      
        DirectoryTable shadowTable = null;
        try {
            shadowTable = openShadowTable();
        } catch (DirectoryTableException ex) {
            throw ex;
        }
        try {

        	/*Get a row instance to fill with data of the new user to be added. */
        	DirectoryRow newrow = shadowTable.getRowInstance();
        	
        	/* Set data in the row's columns with information from fobj (Flat User Object)*/
        	if(fobj.getUserName() != null) {
        		newrow.putColumn(nameColNum, fobj.getUserName());
        	}   

        	// this fills up the shadow row with the encrypted (or empty) password.
        	if (password != null) {
        		newrow.putColumn(passwdColNum,password);
        		
        		/*computing and setting the Last Change Column of the data object*/
        		String lastchange = computeLastChangeCol();
        		newrow.putColumn(lastchngColNum,lastchange);  
        	}
        	/*lock the account if requested or if there is no password */
        	if (fobj.getIsAccountLocked() == true || 
        	    password == null ||
                password.trim().length() == 0 )  {
        		String lockStr = accountLockedValue;
        		newrow.putColumn(passwdColNum, lockStr);
        	}

        	/*remaining columns are set if non null */
        	if (fobj.getMustChangePasswdInDays() != null) {
        		newrow.putColumn(minColNum,fobj.getMustChangePasswdInDays());
        	}
        	if (fobj.getDoNotReUsePwdForDays() != null) {
        		newrow.putColumn(maxColNum,fobj.getDoNotReUsePwdForDays());
        	}
        	if (fobj.getWarnBeforePwdExpiresDays() != null) {
        		newrow.putColumn(warnColNum,fobj.getWarnBeforePwdExpiresDays());
        	}
        	if (fobj.getPwdInactiveDays() != null) {
        		newrow.putColumn(inactiveColNum,fobj.getPwdInactiveDays());
        	}
        	
        	String dateInDays = emptyString;
        	if (fobj.getAccountExpireDate() != null) {
        		dateInDays = setUpExpirationDate(fobj.getAccountExpireDate());
        	}
        	if (dateInDays != null) {
        		newrow.putColumn(exColNum,dateInDays);
        	}
        	/*adding the row to the shadow table.  */
        	shadowTable.addRow(newrow);

		/* set up the NIS+ credentials for the new user */
		if (pu.getScopeType(scope).equals("nisplus") == true) {
			try {
			        setupCredTableEntry(fobj, pu);
                                // reset the password value
                                fobj.setCurPassword("");
			}  catch(Exception ex) {
				throw ex;
			}
		}

        } catch (DirectoryTableInvalidParameterException iex) {
            iex.printStackTrace();
            throw iex;
        } catch (DirectoryTableAccessException aex) {
            aex.printStackTrace();
            throw aex;
        } catch (DirectoryTableConnectionException cex) {
            cex.printStackTrace();
            throw cex;
        } catch (DirectoryTableException dex) {
            dex.printStackTrace();
            throw dex;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (shadowTable != null) {
                closeShadowTable(shadowTable);
            }
        }
    }//addShadowRow ends.........

    /*This function gets the shadow entry (row) from NIS/NIS+ for the given user 
     * and fills in the FlatUserObj accordingly.     */
    public FlatUserObj getShadowRow(FlatUserObj fobj)
			    throws Exception {
        /*get the password entry for the user*/
        DirectoryTable shadowTable = null;
        try {
            shadowTable = openShadowTable();
           
        } catch (DirectoryTableException ex) {
            throw ex;
        }
        
	fobj.setChangePasswd(false);
	fobj.setCurPassword(null);

        String username = fobj.getUserName();
        fobj.setAccountExpireDate(null);

        try {
        	/*  Now get the shadow entry  */
            DirectoryRow targetRow = shadowTable.getRowInstance();            

        	/** we need to get the row that has the same name in nameCol  */
            targetRow.putColumn(nameColNum, username);

            DirectoryRow selectedRow = shadowTable.getFirstRow(targetRow);
            if (selectedRow == null) {
                return fobj;
            }
            fobj.setMustChangePasswdInDays(selectedRow.getColumn(minColNum));
            fobj.setDoNotReUsePwdForDays(
                                   selectedRow.getColumn(maxColNum));
            fobj.setWarnBeforePwdExpiresDays(
                                   selectedRow.getColumn(warnColNum));
            fobj.setPwdInactiveDays(
                                   selectedRow.getColumn(inactiveColNum));
            String rowPassword = selectedRow.getColumn(passwdColNum);
            if (rowPassword.equals(accountLockedValue) == true) {
               fobj.setIsAccountLocked(true);
            } else {
               fobj.setIsAccountLocked(false);
            }
            String tempString = selectedRow.getColumn(exColNum);

            if ((tempString != null) && (!tempString.equals(""))) {
            fobj.setAccountExpireDate(getExpirationDate(tempString));                                        
            } else {
               fobj.setAccountExpireDate("");
            }

		  // SPECIAL CASE FOR NIS/NIS+ password
            if (rowPassword.length() != 0)  {
                    fobj.setHasPasswd(true);
            } else  {
                    fobj.setHasPasswd(false);
            }
	fobj.setChangePasswd(false);
        // ALWAYS blank out the password for security reasons.
        // Use the setHasPasswd to let the user know they have a password.
	fobj.setCurPassword(null);

        } catch (DirectoryTableInvalidParameterException iex) {
            throw iex;
        } catch (DirectoryTableAccessException aex) {
            throw aex;
        } catch (DirectoryTableConnectionException cex) {
            throw cex;
        } catch (DirectoryTableException dex) {
            throw dex;
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (shadowTable != null) {
                closeShadowTable(shadowTable);
            }
        }
        return fobj;
    }    /* getShadowRow Ends.........*/

    /* This function is used to modify an existing user  */
    public void modifyShadowRow(FlatUserObj fobj, ProviderUtility pu) 
                         throws Exception {
        DirectoryTable shadowTable = null;

        /*opening the shadowtable and storing its reference in shadowTable*/
		String decryptPasswd = "";
        try {
            shadowTable = openShadowTable();
        } catch (DirectoryTableException ex) {
            throw ex;
        }
        
        try {
        	/*retrieving the shadow entry corresponding to this user*/
            DirectoryRow targetRow = shadowTable.getRowInstance();
            
            targetRow.putColumn(nameColNum, fobj.getUserName());                
            DirectoryRow selectedRow = shadowTable.getFirstRow(targetRow);
            
        	/*See if the entry was not found then add it else modify it.*/
            
            if(selectedRow == null) {
            	try {
                    addShadowRow(fobj, pu);
            	} catch (Exception ex) {
        			throw ex;
        		}
            	
            } else {                          
            	/* user exists so modify that  */
                DirectoryRow foundEntry = selectedRow.extractRows(1, 1);
            	foundEntry.putColumn(nameColNum, fobj.getUserName());                		
	    
                String passwd = selectedRow.getColumn(passwdColNum);
		
		 if (fobj.getChangePasswd() == true) {
            		passwd = nullPassword;

			// if we do a change, password let's clear the lock bit because
			// we just changed the value
            		fobj.setIsAccountLocked(false);
                	try {
					if ((fobj.getCurPassword() != null) && (fobj.getCurPassword().trim().length() != 0)) {
                        		decryptPasswd = pu.decryptPassword(fobj.getCurPassword());
	   			        passwd = AdminSecurityUtil.createUnixPassword(decryptPasswd);
                                }
                	} catch (Exception ex) {
				System.out.println("Shadow Entry " + fobj.getUserName() + " could not decrypt password");
                        	throw ex;
                	}
		    }


		String expDays = (fobj.getAccountExpireDate() == null) ? null :
			setUpExpirationDate(fobj.getAccountExpireDate());

                if(fobj.getIsAccountLocked() == true)  {
			// set the lock flag
			passwd = accountLockedValue;
		} else if (passwd.equals(accountLockedValue)) {
			// account is no longer locked, so clear the password
			passwd = nullPassword;
		}

                        foundEntry.putColumn(passwdColNum,passwd);

				/* compute the new last changed date
				 * If we changed the password or the lock value, then we need to change
				 * last change date, else just lets put back the same value
				 */
				String lastChangedColum = new String("");

				if (passwd.equals(selectedRow.getColumn(passwdColNum)) == false) {
					/*user has changed the password, need to set the lastchngcolumn */
					if (passwd.trim().length() != 0) {
					    lastChangedColum = computeLastChangeCol();
					}  else {
						lastChangedColum = "0";
					}					
				} else {
					// just set it
					lastChangedColum = selectedRow.getColumn(lastchngColNum) ;
				}
				foundEntry.putColumn(lastchngColNum, lastChangedColum);  
                

                            
                            /*remaining columns are set if non null */
                if(fobj.getMustChangePasswdInDays() != null)  {
                        foundEntry.putColumn(minColNum,
                                    fobj.getMustChangePasswdInDays());
                }
                if(fobj.getDoNotReUsePwdForDays() != null)  {
                        foundEntry.putColumn(maxColNum,
                                    fobj.getDoNotReUsePwdForDays());
                }
                if(fobj.getWarnBeforePwdExpiresDays() != null)  {
                        foundEntry.putColumn(warnColNum,
                                    fobj.getWarnBeforePwdExpiresDays());
                }
                if(fobj.getPwdInactiveDays() != null)  {
                        foundEntry.putColumn(inactiveColNum,
                                    fobj.getPwdInactiveDays());
                }

                if(expDays != null)  {
                        foundEntry.putColumn(exColNum,expDays);
                }

			// modify the table
                    shadowTable.modifyRow(selectedRow,foundEntry);  

		    if (decryptPasswd.trim().length() != 0) {
			setupCredTableEntry(fobj, pu);
		    }
            }
        } catch (DirectoryTableInvalidParameterException iex) {
            throw iex;
        } catch (DirectoryTableAccessException aex) {
            throw aex;
        } catch (DirectoryTableConnectionException cex) {
            throw cex;
        } catch (DirectoryTableException dex) {
            throw dex;
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (shadowTable != null) {
                closeShadowTable(shadowTable);
            }
            decryptPasswd = "";
        }
        return;
    }    // modifyShadowRow ends.........

    /** rename the shadow entry and the NIS+ credentials if a user name changes
    */
    public void modifyShadowUsername(String newUserName, String oldUserName, ProviderUtility pu)
				throws DirectoryTableException {
            if ((oldUserName == null) || (oldUserName.trim().length() == 0)) {
               // do nothing
	       return;
           }

	   DirectoryTable shadowTable = null;

           try {   
                shadowTable = openShadowTable();
           } catch (DirectoryTableException ex) {
                throw ex;
           }

           try {
		// first we have to make sure we still have an entry in the shadowTable table
		// for the previous value
                DirectoryRow targetRow = shadowTable.getRowInstance();
                targetRow.putColumn(nameColNum, oldUserName);                
                DirectoryRow selectedRow = shadowTable.getFirstRow(targetRow);

          if(selectedRow == null) {
                // nothing in the shadow table to be changed
		// change the respective credential information
		try {
			modifyCredUserName(newUserName, oldUserName, pu);
		} catch (Exception ex) {
			// credential rename failures are ignored here
		}
               return;

         } else {
		// first, build up the compare row
                DirectoryRow compareRow = shadowTable.getRowInstance();
                compareRow.putColumn(nameColNum, oldUserName);                
		selectedRow.putColumn(nameColNum, newUserName);
                shadowTable.modifyRow(compareRow,selectedRow);  
		modifyCredUserName(newUserName, oldUserName, pu);
         }

		} catch (DirectoryTableInvalidParameterException iex) {
               		throw iex;
          } catch (DirectoryTableAccessException aex) {
               		throw aex;
          } catch (DirectoryTableConnectionException cex) {
               		throw cex;
          } catch (DirectoryTableException dex) {
               		throw dex;
          } catch (Exception ex) {
               		// other failures are ignored
          } finally {
               		if (shadowTable != null) {
                    		closeShadowTable(shadowTable);
               		}
          }

          return;
    }    // modifyShadowUsername ends.........

    /*computeLastChangeCol is used to compute the number of days between*/
    /* now and January 1, 1970. */
    private String computeLastChangeCol() {

    	long javaCalendarTime = System.currentTimeMillis();
        javaCalendarTime = javaCalendarTime / 1000;
        javaCalendarTime = javaCalendarTime / secondsInaDay;
        String stcfdate = new String(String.valueOf(javaCalendarTime));
        return stcfdate;        
   
    }
    /*end computeLastChangeCol*/
}
