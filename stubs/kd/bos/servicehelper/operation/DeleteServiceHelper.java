/*
 * Stand-in for the platform: deletes the records that pass the filters from the in-memory store.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.orm.query.QFilter;

public final class DeleteServiceHelper {

    private DeleteServiceHelper() {
    }

    public static int delete(String entity, QFilter[] filters) {
        return DataStore.delete(entity, record -> QFilter.all(filters, record));
    }
}
