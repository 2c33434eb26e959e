/*
 * Stand-in for the platform's operation service. localInvokeOperation runs an operation as the
 * platform does: the plug-ins bound to <form>.<opKey> in operations.properties, their validators
 * (a bill with any message drops out), the cancel step, the transaction steps around the built-in
 * step of the op key (undone in the store on an exception), and the after step.
 * main is the start: DATA.json FORM OPKEY ID[,ID...] [name=value ...].
 */
package kd.bos.service.operation;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.FormMetadata;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class OperationServiceImpl {

    public OperationResult localInvokeOperation(String opKey, DynamicObject[] entities, OperateOption option) {
        OperationResult result = new OperationResult();
        try {
            run(opKey, entities, option, result);
        } catch (RuntimeException e) {
            result.setSuccess(false);
            result.getMessages().add(new OperationResult.Message(null, String.valueOf(e.getMessage()), true));
        }
        return result;
    }

    private void run(String opKey, DynamicObject[] entities, OperateOption option, OperationResult result) {
        String form = entities.length == 0 ? "" : entities[0].getEntityName();
        List<AbstractOperationServicePlugIn> plugIns = new ArrayList<>();
        for (String className : FormMetadata.plugInClasses(form, opKey)) {
            try {
                AbstractOperationServicePlugIn plugIn = (AbstractOperationServicePlugIn) Class.forName(className)
                        .getDeclaredConstructor().newInstance();
                plugIn.setOption(option);
                plugIns.add(plugIn);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("plug-in " + className + " cannot be created", e);
            }
        }
        DynamicObject[] passed = validate(entities, option, plugIns, result);
        if (passed.length == 0) {
            return;
        }
        BeforeOperationArgs before = new BeforeOperationArgs(passed);
        plugIns.forEach(plugIn -> plugIn.beforeExecuteOperationTransaction(before));
        if (before.isCancel()) {
            result.setCancelled(true);
            return;
        }
        Map<String, TreeMap<Long, DynamicObject>> snapshot = DataStore.snapshot();
        try {
            BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(passed);
            plugIns.forEach(plugIn -> plugIn.beginOperationTransaction(begin));
            passed = begin.getDataEntities();
            builtInStep(opKey, passed);
            EndOperationTransactionArgs end = new EndOperationTransactionArgs(passed);
            plugIns.forEach(plugIn -> plugIn.endOperationTransaction(end));
        } catch (RuntimeException e) {
            DataStore.restore(snapshot);
            throw e;
        }
        AfterOperationArgs after = new AfterOperationArgs(passed);
        plugIns.forEach(plugIn -> plugIn.afterExecuteOperationTransaction(after));
        Arrays.stream(passed).forEach(entity -> result.getSuccessPkIds().add(entity.getPkValue()));
        result.setSuccess(true);
    }

    private DynamicObject[] validate(DynamicObject[] entities, OperateOption option,
                                     List<AbstractOperationServicePlugIn> plugIns, OperationResult result) {
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        plugIns.forEach(plugIn -> plugIn.onPreparePropertys(prepare));
        plugIns.forEach(plugIn -> plugIn.onAddValidators(validators));
        ExtendedDataEntity[] dataEntities = Arrays.stream(entities).map(ExtendedDataEntity::new)
                .toArray(ExtendedDataEntity[]::new);
        Set<ExtendedDataEntity> failed = Collections.newSetFromMap(new IdentityHashMap<>());
        for (AbstractValidator validator : validators.getValidators()) {
            validator.initialize(dataEntities, option);
            validator.validate();
            validator.getMessages().forEach(message -> failed.add(message.dataEntity()));
            result.getMessages().addAll(validator.getMessages());
        }
        return Arrays.stream(dataEntities).filter(dataEntity -> !failed.contains(dataEntity))
                .map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
    }

    private static void builtInStep(String opKey, DynamicObject[] entities) {
        if ("delete".equals(opKey)) {
            for (DynamicObject entity : entities) {
                DataStore.delete(entity.getEntityName(), record -> record.getLong("id") == entity.getLong("id"));
            }
            return;
        }
        String billStatus = "submit".equals(opKey) ? "B" : "unsubmit".equals(opKey) ? "A"
                : "audit".equals(opKey) || "consent".equals(opKey) ? "C" : null;
        for (DynamicObject entity : entities) {
            if (billStatus != null) {
                entity.set("billstatus", billStatus);
            }
        }
        SaveServiceHelper.save(entities);
    }

    /**
     * Runs the operation on the bills of the form with those ids ("1,2"), with the name=value
     * options; a value written @{...} or @[...] is JSON, passed Base64-serialized.
     */
    public static OperationResult invoke(String form, String opKey, String ids, List<String> options) throws IOException {
        List<Long> pkIds = Arrays.stream(ids.split(",")).map(Long::valueOf).toList();
        DynamicObject[] bills = BusinessDataServiceHelper.load(form, "", new QFilter[]{new QFilter("id", "in", pkIds)});
        OperateOption option = OperateOption.create();
        for (String pair : options) {
            String name = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            boolean json = value.startsWith("@{") || value.startsWith("@[");
            option.setVariableValue(name, json
                    ? SerializationUtils.serializeToBase64(DataStore.JSON.readValue(value.substring(1), Object.class)) : value);
        }
        return new OperationServiceImpl().localInvokeOperation(opKey, bills, option);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 4) {
            System.err.println("usage: DATA.json FORM OPKEY ID[,ID...] [name=value ...]");
            System.exit(2);
        }
        Path data = Path.of(args[0]);
        DataStore.load(data);
        OperationResult result = invoke(args[1], args[2], args[3], Arrays.asList(args).subList(4, args.length));
        for (OperationResult.Message message : result.getMessages()) {
            System.out.println((message.pkId() == null ? "operation" : "bill " + message.pkId())
                    + (message.fatal() ? " [fatal] " : " [error] ") + message.text());
        }
        System.out.println(args[1] + "." + args[2] + ": "
                + (result.isSuccess() ? "success " + result.getSuccessPkIds() : result.isCancelled() ? "cancelled" : "failed"));
        DataStore.write(data);
    }
}
