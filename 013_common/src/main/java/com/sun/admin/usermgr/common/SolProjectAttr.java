package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;

import java.io.Serializable;

/**
 * This class is used to package up project attributes
 */
public class SolProjectAttr implements Serializable, Cloneable   
{
	private String primaryProject;
	private String secondaryProjects[];
  
  
  /**
   * Clones the object
   * @return Object reference
   */
	public Object clone() 
  {
      try {
          SolProjectAttr obj = (SolProjectAttr) super.clone();
          return obj;
      } catch (CloneNotSupportedException e) { 
          return null;
      }
  }


  /**
   * Checks for equality of two projects objects
   * @return true/false status
   */
  public boolean equals(SolProjectAttr objToCompare) 
  {    
      String compareString;
    
      for (int i=0; i<1; i++) {
        
          compareString = objToCompare.getPrimaryProject();
          if (primaryProject != null) { 
              // if no project 
              if (compareString == null) {
                  break;
              }
              if (!(primaryProject.equals(compareString))) {
                  break;
              }
          } else {
              if (compareString != null) {
                  break;
              } // else, they're both null, so OK... 
          }

          String compareSecondaryProjects[] = objToCompare.getSecondaryProjects();

          if (secondaryProjects != null) {

              if (compareSecondaryProjects == null) {
                  break; 
              }
        
              // if both are not null
              if (!(secondaryProjects.length == compareSecondaryProjects.length)) {
                  break; 
              }
        
              // if both have same length
              for (int y=0; y<secondaryProjects.length; y++) {
                  if (!(secondaryProjects[y].equals(compareSecondaryProjects[y]))) {
                      return false; 
                  } 
              }
              return true; // same
          } else { 
              if (compareSecondaryProjects != null) {
                  break; // different
              }
          } 

          return true; // all tests passed ... they're the same

      } // for

      return false;

  } 
	
	
  /**
   * Sets primary project
   */
  public void setPrimaryProject(String project) {
    this.primaryProject = project; 
  }


  /**
   * Returns primary project
   * @return String for primary project
   */
	public String getPrimaryProject() {
    return primaryProject;
	}


  /**
   * Sets the secondary Projects to which the user belongs
   * @param projects String array containing all project names
   */
	public void setSecondaryProjects(String projects[]) {
    this.secondaryProjects = projects;
	}


  /**
   * Returns all of the projects to which the user belongs
   * @return String array containing all proect names
   */
	public String[] getSecondaryProjects() {
    return secondaryProjects;
	}
  
  /**
   * Print information to the command line.
   */
	public void debugPrint() 	{
    AdminCommonTools.CMN_Trace3("Primary Project is "+primaryProject);
    AdminCommonTools.CMN_Trace3("Secondary Projects list:");
    if ( secondaryProjects != null ) {
      for (int i=0; i<secondaryProjects.length; i++) {
        AdminCommonTools.CMN_Trace3(secondaryProjects[i]+" ");
       }
    }
    AdminCommonTools.CMN_Trace3(" ");
	}
}
