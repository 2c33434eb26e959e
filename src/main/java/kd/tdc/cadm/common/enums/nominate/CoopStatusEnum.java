/*
 * Status codes of review cooperation tasks.
 */
package kd.tdc.cadm.common.enums.nominate;

/**
 * 协作状态
 */
public enum CoopStatusEnum {
    WAIT("0"),
    PROCESSED("1"),
    TERMINATE("2");

    private final String code;

    CoopStatusEnum(String code) {
        this.code = code;
    }

    public String getVal() {
        return code;
    }
}
