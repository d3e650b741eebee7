package com.sun.management.viper.services;

import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VIdentity;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * Keeps a tool's settings between console sessions: serializable
 * objects stored under a key, for the identity the tool runs as. Each
 * object is a file in the directory .smc/persistence/IDENTITY under the
 * user's home directory, holding the object's version and the object.
 */
public class PersistenceAgent {

    private File dir;

    /**
     * @throws PersistenceException if the tool has no identity
     */
    public PersistenceAgent(ToolInfrastructure infrastructure)
        throws PersistenceException {
        VIdentity id = (infrastructure == null) ? null
                                                : infrastructure.getIdentity();
        if (id == null || id.getName() == null) {
            throw new PersistenceException("EXM_PERSIST_NOID", null);
        }
        dir = new File(new File(new File(System.getProperty("user.home"),
            ".smc"), "persistence"), fileName(id.getName()));
    }

    /**
     * Stores the object under the key, replacing what the key held.
     */
    public void store(Serializable object, String version, String key)
        throws PersistenceException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new PersistenceException("EXM_PERSIST_WRITE", dir.getPath());
        }
        File f = file(key);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(f));
            out.writeUTF(version == null ? "" : version);
            out.writeObject(object);
            out.close();
        } catch (IOException e) {
            throw new PersistenceException("EXM_PERSIST_WRITE", f.getPath(), e);
        } finally {
            close(out);
        }
    }

    /**
     * Returns the object stored under the key, or null if there is none.
     */
    public Object restore(String key) throws PersistenceException {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        InputStream fin = null;
        try {
            fin = new FileInputStream(f);
            in = new LoaderObjectInputStream(fin);
            in.readUTF();
            return in.readObject();
        } catch (IOException e) {
            throw new PersistenceException("EXM_PERSIST_READ", f.getPath(), e);
        } catch (ClassNotFoundException e) {
            throw new PersistenceException("EXM_PERSIST_READ", f.getPath(), e);
        } finally {
            close(in);
            close(fin);
        }
    }

    /**
     * Removes what the key holds; a key that holds nothing is no error.
     */
    public void delete(String key) throws PersistenceException {
        File f = file(key);
        if (f.exists() && !f.delete()) {
            throw new PersistenceException("EXM_PERSIST_WRITE", f.getPath());
        }
    }

    private File file(String key) throws PersistenceException {
        if (key == null || key.length() == 0) {
            throw new PersistenceException("EXM_PERSIST_KEY", key);
        }
        return new File(dir, fileName(key));
    }

    /* Keeps a name from leaving its directory. */
    private static String fileName(String name) {
        String n = name.replace('/', '_').replace(File.separatorChar, '_');
        return n.startsWith(".") ? "_" + n : n;
    }

    private static void close(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
    }

    /*
     * Also finds the classes of a tool that the console loaded from its
     * server, through the thread's context class loader.
     */
    private static class LoaderObjectInputStream extends ObjectInputStream {

        LoaderObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        protected Class resolveClass(ObjectStreamClass desc)
            throws IOException, ClassNotFoundException {
            try {
                return super.resolveClass(desc);
            } catch (ClassNotFoundException e) {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    throw e;
                }
                return Class.forName(desc.getName(), false, loader);
            }
        }
    }
}
