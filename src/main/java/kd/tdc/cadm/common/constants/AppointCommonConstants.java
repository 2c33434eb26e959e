/*
 * Time constants shared by the appointment plugins: one day and half an hour in milliseconds.
 */
package kd.tdc.cadm.common.constants;

import java.math.BigDecimal;

/**
 * 任免公共常量
 */
public final class AppointCommonConstants {

    public static final BigDecimal MILLISECONDS_IN_A_DAY = BigDecimal.valueOf(86400000L);

    public static final BigDecimal MILLISECONDS_HALF_HOUR = BigDecimal.valueOf(1800000L);

    private AppointCommonConstants() {
    }
}
