/*
 * Runs SyncService directly, either with the intent that MainActivity's alarm carries or with no
 * intent. Each run is started and then idled. The expected order is traced from the queue sizes.
 * One run sends one queued registration, and updates wait until no registration is left. Updates
 * then go one per run, oldest timestamp first. Last, the StoreTab1 rows are cleared only when the
 * stored day differs from today.
 */
package com.daltavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.daltavo.Bean.RegTab1;
import com.daltavo.Bean.StoreTab1;
import com.daltavo.Bean.UpdateTab1;
import com.daltavo.common.Helper;
import com.daltavo.common.SessionManager;
import com.daltavo.common.SyncService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SyncServiceTest extends AppTest {

    private static final String CARD = "E200341201";

    private static void sync(Intent intent) {
        // Creates the service and delivers one start command, then idles so the work it posts
        // begins.
        Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void theAlarmMainActivitySetsSendsQueuedRegistrations() throws Exception {
        signIn("130101");
        queueRegistration(CARD, "234567890124");
        openMain();

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Reads the intent saved in the PendingIntent of the alarm that opening MainActivity
        // scheduled.
        Intent intent = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SyncService.class.getName(), intent.getComponent().getClassName());
        sync(intent);
        // The upload is asynchronous, so the test waits for the queue to empty before querying the
        // server.
        waitUntil(() -> rows(RegTab1.class).isEmpty());
        assertEquals("Patient", post("getRegisteredData", "true", "panchayat", "130101", "rfid", CARD)
                .getJSONArray("data").getJSONObject(0).getString("name"));
    }

    @Test
    public void registrationsGoFirstThenUpdatesOneByOneThenTheNewDaysClearing() throws Exception {
        SessionManager session = signIn("130101");
        // Registers CARD with the server before any sync, alongside the two queued registrations
        // for other cards.
        registered(CARD, "130101", "234567890124", "Suresh");
        queueRegistration("E200341202", "345678901238");
        queueRegistration("E200341203", "456789012341");
        row(UpdateTab1.class, "rfid", CARD, "panchayat", "130101", "timestamp", "1700000200", "aadhaar", "234567890124",
                "Reportresult", "1", "treatment_type", "4", "outcome", "3");
        row(UpdateTab1.class, "rfid", CARD, "panchayat", "130101", "timestamp", "1700000300", "aadhaar", "234567890124",
                "Reportresult", "1", "treatment_type", "4", "outcome", "0");
        row(StoreTab1.class, "rfid", CARD, "panchayat", "130101", "aadhaar", "234567890124");
        // An earlier day stored under Today_DATE_DALTAVO makes the store eligible for clearing
        // once the queues are empty.
        session.storeVal("Today_DATE_DALTAVO", "01-01-2000");

        sync(null);
        // The first run sends one of the two registrations and leaves both updates untouched. The
        // second run sends the other.
        waitUntil(() -> rows(RegTab1.class).size() == 1);
        assertEquals(2, rows(UpdateTab1.class).size());
        sync(null);
        waitUntil(() -> rows(RegTab1.class).isEmpty());
        assertEquals(2, rows(UpdateTab1.class).size());
        sync(null);
        waitUntil(() -> rows(UpdateTab1.class).size() == 1);
        // The update with the lower timestamp is sent first, leaving the 1700000300 row.
        assertEquals("1700000300", rows(UpdateTab1.class).get(0).getKey("timestamp"));
        sync(null);
        waitUntil(() -> rows(UpdateTab1.class).isEmpty());
        // The later update went last, so the server ends with its outcome "0" rather than "3".
        assertEquals("0", post("getRegisteredData", "true", "panchayat", "130101", "rfid", CARD)
                .getJSONArray("data").getJSONObject(0).getString("outcome"));
        assertEquals(1, rows(StoreTab1.class).size());
        sync(null);
        // The fifth run clears the store without any wait, so this step completes within the run
        // and idle.
        assertEquals(0, rows(StoreTab1.class).size());
    }

    @Test
    public void theStoreStaysOnTheSameDayOrWithoutADate() throws Exception {
        SessionManager session = signIn("130101");
        row(StoreTab1.class, "rfid", CARD, "panchayat", "130101", "aadhaar", "234567890124");
        sync(null);
        assertEquals(1, rows(StoreTab1.class).size());
        session.storeVal("Today_DATE_DALTAVO", Helper.getDateStamp());
        sync(null);
        assertEquals(1, rows(StoreTab1.class).size());
    }
}
