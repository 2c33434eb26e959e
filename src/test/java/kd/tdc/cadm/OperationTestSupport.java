/*
 * Shared test helper: puts records in the store and runs an operation of the module on them as the
 * platform does, through OperationServiceImpl and the bindings of operations.properties.
 */
package kd.tdc.cadm;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import org.junit.jupiter.api.BeforeEach;

public abstract class OperationTestSupport {

    /** The current user of every test. */
    protected static final long USER = 1001L;

    private static final ObjectMapper RELAXED = JsonMapper.builder()
            .enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES, JsonReadFeature.ALLOW_SINGLE_QUOTES)
            .enable(DeserializationFeature.USE_LONG_FOR_INTS).build();

    @BeforeEach
    void clearStore() {
        DataStore.clear();
        System.setProperty("kd.userId", String.valueOf(USER));
    }

    /**
     * Stores records written as relaxed JSON, e.g. put("cadm_review", "{id: 1, reviewstatus: '1'}").
     */
    @SuppressWarnings("unchecked")
    protected static void put(String entity, String... records) {
        for (String json : records) {
            try {
                DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
                RELAXED.readValue(json, Map.class).forEach((key, value) -> record.set((String) key, value));
                SaveServiceHelper.save(new DynamicObject[]{record});
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Runs form.opKey on the bills with those ids ("1,2"), with name=value options.
     */
    protected static OperationResult run(String form, String opKey, String ids, String... options) {
        try {
            return OperationServiceImpl.invoke(form, opKey, ids, Arrays.asList(options));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs opKey on bills as the page holds them, which may differ from the store.
     */
    protected static OperationResult runOn(String opKey, DynamicObject... bills) {
        return new OperationServiceImpl().localInvokeOperation(opKey, bills, OperateOption.create());
    }

    protected static DynamicObject get(String entity, long id) {
        return BusinessDataServiceHelper.loadSingle(id, entity, "");
    }

    /** A stored record's field as a string. */
    protected static String field(String entity, long id, String name) {
        return get(entity, id).getString(name);
    }

    protected static DynamicObject[] all(String entity) {
        return BusinessDataServiceHelper.load(entity, "", new QFilter[0]);
    }

    /** The texts of the result's messages, in order. */
    protected static List<String> texts(OperationResult result) {
        return result.getMessages().stream().map(OperationResult.Message::text).collect(Collectors.toList());
    }
}
