/*
 * Shows one schedule passed in the "Schedule" parcelable extra: title, description, start date and
 * time, duration in minutes and status. A play button opens YoutubePlayerActivity only when the
 * schedule carries a video id. Without the extra it shows a toast and leaves the layout unfilled.
 */
package in.qualelix.facultyonline.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.Schedule;

public class ScheduleDetails extends AppCompatActivity implements View.OnClickListener {

    Schedule schedule = null;
    ImageView bt_action;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_details);

        // initialize runs only when the extra is present, so schedule is non-null inside it and in
        // onClick, whose button is wired there.
        if(getIntent()!=null && getIntent().hasExtra("Schedule")){
            schedule = getIntent().getParcelableExtra("Schedule");
            initialize();
        } else {
            Toast.makeText(ScheduleDetails.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
        }

    }

    private void initialize() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.view_details_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bt_action = (ImageView) findViewById(R.id.tv_action);
        bt_action.setOnClickListener(this);

        CustomTextView tv_title = (CustomTextView) findViewById(R.id.tv_det_title);
        tv_title.setText(schedule.getTitle());
        CustomTextView tv_desc = (CustomTextView) findViewById(R.id.tv_det_description);
        tv_desc.setText(schedule.getDescription());
        CustomTextView tv_date = (CustomTextView) findViewById(R.id.tv_det_date);
        tv_date.setText(schedule.getStartDate());
        CustomTextView tv_time = (CustomTextView) findViewById(R.id.tv_det_time);
        tv_time.setText(schedule.getStartTime());
        CustomTextView tv_duration = (CustomTextView) findViewById(R.id.tv_det_duration);
        // The int duration is turned into a String, because setText with an int would be read as a
        // resource id.
        tv_duration.setText(schedule.getDurationInMinutes()+"");
        CustomTextView tv_status = (CustomTextView) findViewById(R.id.tv_det_status);
        tv_status.setText("Status : "+schedule.getFullStatus());
        // A null or empty video id hides the button, so the click handler can only be reached when
        // there is an id to play.
        if(schedule.getVideoId() !=null && schedule.getVideoId().length()>0){
            bt_action.setVisibility(View.VISIBLE);
        } else {
            bt_action.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_action:
                // The id is passed on under the "VideoId" extra for the player screen.
                Intent youtube = new Intent(this, YoutubePlayerActivity.class);
                youtube.putExtra("VideoId", schedule.getVideoId());
                startActivity(youtube);
                break;
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
