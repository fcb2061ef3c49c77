/*
 * The GPS module states, each with the numeric code kept in the device option file.
 */
package com.ixrivan.lib.system.device.type;

public enum GpsModuleStateType {
    None(0, "None"),
    ;

    private final int mCode;
    private final String mName;

    @Override
    public String toString() {
        return mName;
    }

    GpsModuleStateType(int code, String name) {
        this.mCode = code;
        this.mName = name;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Returns the value with this code; an unmatched code gives None.
     */
    public static GpsModuleStateType valueOf(int code) {
        for (final GpsModuleStateType type : GpsModuleStateType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }

        return None;
    }

}
