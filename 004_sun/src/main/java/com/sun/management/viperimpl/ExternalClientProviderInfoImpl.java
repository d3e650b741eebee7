/*
 * Component record for an external client provider, adding client types, implementation class,
 * help base, API version, an edit date and attachment libraries on top of LibInfoImpl. One
 * constructor copies another record and fills the fields LibInfoImpl does not know; the other
 * builds a fresh record and derives its jar name from the class name through VRegistry.
 * getJarPaths joins the record's own jar path with the attachments' paths, and setAttachments
 * refreshes the edit date.
 */
package com.sun.management.viperimpl;

import com.sun.management.viperimpl.server.repository.VRegistry;

import java.util.Date;
import java.util.Properties;

public class ExternalClientProviderInfoImpl
   extends LibInfoImpl
   implements ExternalClientProviderInfo, java.lang.Cloneable
{

    static final long serialVersionUID = -8187831959767460926L;
   private String[] xclientTypes;
   private String classname;
   private String helpBase;
   private String APIversion;
   private Date editDate;
   private LibInfoImpl[] attachments;

   /**
    * Copy constructor, also used by clone. Edit date and attachments are copied only from another
    * ExternalClientProviderInfoImpl, and a jar name is derived only when the copied one is null.
    * With a null rec every field of this class stays null except APIversion, which stays "1.0".
    */
   public ExternalClientProviderInfoImpl(ExternalClientProviderInfo rec)
   {
      super( rec );

      this.xclientTypes = null;
      this.classname    = null;
      this.helpBase     = null;
      this.APIversion   = "1.0";
      this.editDate     = null;
      this.attachments  = null;

      if (rec != null)
      {
         this.xclientTypes = rec.getClientTypes();
         this.classname    = rec.getClassName();
         this.helpBase     = rec.getHelpBaseName();
         this.APIversion   = rec.getAPIVersion();

         if (rec instanceof ExternalClientProviderInfoImpl)
         {
            this.editDate     = ((ExternalClientProviderInfoImpl) rec).getEditDate();
            this.attachments  = ((ExternalClientProviderInfoImpl) rec).getAttachments();
         }

         // An empty array rather than null lets getJarPaths size its result from
         // attachments.length.
         if (this.attachments == null)
            this.attachments = new LibInfoImpl[0];

         if (this.editDate == null)
            this.editDate = new Date();

         if (this.getJarName() == null)
            this.setJarName( VRegistry.toJarName(3,
                                                 this.classname) );
      }
   }

   /**
    * Builds a new record from explicit values; arrays are stored as passed, not copied.
    */
   public ExternalClientProviderInfoImpl(String    classname,
                                         String[]  xclientTypes,
                                         String    resourceBaseName,
                                         String    helpBaseName,
                                         String    version,
                                         String    APIversion,
                                         Properties props,
                                         String    ID)
   {
      super(version, resourceBaseName, props, ID);

      this.xclientTypes = null;
      this.classname    = null;
      this.helpBase     = null;
      this.APIversion   = "1.0";
      this.editDate     = null;
      this.attachments  = null;

      this.classname    = classname;
      this.xclientTypes = xclientTypes;
      this.helpBase     = helpBaseName;
      this.APIversion   = APIversion;

      // The jar name is always derived here, since LibInfoImpl's constructor leaves it null; the
      // component type is set after super because that constructor leaves it at 0.
      this.setJarName( VRegistry.toJarName(3,
                                           this.classname) );
      this.setComponentType(3);
      this.attachments  = new LibInfoImpl[0];
      this.editDate     = new Date();

   }

   public String[] getClientTypes()
   {
      return xclientTypes;
   }

   public String getClassName()
   {
      return classname;
   }

   public String getHelpBaseName()
   {
      return helpBase;
   }

   public String getAPIVersion()
   {
      return APIversion;
   }

   public Date getEditDate()
   {
      return this.editDate;
   }

   public LibInfoImpl[] getAttachments()
   {
      return this.attachments;
   }

   /**
    * A null argument is stored as an empty array, and any call, even with the same array, moves
    * the edit date to now.
    */
   public void setAttachments(LibInfoImpl[] attachments)
   {
      this.attachments = (attachments == null) ? (new LibInfoImpl[0]) : attachments;
      this.editDate    = new Date();
   }

   /**
    * Own jar path first, then one per attachment, so two attachments give a result of three
    * entries.
    */
   public String[] getJarPaths()
   {
      String[] paths = new String[1 + this.attachments.length];

      paths[0] = this.getJarPath();

      for (int i = 0; i < this.attachments.length; i++)
         paths[1 + i] = this.attachments[i].getJarPath();

      return paths;
   }

   /**
    * Goes through the copy constructor, so the clone shares the source's arrays and Properties
    * instead of copying them.
    */
   public synchronized Object clone() {
      return new ExternalClientProviderInfoImpl( this );
   }

   public String toString()
   {
      StringBuffer b = new StringBuffer();
      b.append("ExternalClientProvider info:")
      .append("\n\timpl-class=")        .append(this.getClassName())
      .append("\n\txclient-types=")      .append(this.printArray(this.getClientTypes()))
      .append("\n\thelp-base=")         .append(this.getHelpBaseName())
      .append("\n\tapi-version=")       .append(this.getAPIVersion())
      .append("\n")
      .append("\n\tlast-modified=")            .append(this.getEditDate())
      .append("\n\tattachments=")               .append(this.printArray(this.getAttachments()))
      .append("\n")
      .append(super.toString());

      return b.toString();
   }
}
