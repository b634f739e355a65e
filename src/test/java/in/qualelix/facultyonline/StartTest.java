/*
 * Checks that launching shows LoginActivity when no one is signed in, and that after signIn it
 * shows HomeActivity with the faculty's full name in home_tv_name.
 */
package in.qualelix.facultyonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

import in.qualelix.facultyonline.Activities.HomeActivity;
import in.qualelix.facultyonline.Activities.LoginActivity;

public class StartTest extends AppTestCase {

    @Test
    public void startOpensSignInAndHomeWhenSignedIn() {
        assertTrue(Start.launch() instanceof LoginActivity);

        signIn(101, "Asha Verma");
        // Launched a second time, because the first launch left sign-in showing.
        Activity shown = Start.launch();
        assertTrue(shown instanceof HomeActivity);
        assertEquals("Asha Verma", ((TextView) shown.findViewById(R.id.home_tv_name)).getText().toString());
    }
}
