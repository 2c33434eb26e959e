/*
 * Appointment status codes of a cadre record.
 */
package kd.tdc.cadm.common.enums.nominate;

/**
 * 任职状态
 */
public enum AppointStatusEnum {
    WAIT_APPOINT("0"),
    ING_APPOINT("1"),
    SUCCESS_APPOINT("2");

    private final String code;

    AppointStatusEnum(String code) {
        this.code = code;
    }

    public String getVal() {
        return code;
    }
}
