/*
 * The library used as an app uses it, on the device that Robolectric stands in for:
 * mvn -q test -Dtest=DeviceExample -Dmodel=AT311
 */
package com.ixrivan.lib;

import android.os.Environment;

import com.ixrivan.lib.system.device.DeviceConfigManager;
import com.ixrivan.lib.system.device.DeviceManager;
import com.ixrivan.lib.system.device.lock.DeviceLock;
import com.ixrivan.lib.system.device.type.DeviceType;

import java.io.File;
import java.nio.file.Files;
import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceExample {

    @Test
    public void run() throws Exception {
        // The device's part: its model, and its log on the console
        ShadowBuild.setModel(System.getProperty("model", "robolectric"));
        ShadowLog.stream = System.out;

        DeviceType type = DeviceManager.getDeviceType();
        System.out.println("Device type: " + type);
        System.out.println("RFID module: " + DeviceManager.getRfidType());
        System.out.println("Barcode module: " + DeviceManager.getBarcodeType());
        System.out.println("Library version: " + DeviceManager.getVersion());

        DeviceConfigManager config = DeviceConfigManager.getInstance();
        config.setBarcodeType(DeviceManager.getBarcodeType());
        config.setRfidType(DeviceManager.getRfidType());
        config.save();
        // The AT911 family keeps its files in the data directory, the others on external storage
        File folder = EnumSet.of(DeviceType.AT911, DeviceType.AT911_HILTI_US, DeviceType.AT911_HILTI_EU).contains(type)
                ? Environment.getDataDirectory() : Environment.getExternalStorageDirectory();
        System.out.println("Saved options:\n" + Files.readString(new File(folder, "device/dev_option.config").toPath()));
        System.out.println("Options: " + config);

        System.out.println("Lock: " + DeviceLock.lock());
        System.out.println("Second lock: " + DeviceLock.lock());
        System.out.println("Unlock: " + DeviceLock.unlock());
    }

}
