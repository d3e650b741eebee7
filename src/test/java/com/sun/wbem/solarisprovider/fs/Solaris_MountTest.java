/*
 * Exercises directory and NFS mount calls through the CIM object manager. FsMgrMountClient makes
 * directories, lists exports, and adds or removes mounts, while PatchMgrClient reports whether a
 * path is a directory. connect initialises both clients with PatchStandIns.client() and makes a
 * temporary folder under the path PatchStandIns.start() returns. Every test works inside that
 * folder. The mount test shares a folder of this system through localhost, and the last test
 * checks that an unreachable host is refused and leaves the mount point as it was.
 */
package com.sun.wbem.solarisprovider.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.fsmgr.client.WBEMClient.FsMgrMountClient;
import com.sun.admin.fsmgr.common.FsMgrMount;
import com.sun.admin.patchmgr.PatchStandIns;
import com.sun.admin.patchmgr.client.WBEMClient.PatchMgrClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The directories and NFS mounts of the system through the CIM object
 * manager, as the patch client uses them to reach a patch directory that
 * another system shares: making directories, looking at files, and
 * mounting and unmounting a shared directory.
 */
public class Solaris_MountTest {

    /**
     * Set once by connect and shared by all tests.
     */
    private static FsMgrMountClient mounts;
    private static PatchMgrClient files;
    private static File dir;

    @BeforeClass
    public static void connect() throws Exception {
        mounts = new FsMgrMountClient();
        mounts.init(PatchStandIns.client());
        files = new PatchMgrClient();
        files.init(PatchStandIns.client());
        // dir lies under the folder that start() returns, so every path handed to the providers is
        // inside it.
        dir = Files.createTempDirectory(PatchStandIns.start().toPath(), "fs").toFile();
    }

    @Test
    public void makesAndLooksAtDirectories() throws Exception {
        File made = new File(dir, "a/b");
        // The second call on an existing directory must not throw; the first also creates the
        // parent a on the way.
        mounts.makeDirectory(made.getPath());
        mounts.makeDirectory(made.getPath());
        assertTrue(made.isDirectory());

        assertTrue(files.getDirInfo(made.getPath()).isDirectory());
        File file = new File(dir, "file");
        file.createNewFile();
        assertFalse(files.getDirInfo(file.getPath()).isDirectory());
        // A path that does not exist is reported as not a directory rather than failing.
        assertFalse(files.getDirInfo(new File(dir, "none").getPath()).isDirectory());
    }

    @Test
    public void mountsADirectoryThatTheSystemShares() throws Exception {
        File shared = new File(dir, "shared");
        shared.mkdirs();
        new File(shared, "100100-03").mkdir();
        File mountPoint = new File(dir, "mnt");
        mounts.makeDirectory(mountPoint.getPath());
        // An NFS resource in host:path form, here naming this system's own shared folder.
        String resource = "localhost:" + shared;

        // localhost is expected to export only /, and shared lies beneath it.
        assertEquals(Arrays.asList("/"), mounts.showExports("localhost"));
        assertNull(mounts.getMountEntry(resource, mountPoint.getPath()));
        mounts.addMount(new FsMgrMount(resource, "", mountPoint.getPath(), "NFS", "", "no", ""));
        // Once mounted, the patch folder inside shared shows through the mount point.
        assertTrue(new File(mountPoint, "100100-03").isDirectory());
        FsMgrMount m = mounts.getMountEntry(resource, mountPoint.getPath());
        assertEquals(resource, m.getResource());
        assertEquals(mountPoint.getPath(), m.getMountPoint());

        // something is mounted there already
        try {
            mounts.addMount(new FsMgrMount(resource, "", mountPoint.getPath(), "NFS", "", "no", ""));
            fail("mounted twice");
        } catch (AdminException e) {
            assertTrue(e.getLocalizedMessage(), e.getLocalizedMessage().contains("is busy"));
        }

        mounts.removeMount(m);
        assertNull(mounts.getMountEntry(resource, mountPoint.getPath()));
        // After removal the mount point is kept but empty, while shared still holds its folder, so
        // unmounting removed nothing from the source.
        assertTrue(mountPoint.isDirectory() && mountPoint.list().length == 0);
        assertTrue(new File(shared, "100100-03").isDirectory());
    }

    @Test
    public void reachesNoOtherSystem() throws Exception {
        File mountPoint = new File(dir, "other");
        mountPoint.mkdir();
        try {
            // Names in the reserved .invalid domain never resolve, so both calls must fail with
            // cannot be reached.
            mounts.showExports("patchserver.invalid");
            fail("another system's exports were shown");
        } catch (AdminException e) {
            assertTrue(e.getLocalizedMessage(), e.getLocalizedMessage().contains("cannot be reached"));
        }
        try {
            mounts.addMount(new FsMgrMount("patchserver.invalid:/export/patches", "",
                                           mountPoint.getPath(), "NFS", "", "no", ""));
            fail("another system's directory was mounted");
        } catch (AdminException e) {
            assertTrue(e.getLocalizedMessage(), e.getLocalizedMessage().contains("cannot be reached"));
        }
        // The failed mount leaves the mount point a plain directory, not a symbolic link.
        assertTrue(mountPoint.isDirectory() && !Files.isSymbolicLink(mountPoint.toPath()));
    }
}
