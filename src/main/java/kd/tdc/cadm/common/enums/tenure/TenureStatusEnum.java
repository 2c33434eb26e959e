/*
 * Tenure status codes: on probation, in office, left.
 */
package kd.tdc.cadm.common.enums.tenure;

/**
 * 任期状态
 */
public enum TenureStatusEnum {
    PROBATION("1"),
    ASSUME("2"),
    LEAVE("3");

    private final String code;

    TenureStatusEnum(String code) {
        this.code = code;
    }

    public String getNumber() {
        return code;
    }
}
