/*
 * A URLClassLoader that instantiates JavaBeans through itself and skips URLs it already holds.
 * When the java.rmi.server.codebase system property parses, its entries are what it reports as its
 * URL list. Each constructor reads the property once, so later changes to it are not seen.
 */
package com.sun.management.viperimpl;

import java.beans.Beans;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;

public class BeanLoader extends URLClassLoader {

    /**
     * Null means getURLs reports the loader's own URLs; only getCodeBases sets this field.
     */
    private URL[] codebases = null;

    public BeanLoader() {
        super(new URL[0]);
        getCodeBases();
    }

    public BeanLoader(URL[] urls) {
        super(urls);
        getCodeBases();
    }

    /**
     * Linear scan with URL.equals over the current URLs, so a URL already present is not added a
     * second time.
     */
    public void addURL(URL url) {
        URL[] urls = super.getURLs();
        boolean found = false;
        int i = 0;
        while ((i < urls.length) && (!found)) {
            found = urls[i].equals(url);
            i++;
        }
        if (!found)
            super.addURL(url);
    }

    public Object instantiate(String beanName)
            throws IOException, ClassNotFoundException {
        return Beans.instantiate(this, beanName);
    }

    /**
     * Only the reported list changes; classes are still searched on the URLs given to super and
     * addURL.
     */
    public URL[] getURLs() {
        if (codebases == null) {
            return super.getURLs();
        } else {
            return codebases;
        }
    }

    private void getCodeBases() {
        String codebase = System.getProperty("java.rmi.server.codebase");
        if (codebase != null) {
            try {
                StringTokenizer tokenizer = new StringTokenizer(codebase);
                codebases = new URL[tokenizer.countTokens()];
                int count = 0;
                while (tokenizer.hasMoreTokens()) {
                    codebases[count++] = new URL(tokenizer.nextToken());
                }
            } catch (MalformedURLException e) {
                System.err
                        .println("Malformed rmi codebase. Codebase ignored.");
                e.printStackTrace();
                // One bad token discards the whole list, so getURLs falls back to the superclass
                // URLs.
                this.codebases = null;
            }
        }
    }
}
