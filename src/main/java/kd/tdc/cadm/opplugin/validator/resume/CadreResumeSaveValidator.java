/*
 * Checks the dates of a cadre resume's entry rows on save. A work row whose start date is after its
 * end date, and a study row whose admission date is after its graduation date, each add an error
 * naming the row's sequence number. Rows with a missing date are not checked.
 */
package kd.tdc.cadm.opplugin.validator.resume;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 干部履历保存校验器
 */
public class CadreResumeSaveValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject resume = dataEntity.getDataEntity();
            // 工作经历：开始日期不能晚于结束日期
            for (DynamicObject row : resume.getDynamicObjectCollection("workentryentity")) {
                if (isAfter(row.getDate("startdate"), row.getDate("enddate"))) {
                    addErrorMessage(dataEntity, ResManager.loadKDString("“工作经历”第{0}行：开始日期不能晚于结束日期。",
                            "CadreResumeSaveValidator_0", "tdc-cadm-opplugin", new Object[]{row.getInt("seq")}));
                }
            }
            // 学习经历：入学日期不能晚于毕业日期
            for (DynamicObject row : resume.getDynamicObjectCollection("learnentryentity")) {
                if (isAfter(row.getDate("admissiondate"), row.getDate("gradutiondate"))) {
                    addErrorMessage(dataEntity, ResManager.loadKDString("“学习经历”第{0}行：入学日期不能晚于毕业日期。",
                            "CadreResumeSaveValidator_1", "tdc-cadm-opplugin", new Object[]{row.getInt("seq")}));
                }
            }
        }
    }

    private boolean isAfter(Date begin, Date end) {
        return begin != null && end != null && begin.after(end);
    }

}
