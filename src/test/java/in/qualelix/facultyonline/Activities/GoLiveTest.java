/*
 * Robolectric tests for going live: from Home through the internet speed, no-incoming-calls and
 * notes dialogs to the server's answer about the next session, then into StreamingActivity. They
 * check that a session due soon opens the streaming screen while a later one shows the time left.
 * They check that the publisher takes the preset ConfigureActivity stored. They also check that
 * starting and stopping, by button or by pushed messages, change the session status the server
 * records. Services started by the screen are run by hand, since Robolectric only records them.
 */
package in.qualelix.facultyonline.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import in.qualelix.facultyonline.AppTestCase;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Services.ActivityService;
import in.qualelix.facultyonline.Services.FOFirebaseMessagingService;
import in.qualelix.facultyonline.Utils.Schedule;
import in.qualelix.facultyonline.Utils.Values;
import live.publisher.LivePublisher;

public class GoLiveTest extends AppTestCase {

    private static AlertDialog dialog() {
        // Each step replaces the latest dialog, so this is re-read on every call instead of being
        // kept.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // Trimmed because the message may carry surrounding whitespace or line breaks.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().trim();
    }

    /** From Home through the speed, call-blocker and notes dialogs to the server's answer. */
    private AlertDialog goLive(int facultyId) {
        // The faculty id chooses which session the server answers with.
        signIn(facultyId, "Faculty");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        click(home.findViewById(R.id.layout_open_camera));
        assertEquals(getTitle(dialog()), "Internet Speed");
        // The negative buttons move past the speed and call dialogs, each step checked by the
        // title of the dialog now showing.
        click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(getTitle(dialog()), "No Incoming Calls");
        click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(getTitle(dialog()), "Note");
        AlertDialog notes = dialog();
        click(notes.getButton(DialogInterface.BUTTON_POSITIVE));
        // The server's answer arrives off the main thread. The wait ends on the first AlertDialog
        // that is not the notes dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != notes && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return dialog();
    }

    private static String getTitle(AlertDialog dialog) {
        // AppCompat's AlertDialog shows its title in the support library's alertTitle view, not in
        // a platform id.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private StreamingActivity streaming() {
        // Faculty 101 has a session due within five minutes, so confirming its dialog opens the
        // streaming screen.
        AlertDialog due = goLive(101);
        assertTrue(message(due).startsWith("You are scheduled to go live at"));
        click(due.getButton(DialogInterface.BUTTON_POSITIVE));
        return next(StreamingActivity.class);
    }

    /** Runs the service the screen started, as the system would. */
    private void runStartedService(int expectedType) {
        // Robolectric records started services without running them. This takes the next one,
        // checks its action and type, and runs it so its request reaches the server.
        Intent status = shadowOf(app).getNextStartedService();
        assertEquals(Values.SERVICE_ACTION_CONVEY, status.getAction());
        assertEquals(expectedType, status.getIntExtra("Type", -1));
        Robolectric.buildService(ActivityService.class, status).create().startCommand(0, 1);
    }

    @Test
    public void aSessionDueWithinFiveMinutesOpensTheStreamingScreen() {
        StreamingActivity streaming = streaming();
        // The screen gets its session as a parcelled Schedule, checked here by id and title.
        Schedule schedule = streaming.getIntent().getParcelableExtra("Schedule");
        assertEquals(1, schedule.getSessionId());
        assertEquals("Thermodynamics live", schedule.getTitle());
    }

    @Test
    public void aLaterSessionShowsTheRemainingTime() {
        AlertDialog later = goLive(102);
        // The session for faculty 102 is about two and a half hours away. The pattern accepts 2:29
        // or 2:30, because the minutes depend on when the test runs.
        assertTrue(message(later), message(later).matches("You still have\\s+2:(29|30) hours to go live\\."));
        click(later.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming a later session opens no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void startSendsLiveAndStopSendsCompletedWithTheStoredPreset() {
        signIn(101, "Faculty");
        ConfigureActivity settings = Robolectric.setupActivity(ConfigureActivity.class);
        // Choosing the advanced preset stores the settings the streaming screen reads: balanced
        // mode, the software encoder, and medium preview and output resolutions.
        click(settings.findViewById(R.id.rb_advanced));
        StreamingActivity streaming = streaming();
        LivePublisher publisher = streaming.publisher;
        assertEquals(Values.BALANCED_MODE, publisher.getVideoMode());
        assertEquals(Values.SOFT_ENCODER, publisher.getEncoder());
        assertArrayEquals(Values.MEDIUM_RESOLUTION, publisher.getPreviewResolution());
        assertArrayEquals(Values.MEDIUM_RESOLUTION, publisher.getOutputResolution());

        click(streaming.findViewById(R.id.bt_stream));
        assertTrue(publisher.isPublishing());
        // The publish address is the session's ingest address followed by its key.
        assertEquals("rtmp://localhost/live/th-1", publisher.getUrl());
        runStartedService(Values.STREAM_START);
        // The server's session status becomes O once the start is conveyed, and C after the stop.
        waitFor(() -> server.sessions.get(0).status.equals("O"));

        click(streaming.findViewById(R.id.bt_stream));
        assertFalse(publisher.isPublishing());
        runStartedService(Values.STREAM_END);
        waitFor(() -> server.sessions.get(0).status.equals("C"));
        // Stopping by button also finishes the screen.
        assertTrue(streaming.isFinishing());
    }

    @Test
    public void pushedShowLiveAndEndStreamReachTheStreamingScreen() {
        StreamingActivity streaming = streaming();
        click(streaming.findViewById(R.id.bt_stream));
        runStartedService(Values.STREAM_START);

        // Push data arrives as string extras. The messaging service relays ShowLive to the screen,
        // which then updates its status text.
        Robolectric.buildService(FOFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("ShowLive", "true")).create().startCommand(0, 1);
        waitFor(() -> "Students now see your stream".equals(((TextView) streaming.findViewById(R.id.tv_stream_status)).getText().toString()));

        Robolectric.buildService(FOFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("EndStream", "true")).create().startCommand(0, 2);
        // A pushed EndStream stops publishing, finishes the screen, and still starts the end
        // report, which is run here so it reaches the server.
        waitFor(streaming::isFinishing);
        assertFalse(streaming.publisher.isPublishing());
        runStartedService(Values.STREAM_END);
        waitFor(() -> server.sessions.get(0).status.equals("C"));
    }
}
