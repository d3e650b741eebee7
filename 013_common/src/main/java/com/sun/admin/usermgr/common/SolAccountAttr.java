package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;

import java.io.Serializable;

/**
 * This class is used to package up account attributes.  
 *
 */
public class SolAccountAttr implements Serializable, Cloneable   {
	

  /**
   * indicates the date this account expires or "" if there is no expiration
   * date
   */
	private String accountExpires;

	
  /**
   * is the account locked ?
   */
  private boolean accountIsLocked;


  /**
   * has the accountIsLocked attribute been modified from its original
   * value
   */
  private boolean hasAccountIsLockedChanged = false;

	
  
  /**
   * String that specifies the date format
   */
	public static String DATE_FORMAT = "ddMMyyyy";
	
	
  /**
   * Default constructor initializes values.
   */
	public SolAccountAttr () {
	  accountExpires = "";
    accountIsLocked = false;
	} 
	

  /**
   * Shallow clone.
   */
	public Object clone() {
    try {
      SolAccountAttr obj = (SolAccountAttr) super.clone();
      
      if (accountExpires != null) {
        obj.setAccountExpires(accountExpires);
      }
  
      return obj;
    } catch (CloneNotSupportedException e) { 
      return null;
    }
  }


  /**
   * are the two SolAccountAttr objects the same
   *
   * @param objToCompare the object to compare against this
   *
   * @return true if the objects are the same , false otherwise
   */
  public boolean equals(SolAccountAttr objToCompare) {
    
    String compareString;
    
    for (int i=0; i<1; i++) {
    
      compareString = objToCompare.getAccountExpires();
      if (accountExpires != null) { 
        if (compareString == null) {
          break;
        }
        if (!(accountExpires.equals(compareString))) {
          break;
        }
      } else {
        if (compareString != null) {
          break;
        } // else, they're both null, so OK... we have to check since they
          // might both be null, thus equal, but "different"
      }

      if (!(accountIsLocked == objToCompare.isAccountLocked())) {
        break;
      }
    
      return true; // all tests passed ... they're the same

    } // end of for loop ... for breaking out of

    return false;

  } // end of equals method
	
  
  /**
   * sets the accountExpires value 
   *
   * @param accountExpires the date on which this account expires or "" if
   * it does not expire
   */
  public void setAccountExpires(String accountExpires) {
    this.accountExpires = accountExpires;
  }


  /**
   * gets the accountExpires value 
   *
   * @return the date on which this account expires or "" if it does not
   * expire
   */
  public String getAccountExpires() {
    return accountExpires;
  }


  /**
   * sets the accountIsLocked attribute 
   *
   * @param accountIsLocked whether the account is locked or not
   */
  public void setAccountIsLocked(boolean accountIsLocked) 
  {
    this.accountIsLocked = accountIsLocked;
    hasAccountIsLockedChanged = true; // keep track that it has
  }


  /**
   * gets the accountIsLocked attribute 
   *
   * @return whether the account is locked or not
   */
  public boolean isAccountLocked() {
    return accountIsLocked;
  }

  /**
   * has the accountIsLocked attribute been modified from its original
   * value
   *
   * @return whether the accountIsLocked value has been changed
   */
  public boolean getHasAccountIsLockedChanged()
  {
      return hasAccountIsLockedChanged;
  }
  
  
  /**
   * Print information to the command line.
   */
	public void debugPrint() 	{
    if (accountExpires != null) {
      AdminCommonTools.CMN_Trace3("Expires on: " + accountExpires);
    } else {
      AdminCommonTools.CMN_Trace3("Does not expire");
    }

    AdminCommonTools.CMN_Trace3("Account is locked is " + accountIsLocked);
	}
}
