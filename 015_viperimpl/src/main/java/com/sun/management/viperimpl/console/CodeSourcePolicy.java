package com.sun.management.viperimpl.console;

import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Policy;
import java.util.Enumeration;

/**
 * This class will intercept calls to implies, and save
 * the failing references into a threadlocal.  This will enable us to find
 * the codeSource that made an offending access call based on the
 * failed implies.
 */

final public class CodeSourcePolicy extends Policy {

    private InheritableThreadLocal failedCodeSource = new InheritableThreadLocal();

    private Policy realPolicy;


    /**
     * if they pass null, we'll use the current policy as the reference
     *
     **/
    public CodeSourcePolicy(Policy makeRealPolicy) {
	realPolicy = makeRealPolicy != null ?
	    makeRealPolicy : Policy.getPolicy();
    }


    /**
     * getPermissions() returns a PermissionCollection.  We will intercept that
     * PermissionCollection, and return our own for a given code source.
     *
     **/
    public PermissionCollection getPermissions(CodeSource cs) {
	PermissionCollection pc = realPolicy.getPermissions(cs);
	return new SpyPermissionCollection(this, pc, cs);
    }


    /**
     * refresh() per java.security.Policy.refresh()
     */
    public void refresh() {
	realPolicy.refresh();
    }


   /**
    *
    * implements per java.security.PermissionCollection
    */

    private static class SpyPermissionCollection extends PermissionCollection {
       CodeSource codesource;
       PermissionCollection realPC;
       private final CodeSourcePolicy outerPolicy;
       /**
	* Wraps a set of permissions for a given CodeSource.
	* @param policy the source policy which is doing this construction
	* @param pc The associated PermissionCollection
	* @param cs The associated CodeSource
	*/
       public SpyPermissionCollection(CodeSourcePolicy policy,
				      PermissionCollection pc,
				      CodeSource cs) {
	   outerPolicy = policy;
	   realPC = pc;
	   codesource = cs;
       }
       /**
	* Add a permission
	* @param newPermission permission to absorb
	*/
       public void add(Permission newPermission) {
	   realPC.add(newPermission);
       }

       /**
	* Pass through to wrapped PermissionCollection.
	*/
       public Enumeration elements() {
	   return realPC.elements();
       }
       /**
	* @param p Permission to evaluate
	* @return true if the wrapped permission collection implies p
	*/

       public boolean implies(Permission p) {
	  boolean b;
	  b = realPC.implies(p);
	  if (!b) {
	      outerPolicy.failedCodeSource.set(codesource);
	  }
	  return b;
       }
   }


    /**
     *
     *  Returns the codesource of the last failed check on the
     *  current thread.
     *
     **/

    CodeSource getFailedCodeSource() {

	return (CodeSource)failedCodeSource.get();
    }

}
