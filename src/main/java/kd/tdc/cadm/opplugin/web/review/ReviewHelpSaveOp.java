/*
 * Registers the review submit validator for the save operation, so saving goes through the same
 * checks as submitting.
 */
package kd.tdc.cadm.opplugin.web.review;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.opplugin.validator.review.ReviewHelpSubmitValidator;

public final class ReviewHelpSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args){
        super.onAddValidators(args);
        // 添加校验器
        args.addValidator(new ReviewHelpSubmitValidator());
    }
}
