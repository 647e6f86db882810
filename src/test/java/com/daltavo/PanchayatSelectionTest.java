/*
 * Drives PanchayatSelection through its two list dialogs: a mandal first, then a panchayat from
 * that mandal. Confirming stores the panchayat code in the session and moves on to MainActivity.
 * Any tap made before a mandal is chosen only raises a toast.
 */
package com.daltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daltavo.common.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PanchayatSelectionTest extends AppTest {

    private PanchayatSelection open() throws Exception {
        // Signs in and then removes the stored panchayat, so the screen opens with nothing chosen.
        signIn("").removeVal("panchayat");
        return Robolectric.buildActivity(PanchayatSelection.class).setup().get();
    }

    @Test
    public void pickMandalThenPanchayatAndConfirm() throws Exception {
        PanchayatSelection screen = open();
        TextView mandal = screen.findViewById(R.id.TvMandal);
        TextView panchayat = screen.findViewById(R.id.TvPanchayat);

        mandal.performClick();
        // Each call is given the dialog seen last (null at first), so a list dialog opened by a
        // later tap is not confused with an older one.
        MaterialDialog mandals = nextListDialog(null);
        // The test data holds two mandals. Position 0 is Kallur, and its position 1 is Pasupula.
        assertEquals(2, mandals.getItems().size());
        choose(mandals, 0);
        assertEquals("Kallur", mandal.getText().toString());

        panchayat.performClick();
        MaterialDialog panchayats = nextListDialog(mandals);
        choose(panchayats, 1);
        assertEquals("Pasupula", panchayat.getText().toString());

        // Another mandal clears the panchayat, and a name with a space still matches.
        mandal.performClick();
        MaterialDialog otherMandals = nextListDialog(panchayats);
        choose(otherMandals, 1);
        // Choosing a different mandal empties the panchayat field, and confirming then refuses
        // with a toast and starts nothing.
        assertEquals("", panchayat.getText().toString());
        screen.findViewById(R.id.BtnPanchayat).performClick();
        assertEquals("పంచాయతీ ను ఎంచుకోండి", toast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        panchayat.performClick();
        choose(nextListDialog(otherMandals), 1);
        assertEquals("Uyyalawada Tanda", panchayat.getText().toString());

        screen.findViewById(R.id.BtnPanchayat).performClick();
        // The session keeps the panchayat's code, not its shown name. Position 1 of the second
        // mandal is stored as 130202.
        assertEquals("130202", new SessionManager(context).getStrVal("panchayat"));
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void panchayatOrConfirmBeforeAMandalGivesAToast() throws Exception {
        PanchayatSelection screen = open();
        screen.findViewById(R.id.TvPanchayat).performClick();
        // The same toast appears for a panchayat tap and for a confirm press while no mandal is
        // chosen.
        assertEquals("మొదట మండల్ ను ఎంచుకోండి", toast());

        screen.findViewById(R.id.BtnPanchayat).performClick();
        assertEquals("మొదట మండల్ ను ఎంచుకోండి", toast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
