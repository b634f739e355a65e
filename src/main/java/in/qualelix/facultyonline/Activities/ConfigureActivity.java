/*
 * Shows the three streaming presets as radio buttons and stores the chosen one in the app's shared
 * preferences. On start, the saved stream mode (balanced if none is saved) selects the matching
 * button. Clicking a button makes setUpMode write a complete set of video mode, resolution,
 * encoder and stream mode values for that preset. A separate card opens an in-app video guide.
 */
package in.qualelix.facultyonline.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.Util;
import in.qualelix.facultyonline.Utils.Values;

public class ConfigureActivity extends AppCompatActivity implements View.OnClickListener {

    AppCompatRadioButton rb_balanced,rb_advanced,rb_highQ;
    CardView app_guide;
    SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration);

        Toolbar toolbar = (Toolbar) findViewById(R.id.configuration_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initialize();

    }


    private void initialize() {
        // The private preference file from Util.SHARED_PREF is the store that setUpMode writes and
        // that this screen reads on start.
        sp = getSharedPreferences(Util.SHARED_PREF,MODE_PRIVATE);
        rb_balanced = (AppCompatRadioButton)findViewById(R.id.rb_balanced);
        rb_advanced = (AppCompatRadioButton)findViewById(R.id.rb_advanced);
        rb_highQ = (AppCompatRadioButton)findViewById(R.id.rb_high_quality);
        app_guide = (CardView)findViewById(R.id.app_guide);

        int streamMode = sp.getInt(Util.PREF_STREAM_MODE,Values.BALANCED_MODE);

        // A saved value that matches none of the three modes leaves every button unchecked.
        switch (streamMode) {
            case Values.BALANCED_MODE:
                rb_balanced.setChecked(true);
                break;
            case Values.ADVANCED_MODE:
                rb_advanced.setChecked(true);
                break;
            case Values.HIGH_QUALITY_MODE:
                rb_highQ.setChecked(true);
                break;
        }

        rb_balanced.setOnClickListener(this);
        rb_advanced.setOnClickListener(this);
        rb_highQ.setOnClickListener(this);

        app_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent youtube = new Intent(ConfigureActivity.this,YoutubePlayerActivity.class);
                // Opens the guide video by passing its id to YoutubePlayerActivity under the
                // "VideoId" extra.
                youtube.putExtra("VideoId","4kPk3G7LHpw");
                startActivity(youtube);

            }
        });

    }

    /**
     * Maps a preset to four values and saves them together. Balanced is video mode 1, low
     * resolution and the software encoder. Advanced is video mode 1, medium resolution and
     * software. High quality is video mode 2, high resolution and the hardware encoder. Any other
     * input is saved as balanced.
     */
    private void setUpMode(int mode) {

        int videoMode;
        int resolution;
        int encoder;
        int stream_mode;

        switch (mode) {

            case Values.BALANCED_MODE:
                videoMode = 1;
                resolution = Values.LOW_RESOLUTION_ID;
                encoder = Values.SOFT_ENCODER;
                stream_mode = Values.BALANCED_MODE;
                break;
            case Values.ADVANCED_MODE:
                videoMode = 1;
                resolution = Values.MEDIUM_RESOLUTION_ID;
                encoder = Values.SOFT_ENCODER;
                stream_mode = Values.ADVANCED_MODE;
                break;
            case Values.HIGH_QUALITY_MODE:
                videoMode = 2;
                resolution = Values.HIGH_RESOLUTION_ID;
                encoder = Values.HARD_ENCODER;
                stream_mode = Values.HIGH_QUALITY_MODE;
                break;
            default:

                videoMode = 1;
                resolution = Values.LOW_RESOLUTION_ID;
                encoder = Values.SOFT_ENCODER;
                stream_mode = Values.BALANCED_MODE;
        }

        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(Util.PREF_VIDEO_MODE,videoMode);
        // Preview and output resolution always get the same value.
        editor.putInt(Util.PREF_PREV_RES,resolution);
        editor.putInt(Util.PREF_OUT_RES,resolution);
        editor.putInt(Util.PREF_ENCODER,encoder);
        editor.putInt(Util.PREF_STREAM_MODE,stream_mode);

        // commit() writes synchronously, so the new values are on disk before the toast appears.
        editor.commit();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {

        // The buttons are cleared by hand and the clicked one is re-checked after saving, which
        // keeps exactly one checked. An id not handled below leaves all three unchecked.
        rb_balanced.setChecked(false);
        rb_advanced.setChecked(false);
        rb_highQ.setChecked(false);

        switch (v.getId()) {

            case R.id.rb_balanced:
                setUpMode(Values.BALANCED_MODE);
                rb_balanced.setChecked(true);
                Toast.makeText(this, "Balanced Mode Selected", Toast.LENGTH_SHORT).show();
                break;

            case R.id.rb_advanced:
                setUpMode(Values.ADVANCED_MODE);
                rb_advanced.setChecked(true);
                Toast.makeText(this, "Advanced Mode Selected", Toast.LENGTH_SHORT).show();
                break;

            case R.id.rb_high_quality:
                setUpMode(Values.HIGH_QUALITY_MODE);
                rb_highQ.setChecked(true);
                Toast.makeText(this, "High Quality Mode Selected", Toast.LENGTH_SHORT).show();
                break;

        }

    }
}
