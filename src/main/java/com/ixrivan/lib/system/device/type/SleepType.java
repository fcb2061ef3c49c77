/*
 * The sleep modes, each with the numeric code kept in the device option file.
 */
package com.ixrivan.lib.system.device.type;

public enum SleepType {
    None(0, "None"),
    ;

    private final int mCode;
    private final String mName;

    @Override
    public String toString() {
        return mName;
    }

    SleepType(int code, String name) {
        this.mCode = code;
        this.mName = name;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Returns the value with this code; an unmatched code gives None.
     */
    public static SleepType valueOf(int code) {
        for (final SleepType type : SleepType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }

        return None;
    }

}
