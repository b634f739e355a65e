/*
 * Shows a YouTube video by loading YouTube's embed page for the id passed in the intent inside a
 * WebView.
 */
package in.qualelix.facultyonline.Activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import in.qualelix.facultyonline.R;

/**
 * Plays the YouTube video whose id comes in the "VideoId" extra, on YouTube's embed page.
 */
public class YoutubePlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        WebView webView = (WebView) findViewById(R.id.youtube_web_view);
        // The embed page's player runs on JavaScript, so without this the page loads but cannot
        // play.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The id is appended without escaping. A missing extra makes the literal text null part of
        // the path.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("VideoId"));
    }
}
