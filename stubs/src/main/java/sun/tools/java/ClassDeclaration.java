/* Stand-in for sun.tools.java.ClassDeclaration (the old JDK compiler's reference to a class by name, used by the rmic2 generator): the name, and the class that an environment loads for it. */
package sun.tools.java;

public class ClassDeclaration {
    private final Identifier name;

    public ClassDeclaration(Identifier name) {
        this.name = name;
    }

    public Identifier getName() {
        return name;
    }

    public ClassDefinition getClassDefinition(Environment env) throws ClassNotFound {
        return new ClassDefinition(env.loadClass(name));
    }
}
