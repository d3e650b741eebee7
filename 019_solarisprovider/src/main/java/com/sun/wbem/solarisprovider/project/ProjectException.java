package com.sun.wbem.solarisprovider.project;

import com.sun.wbem.solarisprovider.common.ProviderException;

/**
 * Thrown when a project is not in the project table.
 */
public class ProjectException extends ProviderException {

    public ProjectException(String messageKey, String projectName) {
	super(messageKey, new String[] { projectName });
    }
}
