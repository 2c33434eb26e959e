/*
 * Stand-in for the platform: the base of validators. A validator sees the operation's whole batch
 * and adds messages to bills; a bill with any message drops out of the operation.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult.Message;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;

    private OperateOption option;

    private final List<Message> messages = new ArrayList<>();

    public void initialize(ExtendedDataEntity[] dataEntities, OperateOption option) {
        this.dataEntities = dataEntities;
        this.option = option;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public OperateOption getOption() {
        return option;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        messages.add(new Message(dataEntity, message, false));
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        messages.add(new Message(dataEntity, message, true));
    }

    public abstract void validate();
}
