/*
 * Maps configuration IDs to locale-specific files under the toolboxes directory of the runtime
 * home, and to URLs under the server URL. Static initialisers build the type-to-default-ID table
 * and compute configDirAbs and configDirRemote from system properties before any method runs.
 * Every path and URL helper prefixes one of those two values onto the name produced by
 * getFilename. add, delete and list read or write through those paths. The alias helpers rewrite
 * http paths between the id/id.tbx form and the shorter id.tbx form.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Hashtable;
import java.util.Locale;

/**
 * This class manages access to persistent configuration data, including
 * the physical location of the data and localization.
 * <p>
 * Most of the methods in this class deal with IDs of configurations. The
 * ID of a configuration is the name of its directory, without locale info,
 * relative to the configuration directory. For example, the configuration
 * located at toolboxes/default/default.tbx would have the ID default.  
 * 
 * @see VBaseConfiguration
 * @see VConfigurationInfo
 */
public class ConfigManagement {
    /**
     * Relative directory appended both to the runtime home for local paths and to the server URL
     * for remote URLs, so it keeps its trailing slash.
     */
    protected static String configDir = "toolboxes/";
    /**
     * Absolute local directory ending in a slash; set to null when reading the system properties
     * is denied.
     */
    protected static String configDirAbs;
    /**
     * Remote base URL; stays null when the server URL property is unset or cannot be read.
     */
    protected static String configDirRemote;
    /**
     * Maps a configuration type key to the ID of its default configuration; read only by
     * getDefaultId.
     */
    protected static Hashtable defaultConfigNames;

    static {
        defaultConfigNames = new Hashtable(3);
        defaultConfigNames.put("TC_APPLICATION_GUI", 
                               "this_computer");
        defaultConfigNames.put("TC_APPLICATION_NONGUI",
                               "default_cli");
        defaultConfigNames.put("TC_APPLET_GUI", 
                               "default_applet");
    }

    private ConfigManagement() {
    }

    static {
        String rtHome = null;
        File configDirFile = null;

        try {
            rtHome = System.getProperty("viper.rthome");

            // Compute the path to the configurations.
            configDirFile = new File(rtHome + "/" + configDir);
            // The trailing slash lets getConfigPath, getFilePath and getFilename append a relative
            // name directly.
            configDirAbs = configDirFile.getAbsolutePath() + "/";

            // The directory is created when nothing with its name exists and the runtime home is
            // set; a plain file with that name is deleted and a directory is created in its place.
            if (configDirFile.exists() == true) {
                if (configDirFile.isDirectory() == false) {
                    // A file with the toolbox directory name exists, we need
                    // to get rid of it, and then re-create the toolbox 
                    // directory.
                    configDirFile.delete();
                    configDirFile.mkdir();
                } else {
                    configDirFile.mkdirs();
                }
            } else if (rtHome != null) {
                configDirFile.mkdirs();
            }
            
            // Compute the remote config URL, if possible.
            if (System.getProperty("viper.server.url") != null) {
                // The server URL is joined to configDir without a separator, so it needs to end in
                // a slash for the result to name the toolboxes directory beneath it.
                configDirRemote = System.getProperty("viper.server.url") +
                    configDir;
            }

        } catch (AccessControlException acex) {
            // Insufficient privs to read above properties.
            configDirAbs = null;
            configDirRemote = null;
        }
    }    

    /**
     * Adds a new configuration. <b>DANGER:</b> this method will 
     * overwrite any preexisting configuration with the same 
     * configuration ID and default locale. 
     * 
     * @param configAsXML the configuration, in XML
     * @param id the ID of the configuration
     * @throws ConfigurationException thrown if the configuration could not
     * be written
     */
    public static void add(String configAsXML, String id, Locale locale)
        throws ConfigurationException {
        try {
            // Write configAsXML to the correct location
            File file = new File(getConfigPath(id, locale));
            // The XML is encoded with the platform default charset and replaces any file at the
            // locale-resolved path; the stream is closed in finally even when the write fails.
            FileOutputStream os = new FileOutputStream(file);
            try {
                os.write(configAsXML.getBytes());
            } finally {
                os.close();
            }
        } catch (IOException ioex) {
            // Failures to open the file and failures to write it both arrive here and are wrapped
            // with the ID.
            throw new ConfigurationException("Failed to create configuration " 
                                             + id, ioex);
        }
    }

    /**
     * Deletes a configuration. 
     * 
     * @param id the ID of the configuration
     */
    public static void delete(String id, Locale locale) 
        throws ConfigurationException {
        // The path goes through the same locale fallback as reading, so the most specific existing
        // localized file is the one removed; the result of delete is not checked, so a missing
        // file raises nothing.
        File file = new File(getConfigPath(id, locale));
        file.delete();
    }

    public static URL getURL(String id, Locale locale) 
        throws ConfigurationException {
        try {
            // Built from configDirRemote, so this names the server-side copy, not the local file.
            return new URL(getConfigURL(id, locale));
        } catch (MalformedURLException murlex) {
            throw new ConfigurationException(
               "Failed to construct configuration URL for " + id, murlex);
        }
    }

    /**
     * FilenameFilter that accepts directories containing a configuration
     * file for the locale.
     */
    protected static class ConfigFilenameFilter implements FilenameFilter {
        /**
         * Locale used to choose which localized file a directory must contain; null means the
         * plain id/id.tbx name.
         */
        private Locale locale;

        public ConfigFilenameFilter(Locale l) {
            locale = l;
        }

        public boolean accept(File dir, String name) {
            File f;

            f = new File(dir + "/" + name);
            if (f.isDirectory()) {
                // getFilename returns the first existing localized candidate, or the last one
                // tried when none exists, so the directory is accepted if any of its candidates is
                // present.
                f = new File(dir + "/" + getFilename(name, locale));
                if (f.exists()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Get configuration content and details for all available configurations. 
     * The goal of this method is to minimize the number of requests sent
     * back and forth to the server when information is needed about all
     * available configurations.
     * 
     * @param remote whether to set the remote URL on each configuration info
     * @return An array of configuration information for all configurations.
     */
    public static VConfigurationInfo[] list(Locale locale, 
                      boolean remote) throws ConfigurationException {
        VConfigurationInfo[] infoList;

        // Get a list of the filenames in the configurations directory.
        String[] fileList = (new File(configDirAbs)).list(
                               new ConfigFilenameFilter(locale));

        // If there aren't any files, we shouldn't have a problem; we just
        // have an empty array.
        if (fileList == null) {
            // File.list returns null when the path is not a readable directory, which yields an
            // empty result instead of an error.
            infoList = new VConfigurationInfo[0];
        } else {
            infoList = new VConfigurationInfo[fileList.length];
        }

        // We trace exceptions and continue.
        int numFailed = 0;

        // Loop through the filenames, list each, and add to the return array.
        for (int i = 0; i < infoList.length; i++) {
            try {
                // Each accepted entry is a directory name, and that name is used as the
                // configuration ID.
                VBaseConfiguration bc = 
                    VBaseConfiguration.createConfiguration(
                        (new File(getConfigPath(fileList[i], locale))).toURL(),
                        false);
                VConfigurationInfo bci = bc.getInfo();
                // just because we have have a config settings file,
                // doesn't mean the config settings file is valid.
                // An exception is thrown in this case.
                if (remote) {
                    // The remote URL is built with a null locale, so it always points at the plain
                    // id/id.tbx name.
                    bci.setURL(new URL(getConfigURL(fileList[i], null)));
                }
                bci.setId(fileList[i]);

                infoList[i] = bci;
            } catch (MalformedURLException e) {
                // A failed entry leaves a null slot in infoList and is counted so that the cleanup
                // pass can size the result.
                ++numFailed;
                Debug.trace("Configuration", Debug.WARNING, 
                    "Failed to list configuration " + fileList[i], e);
            } catch (ConfigurationException e) {
                ++numFailed;
                Debug.trace("Configuration", Debug.WARNING, 
                    "Failed to list configuration " + fileList[i], e);
            }
        }

        if (numFailed == 0) {
            return infoList;
        } else {
            // Example: five directories with two failures give a three-element array holding the
            // three successes in their original order.
            VConfigurationInfo[] cleanedInfoList = 
                new VConfigurationInfo[infoList.length - numFailed];
            int cleanedIndex = 0;

            // Do a cleanup pass.
            for (int i = 0; i < infoList.length && 
                     cleanedIndex < cleanedInfoList.length; i ++) {
                if (infoList[i] != null) {
                    cleanedInfoList[cleanedIndex++] = infoList[i];
                }
            }

            return cleanedInfoList;
        }
    }

    /**
     * Get configuration content and details for a single configuration. 
     * 
     * @param remote whether to read the configuration from the remote URL
     * instead of the local file
     * @return the configuration information for the configuration.
     * @throws ConfigurationException thrown if the configuration can't be read
     */
    public static VConfigurationInfo list(String id, Locale locale, 
                      boolean remote) throws ConfigurationException {
        try {
            URL url;
            if( remote ) {
                // Even for the remote URL, getFilename checks candidate existence in the local
                // directory, so the chosen locale suffix depends on local files.
                url = new URL(getConfigURL(id, locale));
            } else {
                url = (new File(getConfigPath(id, locale))).toURL();
            }
            VBaseConfiguration bc = 
                VBaseConfiguration.createConfiguration(url, false);
            VConfigurationInfo bci = bc.getInfo();
            bci.setId(id);

            return bci;
        } catch (Exception e) {
            throw new ConfigurationException("Failed to list configuration \"" +
               id + "\"", e);
        } catch (Throwable t) {
            // Errors that are not Exceptions are converted as well, but without a cause attached.
            throw new ConfigurationException("Failed to list configuration \"" +
               id + "\"");
        }
    }

    /**
     * Get the default configuration for a certain configuration type.
     */
    public static String getDefaultId(String configTypeID) 
        throws ConfigurationException {
        // An unknown type key yields null rather than an exception.
        return (String)defaultConfigNames.get(configTypeID);
    }

    /**
     * Get the location of the toolbox DTD.
     */
    public static String getDTDLocation(URL srcURL) {
        // There are three outcomes. No source URL, or an http source while a server URL is known,
        // resolves to toolbox.dtd under configDirRemote. An http source without a known server URL
        // gets /toolboxes/toolbox.dtd on the source's own host, with the port added only when the
        // URL carries one (getPort is not -1). Any other protocol gets a file URL under lib/dtds
        // in the viper.home directory.
        if (srcURL == null) {
            // Default case.
            return getFileURL("toolbox.dtd");
        } else {
            if (srcURL.getProtocol().equals("http") == true) {
                // Applet case.
                if (configDirRemote != null) {
                    // Local vipersvr.
                    return getFileURL("toolbox.dtd");

                } else {
                    // Remote vipersvr.
                    return srcURL.getProtocol() + "://" + srcURL.getHost() + 
                        ((srcURL.getPort() != -1) ? 
                           (":" + srcURL.getPort()) : "") +
                        "/toolboxes/toolbox.dtd";
                }

            } else {
                // Default case.
                return "file:" + 
                    System.getProperty("viper.home") + "/lib/dtds/toolbox.dtd";
            }
        }
    }

    /**
     * Gets the concrete path for the configuration, with locale.
     */
    public static String getConfigPath(String id, Locale locale) {
        // Example: ID default with a null locale gives configDirAbs followed by
        // default/default.tbx.
        return configDirAbs + getFilename(id, locale);
    }

    /**
     * Gets the concrete URL for the configuration, with locale.
     */
    public static String getConfigURL(String id, Locale locale) {
        return configDirRemote + getFilename(id, locale);
    }

    public static String getFilePath(String filename) {
        return configDirAbs + filename;
    }

    /**
     * Used for shared files such as the DTD, which sit directly in the configuration directory
     * rather than under an ID.
     */
    public static String getFileURL(String filename) {
        return configDirRemote + filename;
    }

    /**
     * Takes a URL, and aliases it if it's of the form 
     * .../foo/foo.tbx. 
     */
    public static URL aliasifyURL(URL url) {
        URL retURL = null;

        // Only URLs whose text starts with http are rewritten; null and other schemes come back
        // unchanged.
        if ((url != null) && (url.toString().startsWith("http"))) {
            // Only support aliasing for http protocol.

            String aliasedFile = aliasifyPath(url.getFile());

            try {
                // Protocol, host and port are kept, and only the file part is replaced.
                retURL = new URL(url.getProtocol(), url.getHost(), 
                                 url.getPort(), aliasedFile);

            } catch (MalformedURLException murlex) {
                // Not aliasable, return the original url.
                retURL = url;
            }

            return retURL;
        } else {
            // No change.
            return url;
        }
    }

    /**
     * Takes a URL, and de-aliases it if it's of the form 
     * .../foo.tbx. 
     */
    public static URL unaliasifyURL(URL url) {
        URL retURL = null;

        if ((url != null) && (url.toString().startsWith("http"))) {
            // Only support unaliasing for http protocol.

            String newPath = url.getFile();
            // Only short-form paths are expanded; a path already in the /foo/foo.tbx form is
            // returned as it is.
            if (isAliasedPath(newPath) == false) {
                return url;
            }

            String unaliasedFile = unaliasifyPath(newPath);

            try {
                retURL = new URL(url.getProtocol(), url.getHost(), 
                                 url.getPort(), unaliasedFile);

            } catch (MalformedURLException murlex) {
                // Not aliasable, return unaliased url.
                return url;
            }

            return retURL;

        } else {
            // No change.
            return url;
        }
    }

    /**
     * True for a .tbx path whose directory does not end with the name before .tbx. Example:
     * /toolboxes/foo.tbx splits into dir /toolboxes and basename foo.tbx, and /toolboxes does not
     * end with foo, so the result is true. /toolboxes/foo/foo.tbx has dir /toolboxes/foo, so the
     * result is false.
     */
    protected static boolean isAliasedPath(String file) {
        if (file == null) {
            return false;
        }

        // Need to check if this file is /foo/foo.tbx.
        int fileIndex = file.lastIndexOf("/");
        if (fileIndex == -1) {
            return false;
        }

        // Split up basename and dir.
        String basename = file.substring(fileIndex + 1);
        String dir = file.substring(0, fileIndex);
        int tbxIndex = basename.indexOf(".tbx");

        if (tbxIndex == -1) {
            // Not .tbx file.
            return false;
        }

        if (dir.endsWith(basename.substring(0, tbxIndex))) {
            // Ends with /foo.tbx, do *not* alias it.
            return false;
        } else {
            // We're convinced.
            return true;
        }
    }

    /**
     * Collapses dir/name/name.tbx to dir/name.tbx. Example: /toolboxes/foo/foo.tbx loses its
     * extension to give /toolboxes/foo/foo, where basename is foo. The segment before the last
     * slash is also foo, so the path is cut to /toolboxes/foo and .tbx is added back.
     */
    public static String aliasifyPath(String file) {
        // Need to check if this file is /foo/foo.tbx.
        if (file.endsWith(".tbx") == false) {
            // A non-.tbx file, do nothing,
            return file;
        }

        // Check to see if dir and basename are the same.
        int tbxIndex = file.lastIndexOf(".tbx");
        file = file.substring(0, tbxIndex);

        int basenameBase = file.lastIndexOf('/');
        String basename = file.substring(basenameBase + 1);

        // Need to distinguish thisfoo from this/foo, so search before.
        if ((basenameBase != -1) &&
            file.substring(file.lastIndexOf('/', basenameBase - 1) + 1,
                           basenameBase).equals(basename)) {
            // aliasify this string
            file = file.substring(0, basenameBase);
        }

        // Return aliased path.
        return file + ".tbx";
    }

    /**
     * Expands name.tbx to name/name.tbx, so /toolboxes/foo.tbx becomes /toolboxes/foo/foo.tbx;
     * callers check isAliasedPath first, as unaliasifyURL does.
     */
    public static String unaliasifyPath(String file) {
        // Need to check if this file is /foo/foo.tbx.
        if (file.endsWith(".tbx") == false) {
            // A non-.tbx file, do nothing,
            return file;
        }

        int tbxIndex = file.lastIndexOf(".tbx");
        file = file.substring(0, tbxIndex);

        int basenameBase = file.lastIndexOf('/');
        String basename = file.substring(basenameBase + 1);
        
        // Assume that dirname != basename already.
        return file + "/" + basename + ".tbx";
    }

    /**
     * Figure out the filename based on locale, trying the most specific
     * locale suffix first and falling back to less specific ones.
     * Files are named as: id/id_en_US.tbx
     */
    protected static String getFilename(VBaseConfiguration config, Locale l) {
        return getFilename(config.getID(), l);
    }

    protected static String getFilename(String id, Locale locale) {
        // A leading directory is split off so that only the last segment is doubled: ID a/b
        // becomes a/b/b plus a suffix and .tbx.
        int lastSlash = id.lastIndexOf('/');
        String dir = "";

        if (lastSlash != -1) {
            dir = id.substring(0, lastSlash) + "/";
            id = id.substring(lastSlash + 1);
        }

        if (locale == null) {
            return (dir + id + "/" + id + ".tbx");
        }

        // variantNum is the first suffix level tried. An empty variant skips level 0, and an empty
        // country skips one more level. Example: a locale with language en, country US and no
        // variant starts at level 1 and tries id_en_US, id_en, id_C and then id.
        int variantNum = 0;
        String val = locale.getVariant();
        if ((val == null) || (val.length() == 0)) {
            variantNum++;
        }
        val = locale.getCountry();
        if ((val == null) || (val.length() == 0)) {
            variantNum++;
        }

        String filename = "";

        for (int i = variantNum; i < 5; i++) {
            filename = (dir + id + "/" + id + getLocaleSuffix(locale, i) + 
                        ".tbx");
            // Existence is always checked under configDirAbs; if no candidate exists, the loop
            // ends after level 4 and the unsuffixed name is returned even though it is absent too.
            if ((new File(configDirAbs + filename)).exists()) {
                break;
            }
        }

        return filename;
    }

    /**
     * Suffix levels run from most to least specific; level 3 is the fixed _C suffix, and level 4
     * or any other value is the empty suffix.
     */
    protected static String getLocaleSuffix(Locale locale, int i) {
        switch(i) {
            case 0:
                return "_" + locale.getLanguage() + "_" + locale.getCountry() +
                    "_" + locale.getVariant();
            case 1:
                return "_" + locale.getLanguage() + "_" + locale.getCountry();            
            case 2:
                return "_" + locale.getLanguage();
            case 3:
                return "_C";
            case 4:
            default:
                return "";
        }
    }
}
