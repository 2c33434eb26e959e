/*
 * Audit status codes of appointment audit bills; only a bill waiting for audit may be rejected.
 */
package kd.tdc.cadm.common.enums;

/**
 * 任免审核状态
 */
public enum AppointAuditStatusEnum {
    TO_AUDIT("1");

    private final String code;

    AppointAuditStatusEnum(String code) {
        this.code = code;
    }

    public static boolean canBeRejected(String status) {
        return TO_AUDIT.code.equals(status);
    }
}
