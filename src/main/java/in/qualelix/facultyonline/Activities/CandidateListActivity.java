/*
 * Shows the candidates of one assessment, loaded once from the server and narrowed by a search
 * box. onCreate reads the assessment id from the intent, and initialize wires the toolbar,
 * progress dialog, list and search watcher before getCandidateLists starts the request. The
 * response fills candidateArrayList with the full set, while filterCandidateList, which the
 * adapter was built on, holds the rows shown. The watcher rebuilds the shown list from the full
 * one on each keystroke. Back and up both return to the assessments list and close this screen.
 */
package in.qualelix.facultyonline.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import in.qualelix.facultyonline.Adapters.CandidateAdapter;
import in.qualelix.facultyonline.CustomUI.CustomEditText;
import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.API;
import in.qualelix.facultyonline.Utils.Candidate;
import in.qualelix.facultyonline.Utils.Values;
import in.qualelix.facultyonline.Utils.VolleyHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidateListActivity extends AppCompatActivity {

    private static final String TAG = "CandidateListActivity";
    private RecyclerView assessment_RecyclerView;
    /**
     * Every candidate parsed from the server response; the search only reads it and never changes
     * it.
     */
    private ArrayList<Candidate> candidateArrayList;
    /**
     * The rows actually shown: the adapter holds this same list object, so it is cleared and
     * refilled in place, then followed by notifyDataSetChanged, rather than replaced.
     */
    private ArrayList<Candidate> filterCandidateList;
    private CandidateAdapter mCandidateAdapter;
    private CustomEditText et_assessment_search;
    CustomTextView tv_no_data;
    /**
     * Taken from the intent extra; it is -1 when the caller passed none, and that -1 is then sent
     * as is in the request URL.
     */
    int assessmentId;
    ProgressDialog pd;
    /**
     * Kept as a field so onDestroy can cancel it.
     */
    JsonArrayRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_list);
        assessmentId=getIntent().getIntExtra("assessmentId",-1);
        initialize();
    }
    private void initialize() {

        Toolbar mToolbar = (Toolbar) findViewById(R.id.assessment_Toolbar);
        mToolbar.setTitle("Candidate List");
        setSupportActionBar(mToolbar);
        // The up arrow shown here is handled by onSupportNavigateUp below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        pd = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the request runs; only the response
        // and error callbacks close it.
        pd.setCancelable(false);
        pd.setMessage("Loading Candidate List");
        assessment_RecyclerView = (RecyclerView) findViewById(R.id.assessment_RecyclerView);
        et_assessment_search = (CustomEditText) findViewById(R.id.assessment_search);
        tv_no_data = (CustomTextView) findViewById(R.id.tv_assessment_no_data);
        tv_no_data.setVisibility(View.GONE);

        assessment_RecyclerView.setLayoutManager(new LinearLayoutManager(this));

        candidateArrayList = new ArrayList<>();
        filterCandidateList = new ArrayList<>();

        // The adapter gets the filtered list, not the full one, so search results appear without
        // creating a new adapter.
        mCandidateAdapter = new CandidateAdapter(this, filterCandidateList);
        assessment_RecyclerView.setAdapter(mCandidateAdapter);

        // The watcher field already exists here, because instance field initializers run when the
        // activity is constructed, before onCreate.
        et_assessment_search.addTextChangedListener(watcher);


        // Started only after the adapter is attached, because the response callback notifies that
        // adapter.
        getCandidateLists();
    }

    private void getCandidateLists() {
        // The faculty id is appended straight onto the GET_CANDIDATE_LIST prefix, then the
        // assessment id as a query parameter; faculty 12 and assessment 7 give the prefix followed
        // by "12&assessmentid=7".
        String path = API.GET_CANDIDATE_LIST+Values.getFacultyId(this)+"&assessmentid="+assessmentId;
        Log.d("DevLog","Candidate List : "+path);

        pd.show();

        request = new JsonArrayRequest(Request.Method.GET,
                path, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Log.d("DevLog","Candidate Response : "+response);
                    // Only the shown list is cleared here; parsed candidates are appended to
                    // candidateArrayList.
                    filterCandidateList.clear();
                    for (int i=0;i<response.length();i++){
                        // getInt and getString throw JSONException when a key is missing, which
                        // ends the loop and jumps to the catch; candidates parsed before that stay
                        // in candidateArrayList but are not copied to the shown list.
                        JSONObject jsonObject=response.getJSONObject(i);

                        Candidate candidate=new Candidate();
                        candidate.setAssessmentId(jsonObject.getInt("AssessmentId"));
                        candidate.setUserId(jsonObject.getInt("UserId"));
                        candidate.setAssessmentName(jsonObject.getString("AssessmentName"));
                        candidate.setCandidate(jsonObject.getString("Candidate"));
                        candidate.setCompletedOn(jsonObject.getString("CompletedOn"));

                        candidateArrayList.add(candidate);
                    }

                    filterCandidateList.addAll(candidateArrayList);

                    // An empty response sends the user back to the assessments list instead of
                    // leaving an empty screen open.
                    if (candidateArrayList.size()>0){
                        tv_no_data.setVisibility(View.GONE);
                        mCandidateAdapter.notifyDataSetChanged();
                    }else {
                        tv_no_data.setVisibility(View.VISIBLE);

                        Intent intent=new Intent(CandidateListActivity.this,AssessmentsListActivity.class);
                        startActivity(intent);
                        finish();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CandidateListActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
                // Also runs after the catch, so the dialog closes whether parsing succeeded or
                // not.
                pd.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // The no-data label is reused to show the failure text.
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Something went wrong. Please try again later.");
                Toast.makeText(CandidateListActivity.this, "Unable to load assessment list. Please try again.", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // This map replaces Volley's default headers, so content-type is the only header
                // sent.
                HashMap<String, String> header = new HashMap<>();
                header.put("content-type", "application/json");
                return header;
            }
        };
        // 20 second timeout with zero retries, so a slow server fails after one attempt instead of
        // being asked again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes onto the queue held by VolleyHandler; the callbacks run later, so the
        // log line below prints before any response arrives.
        VolleyHandler.getInstance(this).addToRequestQueue(request);

        Log.d(TAG, "getCandidateLists: END");

    }

    // Filters candidates whose assessment or candidate name contains any of the typed words
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text filters the list; empty text restores the full list.
            if (et_assessment_search.getText().length() > 0) {
                // With nothing loaded, each keystroke shows a toast and the shown list is left as
                // it was.
                if (candidateArrayList.size() > 0) {
                    // Trimmed and split on runs of spaces, so no empty word matches every candidate.
                    String[] texts = et_assessment_search.getText().toString().toLowerCase().trim().split(" +");
                    filterCandidateList.clear();
                    for (int i = 0; i < candidateArrayList.size(); i++) {
                        Candidate candidate = candidateArrayList.get(i);
                        boolean addDataToList = false;


                        // Both sides are lowercased, so matching ignores case: typing "Java Ravi"
                        // gives the words "java" and "ravi", and a candidate is kept if either
                        // word appears in either name.
                        String assessmentName = candidate.getAssessmentName().toLowerCase();
                        String candidateName = candidate.getCandidate().toLowerCase();
                        for (int j = 0; j < texts.length; j++) {

                            // One matching word is enough to keep the candidate, so the inner loop
                            // stops at the first match.
                            if (assessmentName.contains(texts[j]) || candidateName.contains(texts[j])) {
                                addDataToList = true;
                                break;
                            }

                        }

                        if (addDataToList) {
                            filterCandidateList.add(candidate);
                        }
                    }
                    // The label appears when no candidate matched any typed word.
                    if (filterCandidateList.size() < 1) {
                        tv_no_data.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_data.setVisibility(View.GONE);

                    }
                } else {
                    Toast.makeText(CandidateListActivity.this, "Nothing to Search", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Clearing the box copies every loaded candidate back into the shown list.
                filterCandidateList.clear();
                filterCandidateList.addAll(candidateArrayList);
                if (candidateArrayList.size() < 1) {
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                }

            }
            // Reached on every branch, including the toast branch, so the list always redraws from
            // filterCandidateList.
            mCandidateAdapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    protected void onDestroy() {
        // A load still running when the screen goes (on rotation, say) is dropped with its dialog.
        pd.dismiss();
        request.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Always opens a new assessments list screen and finishes this one, instead of the default
        // back behaviour.
        Intent intent=new Intent(this,AssessmentsListActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the support library that up navigation was handled.
        onBackPressed();
        return true;
    }
}
