/* Stand-in for sun.tools.java.ClassDefinition (the old JDK compiler's class, used by the rmic2 generator): a compiled class, read through java.lang.reflect. */
package sun.tools.java;

public class ClassDefinition {
    private final Class cls;

    public ClassDefinition(Class cls) {
        this.cls = cls;
    }

    public Identifier getName() {
        return Identifier.lookup(cls);
    }

    /** The class read. */
    public Class getClassObject() {
        return cls;
    }
}
