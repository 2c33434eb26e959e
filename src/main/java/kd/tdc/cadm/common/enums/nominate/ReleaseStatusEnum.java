/*
 * Release status codes.
 */
package kd.tdc.cadm.common.enums.nominate;

/**
 * 发布状态
 */
public enum ReleaseStatusEnum {
    /**
     * These codes are releasestatus values: ReleaseWithdrawValidator accepts only RELEASED ("2"),
     * and the tests see a withdrawn bill at "3".
     */
    TO_RELEASE("1"),
    RELEASED("2"),
    RE_PUBLICIZED("3");

    private final String code;

    ReleaseStatusEnum(String code) {
        this.code = code;
    }

    public String getNum() {
        return code;
    }
}
