/*
 * Drives Login through Robolectric against the server that AppTest starts. It covers a correct
 * password, an empty field, a wrong password, and a session already on the device. Each case reads
 * its outcome from the latest toast, from whether the activity is finishing, and from
 * SessionManager.
 */
package com.daltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.daltavo.LoginSplash.Login;
import com.daltavo.common.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    private Login signInWith(String username, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.EtUsername)).setText(username);
        ((EditText) login.findViewById(R.id.EtPassword)).setText(password);
        login.findViewById(R.id.BtnLogin).performClick();
        return login;
    }

    @Test
    public void signInKeepsTheReplyAndOpensPanchayatSelection() {
        Login login = signInWith("fieldstaff1", "tb@123");
        // The post runs on an AsyncTask, so the test keeps draining the main looper until
        // onPostExecute has called finish().
        waitUntil(login::isFinishing);
        assertEquals("fieldstaff1", new SessionManager(login).getStrVal("username"));
        assertEquals(PanchayatSelection.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldOrRefusedSignInStaysWithAToast() {
        Login login = signInWith("fieldstaff1", "");
        assertEquals("Enter username and password", toast());

        login = signInWith("fieldstaff1", "wrong");
        // The wrong-password reply comes back from the server, so the test waits for its toast. It
        // then checks that nothing was stored as a session.
        waitUntil(() -> "Invalid username or password".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void signedInSessionGoesStraightOn() throws Exception {
        signIn("130101");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(PanchayatSelection.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
