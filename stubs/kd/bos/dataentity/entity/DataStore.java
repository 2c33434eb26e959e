/*
 * Stand-in for the platform's database: one in-memory store of records per entity, ids as Long.
 * Reads return copies and only a save changes the store. A stored record takes only the fields set
 * on the saved copy since it was read; a new one is written whole. The store loads from and writes
 * to a JSON file { "entity": [ {record}, ... ] } with nested references and rows, dates as strings.
 */
package kd.bos.dataentity.entity;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import kd.bos.entity.FormMetadata;

public final class DataStore {

    public static final ObjectMapper JSON = new ObjectMapper()
            .enable(DeserializationFeature.USE_LONG_FOR_INTS, DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
            .enable(SerializationFeature.INDENT_OUTPUT);

    private static Map<String, TreeMap<Long, DynamicObject>> tables = new LinkedHashMap<>();

    private DataStore() {
    }

    public static synchronized void clear() {
        tables = new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    public static synchronized void load(Path file) throws IOException {
        clear();
        Map<String, List<Map<String, Object>>> data = JSON.readValue(file.toFile(), Map.class);
        data.forEach((entity, records) -> records.forEach(map -> {
            DynamicObject record = (DynamicObject) DynamicObject.convert(map);
            table(entity).put(record.getLong("id"), record);
        }));
    }

    public static synchronized void write(Path file) throws IOException {
        Map<String, List<Object>> data = new LinkedHashMap<>();
        tables.forEach((entity, records) -> {
            List<Object> list = new ArrayList<>();
            records.values().forEach(record -> list.add(toPlain(record)));
            data.put(entity, list);
        });
        JSON.writeValue(file.toFile(), data);
    }

    /**
     * Copies of the entity's records that pass the test, ordered by id.
     */
    public static synchronized DynamicObject[] query(String entity, Predicate<DynamicObject> test) {
        return table(FormMetadata.tableOf(entity)).values().stream().filter(test)
                .map(record -> record.copy(entity)).toArray(DynamicObject[]::new);
    }

    public static synchronized void save(DynamicObject object) {
        TreeMap<Long, DynamicObject> table = table(FormMetadata.tableOf(object.getEntityName()));
        long id = object.getLong("id");
        DynamicObject stored = table.get(id);
        if (stored == null) {
            if (id == 0) {
                id = table.isEmpty() ? 1L : table.lastKey() + 1;
                object.values.put("id", id);
            }
            table.put(id, object.copy(null));
        } else {
            object.changed.forEach(key -> stored.values.put(key, DynamicObject.copyValue(object.values.get(key))));
        }
        object.changed.clear();
    }

    public static synchronized int delete(String entity, Predicate<DynamicObject> test) {
        TreeMap<Long, DynamicObject> table = table(FormMetadata.tableOf(entity));
        int before = table.size();
        table.values().removeIf(test);
        return before - table.size();
    }

    public static synchronized Map<String, TreeMap<Long, DynamicObject>> snapshot() {
        Map<String, TreeMap<Long, DynamicObject>> copy = new LinkedHashMap<>();
        tables.forEach((entity, records) -> {
            TreeMap<Long, DynamicObject> table = new TreeMap<>();
            records.forEach((id, record) -> table.put(id, record.copy(null)));
            copy.put(entity, table);
        });
        return copy;
    }

    public static synchronized void restore(Map<String, TreeMap<Long, DynamicObject>> snapshot) {
        tables = snapshot;
    }

    private static TreeMap<Long, DynamicObject> table(String entity) {
        return tables.computeIfAbsent(entity, key -> new TreeMap<>());
    }

    private static Object toPlain(Object value) {
        if (value instanceof DynamicObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((DynamicObject) value).values.forEach((key, item) -> map.put(key, toPlain(item)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<?>) value).forEach(item -> list.add(toPlain(item)));
            return list;
        }
        return value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) : value;
    }
}
