package com.sun.admin.patchmgr.common;

import java.io.Serializable;

/**
 * What a managed system tells of one of its files (Solaris_Directory's
 * getFile): its absolute path, the error that looking at it gave (empty
 * when none) and whether it is a directory.
 */
public class RemoteFileData implements Serializable {

    private String fileName;
    private String error;
    private boolean directory;

    public RemoteFileData(String fileName, String error, Boolean directory) {
	this.fileName = fileName;
	this.error = (error == null) ? "" : error;
	this.directory = (directory != null) && directory.booleanValue();
    }

    public boolean isDirectory() {
	return directory;
    }

    public void print() {
	System.out.println("File: " + fileName);
	System.out.println("Directory: " + directory);
	if (error.length() > 0) {
	    System.out.println("Error: " + error);
	}
    }
}
