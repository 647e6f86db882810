/*
 * Pins down the small rules the screens depend on. These are the session store, the date and time
 * stamps, how each row class matches field names, the Aadhaar mask, and the labels that the two
 * list adapters show for stored codes.
 */
package com.daltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltavo.Adapter.RegAdapter;
import com.daltavo.Adapter.UpdateAdapter;
import com.daltavo.Bean.PanchayatTags;
import com.daltavo.Bean.RegTab1;
import com.daltavo.Bean.RegisterTAG;
import com.daltavo.Bean.StoreTab1;
import com.daltavo.Bean.UpdateTAG;
import com.daltavo.Bean.UpdateTab1;
import com.daltavo.common.ChangeTransformationMethod;
import com.daltavo.common.Helper;
import com.daltavo.common.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;

/** The session, stamp, key, masking and label rules the screens rest on. */
public class RulesTest extends AppTest {

    /**
     * getStrVal yields "na" for a missing key. A login reply without a username still marks the
     * session as logged in.
     */
    @Test
    public void sessionKeepsTheLoginReplyAndLogoutClearsAll() throws Exception {
        SessionManager session = new SessionManager(context);
        assertEquals("na", session.getStrVal("username"));
        session.createLoginSession(new JSONObject().put("name", "No Username"));
        assertTrue(session.isLoggedIn());
        assertFalse(session.hasVal("username"));

        // The whole login reply is also kept as JSON under TB_USER_DATA, so fields such as
        // division stay readable.
        session.createLoginSession(new JSONObject().put("username", "fieldstaff1").put("division", "Kurnool"));
        assertEquals("fieldstaff1", session.getStrVal("username"));
        assertEquals("Kurnool", new JSONObject(session.getStrVal(SessionManager.TB_USER_DATA)).getString("division"));

        session.storeVal("panchayat", "130101");
        // Logout removes every stored value, including the panchayat. A fresh SessionManager sees
        // the same cleared store.
        session.logoutUser();
        assertFalse(session.isLoggedIn());
        assertFalse(session.hasVal("panchayat"));
        assertFalse(new SessionManager(context).hasVal(SessionManager.TB_USER_DATA));
    }

    @Test
    public void stampsAreTodaysDateAndTime() throws Exception {
        // Both date stamps use dd-MM-yyyy. The time stamp is ddMMyyyyHHmmss, which is 14
        // characters, and must parse to a moment within the last minute.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertEquals(today, Helper.getDateStamp());
        assertEquals(today, SessionManager.getDateStamp());
        String stamp = Helper.getTimeStamp();
        assertEquals(14, stamp.length());
        long age = new Date().getTime() - new SimpleDateFormat("ddMMyyyyHHmmss").parse(stamp).getTime();
        assertTrue(age >= 0 && age < 60000);
    }

    @Test
    public void registrationKeysMatchExactlyOrIgnoringCase() {
        // Some names match ignoring case: NAME reads back as name, and TYPEOFTB as typeofTB.
        // Others match only exactly: age, fathername and rfid. "Age" reads as "" while "age" reads
        // "41". The later fathername call sets the field to Ramaiah. Unknown names read as "".
        RegTab1 reg = new RegTab1();
        reg.setKey("NAME", "Suresh");
        reg.setKey("Age", "40");
        reg.setKey("age", "41");
        reg.setKey("FatherName", "x");
        reg.setKey("fathername", "Ramaiah");
        reg.setKey("TYPEOFTB", "1");
        assertEquals("Suresh", reg.getKey("name"));
        assertEquals("41", reg.getKey("age"));
        assertEquals("", reg.getKey("Age"));
        assertEquals("Ramaiah", reg.realmGet$fathername());
        assertEquals("1", reg.getKey("typeofTB"));
        reg.setKey("rfid", "E200341201");
        assertEquals("", reg.getKey("RFID"));
        assertEquals("", reg.getKey("unknown"));
    }

    @Test
    public void storeAndUpdateKeysShareTheirRules() {
        // The same checks run on both row classes through the shared setKey and getKey helpers.
        for (Object row : Arrays.asList(new StoreTab1(), new UpdateTab1())) {
            setKey(row, "Father_Name", "x");
            setKey(row, "father_name", "Ramaiah");
            setKey(row, "OUTCOME", "2");
            setKey(row, "reportresult", "1");
            setKey(row, "Panchayat", "x");
            // father_name matches only exactly, while OUTCOME and Reportresult match ignoring
            // case. After "Panchayat" is set, "panchayat" still reads null rather than "", and
            // mandal reads "".
            assertEquals("Ramaiah", getKey(row, "father_name"));
            assertEquals("", getKey(row, "Father_Name"));
            assertEquals("2", getKey(row, "outcome"));
            assertEquals("1", getKey(row, "Reportresult"));
            assertEquals(null, getKey(row, "panchayat"));
            assertEquals("", getKey(row, "mandal"));
        }
        // PanchayatTags matches STATUS_FLAG ignoring case. The lowercase rfid call is the one
        // whose value is read back, and an unset Assessment_No reads "".
        PanchayatTags tag = new PanchayatTags();
        tag.setKey("RFID", "x");
        tag.setKey("rfid", "E200341201");
        tag.setKey("STATUS_FLAG", "0");
        assertEquals("E200341201", tag.getKey("rfid"));
        assertEquals("0", tag.getKey("Status_Flag"));
        assertEquals("", tag.getKey("Assessment_No"));
    }

    @Test
    public void aadhaarIsShownMaskedButForItsLastDigits() {
        ChangeTransformationMethod mask = new ChangeTransformationMethod();
        // A 12-digit number keeps its last four digits behind eight stars, while a 4-digit input
        // is masked entirely.
        assertEquals("********9012", new StringBuilder(mask.getTransformation("123456789012", null)).toString());
        assertEquals("****", new StringBuilder(mask.getTransformation("1234", null)).toString());
    }

    private static String label(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private View regCard(String dt, String tb, String treatment) {
        // Constructor arguments seven to nine are the decease type, TB type and treatment codes.
        // The others are fixed filler.
        RegAdapter adapter = new RegAdapter(Arrays.asList(new RegisterTAG("n", "a", "1", "g", "m", "ad", dt, tb, treatment, "f")), context);
        RegAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // The adapter is bound by hand on a detached FrameLayout parent, with no RecyclerView, to
        // read the labels of one card.
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    private View updateCard(String dt, String tb, String treatment, String report, String outcome) {
        UpdateAdapter adapter = new UpdateAdapter(Arrays.asList(new UpdateTAG("n", "a", "1", "g", "m", "ad", dt, tb, treatment, "f",
                "r", "0", report, outcome, "p")), context);
        UpdateAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void cardsShowTheLabelsOfTheCodes() {
        // Treatment codes 0 to 5 map in order. Codes 4 and 5 share the same label on both card
        // kinds.
        String[] treatments = {"category1", "category2", "(MDR)multi-drug-resistance)", "Bedaquiline-TB", "Isoniazid(INH)", "Isoniazid(INH)"};
        for (int code = 0; code < treatments.length; code++) {
            assertEquals(treatments[code], label(regCard("0", "0", String.valueOf(code)), R.id.TvTreatmentType));
            assertEquals(treatments[code], label(updateCard("0", "0", String.valueOf(code), "", ""), R.id.TvTreatmentType));
        }
        // The two adapters spell the extra-pulmonary label differently: "Extra pulminary" on the
        // register card and "Extra pulmonary" on the update card.
        View reg = regCard("1", "1", "0");
        assertEquals("Extra pulminary", label(reg, R.id.TvDeceaseType));
        assertEquals("Previously Treated", label(reg, R.id.TvTypeofTB));
        assertEquals("Pulminary", label(regCard("0", "0", "0"), R.id.TvDeceaseType));
        assertEquals("New", label(regCard("0", "0", "0"), R.id.TvTypeofTB));
        assertEquals("Extra pulmonary", label(updateCard("1", "0", "0", "", ""), R.id.TvDeceaseType));

        // Outcome codes 0 to 4 have labels and code 5 shows empty. Report codes 0 and 1 read
        // Negative and Positive, and all other codes show empty.
        String[] outcomes = {"cured", "died", "treatment-completed", "defaulter", "failure", ""};
        String[] reports = {"Negative", "Positive", "", "", "", ""};
        for (int code = 0; code < outcomes.length; code++) {
            View update = updateCard("0", "0", "0", String.valueOf(code), String.valueOf(code));
            assertEquals(outcomes[code], label(update, R.id.TvOutcome));
            assertEquals(reports[code], label(update, R.id.TvReportResult));
        }
    }
}
