/*
 * Exercises the register screen for one card. Typing an Aadhaar number into EtAadhaar validates it
 * and checks it against the three local queues. When it passes, a registerDialog form opens,
 * filled from the server lookup or left for manual entry. Add moves the form into ArrayListReg and
 * the patient list. BtnRegister then either sends the list and returns to MainActivity or, when
 * offline, stores it as RegTab1 rows. Tests arrange rows, network and server state before or after
 * open() as each case needs.
 */
package com.daltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daltavo.Bean.RegTab1;
import com.daltavo.Bean.StoreTab1;
import com.daltavo.Bean.UpdateTab1;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.ServerStandIn;

/** RegisterActivity as MainActivity opens it for a card with no patients. */
public class RegisterActivityTest extends AppTest {

    /**
     * Passed as the rfidcard extra. It later turns up in the stored offline row and in the server
     * query for registered data.
     */
    private static final String CARD = "E200341202";

    /**
     * Built anew by open() in each test, so no activity state carries between tests.
     */
    private RegisterActivity screen;

    @Before
    public void signedIn() throws Exception {
        signIn("130101");
    }

    private void open() {
        screen = Robolectric.buildActivity(RegisterActivity.class, new Intent(context, RegisterActivity.class).putExtra("rfidcard", CARD))
                .setup().get();
    }

    /**
     * Remembers the current form, types the number, then waits for a different dialog instance
     * that is showing. Without this comparison, a second call would return the old form before the
     * new lookup ends.
     */
    private View typeAadhaar(String aadhaar) {
        MaterialDialog before = screen.registerDialog;
        screen.EtAadhaar.setText(aadhaar);
        waitUntil(() -> screen.registerDialog != before && screen.registerDialog.isShowing());
        return screen.registerDialog.getCustomView();
    }

    /**
     * Opens the picker behind the given field and chooses a position from the list dialog that
     * opens above the form.
     */
    private void pick(View form, int id, int position) {
        form.findViewById(id).performClick();
        choose(nextListDialog(screen.registerDialog), position);
    }

    /** Fills what the lookup left empty, picks the three types and presses Add. */
    private void add(View form, String fatherName, String mobile) {
        EditText name = form.findViewById(R.id.TvMemberName);
        // A successful lookup fills the name and disables the field, so the name is typed only
        // when the form came back empty.
        if (name.getText().length() == 0) {
            name.setText("Ramesh");
        }
        ((EditText) form.findViewById(R.id.TvFatherName)).setText(fatherName);
        ((EditText) form.findViewById(R.id.TvMemberMobile)).setText(mobile);
        // Positions 1, 0 and 2 are picked. The tests later read them back as decease type "1",
        // shown as "Extra pulminary", and treatment type "2".
        pick(form, R.id.TvDeceaseType, 1);
        pick(form, R.id.TvTypeofTB, 0);
        pick(form, R.id.TvTreatmentType, 2);
        // The positive action is the form's Add button. idle() lets the work it posts run before
        // the caller asserts.
        screen.registerDialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void aadhaarLookupFillsTheForm() {
        open();
        View form = typeAadhaar("234567890124");
        assertEquals("Suresh Reddy", text(form, R.id.TvMemberName));
        assertFalse(form.findViewById(R.id.TvMemberName).isEnabled());
        // The age shown is derived from the lookup reply as the current year minus 1975, so this
        // expectation moves with the clock.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1975), text(form, R.id.TvMemberAge));
        // The address parts are joined with no separator: Chinnatekur, Kallur and 518003.
        assertEquals("ChinnatekurKallur518003", text(form, R.id.TvMemberAddress));
        assertEquals("9848000011", text(form, R.id.TvMemberMobile));
        assertEquals("234567890124", text(form, R.id.TvMemberAadhar));

        form = typeAadhaar("345678901238");
        // The second lookup's reply has no mobile number, so that field stays empty, not left over
        // from the first form.
        assertEquals("", text(form, R.id.TvMemberMobile));
    }

    @Test
    public void invalidDuplicateUnknownAndOfflineAadhaar() {
        row(RegTab1.class, "aadhaar", "234567890124", "panchayat", "130101");
        row(StoreTab1.class, "aadhaar", "345678901238", "panchayat", "130101");
        row(UpdateTab1.class, "aadhaar", "456789012341", "panchayat", "130101");
        open();

        // This number differs from the valid 234567890124 only in its last digit. It is rejected
        // in screen.dialog rather than by a toast.
        screen.EtAadhaar.setText("234567890123");
        assertTrue(screen.dialog.isShowing());
        assertEquals("ఆధార్ సంఖ్య చెల్లదు", screen.dialog.getContentView().getText().toString());

        // A match in RegTab1 gives one message, while matches in StoreTab1 and UpdateTab1 give
        // another. None of the three opens a form, so registerDialog is still null.
        screen.EtAadhaar.setText("234567890124");
        assertEquals("ఆధార్ నమోదు చేయబడింది", toast());
        screen.EtAadhaar.setText("345678901238");
        assertEquals("ఆధార్ ఇప్పటికే నమోదు అయింది", toast());
        screen.EtAadhaar.setText("456789012341");
        assertEquals("ఆధార్ ఇప్పటికే నమోదు అయింది", toast());
        assertEquals(null, screen.registerDialog);

        // An Aadhaar number the server does not know still opens the form, with the number filled
        // in and the name left editable.
        View form = typeAadhaar("567890123458");
        assertTrue(toast().endsWith("Aadhaar number not found"));
        assertEquals("567890123458", text(form, R.id.TvMemberAadhar));
        assertTrue(form.findViewById(R.id.TvMemberName).isEnabled());

        // Offline, the lookup is skipped with a toast, but the form still opens with the typed
        // number filled in.
        networkOff();
        form = typeAadhaar("678901234560");
        assertEquals("ఇంటర్నెట్ కనెక్షన్ అందుబాటులో లేదు", toast());
        assertEquals("678901234560", text(form, R.id.TvMemberAadhar));
    }

    @Test
    public void addingAPatientQueuesItsCard() {
        open();
        add(typeAadhaar("234567890124"), "Ramaiah", "9848000011");

        // The list keeps the picked codes, not their labels. The card shows the label for code
        // "1".
        assertEquals(1, screen.ArrayListReg.size());
        assertEquals("1", screen.ArrayListReg.get(0).getDeceaseType());
        assertEquals("Ramaiah", screen.ArrayListReg.get(0).getFatherName());
        // Lets the RecyclerView lay out the new row, so a view holder exists at position 0.
        idle();
        TextView label = screen.RecyclerViewPatient.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.TvDeceaseType);
        assertEquals("Extra pulminary", label.getText().toString());
        // A successful Add clears EtAadhaar, ready for the next patient.
        assertEquals("", screen.EtAadhaar.getText().toString());
    }

    @Test
    public void cancellingTheNextAadhaarKeepsTheQueuedPatientsToRegister() {
        open();
        add(typeAadhaar("234567890124"), "Ramaiah", "9848000011");
        typeAadhaar("456789012341");
        // Cancelling the second form drops only that form. The queued patient, the list and the
        // register button all stay.
        screen.registerDialog.getActionButton(DialogAction.NEGATIVE).performClick();

        assertEquals(View.VISIBLE, screen.BtnRegister.getVisibility());
        assertEquals(View.VISIBLE, screen.RecyclerViewPatient.getVisibility());
        assertEquals(1, screen.ArrayListReg.size());
    }

    @Test
    public void anUnreachableServerGivesManualEntryAndAnErrorDialog() {
        open();
        // With ServerStandIn stopped, the lookup falls back to manual entry. The later send shows
        // an error dialog and keeps the patient in the list.
        ServerStandIn.stop();
        View form = typeAadhaar("234567890124");
        assertEquals("234567890124", text(form, R.id.TvMemberAadhar));
        assertTrue(form.findViewById(R.id.TvMemberName).isEnabled());

        add(form, "Ramaiah", "9848000011");
        screen.BtnRegister.performClick();
        waitUntil(() -> screen.dialog.isShowing());
        assertEquals("Oops! Errors Found", screen.dialog.getTitleView().getText().toString());
        assertEquals(1, screen.ArrayListReg.size());
    }

    @Test
    public void addingRefusesAMissingFatherOrMobile() {
        open();
        // An empty father name and the three-digit mobile "101" are each refused with a toast.
        // Neither patient is added.
        add(typeAadhaar("234567890124"), "", "9848000011");
        assertEquals("దయచేసి తండ్రి పేరును నమోదు చేయండి", toast());
        add(typeAadhaar("345678901238"), "Ramaiah", "101");
        assertEquals("దయచేసి మొబైల్ నంబర్ను నమోదు చేయండి", toast());
        assertEquals(0, screen.ArrayListReg.size());
    }

    @Test
    public void registeringOnlineSendsTheQueuedPatients() throws Exception {
        open();
        // With nothing added yet, the register press only raises a toast.
        screen.BtnRegister.performClick();
        assertEquals("సమర్పించడానికి DATA అందుబాటులో లేదు", toast());

        add(typeAadhaar("234567890124"), "Ramaiah", "9848000011");
        add(typeAadhaar("456789012341"), "Subbaiah", "9848000033");
        screen.BtnRegister.performClick();
        // The send completes asynchronously, so the test waits for the screen to finish before
        // reading the started intent.
        waitUntil(screen::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Both queued patients now appear on the server under this card and panchayat.
        assertEquals(2, post("getRegisteredData", "true", "panchayat", "130101", "rfid", CARD).getJSONArray("data").length());
    }

    /**
     * With the network off before the screen opens, the register press stores the rows locally. A
     * dialog then asks for confirmation before MainActivity opens.
     */
    @Test
    public void registeringOfflineStoresTheRows() {
        networkOff();
        open();
        add(typeAadhaar("234567890124"), "Ramaiah", "9848000011");
        screen.BtnRegister.performClick();
        idle();

        assertEquals(1, rows(RegTab1.class).size());
        RegTab1 stored = rows(RegTab1.class).get(0);
        assertEquals(CARD, stored.getKey("rfid"));
        // The username is not typed on the form. It comes from the signed-in session.
        assertEquals("fieldstaff1", stored.getKey("username"));
        assertEquals("Ramaiah", stored.getKey("fathername"));
        assertEquals("2", stored.getKey("typeoftreatment"));

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
