/*
 * Examination status codes of tenure bills; a bill waiting for or in examination may be rejected.
 */
package kd.tdc.cadm.common.enums.tenure;

/**
 * 考核状态
 */
public enum ExamineStatusEnum {
    NOT_TRIGGER("0"),
    TO_BE_EXAMINE("1"),
    IN_EXAMINE("2"),
    COMPLETE("3");

    private final String code;

    ExamineStatusEnum(String code) {
        this.code = code;
    }

    public String getNumber() {
        return code;
    }

    public static boolean canBeRejected(String status) {
        return TO_BE_EXAMINE.code.equals(status) || IN_EXAMINE.code.equals(status);
    }
}
