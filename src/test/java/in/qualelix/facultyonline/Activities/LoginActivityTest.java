/*
 * Signs in through the login form against the test server, covering an empty field, the right and
 * the wrong password, and a stopped server. The helper fills both fields and taps the button. Each
 * test then either reads a toast raised on the click or runs the looper until the server's answer
 * arrives.
 */
package in.qualelix.facultyonline.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import in.qualelix.facultyonline.AppTestCase;
import in.qualelix.facultyonline.R;

public class LoginActivityTest extends AppTestCase {

    private LoginActivity login(String id, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_userid)).setText(id);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login.findViewById(R.id.bt_login));
        return login;
    }

    @Test
    public void emptyFieldAsksForIdAndPassword() {
        // An empty password is refused by the form itself: the toast is read right after the
        // click, and no screen has been started.
        login("asha", "");
        assertEquals("Please provide id & password", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rightPasswordLandsOnHomeWithTheName() {
        LoginActivity login = login("asha", "asha@123");
        // The login finishes only after the server answers, and it stores the faculty id the
        // server gives for this user id, here 101.
        waitFor(login::isFinishing);
        assertEquals(101, app.getSharedPreferences("stream_pref", Context.MODE_PRIVATE).getInt("faculty_id", -1));
        HomeActivity home = next(HomeActivity.class);
        assertEquals("Asha Verma", ((TextView) home.findViewById(R.id.home_tv_name)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = login("asha", "wrong");
        waitForToast("Invalid user id or password.");
        assertFalse(login.isFinishing());
        // A refused login leaves isAuthorized unset, which reads as false by default.
        assertFalse(app.getSharedPreferences("stream_pref", Context.MODE_PRIVATE).getBoolean("isAuthorized", false));
    }

    @Test
    public void anUnreachableServerIsReported() {
        // With the server stopped before the request the connection fails, and the app shows its
        // own message instead of one from the server.
        server.stop();
        LoginActivity login = login("asha", "asha@123");
        waitForToast("Unable to connect to server. Please try again.");
        assertFalse(login.isFinishing());
    }
}
