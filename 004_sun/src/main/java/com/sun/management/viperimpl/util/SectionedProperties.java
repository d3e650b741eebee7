package com.sun.management.viperimpl.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Properties in named blocks, as the registration files hold them:
 * <pre>
 * # comment
 * [block name]
 * key=value
 * </pre>
 * Each block is a Properties. Loading adds the blocks read to those
 * already held; a block read again replaces the earlier one. Blocks keep
 * the order in which they were first added.
 */
public class SectionedProperties {

    private Map blocks = new LinkedHashMap();

    public SectionedProperties() {
    }

    /**
     * Reads blocks from the stream and closes it. Lines before the first
     * block header are ignored.
     */
    public synchronized void load(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            Properties current = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    current = new Properties();
                    blocks.put(line.substring(1, line.length() - 1).trim(), current);
                    continue;
                }
                int eq = line.indexOf('=');
                if (current == null || eq <= 0) {
                    continue;
                }
                current.setProperty(line.substring(0, eq).trim(),
                                    line.substring(eq + 1).trim());
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Writes all blocks, after the header as a comment if there is one,
     * and closes the stream.
     */
    public synchronized void store(OutputStream out, String header) throws IOException {
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out));
        if (header != null) {
            writer.println("# " + header);
        }
        for (Iterator i = blocks.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            Properties block = (Properties) blocks.get(name);
            writer.println("[" + name + "]");
            for (Enumeration e = block.propertyNames(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                writer.println(key + "=" + block.getProperty(key));
            }
            writer.println();
        }
        writer.close();
        if (writer.checkError()) {
            throw new IOException("cannot write the registration data");
        }
    }

    /**
     * Returns an iterator over the block names, on a copy, so blocks may
     * be changed while iterating.
     */
    public synchronized Iterator blockNames() {
        return new java.util.ArrayList(blocks.keySet()).iterator();
    }

    public synchronized boolean containsKey(String blockName) {
        return blocks.containsKey(blockName);
    }

    /**
     * Returns the block, or null if there is none of that name.
     */
    public synchronized Properties getBlock(String blockName) {
        return (Properties) blocks.get(blockName);
    }

    /**
     * Sets a block to a copy of the given properties.
     */
    public synchronized void setBlock(String blockName, Properties block) {
        Properties copy = new Properties();
        if (block != null) {
            copy.putAll(block);
        }
        blocks.put(blockName, copy);
    }

    public synchronized String getProperty(String blockName, String key) {
        Properties block = (Properties) blocks.get(blockName);
        return (block == null) ? null : block.getProperty(key);
    }

    /**
     * Sets a property of a block, adding the block if needed.
     */
    public synchronized void setProperty(String blockName, String key, String value) {
        Properties block = (Properties) blocks.get(blockName);
        if (block == null) {
            block = new Properties();
            blocks.put(blockName, block);
        }
        block.setProperty(key, value);
    }

    public synchronized void remove(String blockName) {
        blocks.remove(blockName);
    }
}
