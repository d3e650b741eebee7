/*
 * Loads detector classes and resources from one source fixed at construction: a jar file when its
 * name contains ".jar", otherwise a directory of class files. findClass asks getBytecodes for the
 * class bytes. getBytecodes maps the dotted name to a path through NameData and mkPathFromClass,
 * then reads the matching jar entry or the file under the directory. findClass then defines the
 * package if it is new, and then the class. Resource lookups build a jar: or file: URL on the same
 * source without checking that the resource exists.
 */
package com.sun.patchpro.analysis;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureClassLoader;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * A ClassLoader that loads detector extension classes, either from a jar file
 * or from class files on the file system.
 */
public class DetectorClassLoader extends SecureClassLoader {
    /**
     * Jar file or class root directory; every class and resource lookup resolves against it.
     */
    private File classSource;
    /**
     * Set only by setSourceType; selects the jar or directory branch in getBytecodes and
     * findResource.
     */
    private boolean isJarFile;
    /**
     * Opened lazily by the first jar lookup, and set back to null after a failed read so the next
     * lookup reopens it.
     */
    private JarFile jarFile;
    /**
     * Entry cursor shared by all jar lookups: each search resumes where the previous one stopped
     * rather than at the first entry.
     */
    private Enumeration jarFileEntries;
    private PatchProLog log;

/********************************************************************************
 * Class constructors
 ********************************************************************************/

    public DetectorClassLoader(File classSource) {
        jarFile = null;
        jarFileEntries = null;
        this.classSource = new File("/tmp/pprodetectors.jar");
        log = PatchProLog.getInstance();
        this.classSource = classSource;
        // Must follow the final assignment of classSource, since the source type is judged from
        // that file's name.
        setSourceType(this.classSource);
    }

    public DetectorClassLoader(File classSource,ClassLoader parentLoader) {
        // parentLoader becomes the delegation parent that loadClass consults before calling
        // findClass.
        super(parentLoader);
        jarFile = null;
        jarFileEntries = null;
        this.classSource = new File("/tmp/pprodetectors.jar");
        log = PatchProLog.getInstance();
        this.classSource = classSource;
        setSourceType(this.classSource);
    }

    public DetectorClassLoader() {
        jarFile = null;
        jarFileEntries = null;
        // The default source is pprodetectors.jar inside the directory named by
        // patchpro.cache.directory, so this constructor always yields jar mode.
        classSource = new File(PatchProProperties.getInstance().getProperty("patchpro.cache.directory"), "pprodetectors.jar");
        log = PatchProLog.getInstance();
        setSourceType(classSource);
    }
/********************************************************************************
 * Private Helper methods and data unique to this class.
 ********************************************************************************/

    private void setSourceType(File classSource) {
        String sourceName = classSource.getName();
        // This is a substring test, so a name like x.jar.old also counts as a jar; any other name
        // is read as a directory.
        if(sourceName.indexOf(".jar") >= 0){
            isJarFile = true;
        }
        else{
            isJarFile = false;
        }
    }

    /**
     * Replaces each dot with the platform separator and prefixes rootDir when it is given; with
     * '/' as separator, ("a.b.c", null) yields "a/b/c" and ("a.b", "r") yields "r/a/b".
     */
    private String mkPathFromClass(String className, String rootDir) {
        StringBuffer pathName = new StringBuffer();
        if (rootDir != null) {
			pathName.append(rootDir + System.getProperty("file.separator"));
		}
        for (int ix = 0; ix < className.length(); ix++) {
            char nextChar;
            if ((nextChar = className.charAt(ix)) == '.') {
				pathName.append(System.getProperty("file.separator"));
			}
			else {
				pathName.append(nextChar);
			}
        }
        return pathName.toString();
    }

    /**
     * Returns raw class bytes for a dotted name; any read error is logged and rethrown as
     * ClassNotFoundException, and a jar with no matching entry leaves the result null.
     */
    byte[] getBytecodes(String classfileName) throws ClassNotFoundException{
        byte[] bytecodes = null;
        NameData nameData = new NameData(classfileName);
        if(isJarFile) {
            try{
                // The first jar lookup, or the first after a failure, opens the jar and starts the
                // shared entry cursor.
                if (jarFile == null){
                    jarFile = new JarFile(classSource);
                    jarFileEntries = jarFile.entries();
                }
                ZipEntry currentElement = null;
                DataInputStream jarInputStream = null;
                while(jarFileEntries.hasMoreElements()){
                    currentElement = (ZipEntry)(jarFileEntries.nextElement());
                    boolean matches = false;
                    // Entry names are compared exactly with NameData.pathName, e.g.
                    // com/x/Foo.class for com.x.Foo.
                    matches = currentElement.getName().equals(nameData.pathName);
                    if(matches){
                        jarInputStream = new DataInputStream(jarFile.getInputStream(currentElement));
                        try {
                            // getSize returns -1 when the size is unknown; the negative array size
                            // then lands in the catch below as ClassNotFoundException.
                            bytecodes = new byte[(int)(currentElement.getSize())];
                            jarInputStream.readFully(bytecodes);
                        } finally {
                            jarInputStream.close();
                        }
                        break;
                    }
                }
            }
            catch(Exception e) {
                // Clearing both fields forces a fresh open and a scan from the first entry on the
                // next call.
                jarFile = null;
                jarFileEntries = null;
                log.printStackTrace(this,2,e);
                throw new ClassNotFoundException(nameData.className);
            }
        }
        else{
            File classFile = new File(classSource, nameData.pathName);
            System.out.println("class file name: " + classFile);
            DataInputStream dataInput = null;
            try {
                // The file length sizes the buffer, and readFully throws EOFException if the
                // stream yields fewer bytes.
                int classBytes = (int)(classFile.length());
                dataInput = new DataInputStream(new FileInputStream(classFile));
                try {
                    bytecodes = new byte[classBytes];
                    dataInput.readFully(bytecodes);
                } finally {
                    dataInput.close();
                }

            }
            catch (Exception e) {
                log.printStackTrace(this,2,e);
                throw new ClassNotFoundException(classfileName);
            }
        }
        return bytecodes;
    }

    /**
     * Called by loadClass after delegation fails; being synchronized, it serializes use of the
     * shared jar cursor and the package check-and-define.
     */
    protected synchronized Class findClass(String className) throws ClassNotFoundException{
        Class returnClass;
        byte[] bytecodes = getBytecodes(className);
        int packageIx = className.indexOf('.');
        if (packageIx != -1) {
            // The package is everything before the last dot, e.g. com.x for com.x.Foo; it is
            // defined with no manifest data only if getPackage finds none.
            String packageName = className.substring(0,className.lastIndexOf('.'));
            Package pkg = getPackage(packageName);
            if(pkg == null){
                this.definePackage(packageName,null,null,null,null,null,null,null);
            }
        }

        returnClass = defineClass(className, bytecodes, 0, bytecodes.length);
        return returnClass;
    }


    /**
     * Skips the parent-first search of ClassLoader.getResource and answers only from this loader's
     * own source.
     */
    public URL getResource(String resourceName) {
        return findResource(resourceName);
    }

    protected URL findResource(String resourceName){
        URL url = null;
        try{
            if(isJarFile){
                // Yields jar:file:...pprodetectors.jar!/name; the entry is not checked for
                // existence.
                url = new URL("jar:" + classSource.toURI().toURL() + "!/" + resourceName);
            }
            else{
                String path = new File(classSource, resourceName).getAbsolutePath().replace(File.separatorChar, '/');
                // Ensures a leading slash, so a drive path such as C:/d/x becomes /C:/d/x in the
                // file: URL.
                if (path.charAt(0) != '/') path = '/' + path;
                System.out.println("resource name: " + path);
                url =  new URL("file:" + path);
        }
        }
        catch(MalformedURLException e){
            // On a malformed URL the trace is printed and null is returned.
            e.printStackTrace();
        }
        return url;
    }

    protected Enumeration findResources(String resourceName)  throws IOException {
        // Wraps the single findResource result; a null result gives an empty enumeration.
        return new SingleEnum(findResource(resourceName));
    }

    /**
     * Enumeration over at most one element; hasMoreElements is false once that element is taken,
     * or from the start when built with null.
     */
    private static class SingleEnum implements Enumeration {
        Object obj;
        SingleEnum(Object obj) {
            this.obj = obj;
        }
        public boolean hasMoreElements() {
            return obj != null;
        }
        public Object nextElement() {
            if (obj == null)
                throw new NoSuchElementException();
            Object nextObj = obj;
            obj = null;
            return nextObj;
        }
    }

/********************************************************************************
 * Inner classes unique to this class
 ********************************************************************************/

    private class NameData {
        /**
         * Full dotted Java class name, e.g. java.lang.Object
         */
        public String  className;
        /**
         * (Unqualifed) class name, e.g. Object
         */
        public String  baseClass;
        /**
         * Package name, e.g. java.lang
         */
        public String pkgName;
        /**
         * Name of the class file.
         */
        public String fileName;
        /**
         * Platform-specific full hierarchical path name.
         */
        public String  pathName;

        public NameData(String name) {
            this.className = name;
            // Splits at the last dot; e.g. com.x.Foo gives baseClass Foo, pkgName com.x and
            // pathName com/x/Foo.class when the separator is '/'.
            if (name.indexOf(".") >= 0) {
                baseClass = name.substring(name.lastIndexOf(".") + 1);
                pkgName = name.substring(0,name.lastIndexOf("."));
                fileName = baseClass + ".class";
                pathName = mkPathFromClass(pkgName,null) + File.separator +
                    fileName;
            }
            else {
                baseClass = name;
                // A name without a dot has no package, so pkgName stays null and fileName and
                // pathName are both the base name plus .class.
                fileName = pathName = baseClass + ".class";
            }
        }
    }
}
