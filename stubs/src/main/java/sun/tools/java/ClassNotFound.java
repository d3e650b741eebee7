/* Stand-in for sun.tools.java.ClassNotFound (the old JDK compiler's class lookup failure, used by the rmic2 generator). */
package sun.tools.java;

public class ClassNotFound extends Exception {
    /** the class that was not found */
    public Identifier name;

    public ClassNotFound(Identifier name) {
        super(name.toString());
        this.name = name;
    }
}
