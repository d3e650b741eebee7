/*
 * Shows a Swing file chooser with one filter built from every extension added so far. Each call to
 * addExtension or setDescription rebuilds that filter through updateFilter. The rebuilt filter
 * replaces the chooser's earlier choosable filters and becomes the selected one. The description
 * applies to every extension; without it, the extensions themselves are listed.
 */
package com.sun.management.viperimpl.util;

import com.sun.management.viper.util.BasicFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser that shows the files of the extensions added to it.
 */
public class FileChooser extends JFileChooser {

    /**
     * Holds only the last extension added; updateFilter uses it just to know that at least one
     * exists.
     */
    private String extension = null;
    private List extensions = new ArrayList();
    private String description = null;

    public FileChooser() {
        super();
    }

    /**
     * Adds an extension (without the dot) to show.
     */
    public void addExtension(String ext) {
        extension = ext;
        extensions.add(ext);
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
        // A description set before any extension builds no filter yet.
        if (extension != null) {
            final BasicFileFilter[] filters =
                new BasicFileFilter[extensions.size()];
            String all = "";
            for (int i = 0; i < filters.length; i++) {
                String ext = (String) extensions.get(i);
                filters[i] = new BasicFileFilter(ext,
                    description != null ? description : ext);
                // For "gif" then "jpg", all becomes "gif, jpg", the description used when none is
                // set.
                all = (i == 0) ? ext : all + ", " + ext;
            }
            final String desc = description != null ? description : all;
            // A single extension uses its filter directly; several are joined into one that
            // accepts a file if any of them does.
            FileFilter filter = filters.length == 1 ? (FileFilter) filters[0]
                : new FileFilter() {
                    public boolean accept(File f) {
                        for (int i = 0; i < filters.length; i++) {
                            if (filters[i].accept(f)) {
                                return true;
                            }
                        }
                        return false;
                    }

                    public String getDescription() {
                        return desc;
                    }
                };
            // Clears the earlier filters so repeated rebuilds do not pile up.
            resetChoosableFileFilters();
            addChoosableFileFilter(filter);
            setFileFilter(filter);
        }
    }
}
