/*
 * Stand-in for javax.wbem.provider.Authorizable of the WBEM API (no registry serves it): marks a
 * provider that checks the caller's rights itself, so the object manager lets every call through
 * to it.
 */
package javax.wbem.provider;

public interface Authorizable {
}
