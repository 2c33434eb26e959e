/*
 * Recommendation source codes: recommended by a person or by a department.
 */
package kd.tdc.cadm.common.enums;

/**
 * 推荐来源
 */
public enum RecommendSourceEnum {
    PERSON("1"),
    DEPT("2");

    private final String code;

    RecommendSourceEnum(String code) {
        this.code = code;
    }

    public String getNumber() {
        return code;
    }
}
