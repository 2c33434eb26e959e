/*
 * Releases one bill and then runs a follow-up operation on the same entities. Inside the
 * transaction, the service releases the first entity and returns whether the bill moves to the
 * next step. That flag travels to afterExecuteOperationTransaction through the "ifToNext" option.
 * The follow-up operation then runs "consent" when the flag is true and "save" otherwise, both
 * with data-permission checks skipped.
 */
package kd.tdc.cadm.opplugin.web.release;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.ReleaseBillApplicationService;

public final class ReleaseOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        ReleaseBillApplicationService releaseBillApplicationService = new ReleaseBillApplicationService();
        DynamicObject[] dataEntities = e.getDataEntities();
        // Only the first entity is released; its boolean result picks the follow-up operation for
        // all entities.
        boolean ifToNext = releaseBillApplicationService.doReleaseForSingleBill(dataEntities[0]);

        OperateOption option = this.getOption();
        // Options hold strings, so the flag is stored as "true" or "false".
        option.setVariableValue("ifToNext", String.valueOf(ifToNext));
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        OperateOption option = this.getOption();
        String ifToNext = option.getVariableValue("ifToNext");

        DynamicObject[] dataEntities = e.getDataEntities();

        // 跳过权限校验的option
        final OperateOption optionToDo = OperateOption.create();
        optionToDo.setVariableValue("skipCheckDataPermission", "true");
        optionToDo.setVariableValue("ishasright", "true");
        optionToDo.setVariableValue("skipCheckSpecialDataPermission", "true");

        OperationServiceImpl operationService = new OperationServiceImpl();
        // parseBoolean returns false for null and for any text other than "true" in any case, so a
        // missing flag leads to "save".
        if (Boolean.parseBoolean(ifToNext)) {
            operationService.localInvokeOperation("consent", dataEntities, optionToDo);
        } else {
            operationService.localInvokeOperation("save", dataEntities, optionToDo);
        }

    }
}
