package com.sun.management.viper.resources;

import com.sun.management.viper.util.ResourceManager;

/**
 * Loads the context help that the console's dialogs and wizards show
 * beside their fields.
 * <p>
 * A help name is the name of an HTML page (".html" is added if it has
 * no extension). A name with a "/" is a resource path from the top of
 * the class path; a plain name is a page of the console's help folder,
 * com/sun/management/viper/resources/help. The page of the current
 * locale is taken first (see ResourceManager.getLocalizedTextFile).
 * When no page has the name, the name itself is the help text.
 */
public class ContextHelpLoader {

    private ContextHelpLoader() {
    }

    /**
     * Returns the help text for the name.
     *
     * @param helpName  name of the help page
     * @param c         class whose loader finds the page; null for the
     *                  console's own
     */
    public static String getContextHelp(String helpName, Class c) {
        if (helpName == null) {
            return null;
        }
        String name = helpName.trim();
        if (name.length() == 0 || name.indexOf('<') >= 0) {
            return helpName;
        }
        String path = (name.indexOf('/') >= 0)
            ? "/" + (name.startsWith("/") ? name.substring(1) : name)
            : "help/" + name;
        if (path.lastIndexOf('.') <= path.lastIndexOf('/')) {
            path = path + ".html";
        }
        String text = ResourceManager.getLocalizedTextFile(path,
            (c != null) ? c : ContextHelpLoader.class);
        return (text != null) ? text : helpName;
    }
}
