package com.belrovio.admin.dirserv;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Chooses files and directories, starting where the last choice was made.
 */
public class DSFileDialog {
    private static String _defaultDirectory;

    public static String getDefaultDirectory() {
        return _defaultDirectory;
    }

    public static void setDefaultDirectory(String directory) {
        _defaultDirectory = directory;
    }

    /**
     * Lets the user pick a directory.
     *
     * @param open true to pick an existing directory, false to name one to save into
     * @param parent the component the chooser is shown over
     * @return the path chosen, or null if the user cancelled
     */
    public static String browseDirectories(boolean open, Component parent) {
        JFileChooser chooser = new JFileChooser(_defaultDirectory);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int ret = open ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
        if (ret != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        _defaultDirectory = (file.getParent() != null) ? file.getParent() : file.getPath();
        return file.getPath();
    }
}
