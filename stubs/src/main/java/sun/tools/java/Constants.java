/* Stand-in for sun.tools.java.Constants (the old JDK compiler's constants, used by the rmic2 generator): the type codes of sun.tools.java.Type and the names of the exception classes it looks up. */
package sun.tools.java;

public interface Constants {
    int TC_BOOLEAN = 0;
    int TC_BYTE = 1;
    int TC_CHAR = 2;
    int TC_SHORT = 3;
    int TC_INT = 4;
    int TC_LONG = 5;
    int TC_FLOAT = 6;
    int TC_DOUBLE = 7;
    int TC_VOID = 8;
    int TC_CLASS = 9;
    int TC_ARRAY = 10;
    int TC_METHOD = 11;

    Identifier idJavaLangException = Identifier.lookup("java.lang.Exception");
    Identifier idJavaLangRuntimeException = Identifier.lookup("java.lang.RuntimeException");
}
