/* Appointment and dismissal bills (cadm_nominate, cadm_dismiss): their operations and the checks they rest on. */
package kd.tdc.cadm.nominate;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.tdc.cadm.OperationTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NominateOperationsTest extends OperationTestSupport {
    static final String N = "cadm_nominate", D = "cadm_dismiss", T = "cadm_tenure";

    @BeforeEach
    void base() {
        // Each test starts with user 1001 (number U1) and one activity scheme for apply kind '1'
        // and one for '2'. The activity scheme test deletes them.
        put("bos_user", "{id:1001,number:'U1'}");
        put("tdcs_activityscheme", "{applykind:'1'}", "{applykind:'2'}");
    }

    /** A waiting appointment bill of employee e that passes submit; more overrides fields. */
    static String b(int id, int e, String more) {
        // Employee e gets name "P"+e and number "E"+e, which is how messages quote it: b(3, 3, …)
        // is bill N3, quoted as “P3”“E3”. The bill proposes position 12 in org 3 from 2027-01-01,
        // with a plan end of 2029-12-31.
        return "{id:" + id + ",billno:'N" + id + "',applykind:'1',appointstatus:'0',nominatestatus:'0',billstatus:'A',employee:{id:" + e
                + ",name:'P" + e + "',empnumber:'E" + e + "'},aposition:{id:12,boid:12},aadminorg:{id:3,boid:3},appointdate:'2027-01-01',"
                + "planenddate:'2029-12-31',perrecommendentry:[{seq:1,recommendsource:'1',mulitreferrer:[{fbasedataid:{id:1001}}]}]" + more + "}";
    }

    /** A waiting dismissal bill of employee e dismissing tenure t. */
    static String d(int id, int e, int t, String more) {
        // The override clears the proposed position and adds dismissed position 9, so the
        // dismissal keeps b's employee, dates and recommendation row.
        return b(id, e, ",applykind:'2',aposition:null,dposition:{id:9},dismisstenure:{id:" + t + "}" + more);
    }

    /**
     * f joins the named fields with single spaces; "0 0 71" reads as appointstatus, nominatestatus
     * and the relation id in turn.
     */
    static String f(DynamicObject o, String... keys) {
        return String.join(" ", Arrays.stream(keys).map(o::getString).toList());
    }

    @Test
    void saveResetsStatusesAndLinksTheReappointedRelation() {
        put(T, "{id:31,empposorgrel:{id:71}}");
        put(N, b(1, 1, ",appointstatus:'1',nominatestatus:'1',atenure:{id:31}"), "{id:2,applykind:'1'}", b(3, 3, ",nominatestatus:'2'"));
        // Bill 2 lacks an employee and gives the one message. Bill 1's statuses are reset from '1'
        // to '0' and it takes relation 71 from its tenure 31, while bill 3 keeps nominatestatus
        // '2'.
        assertEquals(List.of("请填写“拟任命员工”。"), texts(run(N, "save", "1,2,3")));
        assertEquals("0 0 71", f(get(N, 1), "appointstatus", "nominatestatus", "empposrel_id"));
        assertEquals("2", f(get(N, 3), "nominatestatus"));
    }

    @Test
    void submitPutsTheBillInAppointment() {
        put(N, b(1, 1, ""));
        OperationResult r = run(N, "submit", "1");
        // The message supplier shows the refusals when the bill does not pass.
        assertEquals(List.of(1L), r.getSuccessPkIds(), texts(r)::toString);
        assertEquals("1 1 B 1001", f(get(N, 1), "appointstatus", "nominatestatus", "billstatus", "nominateper.id"));
        assertNotNull(get(N, 1).getDate("nominatedate"));
    }

    @Test
    void completeCreatesTheTenureEndsTheDismissedOneAndTellsTheNominator() {
        put(T, "{id:31,employee:{id:1},tenurestatus:'2'}");
        put(N, b(1, 1, ",appointstatus:'1',nominateper:{id:1001},prepositivedate:'2999-01-01',dismisstenure:{id:31}"), b(2, 2, ",appointstatus:'2'"),
                b(3, 3, ",appointstatus:'1'"));
        // Bill 1 ends appointed at '2' and its dismissed tenure 31 ends at '3'. A new tenure 32 is
        // created on a new relation 1 for position 12 and org 3. Its pre-positive date 2999-01-01
        // puts that relation on probation ending one day earlier, 2998-12-31. Bill 3, without a
        // pre-positive date, gets tenure 33 on relation 2 with no probation.
        assertTrue(run(N, "complete", "1,2,3").isSuccess());
        assertEquals("2", f(get(N, 1), "appointstatus"));
        assertEquals("3", f(get(T, 31), "tenurestatus"));
        DynamicObject t = get(T, 32), rel = all("hr_empposorgrel")[0];
        assertEquals("1 1 12 3 1 true", f(t, "tenurestatus", "employee.id", "empposorgrel.position.id", "empposorgrel.adminorg.id",
                "empposorgrel.id", "empposorgrel.isexistprobation"));
        assertEquals("1 12 true", f(rel, "id", "position.id", "isexistprobation"));
        assertEquals("2999-01-01 2999-12-31 2998-12-31", String.format("%tF %tF %tF", t.getDate("prepositivedate"),
                t.getDate("empposorgrel.enddate"), t.getDate("empposorgrel.endprobation")));
        assertEquals("2 2 false", f(get(T, 33), "tenurestatus", "empposorgrel.id", "empposorgrel.isexistprobation"));
        // a rollback by the new relation's id keeps the probation and its positive date
        assertTrue(run(T, "rollback", "32", "empposorgrelIds=1").isSuccess());
        // The recalculation adds one day to the probation end 2998-12-31, which gives back
        // 2999-01-01.
        assertEquals("1 1", f(get(T, 32), "tenurestatus", "positivestatus"));
        assertEquals("2999-01-01", String.format("%tF", get(T, 32).getDate("prepositivedate")));
        // bill 2 was appointed already: no tenure, no message; bill 3 has no nominator: no message
        assertEquals(3, all(T).length);
        DynamicObject[] m = all("wf_msg_message");
        assertEquals(1, m.length);
        assertEquals("cadm_endappoint [1001] 1", f(m[0], "template", "receivers", "billid"));
    }

    @Test
    void beRejectedSendsTheBillBackForResubmission() {
        put(N, b(1, 1, ",appointstatus:'1',nominatestatus:'1',billstatus:'B'"));
        assertTrue(run(N, "berejected", "1").isSuccess());
        assertEquals("0 2 A", f(get(N, 1), "appointstatus", "nominatestatus", "billstatus"));
    }

    @Test
    void dismissSaveLinksTheRelationAndNeedsAnEmployee() {
        put(T, "{id:31,empposorgrel:{id:71}}");
        // The dismissal operation runs on D, but its bills are put into and read from N. Bill 2
        // lacks an employee, and bill 1 takes relation 71 from tenure 31.
        put(N, d(1, 1, 31, ",atenure:{id:31}"), "{id:2,applykind:'2',appointstatus:'0',nominatestatus:'0'}");
        assertEquals(List.of("请填写“拟免职员工”。"), texts(run(D, "save", "1,2")));
        assertEquals("71", f(get(N, 1), "empposrel_id"));
    }

    @Test
    void dismissSubmitPutsTheBillInAppointment() {
        put(N, d(1, 1, 31, ""));
        OperationResult r = run(D, "submit", "1");
        assertEquals(List.of(1L), r.getSuccessPkIds(), texts(r)::toString);
        assertEquals("1 1 B B 1001", f(get(N, 1), "appointstatus", "nominatestatus", "billstatus", "auditstatus", "nominateper.id"));
    }

    @Test
    void submitChecksTheFieldsAndDates() {
        put(N, b(1, 1, ",planenddate:'2026-06-30'"), b(2, 2, ",prepositivedate:'2030-01-01'"), b(3, 3, ",prepositivedate:'2026-01-01'"),
                b(4, 4, ",planenddate:null,prepositivedate:'2026-01-01'"), b(5, 5, ",prepositivedate:'2028-01-01'"),
                b(6, 6, ",perrecommendentry:[{seq:1,recommendsource:'2'}]"), b(7, 7, ",aposition:null,ajob:{id:6},aadminorg:null"),
                b(8, 8, ",aposition:null"), b(9, 9, ",dismisstenure:{id:40}"), b(10, 10, ",appointtype:{id:1472625044948646912}"),
                b(11, 11, ",appointstatus:'1',perrecommendentry:[]"));
        // Bill 5 alone passes: its pre-positive date 2028-01-01 lies between the appointdate
        // 2027-01-01 (the plan start) and the plan end 2029-12-31. Bill 2's 2030 date is past the
        // end, bills 3 and 4 fall before the start, and bill 1's plan end 2026-06-30 comes before
        // the start. The list is not in bill order: the two end-date messages follow the field
        // messages of bills 6 to 8.
        OperationResult r = run(N, "submit", "1,2,3,4,5,6,7,8,9,10,11");
        String p = "“预转正日期”应晚于或等于“任期计划开始日期”，且应早于或等于“任期计划结束日期”。", e = "请填写“任期计划结束日期”。";
        assertEquals(List.of("“任期计划开始日期”应早于或等于“任期计划结束日期”。", p, p, p, "请填写“提名推荐”第1行:“推荐部门”。", "请填写“拟任部门”。",
                "请填写“拟任岗位”或“拟任职位”。", e, e, "请填写“拟免任岗”。", "操作失败。仅可提交任免状态为“待任免”的数据。"), texts(r));
        assertEquals(List.of(5L), r.getSuccessPkIds());
    }

    @Test
    void submitRejectsDuplicatesAndHeldPositions() {
        put(T, "{id:31,employee:{id:7},tenurestatus:'2',empposorgrel:{position:{id:9}}}", "{id:32,employee:{id:8},tenurestatus:'2',empposorgrel:{position:{id:9}}}",
                "{id:33,employee:{id:9},tenurestatus:'3',empposorgrel:{position:{id:9}}}", "{id:34,employee:{id:11},tenurestatus:'2',empposorgrel:{job:{id:6}}}");
        String a = ",appointenddate:'2030-01-01'";
        put(N, b(1, 1, ""), b(2, 1, ""), b(3, 2, ",aposition:{id:13},dismisstenure:{id:40}" + a), b(4, 2, ",aposition:{id:14},dismisstenure:{id:40}" + a),
                b(5, 3, ",empposrel:{id:72}"), b(6, 3, ",aposition:{id:13},empposrel:{id:72}"), b(7, 4, ""), b(8, 5, ",aposition:{id:13,boid:13},dismisstenure:{id:31}" + a),
                b(9, 4, ",appointstatus:'1'"), d(10, 5, 31, ",appointstatus:'1'"), b(11, 6, ",empposrel:{id:71}"), b(12, 6, ",appointstatus:'1',aposition:{id:15},empposrel:{id:71}"),
                b(13, 7, ",aposition:{id:9}"), b(14, 8, ",aposition:{id:9},dismisstenure:{id:32}" + a), b(15, 9, ",aposition:{id:9}"),
                b(16, 10, ",aposition:null,ajob:{id:6}"), b(17, 10, ",aposition:null,ajob:{id:6}"), b(18, 11, ",aposition:null,ajob:{id:6}"));
        // In the pairs 1/2, 3/4, 5/6 and 16/17 each pair shares one employee, and both bills of
        // every pair are refused. This holds even with different positions (3, 4) or with one
        // shared relation 72 (5, 6). Bills 7, 8 and 11 clash with bills 9, 10 and 12, which are in
        // appointment but not submitted here. Bills 13 and 18 meet a tenure at '2' held by their
        // employee on position 9 or job 6. Bill 14 dismisses its employee's held tenure 32 and
        // bill 15's tenure 33 is at '3', so these two pass.
        OperationResult r = run(N, "submit", "1,2,3,4,5,6,7,8,11,13,14,15,16,17,18");
        String[] dup = {"操作失败。“P1”“E1”重复任命。", "操作失败。“P2”“E2”重复任命。", "操作失败。“P3”“E3”重复任命。"};
        assertEquals(List.of(dup[0], dup[0], dup[1], dup[1], dup[2], dup[2], "\"P4\" \"E4\"的任命已存在于\"N9\"任命提名流程中，无法重复提交。",
                "\"P5\" \"E5\"的免职已存在于\"N10\"免职申请流程中，无法重复提交。", "\"P6\" \"E6\"的任命已存在于\"N12\"任命提名流程中，无法重复提交。",
                "\"P7\" \"E7\"拟任命岗位已有生效任期记录，无法重复发起任命。", "操作失败。“P10”“E10”重复任命。", "操作失败。“P10”“E10”重复任命。",
                "\"P11\" \"E11\"拟任命职位已有生效任期记录，无法重复发起任命。"), texts(r));
        assertEquals(List.of(14L, 15L), r.getSuccessPkIds());
    }

    @Test
    void submitStopsBillsChangedInTheStoreSinceTheyWereLoaded() {
        put(N, b(1, 1, ""), b(2, 2, ""), b(3, 3, ""));
        DynamicObject[] bills = all(N);
        put(N, "{id:1,appointstatus:'1'}", "{id:2,nominatestatus:'2'}");
        // The bills are loaded before bills 1 and 2 change in the store. All three messages fall
        // on those two bills, since bill 3 alone passes.
        OperationResult r = runOn("submit", bills);
        String m = "当前单据状态已发生变更，请重新打开页面。";
        assertEquals(List.of(m, m, "操作失败。仅可提交任免状态为“待任免”的数据。"), texts(r));
        assertEquals(List.of(3L), r.getSuccessPkIds());
    }

    @Test
    void dismissSubmitChecks() {
        put(N, d(1, 1, 31, ",dposition:null"), d(2, 2, 31, ",appointstatus:'1'"), d(3, 3, 31, ""), d(4, 4, 32, ""), d(5, 5, 33, ""), d(6, 5, 33, ""),
                d(7, 7, 31, ""), d(8, 3, 31, ",appointstatus:'1'"), b(9, 4, ",appointstatus:'1',dismisstenure:{id:32}"));
        // Bill 1 lacks its dismissed position and bill 2 is already in appointment. Bill 3 meets
        // dismissal bill 8 and bill 4 meets appointment bill 9; each is of the same employee, in
        // appointment and on the same tenure. Bills 5 and 6 dismiss tenure 33 for one employee.
        // Bill 7 shares tenure 31 with bills 3 and 8, yet it passes.
        OperationResult r = run(D, "submit", "1,2,3,4,5,6,7");
        String dup = "操作失败。“P5”“E5”重复免职。";
        assertEquals(List.of("请填写\"拟免任岗\"或\"拟免任职位\"。", "操作失败。仅可提交任免状态为“待任免”的数据。", "\"P3\" \"E3\"的免职已存在于\"N8\"免职申请流程中，无法重复提交。",
                "\"P4\" \"E4\"的免职已存在于\"N9\"任命提名流程中，无法重复提交。", dup, dup), texts(r));
        assertEquals(List.of(7L), r.getSuccessPkIds());
    }

    @Test
    void submitNeedsAnActivitySchemeForTheApplyKind() {
        DataStore.delete("tdcs_activityscheme", s -> true);
        put(N, b(1, 1, ""), d(2, 2, 31, ""));
        String m = "No activity scheme fits this bill's apply kind.";
        // Both kinds of bill are refused once no scheme is left, and the refused bill stays at
        // appointstatus '0'.
        assertEquals(List.of(m), texts(run(N, "submit", "1")));
        assertEquals(List.of(m), texts(run(D, "submit", "2")));
        assertEquals("0", f(get(N, 1), "appointstatus"));
    }

    @Test
    void completeAttachesTheBatchDocumentsOfEffectiveRelatedBills() {
        put(N, b(1, 1, ",appointstatus:'1'"), b(2, 2, ",appointstatus:'1',aposition:null,ajob:{id:6}"));
        put("cadm_appointrelease", "{id:1,billno:'R1',nominatebill:{id:1},releasestatus:'2',relsbatchnum:'B1',relsprinttpl:{number:'T1'}}",
                "{id:2,billno:'R2',relsbatchnum:'B1'}", "{id:3,nominatebill:{id:2},releasestatus:'2',relsprinttpl:{number:'T1'}}");
        put("cadm_publicity", "{id:1,nominatebill:{id:1},pubstatus:'2',pubbatchnum:'B2',pubfile:{number:'T2'}}",
                "{id:2,nominatebill:{id:2},pubstatus:'2',pubbatchnum:'B3'}");
        put("cadm_appointissue", "{id:1,nominatebill:{id:1},issuestatus:'2',issuebatchnum:'B4',appnoticedoc:{number:'T3'}}",
                "{id:2,nominatebill:{id:2},issuestatus:'1',issuebatchnum:'B5',appnoticedoc:{number:'T3'}}");
        // Only nomination 1 gains attachments, one per source record, each naming its source
        // entity, record and print template. Its release attachment also lists R2, the other
        // release of batch B1. The records left out differ from these: release 3 has no batch
        // number, publicity 2 has no print template, and issue 2 is at status '1'.
        assertTrue(run(N, "complete", "1,2").isSuccess());
        DynamicObject[] at = all("bos_attachment");
        assertEquals(List.of("cadm_appointrelease 1 T1", "cadm_publicity 1 T2", "cadm_appointissue 1 T3"),
                Arrays.stream(at).map(x -> f(x, "entity", "billid", "template")).toList());
        assertTrue(at[0].getString("content").contains("R2 (2)"));
        // without a pre-positive date the new tenure is held at once
        assertEquals("2 2 6", f(all(T)[1], "tenurestatus", "employee.id", "empposorgrel.job.id"));
    }
}
