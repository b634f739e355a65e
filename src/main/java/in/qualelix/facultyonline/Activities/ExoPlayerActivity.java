/*
 * Plays a video from the URL passed in the intent, using a VideoView with the platform's play,
 * pause and seek bar. Playback starts as soon as the screen is created, and no state is kept
 * beyond the view.
 */
package in.qualelix.facultyonline.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.Util;

/**
 * Plays the video at the "VideoURL" extra, such as a candidate's video response.
 */
public class ExoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);
        VideoView videoView = (VideoView) findViewById(R.id.exo_video_view);
        MediaController controller = new MediaController(this);
        // Anchoring the controller to the video view places its bar over the video instead of at
        // the edge of the window.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(Util.VIDEO_URL)));
        videoView.start();
    }
}
