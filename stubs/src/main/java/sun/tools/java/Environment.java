/* Stand-in for sun.tools.java.Environment (the old JDK compiler's environment, used by the rmic2 generator): loads the classes it is asked for from its class path. */
package sun.tools.java;

public class Environment {
    private final ClassLoader loader;

    public Environment(ClassLoader loader) {
        this.loader = loader;
    }

    public ClassDeclaration getClassDeclaration(Identifier name) {
        return new ClassDeclaration(name);
    }

    /** The class of that name, not initialized. */
    public Class loadClass(Identifier name) throws ClassNotFound {
        try {
            return Class.forName(name.toBinaryString(), false, loader);
        } catch (ClassNotFoundException e) {
            throw new ClassNotFound(name);
        } catch (LinkageError e) {
            throw new ClassNotFound(name);
        }
    }
}
