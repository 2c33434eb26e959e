/*
 * Stand-in for the sibling module's activity service: the activity scheme of a bill is the first
 * tdcs_activityscheme record whose applykind equals the bill's.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.activity.service;

import java.util.HashMap;
import java.util.Map;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public interface IActiveService {

    static IActiveService getInstance() {
        return bill -> {
            DynamicObject[] schemes = BusinessDataServiceHelper.load("tdcs_activityscheme", "id,applykind",
                    new QFilter[]{new QFilter("applykind", "=", bill.getString("applykind"))});
            Map<String, Object> result = new HashMap<>();
            result.put("success", schemes.length > 0);
            if (schemes.length > 0) {
                result.put("scheme", schemes[0].getPkValue());
            } else {
                result.put("errorMsg", "No activity scheme fits this bill's apply kind.");
            }
            return result;
        };
    }

    Map<String, Object> getActivitySchemeMapFromWorkflow(DynamicObject bill);
}
