package com.sun.patchpro.util;

import java.io.File;
import java.net.URL;
import java.security.CodeSource;

/**
 * Where the parts of a PatchPro installation are.  Each directory is a
 * system property with a default:
 * <ul>
 * <li><code>patchpro.config.dir</code> (default <code>/etc/patch</code>):
 *     the user configuration file <code>Config.properties</code> and the
 *     password file <code>secret.conf</code>;
 * <li><code>patchpro.lib.dir</code> (default <code>/usr/lib/patch</code>):
 *     the scripts of the installation;
 * <li><code>patchpro.classes.dir</code> (default: the directory the PatchPro
 *     classes are loaded from): the classes and configuration bundles,
 *     searched for plug-ins and for their <code>Config.properties</code>.
 * </ul>
 */
public class InstallationParameters
{
    private static InstallationParameters instance = null;

    private static final String CONFIG_FILE = "Config.properties";
    private static final String PWCONFIG_FILE = "secret.conf";

    private String configDirectory;
    private String libraryDirectory;
    private String classesDirectory;

    private InstallationParameters()
    {
        configDirectory = absolute(System.getProperty("patchpro.config.dir", "/etc/patch"));
        libraryDirectory = absolute(System.getProperty("patchpro.lib.dir", "/usr/lib/patch"));
        String classes = System.getProperty("patchpro.classes.dir");
        if (classes == null)
            classes = codeSourceDirectory();
        classesDirectory = absolute(classes);
    }

    public static synchronized InstallationParameters getInstance()
    {
        if (instance == null)
            instance = new InstallationParameters();
        return instance;
    }

    public String getConfigDirectoryPath()
    {
        return configDirectory;
    }

    public String getUserConfigFilePath()
    {
        return configDirectory + File.separator + CONFIG_FILE;
    }

    public String getPWConfigFilePath()
    {
        return configDirectory + File.separator + PWCONFIG_FILE;
    }

    public String getLibraryDirectoryPath()
    {
        return libraryDirectory;
    }

    public String getClassesDirectoryPath()
    {
        return classesDirectory;
    }

    // The directory (or jar) these classes were loaded from.
    private static String codeSourceDirectory()
    {
        try
        {
            CodeSource cs = InstallationParameters.class.getProtectionDomain().getCodeSource();
            URL url = cs.getLocation();
            return new File(url.toURI()).getPath();
        }
        catch (Exception e)
        {
            return ".";
        }
    }

    // Absolute and without a trailing separator, as the bundle names found
    // under the classes directory are cut from its paths.
    private static String absolute(String path)
    {
        return new File(path).getAbsolutePath();
    }
}
