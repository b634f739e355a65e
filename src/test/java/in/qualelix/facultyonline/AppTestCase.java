/*
 * Base class for the Robolectric tests: each test gets a fresh UmsServer and the application, and
 * the helpers drive screens the way the tests use them. Volley's threads deliver responses on the
 * main looper, so waitFor alternates idling the looper with real sleeps until a condition holds,
 * while click only idles the looper for what the click itself posted. next pops the last started
 * intent and builds that activity from it, and find and day locate views, in particular calendar
 * day cells by date. Statics and the Volley queue outlive a single test, so setup and teardown
 * reset them.
 */
package in.qualelix.facultyonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;
import com.stacktips.view.DayView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.qualelix.facultyonline.Activities.HomeActivity;
import in.qualelix.facultyonline.Utils.Values;
import in.qualelix.facultyonline.Utils.VolleyHandler;
import ums.UmsServer;

/**
 * Runs each test against a fresh UMS stand-in at the "ums.url" setting, with no one signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected UmsServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // The stand-in's clock stands at 10:00 today, so that sessions seeded some hours ahead stay on
        // today whatever the hour the tests run at.
        ZoneId zone = ZoneId.systemDefault();
        // Fixed at 10:00 local time today, so a session seeded two hours ahead, for example, lands
        // at 12:00 today whatever the real hour is.
        Clock tenToday = Clock.fixed(LocalDate.now(zone).atTime(10, 0).atZone(zone).toInstant(), zone);
        // Only the port is taken from the ums.url system property, and start() returns the running
        // server.
        server = new UmsServer(URI.create(System.getProperty("ums.url")).getPort(), tenToday).start();
        app = RuntimeEnvironment.getApplication();
        // The app keeps these in statics, which outlive one test in the same class loader.
        Values.FACULTY_ID = -1;
        HomeActivity.nowShowing = -1;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The request queue outlives the test while the main looper's queue does not: a response
        // dropped with it would leave its URL held back in the queue for the next tests.
        Field instance = VolleyHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        VolleyHandler handler = (VolleyHandler) instance.get(null);
        if (handler != null) {
            Field queue = VolleyHandler.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(handler)).stop();
            instance.set(null, null);
        }
    }

    /** Stores a signed-in faculty member as LoginActivity does. */
    protected void signIn(int facultyId, String name) {
        // commit() writes at once, so a screen built right afterwards reads the sign-in.
        app.getSharedPreferences("stream_pref", Context.MODE_PRIVATE).edit()
                .putInt("faculty_id", facultyId).putString("faculty_name", name)
                .putBoolean("isAuthorized", true).commit();
    }

    /** Runs the main looper, frames included, until the condition holds, as Volley answers on it. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the looper's clock by 20 ms so that delayed posts fall due, then checks the
            // condition before the deadline; a condition that is already true returns after one
            // round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The real sleep lets Volley's network threads answer and post their results to
                // the looper before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Compares the most recent toast only, so a later toast with other text keeps it waiting.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the activity the app started last, checking it is the expected one. */
    protected <T extends Activity> T next(Class<T> type) {
        // The intent is popped, so a second call sees the next one; if nothing was started it is
        // null and the lookup below throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so the activity gets the extras it was started with.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The views under root of the given type, in layout order. */
    protected static <T extends View> List<T> find(View root, Class<T> type) {
        // Depth-first with parents before children, and the root itself included when it matches.
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The shown day cell of a calendar for a dd/MM/yyyy date. */
    protected static DayView day(View calendar, String date) {
        for (DayView d : find(calendar, DayView.class)) {
            // Only shown cells are considered, and each cell's date is formatted as dd/MM/yyyy;
            // the cell for the 9th of the shown month matches the string from
            // ViewScheduleTest.date(9).
            if (d.getVisibility() == View.VISIBLE && new SimpleDateFormat("dd/MM/yyyy").format(d.getDate()).equals(date)) {
                return d;
            }
        }
        // With no matching visible cell, the test fails and the message names the date.
        throw new AssertionError("no day " + date);
    }

    protected static void click(View view) {
        // Idles the looper after the click, so anything the click posted has run before the test
        // makes its assertions.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
