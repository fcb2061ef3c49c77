/*
 * The barcode modules a device may have, each with the numeric code kept in the device option file.
 */
package com.ixrivan.lib.system.device.type;

public enum BarcodeModuleType {
    None(0, "None"),
    Ixrivan2D4710M_1(1, "Ixrivan2D4710M_1"),
    ;

    private final int mCode;
    private final String mName;

    @Override
    public String toString() {
        return mName;
    }

    BarcodeModuleType(int code, String name) {
        this.mCode = code;
        this.mName = name;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Returns the value with this code; an unmatched code gives None.
     */
    public static BarcodeModuleType valueOf(int code) {
        for (final BarcodeModuleType type : BarcodeModuleType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }

        return None;
    }

}
