/* Audit scheme, audit, issue, publicity and release bills: their jobs and withdraw/release rules. */
package kd.tdc.cadm.bill;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.tdc.cadm.OperationTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests address records by ids 1, 2, 3 in the order put stores them in each entity.
 */
class ActivityBillTest extends OperationTestSupport {
    /**
     * N1 is a JSON fragment, ending in a comma, that links a bill to nomination 1, the one left in
     * appointment.
     */
    static final String I = "cadm_appointissue", P = "cadm_publicity", R = "cadm_appointrelease", A = "bos_attachment",
            N1 = "nominatebill:{id:1}, ";

    @BeforeEach
    void nominations() {
        // Nomination 1 has appointstatus '1' (ING_APPOINT), which ActBillStatusCheckValidator
        // requires; nomination 2 has '2', so bills pointing at it are refused.
        put("cadm_nominate", "{appointstatus:'1'}", "{appointstatus:'2'}");
    }

    @Test
    void auditSchemeSaveNeedsItems() {
        // Scheme 1 has one audit item and scheme 2 none, so only scheme 1 saves and scheme 2 gets
        // the single message.
        put("cadm_auditscheme", "{audititem:[{fbasedataid:{id:3}}]}", "{name:'x'}");
        OperationResult r = run("cadm_auditscheme", "save", "1,2");
        assertEquals(List.of(1L), r.getSuccessPkIds());
        assertEquals(List.of("请填写“审核项”。"), texts(r));
    }

    @Test
    void appointAuditRejectOnlyToAudit() {
        // Only '1' (AppointAuditStatusEnum.TO_AUDIT) may be rejected, so bill 2 fails.
        put("cadm_appointaudit", "{appoauditstatus:'1'}", "{appoauditstatus:'2'}");
        OperationResult r = run("cadm_appointaudit", "reject", "1,2");
        assertEquals(List.of(1L), r.getSuccessPkIds());
        assertEquals(List.of("操作失败。仅可驳回审查状态为“待审查”的数据。"), texts(r));
    }

    @Test
    void issueSubmitWithAndWithoutBatchParams() {
        // Without options, submit moves issuestatus from '1' to '2' and billstatus to 'B' but
        // assigns no batch number.
        put(I, "{" + N1 + "issuestatus:'1'}", "{" + N1 + "issuestatus:'1'}", "{" + N1 + "issuestatus:'1'}");
        assertTrue(run(I, "submit", "1").isSuccess());
        assertEquals("2", field(I, 1, "issuestatus"));
        assertEquals("B", field(I, 1, "billstatus"));
        assertNull(field(I, 1, "issuebatchnum"));
        // The JSON after '@' is written onto every submitted bill, and bills 2 and 3 share one new
        // batch number.
        assertTrue(run(I, "submit", "2,3", "batchIssueParams=@{\"issuetype\":\"1\",\"issueresult\":\"ok\"}").isSuccess());
        assertEquals("ok", field(I, 3, "issueresult"));
        assertEquals("1", field(I, 2, "issuetype"));
        assertNotNull(field(I, 2, "issuebatchnum"));
        assertEquals(field(I, 2, "issuebatchnum"), field(I, 3, "issuebatchnum"));
        assertEquals("2", field(I, 3, "issuestatus"));
    }

    @Test
    void issueRejectChecksNominationAndStatus() {
        // Bill 2 points at nomination 2 and bill 3 is already issued ('2'); each fails one check,
        // and the messages follow id order.
        put(I, "{" + N1 + "issuestatus:'1'}", "{nominatebill:{id:2}, issuestatus:'1'}", "{" + N1 + "issuestatus:'2'}");
        OperationResult r = run(I, "reject", "1,2,3");
        assertEquals(List.of(1L), r.getSuccessPkIds());
        assertEquals(List.of("操作失败。对应任免单据的任免状态已不是“任免中”，请重新打开页面。",
                "操作失败。仅可驳回下发状态为“待下发”的数据。"), texts(r));
        // Rejecting bill 1 resets it to '0' (UN_TRIGGER); refused bill 2 keeps '1'.
        assertEquals("0", field(I, 1, "issuestatus"));
        assertEquals("1", field(I, 2, "issuestatus"));
    }

    @Test
    void publicityWithdrawResetsWholeBatch() {
        put(P, "{" + N1 + "pubstatus:'2', pubbatchnum:'B1', pubfilenum:'F1'}", "{" + N1 + "pubstatus:'2', pubbatchnum:'B1'}",
                "{" + N1 + "pubstatus:'2', pubbatchnum:'B2'}");
        // Only bill 1 is named, but batchNumList selects batch B1, so bill 2 is withdrawn too;
        // textedittitle becomes the withdraw reason.
        assertTrue(run(P, "withdraw", "1", "batchNumList=[\"B1\"]", "textedittitle=late").isSuccess());
        for (long id : new long[]{1, 2}) {
            DynamicObject p = get(P, id);
            assertEquals("3", p.getString("pubstatus"));
            assertNull(p.get("pubbatchnum"));
            assertNull(p.get("pubfilenum"));
            assertEquals("late", p.getString("withdrawreason"));
            // The modifier is the current user that clearStore sets through kd.userId.
            assertEquals(USER, p.getLong("modifier"));
        }
        assertEquals("2", field(P, 3, "pubstatus"));
        assertEquals("B2", field(P, 3, "pubbatchnum"));
    }

    @Test
    void releaseTwiceMovesToConsentOnlyFirst() {
        put(R, "{" + N1 + "releasestatus:'1', billstatus:'B'}");
        assertTrue(run(R, "release", "1").isSuccess());
        DynamicObject r = get(R, 1);
        assertEquals("2", r.getString("releasestatus"));
        assertEquals("C", r.getString("billstatus"));
        assertNotNull(r.getDate("releasetime"));
        String num = r.getString("relsbatchnum");
        assertNotNull(num);
        // Storing id 1 again sets billstatus back to 'B'; the second release then changes neither
        // billstatus nor relsbatchnum.
        put(R, "{id:1, billstatus:'B'}");
        assertTrue(run(R, "release", "1").isSuccess());
        assertEquals("B", field(R, 1, "billstatus"));
        assertEquals(num, field(R, 1, "relsbatchnum"));
    }

    @Test
    void releaseWithdrawClearsBatchAndAttachments() {
        // Bill 2 is still to release and is refused; attachment 3 is on a publicity bill that also
        // has billid 1.
        put(R, "{" + N1 + "releasestatus:'2', billstatus:'C', relsbatchnum:'R1'}", "{" + N1 + "releasestatus:'1'}");
        put(A, "{billid:1, entity:'" + R + "'}", "{billid:2, entity:'" + R + "'}", "{billid:1, entity:'" + P + "'}");
        OperationResult res = run(R, "withdraw", "1,2", "textedittitle=why");
        assertEquals(List.of(1L), res.getSuccessPkIds());
        assertEquals(List.of("操作失败。仅可撤回发布状态为“已发布”的数据。"), texts(res));
        DynamicObject r = get(R, 1);
        assertEquals("3", r.getString("releasestatus"));
        assertEquals("A", r.getString("billstatus"));
        assertEquals("why", r.getString("withdrawreason"));
        assertNull(r.get("relsbatchnum"));
        // Only attachment 1 is deleted: the match needs both the withdrawn bill's id and the
        // release entity.
        assertEquals(List.of(2L, 3L), Arrays.stream(all(A)).map(DynamicObject::getPkValue).toList());
    }

    @Test
    void isOpCancelOnlyValidates() {
        put(P, "{" + N1 + "pubstatus:'2', pubbatchnum:'B1'}", "{" + N1 + "pubstatus:'1', pubbatchnum:'B1'}");
        // isopcancel=1 runs the validators and cancels the operation, so bill 2's error is
        // reported but neither bill changes.
        OperationResult r = run(P, "withdraw", "1,2", "isopcancel=1", "batchNumList=[\"B1\"]");
        assertTrue(r.isCancelled());
        assertEquals(List.of("操作失败。仅可撤回公示状态为“已公示”的数据。"), texts(r));
        assertEquals("2", field(P, 1, "pubstatus"));
        assertEquals("B1", field(P, 2, "pubbatchnum"));
        put(R, "{" + N1 + "releasestatus:'2', relsbatchnum:'R1'}");
        put(A, "{billid:1, entity:'" + R + "'}");
        // The same option on a release withdraw keeps its status, batch number and attachment.
        assertTrue(run(R, "withdraw", "1", "isopcancel=1").isCancelled());
        assertEquals("2", field(R, 1, "releasestatus"));
        assertEquals("R1", field(R, 1, "relsbatchnum"));
        assertEquals(1, all(A).length);
    }
}
