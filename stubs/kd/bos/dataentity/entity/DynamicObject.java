/*
 * Stand-in for the platform: one record of an entity, its values in a map. Dotted paths read
 * through references ("employee.id"), "x_id" reads the id of reference x, and the fields set since
 * the record was read are remembered, so a save writes only those.
 */
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DynamicObject extends DataEntityBase implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String entityName;

    final Map<String, Object> values = new LinkedHashMap<>();

    final Set<String> changed = new HashSet<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    @Override
    public Object getPkValue() {
        return getLong("id");
    }

    /**
     * A name that is not a stored field, a dotted path or an x_id form gives null in this stub,
     * while the platform throws for a property its entity type does not define.
     */
    public Object get(String prop) {
        if (values.containsKey(prop)) {
            return values.get(prop);
        }
        int dot = prop.indexOf('.');
        if (dot > 0) {
            Object ref = get(prop.substring(0, dot));
            String rest = prop.substring(dot + 1);
            if (ref instanceof DynamicObject) {
                return ((DynamicObject) ref).get(rest);
            }
            return ref instanceof Number && "id".equals(rest) ? ((Number) ref).longValue() : null;
        }
        if (prop.endsWith("_id")) {
            return toLong(values.get(prop.substring(0, prop.length() - 3)));
        }
        return null;
    }

    public void set(String prop, Object value) {
        values.put(prop, convert(value));
        changed.add(prop);
    }

    public String getString(String prop) {
        Object value = get(prop);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String prop) {
        return toLong(get(prop));
    }

    public int getInt(String prop) {
        return (int) getLong(prop);
    }

    public boolean getBoolean(String prop) {
        Object value = get(prop);
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    public Date getDate(String prop) {
        Object value = get(prop);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        String text = value.toString();
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(prop + " is no date: " + text, e);
        }
    }

    public DynamicObject getDynamicObject(String prop) {
        Object value = get(prop);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String prop) {
        Object value = get(prop);
        // A field that holds no collection gives a new empty collection that is not stored in the
        // record, so rows added to it are lost. In the platform, an entry field's collection
        // belongs to the record, and rows added to it stay.
        return value instanceof DynamicObjectCollection ? (DynamicObjectCollection) value : new DynamicObjectCollection();
    }

    private static long toLong(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().isEmpty() ? 0L : Long.parseLong(value.toString());
    }

    /**
     * A map becomes a record, a list of maps the rows of a collection.
     */
    @SuppressWarnings("unchecked")
    static Object convert(Object value) {
        if (value instanceof Map) {
            DynamicObject record = new DynamicObject(null);
            ((Map<String, Object>) value).forEach((key, item) -> record.values.put(key, convert(item)));
            return record;
        }
        if (value instanceof List && !(value instanceof DynamicObjectCollection)
                && ((List<?>) value).stream().anyMatch(item -> item instanceof Map)) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((List<?>) value).forEach(item -> rows.add((DynamicObject) convert(item)));
            return rows;
        }
        return value;
    }

    /**
     * A deep copy under the given entity name, with no changed fields.
     */
    DynamicObject copy(String name) {
        DynamicObject copy = new DynamicObject(name);
        values.forEach((key, value) -> copy.values.put(key, copyValue(value)));
        return copy;
    }

    static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject record = (DynamicObject) value;
            return record.copy(record.entityName);
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((DynamicObjectCollection) value).forEach(row -> rows.add(row.copy(row.entityName)));
            return rows;
        }
        if (value instanceof List) {
            return new ArrayList<>((List<?>) value);
        }
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }
}
