/*
 * Stand-in for the platform's print renderer: turns a print template number and bill ids into a
 * plain-text document holding the template number and each bill's billno and id.
 */
package kd.bos.print;

import java.util.List;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public final class PrintServiceHelper {

    private PrintServiceHelper() {
    }

    public static String render(String templateNumber, String entity, List<Object> pkIds) {
        StringBuilder document = new StringBuilder("template ").append(templateNumber).append('\n');
        for (DynamicObject bill : BusinessDataServiceHelper.load(entity, "id,billno", new QFilter[]{new QFilter("id", "in", pkIds)})) {
            document.append(bill.getString("billno")).append(" (").append(bill.getPkValue()).append(")\n");
        }
        return document.toString();
    }
}
