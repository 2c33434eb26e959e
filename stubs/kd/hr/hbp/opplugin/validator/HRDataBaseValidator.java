/*
 * Stand-in for the HR base layer: the base of HR validators, with no checks of its own.
 */
package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

public abstract class HRDataBaseValidator extends AbstractValidator {

    @Override
    public void validate() {
    }
}
