package com.sun.admin.usermgr.common;

import java.io.Serializable;
import java.util.Vector;

/**
 * A class representing an email alias.
 */
public class EmailAliasObj implements Serializable, Cloneable
{
   private String strAliasName = null;

   private String strAliasComment = null;

   private String strAliasExpansion = null;

   private String[] strAliasMembers;

   /**
    * Constructor.
    */
   public EmailAliasObj() {}

   /**
    * Constructor.
    */
   public EmailAliasObj(String strName) {
        strAliasName = strName;
   }

   /**
    * Implements the base class <i>clone()</i> method with respect to the
    * EmailAlias objects.
    */
   public Object clone() {
      try {
          return super.clone();
      }
      catch(CloneNotSupportedException e) {
        /* Should never get here since we know this implements the interface */
	return null;
      }

   }

   public String getAliasName() {
        return strAliasName;
   }

   public void setAliasName(String name) {
        strAliasName = name;
   }

   public String getAliasComment() {
        return strAliasComment;
   }

   public void setAliasComment(String comment) {
        strAliasComment = comment;
   }

   public String getAliasExpansion() {
	return strAliasExpansion;
   }

   public String[] getAliasExpansionArray() {
      /* Array of String objects */
      String[] arrExpansion;

      /* Temp Vector to hold array elements */
      Vector vecTemp = new Vector();

      /* Holds position of "," character in temp expansion string */
      int idx_;

      /* local expansion field */
      String strTemp = this.strAliasExpansion;

      strTemp = strTemp.trim();
      idx_ = strTemp.indexOf(',');
      /* if index != -1 */
      while(idx_!=-1){
        /* parse from beginning of string to the "," character */
        String strNew = strTemp.substring(0,idx_);
	strNew = strNew.trim(); // trim leading & trailing white space.
	vecTemp.addElement(strNew);

	// reduce new string
	strTemp = strTemp.substring(idx_+1); // remove leading "," char
	strTemp = strTemp.trim();
	idx_ = strTemp.indexOf(',');
      }
      // if last case, add remaining string
      if (idx_ == -1) {
	// string is last entry in list
	strTemp = strTemp.trim();
	vecTemp.addElement(strTemp);
      }

      /* Now create and return the string[] */
      arrExpansion = new String[vecTemp.size()];
      vecTemp.copyInto(arrExpansion);
      return arrExpansion;
   }

   public void setAliasExpansion(String expansion) {
        strAliasExpansion = expansion;
   }

   public String[] getAliasMembers() {
      return strAliasMembers;
   }

   public void setAliasMembers(String[] members) {
      strAliasMembers = members;
      // set up expansion list as well...
      strAliasExpansion = "";
      for (int i = 0; i < members.length; i++) {
	// continue on empty string
	if (members[i] == null || members[i].equals("")) continue;

	// unless at start of list, prepend separator token
	if (strAliasExpansion.length() > 0)
           strAliasExpansion += ",";
	strAliasExpansion += members[i];
       }
  }

   public void debugPrint()   {
        System.out.println("\nstrAliasName is:  " + strAliasName);
	System.out.println("\nstrAliasComment is:  " + strAliasComment);
        System.out.println("\nstrAliasExpansion is:  " + strAliasExpansion);
   }
}
