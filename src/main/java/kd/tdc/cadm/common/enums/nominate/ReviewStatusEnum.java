/*
 * Review status codes; a bill waiting for or in review may be rejected.
 */
package kd.tdc.cadm.common.enums.nominate;

/**
 * 测评状态
 */
public enum ReviewStatusEnum {
    NOT_TRIGGER("0"),
    TO_REVIEW("1"),
    IN_REVIEW("2"),
    RESULT_SUBMITTED("3");

    private final String code;

    ReviewStatusEnum(String code) {
        this.code = code;
    }

    public String getReviewStatus() {
        return code;
    }

    public static boolean canBeRejected(String status) {
        return TO_REVIEW.code.equals(status) || IN_REVIEW.code.equals(status);
    }
}
