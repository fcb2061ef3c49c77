/*
 * Works out which handheld model the code runs on by comparing Build.MODEL with known model names,
 * and caches the result. It also maps that device type to default RFID and barcode module types.
 * DeviceConfigManager uses getDeviceType to choose where its file lives.
 */
package com.ixrivan.lib.system.device;

import android.os.Build;

import com.ixrivan.lib.diagnostics.IxrivanLog;
import com.ixrivan.lib.system.device.type.BarcodeModuleType;
import com.ixrivan.lib.system.device.type.DeviceType;
import com.ixrivan.lib.system.device.type.RfidModuleType;

public class DeviceManager {

	private static final String TAG = DeviceManager.class.getSimpleName();
	
	/**
	 * Fixed library version string returned by getVersion.
	 */
	private static final String VERSION = "1.0";
	
	private static final String MODEL_AT911 = "AT911";
	private static final String MODEL_AT911_SPACE = "AT 911";
	private static final String MODEL_AT911N = "AT911N";
	private static final String MODEL_AT511 = "AT511";
	
	private static final String MODEL_XCRF1003 = "XCRF1003";
	private static final String MODEL_XC1003 = "XC1003";
	private static final String MODEL_AT311 = "AT311";
	private static final String MODEL_AT312 = "AT312";

	/**
	 * These numeric model names are matched with startsWith, so a model string that carries extra
	 * trailing text still matches.
	 */
	private static final String MODEL_AT911_HILTI_US = "2085958.01";
	private static final String MODEL_AT911_HILTI_EU = "2088529.01";
	private static final String MODEL_AT911N_HILTI_US = "2085958.02";
	private static final String MODEL_AT911N_HILTI_EU = "2088529.02";
	private static final String MODEL_AT870A = "AT870A";

	private static final String MODEL_XC2910 = "XC2910";
	private static final String MODEL_XC2900 = "XC2900(V3.0)";
	private static final String MODEL_XC2903 = "XC2903(V3.0)";
	private static final String MODEL_XC2910_V3 = "XC2910(V3.0)";
	
	/**
	 * Cached result; Unknown doubles as the not-yet-determined marker.
	 */
	private static DeviceType smDevType = DeviceType.Unknown;
	
	public static DeviceType getDeviceType() {

		// If device type is determined, use it.
		if (smDevType != DeviceType.Unknown) {
			return smDevType;
		}
		
		// Determine device type from the build model name
		String model = Build.MODEL;
		String display = Build.DISPLAY;
		IxrivanLog.i(TAG, "INFO. Model [%s] , Dispaly [%s]", model, display);
		// Most names must match exactly, so "AT911N" does not match the AT911 branch. Example:
		// Build.MODEL "2088529.02" fails every equals test and the earlier prefixes, then matches
		// the AT911N_HILTI_EU prefix.
		if (model.equals(MODEL_AT911) || model.equals(MODEL_AT911_SPACE)) {
			smDevType = DeviceType.AT911;
		} else if (model.equals(MODEL_AT911N)) {
			smDevType = DeviceType.AT911N;
		} else if (model.equals(MODEL_AT511)) {
			smDevType = DeviceType.AT511;
		} else if (model.equals(MODEL_XCRF1003) || model.equals(MODEL_XC1003)) {		
			smDevType = DeviceType.XCRF1003;
		} else if (model.equals(MODEL_AT311)) {
			smDevType = DeviceType.AT311;
		} else if (model.equals(MODEL_AT312)) {
			smDevType = DeviceType.AT312;
		} else if (model.startsWith(MODEL_AT911_HILTI_US)) {
			smDevType = DeviceType.AT911_HILTI_US;
		} else if (model.startsWith(MODEL_AT911_HILTI_EU)) {
			smDevType = DeviceType.AT911_HILTI_EU;
		} else if (model.startsWith(MODEL_AT911N_HILTI_US)) {
			smDevType = DeviceType.AT911N_HILTI_US;
		} else if (model.startsWith(MODEL_AT911N_HILTI_EU)) {
			smDevType = DeviceType.AT911N_HILTI_EU;
		} else if (model.equals(MODEL_AT870A)) {
			smDevType = DeviceType.AT870A;
		} else if (model.equals(MODEL_XC2910)) {
			smDevType = DeviceType.XC2910;
		} else if (model.equals(MODEL_XC2900)) {
			smDevType = DeviceType.XC2900;
		} else if (model.equals(MODEL_XC2903)) {
			smDevType = DeviceType.XC2903;
		} else if (model.equals(MODEL_XC2910_V3)) {
			smDevType = DeviceType.XC2910_V3;
		} else {
			smDevType = DeviceType.Unknown;
		}
		
		IxrivanLog.i(TAG, "INFO. Device Type is [%s]", smDevType.toString());
		
		return smDevType;
	}
	
	/**
	 * Only AT311, AT312, XCRF1003, XC2900, XC2903 and XC2910_V3 report the IxrivanX00S_1 RFID
	 * module; every other type, including Unknown, gets None.
	 */
	public static RfidModuleType getRfidType() {
		DeviceType devType = getDeviceType();
		
		switch (devType) {
			case AT311:  
			case AT312:
			case XCRF1003:
			case XC2900:
			case XC2903:
			case XC2910_V3:
				return RfidModuleType.IxrivanX00S_1;
			case AT911:
			case AT911N:
			case AT511:
			case AT911_HILTI_US:
			case AT911_HILTI_EU:
			case AT911N_HILTI_US:
			case AT911N_HILTI_EU:
			case AT870A:
			case XC2910:
			case Unknown:
			default:
				return RfidModuleType.None;
		}
	}
	
	/**
	 * Only AT311, AT312 and XCRF1003 report the Ixrivan2D4710M_1 barcode module; all other types
	 * give None.
	 */
	public static BarcodeModuleType getBarcodeType() {
		DeviceType devType = getDeviceType();
		
		switch (devType) {
			case AT311:  
			case AT312:
			case XCRF1003:  
				return BarcodeModuleType.Ixrivan2D4710M_1;
			case AT911:
			case AT911N:
			case AT511:
			case AT911_HILTI_US:
			case AT911_HILTI_EU:
			case AT911N_HILTI_US:
			case AT911N_HILTI_EU:
			case AT870A:
			case XC2910:
			case XC2900:
			case XC2903:
			case XC2910_V3:
			case Unknown:
			default:
				return BarcodeModuleType.None;
		}
	}
	
	public static String getVersion() {
		return VERSION;
	}

}
