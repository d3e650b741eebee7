/*
 * Holds fixed version numbers and formats them as strings. With the values here getVersion gives
 * "2.1" and getFullVersion gives "2.1.0", which gains a space and the extra text only when extra
 * is non-empty.
 */
package com.sun.management.viperimpl;

public class SMCVersion {

   public static final int   major = 2;
   public static final int   minor = 1;
   public static final int   patch = 0;
   public static final String extra = "";
   public static final String date  = "2006/09/14";

   public static final String getVersion() {
      return new StringBuffer()
             .append("").append(major)
             .append(".").append(minor).toString();
   }

   public static final String getFullVersion() {
      return new StringBuffer()
             .append("").append(major)
             .append(".").append(minor)
             .append(".").append(patch)
             .append((extra != null && extra.length() > 0) ? (" "+extra) : "").toString();
   }

   /**
    * Uppercases only the first character, so "beta" would become "Beta"; with capitalize false or
    * an empty extra, extra is returned unchanged.
    */
   public static final String getExtra(boolean capitalize) {
      if (capitalize && extra != null && extra.length() > 0)
         return
            new StringBuffer().append(extra.substring(0,1).toUpperCase())
                              .append(extra.substring(1)).toString();
      else
         return extra;
   }
}
