/*
 * Tests MainActivity's scanning and updating paths when the network is off, using Realm tables
 * that each test fills by hand. downloaded adds a PanchayatTags row and stored adds a StoreTab1
 * row, both for panchayat 130101 to match the signed-in session. scan submits a card through
 * BtnTest and drains the main looper. The checks cover which toast or activity a scan leads to,
 * and how a saved update lands in UpdateTab1 and StoreTab1.
 */
package com.daltavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daltavo.Bean.PanchayatTags;
import com.daltavo.Bean.RegTab1;
import com.daltavo.Bean.StoreTab1;
import com.daltavo.Bean.UpdateTab1;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** What the main screen does with no network, on the tables the daily download left. */
public class MainActivityOfflineTest extends AppTest {

    private static final String CARD = "E200341201";

    private MainActivity main;

    @Before
    public void openOffline() throws Exception {
        signIn("130101");
        // The network is switched off before the activity is built, so its startup in setup()
        // already sees no connection.
        networkOff();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void downloaded(String card) {
        row(PanchayatTags.class, "rfid", card, "panchayat", "130101", "assessment_no", "AS1001");
    }

    private void stored(String card, String aadhaar, String name) {
        row(StoreTab1.class, "rfid", card, "panchayat", "130101", "aadhaar", aadhaar, "name", name, "age", "40",
                "gender", "Male", "mobile", "9848000099", "address", "Kallur", "decease_type", "0", "tb_type", "0",
                "treatment_type", "1", "father_name", "Ramaiah", "freeze", "0", "Reportresult", "1", "outcome", "");
    }

    private void scan(String card) {
        main.EtScan.setText(card);
        // Each test asserts right after idle with no waitUntil, relying on the offline lookup
        // finishing on the main thread.
        main.BtnTest.performClick();
        idle();
    }

    @Test
    public void scanningACardListsItsStoredPatients() {
        downloaded(CARD);
        stored(CARD, "234567890124", "Suresh");
        // The second patient sits on another card, so a count of one shows the list is filtered to
        // the scanned card.
        stored("E200341202", "345678901238", "Padma");

        scan(CARD);
        assertEquals(View.VISIBLE, main.RecyclerviewUpdate.getVisibility());
        assertEquals(1, main.RecyclerviewUpdate.getAdapter().getItemCount());
        assertEquals("Suresh", ((TextView) main.RecyclerviewUpdate.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.TvMemberName)).getText().toString());
    }

    @Test
    public void scanningWithoutTagsAStrayCardAJustRegisteredOrANewCard() {
        // The cases build on each other. First there are no tags at all. Then there are two tags,
        // but the scanned card is not one of them. Next, a tagged card already has a queued
        // registration. Last, a tagged card has no stored patient and no registration, and it
        // opens RegisterActivity with the card in "rfidcard".
        scan(CARD);
        assertEquals("ఒఫ్ఫ్లైన్ డేటా లేదు", toast());

        downloaded(CARD);
        downloaded("E200341202");
        scan("E200341301");
        assertEquals("కార్డు పంచాయత్ నందు లేదు, కావున కార్డు ముందు గా పంచాయత్ లో రెజిటర్ చేయవలెను ", toast());

        // E200341202 is both a downloaded tag and a queued registration, which selects the
        // just-registered toast rather than the register screen.
        row(RegTab1.class, "rfid", "E200341202", "panchayat", "130101");
        scan("E200341202");
        assertEquals("కార్డు కొత్తగా ఇపుడే రెజిటర్ చేయబడినది", toast());

        scan(CARD);
        assertEquals("కార్డు రిజిస్టర్ చేయబడలేదు", toast());
        Intent register = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(CARD, register.getStringExtra("rfidcard"));
    }

    @Test
    public void updatingAPatientQueuesTheUpdateAndRewritesTheStore() {
        downloaded(CARD);
        stored(CARD, "234567890124", "Suresh");
        scan(CARD);

        // The test picks outcome position 0 and treatment position 4, then checks that these are
        // stored as "0" and "4".
        main.RecyclerviewUpdate.findViewHolderForAdapterPosition(0).itemView.performClick();
        MaterialDialog update = main.updateDialog;
        update.getCustomView().findViewById(R.id.TvOutcomeStatus).performClick();
        choose(nextListDialog(update), 0);
        update.getCustomView().findViewById(R.id.TvTreatmentType).performClick();
        choose(nextListDialog(update), 4);
        update.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        assertEquals("1", main.TvOfflineUpdCount.getText().toString());
        UpdateTab1 queued = rows(UpdateTab1.class).get(0);
        assertEquals("234567890124", queued.getKey("aadhaar"));
        assertEquals("fieldstaff1", queued.getKey("username"));
        assertEquals("0", queued.getKey("outcome"));
        assertEquals("4", queued.getKey("treatment_type"));
        // The store still holds one row, so the patient's row was rewritten rather than
        // duplicated. freeze becomes "1" and untouched columns such as father_name keep their old
        // values.
        assertEquals(1, rows(StoreTab1.class).size());
        StoreTab1 rewritten = rows(StoreTab1.class).get(0);
        assertEquals("1", rewritten.getKey("freeze"));
        assertEquals("4", rewritten.getKey("treatment_type"));
        assertEquals("Ramaiah", rewritten.getKey("father_name"));
    }

    @Test
    public void aNegativeReportNeedsNoTreatment() {
        downloaded(CARD);
        stored(CARD, "234567890124", "Suresh");
        scan(CARD);

        main.RecyclerviewUpdate.findViewHolderForAdapterPosition(0).itemView.performClick();
        MaterialDialog update = main.updateDialog;
        ((RadioButton) update.getCustomView().findViewById(R.id.RbNegative)).setChecked(true);
        assertEquals(View.GONE, update.getCustomView().findViewById(R.id.TvTreatmentType).getVisibility());
        update.getCustomView().findViewById(R.id.TvOutcomeStatus).performClick();
        choose(nextListDialog(update), 1);
        update.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        assertEquals("1", main.TvOfflineUpdCount.getText().toString());
        assertEquals("0", rows(UpdateTab1.class).get(0).getKey("Reportresult"));
        assertEquals("2", rows(UpdateTab1.class).get(0).getKey("outcome"));
    }
}
