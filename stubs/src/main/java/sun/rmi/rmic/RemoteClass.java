/* Stand-in for sun.rmi.rmic.RemoteClass (the old JDK rmic's view of a remote object class, used by the rmic2 generator): the remote interfaces of a compiled class and their methods, read through java.lang.reflect. */
package sun.rmi.rmic;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassDefinition;
import sun.tools.java.Identifier;
import sun.tools.java.MemberDefinition;
import sun.tools.java.Type;

/**
 * Builds the remote view of a compiled class by reflection. forClass runs init, which gathers the
 * Remote interfaces of the class and its superclasses and drops any that another listed one
 * extends. It then collects their non-static methods, keyed by name and descriptor, narrows with
 * intersect the throws list of a method declared in several interfaces, and sorts the result. The
 * class must therefore be loadable through getClassObject, unlike the JDK rmic's RemoteClass,
 * which read the compiler's own class definitions. getInterfaceHash digests the sorted methods, so
 * it relies on init having succeeded.
 */
public class RemoteClass {
    private final ClassDefinition implClass;
    private ClassDefinition[] remoteInterfaces;
    private Method[] remoteMethods;

    private RemoteClass(ClassDefinition implClass) {
        this.implClass = implClass;
    }

    /**
     * The remote view of a class; null, with the errors reported to env,
     * if it is an interface, implements no remote interface, or has a
     * remote method that does not throw java.rmi.RemoteException.
     */
    public static RemoteClass forClass(BatchEnvironment env, ClassDefinition implClass) {
        RemoteClass rc = new RemoteClass(implClass);
        return rc.init(env) ? rc : null;
    }

    private boolean init(BatchEnvironment env) {
        Class c = implClass.getClassObject();
        if (c.isInterface()) {
            env.error(0, "rmic.is.interface", implClass.getName());
            return false;
        }
        // the remote interfaces of the class and its superclasses, less those that others extend
        List interfaces = new ArrayList();
        for (Class k = c; k != null; k = k.getSuperclass()) {
            Class[] direct = k.getInterfaces();
            for (int i = 0; i < direct.length; i++) {
                if (Remote.class.isAssignableFrom(direct[i]) && !interfaces.contains(direct[i])) {
                    interfaces.add(direct[i]);
                }
            }
        }
        for (int i = interfaces.size() - 1; i >= 0; i--) {
            for (int j = 0; j < interfaces.size(); j++) {
                if (i != j && ((Class) interfaces.get(i)).isAssignableFrom((Class) interfaces.get(j))) {
                    interfaces.remove(i);
                    break;
                }
            }
        }
        if (interfaces.isEmpty()) {
            env.error(0, "rmic.not.remote", implClass.getName());
            return false;
        }
        remoteInterfaces = new ClassDefinition[interfaces.size()];
        for (int i = 0; i < remoteInterfaces.length; i++) {
            remoteInterfaces[i] = new ClassDefinition((Class) interfaces.get(i));
        }

        // their methods; one declared in several interfaces throws what all of them allow
        LinkedHashMap methods = new LinkedHashMap();
        boolean ok = true;
        for (int i = 0; i < interfaces.size(); i++) {
            java.lang.reflect.Method[] declared = ((Class) interfaces.get(i)).getMethods();
            for (int j = 0; j < declared.length; j++) {
                java.lang.reflect.Method m = declared[j];
                if (java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                boolean remote = false;
                Class[] exceptions = m.getExceptionTypes();
                for (int k = 0; k < exceptions.length; k++) {
                    remote |= exceptions[k].isAssignableFrom(RemoteException.class);
                }
                if (!remote) {
                    env.error(0, "rmic.must.throw.remoteexception",
                              m.getDeclaringClass().getName() + "." + m.getName());
                    ok = false;
                    continue;
                }
                String key = m.getName() + descriptor(m);
                Method known = (Method) methods.get(key);
                methods.put(key, known == null ? new Method(m, exceptions)
                            : new Method(known.method, intersect(known.exceptionClasses, exceptions)));
            }
        }
        if (!ok) {
            return false;
        }
        remoteMethods = (Method[]) methods.values().toArray(new Method[methods.size()]);
        Arrays.sort(remoteMethods, new Comparator() {
            public int compare(Object a, Object b) {
                Method m1 = (Method) a;
                Method m2 = (Method) b;
                return (m1.method.getName() + descriptor(m1.method))
                    .compareTo(m2.method.getName() + descriptor(m2.method));
            }
        });
        return true;
    }

    /** The exceptions of a that some exception of b allows, and those of b that one of a allows. */
    private static Class[] intersect(Class[] a, Class[] b) {
        List both = new ArrayList();
        for (int pass = 0; pass < 2; pass++) {
            Class[] from = pass == 0 ? a : b;
            Class[] other = pass == 0 ? b : a;
            for (int i = 0; i < from.length; i++) {
                for (int j = 0; j < other.length; j++) {
                    if (other[j].isAssignableFrom(from[i]) && !both.contains(from[i])) {
                        both.add(from[i]);
                        break;
                    }
                }
            }
        }
        return (Class[]) both.toArray(new Class[both.size()]);
    }

    private static String descriptor(java.lang.reflect.Method m) {
        StringBuffer s = new StringBuffer("(");
        Class[] params = m.getParameterTypes();
        for (int i = 0; i < params.length; i++) {
            s.append(descriptor(params[i]));
        }
        return s.append(')').append(descriptor(m.getReturnType())).toString();
    }

    private static String descriptor(Class c) {
        if (c.isArray()) {
            return c.getName().replace('.', '/');
        }
        if (c.isPrimitive()) {
            return java.lang.invoke.MethodType.methodType(c).toMethodDescriptorString().substring(2);
        }
        return "L" + c.getName().replace('.', '/') + ";";
    }

    public Identifier getName() {
        return implClass.getName();
    }

    public ClassDefinition[] getRemoteInterfaces() {
        return remoteInterfaces.clone();
    }

    /** The remote methods, ordered by name and descriptor. */
    public Method[] getRemoteMethods() {
        return remoteMethods.clone();
    }

    /**
     * The 64-bit hash of the remote methods as the RMI stub protocol
     * defines it: the first eight bytes, least significant first, of the
     * SHA-1 digest of the protocol version 1 and, for each method in order,
     * its name, its descriptor and the sorted names of its exceptions.
     */
    public long getInterfaceHash() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            data.writeInt(1);
            for (int i = 0; i < remoteMethods.length; i++) {
                java.lang.reflect.Method m = remoteMethods[i].method;
                data.writeUTF(m.getName());
                data.writeUTF(descriptor(m));
                Class[] exceptions = remoteMethods[i].exceptionClasses;
                String[] names = new String[exceptions.length];
                for (int j = 0; j < names.length; j++) {
                    names[j] = exceptions[j].getName();
                }
                Arrays.sort(names);
                for (int j = 0; j < names.length; j++) {
                    data.writeUTF(names[j]);
                }
            }
            data.flush();
            byte[] digest = MessageDigest.getInstance("SHA").digest(bytes.toByteArray());
            long hash = 0;
            for (int i = 0; i < Math.min(8, digest.length); i++) {
                hash += ((long) (digest[i] & 0xFF)) << (i * 8);
            }
            return hash;
        } catch (IOException e) {
            throw new Error(e.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new Error(e.toString());
        }
    }

    /** A remote method. */
    public static class Method {
        private final java.lang.reflect.Method method;
        private final Class[] exceptionClasses;

        Method(java.lang.reflect.Method method, Class[] exceptionClasses) {
            this.method = method;
            this.exceptionClasses = exceptionClasses;
        }

        public Identifier getName() {
            return Identifier.lookup(method.getName());
        }

        public Type getType() {
            return Type.forMethod(method);
        }

        public ClassDeclaration[] getExceptions() {
            ClassDeclaration[] d = new ClassDeclaration[exceptionClasses.length];
            for (int i = 0; i < d.length; i++) {
                d[i] = new ClassDeclaration(Identifier.lookup(exceptionClasses[i]));
            }
            return d;
        }

        /** "returntype name(paramtype, ...)" */
        public String getOperationString() {
            return getType().typeString(method.getName(), false, true);
        }

        public MemberDefinition getMemberDefinition() {
            return new MemberDefinition(method);
        }
    }
}
