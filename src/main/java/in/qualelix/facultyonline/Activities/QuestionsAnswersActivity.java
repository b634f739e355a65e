/*
 * Lets a faculty member read the student comments for one session, answer them, and then either
 * save a local draft or upload the answers. The session id and a read-only flag come from the
 * launching intent. If the local database already holds that session, its stored list is shown;
 * otherwise the comments are fetched over Volley. One shared questionsList backs the adapter, the
 * answered/pending counters and the upload body. The activity passes itself to the adapter and
 * recomputes the counts in onQuestionStatusChanged. Submitting builds a JSON array of answered
 * items in QnaAsync and posts it, drafting saves the list through SQLiteHandler, and both end by
 * returning to ScheduleReplyListActivity.
 */
package in.qualelix.facultyonline.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.qualelix.facultyonline.Adapters.QnaAdapter;
import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.Database.SQLiteHandler;
import in.qualelix.facultyonline.Interface.OnQuestionStatusChanged;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.API;
import in.qualelix.facultyonline.Utils.QuestionAnswer;
import in.qualelix.facultyonline.Utils.VolleyHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionsAnswersActivity extends AppCompatActivity implements View.OnClickListener, OnQuestionStatusChanged {

    RecyclerView recyclerView;
    ArrayList<QuestionAnswer> questionsList;
    QnaAdapter adapter;
    ImageView tv_submit;
    CustomTextView tv_draft, tv_answered_count, tv_pending_count, tv_total_count, submitLabel;
    /**
     * Header counters; onClick decides between direct upload, the nothing-answered dialog and the
     * partial-submit dialog from pendingCount and answeredCount, so setUpStatistics must run after
     * every change to questionsList.
     */
    int totalCount = 0, answeredCount = 0, pendingCount = 0;
    /**
     * -1 when the intent carries no SessionId; the value is still used for the database lookup and
     * appended to the comments URL.
     */
    int sessionId;
    SQLiteHandler dbHandler;
    TextView tv_no_ques;
    ProgressDialog pd;
    /**
     * When true the screen is read-only: submit and draft are hidden, the adapter receives the
     * flag, and fetched comments that have no answer are dropped.
     */
    boolean alreadyAnswered;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna);
        sessionId = getIntent().getIntExtra("SessionId", -1);
        alreadyAnswered = getIntent().getBooleanExtra("AlreadyAnswered", false);
        initialize();
    }

    private void initialize() {
        dbHandler = new SQLiteHandler(this);
        recyclerView = (RecyclerView) findViewById(R.id.sch_qna_recycle_view);
        questionsList = new ArrayList<>();
        tv_no_ques = (TextView) findViewById(R.id.tv_sch_qna_no_ques);
        tv_answered_count = (CustomTextView) findViewById(R.id.tv_answered_ques);
        tv_pending_count = (CustomTextView) findViewById(R.id.tv_pending_ques);
        tv_total_count = (CustomTextView) findViewById(R.id.tv_total_ques);
        tv_submit = (ImageView) findViewById(R.id.iv_icon_submit);
        tv_draft = (CustomTextView) findViewById(R.id.tv_qna_draft);
        submitLabel = (CustomTextView) findViewById(R.id.qna_label_submit);
        // Click listeners are attached only in edit mode, so in read-only mode the hidden controls
        // never get one.
        if (alreadyAnswered) {
            hideResponseButtons();
        } else {
            tv_submit.setOnClickListener(this);
            tv_draft.setOnClickListener(this);
        }
        pd = new ProgressDialog(this);
        pd.setMessage("Fetching Questions...");
        pd.setCancelable(false);
        // The adapter is given this same list instance; the code below fills it in place rather
        // than replacing it, so the adapter keeps showing the current data.
        adapter = new QnaAdapter(this, questionsList, alreadyAnswered);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // A drafted session is restored from the database and no network request is made on this
        // path, so the list shown is exactly what was saved.
        if (dbHandler.isSessionExists(sessionId)) {
            questionsList.addAll(dbHandler.getSessionAnswers(sessionId));
            tv_no_ques.setVisibility(View.GONE);
            setUpStatistics();
        } else {
            getCommentsFromStudents();
        }
    }

    /**
     * An item counts as answered when its answer is non-null, and pending is the remainder. For
     * example, 5 questions with 2 answers give answered 2, pending 3, total 5.
     */
    private void setUpStatistics() {
        // The counters are reset first because this method runs again on each status change, and
        // the loop would otherwise add to the old totals.
        totalCount = 0;
        pendingCount = 0;
        answeredCount = 0;
        totalCount = questionsList.size();
        for (int i = 0; i < totalCount; i++) {
            if (questionsList.get(i).getAnswer() != null) {
                answeredCount++;
            }
        }
        pendingCount = totalCount - answeredCount;
        // String concatenation passes text; calling setText with a bare int would treat the count
        // as a string resource id.
        tv_answered_count.setText("" + answeredCount);
        tv_pending_count.setText("" + pendingCount);
        tv_total_count.setText("" + totalCount);

    }

    private void hideResponseButtons() {
        tv_draft.setVisibility(View.GONE);
        tv_submit.setVisibility(View.GONE);
        submitLabel.setVisibility(View.GONE);
    }

    /**
     * Issues a GET to GET_COMMENTS with the session id appended and fills questionsList from the
     * Comments array of the reply.
     */
    private void getCommentsFromStudents() {
        pd.show();
        String URL = API.GET_COMMENTS + sessionId;
        Log.d("FacultyLog", "SC : " + URL);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply with IsSuccess false or a null Comments field leaves the list
                    // untouched, which on first load is empty, so the empty state below is shown.
                    if (response.getBoolean("IsSuccess") && !response.isNull("Comments")) {
                        // The list is cleared before refilling so that a repeated fetch does not
                        // duplicate items.
                        questionsList.clear();
                        JSONArray ja = response.getJSONArray("Comments");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            QuestionAnswer qa = new QuestionAnswer();
                            qa.setQuestion(jo.getString("Comment"));
                            qa.setId(jo.getInt("CommentId"));
                            // Answer is set only when the key is present and not JSON null, so
                            // unanswered comments keep a null answer, which is the test used by
                            // setUpStatistics and the upload.
                            if (!jo.isNull("Answer")) {
                                qa.setAnswer(jo.getString("Answer"));
                            }
                            // In read-only mode only answered comments are listed. For example, 4
                            // comments of which 1 has an answer show a single item with total 1
                            // and pending 0.
                            if (!alreadyAnswered) {
                                questionsList.add(qa);
                            } else {
                                if (qa.getAnswer() != null) {
                                    questionsList.add(qa);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the try whether parsing succeeded or threw, so every reply ends
                // with the empty message or the list visible, the counts refreshed and the dialog
                // dismissed.
                if (questionsList.isEmpty()) {
                    tv_no_ques.setVisibility(View.VISIBLE);
                    // With no questions there is nothing to submit or draft, so those controls are
                    // removed.
                    hideResponseButtons();
                } else {
                    tv_no_ques.setVisibility(View.GONE);
                }
                setUpStatistics();
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(QuestionsAnswersActivity.this, "Unable to get comments from students.", Toast.LENGTH_SHORT).show();
                // Nothing was loaded, so there is nothing to submit or draft.
                hideResponseButtons();
                pd.dismiss();
            }
        });
        // A single attempt with a 20-second timeout; a failure goes straight to the error listener
        // above.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon_submit:
                // When nothing is pending, the answers are uploaded straight away. When nothing is
                // answered, the user is told so. Otherwise a dialog offers submit, draft or
                // cancel. For example, total 3, answered 1 and pending 2 lead to submitAnswers.
                if (pendingCount == 0) {
                    pd.setMessage("Uploading to Server...");
                    pd.show();
                    new QnaAsync(this).execute();
                } else {
                    if (answeredCount == 0) {
                        notAnsweredAnyQuestion();
                    } else {
                        submitAnswers();
                    }
                }
                break;
            case R.id.tv_qna_draft:
                // Saves the whole list, answered or not, under this session id, so the next time
                // this session is opened initialize takes the database branch.
                dbHandler.addQuestions(sessionId, questionsList);
                Toast.makeText(this, "Answers drafted successfully.", Toast.LENGTH_SHORT).show();
                goToSessionsActivity();
                break;

        }
    }

    /**
     * ANSWER NOW only closes the dialog and keeps the user on this screen; ANSWER LATER leaves
     * without saving anything.
     */
    private void notAnsweredAnyQuestion() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Hi!");
        adb.setMessage("It seems that you have not answered any of the questions yet.");
        adb.setPositiveButton("ANSWER NOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.setNegativeButton("ANSWER LATER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToSessionsActivity();
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * SUBMIT uploads only the answered items, DRAFT saves every item locally just as the draft
     * button does, and CANCEL keeps the user on this screen.
     */
    private void submitAnswers() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Hi!");
        adb.setMessage("It seems that you have not yet answered all the questions. You can click on DRAFT and answer the questions later. If you still wish to continue then click on SUBMIT button.");
        adb.setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pd.setMessage("Uploading to Server...");
                pd.show();
                new QnaAsync(QuestionsAnswersActivity.this).execute();
            }
        });
        adb.setNegativeButton("DRAFT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dbHandler.addQuestions(sessionId, questionsList);
                Toast.makeText(QuestionsAnswersActivity.this, "Answers drafted successfully.", Toast.LENGTH_SHORT).show();
                goToSessionsActivity();
            }
        });
        adb.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * Finishing after starting the session list means Back does not return to questions that were
     * just submitted or drafted.
     */
    private void goToSessionsActivity() {
        Intent home = new Intent(QuestionsAnswersActivity.this, ScheduleReplyListActivity.class);
        startActivity(home);
        finish();
    }

    @Override
    public void onQuestionStatusChanged() {
        // Recounts from questionsList, so the changed answer must already be stored in the list's
        // item when this callback fires.
        setUpStatistics();
    }

    /**
     * Posts the prebuilt JSON array string as the raw body; the reply is still parsed as a JSON
     * object. The dialog shown by the caller is dismissed first in both listeners.
     */
    private void uploadAnswers(String body) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.UPLOAD_ANSWER, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pd.dismiss();
                try {
                    // When IsSuccess is false the server's Message is shown and the user stays
                    // here to try again; only a successful reply leaves the screen.
                    if (!response.getBoolean("IsSuccess")) {
                        Toast.makeText(QuestionsAnswersActivity.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(QuestionsAnswersActivity.this, "Answers Uploaded Successfully.", Toast.LENGTH_SHORT).show();
                        goToSessionsActivity();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("FacultyLog", "Response : " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(QuestionsAnswersActivity.this, "Unable to upload the answers. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
        // The same single-attempt, 20-second policy as the fetch; a timeout shows the upload error
        // toast.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Builds the upload body from questionsList, keeping only items whose answer is non-null. For
     * example, items (7, "Yes") and (8, null) give [{"CommentId":"7","Answer":"Yes"}]. It then
     * hands the body to uploadAnswers. The Boolean result reports only whether building the body
     * threw; the server outcome is handled by uploadAnswers' listeners.
     */
    public class QnaAsync extends AsyncTask<Void, Void, Boolean> {
        /**
         * Used only to show the failure toast in onPostExecute.
         */
        Context mContext;

        public QnaAsync(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                JSONArray ja = new JSONArray();
                for (int i = 0; i < questionsList.size(); i++) {
                    QuestionAnswer qna = questionsList.get(i);
                    if (qna.getAnswer() != null) {
                        JSONObject jObt = new JSONObject();
                        // The id is concatenated onto an empty string, so CommentId is sent as a
                        // JSON string, not a number.
                        jObt.put("CommentId", "" + qna.getId());
                        jObt.put("Answer", qna.getAnswer());
                        ja.put(jObt);
                    }
                }
                Log.d("FacultyLog", "DATA : " + ja.toString());
                uploadAnswers(ja.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // False comes only from the catch in doInBackground.
            if (!aBoolean) {
                Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
