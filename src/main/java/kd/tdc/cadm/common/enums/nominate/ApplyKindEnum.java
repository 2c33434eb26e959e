/*
 * Application kind codes: appointment or dismissal.
 */
package kd.tdc.cadm.common.enums.nominate;

/**
 * 申请类型
 */
public enum ApplyKindEnum {
    APPOINT("1"),
    DISMISS("2");

    private final String code;

    ApplyKindEnum(String code) {
        this.code = code;
    }

    public String getNumber() {
        return code;
    }
}
