/*
 * Tests the lock file kept in the device folder. Lock creates device.lock and succeeds only while
 * the lock is free, and unlock succeeds only while it is held, then closes the file. Running the
 * shutdown hook releases a held lock, and without the folder both calls fail.
 */
package com.ixrivan.lib.system.device.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ixrivan.lib.system.device.DeviceManagerTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceLockTest {

    @Test
    public void locksExclusivelyAndUnlocks() throws IOException {
        DeviceManagerTest.typeOf("AT311");
        File folder = new File(Environment.getExternalStorageDirectory(), "device");
        // mkdirs returns true only when it creates the folder, so the folder starts empty.
        assertTrue(folder.mkdirs());

        assertTrue(DeviceLock.lock());
        assertTrue(new File(folder, "device.lock").exists());
        assertFalse(DeviceLock.lock());
        assertTrue(DeviceLock.unlock());
        assertFalse(DeviceLock.unlock());
        // Unlock must also close the file, not just release the lock.
        assertFalse(isOpen(new File(folder, "device.lock")));

        assertTrue(DeviceLock.lock());
        // Running the hook directly releases the held lock, so the next lock succeeds.
        new DeviceLock.HookShutdown().run();
        assertTrue(DeviceLock.lock());
        assertTrue(DeviceLock.unlock());
    }

    // Whether this process still has the file open: Linux lists its open files in /proc/self/fd
    private static boolean isOpen(File file) throws IOException {
        // The real path is compared because each /proc/self/fd entry links to the resolved file.
        Path path = file.toPath().toRealPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(path)) {
                    return true;
                }
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return false;
    }

    @Test
    public void lockFailsWithoutDeviceFolder() {
        DeviceManagerTest.typeOf("AT311");
        // No device folder is made here, so both calls fail.
        assertFalse(DeviceLock.lock());
        assertFalse(DeviceLock.unlock());
    }

}
