/* Stand-in for sun.tools.java.MemberDefinition (the old JDK compiler's class member, used by the rmic2 generator): a method read through java.lang.reflect. */
package sun.tools.java;

import java.lang.reflect.Method;

public class MemberDefinition {
    private final Method method;

    public MemberDefinition(Method method) {
        this.method = method;
    }

    /** The class that declares the member. */
    public ClassDefinition getClassDefinition() {
        return new ClassDefinition(method.getDeclaringClass());
    }
}
