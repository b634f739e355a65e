/*
 * Walks the forgotten-password path: the login screen's link opens the forgot screen, which sends
 * the user id and hands over to the change-password screen. The test server keeps each one-time
 * password it issues in otps. The tests therefore read the right code from there and can also
 * build one that is surely wrong, then check what the server does with each.
 */
package in.qualelix.facultyonline.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import in.qualelix.facultyonline.AppTestCase;
import in.qualelix.facultyonline.R;

public class PasswordResetTest extends AppTestCase {

    /**
     * Returns the change-password screen only after the forgot screen has finished, which happens
     * once the server has answered the request for this user id.
     */
    private ChangePasswordActivity forgot() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login.findViewById(R.id.tv_forgot));
        ForgotActivity forgot = next(ForgotActivity.class);
        ((EditText) forgot.findViewById(R.id.et_forgot_username)).setText("asha");
        click(forgot.findViewById(R.id.bt_forgot_submit));
        waitFor(forgot::isFinishing);
        return next(ChangePasswordActivity.class);
    }

    private void enter(ChangePasswordActivity change, String otp, String first, String second) {
        ((EditText) change.findViewById(R.id.et_change_otp)).setText(otp);
        ((EditText) change.findViewById(R.id.et_first_password)).setText(first);
        ((EditText) change.findViewById(R.id.et_scnd_password)).setText(second);
        click(change.findViewById(R.id.bt_change_submit));
    }

    @Test
    public void forgotPasswordThenChangeItWithTheOneTimePassword() {
        ChangePasswordActivity change = forgot();
        // Read after forgot() returns, by which time the server has stored the code.
        String otp = server.otps.get("asha");

        enter(change, otp, "fresh@1", "fresh@1");
        waitFor(change::isFinishing);
        assertEquals("Password Changed Successfully.", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);

        // Signing in with the new password shows that the server stored it; waitFor fails the test
        // if the login never finishes.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_userid)).setText("asha");
        ((EditText) login.findViewById(R.id.et_password)).setText("fresh@1");
        click(login.findViewById(R.id.bt_login));
        waitFor(login::isFinishing);
    }

    @Test
    public void mismatchShortAndWrongOneTimePasswordsAreRefused() {
        ChangePasswordActivity change = forgot();
        String otp = server.otps.get("asha");

        // A mismatch and a five-digit code are both refused on the click, with no wait for the
        // server.
        enter(change, otp, "fresh@1", "fresh@2");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        enter(change, "12345", "fresh@1", "fresh@1");
        assertEquals("Please Enter Valid OTP", ShadowToast.getTextOfLatestToast());

        // Picks a six-digit code that differs from the issued one: 000000, unless that is the
        // code, in which case 111111.
        enter(change, otp.equals("000000") ? "111111" : "000000", "fresh@1", "fresh@1");
        waitForToast("The one-time password is not valid.");
        assertFalse(change.isFinishing());
        // A refused code stays on the server, so it can still be used afterwards.
        assertTrue(server.otps.containsKey("asha"));
    }
}
