package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;

import java.io.Serializable;

/**
 * This class is used to package up group attributes.  Getting/Setting
 * methods are defined as well as equals.
 */
public class SolGroupAttr implements Serializable, Cloneable   {

  /**
   * This is the primary group that a user belongs to.
   */
	private String primaryGroup;

  /**
   * String array which contains all the secondary groups, to which
   * a user belongs.
   */
	private String secondaryGroups[];

  /**
   * Number of secondary groups to which a user belongs
   */
	private int numberSecondaryGroups;
  

  /**
   * Default constructor.
   */
	public SolGroupAttr() {
	} 
	

  /**
   * Shallow clone.
   */
	public Object clone() {
    try {
      SolGroupAttr obj = (SolGroupAttr) super.clone();
      //NEED to deep clone the secondaryGroup references??
      return obj;
    } catch (CloneNotSupportedException e) { 
      return null;
    }
  }


  /**
   * are the two SolGroupAttr objects the same
   *
   * @param objToCompare the object to compare against this
   *
   * @return true if the objects are the same , false otherwise
   */
  public boolean equals(SolGroupAttr objToCompare) {
    
    String compareString;
    
    for (int i=0; i<1; i++) {
    
      compareString = objToCompare.getPrimaryGroup();
      if (primaryGroup != null) { 
        if (compareString == null) {
          break;
        }
        if (!(primaryGroup.equals(compareString))) {
          break;
        }
      } else {
        if (compareString != null) {
          break;
        } // else, they're both null, so OK... we have to check since they
          // might both be null, thus equal, but "different"
      }

      if (objToCompare.getNumberSecondaryGroups()!=numberSecondaryGroups) {
        break;
      }

      // if we get here the primary groups are equal and the number of
      // secondary groups are equal, so it's going to most likely be TRUE

      String compareSecondaryGroups[] = objToCompare.getSecondaryGroups();

      if (secondaryGroups != null) {

        if (compareSecondaryGroups == null) {
          break; // definitely different
        }
  
        // if both are not null
        if (!(secondaryGroups.length == compareSecondaryGroups.length)) {
          break; // different 
        }
  
        // if both have same length
        for (int y=0; y<secondaryGroups.length; y++) {
          if (!(secondaryGroups[y].equals(compareSecondaryGroups[y]))) {
            return false; // different
          } 
        }
        return true; // same
      } else { 
        if (compareSecondaryGroups != null) {
          break; // different
        }
      }

      return true; // all tests passed ... they're the same

    } // end of for loop ... for breaking out of

    return false; 

  } // end of equals method

	
  /**
   * sets the Primary Group
   *
   * @param primaryGroup the primary group to which the user belongs
   */
  public void setPrimaryGroup(String primaryGroup) {
    this.primaryGroup = primaryGroup; 
  }


  /**
   * gets the Primary Group
   *
   * @return the primary group to which the user belongs
   */
	public String getPrimaryGroup() {
    return primaryGroup;
	}


  /**
   * sets the Secondary Groups
   *
   * @param secondaryGroups a String array listing the secondary groups to
   * which the user belongs
   */
	public void setSecondaryGroups(String secondaryGroups[]) {
    this.secondaryGroups = secondaryGroups;
	}


  /**
   * gets the Secondary Groups
   *
   * @return a String array listing the secondary groups to
   * which the user belongs
   */
	public String[] getSecondaryGroups() {
    return secondaryGroups;
	}


  /**
   * sets the number of secondary groups
   *
   * @param numberSecondaryGroups the number of secondary groups to
   * which the user belongs
   */
	public void setNumberSecondaryGroups(int numberSecondaryGroups) {
    this.numberSecondaryGroups = numberSecondaryGroups;
	}


  /**
   * gets the number of secondary groups
   *
   * @return the number of secondary groups to which the user belongs
   */
	public int getNumberSecondaryGroups() {
    return numberSecondaryGroups;
	}



  /**
   * returns the maximum number of secondary groups to which a user
   * may belong
   */
  public static int getMaximumGroupNumber() {
    return 16;
  }

  
  /**
   * Print information to the command line.
   */
	public void debugPrint() 	{
    AdminCommonTools.CMN_Trace3("Primary Group is "+primaryGroup);
    AdminCommonTools.CMN_Trace3("Number of secondary groups is "+
      numberSecondaryGroups);
    AdminCommonTools.CMN_Trace3("Secondary group list:");
    for (int i=0; i<numberSecondaryGroups; i++) {
      AdminCommonTools.CMN_Trace3(secondaryGroups[i]+" ");
    }
    AdminCommonTools.CMN_Trace3(" ");
	}
}
