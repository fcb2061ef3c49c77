/*
 * Lists the supported device models, each with a numeric code and a display name, and converts a
 * code back to its model.
 */
package com.ixrivan.lib.system.device.type;

public enum DeviceType {
    Unknown(0, "UNKNOWN"),
    AT911(1, "AT911"),
    AT911N(2, "AT911N"),
    AT511(3, "AT511"),
    AT311(4, "AT311"),
    AT312(5, "AT312"),
    AT911_HILTI_US(6, "AT911(HILTI[US])"),
    AT911_HILTI_EU(7, "AT911(HILTI[EU])"),
    XCRF1003(8, "XCRF1003 (IXRIVAN)"),
    AT911N_HILTI_US(9, "AT911N(HILTI[US])"),
    AT911N_HILTI_EU(10, "AT911N(HILTI[EU])"),
    AT870A(11, "AT870A"),
    XC2910(12, "XC2910"),
    XC2600(13, "XC2600"),
    XC2900(14, "XC2900(V3.0)"),
    XC2903(15, "XC2903(V3.0)"),
    XC2910_V3(16, "XC2910(V3.0)"),
    ;

    private final int mCode;
    private final String mName;

    /**
     * Returns the display name, so logging shows "AT911(HILTI[US])" instead of the constant name
     * AT911_HILTI_US.
     */
    @Override
    public String toString() {
        return mName;
    }

    DeviceType(int code, String name) {
        this.mCode = code;
        this.mName = name;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Scans the values in declaration order and returns the first code match. An unmatched code,
     * such as 99, gives Unknown rather than null.
     */
    public static DeviceType valueOf(int code) {
        for (final DeviceType deviceType : DeviceType.values()) {
            if (deviceType.getCode() == code) {
                return deviceType;
            }
        }

        return Unknown;
    }

}
