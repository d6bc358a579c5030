/*
 * Checks the complaint detail screen and the evaluation form against the mock server, which holds
 * complaints filed through ComplaintRig.complaint. The complaint's age, set by that call's day
 * count, decides the state the server reports: 0 days shows as still being handled and 2 days as
 * closed. Only a closed complaint shows the evaluate entry. The entry opens an editable form the
 * first time and a read-only one after the detail reloads with the stored evaluation. The last
 * test opens the form directly for an open complaint to show that the server itself refuses.
 */
package com.ixlelor.anjiilp.complaint;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.ComplaintDetailActivity;
import com.ixlelor.anjiilp.activity.ComplaintEvaluateActivity;
import com.ixlelor.anjiilp.models.ComplaintBean;
import com.ixlelor.anjiilp.models.ComplaintDetailBean;
import com.ixlelor.anjiilp.server.ComplaintHandlers;
import com.ixlelor.anjiilp.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A complaint's detail, and evaluating it once it is closed. */
public class ComplaintDetailTest extends Rig {
    /**
     * The member logged in before each test; every complaint made here is filed under this
     * member's id.
     */
    private State.Member member;

    @Before
    public void setUp() {
        member = login("13900000034");
    }

    @Test
    public void userSeesAnOpenComplaintWithoutEvaluation() {
        // 0 days old is reported as still being handled, so the evaluate entry stays hidden.
        ComplaintHandlers.Complaint c = ComplaintRig.complaint(server, member, "LSVAB2BR5EN000001", 0);
        ComplaintDetailActivity detail = open(c).get();
        // The content view turns visible only once the detail has loaded from the server, so each
        // check waits for it.
        await(() -> detail.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        assertEquals("处理状态：处理中", text(detail, R.id.complaint_state));
        assertEquals("车辆晚到两天", text(detail, R.id.complaint_content));
        // The complaint's VIN appears as the first row of the detail's list, with a "VIN：" prefix.
        assertEquals("VIN：LSVAB2BR5EN000001", rowText(detail.findViewById(R.id.complaints_listview), 0, R.id.vin));
        assertEquals(View.GONE, detail.findViewById(R.id.complaints_evaluate).getVisibility());
    }

    @Test
    public void userEvaluatesAClosedComplaintOnceThenSeesTheEvaluation() {
        // 2 days old is reported as closed, which makes the evaluate entry visible after loading.
        ComplaintHandlers.Complaint c = ComplaintRig.complaint(server, member, "LSVAB2BR5EN000001", 2);
        ActivityController<ComplaintDetailActivity> screen = open(c);
        ComplaintDetailActivity detail = screen.get();
        View evaluate = detail.findViewById(R.id.complaints_evaluate);
        await(() -> evaluate.getVisibility() == View.VISIBLE);
        assertEquals("处理状态：已关闭", text(detail, R.id.complaint_state));

        // The form checks for a rating first and then for text, each with its own toast, before
        // anything is sent.
        tap(evaluate);
        ComplaintEvaluateActivity form = next(detail, ComplaintEvaluateActivity.class);
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("请为处理结果评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) form.findViewById(R.id.complaint_totle_evaluate)).setRating(4);
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        type(form, R.id.des, "处理及时");
        tap(form.findViewById(R.id.btn_submit));
        await(form::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The stored evaluation is looked up by complainEvaluateId, read from the same Complaint
        // object the server keeps in its map.
        ComplaintHandlers.ComplaintEvaluation stored = server.area(ComplaintHandlers.class).complaintEvaluations.get(c.complainEvaluateId);
        assertEquals(4, stored.totalVal);
        assertEquals("处理及时", stored.rmk);

        // Back on the detail, which reloads: the evaluation opens read-only.
        screen.pause().resume();
        // The state text gains the evaluated marker only after the reload has come back.
        await(() -> text(detail, R.id.complaint_state).contains("已评价"));
        tap(evaluate);
        ComplaintEvaluateActivity shown = next(detail, ComplaintEvaluateActivity.class);
        RatingBar rating = shown.findViewById(R.id.complaint_totle_evaluate);
        // The read-only form fills from the server after it opens, so the test waits for the
        // rating instead of reading it at once.
        await(() -> rating.getRating() == 4);
        assertEquals("处理及时", text(shown, R.id.des));
        // The form is read-only: the rating bar is disabled and the submit button is gone.
        assertFalse(rating.isEnabled());
        assertEquals(View.GONE, shown.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void serverRefusesToEvaluateAComplaintStillOpen() {
        // The complaint is still open, and the form is opened directly with only the complaint id,
        // so it is the server's own check that refuses.
        ComplaintHandlers.Complaint c = ComplaintRig.complaint(server, member, "LSVAB2BR5EN000001", 0);
        ComplaintDetailBean bean = new ComplaintDetailBean();
        bean.setComplainId(c.complainId);
        ComplaintEvaluateActivity form = Robolectric.buildActivity(ComplaintEvaluateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComplaintEvaluateActivity.class).putExtra("object", bean))
                .setup().get();
        ((RatingBar) form.findViewById(R.id.complaint_totle_evaluate)).setRating(5);
        type(form, R.id.des, "很好");
        tap(form.findViewById(R.id.btn_submit));
        // The refusal arrives as a toast after the request; the form stays open and no evaluation
        // is stored.
        await(() -> "投诉尚未关闭，暂不能评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertTrue(server.area(ComplaintHandlers.class).complaintEvaluations.isEmpty());
    }

    /**
     * Builds the detail screen from a ComplaintBean carrying only the complaint id under "object".
     * setup() runs it through create, start and resume, and the controller is returned so a test
     * can pause and resume the screen to make it reload.
     */
    private static ActivityController<ComplaintDetailActivity> open(ComplaintHandlers.Complaint c) {
        ComplaintBean row = new ComplaintBean();
        row.setComplainId(c.complainId);
        return Robolectric.buildActivity(ComplaintDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComplaintDetailActivity.class).putExtra("object", row)).setup();
    }
}
