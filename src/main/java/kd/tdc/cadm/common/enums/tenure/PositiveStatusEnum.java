/*
 * Confirmation (end of probation) status codes.
 */
package kd.tdc.cadm.common.enums.tenure;

/**
 * 转正状态
 */
public enum PositiveStatusEnum {
    TODO("1");

    private final String code;

    PositiveStatusEnum(String code) {
        this.code = code;
    }

    public String getNumber() {
        return code;
    }
}
