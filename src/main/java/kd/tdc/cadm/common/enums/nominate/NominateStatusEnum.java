/*
 * Nomination status codes.
 */
package kd.tdc.cadm.common.enums.nominate;

/**
 * 提名状态
 */
public enum NominateStatusEnum {
    /**
     * Each constant holds a string code; getVal returns that code, not the constant's name, for
     * comparison with stored values.
     */
    WAIT_NOMINATE("0"),
    SUCCESS_NOMINATE("1"),
    RESUBMIT_NOMINATE("2");

    private final String code;

    NominateStatusEnum(String code) {
        this.code = code;
    }

    public String getVal() {
        return code;
    }
}
