/* Stand-in for sun.tools.java.Type (the old JDK compiler's types, used by the rmic2 generator): the type of a value or of a method, read through java.lang.reflect and written as Java source writes it. */
package sun.tools.java;

import java.lang.reflect.Method;

public class Type implements Constants {
    private final int typeCode;
    /** the class of a value's type */
    private final Class cls;
    /** a method's return type and parameter types */
    private final Type returnType;
    private final Type[] argumentTypes;

    private Type(int typeCode, Class cls, Type returnType, Type[] argumentTypes) {
        this.typeCode = typeCode;
        this.cls = cls;
        this.returnType = returnType;
        this.argumentTypes = argumentTypes;
    }

    /** The type of values of a class, a primitive type, an array type or void. */
    public static Type forClass(Class c) {
        int tc;
        if (c == Boolean.TYPE) tc = TC_BOOLEAN;
        else if (c == Byte.TYPE) tc = TC_BYTE;
        else if (c == Character.TYPE) tc = TC_CHAR;
        else if (c == Short.TYPE) tc = TC_SHORT;
        else if (c == Integer.TYPE) tc = TC_INT;
        else if (c == Long.TYPE) tc = TC_LONG;
        else if (c == Float.TYPE) tc = TC_FLOAT;
        else if (c == Double.TYPE) tc = TC_DOUBLE;
        else if (c == Void.TYPE) tc = TC_VOID;
        else if (c.isArray()) tc = TC_ARRAY;
        else tc = TC_CLASS;
        return new Type(tc, c, null, null);
    }

    /** The type of a method. */
    public static Type forMethod(Method m) {
        Class[] params = m.getParameterTypes();
        Type[] args = new Type[params.length];
        for (int i = 0; i < params.length; i++) {
            args[i] = forClass(params[i]);
        }
        return new Type(TC_METHOD, null, forClass(m.getReturnType()), args);
    }

    public int getTypeCode() {
        return typeCode;
    }

    public boolean isType(int tc) {
        return typeCode == tc;
    }

    public Type getReturnType() {
        return returnType;
    }

    public Type[] getArgumentTypes() {
        return argumentTypes;
    }

    /** The type of an array's elements. */
    public Type getElementType() {
        return forClass(cls.getComponentType());
    }

    /** The name of a class type. */
    public Identifier getClassName() {
        return Identifier.lookup(cls);
    }

    /**
     * A declaration of id with this type: "int id", or for a method type
     * "id(int, java.lang.String)", led by its return type if ret is set.
     * With abbrev, classes are written without their package.
     */
    public String typeString(String id, boolean abbrev, boolean ret) {
        if (typeCode != TC_METHOD) {
            return typeString(abbrev) + " " + id;
        }
        StringBuffer s = new StringBuffer();
        if (ret) {
            s.append(returnType.typeString(abbrev)).append(' ');
        }
        s.append(id).append('(');
        for (int i = 0; i < argumentTypes.length; i++) {
            if (i > 0) {
                s.append(", ");
            }
            s.append(argumentTypes[i].typeString(abbrev));
        }
        return s.append(')').toString();
    }

    private String typeString(boolean abbrev) {
        switch (typeCode) {
        case TC_ARRAY:
            return getElementType().typeString(abbrev) + "[]";
        case TC_CLASS:
            return abbrev ? getClassName().getName().toString() : getClassName().toString();
        case TC_METHOD:
            return typeString("", abbrev, true);
        default:
            return cls.getName();
        }
    }

    /** The type as Java source writes it. */
    public String toString() {
        return typeString(false);
    }
}
