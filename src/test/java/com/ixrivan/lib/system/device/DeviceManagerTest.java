/*
 * Tests how DeviceManager turns the build model into a DeviceType, caches it, and reports the
 * built-in modules and the library version. typeOf resets the cached type and sets the model, so
 * each lookup starts afresh; the other device tests call it to choose the device.
 */
package com.ixrivan.lib.system.device;

import static org.junit.Assert.assertEquals;

import com.ixrivan.lib.system.device.type.BarcodeModuleType;
import com.ixrivan.lib.system.device.type.DeviceType;
import com.ixrivan.lib.system.device.type.RfidModuleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    // The device type is cached in a static field that lives on across tests: start each lookup afresh.
    public static DeviceType typeOf(String model) {
        // Unknown counts as nothing cached, so the next getDeviceType reads the model again.
        ReflectionHelpers.setStaticField(DeviceManager.class, "smDevType", DeviceType.Unknown);
        ShadowBuild.setModel(model);
        return DeviceManager.getDeviceType();
    }

    @Test
    public void identifiesModelAndCachesIt() {
        assertEquals(DeviceType.AT311, typeOf("AT311"));
        // Changing the model after a known result leaves the cached AT311 in place.
        ShadowBuild.setModel("AT911");
        assertEquals(DeviceType.AT311, DeviceManager.getDeviceType());
    }

    @Test
    public void mapsAliasesAndHiltiPrefixes() {
        // A spaced form and a shorter name are accepted as aliases, and Hilti part numbers match
        // by their prefix whatever suffix follows.
        assertEquals(DeviceType.AT911, typeOf("AT 911"));
        assertEquals(DeviceType.XCRF1003, typeOf("XC1003"));
        assertEquals(DeviceType.AT911_HILTI_US, typeOf("2085958.01-A"));
        assertEquals(DeviceType.AT911N_HILTI_EU, typeOf("2088529.02-B"));
    }

    @Test
    public void unknownModelIsNotCached() {
        assertEquals(DeviceType.Unknown, typeOf("robolectric"));
        // An Unknown result was not kept, so the new model is read.
        ShadowBuild.setModel("AT511");
        assertEquals(DeviceType.AT511, DeviceManager.getDeviceType());
    }

    @Test
    public void looksUpModelByCode() {
        // Code 8 maps to XCRF1003, whose text adds " (IXRIVAN)"; code 99 matches no model and
        // gives Unknown.
        DeviceType type = DeviceType.valueOf(8);
        assertEquals(DeviceType.XCRF1003, type);
        assertEquals(8, type.getCode());
        assertEquals("XCRF1003 (IXRIVAN)", type.toString());
        assertEquals(DeviceType.Unknown, DeviceType.valueOf(99));
    }

    @Test
    public void reportsBuiltInModules() {
        // XCRF1003 has both modules built in, while AT911N has neither.
        typeOf("XCRF1003");
        assertEquals(RfidModuleType.IxrivanX00S_1, DeviceManager.getRfidType());
        assertEquals(BarcodeModuleType.Ixrivan2D4710M_1, DeviceManager.getBarcodeType());
        typeOf("AT911N");
        assertEquals(RfidModuleType.None, DeviceManager.getRfidType());
        assertEquals(BarcodeModuleType.None, DeviceManager.getBarcodeType());
    }

    @Test
    public void reportsVersion() {
        assertEquals("1.0", DeviceManager.getVersion());
    }

}
