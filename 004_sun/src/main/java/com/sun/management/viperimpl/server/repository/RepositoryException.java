/*
 * Repository-service error that carries a message string and up to three arguments, appended in
 * order through VException.addArg. It can also carry an underlying exception, which is passed to
 * the VException constructor. The overloads differ only in how many arguments they add and whether
 * a cause is given.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.VException;

/*
 * This exception will be thrown when an internal error occurred
 * at the repository service. 
 */
public class RepositoryException extends VException {
    /**
     * Fixed serialization version, so serialized instances stay compatible while the class shape
     * is unchanged.
     */
    static final long serialVersionUID = 7165276504333661504L;

    public RepositoryException(String string) {
        super(string);
    }
    public RepositoryException(String string, Object arg1) {
        super(string);
	addArg(arg1);
    }
    public RepositoryException(String string, Object arg1, Object arg2) {
        super(string);
	addArg(arg1);
	addArg(arg2);
    }
    public RepositoryException(String string, Object arg1, Object arg2, Object arg3) {
        super(string);
	addArg(arg1);
	addArg(arg2);
	addArg(arg3);
    }
    public RepositoryException(String string, Exception e) {
        super(string, e);
    }
    public RepositoryException(String string, Object arg1, Exception e) {
        super(string, e);
	addArg(arg1);
    }
    public RepositoryException(String string, Object arg1, Object arg2, Exception e) {
        super(string, e);
	addArg(arg1);
	addArg(arg2);
    }
    public RepositoryException(String string, Object arg1, Object arg2, Object arg3, Exception e) {
        super(string, e);
	addArg(arg1);
	addArg(arg2);
	addArg(arg3);
    }
}
