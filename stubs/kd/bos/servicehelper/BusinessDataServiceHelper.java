/*
 * Stand-in for the platform: reads records from the in-memory store. The select list is not
 * applied: whole records are returned, as copies ordered by id.
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    public static DynamicObject[] load(String entity, String selectProperties, QFilter[] filters) {
        return DataStore.query(entity, record -> QFilter.all(filters, record));
    }

    public static DynamicObject loadSingle(Object pk, String entity, String selectProperties) {
        DynamicObject[] records = load(entity, selectProperties, new QFilter[]{new QFilter("id", "=", pk)});
        return records.length == 0 ? null : records[0];
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity);
    }
}
