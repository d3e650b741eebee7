package com.sun.management.viper.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows the directories and the files with
 * one extension.
 */
public class BasicFileFilter extends FileFilter {

    private String extension;
    private String description;

    /**
     * @param extension   the extension, with or without its leading dot
     * @param description what the chooser shows for the filter
     */
    public BasicFileFilter(String extension, String description) {
        if (extension != null && extension.startsWith(".")) {
            extension = extension.substring(1);
        }
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        if (f.isDirectory() || extension == null) {
            return true;
        }
        return f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    public String getDescription() {
        return description;
    }
}
