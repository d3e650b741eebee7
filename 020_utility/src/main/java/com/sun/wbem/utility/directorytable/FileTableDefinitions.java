package com.sun.wbem.utility.directorytable;

import java.io.File;

/**
 * Definitions of the tables of the file scope. A table is a text file under
 * the root directory (DirectoryUtility.getRootDirectory()); its mapped name
 * is the file's path there. Column attribute bits of this scope:
 * 0x100 = the column holds the remaining words of the line (joined by one
 * blank), 0x200 = the column holds the text after a '#'.
 */
public class FileTableDefinitions extends TableDefinitions {

    /** The column takes the rest of the line. */
    static final int REST = 0x100;
    /** The column is the comment after '#'. */
    static final int COMMENT = 0x200;

    public FileTableDefinitions() {
    }

    /**
     * The path of the table's file under the root directory.
     */
    public String getMappedTableName() {
        return new File(DirectoryUtility.getRootDirectory(),
            getDefinedMappedTableName()).getPath();
    }
}
