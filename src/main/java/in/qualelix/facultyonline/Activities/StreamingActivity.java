/*
 * Publishes the camera preview as a live stream for one scheduled session and reports its start
 * and end through ActivityService. onCreate configures the LivePublisher from stored preferences
 * and registers a local receiver. The stream button toggles publishing. The back button and a
 * pushed EndStream broadcast both go through endStream, which stops publishing, reports the end
 * only if a stream was running, and finishes. The receiver is registered in onCreate and removed
 * in onDestroy, so broadcasts reach the screen for its whole life.
 */
package in.qualelix.facultyonline.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceView;
import android.view.View;

import in.qualelix.facultyonline.CustomUI.CustomButton;
import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Services.ActivityService;
import in.qualelix.facultyonline.Utils.Schedule;
import in.qualelix.facultyonline.Utils.Util;
import in.qualelix.facultyonline.Utils.Values;

import live.publisher.LivePublisher;

/**
 * Streams the session in the "Schedule" extra to its ingest address with the settings stored by
 * ConfigureActivity, and tells the server when the stream starts and ends.
 */
public class StreamingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Unparcelled from the launching intent and dereferenced at once in onCreate, so the extra
     * must be present when this screen starts.
     */
    Schedule schedule;
    /**
     * Created in onCreate. Its isPublishing state is the only record of whether a stream is
     * running, and both onClick and endStream branch on it.
     */
    LivePublisher publisher;
    CustomButton bt_stream;
    CustomTextView tv_status;

    /**
     * FOFirebaseMessagingService's LIVE_FOR_STUDENTS broadcast: ShowLive once students see the
     * stream, EndStream when the stream is to end.
     */
    BroadcastReceiver liveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("ShowLive", false)) {
                tv_status.setText(R.string.live_for_students);
            }
            if (intent.getBooleanExtra("EndStream", false)) {
                endStream();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streaming);
        schedule = getIntent().getParcelableExtra("Schedule");

        Toolbar toolbar = (Toolbar) findViewById(R.id.streaming_toolbar);
        toolbar.setTitle(schedule.getTitle());
        setSupportActionBar(toolbar);

        tv_status = (CustomTextView) findViewById(R.id.tv_stream_status);
        bt_stream = (CustomButton) findViewById(R.id.bt_stream);
        bt_stream.setOnClickListener(this);

        SharedPreferences sp = getSharedPreferences(Util.SHARED_PREF, MODE_PRIVATE);
        publisher = new LivePublisher((SurfaceView) findViewById(R.id.streaming_preview));
        // Each setting falls back to the balanced mode, the software encoder and the low
        // resolution when nothing has been stored yet.
        publisher.setVideoMode(sp.getInt(Util.PREF_VIDEO_MODE, Values.BALANCED_MODE));
        publisher.setEncoder(sp.getInt(Util.PREF_ENCODER, Values.SOFT_ENCODER));
        // Preview and output sizes are stored as ids rather than sizes, and resolution turns each
        // id into the two-element array passed on in order.
        int[] preview = resolution(sp.getInt(Util.PREF_PREV_RES, Values.LOW_RESOLUTION_ID));
        publisher.setPreviewResolution(preview[0], preview[1]);
        int[] output = resolution(sp.getInt(Util.PREF_OUT_RES, Values.LOW_RESOLUTION_ID));
        publisher.setOutputResolution(output[0], output[1]);

        LocalBroadcastManager.getInstance(this).registerReceiver(liveReceiver, new IntentFilter("LIVE_FOR_STUDENTS"));
    }

    /**
     * Maps a stored id to its size array. Any id other than medium or high, including an unknown
     * one, falls back to low.
     */
    private int[] resolution(int id) {
        switch (id) {
            case Values.MEDIUM_RESOLUTION_ID:
                return Values.MEDIUM_RESOLUTION;
            case Values.HIGH_RESOLUTION_ID:
                return Values.HIGH_RESOLUTION;
            default:
                return Values.LOW_RESOLUTION;
        }
    }

    @Override
    public void onClick(View v) {
        if (publisher.isPublishing()) {
            endStream();
        } else {
            String url = schedule.getVideoURL();
            // A slash is added only when the address lacks one, so both forms give a single
            // separator. For example, an address ending in live and the key th-1 both give
            // live/th-1.
            publisher.startPublish((url.endsWith("/") ? url : url + "/") + schedule.getSessionKey());
            // The start is handed to ActivityService together with the session id. The status text
            // and button label then switch, so the next click ends the stream.
            conveyStatus(Values.STREAM_START);
            tv_status.setText(R.string.stream_publishing);
            bt_stream.setText(R.string.stop_stream);
        }
    }

    /**
     * Stops publishing, tells the server the session has ended and closes the screen.
     */
    private void endStream() {
        // Without this check, a back press before streaming, or a second EndStream, would stop
        // twice and report an end for a stream that never ran. finish runs either way.
        if (publisher.isPublishing()) {
            publisher.stopPublish();
            conveyStatus(Values.STREAM_END);
        }
        finish();
    }

    /**
     * Starts ActivityService with the convey action, the event type and this session's id. The
     * screen does not wait for any result.
     */
    private void conveyStatus(int type) {
        Intent status = new Intent(this, ActivityService.class);
        status.setAction(Values.SERVICE_ACTION_CONVEY);
        status.putExtra("Type", type);
        status.putExtra("SessionID", schedule.getSessionId());
        startService(status);
    }

    @Override
    public void onBackPressed() {
        // Back never just pops the screen: it ends any running stream first, so the end is
        // reported.
        endStream();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so a broadcast arriving later cannot touch a
        // destroyed screen's views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(liveReceiver);
        super.onDestroy();
    }
}
