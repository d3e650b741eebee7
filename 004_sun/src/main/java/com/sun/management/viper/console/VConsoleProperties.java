package com.sun.management.viper.console;

import com.sun.management.viper.util.Debug;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The properties a console shares with its manager, its look and feel and
 * its tools. String properties hold the preferences and the state of the
 * console ("vconsole.working", "vconsole.deleteenabled", ...); object
 * properties hold objects such as the console frame ("vconsole.frame") or
 * the display model ("vconsole.displaymodel"). Every change is sent to the
 * property change listeners.
 * <p>
 * An instance made with a file name keeps the preferences in that file in
 * the user's home directory: the console's preference keys, the fonts and
 * colors, and every key of a tool (a key that does not start with
 * "vconsole."). The state keys of a running console are not kept.
 */
public class VConsoleProperties {

    /** Preference keys and their values before the user sets them. */
    protected static final String[][] DEFAULTS = {
        { "vconsole.toolloading", "vconsole.loadbeforedisplay" },
        { "vconsole.overridetoolbox", "false" },
        { "vconsole.authpreference", "vconsole.alwaysuseinitial" },
        { "vconsole.promptonfailure", "true" },
        { "vconsole.loginmode", "vconsole.basic" },
        { "vconsole.buttondisplay", "vconsole.icononly" },
        { "vconsole.layout", "horizontal" },
        { "vconsole.clickstyle", "classic" },
        { "vconsole.networktimeout", "20000" },
        { "vconsole.iconstyle", "" },
        { "vconsole.dialogtype", "vconsole.frame" }
    };

    /** Preference keys without a default value. */
    protected static final String[] KEPT = {
        "vconsole.loadonstartup", "vconsole.hometoolbox",
        "vconsole.lasttoolbox", "vconsole.networkconnection",
        "vconsole.httpproxy"
    };

    /** Object properties kept in the file, as fonts or colors. */
    protected static final String[] KEPT_OBJECTS = {
        "vconsole.menufont", "vconsole.menucolor", "vconsole.labelfont",
        "vconsole.labelcolor", "vconsole.bodyfont", "vconsole.bodycolor"
    };

    protected Hashtable strings = new Hashtable();
    protected Hashtable objects = new Hashtable();
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);
    protected File file = null;

    protected VConsoleProperties(File file) {
        for (int i = 0; i < DEFAULTS.length; i++) {
            strings.put(DEFAULTS[i][0], DEFAULTS[i][1]);
        }
        this.file = file;
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                load();
                return null;
            }
        });
    }

    /**
     * Returns properties that live in memory only, with the default
     * preferences.
     */
    public static VConsoleProperties newInstance() {
        return new VConsoleProperties(null);
    }

    /**
     * Returns properties kept in the named file of the user's home
     * directory, read from it when it exists.
     *
     * @param fileName the file name, such as ".smc.properties"
     */
    public static VConsoleProperties newInstance(String fileName) {
        File f = null;
        try {
            f = new File(System.getProperty("user.home"), fileName);
        } catch (Throwable t) {
            Debug.trace("VConsoleProperties", Debug.WARNING,
                        "No home directory for " + fileName, t);
        }
        return new VConsoleProperties(f);
    }

    /**
     * @return the string property, or null when it is not set
     */
    public String getProperty(String key) {
        if (key == null) {
            return null;
        }
        return (String)strings.get(key);
    }

    /**
     * Sets a string property (null removes it) and tells the listeners.
     */
    public void setProperty(String key, String value) {
        if (key == null) {
            return;
        }
        Object old;
        synchronized (this) {
            old = value == null ? strings.remove(key) : strings.put(key, value);
        }
        if (old == null ? value == null : old.equals(value)) {
            return;
        }
        if (isKept(key)) {
            savePrivileged();
        }
        support.firePropertyChange(key, old, value);
    }

    /**
     * @return the object property, or null when it is not set
     */
    public Object getPropertyObject(String key) {
        if (key == null) {
            return null;
        }
        return objects.get(key);
    }

    /**
     * Sets an object property (null removes it) and tells the listeners.
     */
    public void setPropertyObject(String key, Object value) {
        if (key == null) {
            return;
        }
        Object old;
        synchronized (this) {
            old = value == null ? objects.remove(key) : objects.put(key, value);
        }
        if (old == value) {
            return;
        }
        if (isKeptObject(key)) {
            savePrivileged();
        }
        support.firePropertyChange(key, old, value);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        if (l != null) {
            support.addPropertyChangeListener(l);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        if (l != null) {
            support.removePropertyChangeListener(l);
        }
    }

    protected static boolean isKept(String key) {
        if (!key.startsWith("vconsole.")) {
            return true;
        }
        for (int i = 0; i < DEFAULTS.length; i++) {
            if (DEFAULTS[i][0].equals(key)) {
                return true;
            }
        }
        for (int i = 0; i < KEPT.length; i++) {
            if (KEPT[i].equals(key)) {
                return true;
            }
        }
        return false;
    }

    protected static boolean isKeptObject(String key) {
        for (int i = 0; i < KEPT_OBJECTS.length; i++) {
            if (KEPT_OBJECTS[i].equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the kept properties from the file.
     */
    protected synchronized void load() {
        if (file == null) {
            return;
        }
        InputStream in = null;
        try {
            if (!file.isFile()) {
                return;
            }
            Properties p = new Properties();
            in = new FileInputStream(file);
            p.load(in);
            Enumeration e = p.propertyNames();
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                String value = p.getProperty(key);
                if (isKeptObject(key)) {
                    Object o = key.endsWith("font") ? (Object)Font.decode(value)
                                                    : (Object)decodeColor(value);
                    if (o != null) {
                        objects.put(key, o);
                    }
                } else if (isKept(key)) {
                    strings.put(key, value);
                }
            }
        } catch (Throwable t) {
            Debug.trace("VConsoleProperties", Debug.WARNING,
                        "Cannot read " + file, t);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the file with the console's own rights, also when a tool
     * sets the property.
     */
    protected void savePrivileged() {
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                save();
                return null;
            }
        });
    }

    /**
     * Writes the kept properties to the file.
     */
    protected synchronized void save() {
        if (file == null) {
            return;
        }
        OutputStream out = null;
        try {
            Properties p = new Properties();
            Enumeration e = strings.keys();
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                if (isKept(key)) {
                    p.setProperty(key, (String)strings.get(key));
                }
            }
            for (int i = 0; i < KEPT_OBJECTS.length; i++) {
                Object o = objects.get(KEPT_OBJECTS[i]);
                if (o instanceof Font) {
                    p.setProperty(KEPT_OBJECTS[i], encodeFont((Font)o));
                } else if (o instanceof Color) {
                    p.setProperty(KEPT_OBJECTS[i],
                        "#" + Integer.toHexString(((Color)o).getRGB() & 0xffffff));
                }
            }
            out = new FileOutputStream(file);
            p.store(out, "Console preferences");
        } catch (Throwable t) {
            Debug.trace("VConsoleProperties", Debug.WARNING,
                        "Cannot write " + file, t);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    protected static String encodeFont(Font f) {
        String style = "plain";
        if (f.isBold() && f.isItalic()) {
            style = "bolditalic";
        } else if (f.isBold()) {
            style = "bold";
        } else if (f.isItalic()) {
            style = "italic";
        }
        return f.getName() + "-" + style + "-" + f.getSize();
    }

    protected static Color decodeColor(String value) {
        try {
            return Color.decode(value);
        } catch (Exception e) {
            return null;
        }
    }
}
