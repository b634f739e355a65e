/*
 * Fetches the assessments assigned to the current faculty member and shows them in a list that can
 * be filtered by name. The full result is kept in mAssessmentList. The adapter only ever sees
 * searchAssessmentArrayList, which the fetch and the search watcher rewrite in place before
 * calling notifyDataSetChanged. A "no data" label is shown whenever the displayed set is empty or
 * loading fails. Both back and the up arrow always lead to HomeActivity.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import in.qualelix.facultyonline.Adapters.AssessmentListAdapter;
import in.qualelix.facultyonline.CustomUI.CustomEditText;
import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.API;
import in.qualelix.facultyonline.Utils.Assessment;
import in.qualelix.facultyonline.Utils.Values;
import in.qualelix.facultyonline.Utils.VolleyHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentsListActivity extends AppCompatActivity {
    RecyclerView assessment_list_RecyclerView;
    CustomEditText cetv_assessment_list_search;
    CustomTextView ctv_assessment_list_no_data;
    ProgressDialog pd;
    /**
     * mAssessmentList holds the full fetched result. searchAssessmentArrayList is the filtered
     * subset actually displayed.
     */
    private ArrayList<Assessment> mAssessmentList;
    private ArrayList<Assessment> searchAssessmentArrayList;
    private AssessmentListAdapter adapter;
    int assessmentId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessments_list);
        initialize();
    }
    private void initialize(){
        Toolbar mToolbar = (Toolbar) findViewById(R.id.assessment_list_Toolbar);
        mToolbar.setTitle("Assessment List");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Loading Assessments");


        assessment_list_RecyclerView =  findViewById(R.id.assessment_list_RecyclerView);
        cetv_assessment_list_search =  findViewById(R.id.ctv_assessment_list_search);
        ctv_assessment_list_no_data =  findViewById(R.id.ctv_assessment_list_no_data);
        mAssessmentList = new ArrayList<>();
        searchAssessmentArrayList = new ArrayList<>();
        // The adapter gets the display list, never the master list, so filtering works by
        // rewriting that list.
        adapter = new AssessmentListAdapter(this,searchAssessmentArrayList);

        // The label stays hidden until the fetch or a search shows that there is nothing to
        // display.
        ctv_assessment_list_no_data.setVisibility(View.GONE);

        // watcher is a field initializer, so it already exists when initialize runs inside
        // onCreate.
        cetv_assessment_list_search.addTextChangedListener(watcher);

        assessment_list_RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        assessment_list_RecyclerView.setAdapter(adapter);
        getAssessmentListData();
    }

    public void getAssessmentListData() {
        // The faculty id is appended directly to the end of the base path.
        String path =  API.GET_ASSESSMENT_LIST+Values.FACULTY_ID;
        Log.d("devlog", "apiLink : "+path);
        pd.show();
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, path,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("devlog", "apiResponse : "+response);
                        try {
                            searchAssessmentArrayList.clear();
                            for(int i=0; i<response.length(); i++){
                                JSONObject jsonObject = response.getJSONObject(i);
                                Assessment mAssessment = new Assessment();
                                mAssessment.setAssessmentId(jsonObject.getInt("assessmentId"));
                                mAssessment.setAssessmentName(jsonObject.getString("assessmentName"));
                                mAssessment.setStartDate(jsonObject.getString("startDate"));
                                mAssessment.setEndDate(jsonObject.getString("endDate"));
                                // getDouble accepts a number or a numeric string, and the cast
                                // truncates, so 2.9 becomes 2. A missing or non-numeric value is
                                // caught and leaves 0, which is stored as the string "0".
                                int pending = 0;
                                try {
                                    double pen = jsonObject.getDouble("pendingAssessment");
                                    pending = (int) pen;
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                mAssessment.setPendingAssessment(pending+"");
                                mAssessmentList.add(mAssessment);
                            }
                            // Until the user types, the displayed list is the full list.
                            searchAssessmentArrayList.addAll(mAssessmentList);

                            // The label follows the size of the master list, not of any search
                            // result.
                            if (mAssessmentList.size()>0){
                                ctv_assessment_list_no_data.setVisibility(View.GONE);
                            }else{
                                ctv_assessment_list_no_data.setVisibility(View.VISIBLE);
                            }

                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AssessmentsListActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        }
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // On failure the label text is replaced, and nothing later sets it back.
                ctv_assessment_list_no_data.setVisibility(View.VISIBLE);
                ctv_assessment_list_no_data.setText("Something went wrong");
                Toast.makeText(AssessmentsListActivity.this, "Unable to load assessment list. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000,0, 1.0f));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Matching is case-insensitive and any one word is enough. For example, "  Java  Quiz"
            // becomes "java quiz", then ["java", "quiz"], which keeps "Quiz 1". Input of only
            // spaces trims to "", giving [""], and since every name contains "", every assessment
            // is kept.
            if (cetv_assessment_list_search.length()>0) {
                if (mAssessmentList.size()>0){
                    String[] texts = cetv_assessment_list_search.getText().toString().toLowerCase().trim().split(" +");
                    searchAssessmentArrayList.clear();

                    // keep assessments whose name contains any of the typed words
                    for (int i = 0; i < mAssessmentList.size(); i++) {
                        Assessment mAssessment = mAssessmentList.get(i);
                        String assessmentname = mAssessment.getAssessmentName().toLowerCase();
                        boolean addDataToList = false;
                        for (int j = 0; j < texts.length; j++) {

                            if (assessmentname.contains(texts[j])) {
                                addDataToList = true;
                                break;
                            }
                        }
                        if (addDataToList)
                            searchAssessmentArrayList.add(mAssessment);
                    }
                    if (searchAssessmentArrayList.size()<1){
                        ctv_assessment_list_no_data.setVisibility(View.VISIBLE);
                    }else ctv_assessment_list_no_data.setVisibility(View.GONE);
                }
                else{
                    // With nothing loaded, every keystroke shows this toast and leaves the
                    // displayed list unchanged.
                    Toast.makeText(AssessmentsListActivity.this, "Nothing to Search", Toast.LENGTH_SHORT).show();
                }

            }
            else {
                // Clearing the search box restores the full list.
                searchAssessmentArrayList.clear();
                searchAssessmentArrayList.addAll(mAssessmentList);
                if (mAssessmentList.size()<1){
                    ctv_assessment_list_no_data.setVisibility(View.VISIBLE);
                }else ctv_assessment_list_no_data.setVisibility(View.GONE);
            }
            // Runs on every branch, including the toast branch, so the list always matches the
            // current filter state.
            adapter.notifyDataSetChanged();
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AssessmentsListActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
