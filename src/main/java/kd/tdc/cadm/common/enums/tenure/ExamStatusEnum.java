/*
 * Examination status codes of a tenure record.
 */
package kd.tdc.cadm.common.enums.tenure;

/**
 * 考核状态
 */
public enum ExamStatusEnum {
    NOT("0");

    private final String code;

    ExamStatusEnum(String code) {
        this.code = code;
    }

    public String getNumber() {
        return code;
    }
}
