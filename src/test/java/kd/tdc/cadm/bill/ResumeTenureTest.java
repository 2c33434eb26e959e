/* Cadre resumes (save, print, formprint) and the tenure rollback (cadm_tenure.rollback). */
package kd.tdc.cadm.bill;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.tdc.cadm.OperationTestSupport;
import org.junit.jupiter.api.Test;

class ResumeTenureTest extends OperationTestSupport {
    /**
     * UNSAVED is the refusal for printing a resume that no user has saved. BAD is a user-saved
     * resume whose work row 2 starts in 2003 but ends in 2002, the case WORK2 reports.
     */
    static final String C = "cadm_resume", T = "cadm_tenure", UNSAVED = "请先保存干部履历，再进行打印。",
            WORK2 = "“工作经历”第2行：开始日期不能晚于结束日期。",
            BAD = "{usersaved:true, workentryentity:[{seq:1, startdate:'2001-01-01', enddate:'2002-01-01'},"
                    + "{seq:2, startdate:'2003-01-01', enddate:'2002-01-01'}]}";

    @Test
    void saveMarksUserSaved() {
        put("bos_user", "{id:1001}");
        put(C, "{usersaved:false, workentryentity:[{seq:1, startdate:'2001-01-01', enddate:'2002-01-01'}]}");
        assertTrue(run(C, "save", "1").isSuccess());
        DynamicObject c = get(C, 1);
        assertTrue(c.getBoolean("usersaved"));
        // The save stamps the modifier with the value held in USER and sets the business update
        // time.
        assertEquals(USER, c.getLong("modifier"));
        assertNotNull(c.getDate("businessupdatetime"));
    }

    @Test
    void saveChecksRowDatesAndIsOpCancelWritesNothing() {
        // Resume 1 is BAD turned unsaved. Resume 2's study row 1 was admitted on 2000-09-01, after
        // its graduation on 1999-07-01, while its row 2 has no graduation date and raises nothing.
        // Resume 3 is valid.
        put(C, BAD.replace("true", "false"), "{usersaved:false, learnentryentity:[{seq:1, admissiondate:'2000-09-01', "
                + "gradutiondate:'1999-07-01'},{seq:2, admissiondate:'2000-09-01'}]}", "{usersaved:false}");
        OperationResult r = run(C, "save", "1,2");
        assertFalse(r.isSuccess());
        assertEquals(List.of(WORK2, "“学习经历”第1行：入学日期不能晚于毕业日期。"), texts(r));
        // With isopcancel=1 even the valid resume 3 ends cancelled. The loop then shows that
        // neither the refused saves nor the cancelled one set usersaved.
        assertTrue(run(C, "save", "3", "isopcancel=1").isCancelled());
        for (long id = 1; id <= 3; id++) assertFalse(get(C, id).getBoolean("usersaved"));
    }

    @Test
    void printChecksOnlyWithIsOpCancel() {
        put(C, "{usersaved:false}", BAD, "{usersaved:true}");
        // With isopcancel=1 the print checks run: resume 1 was never saved, resume 2 fails on its
        // work row, and resume 3 passes. Without the option, printing the unsaved resume 1 gives
        // no message at all.
        OperationResult r = run(C, "print", "1,2,3", "isopcancel=1");
        assertTrue(r.isCancelled());
        assertEquals(List.of(UNSAVED, WORK2), texts(r));
        assertTrue(texts(run(C, "print", "1")).isEmpty());
    }

    @Test
    void formPrintStampsFirstPassedResume() {
        put(C, "{usersaved:false}", "{usersaved:true}");
        // Only the saved resume 2 passes formprint and gets an update time and modifier. The
        // unsaved resume 1 is refused and keeps no update time.
        OperationResult r = run(C, "formprint", "1,2");
        assertEquals(List.of(2L), r.getSuccessPkIds());
        assertEquals(List.of(UNSAVED), texts(r));
        assertNotNull(get(C, 2).getDate("businessupdatetime"));
        assertEquals(USER, get(C, 2).getLong("modifier"));
        assertNull(get(C, 1).get("businessupdatetime"));
    }

    @Test
    void rollbackDeleteMarksAndRemovesRelations() {
        put("tdcs_tenurerel", "{empposorgrel:{id:11}}", "{empposorgrel:{id:12}}", "{empposorgrel:{id:13}}");
        put(T, "{empposorgrel:{id:11}}", "{empposorgrel:{id:12}}", "{empposorgrel:{id:13}}");
        // The records are chosen by the relation ids in empposorgrelIds, not by the primary key 3
        // given to the run. Tenures on relations 11 and 12 are marked and their tdcs_tenurerel
        // rows removed, while relation 13 keeps both.
        assertTrue(run(T, "rollback", "3", "empposorgrelIds=11,12", "isdelete=true").isSuccess());
        assertTrue(get(T, 1).getBoolean("isrollback"));
        assertTrue(get(T, 2).getBoolean("isrollback"));
        assertFalse(get(T, 3).getBoolean("isrollback"));
        assertEquals(List.of(13L), Arrays.stream(all("tdcs_tenurerel")).map(t -> t.getLong("empposorgrel")).toList());
    }

    @Test
    void rollbackRecalculatesOpenTenures() {
        LocalDate end = LocalDate.now().plusDays(10);
        String old = "tenurestatus:'3', positivestatus:'0', expedstatus:'1', empposorgrel:{enddate:'2999-12-31', ";
        put(T, "{" + old + "id:11, isexistprobation:true, endprobation:'" + end + "'}}",
                "{" + old + "id:12, isexistprobation:true, endprobation:'2020-01-01'}}",
                "{" + old + "id:13}}",
                "{" + old.replace("2999", "2020") + "id:14, isexistprobation:true, endprobation:'2020-01-01'}}");
        // Each record starts at status '3', positive '0', exped '1', with a relation ending
        // 2999-12-31. Tenure 1, on probation until ten days from now, becomes "1 1 1", with a
        // pre-positive date one day past the probation end. Tenure 2, whose probation ended on
        // 2020-01-01, becomes "2 0 1" with 2020-01-02. Tenure 3, without probation, becomes "2 0
        // 0" with no date. Tenure 4, whose relation ended in 2020, stays at '3'.
        assertTrue(run(T, "rollback", "4", "empposorgrelIds=11,12,13,14").isSuccess());
        DynamicObject t1 = get(T, 1), t2 = get(T, 2), t3 = get(T, 3), t4 = get(T, 4);
        assertEquals(List.of("1", "1", "1"), List.of(t1.getString("tenurestatus"), t1.getString("positivestatus"), t1.getString("expedstatus")));
        assertEquals(Date.valueOf(end.plusDays(1)), t1.getDate("prepositivedate"));
        assertEquals(List.of("2", "0", "1"), List.of(t2.getString("tenurestatus"), t2.getString("positivestatus"), t2.getString("expedstatus")));
        assertEquals(Date.valueOf("2020-01-02"), t2.getDate("prepositivedate"));
        assertEquals(List.of("2", "0", "0"), List.of(t3.getString("tenurestatus"), t3.getString("positivestatus"), t3.getString("expedstatus")));
        assertNull(t3.get("prepositivedate"));
        assertEquals("3", t4.getString("tenurestatus"));
        assertNull(t4.get("prepositivedate"));
    }
}
