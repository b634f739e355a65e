/*
 * Loads the current faculty's schedules from the server and lists unanswered sessions first, with
 * answered ones behind a toggle label. getScheduleList fills list and a copy, backupList, from the
 * Gson-parsed response. organizeList then rebuilds list, the same object the adapter holds, from
 * backupList, so the full set survives hiding. onSessionListChanged runs that rebuild again with
 * the requested visibility.
 */
package in.qualelix.facultyonline.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import in.qualelix.facultyonline.Adapters.QnaReplyAdapter;
import in.qualelix.facultyonline.Interface.OnSessionListChanged;
import in.qualelix.facultyonline.Interface.QuestionSchedule;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.API;
import in.qualelix.facultyonline.Utils.Label;
import in.qualelix.facultyonline.Utils.Schedule;
import in.qualelix.facultyonline.Utils.Values;
import in.qualelix.facultyonline.Utils.VolleyHandler;

import java.util.ArrayList;
import java.util.Arrays;

public class ScheduleReplyListActivity extends AppCompatActivity implements OnSessionListChanged {

    TextView tv_no_schedule;

    /**
     * list is what the adapter shows and may contain Label rows; backupList holds only the fetched
     * schedules and is the source for every rebuild.
     */
    ArrayList<QuestionSchedule> list, backupList;
    QnaReplyAdapter adapter;

    Context mContext;
    RecyclerView recyclerSchedule;

    Toast toast;
    ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sch_reply_listview);

        mContext = this;
        initialize();
    }

    private void initialize() {
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.sch_reply_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        
        recyclerSchedule = (RecyclerView) findViewById(R.id.recycle_sessions_reply_list);
        recyclerSchedule.setLayoutManager(new LinearLayoutManager(mContext));
        list = new ArrayList<>();
        backupList = new ArrayList<>();
        adapter = new QnaReplyAdapter(mContext, list);
        recyclerSchedule.setAdapter(adapter);

        tv_no_schedule = (TextView) findViewById(R.id.tv_no_sch_reply);

        // A single non-cancelable dialog is created here and shown for the one fetch started at
        // the end of initialize.
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        pd.setCancelable(false);
        getScheduleList();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    
    private void showToast(String message) {
        if(toast!=null){
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    private void getScheduleList(){

        pd.show();
        // A GET to the schedule-list URL with the faculty id appended; the body is parsed as a
        // JSON array of schedules.
        StringRequest request = new StringRequest(API.GET_SCHEDULE_LIST+ Values.FACULTY_ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                            try{
                                Log.d("ScheduleReply", "RES : "+response);
                                if(response!=null) {
                                    Gson gson = new Gson();
                                    // Parsed items are appended to list and copied to backupList
                                    // only when something arrived, and organizeList(true) starts
                                    // with answered sessions visible. Parse errors land in the
                                    // catch and show a toast, and the dialog is dismissed
                                    // afterwards in either case.
                                    Schedule[] array_list = gson.fromJson(response, Schedule[].class);
                                    list.addAll(Arrays.asList(array_list));
                                }

                                if(list.isEmpty()){
                                    tv_no_schedule.setVisibility(View.VISIBLE);
                                } else {
                                    tv_no_schedule.setVisibility(View.GONE);
                                    backupList.addAll(list);
                                    organizeList(true);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(ScheduleReplyListActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                            }
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(ScheduleReplyListActivity.this, "Unable to load schedule list. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
        // 20-second timeout, no retries and a backoff multiplier of 1.0, so one failed attempt
        // goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Only items of SCHEDULE_TYPE are kept, so Label rows never survive a rebuild. With backupList
     * [A answered, B unanswered, C answered], true gives [B, " HIDE ANSWERED SESSIONS " label, A,
     * C] and false gives [B, "SHOW ANSWERED SESSIONS" label]. With no answered schedules, no label
     * is added either way. The label's flag records the state it was built for.
     */
    private void organizeList(boolean showAnswered){

        ArrayList<Schedule> answeredList = new ArrayList<>();
        ArrayList<Schedule> nonAnsweredList = new ArrayList<>();

        for(int i=0; i<backupList.size(); i++){
            if(backupList.get(i).getListItemType()==QuestionSchedule.SCHEDULE_TYPE){
                Schedule sch = (Schedule) backupList.get(i);
                if(sch.hasAnswered()) answeredList.add(sch);
                else nonAnsweredList.add(sch);
            }
        }

        if(!list.isEmpty()){
            list.clear();
        }
        if(!nonAnsweredList.isEmpty()){
            list.addAll(nonAnsweredList);
        }
        if(showAnswered) {
            if (!answeredList.isEmpty()) {
                Label label = new Label(" HIDE ANSWERED SESSIONS ", true);
                list.add(label);
            }
            list.addAll(answeredList);
        } else {
            if (!answeredList.isEmpty()) {
                Label label = new Label("SHOW ANSWERED SESSIONS", false);
                list.add(label);
            }
        }
    }

    @Override
    public void onSessionListChanged(boolean showAnswered) {
        organizeList(showAnswered);
    }
}
