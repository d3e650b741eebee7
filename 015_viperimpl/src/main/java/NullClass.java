/**
 * The anchor class of the server's codebase: ViperClient loads it through
 * RMIClassLoader from the server's codebase URL to obtain the class loader
 * that the console loads the server's tools with. It has no members.
 */
public class NullClass {
}
