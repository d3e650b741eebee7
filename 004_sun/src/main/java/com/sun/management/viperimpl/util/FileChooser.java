package com.sun.management.viperimpl.util;

import com.sun.management.viper.util.BasicFileFilter;

import javax.swing.JFileChooser;

/**
 * A file chooser that shows the files of the extensions added to it.
 */
public class FileChooser extends JFileChooser {

    private String extension = null;
    private String description = null;

    public FileChooser() {
        super();
    }

    /**
     * Adds an extension (without the dot) to show.
     */
    public void addExtension(String ext) {
        extension = ext;
        updateFilter();
    }

    public void setDescription(String desc) {
        description = desc;
        updateFilter();
    }

    public void setTitle(String title) {
        setDialogTitle(title);
    }

    private void updateFilter() {
        if (extension != null) {
            BasicFileFilter filter = new BasicFileFilter(extension,
                description != null ? description : extension);
            resetChoosableFileFilters();
            addChoosableFileFilter(filter);
            setFileFilter(filter);
        }
    }
}
