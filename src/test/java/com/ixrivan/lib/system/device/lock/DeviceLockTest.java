package com.ixrivan.lib.system.device.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ixrivan.lib.system.device.DeviceManagerTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceLockTest {

    @Test
    public void locksExclusivelyAndUnlocks() {
        DeviceManagerTest.typeOf("AT311");
        File folder = new File(Environment.getExternalStorageDirectory(), "device");
        assertTrue(folder.mkdirs());

        assertTrue(DeviceLock.lock());
        assertTrue(new File(folder, "device.lock").exists());
        assertFalse(DeviceLock.lock());
        assertTrue(DeviceLock.unlock());
        assertFalse(DeviceLock.unlock());

        assertTrue(DeviceLock.lock());
        new DeviceLock.HookShutdown().run();
        assertTrue(DeviceLock.lock());
        assertTrue(DeviceLock.unlock());
    }

    @Test
    public void lockFailsWithoutDeviceFolder() {
        DeviceManagerTest.typeOf("AT311");
        assertFalse(DeviceLock.lock());
        assertFalse(DeviceLock.unlock());
    }

}
