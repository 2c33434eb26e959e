/*
 * Status codes of examination cooperation tasks.
 */
package kd.tdc.cadm.common.enums.tenure;

/**
 * 考核协作状态
 */
public enum ExamCoopStatusEnum {
    TO_BE_HANDLED("1"),
    COMPLETED("2"),
    TERMINATED("3");

    private final String code;

    ExamCoopStatusEnum(String code) {
        this.code = code;
    }

    public String getNumber() {
        return code;
    }
}
