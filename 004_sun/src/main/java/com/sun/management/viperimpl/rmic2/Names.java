/*
 * Derives agent, container and container-interface identifiers by appending a fixed suffix to a
 * name, and flattens inner-class names into a single identifier under the same qualifier.
 */
package com.sun.management.viperimpl.rmic2;

import sun.tools.java.Identifier;

public class Names {

  public static final String AGENT_SUFFIX = "_Agent";
  public static final String CONTAINER_SUFFIX = "_Container";
  public static final String CONTAINER_INT_SUFFIX = "_IContainer";

  public static final Identifier agentFor(Identifier name) {
    return Identifier.lookup(name + AGENT_SUFFIX);
  }

  public static final Identifier containerFor(Identifier name) {
    return Identifier.lookup(name + CONTAINER_SUFFIX);
  }

  public static final Identifier interfaceFor(Identifier name) {
	return Identifier.lookup(name + CONTAINER_INT_SUFFIX);
   }

  public static final Identifier mangleClass(Identifier name) {
    if (!name.isInner()) {
        return name;
    }
    // Dots in the flat name become '$'; if the result still counts as inner, an Error is thrown.
    Identifier origName = Identifier.lookup(name.getFlatName().toString().replace('.', '$'));
    if (origName.isInner()) {
        throw new Error("failed to mangle inner class name");
    }
    return Identifier.lookup(name.getQualifier(), origName);
  }
}
