/* Examination, examination-coop, review and review-help operations, and the rules they rest on. */
package kd.tdc.cadm.examine;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.tdc.cadm.OperationTestSupport;
import org.junit.jupiter.api.Test;

class ExamineTest extends OperationTestSupport {
    /**
     * H gives a coop record the single handler 1001. N5 is a nomination in appointment, which nm
     * reads as "1 1 C". CHANGED is the refusal for a record whose stored status no longer allows
     * the operation.
     */
    static final String EC = "cadm_examinecooperate", EX = "cadm_examine", RV = "cadm_review", RH = "cadm_reviewhelp",
            NM = "cadm_nominate", H = "coophandler: [{fbasedataid: {id: 1001}}]", N5 = "{id: 5, appointstatus: '1', nominatestatus: '1', billstatus: 'C'}",
            CHANGED = "当前单据状态已发生变更，请重新打开页面。", RVMSG = "操作失败。仅可驳回测评状态为“待测评/测评中”的数据。";

    /**
     * ago(2880) gives the time two days before now, in the format the stored dates use; the tests
     * use it for creation and urge times.
     */
    static String ago(long min) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - min * 60000));
    }

    static List<String> col(String entity, String field) {
        return Arrays.stream(all(entity)).map(o -> o.getString(field)).toList();
    }

    /**
     * Each message is rendered as "template billid receivers", for example "cadm_urgeexamcoop 1
     * [1001]", so all sent messages can be compared as one list.
     */
    static List<String> msgs() {
        return Arrays.stream(all("wf_msg_message")).map(m -> m.getString("template") + " " + m.getString("billid") + " " + m.get("receivers")).toList();
    }

    static String nm(long id) {
        DynamicObject n = get(NM, id);
        return n.getString("nominatestatus") + " " + n.getString("appointstatus") + " " + n.getString("billstatus");
    }

    @Test
    void coopSave() {
        put(EC, "{id: 1, coopstatus: '1', " + H + "}");
        assertEquals(List.of(1L), run(EC, "save", "1").getSuccessPkIds());
    }

    @Test
    void coopSubmitCompletesAndSetsRatio() {
        put(EX, "{id: 10}");
        // Coop 1 was created 2880 minutes (two days) ago, and its take time reads "2.0". Coop 2 of
        // the same examination is still open, so the ratio becomes 1/2: one completed out of two.
        put(EC, "{id: 1, examinebillid: 10, coopstatus: '1', createtime: '" + ago(2880) + "', " + H + "}", "{id: 2, examinebillid: 10, coopstatus: '1'}");
        assertTrue(run(EC, "submit", "1").isSuccess());
        DynamicObject c = get(EC, 1);
        assertEquals("2", c.getString("coopstatus"));
        assertEquals(USER, c.getLong("handler"));
        assertEquals("2.0", c.getString("cooptaketime"));
        assertEquals("1/2", field(EX, 10, "examcoopratio"));
    }

    @Test
    void coopUrgeMessagesHandlers() {
        put(EC, "{id: 1, coopstatus: '1', " + H + "}");
        assertTrue(run(EC, "urge", "1", "id=1").isSuccess());
        assertEquals(List.of("cadm_urgeexamcoop 1 [1001]"), msgs());
        assertNotNull(get(EC, 1).getDate("urgetime"));
    }

    @Test
    void examineSaveKeepsStoredRatio() {
        put(EX, "{id: 10, examcoopratio: '1/2'}");
        DynamicObject page = get(EX, 10);
        // The page carries ratio 2/2 and a remark. The save takes the remark but keeps the stored
        // 1/2, so the ratio is not written from the page.
        page.set("examcoopratio", "2/2");
        page.set("remark", "r");
        assertTrue(runOn("save", page).isSuccess());
        assertEquals("1/2", field(EX, 10, "examcoopratio"));
        assertEquals("r", field(EX, 10, "remark"));
    }

    @Test
    void examineStartRecordsArrangement() {
        put("cadm_examplan", "{id: 7}");
        put(EX, "{id: 10, examinestatus: '1', examcoopratio: '1/1'}", "{id: 11, examinestatus: '3'}");
        // Examination 11, at status '3', is refused with CHANGED. Examination 10 moves to '2', its
        // ratio is reset to a single space and it takes plan 7. A new cadm_examarrange record
        // points back to it, and examination 10 stores that record as its latest arrangement.
        OperationResult r = run(EX, "start", "10,11", "examplan=7", "interviewee=@{\"leader\":[1001]}");
        assertEquals(List.of(10L), r.getSuccessPkIds());
        assertEquals(List.of(CHANGED), texts(r));
        DynamicObject b = get(EX, 10), a = all("cadm_examarrange")[0];
        assertEquals(List.of("2", " ", "7"), List.of(b.getString("examinestatus"), b.getString("examcoopratio"), b.getString("examplan.id")));
        assertEquals(a.getLong("id"), b.getLong("latestarrangerecord"));
        assertEquals(10L, a.getLong("examine"));
        assertEquals(7L, a.getLong("examplan"));
        assertEquals(List.of(USER), a.get("leader"));
    }

    @Test
    void examineStartCoopHandsCoopOut() {
        put(EX, "{id: 10, examinestatus: '2'}");
        put(EC, "{id: 1, examinebillid: 10, nominatebill: {id: 5}, " + H + "}", "{id: 2, examinebillid: 10, coopstatus: '2'}");
        // Coop 1 is started again with status '1', type '2' from coop_type and a fresh creation
        // time. Coop 2 is already at '2', so the ratio counts one completed out of two. The start
        // message to handler 1001 carries tag "5", matching coop 1's nomination bill.
        assertTrue(run(EX, "startcoop", "10", "coop_type=2", "coopId=1").isSuccess());
        DynamicObject c = get(EC, 1);
        assertEquals(List.of("1", "2"), List.of(c.getString("coopstatus"), c.getString("cooptype")));
        assertNotNull(c.getDate("createtime"));
        assertEquals("1/2", field(EX, 10, "examcoopratio"));
        assertEquals(List.of("cadm_startexam 1 [1001]"), msgs());
        assertEquals("5", all("wf_msg_message")[0].getString("tag"));
    }

    @Test
    void examineSubmitTerminatesUnhandledCoops() {
        put(EX, "{id: 10, examinestatus: '2'}");
        // Submitting examination 10 sets status '3' and billstatus B. Its open coop 2 is
        // terminated to '3' and its handler gets cadm_finishexam. Coop 1, already completed, stays
        // at '2', and coop 3 of examination 11 stays at '1'.
        put(EC, "{id: 1, examinebillid: 10, coopstatus: '2'}", "{id: 2, examinebillid: 10, coopstatus: '1', " + H + "}",
                "{id: 3, examinebillid: 11, coopstatus: '1', " + H + "}");
        assertTrue(run(EX, "submit", "10").isSuccess());
        assertEquals(List.of("3", "1/2", "B"), List.of(field(EX, 10, "examinestatus"), field(EX, 10, "examcoopratio"), field(EX, 10, "billstatus")));
        assertEquals(List.of("2", "3", "1"), col(EC, "coopstatus"));
        assertEquals(List.of("cadm_finishexam 2 [1001]"), msgs());
    }

    // bill 12's nomination is no longer in appointment, bill 13 has none
    @Test
    void examineRejectSendsNominationBack() {
        put(NM, N5, "{id: 6, nominatestatus: '1', appointstatus: '2', billstatus: 'C'}");
        put(EX, "{id: 10, examinestatus: '2', nominatebill: {id: 5}}", "{id: 12, examinestatus: '2', nominatebill: {id: 6}}", "{id: 13, examinestatus: '1'}");
        // Examination 10 goes back to '0', and its nomination 5 reads nominatestatus '2',
        // appointstatus '0', billstatus A. Examinations 12 and 13 each give the message and keep
        // status '2' and '1', and nomination 6 is left as it was.
        OperationResult r = run(EX, "reject", "10,12,13");
        assertEquals(List.of(10L), r.getSuccessPkIds());
        assertEquals(2, texts(r).stream().filter("操作失败。对应任免单据的任免状态已不是“任免中”，请重新打开页面。"::equals).count());
        assertEquals(List.of("0", "2", "1"), col(EX, "examinestatus"));
        assertEquals("2 0 A", nm(5));
        assertEquals("1 2 C", nm(6));
    }

    @Test
    void reviewHelpSaveRefusesHandledRecord() {
        put(RH, "{id: 1, coopstatus: '0'}", "{id: 2, coopstatus: '1'}");
        // Record 1, at coop status '0', saves; record 2, already at '1', is refused with CHANGED.
        OperationResult r = run(RH, "save", "1,2");
        assertEquals(List.of(1L), r.getSuccessPkIds());
        assertEquals(List.of(CHANGED), texts(r));
    }

    // review 4 is past TO_REVIEW and keeps its status
    @Test
    void reviewHelpSubmitUpdatesReview() {
        put(RV, "{id: 2, reviewstatus: '1'}", "{id: 4, reviewstatus: '3'}");
        put(RH, "{id: 1, review: 2, coopstatus: '0', coopcreatetime: '" + ago(1440) + "'}", "{id: 3, review: 2, coopstatus: '0'}",
                "{id: 5, review: 4, coopstatus: '0'}");
        // Help 1, created a day ago, becomes '1' with take time "1.0" and cooperater 1001. Help 3
        // still waits, so review 2 reads 1/2 and moves from '1' to '2'. Review 4's only help is
        // done, so it reads 1/1.
        assertTrue(run(RH, "submit", "1,5").isSuccess());
        DynamicObject h = get(RH, 1);
        assertEquals(List.of("1", "1.0", "1001"), List.of(h.getString("coopstatus"), h.getString("cooptaketime"), h.getString("cooperater")));
        assertEquals(List.of("1/2", "1/1"), col(RV, "reviewrate"));
        assertEquals(List.of("2", "3"), col(RV, "reviewstatus"));
    }

    @Test
    void reviewSubmitTerminatesWaitingHelp() {
        put(RV, "{id: 2, reviewstatus: '2'}");
        put(RH, "{id: 1, review: 2, coopstatus: '0', " + H + "}", "{id: 3, review: 2, coopstatus: '1'}", "{id: 4, review: 9, coopstatus: '0'}");
        // Help 1, still waiting on review 2, is terminated to '2', and its handler gets cadm_pytj.
        // Help 3, already done, and help 4, which belongs to review 9, keep their status.
        assertTrue(run(RV, "submit", "2").isSuccess());
        assertEquals("3", field(RV, 2, "reviewstatus"));
        assertEquals(List.of("2", "1", "0"), col(RH, "coopstatus"));
        assertEquals(List.of("cadm_pytj 1 [1001]"), msgs());
    }

    @Test
    void reviewRejectSendsNominationBack() {
        put(NM, N5);
        put(RV, "{id: 2, reviewstatus: '1', nominatebill: {id: 5}}", "{id: 3, reviewstatus: '3', nominatebill: {id: 5}}");
        // Review 2, at '1', is sent back to '0' and nomination 5 reads "2 0 A". Review 3, at '3',
        // is refused with RVMSG.
        OperationResult r = run(RV, "reject", "2,3");
        assertEquals(List.of(2L), r.getSuccessPkIds());
        assertEquals(List.of(RVMSG), texts(r));
        assertEquals(List.of("0", "3"), col(RV, "reviewstatus"));
        assertEquals("2 0 A", nm(5));
    }

    @Test
    void urgeWaitsHalfHourAndNeedsOpenCoop() {
        put(EC, "{id: 1, coopstatus: '1', urgetime: '" + ago(10) + "', " + H + "}", "{id: 2, coopstatus: '2', " + H + "}",
                "{id: 3, coopstatus: '1', urgetime: '" + ago(31) + "', " + H + "}");
        // Coop 1 was urged 10 minutes ago, so 19 minutes and some seconds of the half-hour wait
        // remain. Coop 2 is completed and refused. Neither sends a message, while coop 3, urged 31
        // minutes ago, can be urged again.
        List<String> wait = texts(run(EC, "urge", "1", "id=1"));
        assertTrue(wait.get(0).startsWith("该协办已发送催办消息，再次发送还需等待19分"), wait.toString());
        assertEquals(List.of("操作失败。仅可催办考察协作状态为“待处理”的数据。"), texts(run(EC, "urge", "2", "id=2")));
        assertTrue(msgs().isEmpty());
        assertTrue(run(EC, "urge", "3", "id=3").isSuccess());
    }

    // the page still shows the coop as to be handled; the store has it completed, by another handler
    @Test
    void coopSubmitChecksStoredStatusAndHandlers() {
        put(EX, "{id: 10, examcoopratio: '0/1'}");
        put(EC, "{id: 1, examinebillid: 10, coopstatus: '2', createtime: '2024-01-01', coophandler: [{fbasedataid: {id: 1002}}]}");
        DynamicObject page = get(EC, 1);
        page.set("coopstatus", "1");
        // Both checks report on the one record. The stored status '2' gives CHANGED in spite of
        // the page's '1', and handler 1002 gives the permission message. No handler is written and
        // the ratio stays at 0/1.
        OperationResult r = runOn("submit", page);
        assertFalse(r.isSuccess());
        assertEquals(List.of(CHANGED, "你没有当前单据的处理权限，请联系管理员。"), texts(r));
        assertNull(field(EC, 1, "handler"));
        assertEquals("0/1", field(EX, 10, "examcoopratio"));
    }

    @Test
    void rejectCancelledByOptionStillValidates() {
        put(NM, N5);
        put(EX, "{id: 10, examinestatus: '2', nominatebill: {id: 5}}", "{id: 11, examinestatus: '3', nominatebill: {id: 5}}");
        put(RV, "{id: 2, reviewstatus: '2', nominatebill: {id: 5}}", "{id: 3, reviewstatus: '0', nominatebill: {id: 5}}");
        // isopcancel=1 cancels both rejects after the checks have run. Examination 11 at '3' and
        // review 3 at '0' are refused, yet the valid examination 10 and review 2 are left
        // unchanged too, as is nomination 5.
        OperationResult e = run(EX, "reject", "10,11", "isopcancel=1"), v = run(RV, "reject", "2,3", "isopcancel=1");
        assertTrue(e.isCancelled() && v.isCancelled());
        assertEquals(List.of("操作失败。仅可驳回考察状态为“待考察/考察中”的数据。"), texts(e));
        assertEquals(List.of(RVMSG), texts(v));
        assertEquals(List.of("2", "3"), col(EX, "examinestatus"));
        assertEquals(List.of("2", "0"), col(RV, "reviewstatus"));
        assertEquals("1 1 C", nm(5));
    }
}
