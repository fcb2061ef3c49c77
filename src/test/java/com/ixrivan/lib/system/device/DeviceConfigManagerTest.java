/*
 * Tests the option singleton against the XML file it saves and loads. setUp fixes the device type
 * to AT311 and clears the cached instance, so each test's first getInstance builds a new manager.
 * writeFile lays down a file with only barcode and rfid items. The tests check what save writes
 * and where, when the file is read, and which values survive a bad item or a missing file.
 */
package com.ixrivan.lib.system.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ixrivan.lib.system.device.type.BarcodeModuleType;
import com.ixrivan.lib.system.device.type.RfidModuleType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfigManagerTest {

    /**
     * Barcode and rfid items in the order save writes them; formatting with 1 and 1 gives the
     * codes of Ixrivan2D4710M_1 and IxrivanX00S_1.
     */
    private static final String ITEMS = "<item type=\"barcode\">%s</item><item type=\"rfid\">%s</item>";

    private File mFile;

    // The config singleton lives on across tests: each test gets a new one.
    @Before
    public void setUp() {
        // AT311 keeps its option file on external storage, which is where mFile points.
        DeviceManagerTest.typeOf("AT311");
        // With the field null, the next getInstance builds a manager that reads the file at that
        // moment, as loadsOnceAndAgainOnLoad relies on.
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "smManager", null);
        mFile = new File(Environment.getExternalStorageDirectory(), "device/dev_option.config");
    }

    private void writeFile(String barcode, String rfid) throws Exception {
        // Files.writeString does not create folders, so the device folder is made first.
        mFile.getParentFile().mkdirs();
        Files.writeString(mFile.toPath(), "<configuration>" + String.format(ITEMS, barcode, rfid) + "</configuration>");
    }

    @Test
    public void savesOptionsAsXml() throws Exception {
        DeviceConfigManager manager = DeviceConfigManager.getInstance();
        manager.setBarcodeType(BarcodeModuleType.Ixrivan2D4710M_1);
        manager.setRfidType(RfidModuleType.IxrivanX00S_1);
        manager.save();

        // Dropping whitespace between tags keeps the check free of the saved file's indentation
        // and line breaks.
        String xml = Files.readString(mFile.toPath()).replaceAll(">\\s+<", "><");
        // Unset gps, nfc and sleep options are written as code 0, after barcode and rfid.
        assertTrue(xml, xml.contains("<configuration>" + String.format(ITEMS, 1, 1)
                + "<item type=\"gps\">0</item><item type=\"nfc\">0</item><item type=\"sleep\">0</item></configuration>"));
        // Other apps may read the folder and the file, but not change them
        assertFalse(Files.getPosixFilePermissions(mFile.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        assertFalse(Files.getPosixFilePermissions(mFile.getParentFile().toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void keepsAt911FamilyFileInDataDirectory() {
        // A model in the AT911 family, whose option file belongs under the data directory.
        DeviceManagerTest.typeOf("2088529.01");
        File file = new File(Environment.getDataDirectory(), "device/dev_option.config");
        // Deleting first means the existence check proves this save wrote the file.
        file.delete();
        DeviceConfigManager.getInstance().save();
        assertTrue(file.exists());
        assertFalse(mFile.exists());
    }

    @Test
    public void loadsOnceAndAgainOnLoad() throws Exception {
        writeFile("1", "1");
        DeviceConfigManager manager = DeviceConfigManager.getInstance();
        // The new instance read the file written before it; toString lists barcode, rfid, gps, nfc
        // and sleep in that order.
        assertEquals("Ixrivan2D4710M_1, IxrivanX00S_1, None, None, None", manager.toString());

        writeFile("0", "1");
        // A later getInstance returns the same manager without rereading, so the file's new 0 is
        // not seen yet.
        assertEquals(BarcodeModuleType.Ixrivan2D4710M_1, DeviceConfigManager.getInstance().getBarcodeType());
        manager.load();
        assertEquals(BarcodeModuleType.None, manager.getBarcodeType());
    }

    @Test
    public void badValueSkipsOnlyItsItem() throws Exception {
        DeviceConfigManager manager = DeviceConfigManager.getInstance();
        manager.setBarcodeType(BarcodeModuleType.Ixrivan2D4710M_1);
        // "x" is not a number, so load keeps the barcode value set before yet still reads rfid 1
        // from the next item.
        writeFile("x", "1");
        manager.load();
        assertEquals(BarcodeModuleType.Ixrivan2D4710M_1, manager.getBarcodeType());
        assertEquals(RfidModuleType.IxrivanX00S_1, manager.getRfidType());
    }

    @Test
    public void missingFileKeepsValues() {
        DeviceConfigManager manager = DeviceConfigManager.getInstance();
        manager.setRfidType(RfidModuleType.IxrivanX00S_1);
        // No file was written in this test, and load leaves the value set before unchanged.
        manager.load();
        assertEquals(RfidModuleType.IxrivanX00S_1, manager.getRfidType());
    }

}
