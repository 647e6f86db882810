/*
 * Checks the options menu and the back key on MainActivity and RegisterActivity. Sign-out is
 * refused with a toast while any queued row exists. Once the default Realm is deleted, sign-out
 * finishes the screen, opens Login and clears the session. Change-panchayat reopens
 * PanchayatSelection. Back stays on the main screen but leaves the register screen for
 * MainActivity.
 */
package com.daltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import com.daltavo.Bean.RegTab1;
import com.daltavo.Bean.UpdateTab1;
import com.daltavo.LoginSplash.Login;
import com.daltavo.common.SessionManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

public class MenuAndBackKeysTest extends AppTest {

    /**
     * Takes the next intent from the Robolectric shadow and returns the class name of the activity
     * it starts, so each call consumes one started intent.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Only a key-down event is sent, with no key-up, so both back-key tests rely on the screens
     * reacting to the down event alone.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void signOutWaitsForTheQueuesThenClearsTheSession() throws Exception {
        signIn("130101");
        // The queued update belongs to panchayat 130102, not the signed-in 130101, yet it still
        // blocks sign-out.
        row(UpdateTab1.class, "rfid", "E200341201", "panchayat", "130102");
        MainActivity main = openMain();
        RoboMenu menu = new RoboMenu(main);
        // The menu is inflated by hand into a RoboMenu only to prove that the sign_out item
        // exists. The clicks below go through the shadow.
        main.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.sign_out));

        shadowOf(main).clickMenuItem(R.id.sign_out);
        assertEquals("Offline data is available request to sync it first", toast());
        assertFalse(main.isFinishing());

        // Deleting the file of the default Realm configuration empties every queue, so the second
        // click meets no offline data.
        Realm.deleteRealm(new RealmConfiguration.Builder().build());
        shadowOf(main).clickMenuItem(R.id.sign_out);
        assertTrue(main.isFinishing());
        assertEquals(Login.class.getName(), next(main));
        assertFalse(new SessionManager(context).isLoggedIn());
    }

    @Test
    public void changePanchayatGoesBackToTheSelection() throws Exception {
        signIn("130101");
        MainActivity main = openMain();
        shadowOf(main).clickMenuItem(R.id.changepanchayat);
        assertTrue(main.isFinishing());
        assertEquals(PanchayatSelection.class.getName(), next(main));
    }

    @Test
    public void registerScreenSignsOutOnlyWithEmptyQueues() throws Exception {
        signIn("130101");
        row(RegTab1.class, "rfid", "E200341201", "panchayat", "130101");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        shadowOf(register).clickMenuItem(R.id.sign_out);
        // The register screen gives its refusal in Telugu, while the main screen uses English.
        assertEquals("ఓఫ్ఫ్లిన్ డేటా ఉన్నది, ముందు డేటా సింక్ చేయండి", toast());

        Realm.deleteRealm(new RealmConfiguration.Builder().build());
        shadowOf(register).clickMenuItem(R.id.sign_out);
        assertEquals(Login.class.getName(), next(register));
        assertFalse(new SessionManager(context).isLoggedIn());
    }

    @Test
    public void backOnTheMainScreenPointsToLogout() throws Exception {
        signIn("130101");
        MainActivity main = openMain();
        back(main);
        assertEquals("Use Logout", toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backOnTheRegisterScreenReturnsToTheMainScreen() throws Exception {
        signIn("130101");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        back(register);
        assertTrue(register.isFinishing());
        assertEquals(MainActivity.class.getName(), next(register));
    }
}
