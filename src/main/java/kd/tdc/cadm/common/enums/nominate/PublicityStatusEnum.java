/*
 * Publicity status codes.
 */
package kd.tdc.cadm.common.enums.nominate;

/**
 * 公示状态
 */
public enum PublicityStatusEnum {
    /**
     * These codes are pubstatus values: PublicityWithdrawValidator accepts only PUBLICIZED ("2"),
     * and a withdraw leaves bills at RE_PUBLICIZED ("3").
     */
    TO_PUBLICIZE("1"),
    PUBLICIZED("2"),
    RE_PUBLICIZED("3");

    private final String code;

    PublicityStatusEnum(String code) {
        this.code = code;
    }

    public String getPubStatus() {
        return code;
    }
}
