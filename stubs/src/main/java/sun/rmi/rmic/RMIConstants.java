/* Stand-in for sun.rmi.rmic.RMIConstants (the old JDK rmic's constants, which the rmic2 generator implements): the constants of sun.rmi.rmic.Constants. */
package sun.rmi.rmic;

public interface RMIConstants extends Constants {
}
