/*
 * Tests MainActivity online against the server that AppTest starts. The server is seeded through
 * registered and post, and the device through row. Most tests sign in to panchayat 130101 and open
 * the activity with openMain, which waits for the first server counts. They then poll with
 * waitUntil, because the activity's requests complete on background threads.
 */
package com.daltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daltavo.Bean.PanchayatTags;
import com.daltavo.Bean.RegTab1;
import com.daltavo.Bean.StoreTab1;
import com.daltavo.Bean.UpdateTab1;
import com.daltavo.common.Helper;
import com.daltavo.common.SessionManager;

import java.lang.reflect.Constructor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.ServerStandIn;

/** What the main screen does with a network. */
public class MainActivityTest extends AppTest {

    private static final String CARD = "E200341201";

    /**
     * The card is entered by sending Enter down and then up, the way a card reader that types the
     * number and presses Enter would.
     */
    private void scan(MainActivity main, String card) {
        main.EtScan.setText(card);
        main.EtScan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        main.EtScan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * idle runs first so the RecyclerView has laid out its rows. findViewHolderForAdapterPosition
     * returns null for a position not yet laid out.
     */
    private TextView cardField(MainActivity main, int position, int id) {
        idle();
        return main.RecyclerviewUpdate.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The main screen showing the card of one registered patient, scanned online. */
    private MainActivity scannedCard() throws Exception {
        signIn("130101");
        registered(CARD, "130101", "234567890124", "Suresh");
        MainActivity main = openMain();
        scan(main, CARD);
        showsPatients(main, 1);
        return main;
    }

    /**
     * Before the first reply the adapter can be null, and the list may be filled before it is made
     * visible, so the wait checks all three conditions.
     */
    private void showsPatients(MainActivity main, int count) {
        waitUntil(() -> main.RecyclerviewUpdate.getAdapter() != null && main.RecyclerviewUpdate.getAdapter().getItemCount() == count
                && main.RecyclerviewUpdate.getVisibility() == View.VISIBLE);
    }

    @Test
    public void dailyDownloadFillsTagsAndRegisteredData() throws Exception {
        SessionManager session = signIn("130101");
        registered(CARD, "130101", "234567890124", "Suresh");
        MainActivity main = openMain();

        // On a first open with no download recorded for today, the activity offers the daily
        // download in m_dialog.
        MaterialDialog offer = (MaterialDialog) main.m_dialog;
        assertTrue(offer.isShowing());
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        // Today_DATE_DALTAVO is set to today's stamp once the download is done. The wait also
        // needs the one registered patient to reach StoreTab1.
        waitUntil(() -> Helper.getDateStamp().equals(session.getStrVal("Today_DATE_DALTAVO")) && rows(StoreTab1.class).size() == 1);

        // The three tags come from the server's data for 130101, not from the call to registered.
        assertEquals(3, rows(PanchayatTags.class).size());
        assertEquals("130101", rows(PanchayatTags.class).get(0).getKey("panchayat"));
        assertEquals("234567890124", rows(StoreTab1.class).get(0).getKey("aadhaar"));
    }

    @Test
    public void countsOfflineFromTheStoreAndOnlineFromTheServer() throws Exception {
        signIn("130101");
        // One queued registration is for another panchayat. An offline count of "1" therefore
        // shows that only the signed-in panchayat is counted.
        row(RegTab1.class, "rfid", CARD, "panchayat", "130101");
        row(RegTab1.class, "rfid", "E200341301", "panchayat", "130102");
        row(UpdateTab1.class, "rfid", CARD, "panchayat", "130101");
        registered(CARD, "130101", "234567890124", "Suresh");
        registered(CARD, "130101", "345678901238", "Padma");
        post("updateData", "true", "panchayat", "130101", "rfid", CARD, "memberaadhaar", "345678901238",
                "reports", "1", "typeoftreatment", "1", "outcome", "2", "timestamp", "1700000100");
        MainActivity main = openMain();

        assertEquals("1", main.TvOfflineRegCount.getText().toString());
        assertEquals("1", main.TvOfflineUpdCount.getText().toString());
        assertEquals("2", main.TvOnlineRegCount.getText().toString());
        assertEquals("1", main.TvOnlineUpdCount.getText().toString());

        registered(CARD, "130101", "456789012341", "Venkat");
        // Clicking the online counter asks the server again, so the third registration made after
        // opening raises it to "3".
        main.TvOnlineRegCount.performClick();
        waitUntil(() -> "3".equals(main.TvOnlineRegCount.getText().toString()));
    }

    @Test
    public void scanningACardListsItsPatients() throws Exception {
        MainActivity main = scannedCard();
        assertEquals("Suresh", cardField(main, 0, R.id.TvMemberName).getText().toString());
        // registered sends typeoftreatment "2", and the card row shows it as this label rather
        // than the code.
        assertEquals("(MDR)multi-drug-resistance)", cardField(main, 0, R.id.TvTreatmentType).getText().toString());
    }

    @Test
    public void scanningAnUnknownOrStrayCardOrAShortRead() throws Exception {
        signIn("130101");
        MainActivity main = openMain();

        // An 8-character read is rejected with a toast and a cleared field, checked without
        // waiting, so no request is awaited for it.
        scan(main, "E2003412");
        assertEquals("ఆర్. ఫ్. ఐ. డి. కార్డు ను సరిగా రీడ్ చేయగలరు", toast());
        assertEquals("", main.EtScan.getText().toString());

        // This card is not among the panchayat's tags on the server. The reply's toast appears and
        // the field is cleared again.
        scan(main, "E200342101");
        waitUntil(() -> "Card is Not in the given panchayat".equals(toast()));
        assertEquals("", main.EtScan.getText().toString());

        // E200341202 is a tag of 130101 with no registered patient, so MainActivity finishes and
        // opens RegisterActivity for it.
        scan(main, "E200341202");
        waitUntil(main::isFinishing);
        Intent register = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("E200341202", register.getStringExtra("rfidcard"));
    }

    @Test
    public void updatingAPatientOnlineReloadsTheCard() throws Exception {
        MainActivity main = scannedCard();

        main.RecyclerviewUpdate.findViewHolderForAdapterPosition(0).itemView.performClick();
        MaterialDialog update = main.updateDialog;
        assertEquals("Suresh", ((TextView) update.getCustomView().findViewById(R.id.EtMemberName)).getText().toString());
        ((RadioButton) update.getCustomView().findViewById(R.id.RbPositive)).setChecked(true);
        update.getCustomView().findViewById(R.id.TvOutcomeStatus).performClick();
        choose(nextListDialog(update), 1);
        update.getCustomView().findViewById(R.id.TvTreatmentType).performClick();
        choose(nextListDialog(update), 3);
        update.getActionButton(DialogAction.POSITIVE).performClick();

        waitUntil(() -> main.RecyclerviewUpdate.getAdapter().getItemCount() == 1
                && "treatment-completed".equals(cardField(main, 0, R.id.TvOutcome).getText().toString()));
        assertEquals("Positive", cardField(main, 0, R.id.TvReportResult).getText().toString());
        assertEquals("Bedaquiline-TB", cardField(main, 0, R.id.TvTreatmentType).getText().toString());
    }

    @Test
    public void aPatientWithANegativeReportIsFrozen() throws Exception {
        signIn("130101");
        registered(CARD, "130101", "234567890124", "Suresh");
        post("updateData", "true", "panchayat", "130101", "rfid", CARD, "memberaadhaar", "234567890124",
                "reports", "0", "typeoftreatment", "1", "outcome", "0", "timestamp", "1700000100");
        MainActivity main = openMain();
        scan(main, CARD);
        showsPatients(main, 1);

        main.RecyclerviewUpdate.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("ఈ రోగి నివేదిక ప్రతికూలంగా ఉంది, కాబట్టి ఈ రికార్డ్ ఫ్రీజ్ చేయబడింది", toast());
        // Tapping a frozen patient only shows the toast, so updateDialog is never created.
        assertEquals(null, main.updateDialog);
    }

    @Test
    public void uploadingQueuedRegistrationsSendsTheFirstCard() throws Exception {
        signIn("130101");
        queueRegistration(CARD, "234567890124");
        queueRegistration("E200341202", "345678901238");
        // Two of the three queued rows share CARD.
        queueRegistration(CARD, "456789012341");
        MainActivity main = openMain();
        assertEquals("3", main.TvOfflineRegCount.getText().toString());

        main.TvOfflineRegCount.performClick();
        // One click drops the count from 3 to 1. Both rows for the first card are sent together,
        // which leaves only E200341202 queued, and the server then lists two patients on CARD.
        waitUntil(() -> "1".equals(main.TvOfflineRegCount.getText().toString()));
        assertEquals("E200341202", rows(RegTab1.class).get(0).getKey("rfid"));
        assertEquals(2, post("getRegisteredData", "true", "panchayat", "130101", "rfid", CARD).getJSONArray("data").length());
    }

    @Test
    public void uploadingQueuedUpdatesSendsTheFirstRowAndKeepsTheNext() throws Exception {
        signIn("130101");
        registered(CARD, "130101", "234567890124", "Suresh");
        registered(CARD, "130101", "345678901238", "Padma");
        row(UpdateTab1.class, "rfid", CARD, "panchayat", "130101", "timestamp", "1700000200", "aadhaar", "234567890124",
                "Reportresult", "1", "treatment_type", "4", "outcome", "3");
        row(UpdateTab1.class, "rfid", CARD, "panchayat", "130101", "timestamp", "1700000300", "aadhaar", "345678901238",
                "Reportresult", "1", "treatment_type", "1", "outcome", "2");
        MainActivity main = openMain();
        // Queued updates are not on the server yet, so the online update count starts at "0".
        assertEquals("0", main.TvOnlineUpdCount.getText().toString());

        main.TvOfflineUpdCount.performClick();
        // One click sends only the first queued update, outcome "3" for the first patient. The
        // second stays queued until the next click.
        waitUntil(() -> "1".equals(main.TvOfflineUpdCount.getText().toString()));
        assertEquals("345678901238", rows(UpdateTab1.class).get(0).getKey("aadhaar"));
        assertEquals("3", post("getRegisteredData", "true", "panchayat", "130101", "rfid", CARD)
                .getJSONArray("data").getJSONObject(0).getString("outcome"));
        main.TvOfflineUpdCount.performClick();
        waitUntil(() -> "0".equals(main.TvOfflineUpdCount.getText().toString()));
        assertEquals("2", post("getRegisteredData", "true", "panchayat", "130101", "rfid", CARD)
                .getJSONArray("data").getJSONObject(1).getString("outcome"));
    }

    @Test
    public void aTagReplyWithoutDataIsNotReportedAsDownloaded() throws Exception {
        SessionManager session = signIn("130101");
        MainActivity main = openMain();
        // The private inner AsyncTaskRunner is built by reflection with 1 and a reply that has
        // result "success" but no "data". The test expects the download error toast and no date
        // recorded.
        Constructor<?> runner = Class.forName(MainActivity.class.getName() + "$AsyncTaskRunner")
                .getDeclaredConstructor(MainActivity.class, int.class, JSONObject.class);
        runner.setAccessible(true);
        ((AsyncTask<String, ?, ?>) runner.newInstance(main, 1, new JSONObject().put("result", "success"))).execute();
        // String.valueOf guards against a null toast text before any toast has been shown.
        waitUntil(() -> String.valueOf(toast()).startsWith("Offline data download error"));
        assertEquals("", session.getStrVal("Today_DATE_DALTAVO"));
    }

    @Test
    public void downloadingRegisteredDataRefillsTheStore() throws Exception {
        signIn("130101");
        registered(CARD, "130101", "234567890124", "Suresh");
        registered("E200341202", "130101", "345678901238", "Padma");
        // A stale store row with an aadhaar the server does not know is there first. After the
        // refill only the two server patients remain, each with freeze "0".
        row(StoreTab1.class, "rfid", CARD, "panchayat", "130101", "aadhaar", "456789012341");
        MainActivity main = openMain();

        main.TvOfflineDATA.performClick();
        waitUntil(() -> rows(StoreTab1.class).size() == 2 && !rows(StoreTab1.class).get(0).getKey("aadhaar").equals("456789012341"));
        assertEquals("0", rows(StoreTab1.class).get(1).getKey("freeze"));
    }

    @Test
    public void clearEmptiesTheScanAndHidesTheList() throws Exception {
        MainActivity main = scannedCard();

        main.BtnClear.performClick();
        assertEquals("", main.EtScan.getText().toString());
        assertTrue(main.EtScan.isEnabled());
        assertEquals(View.GONE, main.RecyclerviewUpdate.getVisibility());
    }

    @Test
    public void aNewerPublishedVersionAsksForTheUpdate() throws Exception {
        signIn("130101");
        // The published version is set before the activity opens, so its startup check sees "2.0".
        // The alert's title must name that version.
        ServerStandIn.publishedVersion = "2.0";
        MainActivity main = openMain();
        waitUntil(() -> "0".equals(main.playstoreversion));

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(((TextView) alert.findViewById(R.id.tv_logout_title)).getText().toString().contains("2.0"));
    }

    @Test
    public void noPublishedVersionGivesAToast() throws Exception {
        signIn("130101");
        // With no published version only a toast appears. The latest dialog lacks the update
        // alert's title view, so it is not that alert.
        ServerStandIn.publishedVersion = "";
        openMain();
        waitUntil(() -> "No version received from playstore".equals(toast()));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout_title));
    }
}
