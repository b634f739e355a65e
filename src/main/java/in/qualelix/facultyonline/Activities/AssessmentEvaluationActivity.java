/*
 * Loads the questions and recorded responses from one candidate's completed assessment, lets the
 * evaluator rate each one through the adapter, and posts the ratings with an overall score.
 * onCreate reads the assessment id, user id and candidate name from the intent before initialize
 * builds the views. The question list comes from saved state after recreation, otherwise from a
 * GET request. The submit button runs submitDataToServer, which either flags unrated items or
 * opens the overall-rating dialog. That dialog's button calls saveData, whose successful POST
 * opens CandidateListActivity and closes this screen.
 */
package in.qualelix.facultyonline.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import in.qualelix.facultyonline.Adapters.AssessmentEvaluationAdapter;
import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.Interface.OnEvaluationSubmitted;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.API;
import in.qualelix.facultyonline.Utils.AssessmentEvaluation;
import in.qualelix.facultyonline.Utils.Values;
import in.qualelix.facultyonline.Utils.VolleyHandler;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentEvaluationActivity extends AppCompatActivity {
    private static final String TAG = "AssessmentEvaluationAct";
    RecyclerView assessment_evaluation_recycler_view;
    CustomTextView btn_submit,tv_candidate_name;
    AlertDialog ad;
    ProgressDialog pd;
    /**
     * Created once in initialize and handed to the adapter. It is then only cleared and refilled
     * in place, followed by notifyDataSetChanged. It is saved under the key "list" and read back
     * under the same key.
     */
    private ArrayList<AssessmentEvaluation> mAssessmentEvaluationArrayList;
    private AssessmentEvaluationAdapter adapter;
    /**
     * Both default to -1 when the extra is missing, and -1 is then sent as-is in the query string
     * and the POST body.
     */
    int assessmentId,userId;
    String candidate_name;

    /**
     * Holds the adapter, assigned in initialize, so it is null until onCreate has run.
     */
    OnEvaluationSubmitted onEvaluationSubmitted;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("list",mAssessmentEvaluationArrayList);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_evaluation);
        // The extras are read before initialize because initialize shows candidate_name and may
        // start a fetch that uses both ids.
        assessmentId = getIntent().getIntExtra("AssessmentId",-1);
        userId = getIntent().getIntExtra("UserId",-1);
        candidate_name = getIntent().getStringExtra("Candidate");
        initialize(savedInstanceState);
    }

    private void initialize(Bundle saveState) {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.assessment_Toolbar);
        mToolbar.setTitle("Candidate Evaluation");
        setSupportActionBar(mToolbar);
        // requireNonNull makes a missing action bar fail at once. The next line relies on this
        // check having passed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        btn_submit = findViewById(R.id.btn_submit);

        assessment_evaluation_recycler_view = findViewById(R.id.assessment_evaluation_recycler_view);
        assessment_evaluation_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        mAssessmentEvaluationArrayList = new ArrayList<>();
        adapter = new AssessmentEvaluationAdapter(this,mAssessmentEvaluationArrayList);
        // This assignment compiles only because the adapter implements OnEvaluationSubmitted, so
        // validation failures are reported straight to the adapter.
        onEvaluationSubmitted = adapter;
        assessment_evaluation_recycler_view.setAdapter(adapter);

        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Loading Candidate");
        tv_candidate_name = findViewById(R.id.tv_candidate_name);
        // A missing "Candidate" extra leaves candidate_name null, and string concatenation then
        // shows "( null )".
        tv_candidate_name.setText("( " + candidate_name + " )");

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDataToServer();
            }
        });
        // A null bundle means a fresh start, so data is fetched. Otherwise the saved items are
        // copied into the list the adapter already holds.
        if (saveState != null){
            ArrayList<AssessmentEvaluation> temp = saveState.getParcelableArrayList("list");
            mAssessmentEvaluationArrayList.addAll(temp);
            adapter.notifyDataSetChanged();
        }else getAssessmentEvalutionData();
        Log.d(TAG, "initialize: END");
    }

    /**
     * Any rating of zero or less counts as unreviewed, and the loop stops at the first one. An
     * empty list passes validation and still opens the overall dialog.
     */
    private void submitDataToServer() {
        boolean isValid = true;
        for (int i = 0; i< mAssessmentEvaluationArrayList.size(); i++){
            if (mAssessmentEvaluationArrayList.get(i).getRating()<=0) {
                isValid = false;
                break;
            }
        }
        if (isValid)
            overAllRatingAlertBox();
        else {
            // Passes true to the adapter's callback before the toast, so the adapter can react to
            // the failed validation.
            onEvaluationSubmitted.onSubmit(true);
            Toast.makeText(this, "Please Review All Assessments", Toast.LENGTH_SHORT).show();
        }
    }

    private void overAllRatingAlertBox() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View overAllRating_layout = getLayoutInflater().inflate(R.layout.assessment_evaluation_overall_rating_layout, null);
        final AppCompatRatingBar rtb_ae_overall_rating = overAllRating_layout.findViewById(R.id.rtb_ae_overall_rating);
        AppCompatTextView btn_ae_overall_submit = overAllRating_layout.findViewById(R.id.btn_ae_overall_submit);
        // The average keeps its fraction, and the bar rounds it to whole stars: ratings 3, 4, 4 give
        // 11 / 3 = 3.67, shown as 4. With no questions the bar starts empty.
        int ratingCount = 0;
        for(int i=0; i<mAssessmentEvaluationArrayList.size(); i++){
            ratingCount += mAssessmentEvaluationArrayList.get(i).getRating();
        }
        int totalCount = mAssessmentEvaluationArrayList.size();

        final float average = totalCount == 0 ? 0 : (float) ratingCount / totalCount;
        // Pre-fills the overall bar with the per-question average; the evaluator may change it.
        rtb_ae_overall_rating.setRating(average);

        btn_ae_overall_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast drops any fraction of the bar's value, so 3.5 becomes 3. The dialog is
                // dismissed right after the request is queued.
                saveData((int) rtb_ae_overall_rating.getRating());
                ad.dismiss();
            }
        });

        mBuilder.setView(overAllRating_layout);
        // The dialog is kept in a field so the click listener can dismiss it. Each call creates a
        // new dialog and overwrites the field.
        ad = mBuilder.create();
        ad.show();
    }

    /**
     * Builds a payload with userId, OverallRating, AssessmentId and EvaluatedBy, plus a
     * ResponseList of one object per question in list order. A JSONException is only logged, and
     * the request is still sent with whatever keys were added before the failure.
     */
    private void saveData(int rating) {
        JSONObject jsonObject_main = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject_main.put("userId",userId);
            jsonObject_main.put("OverallRating",rating);
            jsonObject_main.put("AssessmentId",assessmentId);
            jsonObject_main.put("EvaluatedBy", Values.FACULTY_ID);
            for (int i = 0; i< mAssessmentEvaluationArrayList.size(); i++){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("QuestionId", mAssessmentEvaluationArrayList.get(i).getQuestionid());
                jsonObject.put("Rating",mAssessmentEvaluationArrayList.get(i).getRating());
                jsonObject.put("Feedback",mAssessmentEvaluationArrayList.get(i).getFeedback());
                jsonArray.put(i,jsonObject);
            }
            jsonObject_main.put("ResponseList",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("JsonError",e.getStackTrace().toString());
        }
        Log.d("JsonData",jsonObject_main.toString());
        // The dialog cannot be cancelled, so every listener path below must dismiss it.
        pd.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.SUBMIT_EVALUATIOR_FEEDBACK, jsonObject_main.toString(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean IsSuccess = response.getBoolean("IsSuccess");

                            // On success the candidate list is opened with the extra
                            // "assessmentId", and finish removes this screen from the back stack.
                            // On failure the server's "Message" is shown. If that key is missing,
                            // getString throws and the catch below handles it.
                            if (IsSuccess){
                                pd.dismiss();
                                Toast.makeText(AssessmentEvaluationActivity.this, "Assessment Evaluated Successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(AssessmentEvaluationActivity.this, CandidateListActivity.class);
                                intent.putExtra("assessmentId",assessmentId);
                                startActivity(intent);
                                finish();
                            }else{
                                pd.dismiss();
                                Toast.makeText(AssessmentEvaluationActivity.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            pd.dismiss();
                            e.printStackTrace();
                            Toast.makeText(AssessmentEvaluationActivity.this, "Error"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(AssessmentEvaluationActivity.this, "Unable to submit the evaluation. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
        // A 20-second timeout with zero retries means Volley never resends the POST on its own, so
        // a slow server does not receive a repeat submission. With no retries the backoff
        // multiplier has no effect.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0, 1.0f));
        VolleyHandler.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    private void getAssessmentEvalutionData() {
        // Both ids are appended as query parameters to the base path.
        String path = API.GET_COMPLETED_ASSESSMENT_QUESTIONS + "userId="+userId+"&assessmentId="+assessmentId;
        pd.show();
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, path,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The list is cleared first so a repeated fetch does not duplicate rows.
                        // Each element must have questionid, question, response_type and response,
                        // and a missing key throws into the catch.
                        mAssessmentEvaluationArrayList.clear();
                        try {
                            for(int i=0; i<response.length(); i++){
                                JSONObject jo = response.getJSONObject(i);
                                AssessmentEvaluation ae = new AssessmentEvaluation();
                                ae.setQuestionid(jo.getInt("questionid"));
                                ae.setQuestion(jo.getString("question"));
                                ae.setResponse_type(jo.getInt("response_type"));
                                ae.setResponse(jo.getString("response"));
                                mAssessmentEvaluationArrayList.add(ae);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                            Toast.makeText(AssessmentEvaluationActivity.this, "Unable to load assessment list. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both the normal path and the catch, so the dialog is always
                        // closed once a response arrives.
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(AssessmentEvaluationActivity.this, "Unable to load assessment list. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000,0, 1.0f));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like the back button.
        onBackPressed();
        return true;
    }
}
