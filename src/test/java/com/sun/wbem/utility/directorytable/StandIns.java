package com.sun.wbem.utility.directorytable;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.stream.Stream;

/**
 * Copies of the stand-ins for the directory table tests: the sample root of
 * the file scope, and the NIS+ commands with their data.
 */
class StandIns {

    static String host() throws IOException {
        return InetAddress.getLocalHost().getHostName();
    }

    static void copyTree(File from, File to) throws IOException {
        Path src = from.toPath();
        try (Stream<Path> paths = Files.walk(src)) {
            for (Iterator it = paths.iterator(); it.hasNext();) {
                Path p = (Path) it.next();
                Path dst = to.toPath().resolve(src.relativize(p).toString());
                if (Files.isDirectory(p, LinkOption.NOFOLLOW_LINKS)) {
                    Files.createDirectories(dst);
                } else {
                    Files.copy(p, dst, LinkOption.NOFOLLOW_LINKS,
                        StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    /** A copy of stubs/root, made the file scope's root. */
    static File root(File tmp) throws IOException {
        File root = new File(tmp, "root");
        copyTree(new File("stubs/root"), root);
        System.setProperty(DirectoryUtility.ROOT_PROPERTY, root.getPath());
        return root;
    }

    /** Copies of stubs/bin and stubs/nisplus, the NIS+ commands used. */
    static void nisplus(File tmp) throws IOException {
        copyTree(new File("stubs/bin"), new File(tmp, "bin"));
        copyTree(new File("stubs/nisplus"), new File(tmp, "nisplus"));
        System.setProperty("directorytable.nisplus.bin",
            new File(tmp, "bin").getPath());
    }

    static void clear() {
        System.clearProperty(DirectoryUtility.ROOT_PROPERTY);
        System.clearProperty("directorytable.nisplus.bin");
        System.clearProperty("directorytable.ldap.port");
    }
}
