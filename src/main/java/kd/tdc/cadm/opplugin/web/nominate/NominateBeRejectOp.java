/*
 * Handles the being-rejected operation of nominate bills. It gathers the ids of all bills in the
 * operation and passes them in a single call to NominateApplicationService.beRejected inside the
 * transaction.
 */
package kd.tdc.cadm.opplugin.web.nominate;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.NominateApplicationService;

/**
 * <p>任免通知单-被驳回</p>
 */
public final class NominateBeRejectOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        NominateApplicationService nominateApplicationService = new NominateApplicationService();
        DynamicObject[] dataEntities = e.getDataEntities();
        // Ids keep the order in which the entities arrive.
        List<Long> nominateIds = Stream.of(dataEntities)
                .map(item -> item.getLong("id"))
                .collect(Collectors.toList());
        nominateApplicationService.beRejected(nominateIds);
    }
}
