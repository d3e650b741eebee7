/* Stand-in for sun.rmi.rmic.Constants (the old JDK rmic's constants, used by the rmic2 generator): the compiler's constants and the name of java.rmi.RemoteException. */
package sun.rmi.rmic;

import sun.tools.java.Identifier;

public interface Constants extends sun.tools.java.Constants {
    Identifier idRemoteException = Identifier.lookup("java.rmi.RemoteException");
}
