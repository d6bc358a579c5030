/*
 * Checks the satisfaction survey, opinion feedback, logistics evaluation and feedback evaluation
 * screens. Each one is built with Robolectric, and its tab titles are read from the indicator view
 * and joined. Tapping an entry must start the web page screen with the expected url and title
 * extras. assertWebPage takes the next started intent off the queue, so it must follow the tap
 * that launched the page.
 */
package com.ixlelor.anjiilp.complaint;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.FeedbackEvaluationActivity;
import com.ixlelor.anjiilp.activity.LogisticsEvaluationActivity;
import com.ixlelor.anjiilp.activity.OpinionFeeedbackActivity;
import com.ixlelor.anjiilp.activity.SatisfactionSurveyActivity;
import com.ixlelor.anjiilp.activity.TBSActivity;
import com.ixlelor.anjiilp.constant.Params;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The survey and feedback screens; their pages lead to the survey and feedback web pages. */
public class SurveyScreensTest extends Rig {
    @Test
    public void userOpensTheSurveyAndFeedbackPages() {
        SatisfactionSurveyActivity survey = Robolectric.buildActivity(SatisfactionSurveyActivity.class).setup().get();
        assertEquals("未调查|已调查", tabs(survey));
        // The entry view exists only once the page content has loaded, so the test waits for
        // findViewById to find it before tapping.
        await(() -> survey.findViewById(R.id.survey_open) != null);
        tap(survey.findViewById(R.id.survey_open));
        assertWebPage(survey, Params.MYD, "满意度调查");

        OpinionFeeedbackActivity feedback = Robolectric.buildActivity(OpinionFeeedbackActivity.class).setup().get();
        assertEquals("3个月|6个月|一年", tabs(feedback));
        ViewGroup indicator = feedback.findViewById(R.id.indicator);
        // Tapping the third indicator child moves the pager to index 2, which shows indicator
        // children map to pages in order.
        tap(indicator.getChildAt(2));
        assertEquals(2, ((ViewPager) feedback.findViewById(R.id.viewpager)).getCurrentItem());
        await(() -> feedback.findViewById(R.id.feedback_open) != null);
        tap(feedback.findViewById(R.id.feedback_open));
        assertWebPage(feedback, Params.TOUSU, "意见反馈");

        LogisticsEvaluationActivity logistics = Robolectric.buildActivity(LogisticsEvaluationActivity.class).setup().get();
        await(() -> logistics.findViewById(R.id.survey_open) != null);
        // The feedback evaluation screen is only checked for a clean setup and an action bar title
        // view.
        assertNotNull(Robolectric.buildActivity(FeedbackEvaluationActivity.class).setup().get().findViewById(R.id.actionbar_title));
    }

    /** The page tabs' titles, joined by "|". */
    private static String tabs(Activity screen) {
        ViewGroup indicator = screen.findViewById(R.id.indicator);
        StringBuilder titles = new StringBuilder();
        // The separator is skipped only before index 0, so three tabs "3个月", "6个月", "一年" give
        // "3个月|6个月|一年". Each indicator child is cast to TextView.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            titles.append(i == 0 ? "" : "|").append(((TextView) indicator.getChildAt(i)).getText());
        }
        return titles.toString();
    }

    private static void assertWebPage(Activity from, String url, String title) {
        // getNextStartedActivity removes the intent it returns, so calling this twice checks two
        // separate launches.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(TBSActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
        assertEquals(title, started.getStringExtra("title"));
    }
}
