/*
 * Launches the app under Robolectric as a launcher would. Each activity that finishes itself is
 * followed to the one it started, until an activity stays. The start test first runs UmsServer on
 * the port given by the ums.url system property and stops it in every case. It then draws the
 * final window's decor view into target/start.png and prints the screen's visible texts in
 * view-tree order. launch and texts are public statics, which StartTest reuses.
 */
package in.qualelix.facultyonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ums.UmsServer;

/**
 * The app's start in its host (Robolectric stands in for the device): starts the UMS stand-in,
 * opens the launcher activity as a launcher does, follows it to the screen it shows, writes that
 * screen to target/start.png and prints its texts. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /** Opens the launcher activity, then each screen it hands on to, and returns the one left showing. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        // A finishing activity counts as having handed on, so its next started intent is followed.
        // The loop ends when an activity stays, or when it finishes without starting another; in
        // that case the finished activity is returned. With no launch intent, null is returned.
        while (intent != null) {
            shown = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            // Runs the main thread's posted work, so a finish or start done from a posted task is
            // seen before isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shown.isFinishing() ? shadowOf(app).getNextStartedActivity() : null;
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Only explicit intents work. An intent without a component makes getComponent null,
            // and this line then throws.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts shown on the activity's screen, top to bottom. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // INVISIBLE and GONE views give nothing, and their whole subtree is skipped with them.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        UmsServer server = new UmsServer(java.net.URI.create(System.getProperty("ums.url")).getPort()).start();
        try {
            Activity activity = launch();
            View screen = activity.getWindow().getDecorView();
            // The decor view must already be laid out, because a zero width or height makes
            // createBitmap throw. Native graphics mode is what makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Showing " + activity.getClass().getSimpleName() + ", drawn to " + png);
            for (String text : texts(screen)) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }
}
