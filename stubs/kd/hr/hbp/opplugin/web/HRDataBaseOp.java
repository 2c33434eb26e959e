/*
 * Stand-in for the HR base layer: the base of HR operation plug-ins, with no checks of its own.
 */
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

public abstract class HRDataBaseOp extends AbstractOperationServicePlugIn {
}
