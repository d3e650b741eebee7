/*
 * Exception for descriptor parse failures that carries a resource id, up to three message
 * arguments and an optional cause. Arguments are appended with addArg in the order given.
 * getBundleName names this package's resource bundle for the messages.
 */
package com.sun.management.viperimpl.xml;

import com.sun.management.viper.VException;

public class ParseException extends VException {
    static final long serialVersionUID = 8010783311965819320L;
    public ParseException(String resId) {
	super(resId);
    }

    public ParseException(String resId, Object arg1) {
	super(resId);
	addArg(arg1);
    }

    public ParseException(String resId, Object arg1, Object arg2) {
	super(resId);
	addArg(arg1);
	addArg(arg2);
    }

    public ParseException(String resId, Object arg1, Object arg2,
                           Object arg3) {
	super(resId);
	addArg(arg1);
	addArg(arg2);
	addArg(arg3);
    }

    public ParseException(String resId, Exception cause) {
	super(resId, cause);
    }

    public ParseException(String resId, Object arg1, Exception cause) {
	super(resId, cause);
	addArg(arg1);
    }

    public ParseException(String resId, Object arg1, Object arg2,
			  Exception cause) {
	super(resId, cause);
	addArg(arg1);
	addArg(arg2);
    }

    public ParseException(String resId, Object arg1, Object arg2,
			   Object arg3, Exception cause) {
	super(resId, cause);
	addArg(arg1);
	addArg(arg2);
	addArg(arg3);
    }

    /**
     * Takes its arguments as an array. DescriptorManager uses this form with the line number,
     * system id and message of a SAXParseException.
     */
    public ParseException(String resId, String[] argvec, 
			  Exception cause) {
	super(resId, argvec, cause);
    }

    /**
     * Selects the message bundle for the ids used with this exception.
     */
    protected String getBundleName() {
        return "com.sun.management.viperimpl.xml.ExceptionResources";
    }

}
