/* Stand-in for sun.tools.java.Identifier (the old JDK compiler's names, used by the rmic2 generator): a dotted name with its package qualifier, and for a nested class its nesting; equal names are one object. */
package sun.tools.java;

import java.util.HashMap;

public final class Identifier {
    private static final HashMap table = new HashMap();

    /** package, or null */
    private final String qualifier;
    /** simple name, or for a nested class the names from the top-level class down, joined by '.' */
    private final String flat;
    private final boolean inner;

    private Identifier(String qualifier, String flat, boolean inner) {
        this.qualifier = qualifier;
        this.flat = flat;
        this.inner = inner;
    }

    private static synchronized Identifier intern(String qualifier, String flat, boolean inner) {
        if (qualifier != null && qualifier.length() == 0) {
            qualifier = null;
        }
        String key = (inner ? "I" : "N") + (qualifier == null ? "" : qualifier) + " " + flat;
        Identifier id = (Identifier) table.get(key);
        if (id == null) {
            id = new Identifier(qualifier, flat, inner);
            table.put(key, id);
        }
        return id;
    }

    /** The name "a.b.C": qualifier "a.b", name "C". */
    public static Identifier lookup(String name) {
        int dot = name.lastIndexOf('.');
        return intern(dot < 0 ? null : name.substring(0, dot), name.substring(dot + 1), false);
    }

    /** The name given qualified by the qualifier given. */
    public static Identifier lookup(Identifier qualifier, Identifier name) {
        return intern(qualifier == null ? null : qualifier.toString(), name.flat, name.inner);
    }

    /** The name of a class, a nested class with its nesting. */
    public static Identifier lookup(Class c) {
        if (c.getEnclosingClass() == null) {
            return lookup(c.getName());
        }
        String flat = c.getSimpleName();
        for (Class outer = c.getEnclosingClass(); outer != null; outer = outer.getEnclosingClass()) {
            flat = outer.getSimpleName() + "." + flat;
        }
        return intern(c.getPackageName(), flat, true);
    }

    public boolean isQualified() {
        return qualifier != null;
    }

    /** The package; an empty name if there is none. */
    public Identifier getQualifier() {
        return intern(null, qualifier == null ? "" : qualifier, false);
    }

    /** The name without its package. */
    public Identifier getName() {
        return intern(null, flat, inner);
    }

    public boolean isInner() {
        return inner;
    }

    /** The nested names from the top-level class down, joined by '.', without the package. */
    public Identifier getFlatName() {
        return intern(null, flat, false);
    }

    /** The top-level class of a nested class, else the name itself; with its package. */
    public Identifier getTopName() {
        if (!inner) {
            return this;
        }
        return intern(qualifier, flat.substring(0, flat.indexOf('.')), false);
    }

    /** The name as the class loader knows it: nested classes joined by '$'. */
    public String toBinaryString() {
        String name = inner ? flat.replace('.', '$') : flat;
        return qualifier == null ? name : qualifier + "." + name;
    }

    /** The name as Java source writes it. */
    public String toString() {
        return qualifier == null ? flat : qualifier + "." + flat;
    }
}
