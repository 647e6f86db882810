/*
 * Registers patients against a scanned RFID card. Each 12-digit number typed into EtAadhaar is
 * checked with VerhoeffAlgorithm, then against three Realm tables filtered by the session
 * panchayat and against the in-memory queue ArrayListReg. A new number goes either to the lookup
 * server through webService(1), whose JSON reply pre-fills the details dialog, or, without
 * network, straight to that dialog for manual entry. Each accepted dialog appends a RegisterTAG to
 * ArrayListReg, which RegAdapter lists. The register button then sends the whole queue with the
 * RFID through webService(2), or writes one RegTab1 row per patient to Realm when offline.
 */
package com.daltavo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daltavo.Adapter.RegAdapter;
import com.daltavo.Bean.RegTab1;
import com.daltavo.Bean.RegisterTAG;
import com.daltavo.Bean.StoreTab1;
import com.daltavo.Bean.UpdateTab1;
import com.daltavo.LoginSplash.Login;
import com.daltavo.common.ChangeTransformationMethod;
import com.daltavo.common.Helper;
import com.daltavo.common.SessionManager;
import com.daltavo.common.VerhoeffAlgorithm;
import com.github.kevinsawicki.http.HttpRequest;
import com.daltavo.utils.SuperUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick sends BtnRegister to SubmitDATA and EtAadhaar to
 * ShowKeyBoard, matched by view id.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Shows the RFID passed in the intent. SubmitDATA reads the card back from this view's text,
     * not from the rfidcard field.
     */
    TextView TvSelectedRfid;
    Button BtnRegister;
    EditText EtAadhaar;
    RecyclerView RecyclerViewPatient;

    /**
     * Patients added in this screen and not yet submitted. It feeds RegAdapter, blocks re-entry of
     * a queued number in the watcher, drives whether the list and button are visible, and is what
     * SubmitDATA posts or stores.
     */
    ArrayList<RegisterTAG>ArrayListReg;
    /**
     * Picker labels. A choice is stored as its position in these lists, so the order added in
     * InitViews defines the codes that are submitted or saved.
     */
    ArrayList<String> deceaseTypeOptions, tbTypeOptions, treatmentOptions;
    /**
     * Opened in InitViews and used on the UI thread for the duplicate checks, the sign-out check
     * and the offline saves.
     */
    Realm realm;

    String rfidcard = "";

    /**
     * progress is shown by every webService call and dismissed when it finishes. dialog is one
     * shared alert whose title and content are set again before each show.
     */
    MaterialDialog progress,dialog;
    SessionManager session;


    String TAG = "TAG";
    /**
     * Kept as a field so the Add and Cancel callbacks, created while the builder runs, can reach
     * the built dialog and its custom view.
     */
    MaterialDialog registerDialog = null;

    RegAdapter regAdapter;

    /**
     * Position codes written by the three pickers and read by the Add validation and by
     * RegisterTAG. An empty string means nothing has been picked yet. They are not reset after a
     * patient is added, so they keep the last pick.
     */
    private String StringDT = "";
    private String StringTypeTB = "";
    private String StringTypeTreatment = "";

    private int count = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        InitViews();
    }

    private void InitViews()
    {
        deceaseTypeOptions = new ArrayList<String>();
        tbTypeOptions = new ArrayList<String>();
        treatmentOptions = new ArrayList<String>();
        ArrayListReg = new ArrayList<>();

        deceaseTypeOptions.add("Pulminary");
        deceaseTypeOptions.add("Extra pulminary");

        tbTypeOptions.add("New");
        tbTypeOptions.add("Previously Treated");

        treatmentOptions.add("category1");
        treatmentOptions.add("category2");
        treatmentOptions.add("(MDR)multi-drug-resistance)");
        treatmentOptions.add("Bedaquiline-TB");
        treatmentOptions.add("Isoniazid(INH)");

        // Without extras rfidcard stays empty, the RFID view shows nothing, and SubmitDATA then
        // refuses to submit.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            rfidcard = extras.getString("rfidcard");
        }

        // If opening the default Realm throws, a configuration that deletes the database when a
        // migration is needed is used instead. In that case any rows stored offline are lost along
        // with it.
        Realm.init(this);
        try {
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
            RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                    .deleteRealmIfMigrationNeeded()
                    .build();
            realm = Realm.getInstance(realmConfiguration);
        }

        // Supplies the panchayat and username for queries and payloads, and the login state for
        // the options menu.
        session = new SessionManager(this);

        setTitle("Register Patient Deatils");
        // Non-cancelable spinner shown in onPreExecute and dismissed in onPostExecute, so the user
        // cannot act while a request runs.
        progress = new MaterialDialog.Builder(this)
                .title("లోడింగ్ ...")
                .cancelable(false)
                .content("దయచేసి సర్వర్కు కనెక్ట్ కావడానికి వేచి ఉండండి")
                .progress(true, 0)
                .build();

        // Reusable alert. The validation path and the save-failure path replace its title and
        // content before showing it. OK only dismisses it.
        dialog = new MaterialDialog.Builder(this)
                .title("హెచ్చరిక")
                .content("...")
                .cancelable(false)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .contentColor(getResources().getColor(R.color.appcolor))
                .build();

        TvSelectedRfid = findViewById(R.id.TvSelectedRfid);
        TvSelectedRfid.setText(rfidcard);

        BtnRegister = findViewById(R.id.BtnRegister);
        BtnRegister.setOnClickListener(this);



        // The Done action and the focus request let the number be typed at once. A transformation
        // method changes only how the digits are displayed, not the text the watcher reads.
        EtAadhaar = findViewById(R.id.EtAadhaar);
        EtAadhaar.setImeOptions(EditorInfo.IME_ACTION_DONE);
        EtAadhaar.setFocusable(true);
        EtAadhaar.requestFocus();
        EtAadhaar.setTransformationMethod(new ChangeTransformationMethod());
        EtAadhaar.setOnClickListener(this);
        EtAadhaar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Fires after every edit but acts only at exactly 12 characters. Clearing the
                // field with setText("") re-enters here with length 0 and does nothing, which is
                // why the branches below can reset the field safely from inside the watcher.
                if(editable.length() == 12)
                {
                    String aadhaar = EtAadhaar.getText().toString().trim().replace("\\s", "");
                    if(aadhaar.length() == 12)
                    {
                        int errorText = 0;
                        String msg = "error";


                        // Only the first failing check sets msg. To go on, the number must pass
                        // VerhoeffAlgorithm.validateVerhoeff.
                        if (aadhaar.equalsIgnoreCase("")) {
                            msg = "దయచేసి ఆధార్ నంబర్ నింపండి";
                            errorText += 1;
                        } else if (!VerhoeffAlgorithm.validateVerhoeff(aadhaar)) {
                            msg = "ఆధార్ సంఖ్య చెల్లదు";
                            errorText += 1;
                        } else {
                            if (aadhaar.length() < 12) {
                                msg = "ఆధార్ సంఖ్య 12 అంకెల ఉండాలి";
                                errorText += 1;
                            }
                        }

                        // A failed check shows the shared alert and leaves the typed text in place
                        // so it can be corrected.
                        if (errorText > 0) {
                            Toast.makeText(RegisterActivity.this, "Oops! Errors Found", Toast.LENGTH_SHORT).show();
                            dialog.setTitle("Oops! Errors Found");
                            dialog.setContent(msg);
                            dialog.show();
                        } else {
                            // Three lookups for this number within the session panchayat. RegTab1
                            // holds rows written by this activity's offline save. StoreTab1 and
                            // UpdateTab1 are only read here.
                            RealmResults<RegTab1> RealmDataTab1 = realm.where(RegTab1.class)
                                    .equalTo("aadhaar", aadhaar)
                                    .equalTo("panchayat",session.getStrVal("panchayat"))
                                    .findAll();

                            RealmResults<StoreTab1> RealmDataStoreTab1 = realm.where(StoreTab1.class)
                                    .equalTo("aadhaar", aadhaar)
                                    .equalTo("panchayat",session.getStrVal("panchayat"))
                                    .findAll();

                            RealmResults<UpdateTab1> RealmDataUpdateTab1 = realm.where(UpdateTab1.class)
                                    .equalTo("aadhaar", aadhaar)
                                    .equalTo("panchayat",session.getStrVal("panchayat"))
                                    .findAll();

                            // A number already in the list waiting to be submitted is pending too.
                            boolean queued = false;
                            for (int i = 0; i < ArrayListReg.size(); i++)
                                queued = queued || ArrayListReg.get(i).getMemberAadhar().equalsIgnoreCase(aadhaar);

                            // A match in RegTab1 or the queue, and a match in UpdateTab1 or
                            // StoreTab1, both clear the field but show different toasts. The list
                            // and the register button stay visible while patients are queued, so
                            // they can still be submitted.
                            if(RealmDataTab1.size() > 0 || queued)
                            {
                                EtAadhaar.setText("");
                                RecyclerViewPatient.setVisibility(ArrayListReg.isEmpty() ? View.GONE : View.VISIBLE);
                                BtnRegister.setVisibility(ArrayListReg.isEmpty() ? View.GONE : View.VISIBLE);
                                Toast.makeText(RegisterActivity.this, "ఆధార్ నమోదు చేయబడింది", Toast.LENGTH_SHORT).show();
                            }
                            else if(RealmDataUpdateTab1.size() > 0 || RealmDataStoreTab1.size() > 0)
                            {
                                EtAadhaar.setText("");
                                RecyclerViewPatient.setVisibility(ArrayListReg.isEmpty() ? View.GONE : View.VISIBLE);
                                BtnRegister.setVisibility(ArrayListReg.isEmpty() ? View.GONE : View.VISIBLE);
                                Toast.makeText(RegisterActivity.this, "ఆధార్ ఇప్పటికే నమోదు అయింది", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // With no network, the details dialog opens in manual mode (flag
                                // 2) with the typed number. Otherwise getAdhar=true and the number
                                // are posted to the lookup URL, and onPostExecute chooses the
                                // dialog mode from the reply.
                                if (!Helper.isNetworkAvailable(RegisterActivity.this))
                                {
                                    Toast.makeText(RegisterActivity.this, "ఇంటర్నెట్ కనెక్షన్ అందుబాటులో లేదు", Toast.LENGTH_SHORT).show();
                                    ShowDialogBoxWithAadhaarDetails(aadhaar,2);
                                } else
                                    {
                                    Map<String, String> params = new LinkedHashMap<>();
                                    params.put("getAadhar", "true");
                                    params.put("aadhar", aadhaar);
                                    Log.d(TAG, "aadhar params :" + params.toString());
                                    new webService(1).execute(params);
                                }
                            }

                        }
                    }
                }
            }
        });

        // Assigned after the watcher is attached. That is enough because the watcher only runs on
        // later edits, after InitViews has returned.
        RecyclerViewPatient = findViewById(R.id.RecyclerViewPatient);
        RecyclerViewPatient.setHasFixedSize(true);
        RecyclerViewPatient.setLayoutManager(new LinearLayoutManager(this));
        // The list starts with no adapter. An adapter is attached only when the first patient is
        // added in the details dialog.
        RecyclerViewPatient.removeAllViews();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back without calling super. Only the first press acts, not auto-repeats, so
        // holding the key does not start MainActivity more than once. Every key returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK)  && event.getRepeatCount() == 0) {
            finish();
            startActivity(new Intent(RegisterActivity.this, MainActivity.class));
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu, sign_out included, is inflated only for a logged-in session. Returning true
        // lets the menu display even when it is empty.
        if (session.isLoggedIn()) {
            getMenuInflater().inflate(R.menu.menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sign_out) {
            // Sign-out is refused while any RegTab1 or UpdateTab1 row exists in any panchayat,
            // because these queries have no filter. StoreTab1 rows do not block it. Otherwise the
            // session is cleared, Login is opened and this activity finishes.
            RealmResults<RegTab1> RealmDataTab1 = realm.where(RegTab1.class)
                    .findAll();

            RealmResults<UpdateTab1> RealmDataUpdateTab1 = realm.where(UpdateTab1.class)
                    .findAll();

            if(RealmDataUpdateTab1.size() > 0 || RealmDataTab1.size() > 0)
            {
                Toast.makeText(this, "ఓఫ్ఫ్లిన్ డేటా ఉన్నది, ముందు డేటా సింక్ చేయండి", Toast.LENGTH_SHORT).show();
            }
            else
            {
                session.logoutUser();
                startActivity(new Intent(RegisterActivity.this, Login.class));
                finish();
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Tapping the aadhaar field only asks for the keyboard. Validation
        // happens in the text watcher.
        int id = v.getId();

        switch (id)
        {
            case R.id.BtnRegister:
            {
                SubmitDATA();
            }
            break;

            case R.id.EtAadhaar:
            {
                ShowKeyBoard();
            }
            break;
        }
    }

    /**
     * SHOW_IMPLICIT asks for the soft keyboard only as a hint, so the system may choose not to
     * show it.
     */
    private void ShowKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(EtAadhaar, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Requires a non-empty queue and then a non-empty RFID, checked in that order, so an empty
     * queue gives its own message first. Online, everything goes in one form post. Offline, each
     * patient becomes its own RegTab1 row, and the success dialog leads back to MainActivity.
     */
    private void SubmitDATA()
    {
        // All whitespace is removed from the RFID, not just trimmed, e.g. "AB 12" becomes "AB12".
        String RFID = TvSelectedRfid.getText().toString().trim().replaceAll("\\s","");

        if(ArrayListReg.size() <= 0)
        {
            Toast.makeText(this, "సమర్పించడానికి DATA అందుబాటులో లేదు", Toast.LENGTH_SHORT).show();
        }
        else if(RFID.equalsIgnoreCase("") || RFID.equalsIgnoreCase(null))
        {
            Toast.makeText(this, "ర్.ప్.ఐ.డి కార్డు స్కాన్ చేయండి ", Toast.LENGTH_SHORT).show();
        }
        else
        {
            try {
                // The network check decides the path once for the whole batch. No patient is ever
                // split between the online and offline paths.
                if (Helper.isNetworkAvailable(RegisterActivity.this)) {
                    Map<String, String> params = new LinkedHashMap<>();
                    // Whole seconds since the epoch, taken from milliseconds by integer division,
                    // e.g. 1234567 ms gives "1234".
                    long unixtime = System.currentTimeMillis() / 1000L;
                    params.put("registerData", "true");
                    params.put("username", session.getStrVal("username"));
                    params.put("panchayat", session.getStrVal("panchayat"));
                    params.put("timestamp", String.valueOf(unixtime));
                    params.put("rfid", RFID);

                    // users is one JSON array string with one object per queued patient, in queue
                    // order. deceasetype, typeofTB and typeoftreatment carry picker positions as
                    // strings, e.g. a patient who picked Bedaquiline-TB sends typeoftreatment "3".
                    JSONArray userArr = new JSONArray();
                    for (int i = 0; i < ArrayListReg.size(); i++)
                    {

                        RegisterTAG patient = ArrayListReg.get(i);


                    JSONObject userObj = new JSONObject();
                        userObj.put("aadhaar", patient.getMemberAadhar());
                        userObj.put("name", patient.getMemberName());
                        userObj.put("fathername", patient.getFatherName());
                        userObj.put("age", patient.getMemberAge());
                        userObj.put("gender", patient.getMemberGender());
                        userObj.put("address", patient.getMemberAddress());
                        userObj.put("mobile", patient.getMemberMobile());
                        userObj.put("deceasetype", patient.getDeceaseType());
                        userObj.put("typeofTB", patient.getTypeofTB());
                        userObj.put("typeoftreatment", patient.getTreatmentType());

                        userArr.put(userObj);
                    }
                    params.put("users", userArr.toString());
                    Log.d(TAG, "params :" + params.toString());
                    // The save request runs off the UI thread. The queue is not cleared here. On
                    // success onPostExecute closes this activity, and on failure the queue is kept
                    // for another try.
                    new webService(2).execute(params);
                } else {
                    Toast.makeText(this, "ఇంటర్నెట్ లేనందున డేటా ఓఫ్ఫ్లిన్ లో సేవ్ చేయబడినది ", Toast.LENGTH_SHORT).show();

                    // Each patient gets its own transaction, so rows already committed for earlier
                    // patients stay if a later transaction fails.
                    for (int i = 0; i < ArrayListReg.size(); i++) {

                        // patient and RFID are never reassigned, which lets the anonymous
                        // transaction capture them.
                        RegisterTAG patient = ArrayListReg.get(i);

                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                RegTab1 tab1 = realm.createObject(RegTab1.class);
                                // Each row takes its own timestamp in seconds inside its
                                // transaction, so rows in one batch may differ by a second.
                                long unixtime = System.currentTimeMillis() / 1000L;
                                // An error from setKey is caught inside the transaction, so the
                                // transaction still commits a RegTab1 holding whatever fields were
                                // set before the error.
                                try {
                                    tab1.setKey("panchayat",session.getStrVal("panchayat"));
                                    tab1.setKey("username", session.getStrVal("username"));
                                    tab1.setKey("timestamp", String.valueOf(unixtime));
                                    tab1.setKey("rfid", RFID);

                                    tab1.setKey("aadhaar",patient.getMemberAadhar());
                                    tab1.setKey("name",patient.getMemberName());
                                    tab1.setKey("fathername",patient.getFatherName());
                                    tab1.setKey("age",patient.getMemberAge());
                                    tab1.setKey("mobile",patient.getMemberMobile());
                                    tab1.setKey("deceasetype",patient.getDeceaseType());
                                    tab1.setKey("typeofTB",patient.getTypeofTB());
                                    tab1.setKey("typeoftreatment",patient.getTreatmentType());
                                    tab1.setKey("gender",patient.getMemberGender());
                                    tab1.setKey("address",patient.getMemberAddress());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(RegisterActivity.this, "Offline storing error :" + e.toString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    // Shown after every row is written. Only its OK button finishes this activity
                    // and opens MainActivity.
                    new MaterialDialog.Builder(this)
                            .title("సక్సెస్ ")
                            .content("రికార్డు విజయవంతంగా సేవ్ చేయబడింది!!")
                            .positiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    finish();
                                    startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                }
                            })
                            .build()
                            .show();
                }
            } catch (Exception e)
            {
                // Any exception while building the payload or saving is logged and shown as a
                // toast. The queue is kept, so pressing register again retries.
                Log.d(TAG, "Exception occured : " + e.toString());
                Toast.makeText(this, "Exception occured : " + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With flag 1, aadhaar is the lookup server's JSON reply, and each field it contains is filled
     * and mostly locked. With any other flag, aadhaar is the bare number and every field except
     * the number stays editable. The dialog is built and shown first, then listeners and values
     * are applied to its custom view.
     */
    private void ShowDialogBoxWithAadhaarDetails(String aadhaar, int flag)
    {

        try {

            registerDialog = new MaterialDialog.Builder(RegisterActivity.this)
                .customView(R.layout.register_dialog, true)
                .positiveText("Add")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // The Add callback looks the views up again from the custom view, because
                        // the locals set up after the builder are not in scope inside it.
                        View view = registerDialog.getCustomView();

                        EditText TvMemberName = view.findViewById(R.id.TvMemberName);
                        EditText TvFatherName = view.findViewById(R.id.TvFatherName);
                        EditText TvMemberAadhar = view.findViewById(R.id.TvMemberAadhar);
                        EditText TvMemberAge = view.findViewById(R.id.TvMemberAge);
                        TextView TvMemberGender = view.findViewById(R.id.TvMemberGender);
                        EditText TvMemberMobile = view.findViewById(R.id.TvMemberMobile);
                        EditText TvMemberAddress = view.findViewById(R.id.TvMemberAddress);
                        TextView TvDeceaseType = view.findViewById(R.id.TvDeceaseType);
                        TextView TvTypeofTB = view.findViewById(R.id.TvTypeofTB);
                        TextView TvTreatmentType = view.findViewById(R.id.TvTreatmentType);

                        TvMemberName.setTypeface(SuperUtils.setMediumTypeFace(RegisterActivity.this));
                        TvMemberAadhar.setTypeface(SuperUtils.setMediumTypeFace(RegisterActivity.this));
                        TvMemberAge.setTypeface(SuperUtils.setMediumTypeFace(RegisterActivity.this));
                        TvMemberGender.setTypeface(SuperUtils.setMediumTypeFace(RegisterActivity.this));
                        TvDeceaseType.setTypeface(SuperUtils.setMediumTypeFace(RegisterActivity.this));
                        TvTypeofTB.setTypeface(SuperUtils.setMediumTypeFace(RegisterActivity.this));
                        TvTreatmentType.setTypeface(SuperUtils.setMediumTypeFace(RegisterActivity.this));
                        TvMemberMobile.setTypeface(SuperUtils.setMediumTypeFace(RegisterActivity.this));
                        TvMemberAddress.setTypeface(SuperUtils.setMediumTypeFace(RegisterActivity.this));

                        count = count + 1;

                        int errorText = 0;
                        String msg = "error";

                        // Each value has all whitespace removed, not just trimmed, e.g. a name
                        // typed as "A B" is kept as "AB". The same applies to the address and the
                        // shown picker labels.
                        String name = TvMemberName.getText().toString().trim().replaceAll("\\s","");
                        String aadhaar = TvMemberAadhar.getText().toString().trim().replaceAll("\\s","");
                        String age = TvMemberAge.getText().toString().trim().replaceAll("\\s","");
                        String gender = TvMemberGender.getText().toString().trim().replaceAll("\\s","");
                        String mobile = TvMemberMobile.getText().toString().trim().replaceAll("\\s","");
                        String address = TvMemberAddress.getText().toString().trim().replaceAll("\\s","");
                        String DT = TvDeceaseType.getText().toString().trim().replaceAll("\\s","");
                        String typeofTB = TvTypeofTB.getText().toString().trim().replaceAll("\\s","");
                        String treatment = TvTreatmentType.getText().toString().trim().replaceAll("\\s","");
                        String fname = TvFatherName.getText().toString().trim().replaceAll("\\s","");


                        // Checks run in order and stop at the first failure, giving one message:
                        // name, aadhaar, father name, mobile, then the three pickers. Age, gender
                        // and address are not checked.
                        if (name.trim().length() == 0)
                        {
                            msg = "సభ్యుల పేరు ఖాళీగా ఉండకూడదు";
                            errorText += 1;
                        }
                        else if (aadhaar.trim().length() == 0)
                        {
                            msg = "సభ్యుడు ఆధార్ ఖాళీగా ఉండరాదు";
                            errorText += 1;
                        }
                        else if(fname.equalsIgnoreCase("")||fname.equalsIgnoreCase(null))
                        {
                            msg = "దయచేసి తండ్రి పేరును నమోదు చేయండి";
                            errorText += 1;
                        }
                        else if(mobile.equalsIgnoreCase("")||mobile.equalsIgnoreCase(null) || mobile.equalsIgnoreCase("101"))
                        {
                            msg = "దయచేసి మొబైల్ నంబర్ను నమోదు చేయండి";
                            errorText += 1;
                        }
                        else if(DT.equalsIgnoreCase("")||DT.equalsIgnoreCase("null") || DT.equalsIgnoreCase(null) || StringDT.equalsIgnoreCase(""))
                        {
                            msg = "దయచేసి డిసీజ్ టైప్ ఎంచుకోండి";
                            errorText += 1;
                        }
                        else if(typeofTB.equalsIgnoreCase("")||typeofTB.equalsIgnoreCase("null") || typeofTB.equalsIgnoreCase(null)  || StringTypeTB.equalsIgnoreCase(""))
                        {
                            msg = "దయచేసి TB రకం ఎంచుకోండి";
                            errorText += 1;
                        }
                        else if(treatment.equalsIgnoreCase("") ||treatment.equalsIgnoreCase("null") || treatment.equalsIgnoreCase(null) || StringTypeTreatment.equalsIgnoreCase(""))
                        {
                            msg = "దయచేసి చికిత్స రకం ఎంచుకోండి";
                            errorText += 1;
                        }



                        // On failure only a toast is shown, with the single message chosen above.
                        // Nothing is added to the queue.
                        if(errorText > 0)
                        {
                            Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // Stores the position codes from the fields, not the labels read from
                            // the dialog. The gender stays as its shown text.
                            RegisterTAG obj = new RegisterTAG(name,aadhaar,age,gender,mobile,address,StringDT,StringTypeTB,StringTypeTreatment,fname);
                            ArrayListReg.add(obj);

                            RecyclerViewPatient.setVisibility(View.VISIBLE);
                            BtnRegister.setVisibility(View.VISIBLE);

                            // A new RegAdapter and layout manager are attached on every add,
                            // instead of updating the one already attached.
                            regAdapter = new RegAdapter(ArrayListReg, RegisterActivity.this);
                            RecyclerViewPatient.setLayoutManager(new LinearLayoutManager(RegisterActivity.this));
                            RecyclerViewPatient.setAdapter(regAdapter);

                            // Clearing the input re-triggers the watcher with length 0, which does
                            // nothing, and leaves the field ready for the next number.
                            EtAadhaar.setText("");
                            EtAadhaar.requestFocus();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancel hides the list and the register button only when no patients
                        // are queued in ArrayListReg, so queued ones can still be submitted.
                        registerDialog.dismiss();
                        EtAadhaar.setText("");
                        RecyclerViewPatient.setVisibility(ArrayListReg.isEmpty() ? View.GONE : View.VISIBLE);
                        BtnRegister.setVisibility(ArrayListReg.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                })
                .build();

        // The views set up below come from the dialog now on screen. The Add callback later reads
        // values back from these same views.
        registerDialog.show();
        View view = registerDialog.getCustomView();

        EditText TvMemberName = view.findViewById(R.id.TvMemberName);
        EditText TvFatherName = view.findViewById(R.id.TvFatherName);
        EditText TvMemberAadhar = view.findViewById(R.id.TvMemberAadhar);
        TvMemberAadhar.setTransformationMethod(new ChangeTransformationMethod());
        EditText TvMemberAge = view.findViewById(R.id.TvMemberAge);
        TextView TvMemberGender = view.findViewById(R.id.TvMemberGender);
        EditText TvMemberMobile = view.findViewById(R.id.TvMemberMobile);
        EditText TvMemberAddress = view.findViewById(R.id.TvMemberAddress);
        TextView TvDeceaseType = view.findViewById(R.id.TvDeceaseType);
        TextView TvTypeofTB = view.findViewById(R.id.TvTypeofTB);
        TextView TvTreatmentType = view.findViewById(R.id.TvTreatmentType);

        TvMemberName.setTypeface(SuperUtils.setMediumTypeFace(this));
        TvMemberAadhar.setTypeface(SuperUtils.setMediumTypeFace(this));
        TvMemberAge.setTypeface(SuperUtils.setMediumTypeFace(this));
        TvMemberGender.setTypeface(SuperUtils.setMediumTypeFace(this));
        TvDeceaseType.setTypeface(SuperUtils.setMediumTypeFace(this));
        TvTypeofTB.setTypeface(SuperUtils.setMediumTypeFace(this));
        TvTreatmentType.setTypeface(SuperUtils.setMediumTypeFace(this));
        TvMemberMobile.setTypeface(SuperUtils.setMediumTypeFace(this));
        TvMemberAddress.setTypeface(SuperUtils.setMediumTypeFace(this));


        // Pre-fills the number from EtAadhaar and locks it. In flag 1 mode this is the only source
        // of the number. In manual mode it is set again from aadhaar further down.
        TvMemberAadhar.setText(EtAadhaar.getText().toString().trim().replace("\\s", ""));
        TvMemberAadhar.setEnabled(false);

        // Gender is chosen from two labels and kept only as the shown text. No position code is
        // stored for it, unlike the other pickers.
        TvMemberGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new MaterialDialog.Builder(RegisterActivity.this)
                        .title("జెండర్ ఎంచుకోండి")
                        .items("మగ", "మహిళ")
                        .cancelable(false)
                        .positiveColor(getResources().getColor(R.color.appcolor))
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            // Starting index -1 means no item is preselected. Returning true
                            // accepts the selection, and hide() closes the list.
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                Log.d(TAG, "Gender : " + text + " - " + which);

                                TvMemberGender.setText(String.valueOf(text));

                                dialog.hide();
                                return true;
                            }
                        })
                        .positiveText("Ok")
                        .show();
            }
        });


        TvDeceaseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the gender picker, but it also records the chosen position in
                // StringDT, which the Add validation requires.
                new MaterialDialog.Builder(RegisterActivity.this)
                        .title("డిసీజ్ టైప్")
                        .items(deceaseTypeOptions)
                        .cancelable(false)
                        .positiveColor(getResources().getColor(R.color.appcolor))
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                Log.d(TAG, "Decease Type : " + text + " - " + which);

                                TvDeceaseType.setText(String.valueOf(text));
                                // The position in deceaseTypeOptions is stored as text, e.g.
                                // picking "Extra pulminary" gives "1". The labels themselves are
                                // never submitted.
                                StringDT = String.valueOf(which);

                                dialog.hide();

                                return true;
                            }
                        })
                        .positiveText("Ok")
                        .show();

            }
        });

        TvTypeofTB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern again, recording the chosen position in StringTypeTB for the Add
                // validation and RegisterTAG.
                new MaterialDialog.Builder(RegisterActivity.this)
                        .title("TB రకం")
                        .items(tbTypeOptions)
                        .cancelable(false)
                        .positiveColor(getResources().getColor(R.color.appcolor))
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                Log.d("Selected", text + " - " + which);

                                TvTypeofTB.setText(String.valueOf(text));
                                // Stores the position in tbTypeOptions, "0" for New and "1" for
                                // Previously Treated.
                                StringTypeTB = String.valueOf(which);

                                dialog.hide();

                                return true;

                            }
                        })
                        .positiveText("Ok")
                        .show();


            }
        });

        TvTreatmentType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern for treatment. The list comes from treatmentOptions, so any change
                // to that list shifts the codes that are submitted.
                new MaterialDialog.Builder(RegisterActivity.this)
                        .title("చికిత్స రకం")
                        .items(treatmentOptions)
                        .cancelable(false)
                        .positiveColor(getResources().getColor(R.color.appcolor))
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                Log.d("Selected", text + " - " + which);


                                TvTreatmentType.setText(String.valueOf(text));
                                // Stores the position in treatmentOptions, "0" to "4" in the order
                                // listed in InitViews.
                                StringTypeTreatment = String.valueOf(which);


                                dialog.hide();

                                return true;
                            }
                        })
                        .positiveText("Ok")
                        .show();

            }
        });

        if(flag == 1)
        {
            // aadhaar holds the JSON response of the aadhaar lookup here
            JSONObject json = new JSONObject(aadhaar);

            // Each field present in the reply is filled in and locked. Missing keys leave the
            // field editable. The father name is never filled from the reply, so it must always be
            // typed.
            if(json.has("fullname"))
            {
                TvMemberName.setText(json.getString("fullname"));
                TvMemberName.setEnabled(false);
            }
            if(json.has("dob"))
            {
                // CalculateAge turns dob into whole years. If dob cannot be parsed, the age field
                // is left empty but still locked.
                TvMemberAge.setText(CalculateAge(json.getString("dob")));
                TvMemberAge.setEnabled(false);
            }
            if(json.has("gender"))
            {
                TvMemberGender.setText(json.getString("gender"));
                TvMemberGender.setEnabled(false);
            }
            // The mobile stays editable in both cases. A value of "101" is shown as empty, so a
            // real number has to be typed before Add accepts the entry.
            if(json.has("mobile"))
            {
                String number = json.getString("mobile");
                if(number.equalsIgnoreCase("101"))
                {
                    TvMemberMobile.setText("");
                    TvMemberMobile.setEnabled(true);
                }
                else {
                    TvMemberMobile.setText(json.getString("mobile"));
                    TvMemberMobile.setEnabled(true);
                }
            }
            // The three parts are joined with no separator, e.g. village "X", mandal "Y" and
            // pincode "500" give "XY500". A missing part adds nothing.
            String address = "";
            address = json.has("village_name") ? json.getString("village_name") : "";
            address +=json.has("mandal_name") ? json.getString("mandal_name") : "";
            address += json.has("pincode") ?json.getString("pincode") : "";
            TvMemberAddress.setText(address);
            TvMemberAddress.setEnabled(false);
        }
        else
        {
            // Manual mode: every field is editable except the number, which is set from the
            // argument and locked.
            TvMemberName.setEnabled(true);
            TvFatherName.setEnabled(true);
            TvMemberAge.setEnabled(true);
            TvMemberGender.setEnabled(true);
            TvMemberMobile.setEnabled(true);
            TvMemberAddress.setEnabled(true);

            TvMemberAadhar.setText(aadhaar);
            TvMemberAadhar.setEnabled(false);
        }

        }
        catch (Exception e) {
            // A reply that is not valid JSON fails here, after the dialog is already shown, so the
            // user can still fill it in by hand.
            Log.d(TAG, e.toString());
            Toast.makeText(this, "Error occured :" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the first four characters of dob as the birth year and subtracts it from the current
     * calendar year, ignoring month and day. For example, a dob starting "1990" gives the current
     * year minus 1990. A dob shorter than four characters, or with a non-numeric start, throws and
     * returns "".
     */
    private String CalculateAge(String dob)
    {
        String age = "";
        try
        {
            String yob = dob.substring(0,4);
            Log.d(TAG, yob);

            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            String currentYear = now.get(Calendar.YEAR) + "";
            Log.d(TAG, currentYear);
            long yobreal = Long.parseLong(yob);

            long cyearreal = Long.parseLong(currentYear);
            long calage = cyearreal - yobreal;
            age = String.valueOf(calage);

        }
        catch (Exception ee)
        {
            Log.d(TAG, ee.toString());
            return age;
        }

        return age;
    }


    /**
     * index selects both the URL in postData and how onPostExecute reads the reply. 1 is the
     * number lookup. Any other value, 2 as used here, is the batch save.
     */
    private class webService extends AsyncTask<Map, Integer, String> {

        int index = 0;
        public webService(int i)
        {
            index = i;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {


        }

        @Override
        protected String doInBackground(Map... params) {
            // Runs on the worker thread with the single map passed to execute. Only params[0] is
            // used.
            return postData(params[0]);
        }

        @Override
        protected void onPreExecute() {
            progress.show();
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            Log.d(TAG, "HTTP Request Result: " + result);
            try {

                JSONObject json = new JSONObject(result);

                String status = json.getString("result");

                if (status.trim().equals("success")) {

                    // index 1 == aadhaar checking API, index 2 == main save API
                    if(index == 1)
                    {
                        // aadhaar number is verified, show the details dialog
                        ShowDialogBoxWithAadhaarDetails(result,index);
                    }
                    else
                    {
                        // The save succeeded, so the queue is left behind as this activity
                        // finishes and MainActivity starts.
                        Toast.makeText(RegisterActivity.this, "రికార్డ్ విజయవంతంగా ఆన్లైన్లో సమర్పించబడింది", Toast.LENGTH_SHORT).show();
                        finish();
                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                    }

                } else {

                    // A lookup failure still lets the user register by hand with the typed number.
                    // A save failure clears the input and shows the server's "error" text, which
                    // is empty when that key is absent.
                    if(index == 1)
                    {
                        // aadhaar lookup failed, fall back to manual entry
                        Toast.makeText(RegisterActivity.this, "ఆధార్ వివరాలను పొందడం సాధ్యం కాదు కాబట్టి మానవీయంగా నమోదు చేయండి: " + json.optString("error"), Toast.LENGTH_SHORT).show();

                        String aadhar = EtAadhaar.getText().toString().trim().replace("\\s", "");
                        ShowDialogBoxWithAadhaarDetails(aadhar,2);

                    }
                    else
                    {
                        EtAadhaar.setText("");
                        EtAadhaar.requestFocus();
                        EtAadhaar.setEnabled(true);
                        String message = json.optString("error");
                        dialog.setTitle("Oops! Errors Found");
                        dialog.setContent(message);
                        dialog.show();
                    }



                }

            } catch (Exception e)
            {
                // A body that is not JSON, or that lacks "result", resets the input and shows the
                // exception as a toast. The queue is kept.
                EtAadhaar.setText("");
                EtAadhaar.requestFocus();
                EtAadhaar.setEnabled(true);
                e.printStackTrace();
                Toast.makeText(RegisterActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Runs on the worker thread. Any exception during the post leaves the default body with
         * result "failed", so onPostExecute treats a network error like a server-side failure.
         * form() sends the map as URL-encoded fields.
         */
        public String postData(Map params)
        {
            String responce = "{\"result\":\"failed\"}";
            try
            {
                if(index == 1)
                {
                    // The lookup and the save go to two different server URLs, both read from
                    // string resources.
                    responce = HttpRequest.post(getResources().getString(R.string.server_uri_aadahr)).form(params).body();
                }
                else
                {
                    responce = HttpRequest.post(getResources().getString(R.string.server_uri)).form(params).body();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responce;
        }
    }

}
