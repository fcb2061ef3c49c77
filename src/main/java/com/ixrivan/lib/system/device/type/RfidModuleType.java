/*
 * The RFID modules a device may have, each with the numeric code kept in the device option file.
 */
package com.ixrivan.lib.system.device.type;

public enum RfidModuleType {
    None(0, "None"),
    IxrivanX00S_1(1, "IxrivanX00S_1"),
    ;

    private final int mCode;
    private final String mName;

    @Override
    public String toString() {
        return mName;
    }

    RfidModuleType(int code, String name) {
        this.mCode = code;
        this.mName = name;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Returns the value with this code; an unmatched code gives None.
     */
    public static RfidModuleType valueOf(int code) {
        for (final RfidModuleType type : RfidModuleType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }

        return None;
    }

}
