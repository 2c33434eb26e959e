/*
 * Rolls back tenure qualification history for a set of employee position relations passed in
 * through operation options. In delete mode, matching tenure records are flagged as rolled back
 * and the relation ids are removed by the related domain service. Otherwise, each tenure record's
 * status is recalculated from its relation's probation data. In both modes, the operation's data
 * entities are replaced by the queried tenure records, so those are what get saved.
 */
package kd.tdc.cadm.opplugin.web.tenure;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.domain.tenure.service.TenureDomainService;
import kd.tdc.cadm.common.enums.tenure.ExamStatusEnum;
import kd.tdc.cadm.common.enums.tenure.PositiveStatusEnum;
import kd.tdc.cadm.common.enums.tenure.TenureStatusEnum;
import kd.tdc.tdcs.bussiness.domain.tenure.service.TenureRelDomainService;

public final class TenureRollbackOp extends HRDataBaseOp {

    private static final Log LOG = LogFactory.getLog(TenureRollbackOp.class);

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs  e) {
        super.beginOperationTransaction(e);

        //回溯任职资格历史所需参数
        OperateOption option = this.getOption();
        // The ids come as one comma-separated string, and isdelete defaults to "false" when it is
        // absent.
        String empposorgrelIds = option.getVariableValue("empposorgrelIds",null);
        String isDeleteStr = option.getVariableValue("isdelete", String.valueOf(Boolean.FALSE));
        LOG.info("empposorgrelIds:{} ; isDeleteStr:{}",empposorgrelIds,isDeleteStr);

        // Any value other than "true" (case ignored) means recalculation mode.
        boolean isDelete = Boolean.parseBoolean(isDeleteStr);

        // Without the ids option, nothing is changed and the original data entities stay in place.
        if (empposorgrelIds != null){
            // Every piece must parse as a long, or Long.valueOf throws. A string of only commas,
            // such as ",", splits into no pieces and gives an empty list.
            List<Long> empposorgrelIdList = Arrays.stream(empposorgrelIds.split(","))
                    .map(Long::valueOf)
                    .collect(Collectors.toList());
            if(empposorgrelIdList.isEmpty()){
                LOG.info("empposorgrelIdList is null");
                return;
            }
            if(isDelete){
                // Records are flagged first, and only then does the related service remove the
                // relation ids, all inside the same transaction.
                markTenureRollBack(e, empposorgrelIdList);
                TenureRelDomainService tenureRelDomainService = new TenureRelDomainService();
                tenureRelDomainService.rollbackRemoveEmpposorgrelIds(empposorgrelIdList);
            } else {
                reCalculateTenureStatus(e, empposorgrelIdList);
            }
        }

    }

    private void reCalculateTenureStatus(BeginOperationTransactionArgs e, List<Long> empposorgrelIdList) {
        TenureDomainService tenureDomainService = new TenureDomainService();
        //查询任职资格历史
        DynamicObject[] dataEntities = tenureDomainService.query(
                "prepositivedate,tenurestatus,positivestatus,expedstatus,empposorgrel",
                new QFilter[]{
                        new QFilter("empposorgrel", "in", empposorgrelIdList)
                });
        for(DynamicObject dataEntity:dataEntities){
            DynamicObject empPosOrgRel =  dataEntity.getDynamicObject("empposorgrel");
            Date endDate = empPosOrgRel.getDate("enddate");
            // Only relations whose end date is on or after the system max date, meaning they are
            // still open, are recalculated; other records are saved unchanged.
            if(HRDateTimeUtils.getSysMaxDate().compareTo(endDate) <= 0){
                Date endProbation = empPosOrgRel.getDate("endprobation");
                if (empPosOrgRel.getBoolean("isexistprobation") && endProbation != null) {
                    LOG.info("====================is_existprobation==================");
                    /*计算正式日：试用期结束时间，再加一天
                    endprobation + 1day*/
                    Date prePositiveDate = HRDateTimeUtils.addDay(endProbation,1L);
                    //如果存在试用期那么正式日就是这个
                    dataEntity.set("prepositivedate",prePositiveDate);
                    // While today is before the positive date, the record is on probation with
                    // positive status to-do; from that day on it is assumed, and the positive
                    // status is left unchanged.
                    if(HRDateTimeUtils.dayBefore(HRDateTimeUtils.getNowDate(),prePositiveDate)) {
                        //任职资格状态为 试用
                        dataEntity.set("tenurestatus", TenureStatusEnum.PROBATION.getNumber());
                        dataEntity.set("positivestatus", PositiveStatusEnum.TODO.getNumber());
                    }else{
                        //任职资格状态为 在岗
                        dataEntity.set("tenurestatus", TenureStatusEnum.ASSUME.getNumber());
                    }

                } else {
                    LOG.info("====================not_existprobation==================");
                    //不存在试用期 那么任职资格状态为在岗
                    dataEntity.set("tenurestatus", TenureStatusEnum.ASSUME.getNumber());
                    // Only the no-probation path resets the exam status to NOT.
                    dataEntity.set("expedstatus", ExamStatusEnum.NOT.getNumber());
                }
            } else {
                //endDate小于最大时点不会回溯历史数据
                LOG.info("====================endData:{}==================",endDate);
            }
        }
        // The platform then saves these queried tenure records instead of the entities the
        // operation started with.
        e.setDataEntities(dataEntities);
    }

    private void markTenureRollBack(BeginOperationTransactionArgs e, List<Long> empposorgrelIdList) {
        TenureDomainService tenureDomainService = new TenureDomainService();
        //查询任职历史数据
        DynamicObject[] dataEntities = tenureDomainService.query(
                "isrollback,empposorgrel",
                new QFilter[]{
                        new QFilter("empposorgrel", "in", empposorgrelIdList)
                }
        );

        for(DynamicObject dataEntity:dataEntities){
             dataEntity.set("isrollback",Boolean.TRUE);
        }
        // The flagged records replace the operation's entities, so only the isrollback change is
        // saved.
        e.setDataEntities(dataEntities);
    }

}
