package com.sun.patchpro.util;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Finds files of a given name in a directory tree.
 */
public class FileFinder
{
    /** Matches are returned as paths. */
    public static final int FORMAT_PATH = 0;

    /**
     * Matches are returned as Java class names: the path below the searched
     * directory, without ".class", with dots for separators.
     */
    public static final int FORMAT_CLASSNAME = 1;

    /**
     * Returns every file under the directory whose name is the given one,
     * in directory order.
     *
     * @param directory the root of the search
     * @param fileName the name to match
     * @param format FORMAT_PATH or FORMAT_CLASSNAME
     * @exception IOException if the directory cannot be read
     */
    public Enumeration findAllMatchingFiles(String directory, String fileName,
        int format) throws IOException
    {
        File root = new File(directory);
        if (!root.isDirectory())
            throw new IOException(directory + " is not a directory.");
        Vector matches = new Vector();
        search(root, "", fileName, format, matches);
        return matches.elements();
    }

    private void search(File dir, String relative, String fileName,
        int format, Vector matches)
    {
        String[] names = dir.list();
        if (names == null)
            return;
        java.util.Arrays.sort(names);
        for (int i = 0; i < names.length; i++)
        {
            File f = new File(dir, names[i]);
            String rel = (relative.length() == 0) ? names[i]
                : relative + File.separator + names[i];
            if (f.isDirectory())
                search(f, rel, fileName, format, matches);
            else if (names[i].equals(fileName))
            {
                if (format == FORMAT_CLASSNAME)
                    matches.addElement(rel.substring(0, rel.length() - ".class".length())
                        .replace(File.separatorChar, '.'));
                else
                    matches.addElement(f.getPath());
            }
        }
    }
}
