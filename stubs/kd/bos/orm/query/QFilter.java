/*
 * Stand-in for the platform: a query condition "property cp value", with "=", "!=", "in" and
 * "not in"; a reference compares by its id. Conditions joined with and() must all hold.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Predicate<DynamicObject> {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> others = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter other) {
        others.add(other);
        return this;
    }

    @Override
    public boolean test(DynamicObject record) {
        Object actual = plain(record.get(property));
        boolean result;
        switch (cp) {
            case "=":
                result = same(actual, value);
                break;
            case "!=":
                result = !same(actual, value);
                break;
            case "in":
                result = values().stream().anyMatch(item -> same(actual, item));
                break;
            case "not in":
                result = values().stream().noneMatch(item -> same(actual, item));
                break;
            // Any compare type other than "=", "!=", "in" and "not in" throws here, unlike the
            // platform's QFilter, which also takes comparisons such as ">", "<" and "like".
            default:
                throw new IllegalArgumentException("unknown compare type " + cp);
        }
        return result && others.stream().allMatch(other -> other.test(record));
    }

    /**
     * True when the record passes all the filters.
     */
    public static boolean all(QFilter[] filters, DynamicObject record) {
        return filters == null || Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(record));
    }

    private Collection<?> values() {
        return value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
    }

    private static boolean same(Object actual, Object expected) {
        Object plainExpected = plain(expected);
        return actual == null || plainExpected == null ? Objects.equals(actual, plainExpected)
                : String.valueOf(actual).equals(String.valueOf(plainExpected));
    }

    private static Object plain(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }
}
