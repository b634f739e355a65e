/*
 * Robolectric tests for evaluating candidates against the server object from AppTestCase. They
 * walk from Home through the assessment and candidate lists with search, and open each kind of
 * response: a text dialog, downloaded audio and the video player. They also require every question
 * to be rated before submission, check what the server stores, and cover a screen recreated
 * mid-load and a candidate with no questions. Loading runs off the main thread, so each check
 * waits for rows or dialogs before reading them.
 */
package in.qualelix.facultyonline.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import in.qualelix.facultyonline.AppTestCase;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.Values;
import ums.UmsServer;

public class EvaluationTest extends AppTestCase {

    /**
     * Opens the evaluation screen directly for assessment 7 and user 501, and returns only once
     * all three responses are in the adapter, so callers never read a half-loaded list.
     */
    private AssessmentEvaluationActivity evaluation() {
        Intent open = new Intent(app, AssessmentEvaluationActivity.class)
                .putExtra("AssessmentId", 7).putExtra("UserId", 501).putExtra("Candidate", "Meera Shah");
        // As Home does on the way here.
        signIn(101, "Asha Verma");
        // Set by hand because this path skips Home.
        Values.FACULTY_ID = 101;
        AssessmentEvaluationActivity screen = Robolectric.buildActivity(AssessmentEvaluationActivity.class, open).setup().get();
        RecyclerView rows = screen.findViewById(R.id.assessment_evaluation_recycler_view);
        // Counting adapter items rather than child views confirms the load finished even before
        // any row is laid out.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        return screen;
    }

    /** The i-th row, once the list has been laid out again. */
    private static View row(AssessmentEvaluationActivity screen, int i) {
        // RecyclerView binds only rows near the viewport, so the list is scrolled first. The wait
        // also covers pending adapter updates, so the returned view reflects the latest data.
        RecyclerView rows = screen.findViewById(R.id.assessment_evaluation_recycler_view);
        rows.scrollToPosition(i);
        waitFor(() -> !rows.hasPendingAdapterUpdates() && rows.findViewHolderForAdapterPosition(i) != null);
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void searchTheAssessmentAndCandidateLists() {
        signIn(101, "Asha Verma");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The evaluation flow starts from Home's evaluate-assessment tile, with the permissions
        // already granted.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        click(home.findViewById(R.id.layout_evaluateAssessment));
        AssessmentsListActivity assessments = next(AssessmentsListActivity.class);
        RecyclerView list = assessments.findViewById(R.id.assessment_list_RecyclerView);
        // Two assessments are listed, and the first row shows 2 candidates pending.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.ctv_assessments_list_pendingAssessments)).getText().toString());

        ((EditText) assessments.findViewById(R.id.ctv_assessment_list_search)).setText("chem");
        // Lowercase chem matches the chemistry quiz, so the filter ignores case. Clearing the text
        // brings both rows back.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Chemistry quiz", ((TextView) list.getChildAt(0).findViewById(R.id.ctv_assessments_list_name)).getText().toString());
        ((EditText) assessments.findViewById(R.id.ctv_assessment_list_search)).setText("");
        waitFor(() -> list.getChildCount() == 2);

        // Opening the first assessment leads to the candidate list for it. The intent checked
        // below confirms that its id, 7, is carried through.
        click(list.getChildAt(0).findViewById(R.id.ctv_assessments_list_view));
        CandidateListActivity candidates = next(CandidateListActivity.class);
        RecyclerView people = candidates.findViewById(R.id.assessment_RecyclerView);
        waitFor(() -> people.getChildCount() == 2);
        ((EditText) candidates.findViewById(R.id.assessment_search)).setText("karan");
        // A name search narrows the two candidates to one.
        waitFor(() -> people.getChildCount() == 1);

        click(people.getChildAt(0));
        // The started intent is only read, not followed, so the test checks just the candidate's
        // user id 502 and the assessment id.
        Intent evaluate = shadowOf(app).getNextStartedActivity();
        assertEquals(502, evaluate.getIntExtra("UserId", -1));
        assertEquals(7, evaluate.getIntExtra("AssessmentId", -1));
    }

    @Test
    public void textAudioAndVideoResponsesOpen() throws Exception {
        AssessmentEvaluationActivity screen = evaluation();

        // Row 0 holds a text answer, so its play button shows the text in a dialog instead of
        // playing media.
        click(row(screen, 0).findViewById(R.id.iv_av_ques_play));
        assertEquals("A body stays at rest unless a force acts on it.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // The audio answer is saved under a fixed name in this hidden folder on external storage.
        // The bytes at this path are compared with the server's file.
        File audio = new File(new File(Environment.getExternalStorageDirectory(), ".facultyOnline"), "temp.aac");
        // Robolectric's media player knows no file until it is given info for that path. This
        // declares a 60000 ms track with no preparation delay so the dialog can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        click(row(screen, 1).findViewById(R.id.iv_av_ques_play));
        // The wait ends once the audio dialog shows its timer. The saved file must then match
        // answer-audio.wav byte for byte.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ae_dialog_audio_timer) != null);
        assertArrayEquals(Files.readAllBytes(UmsServer.HOME.resolve("media/answer-audio.wav")), Files.readAllBytes(audio.toPath()));
        // The audio dialog is closed before the next row is tried.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ae_dialog_audio_close));

        // Row 2 holds a video answer. It opens ExoPlayerActivity, whose VideoView must receive the
        // server's media URL unchanged.
        click(row(screen, 2).findViewById(R.id.iv_av_ques_play));
        ExoPlayerActivity player = next(ExoPlayerActivity.class);
        VideoView video = player.findViewById(R.id.exo_video_view);
        assertEquals(System.getProperty("ums.url") + "media/answer-video.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void rateEveryQuestionThenSubmitAndTheCandidateLeavesThePendingList() {
        AssessmentEvaluationActivity screen = evaluation();

        // Submitting before any rating is refused with a toast, and the unrated rows show their
        // error layout.
        click(screen.findViewById(R.id.btn_submit));
        assertEquals("Please Review All Assessments", ShadowToast.getTextOfLatestToast());
        waitFor(() -> row(screen, 0).findViewById(R.id.error_msg_layout).getVisibility() == View.VISIBLE);

        // For each of the three questions, saving without a rating is refused first. A 4-star
        // rating and numbered feedback are then saved.
        for (int i = 0; i < 3; i++) {
            click(row(screen, i).findViewById(R.id.btn_giveFeedback));
            // The feedback dialog is reached through its rating bar, and its views are then
            // searched from the shared root view.
            View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.rtb_ae_feedback_rating).getRootView();
            click(dialog.findViewById(R.id.btn_feedback_save));
            assertEquals("Please rate this question", ShadowToast.getTextOfLatestToast());
            ((AppCompatRatingBar) dialog.findViewById(R.id.rtb_ae_feedback_rating)).setRating(4);
            ((EditText) dialog.findViewById(R.id.et_ae_feedback)).setText("Clear answer " + i);
            click(dialog.findViewById(R.id.btn_feedback_save));
        }
        // Once the last row is rated, its error layout is hidden again.
        waitFor(() -> row(screen, 2).findViewById(R.id.error_msg_layout).getVisibility() == View.GONE);

        click(screen.findViewById(R.id.btn_submit));
        View overall = ShadowDialog.getLatestDialog().findViewById(R.id.rtb_ae_overall_rating).getRootView();
        AppCompatRatingBar overallBar = overall.findViewById(R.id.rtb_ae_overall_rating);
        // The overall dialog opens pre-filled from the question ratings. Three ratings of 4 give
        // 4.
        assertEquals(4f, overallBar.getRating(), 0f);
        // The evaluator's own overall rating, not the pre-filled average, reaches the server.
        overallBar.setRating(2);
        click(overall.findViewById(R.id.btn_ae_overall_submit));
        waitFor(screen::isFinishing);

        // Stored ratings are keyed by assessment and user id as 7/501. Feedback follows row order,
        // so index 1 holds the second question's text.
        assertTrue(server.ratings.containsKey("7/501"));
        assertEquals(2, server.ratings.get("7/501").get("OverallRating").getAsInt());
        assertEquals("Clear answer 1", server.ratings.get("7/501").getAsJsonArray("ResponseList").get(1)
                .getAsJsonObject().get("Feedback").getAsString());
        // After submission the evaluation screen finishes, and the candidate list reopens with one
        // candidate fewer, leaving one row.
        CandidateListActivity candidates = next(CandidateListActivity.class);
        RecyclerView people = candidates.findViewById(R.id.assessment_RecyclerView);
        waitFor(() -> people.getChildCount() == 1);
        assertEquals("Karan Mehta", ((TextView) people.getChildAt(0).findViewById(R.id.Candidate)).getText().toString());
    }

    @Test
    public void turningTheCandidateListWhileItLoadsLeavesNothingOfTheOldScreen() {
        signIn(101, "Asha Verma");
        // The candidate list takes its assessment id under the lower-case key assessmentId.
        ActivityController<CandidateListActivity> screen = Robolectric.buildActivity(CandidateListActivity.class,
                new Intent(app, CandidateListActivity.class).putExtra("assessmentId", 7));
        CandidateListActivity before = screen.get();
        CandidateListActivity after;
        // The stand-in answers nothing while the test holds it, so the first load is still running.
        synchronized (server) {
            // setup starts the first load, and recreate replaces the screen while that load is
            // still unanswered.
            screen.setup();
            after = screen.recreate().get();
            // The old screen's progress dialog must already be gone when it is torn down mid-load.
            assertFalse(before.pd.isShowing());
        }

        RecyclerView people = after.findViewById(R.id.assessment_RecyclerView);
        waitFor(() -> people.getChildCount() == 2);
        // When the held load completes, only the new screen fills. The old screen's adapter stays
        // empty.
        assertEquals(0, ((RecyclerView) before.findViewById(R.id.assessment_RecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void withNoQuestionsSubmitOpensAnEmptyOverallRating() {
        signIn(101, "Asha Verma");
        Values.FACULTY_ID = 101;
        // The stand-in has no questions for someone who did not sit the assessment.
        Intent open = new Intent(app, AssessmentEvaluationActivity.class)
                .putExtra("AssessmentId", 7).putExtra("UserId", 999).putExtra("Candidate", "Nobody");
        // User 999 gets no questions back, so the list stays empty.
        AssessmentEvaluationActivity screen = Robolectric.buildActivity(AssessmentEvaluationActivity.class, open).setup().get();
        // The loading dialog closing marks the empty load as done.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        click(screen.findViewById(R.id.btn_submit));
        AppCompatRatingBar overall = ShadowDialog.getLatestDialog().findViewById(R.id.rtb_ae_overall_rating);
        // With no question ratings to start from, the overall bar opens at 0.
        assertEquals(0f, overall.getRating(), 0f);
    }
}
