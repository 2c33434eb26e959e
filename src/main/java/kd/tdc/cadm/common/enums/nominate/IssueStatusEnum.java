/*
 * Issue (document dispatch) status codes.
 */
package kd.tdc.cadm.common.enums.nominate;

/**
 * 发文状态
 */
public enum IssueStatusEnum {
    /**
     * These codes are issuestatus values; IssueBillRejectValidator allows rejection only for
     * TO_ISSUE, code "1".
     */
    UN_TRIGGER("0"),
    TO_ISSUE("1"),
    HAS_ISSUED("2");

    private final String code;

    IssueStatusEnum(String code) {
        this.code = code;
    }

    public String getNumber() {
        return code;
    }
}
