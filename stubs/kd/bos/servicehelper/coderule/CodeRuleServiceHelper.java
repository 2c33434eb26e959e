/*
 * Stand-in for the platform's code rules: the next number of a counter per entity, kept in the
 * store as a bos_coderule record.
 */
package kd.bos.servicehelper.coderule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public final class CodeRuleServiceHelper {

    private static final String CODE_RULE = "bos_coderule";

    private CodeRuleServiceHelper() {
    }

    public static synchronized String getNumber(String entity, DynamicObject object, String orgId) {
        DynamicObject[] rules = BusinessDataServiceHelper.load(CODE_RULE, "entity,counter",
                new QFilter[]{new QFilter("entity", "=", entity)});
        DynamicObject rule = rules.length == 0 ? BusinessDataServiceHelper.newDynamicObject(CODE_RULE) : rules[0];
        long counter = rule.getLong("counter") + 1;
        rule.set("entity", entity);
        rule.set("counter", counter);
        SaveServiceHelper.save(new DynamicObject[]{rule});
        return String.format("%s-%06d", entity, counter);
    }
}
