/* Stand-in for com.sun.xml.tree.SimpleElementFactory (the framework maker's old XML tree): maps tag names to ElementNode subclasses; "*Element" names the class of every other tag. */
package com.sun.xml.tree;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SimpleElementFactory {
    static final String DEFAULT_KEY = "*Element";

    private final Map<String, Class<?>> _classes = new HashMap<String, Class<?>>();

    /** Adds the mappings tag name -> class name, loading each class through loader. */
    public void addMapping(Properties mapping, ClassLoader loader) {
        for (String tag : mapping.stringPropertyNames()) {
            String name = mapping.getProperty(tag);
            try {
                _classes.put(tag, Class.forName(name, true, loader));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("no element class " + name, e);
            }
        }
    }

    /** A new element of the class mapped to tag, or to "*Element", or a plain ElementNode. */
    ElementNode createElement(String tag) {
        Class<?> c = _classes.containsKey(tag) ? _classes.get(tag) : _classes.get(DEFAULT_KEY);
        if (c == null) {
            return new ElementNode();
        }
        try {
            return (ElementNode) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + c.getName() + " for <" + tag + ">", e);
        }
    }
}
