/*
 * Exercises the live question-and-answer screens against the test server: the list of sessions
 * that wait for answers, and the screen that answers one session's questions. The list is read
 * through the activity's list field, whose entries are either sessions or a label row. The answer
 * screen is opened with an intent that carries SessionId and AlreadyAnswered. Answers can be kept
 * as a draft and come back when the same session is opened again, and only the submit button sends
 * them to the server, which then marks the session answered.
 */
package in.qualelix.facultyonline.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import in.qualelix.facultyonline.AppTestCase;
import in.qualelix.facultyonline.Interface.QuestionSchedule;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.Label;
import in.qualelix.facultyonline.Utils.Schedule;

import static org.robolectric.Shadows.shadowOf;

public class QuestionsAnswersTest extends AppTestCase {

    /**
     * Reads the text of a TextView found by id under the given root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void unansweredSessionsComeFirstAndTheLabelHidesTheAnsweredOnes() {
        signIn(101, "Asha Verma");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        click(home.findViewById(R.id.layout_live_qna));
        ScheduleReplyListActivity sessions = next(ScheduleReplyListActivity.class);
        // Runs the looper until all six entries from the server, sessions and label together, are
        // in the list.
        waitFor(() -> sessions.list.size() == 6);

        // Sessions 1, 2, 4 and 5 wait for answers; 3 is answered and comes after the label.
        for (int i = 0; i < 4; i++) {
            assertTrue(!((Schedule) sessions.list.get(i)).hasAnswered());
        }
        assertEquals(QuestionSchedule.LABEL, sessions.list.get(4).getListItemType());
        assertEquals(3, ((Schedule) sessions.list.get(5)).getSessionId());

        RecyclerView rows = sessions.findViewById(R.id.recycle_sessions_reply_list);
        waitFor(() -> rows.getChildCount() > 0);
        // Scrolls the label row into view and waits until it is bound, since a row that has not
        // been laid out has no view holder to click.
        rows.scrollToPosition(4);
        waitFor(() -> rows.findViewHolderForAdapterPosition(4) != null);
        click(rows.findViewHolderForAdapterPosition(4).itemView);
        // Clicking the label hides the one answered session, so six entries become five and the
        // label now offers to show them again.
        assertEquals(5, sessions.list.size());
        assertEquals("SHOW ANSWERED SESSIONS", ((Label) sessions.list.get(4)).getLabel());
    }

    @Test
    public void answerIgnoreDraftReopenAndSubmit() {
        Intent open = new Intent(app, QuestionsAnswersActivity.class).putExtra("SessionId", 2).putExtra("AlreadyAnswered", false);
        QuestionsAnswersActivity qna = Robolectric.buildActivity(QuestionsAnswersActivity.class, open).setup().get();
        RecyclerView rows = qna.findViewById(R.id.sch_qna_recycle_view);
        // Two rows means both of the session's questions have arrived from the server, and both
        // are counted as pending.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("2", text(qna.getWindow().getDecorView(), R.id.tv_pending_ques));

        click(rows.getChildAt(0).findViewById(R.id.bt_inf_qna_answer));
        // Reaches the dialog's root through its answer field, so that the field and the submit
        // button can both be found on it.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_qna_answer).getRootView();
        ((EditText) dialog.findViewById(R.id.et_dialog_qna_answer)).setText("Velocity seen from a moving frame.");
        click(dialog.findViewById(R.id.et_dialog_qna_submit));
        // Submitting the dialog counts the question as answered at once, with no round trip to the
        // server.
        assertEquals("1", text(qna.getWindow().getDecorView(), R.id.tv_answered_ques));
        // A second tap on the answer before the list is laid out again finds no row and does nothing.
        waitFor(() -> !rows.hasPendingAdapterUpdates());
        View more = rows.getChildAt(0).findViewById(R.id.layout_inf_qna_more);
        more.performClick();
        more.performClick();

        // The draft button keeps the answer on the device, finishes the screen and returns to the
        // sessions list.
        click(qna.findViewById(R.id.tv_qna_draft));
        assertTrue(qna.isFinishing());
        next(ScheduleReplyListActivity.class);

        // Reopened, the session comes from the draft, not the server.
        server.sessions.get(1).comments.clear();
        // With the server's questions for this entry gone, only the draft can supply the two rows
        // and the saved answer.
        QuestionsAnswersActivity again = Robolectric.buildActivity(QuestionsAnswersActivity.class, open).setup().get();
        RecyclerView againRows = again.findViewById(R.id.sch_qna_recycle_view);
        waitFor(() -> againRows.getChildCount() == 2);
        assertEquals("1", text(again.getWindow().getDecorView(), R.id.tv_answered_ques));
        assertEquals("Velocity seen from a moving frame.", text(againRows.getChildAt(0), R.id.tv_inf_qna_answer));
        // Puts question 11 back, still unanswered, so that the later submit has a question on the
        // server to store the answer against.
        server.sessions.get(1).comments.put(11, new String[]{"What is relative velocity?", null});

        // A tap on ANSWER of a row that is going finds no row and opens nothing.
        View ignored = againRows.getChildAt(1);
        // Ignoring the second row starts removing it, so the tap on its ANSWER button that follows
        // comes too late to open anything.
        ignored.findViewById(R.id.bt_inf_qna_ignore).performClick();
        click(ignored.findViewById(R.id.bt_inf_qna_answer));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // Ignoring the row leaves no question pending.
        assertEquals("0", text(again.getWindow().getDecorView(), R.id.tv_pending_ques));
        click(again.findViewById(R.id.iv_icon_submit));
        waitFor(again::isFinishing);
        // After the submit, the server holds the drafted answer for question 11 and flags the
        // session as answered.
        assertEquals("Velocity seen from a moving frame.", server.sessions.get(1).comments.get(11)[1]);
        assertTrue(server.sessions.get(1).answered);
    }
}
