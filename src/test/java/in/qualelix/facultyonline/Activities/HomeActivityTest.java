/*
 * Drives the home screen of a signed-in faculty member through Robolectric: the settings screen
 * reached from the toolbar menu, the app guide it links to, sign-out, and the push token the
 * screen sends to the test server. Each test stores the sign-in in the shared preferences first,
 * so the home screen starts as it would after a login.
 */
package in.qualelix.facultyonline.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import in.qualelix.facultyonline.AppTestCase;
import in.qualelix.facultyonline.R;

public class HomeActivityTest extends AppTestCase {

    private HomeActivity home() {
        signIn(101, "Asha Verma");
        return Robolectric.setupActivity(HomeActivity.class);
    }

    /**
     * Fires the settings item through the toolbar's menu without opening the overflow, then builds
     * the ConfigureActivity that the home screen started.
     */
    private ConfigureActivity settings() {
        HomeActivity home = home();
        ((Toolbar) home.findViewById(R.id.home_toolbar)).getMenu().performIdentifierAction(R.id.mSettings, 0);
        return next(ConfigureActivity.class);
    }

    @Test
    public void settingsStoreThePresetTapped() {
        ConfigureActivity settings = settings();
        click(settings.findViewById(R.id.rb_high_quality));

        SharedPreferences sp = app.getSharedPreferences("stream_pref", Context.MODE_PRIVATE);
        // One tap on the high-quality preset writes all five stream values at once; the default of
        // -1 makes a missing key fail rather than match.
        assertEquals(3, sp.getInt("stream_mode", -1));
        assertEquals(2, sp.getInt("video_mode", -1));
        assertEquals(2, sp.getInt("preview_res", -1));
        assertEquals(2, sp.getInt("output_res", -1));
        assertEquals(1, sp.getInt("encoder_type", -1));
    }

    @Test
    public void settingsAppGuideOpensTheYoutubePlayer() {
        ConfigureActivity settings = settings();
        click(settings.findViewById(R.id.app_guide));
        YoutubePlayerActivity player = next(YoutubePlayerActivity.class);
        assertEquals("https://www.youtube.com/embed/4kPk3G7LHpw",
                shadowOf((WebView) player.findViewById(R.id.youtube_web_view)).getLastLoadedUrl());
    }

    @Test
    public void logOutClearsThePreferencesAndReturnsToSignIn() {
        HomeActivity home = home();
        click(home.findViewById(R.id.layout_logout));
        // Sign-out asks first, and only the dialog's positive button clears the preferences and
        // leaves the screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // The whole stream_pref file is emptied, not just the sign-in keys.
        assertTrue(app.getSharedPreferences("stream_pref", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(home.isFinishing());
        next(LoginActivity.class);
    }

    @Test
    public void homeSendsThePushToken() {
        home();
        // The token is sent over Volley, so the looper runs until the server holds an entry for
        // faculty 101, and that entry is then compared with the token Firebase reports.
        waitFor(() -> server.tokens.containsKey(101));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.tokens.get(101));
    }
}
