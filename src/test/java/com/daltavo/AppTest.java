package com.daltavo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daltavo.Bean.RegTab1;
import com.daltavo.common.SessionManager;
import com.github.kevinsawicki.http.HttpRequest;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.ServerStandIn;

/**
 * What every test starts from: the server stand-in with its data file and no patients, an empty
 * local store, and the device's part of the sounds MainActivity plays.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startFromKnownState() throws Exception {
        ServerStandIn.start();
        Realm.deleteRealm(new RealmConfiguration.Builder().build());
        for (String sound : new String[] {"error", "newcard", "notblock", "alreadyscanned"}) {
            int id = context.getResources().getIdentifier(sound, "raw", context.getPackageName());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.daltavo/" + id),
                    new ShadowMediaPlayer.MediaInfo(300, 0));
        }
    }

    /** Runs the main looper while background threads (Volley, AsyncTask) finish their work. */
    protected static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The session Login and PanchayatSelection leave behind. */
    protected SessionManager signIn(String panchayat) throws Exception {
        SessionManager session = new SessionManager(context);
        session.createLoginSession(new JSONObject().put("username", "fieldstaff1"));
        session.storeVal("panchayat", panchayat);
        return session;
    }

    protected void networkOff() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Waits for a list dialog other than the one given, as the app opens it. */
    protected static MaterialDialog nextListDialog(Dialog previous) {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Ticks the item at this position of a single-choice dialog, then its positive button. */
    protected static void choose(MaterialDialog dialog, int position) {
        idle();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Posts a form to the server, as the app's screens do, for what a test needs on it first. */
    protected JSONObject post(String... keysAndValues) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(HttpRequest.post(context.getString(R.string.server_uri)).form(form).body());
    }

    /** A patient registered on the server, as RegisterActivity registers one. */
    protected void registered(String rfid, String panchayat, String aadhaar, String name) throws Exception {
        JSONObject user = new JSONObject().put("aadhaar", aadhaar).put("name", name).put("fathername", "Ramaiah")
                .put("age", "40").put("gender", "Male").put("address", "Kallur").put("mobile", "9848000099")
                .put("deceasetype", "0").put("typeofTB", "1").put("typeoftreatment", "2");
        post("registerData", "true", "username", "fieldstaff1", "panchayat", panchayat, "timestamp", "1700000000",
                "rfid", rfid, "users", new JSONArray().put(user).toString());
    }

    /** A row of the local store, its columns set by name as the app sets them. */
    protected static <T extends RealmObject> T row(Class<T> table, String... keysAndValues) {
        Realm realm = Realm.getDefaultInstance();
        List<T> created = new ArrayList<>();
        realm.executeTransaction(r -> {
            T row = r.createObject(table);
            for (int i = 0; i < keysAndValues.length; i += 2) {
                setKey(row, keysAndValues[i], keysAndValues[i + 1]);
            }
            created.add(row);
        });
        return created.get(0);
    }

    /** A registration queued offline, as RegisterActivity stores one. */
    protected static void queueRegistration(String card, String aadhaar) {
        row(RegTab1.class, "rfid", card, "panchayat", "130101", "username", "fieldstaff1", "timestamp", "1700000000",
                "aadhaar", aadhaar, "name", "Patient", "fathername", "Father", "age", "30", "mobile", "9848000001",
                "deceasetype", "0", "typeofTB", "0", "typeoftreatment", "0", "gender", "Male", "address", "Kallur");
    }

    /** The tables share no type, so their setKey and getKey are called by name. */
    protected static void setKey(Object row, String key, String value) {
        try {
            row.getClass().getMethod("setKey", String.class, String.class).invoke(row, key, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static String getKey(Object row, String key) {
        try {
            return (String) row.getClass().getMethod("getKey", String.class).invoke(row, key);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends RealmObject> RealmResults<T> rows(Class<T> table) {
        return Realm.getDefaultInstance().where(table).findAll();
    }

    /** MainActivity as PanchayatSelection opens it, once its first requests have answered. */
    protected MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.TvOnlineRegCount.getText().length() > 0);
        return main;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
