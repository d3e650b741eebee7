/* Stand-in for sun.tools.java.ClassFile (the old JDK compiler's source or class file, used by the rmic2 generator): a file handed to the environment to be compiled. */
package sun.tools.java;

import java.io.File;

public class ClassFile {
    private final File file;

    public ClassFile(File file) {
        this.file = file;
    }

    public String getPath() {
        return file.getPath();
    }
}
