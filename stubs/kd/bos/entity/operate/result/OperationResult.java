/*
 * Stand-in for the platform: the outcome of an operation, the ids of the bills that passed and the
 * validation messages.
 */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;
import kd.bos.entity.ExtendedDataEntity;

public class OperationResult {

    private boolean success;

    private boolean cancelled;

    private final List<Object> successPkIds = new ArrayList<>();

    private final List<Message> messages = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * One message of a validator, or of the operation when dataEntity is null.
     */
    public record Message(ExtendedDataEntity dataEntity, String text, boolean fatal) {

        public Object pkId() {
            return dataEntity == null ? null : dataEntity.getBillPkId();
        }
    }
}
