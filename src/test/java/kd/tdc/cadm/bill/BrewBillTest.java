/* Brew bills (cadm_brew): save, submit, unsubmit, delete and the checks they rest on. */
package kd.tdc.cadm.bill;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import kd.bos.entity.operate.result.OperationResult;
import kd.tdc.cadm.OperationTestSupport;
import org.junit.jupiter.api.Test;

class BrewBillTest extends OperationTestSupport {
    /**
     * F names the brew bill entity that every test works on. DUP is the exact refusal text, and it
     * names bill B1 as the holder of the position or job, so it fits only the cases where B1 is
     * that holder.
     */
    static final String F = "cadm_brew", DUP = "岗位或职位已存在“B1”酝酿动议流程中，无法重复提交。";

    @Test
    void saveRefusesPositionOfAnotherOpenBill() {
        // Record 1 (B1) is brewing with status '2' on position 5, so saving record 2 on the same
        // position is refused and the message quotes B1.
        put(F, "{billno:'B1', brewstatus:'2', brewposition:{id:5}}", "{billno:'B2', brewstatus:'1', brewposition:{id:5}}");
        OperationResult r = run(F, "save", "2");
        assertFalse(r.isSuccess());
        assertEquals(List.of(DUP), texts(r));
    }

    @Test
    void submitSetsBillStatus() {
        put(F, "{billno:'B1', brewstatus:'2', brewposition:{id:5}, entryentity:[{brewconclusion:'ok'}]}");
        assertTrue(run(F, "submit", "1").isSuccess());
        assertEquals("B", get(F, 1).getString("billstatus"));
    }

    @Test
    void unsubmitOnlyWhileBrewing() {
        // Only record 1, brewing with status '2', is unsubmitted, and its billstatus goes from B
        // back to A. Record 2, at status '1', keeps B and gives the one message.
        put(F, "{brewstatus:'2', billstatus:'B'}", "{brewstatus:'1', billstatus:'B'}");
        OperationResult r = run(F, "unsubmit", "1,2");
        assertEquals(List.of(1L), r.getSuccessPkIds());
        assertEquals(List.of("操作失败。仅可撤销酝酿状态为“酝酿中”的数据。"), texts(r));
        assertEquals("A", get(F, 1).getString("billstatus"));
        assertEquals("B", get(F, 2).getString("billstatus"));
    }

    @Test
    void deleteKeepsFinishedBills() {
        // Record 1 at status '1' is deleted, while record 2 at status '3' stays and gives the
        // message.
        put(F, "{brewstatus:'1'}", "{brewstatus:'3'}");
        OperationResult r = run(F, "delete", "1,2");
        assertEquals(List.of("操作失败。仅可删除酝酿状态为“待酝酿/酝酿中”的数据。"), texts(r));
        assertNull(get(F, 1));
        assertNotNull(get(F, 2));
    }

    @Test
    void submitAndSaveChecks() {
        put(F, "{billno:'B1', brewstatus:'1', brewjob:{id:7}}",
                "{billno:'B2', brewstatus:'3', brewposition:{id:5}}",
                "{billno:'B3', brewstatus:'2'}",
                "{billno:'B4', brewstatus:'2', brewposition:{id:6}, brewjob:{id:7}}",
                "{billno:'B5', brewstatus:'2', brewposition:{id:5}}",
                "{billno:'B6', brewstatus:'2', brewjob:{id:8}, entryentity:[{brewconclusion:'ok'},{},{brewconclusion:''}]}");
        // Each of records 2 to 6 gives one message, in record order. B2 is finished and B3 has
        // neither position nor job. B4 shares job 7 with B1. B5 has no candidate rows, and two of
        // B6's three rows lack a conclusion: one has none and one is empty.
        OperationResult r = run(F, "submit", "2,3,4,5,6");
        assertFalse(r.isSuccess());
        assertEquals(List.of("操作失败。仅可操作酝酿状态为“酝酿中”的数据。", "酝酿岗位/职位为空，单据编号：B3", DUP,
                "请先添加岗位或职位酝酿候选人。", "当前有2个候选人酝酿结果信息不完整，请先录入酝酿结果信息。"), texts(r));
        // a finished bill on the same position does not block; no position/job does
        r = run(F, "save", "3,4,5");
        // B5 is saved although it has no candidate rows, so save does not ask for candidates.
        assertEquals(List.of(5L), r.getSuccessPkIds());
        assertEquals(List.of("请填写“酝酿岗位”或“酝酿职位”。", DUP), texts(r));
    }
}
