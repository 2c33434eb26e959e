/*
 * Brew (deliberation) status codes with their display names; getName maps a code to its name.
 */
package kd.tdc.cadm.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 酝酿状态
 */
public enum BrewStatusEnum {
    /**
     * Each constant carries a string code, the value stored in a bill's status field; getNumber
     * returns it for comparison.
     */
    FORBREW("1"),
    BREWING("2"),
    BREWOVER("3");

    private final String number;

    BrewStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    /**
     * 按编码取显示名称,未知编码返回空串
     */
    public static String getName(String number) {
        // Calling equals on the constant's code lets a null argument fall through every branch to
        // the empty string instead of throwing.
        if (FORBREW.number.equals(number)) {
            return ResManager.loadKDString("待酝酿", "BrewStatusEnum_0", "tdc-cadm-opplugin");
        }
        if (BREWING.number.equals(number)) {
            return ResManager.loadKDString("酝酿中", "BrewStatusEnum_1", "tdc-cadm-opplugin");
        }
        if (BREWOVER.number.equals(number)) {
            return ResManager.loadKDString("酝酿结束", "BrewStatusEnum_2", "tdc-cadm-opplugin");
        }
        return "";
    }
}
