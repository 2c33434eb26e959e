/*
 * Stand-in for the HR base layer: the id of a record, 0 for none.
 */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public final class HRDyObjectPropUtil {

    private HRDyObjectPropUtil() {
    }

    public static long getId(DynamicObject object) {
        return object == null ? 0L : object.getLong("id");
    }
}
