/*
 * Runs the main card-scanning screen. A ten-character card read into EtScan is looked up on the
 * server through webService or, with no network, in the Realm tables PanchayatTags, RegTab1 and
 * StoreTab1, and the patients found fill RecyclerviewUpdate through UpdateAdapter.
 * UpdatePatiendDetails edits one listed patient and either sends the change with GETVOlley or
 * queues it in UpdateTab1 while mirroring it in StoreTab1. Taps on the offline counters upload one
 * queued card or one update row, and the rfid and panchayat the server echoes back decide which
 * local rows are deleted. InitViews must run first, since it opens the shared realm and session
 * that most later methods read, and it offers the daily download of panchayat tags.
 */
package com.daltavo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.daltavo.Adapter.UpdateAdapter;
import com.daltavo.Bean.PanchayatTags;
import com.daltavo.Bean.RegTab1;
import com.daltavo.Bean.StoreTab1;
import com.daltavo.Bean.UpdateTAG;
import com.daltavo.Bean.UpdateTab1;
import com.daltavo.LoginSplash.Login;
import com.daltavo.common.Helper;
import com.daltavo.common.SessionManager;
import com.daltavo.common.SyncService;
import com.github.kevinsawicki.http.HttpRequest;
import com.daltavo.utils.SuperUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.UncheckedIOException;

/**
 * Receives editor actions from EtScan and clicks from the counters and buttons wired in InitViews.
 * All view and main-realm work runs on the main thread; only Volley, the two AsyncTask subclasses'
 * background steps and CheckVersion's scrape run elsewhere.
 */
public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Holds the username and panchayat that every server URL and post is built from, the date of
     * the last tag download under Today_DATE_DALTAVO, and the scraped store version under
     * surveynewver.
     */
    SessionManager session;
    TextView TvOfflineRegCount, TvOfflineUpdCount, TvOnlineRegCount, TvOnlineUpdCount;
    TextView TvTitleOnlineReg, TvTitleOnlineUpd, TvTitleOfflineReg, TvTitleOfflineUpd;
    Button BtnTest, BtnClear;
    TextView TvOfflineDATA;
    EditText EtScan;
    /**
     * Text of the previous editor action; it is read only for the log line in onEditorAction.
     */
    String prevtext = "";

    String TAG = "TAG";
    /**
     * Main-thread Realm opened in InitViews. AsyncTaskRunner opens its own instance, because a
     * Realm instance may only be used on the thread that opened it.
     */
    Realm realm;
    /**
     * outcomeOptions is what the outcome picker shows, and the report radio group rewrites its
     * contents; treatmentOptions stays fixed, and a treatment pick is stored as its position in
     * it.
     */
    ArrayList<String> outcomeOptions, treatmentOptions;
    RecyclerView RecyclerviewUpdate;
    /**
     * Patients shown for the current card, filled from the server reply or from StoreTab1;
     * UpdatePatiendDetails reads it to prefill the dialog and replaces entries in it when editing
     * offline.
     */
    ArrayList<UpdateTAG> updateList;
    UpdateAdapter updateAdapter;
    /**
     * Codes sent with the next update. The pickers and the radio group each overwrite one of them,
     * so they carry the last choice made in any dialog. StringReportsResult starts as "1", the
     * same value a Positive pick sets.
     */
    String StringTypeTreatment = "";
    String StringOutcome = "";
    String StringReportsResult = "1";
    /**
     * m_dialog is the tag-download prompt, updateDialog is the open patient editor whose callbacks
     * read its custom view back, and popAlert is built once in InitViews.
     */
    MaterialDialog m_dialog, updateDialog, popAlert;
    /**
     * Set to "0" by updateVersion when the store holds a newer version, and to "1" by
     * resolveNextPage otherwise.
     */
    String playstoreversion = "1";
    /**
     * Shared spinner that AsyncTaskRunner configures and shows while tags are stored; webService
     * and GETVOlley show their own dialogs instead.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // InitViews runs before the version check because it opens the realm and session and may
        // already show the tag-download prompt; the store scrape starts only when Helper reports a
        // network.
        InitViews();
        if (Helper.isNetworkAvailable(MainActivity.this)) {
            new CheckVersion().execute();
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prepares the views and shared objects, then decides whether today's panchayat tags must be
     * downloaded. The prompt appears when no download date is stored, when the stored date differs
     * from Helper.getDateStamp(), or when PanchayatTags holds no rows; otherwise the stored tags
     * are reused. It ends by scheduling SyncService, filling the offline counters from Realm and
     * asking the server for the online counters.
     */
    private void InitViews() {

        session = new SessionManager(MainActivity.this);
        // Realm.init must run before any instance is taken. If the default instance cannot be
        // opened, a configuration with deleteRealmIfMigrationNeeded is used, which discards the
        // stored tables whenever the schema would need a migration.
        Realm.init(this);
        try {
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
            realm = Realm.getInstance(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
        }
        updateList = new ArrayList<>();
        // Full outcome list. The outcome code sent to the server is computed from a separate fixed
        // list in UpdatePatiendDetails, so a label added here must be added there too, or its
        // indexOf gives -1.
        outcomeOptions = new ArrayList<>();
        outcomeOptions.add("cured");
        outcomeOptions.add("died");
        outcomeOptions.add("treatment-completed");
        outcomeOptions.add("defaulter");
        outcomeOptions.add("failure");
        // Treatment picks are sent as positions in this list, so inserting or reordering entries
        // changes the codes that later picks send.
        treatmentOptions = new ArrayList<>();
        treatmentOptions.add("category1");
        treatmentOptions.add("category2");
        treatmentOptions.add("(MDR)multi-drug-resistance)");
        treatmentOptions.add("Bedaquiline-TB");
        treatmentOptions.add("Isoniazid(INH)");

        TvOfflineUpdCount = findViewById(R.id.TvOfflineUpdCount);
        TvOfflineUpdCount.setOnClickListener(this);
        TvOfflineRegCount = findViewById(R.id.TvOfflineRegCount);
        TvOfflineRegCount.setOnClickListener(this);
        TvOnlineRegCount = findViewById(R.id.TvOnlineRegCount);
        TvOnlineRegCount.setOnClickListener(this);
        TvOnlineUpdCount = findViewById(R.id.TvOnlineUpdCount);
        TvOnlineUpdCount.setOnClickListener(this);
        TvTitleOnlineReg = findViewById(R.id.TvTitleOnlineReg);
        TvTitleOnlineUpd = findViewById(R.id.TvTitleOnlineUpd);
        TvTitleOfflineReg = findViewById(R.id.TvTitleOfflineReg);
        TvTitleOfflineUpd = findViewById(R.id.TvTitleOfflineUpd);
        BtnTest = findViewById(R.id.BtnTest);
        BtnTest.setOnClickListener(this);
        TvOfflineDATA = findViewById(R.id.TvOfflineDATA);
        TvOfflineDATA.setOnClickListener(this);
        EtScan = findViewById(R.id.EtScan);
        EtScan.setOnEditorActionListener(this);

        // EtScan starts focused and empty so the next card read lands in it.
        EtScan.requestFocus();
        EtScan.setText("");
        // A click on EtScan hides the soft keyboard; the touch listener below does the same on
        // every touch.
        EtScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(MainActivity.this);
            }
        });
        // Returning false leaves the touch unconsumed, so the field still handles it and can take
        // focus while the keyboard stays hidden.
        EtScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(MainActivity.this);
                return false;
            }
        });
        BtnClear = findViewById(R.id.BtnClear);
        BtnClear.setOnClickListener(this);

        TvTitleOnlineReg.setTypeface(SuperUtils.setBoldTypeFace(this));
        TvOnlineRegCount.setTypeface(SuperUtils.setMediumTypeFace(this));
        TvTitleOnlineUpd.setTypeface(SuperUtils.setBoldTypeFace(this));
        TvOnlineUpdCount.setTypeface(SuperUtils.setMediumTypeFace(this));
        TvTitleOfflineReg.setTypeface(SuperUtils.setBoldTypeFace(this));
        TvOfflineRegCount.setTypeface(SuperUtils.setMediumTypeFace(this));
        TvTitleOfflineUpd.setTypeface(SuperUtils.setBoldTypeFace(this));
        TvOfflineUpdCount.setTypeface(SuperUtils.setMediumTypeFace(this));
        EtScan.setTypeface(SuperUtils.setMediumTypeFace(this));
        BtnClear.setTypeface(SuperUtils.setMediumTypeFace(this));
        TvOfflineDATA.setTypeface(SuperUtils.setMediumTypeFace(this));
        progressDialog = new ProgressDialog(MainActivity.this);

        RecyclerviewUpdate = findViewById(R.id.RecyclerviewUpdate);
        RecyclerviewUpdate.setHasFixedSize(true);
        RecyclerviewUpdate.setLayoutManager(new LinearLayoutManager(this));
        RecyclerviewUpdate.removeAllViews();

        // The title shows the username stored in the session.
        setTitle("DALTAVO : " + session.getStrVal("username"));

        // Built here once; it appears only where show() is called on it.
        popAlert = new MaterialDialog.Builder(this)
                .title("లోపాలు కనుగొనబడ్డాయి!")
                .content("దయచేసి మీ డేటాను తనిఖీ చేయండి!")
                .positiveText("Ok")
                .build();

        // get the panchayat rfid tags
        if (session.hasVal("Today_DATE_DALTAVO")) {

            // check if date match with the curr date
            try {
                // A stale date and an empty tag table both lead to the same prompt, so emptying
                // PanchayatTags forces a new download on the next start even on the same day.
                RealmResults<PanchayatTags> patrfidtags = realm.where(PanchayatTags.class).findAll();
                if (!session.getStrVal("Today_DATE_DALTAVO").equalsIgnoreCase(Helper.getDateStamp()) || patrfidtags.size() <= 0) {
                    // The dialog is held in m_dialog so its positive callback can dismiss it
                    // before GetPanchayatRfidTAGS starts the request.
                    m_dialog = new MaterialDialog.Builder(MainActivity.this)
                            .title("alert")
                            .content("నేడు ఏ పంచాయతీ డేటా అందుబాటులో లేదు, కాబట్టి డౌన్లోడ్.")
                            .positiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    m_dialog.dismiss();
                                    GetPanchayatRfidTAGS();
                                }
                            })
                            .build();
                    m_dialog.show();
                } else {
                    // date matched so skip download
                    Log.d(TAG, "Today Data is available so continue");
                }
            } catch (Exception e) {
                // A query or session failure here only logs and toasts, and no download prompt is
                // shown for that start.
                Log.d(TAG, "Error Exception : " + e.toString());
                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            }

        } else {
            // else download and store in local
            m_dialog = new MaterialDialog.Builder(MainActivity.this)
                    .title("alert")
                    .content("నేడు ఏ పంచాయతీ డేటా అందుబాటులో లేదు, కాబట్టి డౌన్లోడ్.")
                    .positiveText("OK")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            m_dialog.dismiss();
                            GetPanchayatRfidTAGS();
                        }
                    })
                    .build();
            // With no download date stored at all, the prompt is shown without checking the tag
            // table.
            m_dialog.show();
        }

        // Scheduled on every start; FLAG_CANCEL_CURRENT in checkSync replaces the pending intent
        // from any earlier start instead of adding a second one.
        checkSync();
        hideKeyboard(this);
        // The soft keyboard is also kept hidden at the window level, so card text reaches EtScan
        // without the keyboard appearing.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // get the offline counts and update
        UpdateOfflineCount();
        // get the online counts from server and update
        RefreshOnlineCount();
    }

    /**
     * Static so any activity can call it; it hides the keyboard of whatever window the focused
     * view, or a temporary unattached view, belongs to.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Asks the server for the panchayat's card tags with a GET built from server_uri, username and
     * panchayat. GETVOlley index 1 then stores them through AsyncTaskRunner and also starts the
     * registered-data download. Without network only a toast is shown and the stored date stays as
     * it was, so the prompt returns on the next start.
     */
    private void GetPanchayatRfidTAGS() {
        if (Helper.isNetworkAvailable(this)) {
            // The username and panchayat are appended to the query string as they are stored in
            // the session.
            String url = getResources().getString(R.string.server_uri) + "?getRfidData=true&username=" + session.getStrVal("username") + "&panchayat=" + session.getStrVal("panchayat");
            GETVOlley(url, 1);
        } else {
            Toast.makeText(this, "కొత్త కార్డు చెక్ చేయటం కోసమై నెట్ ఆన్ చేసి ఓఫ్ఫ్లిన్ డేటా డౌన్లోడ్ చేయండి.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a toast on the first Back press, ignoring key repeats, and returns false for every key
     * without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            Toast.makeText(this, "Use Logout", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * The menu with sign-out and panchayat change is inflated only while the session reports a
     * login; returning true displays the menu either way.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (session.isLoggedIn()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu, menu);
        }
        return true;
    }

    /**
     * Sign-out is allowed only when both offline queues are empty; panchayat change finishes this
     * screen and opens PanchayatSelection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.sign_out) {

            // These counts cover every panchayat, not only the current one, so queued rows from
            // any panchayat block sign-out.
            RealmResults<RegTab1> OFFuserBeans = realm.where(RegTab1.class).findAll();
            RealmResults<UpdateTab1> OFFupdateBeans = realm.where(UpdateTab1.class).findAll();

            // if offline data not available move out for logout
            if (OFFupdateBeans.size() <= 0 && OFFuserBeans.size() <= 0) {
                session.logoutUser();
                Intent ie = new Intent(MainActivity.this, Login.class);
                startActivity(ie);
                finish();
            } else {
                Toast.makeText(this, "Offline data is available request to sync it first", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.changepanchayat) {
            // The activity finishes before PanchayatSelection starts; a later MainActivity reads
            // the panchayat from the session again.
            finish();
            Intent ie = new Intent(MainActivity.this, PanchayatSelection.class);
            startActivity(ie);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs when EtScan reports an editor action. Whitespace is stripped and the result written
     * back to EtScan, because sendRfid reads the field itself and accepts exactly ten characters.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        int lengthbefore = prevtext.length();
        try {
            // trim() and then replaceAll remove every space, tab and line break, including ones
            // inside the text, so a read like "AB12 34CD56" becomes the ten-character
            // "AB1234CD56".
            String text = EtScan.getText().toString().trim().replaceAll("\\s", "");
            Log.d("prev", prevtext + " - " + lengthbefore + " - " + text);
            EtScan.setText(text);
            // getAction() returns ACTION_DOWN, ACTION_UP or ACTION_MULTIPLE, none equal to
            // KEYCODE_ENTER, so any non-null key event starts the lookup. A null event, which the
            // platform passes when the action did not come from a hardware key, clears the field
            // and shows the read-error toast instead.
            if (event != null && event.getAction() != KeyEvent.KEYCODE_ENTER) {
                sendRfid(1);
            } else {
                EtScan.setText("");
                EtScan.setEnabled(true);
                EtScan.requestFocus();
                Toast.makeText(this, "కార్డ్ చదువుతున్నప్పుడు లోపం సంభవించింది", Toast.LENGTH_SHORT).show();
            }
            prevtext = text;

        } catch (Exception e) {
            Toast.makeText(this, "కార్డు రీడ్ చేయునప్పుడు ఎర్రర్ సంబవించినది.".concat(e.toString()), Toast.LENGTH_SHORT).show();
            EtScan.setText("");
            EtScan.setEnabled(true);
            EtScan.requestFocus();
            // The error sound is looked up by name among the raw resources; the completion
            // listener releases the player after a single play.
            MediaPlayer song = MediaPlayer.create(MainActivity.this, getResources().getIdentifier(
                    "error", "raw", getPackageName()));
            song.start();
            song.setOnCompletionListener(MediaPlayer::release);
        }
        // Returning false leaves the default editor-action handling in place.
        return false;
    }

    /**
     * Counts only the current panchayat's queued rows, while the upload taps in onClick query the
     * tables without this filter.
     */
    private void UpdateOfflineCount() {
        String StringLocalPanchayat = session.getStrVal("panchayat");
        RealmResults<RegTab1> OFFuserBeans = realm.where(RegTab1.class).equalTo("panchayat", StringLocalPanchayat).findAll();
        RealmResults<UpdateTab1> OFFupdateBeans = realm.where(UpdateTab1.class).equalTo("panchayat", StringLocalPanchayat).findAll();
        // Offline views
        TvOfflineRegCount.setText(String.valueOf(OFFuserBeans.size()));
        TvOfflineUpdCount.setText(String.valueOf(OFFupdateBeans.size()));
    }

    /**
     * GETVOlley index 3 writes the reply's totalCount and updatedCount into the online counters;
     * with no network both show "Offline" instead.
     */
    private void RefreshOnlineCount() {

        if (Helper.isNetworkAvailable(this)) {
            // make a volley request and update the Reg Count
            String url = getResources().getString(R.string.server_uri) + "?getCount=true&username=" + session.getStrVal("username") + "&panchayat=" + session.getStrVal("panchayat");
            GETVOlley(url, 3);
        } else {
            TvOnlineRegCount.setText("Offline");
            TvOnlineUpdCount.setText("Offline");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Clear re-enables EtScan, which a successful online lookup disables, and hides the
            // list so the next card can be read.
            case R.id.BtnClear:
                EtScan.setText("");
                EtScan.setEnabled(true);
                EtScan.setFocusable(true);
                EtScan.requestFocus();
                RecyclerviewUpdate.setVisibility(View.GONE);
                break;
            // Runs the same lookup as an editor action on whatever EtScan currently holds.
            case R.id.BtnTest:
                sendRfid(1);
                break;
            // Each tap uploads at most one queued update row; the counter is refreshed now and
            // again when the server confirms the deletion.
            case R.id.TvOfflineUpdCount:
                UpdateOfflineCount();
                RealmResults<UpdateTab1> OFFupdateBeans = realm.where(UpdateTab1.class).findAll();
                if (OFFupdateBeans.size() > 0) {
                    if (Helper.isNetworkAvailable(this))
                        SubmitUpdateDATA();
                    else
                        Toast.makeText(this, "డేటాను సమర్పించడానికి ఇంటర్నెట్ కనెక్షన్ అవసరం", Toast.LENGTH_SHORT).show();
                }
                break;
            // Each tap uploads the registrations of one card, the card of the first queued RegTab1
            // row.
            case R.id.TvOfflineRegCount:
                UpdateOfflineCount();
                RealmResults<RegTab1> OFFreg = realm.where(RegTab1.class).findAll();
                if (OFFreg.size() > 0) {
                    if (Helper.isNetworkAvailable(this))
                        SubmitRegDATA();
                    else
                        Toast.makeText(this, "డేటాను సమర్పించడానికి ఇంటర్నెట్ కనెక్షన్ అవసరం", Toast.LENGTH_SHORT).show();
                }
                break;
            // Either online counter refreshes both, since one request returns both counts.
            case R.id.TvOnlineUpdCount:
                RefreshOnlineCount();
                break;
            case R.id.TvOnlineRegCount:
                RefreshOnlineCount();
                break;
            // Downloads the panchayat's registered patients into StoreTab1 through webService
            // index 2, replacing every stored row.
            case R.id.TvOfflineDATA:
                sendRfid(2);
                break;
        }
    }

    /**
     * Schedules SyncService through a repeating wake-up alarm that first fires immediately and
     * then every 10 * 1000 ms, that is every ten seconds, as the platform allows. Request code
     * 9191 with FLAG_CANCEL_CURRENT makes each call replace the previous pending intent, so
     * repeated starts keep a single schedule.
     */
    private void checkSync() {
        try {
            // The same request code and target must be used wherever this alarm is cancelled or
            // replaced, or a separate pending intent results.
            PendingIntent pintent = PendingIntent.getService(this, 9191, new Intent(this, SyncService.class), PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10 * 1000, pintent);
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    /**
     * The online lookup posts username, card, panchayat, a getRegisteredData flag and a device
     * description joined from Build.DEVICE, DISPLAY, MANUFACTURER and MODEL, and webService index
     * 1 fills the list. Any other index posts the same form with an empty rfid, and webService
     * index 2 stores the reply's data array in StoreTab1.
     */
    void sendRfid(int index) {

        // index 1: look up the scanned card online, or in the offline tables when there is no network
        // otherwise: download all registered data of the panchayat
        if (index == 1) {
            String rfidCard = EtScan.getText().toString().trim();
            // Only exactly ten characters after trimming pass; the first test is implied by the
            // second. An eleven-character read, or an empty field, clears EtScan and plays the
            // error sound.
            if (rfidCard.length() != 0 && rfidCard.length() == 10) {
                if (Helper.isNetworkAvailable(this)) {

                    Map<String, String> postmap = new LinkedHashMap<>();
                    postmap.put("username", session.getStrVal("username"));
                    postmap.put("rfid", rfidCard);
                    postmap.put("panchayat", session.getStrVal("panchayat"));
                    postmap.put("getRegisteredData", "true");
                    String deviceinfo = "Device:".concat(Build.DEVICE);
                    deviceinfo = deviceinfo.concat(" - Display:" + Build.DISPLAY);
                    deviceinfo = deviceinfo.concat(" - Manufacturer:" + Build.MANUFACTURER);
                    deviceinfo = deviceinfo.concat(" - Model:" + Build.MODEL);
                    postmap.put("deviceinfo", deviceinfo);
                    new webService(1).execute(postmap);

                } else {
                    // Without network the card goes through three checks: the tag table must hold
                    // any rows at all, the card must be tagged to the current panchayat, and it
                    // must not already be queued in RegTab1. Only then are its patients read from
                    // StoreTab1.
                    try {
                        // FROM PANCHAYATTAGS TABLE CHECK RFID IS AVAILABLE / NOT
                        RealmResults<PanchayatTags> panchayatTags = realm.where(PanchayatTags.class).findAll();
                        RealmResults<PanchayatTags> pantags = realm.where(PanchayatTags.class)
                                .equalTo("rfid", String.valueOf(EtScan.getText()).trim()).
                                        equalTo("panchayat", session.getStrVal("panchayat")).findAll();
                        // FROM REG TABLE CHECK WEATHER USER IS REGISTERED
                        RealmResults<RegTab1> regusers = realm.where(RegTab1.class)
                                .equalTo("rfid", String.valueOf(EtScan.getText()).trim()).
                                        equalTo("panchayat", session.getStrVal("panchayat")).findAll();
                        // An empty PanchayatTags table means no tag download has completed, so no
                        // offline answer is possible and only a toast is shown.
                        if (panchayatTags.size() > 0) {
                            if (pantags.size() > 0) {
                                // Check RFID already registered in offline reg tab
                                if (regusers.size() > 0) {
                                    Toast.makeText(MainActivity.this, "కార్డు కొత్తగా ఇపుడే రెజిటర్ చేయబడినది", Toast.LENGTH_SHORT).show();
                                    ClearView();

                                } else {
                                    updateList.clear();
                                    RealmResults<StoreTab1> TabBeans = realm.where(StoreTab1.class)
                                            .equalTo("rfid", String.valueOf(EtScan.getText()).trim())
                                            .equalTo("panchayat", session.getStrVal("panchayat")).findAll();
                                    // Each StoreTab1 row for the card becomes one list entry with
                                    // its stored freeze flag, which this activity sets to "1" for
                                    // rows edited offline and "0" for downloaded ones.
                                    if (TabBeans.size() > 0) {
                                        for (int i = 0; i < TabBeans.size(); i++) {
                                            StoreTab1 baseClass = TabBeans.get(i);
                                            String StringMemberName = String.valueOf(baseClass.getKey("name"));
                                            String StringMemberAadhar = String.valueOf(baseClass.getKey("aadhaar"));
                                            String StringMemberAge = String.valueOf(baseClass.getKey("age"));
                                            String StringMemberGender = String.valueOf(baseClass.getKey("gender"));
                                            String StringMemberMobile = String.valueOf(baseClass.getKey("mobile"));
                                            String StringMemberAddress = String.valueOf(baseClass.getKey("address"));
                                            String StringDT = String.valueOf(baseClass.getKey("decease_type"));
                                            String StringTypeTB = String.valueOf(baseClass.getKey("tb_type"));
                                            // These locals shadow the activity fields of the same
                                            // names, so reading stored rows here does not change
                                            // the codes the next update sends.
                                            String StringTypeTreatment = String.valueOf(baseClass.getKey("treatment_type"));
                                            String StringFatherName = String.valueOf(baseClass.getKey("father_name"));
                                            String StringRfid = String.valueOf(baseClass.getKey("rfid"));
                                            String Stringoutcome = String.valueOf(baseClass.getKey("outcome"));
                                            String StringReportsResult = String.valueOf(baseClass.getKey("Reportresult"));
                                            String freeze = String.valueOf(baseClass.getKey("freeze"));
                                            String panchayat = String.valueOf(baseClass.getKey("panchayat"));

                                            UpdateTAG updateTAG = new UpdateTAG(StringMemberName, StringMemberAadhar, StringMemberAge, StringMemberGender, StringMemberMobile, StringMemberAddress, StringDT, StringTypeTB, StringTypeTreatment, StringFatherName, StringRfid, freeze, StringReportsResult, Stringoutcome, panchayat);
                                            updateList.add(updateTAG);
                                        }
                                        RecyclerviewUpdate.setVisibility(View.VISIBLE);
                                        updateAdapter = new UpdateAdapter(updateList, this);
                                        RecyclerviewUpdate.setLayoutManager(new LinearLayoutManager(this));
                                        RecyclerviewUpdate.setAdapter(updateAdapter);
                                    } else {
                                        // A tagged card with no stored patients is treated as new:
                                        // the activity finishes and RegisterActivity opens with
                                        // the card text, which ClearView leaves in EtScan.
                                        ClearView();
                                        // go to register page
                                        Toast.makeText(this, "కార్డు రిజిస్టర్ చేయబడలేదు", Toast.LENGTH_LONG).show();
                                        finish();
                                        Intent ie = new Intent(MainActivity.this, RegisterActivity.class);
                                        ie.putExtra("rfidcard", EtScan.getText().toString().trim());
                                        startActivity(ie);
                                    }
                                }
                            } else {
                                // The card exists in the tag table but not under the current
                                // panchayat, so the list is emptied and the field is reset for
                                // another read.
                                ClearView();
                                EtScan.setText("");
                                EtScan.setFocusable(true);
                                EtScan.requestFocus();
                                Toast.makeText(this, "కార్డు పంచాయత్ నందు లేదు, కావున కార్డు ముందు గా పంచాయత్ లో రెజిటర్ చేయవలెను ", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // Resets the field so the next read starts empty.
                            EtScan.setText("");
                            EtScan.setFocusable(true);
                            EtScan.requestFocus();
                            Toast.makeText(this, "ఒఫ్ఫ్లైన్ డేటా లేదు", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        // Any Realm or view failure during the offline checks empties the list and
                        // resets EtScan before the error is toasted.
                        ClearView();
                        EtScan.setText("");
                        EtScan.setFocusable(true);
                        EtScan.requestFocus();
                        Log.d(TAG, e.toString());
                        Toast.makeText(this, "Error exception :" + e.toString(), Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                // Invalid length: the field is cleared and the error sound plays, but the list
                // keeps its previous contents.
                EtScan.setText("");
                Toast.makeText(this, "ఆర్. ఫ్. ఐ. డి. కార్డు ను సరిగా రీడ్ చేయగలరు", Toast.LENGTH_SHORT).show();
                MediaPlayer error_song = MediaPlayer.create(MainActivity.this, getResources().getIdentifier(
                        "error", "raw", getPackageName()));
                error_song.start();
                error_song.setOnCompletionListener(MediaPlayer::release);
            }
        } else {
            // The download needs a network; offline only a toast is shown and StoreTab1 keeps its
            // rows.
            if (Helper.isNetworkAvailable(MainActivity.this)) {
                Map<String, String> postmap = new LinkedHashMap<>();
                postmap.put("username", session.getStrVal("username"));
                postmap.put("rfid", "");
                postmap.put("panchayat", session.getStrVal("panchayat"));
                postmap.put("getRegisteredData", "true");
                String deviceinfo = "Device:".concat(Build.DEVICE);
                deviceinfo = deviceinfo.concat(" - Display:" + Build.DISPLAY);
                deviceinfo = deviceinfo.concat(" - Manufacturer:" + Build.MANUFACTURER);
                deviceinfo = deviceinfo.concat(" - Model:" + Build.MODEL);
                postmap.put("deviceinfo", deviceinfo);
                new webService(2).execute(postmap);
            } else
                Toast.makeText(this, "డేటాను డౌన్లోడ్ చేయడానికి ఇంటర్నెట్ కనెక్షన్ అవసరం", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empties updateList and attaches a fresh adapter so the list shows nothing; EtScan and the
     * list's visibility are left unchanged.
     */
    private void ClearView() {
        updateList.clear();
        updateAdapter = new UpdateAdapter(updateList, MainActivity.this);
        RecyclerviewUpdate.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        RecyclerviewUpdate.setAdapter(updateAdapter);
    }

    /**
     * Opens the edit dialog for one patient identified by aadhaar, card and panchayat, prefilled
     * from the matching updateList entry. On Add, a visible treatment label and an outcome label
     * must be non-empty. Online, the update goes to the server through GETVOlley index 2; offline,
     * the list entry is replaced and the change is queued in UpdateTab1 and mirrored in StoreTab1.
     */
    public void UpdatePatiendDetails(String memberAadhar, String rfid, String panchayat) {
        updateDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.update_dialog, true)
                .positiveText("Add")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // The views are looked up again from the dialog, because this callback is
                        // created before the setup code below finds them.
                        View dialogView = updateDialog.getCustomView();
                        EditText EtMemberName = dialogView.findViewById(R.id.EtMemberName);
                        EditText EtMemberAadhar = dialogView.findViewById(R.id.EtMemberAadhar);
                        EditText EtMemberAge = dialogView.findViewById(R.id.EtMemberAge);
                        EditText EtMemberGender = dialogView.findViewById(R.id.EtMemberGender);
                        EditText EtMemberMobile = dialogView.findViewById(R.id.EtMemberMobile);
                        TextView TvOutcomeStatus = dialogView.findViewById(R.id.TvOutcomeStatus);
                        TextView TvTreatmentType = dialogView.findViewById(R.id.TvTreatmentType);

                        EtMemberName.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));
                        EtMemberAadhar.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));
                        EtMemberAge.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));
                        EtMemberGender.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));
                        EtMemberMobile.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));
                        TvOutcomeStatus.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));
                        TvTreatmentType.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));

                        // The labels are read only to check that a choice was made; the values
                        // sent come from the fields the pickers set.
                        String StringOutcomePos = TvOutcomeStatus.getText().toString().trim();
                        String StringTreatmentType = TvTreatmentType.getText().toString().trim();
                        String StringMemberName = EtMemberName.getText().toString().trim();
                        String StringMemberAge = EtMemberAge.getText().toString().trim();
                        String StringMemberGender = EtMemberGender.getText().toString().trim();
                        String StringMemberMobile = EtMemberMobile.getText().toString().trim();

                        // equalsIgnoreCase(null) is always false, so this rejects only an empty
                        // label or the literal text "null", and only while the Negative report has
                        // not hidden the treatment field.
                        if (TvTreatmentType.getVisibility() == View.VISIBLE && (StringTreatmentType.equalsIgnoreCase("") || StringTreatmentType.equalsIgnoreCase(null) || StringTreatmentType.equalsIgnoreCase("null"))) {
                            Toast.makeText(MainActivity.this, "చికిత్స రకం ఖాళీగా ఉండకూడదు", Toast.LENGTH_SHORT).show();
                        } else {
                            if (StringOutcomePos.equalsIgnoreCase("") || StringOutcomePos.equalsIgnoreCase(null) || StringOutcomePos.equalsIgnoreCase("null")) {
                                Toast.makeText(MainActivity.this, "ఫలితం స్థితి ఖాళీగా ఉండకూడదు", Toast.LENGTH_SHORT).show();
                            } else {
                                // The online update is a GET whose query carries the card,
                                // aadhaar, a Unix time in seconds and the three codes; nothing is
                                // written to Realm on this path.
                                if (Helper.isNetworkAvailable(MainActivity.this)) {
                                    long unixTime = System.currentTimeMillis() / 1000L;
                                    // The three values sent here are activity fields set by the
                                    // pickers, not the label text shown in the dialog. reports is
                                    // "1" or "0" from the radio group, and outcome and
                                    // typeoftreatment are positions in the full lists of
                                    // InitViews. Example: picking treatment-completed sends
                                    // outcome=2 whichever report is checked.
                                    String UPDATEURL = getResources().getString(R.string.server_uri) + "?updateData=true&username=" + session.getStrVal("username") + "&panchayat=" + session.getStrVal("panchayat") + "&rfid=" + rfid + "&memberaadhaar=" + memberAadhar + "&timestamp=" + unixTime + "&reports=" + StringReportsResult + "&typeoftreatment=" + StringTypeTreatment + "&outcome=" + StringOutcome;
                                    // Index 2 re-fetches the scanned card after a successful
                                    // update so the list shows what the server now holds.
                                    GETVOlley(UPDATEURL, 2);
                                    updateDialog.dismiss();
                                } else {
                                    // Each match is removed and an edited copy appended, keeping
                                    // decease type, TB type, father's name and address from the
                                    // old entry and setting freeze to an empty string. The loop
                                    // then reaches the appended copy, which matches again and is
                                    // replaced once more. Example: with [A, B] and A edited, the
                                    // list becomes [B, A'] after the first match and [B, A''] when
                                    // the loop ends.
                                    for (int l = 0; l < updateList.size(); l++) {
                                        // replace the matching entry with the edited values
                                        UpdateTAG updateTAGtemp = updateList.get(l);
                                        if (updateTAGtemp.getMemberAadhar().equalsIgnoreCase(memberAadhar) && updateTAGtemp.getPanchayat().equalsIgnoreCase(session.getStrVal("panchayat")) && updateTAGtemp.getRfid().equalsIgnoreCase(rfid)) {
                                            String StringDT = updateTAGtemp.getDeceaseType();
                                            String StringTypeTB = updateTAGtemp.getTypeofTB();
                                            String StringFatherName = updateTAGtemp.getFatherName();
                                            String StringMemberAddress = updateTAGtemp.getMemberAddress();
                                            updateList.remove(l);
                                            UpdateTAG updateTAG = new UpdateTAG(StringMemberName, memberAadhar, StringMemberAge, StringMemberGender, StringMemberMobile, StringMemberAddress, StringDT, StringTypeTB, StringTypeTreatment, StringFatherName, rfid, "", StringReportsResult, StringOutcome, session.getStrVal("panchayat"));
                                            updateList.add(updateTAG);
                                        }
                                    }
                                    updateAdapter.notifyDataSetChanged();
                                    // The second pass finds the edited copy and stores it, reading
                                    // the kept fields back from that copy.
                                    for (int l = 0; l < updateList.size(); l++) {
                                        // store the edited record offline
                                        UpdateTAG updateTAGtemp = updateList.get(l);
                                        if (updateTAGtemp.getMemberAadhar().equalsIgnoreCase(memberAadhar) && updateTAGtemp.getPanchayat().equalsIgnoreCase(session.getStrVal("panchayat")) && updateTAGtemp.getRfid().equalsIgnoreCase(rfid)) {
                                            String StringDT = updateTAGtemp.getDeceaseType();
                                            String StringTypeTB = updateTAGtemp.getTypeofTB();
                                            String StringFatherName = updateTAGtemp.getFatherName();
                                            String StringMemberAddress = updateTAGtemp.getMemberAddress();
                                            // Stored StoreTab1 rows for this patient, card and
                                            // panchayat are deleted first, so the row created
                                            // below replaces them instead of adding a duplicate.
                                            realm.executeTransaction(new Realm.Transaction() {
                                                @Override
                                                public void execute(Realm realm) {
                                                    RealmResults<StoreTab1> results1 = realm.where(StoreTab1.class).equalTo("rfid", rfid).equalTo("panchayat", session.getStrVal("panchayat")).equalTo("aadhaar", memberAadhar).findAll();
                                                    if (results1.size() > 0) {
                                                        results1.deleteAllFromRealm();
                                                    }

                                                }
                                            });
                                            long unixTime = System.currentTimeMillis() / 1000L;

                                            // The UpdateTab1 row is the upload queue entry that
                                            // SubmitUpdateDATA sends later; its treatment_type,
                                            // Reportresult and outcome hold the same codes an
                                            // online update would send.
                                            realm.executeTransaction(new Realm.Transaction() {
                                                @Override
                                                public void execute(Realm realm) {
                                                    UpdateTab1 baseClass = realm.createObject(UpdateTab1.class);
                                                    try {
                                                        baseClass.setKey("username", session.getStrVal("username"));
                                                        baseClass.setKey("panchayat", session.getStrVal("panchayat"));
                                                        baseClass.setKey("timestamp", String.valueOf(unixTime));
                                                        baseClass.setKey("rfid", rfid);
                                                        baseClass.setKey("aadhaar", memberAadhar);
                                                        baseClass.setKey("name", StringMemberName);
                                                        baseClass.setKey("father_name", StringFatherName);
                                                        baseClass.setKey("age", StringMemberAge);
                                                        baseClass.setKey("mobile", StringMemberMobile);
                                                        baseClass.setKey("decease_type", StringDT);
                                                        baseClass.setKey("tb_type", StringTypeTB);
                                                        baseClass.setKey("treatment_type", StringTypeTreatment);
                                                        baseClass.setKey("gender", StringMemberGender);
                                                        baseClass.setKey("address", StringMemberAddress);
                                                        baseClass.setKey("freeze", "1");
                                                        baseClass.setKey("Reportresult", StringReportsResult);
                                                        baseClass.setKey("outcome", StringOutcome);
                                                        Toast.makeText(MainActivity.this, "Record saved successfully to offline", Toast.LENGTH_SHORT).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(MainActivity.this, "Offline storing error :" + e.toString(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            // The new StoreTab1 row with freeze "1" lets a later
                                            // offline scan of this card show the edited values
                                            // before they are uploaded.
                                            realm.executeTransaction(new Realm.Transaction() {
                                                @Override
                                                public void execute(Realm realm) {
                                                    StoreTab1 baseClass = realm.createObject(StoreTab1.class);
                                                    try {
                                                        baseClass.setKey("panchayat", session.getStrVal("panchayat"));
                                                        baseClass.setKey("timestamp", String.valueOf(unixTime));
                                                        baseClass.setKey("rfid", rfid);
                                                        baseClass.setKey("aadhaar", memberAadhar);
                                                        baseClass.setKey("name", StringMemberName);
                                                        baseClass.setKey("father_name", StringFatherName);
                                                        baseClass.setKey("age", StringMemberAge);
                                                        baseClass.setKey("mobile", StringMemberMobile);
                                                        baseClass.setKey("decease_type", StringDT);
                                                        baseClass.setKey("tb_type", StringTypeTB);
                                                        baseClass.setKey("treatment_type", StringTypeTreatment);
                                                        baseClass.setKey("gender", StringMemberGender);
                                                        baseClass.setKey("address", StringMemberAddress);
                                                        baseClass.setKey("freeze", "1");
                                                        baseClass.setKey("Reportresult", StringReportsResult);
                                                        baseClass.setKey("outcome", StringOutcome);
                                                        Toast.makeText(MainActivity.this, "రికార్డ్ ఆఫ్లైన్కు విజయవంతంగా సేవ్ చేయబడింది", Toast.LENGTH_SHORT).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(MainActivity.this, "Offline storing error :" + e.toString(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            // Refreshes the offline counters so the newly queued
                                            // row is counted.
                                            UpdateOfflineCount();
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        updateDialog.dismiss();
                    }
                })
                .build();

        // The fields below are wired and prefilled after the dialog is shown; the Add callback
        // reads whatever they hold when it is pressed.
        updateDialog.show();

        View dialogView = updateDialog.getCustomView();
        EditText EtMemberName = dialogView.findViewById(R.id.EtMemberName);
        EditText EtMemberAadhar = dialogView.findViewById(R.id.EtMemberAadhar);
        EditText EtMemberAge = dialogView.findViewById(R.id.EtMemberAge);
        EditText EtMemberGender = dialogView.findViewById(R.id.EtMemberGender);
        EditText EtMemberMobile = dialogView.findViewById(R.id.EtMemberMobile);
        final TextView TvOutcomeStatus = dialogView.findViewById(R.id.TvOutcomeStatus);
        final TextView TvTreatmentType = dialogView.findViewById(R.id.TvTreatmentType);
        RadioGroup myRadioGroup = dialogView.findViewById(R.id.myRadioGroup);
        RadioButton RbPositive = dialogView.findViewById(R.id.RbPositive);
        RadioButton RbNegative = dialogView.findViewById(R.id.RbNegative);
        EtMemberName.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));
        EtMemberAadhar.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));
        EtMemberAge.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));
        EtMemberGender.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));
        EtMemberMobile.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));
        TvOutcomeStatus.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));
        TvTreatmentType.setTypeface(SuperUtils.setMediumTypeFace(MainActivity.this));

        // Checking a radio button swaps the contents of outcomeOptions and sets
        // StringReportsResult. Until one is toggled, the outcome picker shows the five-entry list
        // from InitViews.
        // StringOutcome, StringTypeTreatment and StringReportsResult are activity fields and are
        // not reset when a new dialog opens, so an earlier pick is sent again unless the user
        // picks anew.
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Negative sets the report to "0", offers only cured and treatment-completed, and
                // hides the treatment label so Add skips that check. Positive sets "1", shows the
                // label and offers died, treatment-completed, defaulter and failure. An outcome
                // label picked before toggling stays on screen.
                if (checkedId == R.id.RbNegative) {
                    outcomeOptions.clear();
                    outcomeOptions.add("cured");
                    outcomeOptions.add("treatment-completed");
                    StringReportsResult = "0";
                    TvTreatmentType.setVisibility(View.GONE);
                } else {
                    outcomeOptions.clear();
                    outcomeOptions.add("died");
                    outcomeOptions.add("treatment-completed");
                    outcomeOptions.add("defaulter");
                    outcomeOptions.add("failure");
                    StringReportsResult = "1";
                    TvTreatmentType.setVisibility(View.VISIBLE);
                }
            }
        });

        // The picker starts with nothing selected and cannot be cancelled by tapping outside.
        TvTreatmentType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(MainActivity.this)
                        .title("Treatment Type")
                        .items(treatmentOptions)
                        .cancelable(false)
                        .positiveColor(getResources().getColor(R.color.appcolor))
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                Log.d(TAG, "treatment type : " + text + " - " + which);
                                String StringTypeTreatmentlocal = String.valueOf(text);
                                TvTreatmentType.setText(StringTypeTreatmentlocal);
                                // The position, not the label, is stored: choosing Bedaquiline-TB
                                // stores "3" and category1 stores "0".
                                StringTypeTreatment = String.valueOf(which);
                                dialog.hide();
                                return true;
                            }
                        })
                        .positiveText("Ok")
                        .show();
            }
        });

        // The picker shows outcomeOptions as it is at the time of the tap, so its entries depend
        // on the last radio choice. Example: after Positive, died is entry 0 in the picker but
        // sends code "1".
        TvOutcomeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(MainActivity.this)
                        .title("Outcome Status")
                        .items(outcomeOptions)
                        .cancelable(false)
                        .positiveColor(getResources().getColor(R.color.appcolor))
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                Log.d(TAG, "outcome : " + text + " - " + which);
                                String StringOutcomeLocal = String.valueOf(text);
                                TvOutcomeStatus.setText(StringOutcomeLocal);
                                // The code sent is the label's position in the full outcome
                                // list of InitViews, the codes UpdateAdapter shows, whichever
                                // shorter list the radio group left in outcomeOptions.
                                StringOutcome = String.valueOf(Arrays.asList("cured", "died", "treatment-completed", "defaulter", "failure").indexOf(StringOutcomeLocal));
                                dialog.hide();
                                return true;
                            }
                        })
                        .positiveText("Ok")
                        .show();
            }
        });

        // Every matching entry overwrites the fields, so with duplicates the last one wins. An
        // empty list leaves the fields blank and shows a toast, and Add still works on whatever
        // the user types.
        if (updateList.size() > 0) {
            for (int i = 0; i < updateList.size(); i++) {
                UpdateTAG updateTAG = updateList.get(i);

                if (memberAadhar.equalsIgnoreCase(updateTAG.getMemberAadhar()) && rfid.equalsIgnoreCase(updateTAG.getRfid()) && panchayat.equalsIgnoreCase(updateTAG.getPanchayat())) {
                    EtMemberName.setText(updateTAG.getMemberName());
                    EtMemberAadhar.setText(updateTAG.getMemberAadhar());
                    EtMemberAge.setText(updateTAG.getMemberAge());
                    EtMemberGender.setText(updateTAG.getMemberGender());
                    EtMemberMobile.setText(updateTAG.getMemberMobile());
                }
            }
        } else {
            Toast.makeText(this, "No data in arraylist", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes every StoreTab1 row of all panchayats; webService calls it when the server reports
     * no data for the panchayat. The size is checked again inside the transaction against the
     * current state of the results.
     */
    private void CleanStoreTab() {
        final RealmResults<StoreTab1> results1 = realm.where(StoreTab1.class).findAll();
        if (results1.size() > 0) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if (results1.size() > 0) {
                        results1.deleteAllFromRealm();
                        Log.d(TAG, "store table deleted");
                    }

                }
            });
        }

    }

    /**
     * Sends a GET and dispatches the JSON reply by index: 1 stores panchayat tags and starts the
     * registered-data download, 2 re-fetches the scanned card after an update, and any other value
     * fills the online counters. A result of "success" or "sucess", in any case, counts as
     * success; otherwise the reply's error text is toasted with the whole reply.
     */
    private void GETVOlley(String url, final int index) {

        if (Helper.isNetworkAvailable(this)) {
            // A non-cancelable dialog blocks the screen until either listener dismisses it.
            final ProgressDialog localloading = ProgressDialog.show(this, "వేచి ఉండుము...",
                    "సర్వర్కు కనెక్ట్ చేస్తోంది..", false, false);
            Log.e(TAG, url);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (localloading.isShowing())
                                localloading.dismiss();

                            Log.e(TAG, "Response : " + response.toString());
                            try {
                                String ResponseResult = response.getString("result");
                                if (ResponseResult.equalsIgnoreCase("success") || ResponseResult.equalsIgnoreCase("sucess")) {

                                    // Index 1 starts two downloads at once: sendRfid(2) posts the
                                    // registered-data request through webService, while
                                    // AsyncTaskRunner stores the tags from this reply; each shows
                                    // its own dialog.
                                    if (index == 1) { // Store Panchayat RFID Tags

                                        sendRfid(2);
                                        AsyncTaskRunner runner = new AsyncTaskRunner(1, response);
                                        runner.execute();
                                    } else if (index == 2) {  // update sent, reload the card's data

                                        // The card is read from EtScan, which after a successful
                                        // online lookup still holds the scanned card because that
                                        // lookup disables the field without clearing it.
                                        String rfidCard = EtScan.getText().toString().trim();
                                        Map<String, String> postmap = new LinkedHashMap<>();
                                        postmap.put("username", session.getStrVal("username"));
                                        postmap.put("rfid", rfidCard);
                                        postmap.put("panchayat", session.getStrVal("panchayat"));
                                        postmap.put("getRegisteredData", "true");
                                        String deviceinfo = "Device:".concat(Build.DEVICE);
                                        deviceinfo = deviceinfo.concat(" - Display:" + Build.DISPLAY);
                                        deviceinfo = deviceinfo.concat(" - Manufacturer:" + Build.MANUFACTURER);
                                        deviceinfo = deviceinfo.concat(" - Model:" + Build.MODEL);
                                        postmap.put("deviceinfo", deviceinfo);
                                        new webService(1).execute(postmap);
                                    } else { // get the count
                                        // getString throws if either count is missing, and the
                                        // catch below then toasts the exception together with the
                                        // reply.
                                        String totalCount = response.getString("totalCount");
                                        String updatedCount = response.getString("updatedCount");
                                        TvOnlineRegCount.setText(totalCount);
                                        TvOnlineUpdCount.setText(updatedCount);
                                    }
                                } else {
                                    // A failed reply without an error key throws here, which also
                                    // lands in the catch below.
                                    String Err = response.getString("error");
                                    Toast.makeText(MainActivity.this, Err + response.toString(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, e.toString() + response.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (localloading.isShowing())
                                localloading.dismiss();
                            Log.e("TAG", " error" + error.getMessage());
                            Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            // Each attempt may wait up to 100000 ms, 100 seconds, before Volley retries with its
            // default retry count and backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjReq.setShouldCache(false);
            // A new request queue is created for every call, and caching is turned off on the
            // request and cleared on the queue, so a reply is not served from cache.
            RequestQueue mRequestQueue = Volley.newRequestQueue(this);
            mRequestQueue.getCache().clear();
            mRequestQueue.add(jsonObjReq);
        } else {
            Toast.makeText(this, "ఇంటర్నెట్ కనెక్షన్ లేనందున తిరిగి ఇంటర్నెట్ ON చేసి ప్రయత్నించ గలరు.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts only the first queued UpdateTab1 row, with the codes UpdatePatiendDetails stored,
     * through webService index 4, which deletes one matching row on success. Emptying a queue of
     * three rows therefore takes three taps on the offline update counter.
     */
    private void SubmitUpdateDATA() {
        // pending offline updates
        final RealmResults<UpdateTab1> pendingSyncs = realm.where(UpdateTab1.class).findAll();

        if (pendingSyncs.size() > 0) {
            try {
                Map<String, String> postmap = new LinkedHashMap<>();
                // The row's username and panchayat are sent as stored, so a row queued under
                // another panchayat is uploaded under that panchayat.
                UpdateTab1 basetb = pendingSyncs.get(0);
                postmap.put("updateData", "true");
                postmap.put("username", String.valueOf(basetb.getKey("username")));
                postmap.put("panchayat", String.valueOf(basetb.getKey("panchayat")));
                postmap.put("timestamp", String.valueOf(basetb.getKey("timestamp")));
                postmap.put("rfid", String.valueOf(basetb.getKey("rfid")));
                postmap.put("memberaadhaar", String.valueOf(basetb.getKey("aadhaar")));
                postmap.put("reports", String.valueOf(basetb.getKey("Reportresult")));
                postmap.put("typeoftreatment", String.valueOf(basetb.getKey("treatment_type")));
                postmap.put("outcome", String.valueOf(basetb.getKey("outcome")));

                Log.d(TAG, postmap.toString());
                webService wservice = new webService(4);
                wservice.execute(postmap);
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        } else {
            Log.d(TAG, "no updated records to sync");
        }
    }

    /**
     * Groups registrations by card: the first queued RegTab1 row picks the card and panchayat, and
     * each queued row with both values becomes one element of the users JSON array. On success
     * webService index 3 deletes every row with the card and panchayat the server echoes.
     */
    private void SubmitRegDATA() {
        // pending offline registrations
        final RealmResults<RegTab1> pendingSyncs = realm.where(RegTab1.class).findAll();
        Log.d(TAG, "syncsize : " + pendingSyncs.size());


        // send the first pending card together with all members registered on it
        if (pendingSyncs.size() > 0) {

            Map<String, String> postmap = new LinkedHashMap<>();
            RegTab1 basetb = pendingSyncs.get(0);
            postmap.put("registerData", "true");
            postmap.put("username", String.valueOf(basetb.getKey("username")));
            postmap.put("panchayat", String.valueOf(basetb.getKey("panchayat")));
            postmap.put("timestamp", String.valueOf(basetb.getKey("timestamp")));
            postmap.put("rfid", String.valueOf(basetb.getKey("rfid")));
            // RegTab1 rows are read with the keys fathername, deceasetype, typeofTB and
            // typeoftreatment, unlike StoreTab1's father_name, decease_type, tb_type and
            // treatment_type.
            final RealmResults<RegTab1> usercounts = realm.where(RegTab1.class)
                    .equalTo("rfid", String.valueOf(basetb.getKey("rfid"))).
                            equalTo("panchayat", String.valueOf(basetb.getKey("panchayat")))
                    .findAll();
            Log.d(TAG, "users no: " + pendingSyncs.size());
            if (usercounts.size() > 0) {
                try {
                    RegTab1 temptab;
                    JSONObject data;
                    JSONArray datajsonArray = new JSONArray();
                    for (int l = 0; l < usercounts.size(); l++) {
                        temptab = usercounts.get(l);
                        data = new JSONObject();
                        data.put("aadhaar", String.valueOf(temptab.getKey("aadhaar")));
                        data.put("name", String.valueOf(temptab.getKey("name")));
                        data.put("fathername", String.valueOf(temptab.getKey("fathername")));
                        data.put("age", String.valueOf(temptab.getKey("age")));
                        data.put("mobile", String.valueOf(temptab.getKey("mobile")));
                        data.put("deceasetype", String.valueOf(temptab.getKey("deceasetype")));
                        data.put("typeofTB", String.valueOf(temptab.getKey("typeofTB")));
                        data.put("typeoftreatment", String.valueOf(temptab.getKey("typeoftreatment")));
                        data.put("gender", String.valueOf(temptab.getKey("gender")));
                        data.put("address", String.valueOf(temptab.getKey("address")));
                        datajsonArray.put(data);
                    }
                    postmap.put("users", String.valueOf(datajsonArray));
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
            Log.d(TAG, postmap.toString());
            webService wservice = new webService(3);
            wservice.execute(postmap);
        }


    }


    /**
     * Posts a form to server_uri in the background and handles the JSON reply by Local_index. 1
     * lists the patients on the scanned card, 2 replaces StoreTab1 with the panchayat's registered
     * data, 3 deletes the uploaded RegTab1 rows, and 4 deletes the uploaded UpdateTab1 row. Any
     * other index only shows a toast.
     */
    private class webService extends AsyncTask<Map, Integer, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, so each task owns its own
         * dialog.
         */
        ProgressDialog localloading;
        int Local_index = 0;

        public webService(int index) {
            Local_index = index;
        }

        @Override
        protected String doInBackground(Map... params) {
            // Only the first map passed to execute is posted; postData runs on the background
            // thread.
            return postData(params[0]);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog covers the screen from before the post until
            // onPostExecute.
            localloading = ProgressDialog.show(MainActivity.this, "దయచేసి వేచి ఉండండి ...",
                    "సర్వర్కు కనెక్ట్ చేస్తోంది ..", false, false);
        }

        /**
         * Runs on the main thread, so it may touch views and the main realm. Success here needs
         * result to equal "success" exactly after trimming. A failed post arrives as
         * {"result":"failed"}, which has no error key, so reading it throws and the JSONException
         * handler clears EtScan and toasts the raw reply.
         */
        @Override
        protected void onPostExecute(String result) {
            if (localloading.isShowing())
                localloading.dismiss();

            Log.d(TAG, "blocks HTTP Request Result: " + result);
            try {
                JSONObject jsonobject = new JSONObject(result);
                if (jsonobject.getString("result").trim().equals("success")) {
                    // The list is made visible after every successful reply, uploads included.
                    RecyclerviewUpdate.setVisibility(View.VISIBLE);
                    if (Local_index == 1) {
                        // show the patients tagged to the card

                        EtScan.setEnabled(false);
                        // EtScan is disabled so further reads cannot replace the card until Clear
                        // re-enables it.
                        EtScan.setFocusable(true);
                        EtScan.requestFocus();

                        try {
                            JSONArray jsonArray = jsonobject.getJSONArray("data");
                            updateList.clear();
                            for (int m = 0; m < jsonArray.length(); m++) {
                                JSONObject jsonInner = jsonArray.getJSONObject(m);

                                String M_name = jsonInner.getString("name");
                                String M_aadhar = jsonInner.getString("aadhaar");
                                String M_age = jsonInner.getString("age");
                                String M_gender = jsonInner.getString("gender");
                                String M_mobile = jsonInner.getString("mobile");
                                String M_address = jsonInner.getString("address");
                                String M_deceasetype = jsonInner.getString("decease_type");
                                String M_typeOfTB = jsonInner.getString("tb_type");
                                String M_typeTReatment = jsonInner.getString("treatment_type");
                                String M_fathername = jsonInner.getString("father_name");
                                String M_rfid_tag = jsonInner.getString("rfid");
                                String M_panchayat = jsonInner.getString("panchayat");
                                String M_outcome = jsonInner.getString("outcome");
                                String M_report = jsonInner.getString("report");

                                // Server entries get freeze "0", the same as downloaded StoreTab1
                                // rows, and the reply's report field fills the report slot.
                                UpdateTAG updateTAG = new UpdateTAG(M_name, M_aadhar, M_age, M_gender, M_mobile, M_address, M_deceasetype, M_typeOfTB, M_typeTReatment, M_fathername, M_rfid_tag, "0", M_report, M_outcome, M_panchayat);
                                updateList.add(updateTAG);
                            }

                            updateAdapter = new UpdateAdapter(updateList, MainActivity.this);
                            RecyclerviewUpdate.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                            RecyclerviewUpdate.setAdapter(updateAdapter);
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                            Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (Local_index == 2) {  // store the registered data in offline table

                        try {

                            // 1 clear the previous stored records
                            // 2 insert the new records
                            ClearView();
                            // The old rows are deleted in one transaction and each new row is
                            // added in its own, so a parse error midway keeps only the rows added
                            // before it, while the old rows are already gone.
                            JSONArray jsonarray = jsonobject.getJSONArray("data");
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    RealmResults<StoreTab1> TabBeans1 = realm.where(StoreTab1.class).findAll();
                                    if (TabBeans1.size() > 0) {
                                        TabBeans1.deleteAllFromRealm();
                                    }
                                }
                            });
                            for (int f = 0; f < jsonarray.length(); f++) {

                                JSONObject register_object = jsonarray.getJSONObject(f);
                                final String panchayat = register_object.getString("panchayat");
                                final String timestamp = register_object.getString("timestamp");
                                final String Rfid = register_object.getString("rfid");
                                final String MemberAadhar = register_object.getString("aadhaar");
                                final String MemberName = register_object.getString("name");
                                final String FatherName = register_object.getString("father_name");
                                final String MemberAge = register_object.getString("age");
                                final String MemberMobile = register_object.getString("mobile");
                                final String decease_type = register_object.getString("decease_type");
                                final String tb_type = register_object.getString("tb_type");
                                // This local shadows the activity field of the same name, so the
                                // download does not change the treatment code of the next update.
                                final String StringTypeTreatment = register_object.getString("treatment_type");
                                final String MemberGender = register_object.getString("gender");
                                final String MemberAddress = register_object.getString("address");
                                final String outcome = register_object.getString("outcome");
                                final String report = register_object.getString("report");

                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        StoreTab1 baseClass = realm.createObject(StoreTab1.class);
                                        try {
                                            baseClass.setKey("panchayat", panchayat);
                                            baseClass.setKey("timestamp", timestamp);
                                            baseClass.setKey("rfid", Rfid);
                                            baseClass.setKey("aadhaar", MemberAadhar);
                                            baseClass.setKey("name", MemberName);
                                            baseClass.setKey("father_name", FatherName);
                                            baseClass.setKey("age", MemberAge);
                                            baseClass.setKey("mobile", MemberMobile);
                                            baseClass.setKey("decease_type", decease_type);
                                            baseClass.setKey("tb_type", tb_type);
                                            baseClass.setKey("treatment_type", StringTypeTreatment);
                                            baseClass.setKey("gender", MemberGender);
                                            baseClass.setKey("address", MemberAddress);
                                            // Downloaded rows get freeze "0", against "1" for rows
                                            // edited offline.
                                            baseClass.setKey("freeze", "0");
                                            baseClass.setKey("Reportresult", report);
                                            baseClass.setKey("outcome", outcome);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(MainActivity.this, "Offline storing error :" + e.toString(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            }

                        } catch (Exception e) {

                            Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.toString());
                        }
                    } else if (Local_index == 3) {  //  delete the offline Reg record by rfid tag and panchayat and update offlinecounts
                        // The server echoes the card and panchayat it stored, and every RegTab1
                        // row with both is deleted, which matches the group SubmitRegDATA sent.
                        final String deleteRfid = jsonobject.getString("rfid");
                        final String deletePanchayat = jsonobject.getString("panchayat");
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                RealmResults<RegTab1> results1 = realm.where(RegTab1.class).equalTo("rfid", deleteRfid).equalTo("panchayat", deletePanchayat).findAll();
                                if (results1.size() > 0) {
                                    results1.deleteAllFromRealm();
                                    Log.d(TAG, "reg record deleted : " + deleteRfid);

                                }

                            }
                        });
                        UpdateOfflineCount();
                    } else if (Local_index == 4) {  //  delete the offline Update record by rfid tag and panchayat and update offlinecounts
                        // Only the first UpdateTab1 row with the echoed rfid and panchayat is
                        // removed: SubmitUpdateDATA sent that one row, and the others wait.
                        final String deleteRfid = jsonobject.getString("rfid");
                        final String deletePanchayat = jsonobject.getString("panchayat");
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                RealmResults<UpdateTab1> results1 = realm.where(UpdateTab1.class).equalTo("rfid", deleteRfid).equalTo("panchayat", deletePanchayat).findAll();
                                if (results1.size() > 0) {
                                    results1.deleteFirstFromRealm();
                                    Log.d(TAG, "Update record deleted : " + deleteRfid);

                                }

                            }
                        });
                        UpdateOfflineCount();
                    } else {
                        // Indexes 1 to 4 have handlers; any other value only shows this toast
                        // after a successful reply.
                        Toast.makeText(MainActivity.this, "Entered unknown index", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On failure the list is hidden, and the error text chooses both the follow-up
                    // and the raw sound played by name: a card tagged to no patient opens
                    // RegisterActivity, missing panchayat data empties StoreTab1, and the other
                    // texts clear EtScan for a new read.
                    RecyclerviewUpdate.setVisibility(View.GONE);
                    String error = "";
                    String Err = jsonobject.getString("error");

                    // The texts are compared case-insensitively but otherwise exactly, so any
                    // other wording from the server falls through to the generic branch.
                    if (Err.equalsIgnoreCase("Card is not tagged to any patient")) { // move to reg activity
                        error = "newcard";
                        Toast.makeText(MainActivity.this, "కార్డ్ రోగికి ట్యాగ్ చేయబడలేదు", Toast.LENGTH_SHORT).show();
                        finish();
                        Intent ie = new Intent(MainActivity.this, RegisterActivity.class);
                        ie.putExtra("rfidcard", EtScan.getText().toString().trim());
                        startActivity(ie);
                        Log.d(TAG, "enterd new card :" + EtScan.getText().toString());
                    } else if (Err.equalsIgnoreCase("No data available for panchayat given")) { // clear the offline data table
                        try {
                            CleanStoreTab();
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                    } else if (Err.equalsIgnoreCase("Card is Not in the given panchayat")) {
                        error = "notblock";
                        EtScan.setText("");
                        EtScan.setFocusableInTouchMode(true);
                        EtScan.requestFocus();
                    } else if (Err.equalsIgnoreCase("Entry is already done")) {
                        error = "alreadyscanned";
                        EtScan.setText("");
                        EtScan.setFocusableInTouchMode(true);
                        EtScan.requestFocus();
                    } else {
                        error = "error";
                        EtScan.setText("");
                        EtScan.setFocusableInTouchMode(true);
                        EtScan.requestFocus();
                    }
                    // The sound is found by the name chosen above among the raw resources and
                    // released after one play.
                    MediaPlayer error_song = MediaPlayer.create(MainActivity.this, getResources().getIdentifier(
                            error, "raw", getPackageName()));
                    error_song.start();
                    error_song.setOnCompletionListener(MediaPlayer::release);
                    Toast.makeText(MainActivity.this, jsonobject.getString("error"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Both handlers do the same: log, clear EtScan and toast the exception with the
                // raw reply.
                Log.d(TAG, e.toString() + result.toString());
                e.printStackTrace();
                EtScan.setText("");
                Toast.makeText(MainActivity.this, e.toString() + result.toString(), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                Log.d(TAG, e.toString() + result.toString());
                e.printStackTrace();
                EtScan.setText("");
                Toast.makeText(MainActivity.this, e.toString() + result.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) { }

        /**
         * Posts params as a URL-encoded form to server_uri with HttpRequest and returns the
         * response body. Any exception is turned into a JSON text whose result is failed, so
         * onPostExecute takes its failure branch instead of crashing on a missing reply.
         */
        public String postData(Map params) {
            String HTTPURL = getResources().getString(R.string.server_uri);
            String result = null;
            try {
                result = HttpRequest.post(HTTPURL).form(params).body();
            } catch (Exception e) {
                e.printStackTrace();
                result = "{\"result\":\"failed\"}";
            }
            return result;
        }
    }

    /**
     * Marks the installed app as current after the version check.
     */
    private void resolveNextPage() {
        playstoreversion = "1";
    }


    /**
     * Scrapes the app's store page on a background thread and compares the published version with
     * the installed version name on the main thread. The version text is taken from the fourth
     * element the CSS selector matches; a different page layout throws, the error is logged, null
     * is returned, and onPostExecute shows the no-version toast.
     */
    public class CheckVersion extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String newVersion = null;
            try {
                // Any timeout or parsing error leaves newVersion null, which the catches below
                // only log.
                newVersion = Jsoup.connect(getString(R.string.store_url) + getPackageName()).timeout(10000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().select(".hAyfc .htlgb div").get(3).text();
                // Stored in the session so updateVersion can show the version in its dialog.
                session.storeVal("surveynewver", newVersion);
                Log.d(TAG, "PlayStore NEW VERSION " + newVersion);
            } catch (UncheckedIOException e) {
                Log.d(TAG, e.toString());
            } catch (SocketTimeoutException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, "Exception at version check" + e.toString());
            }
            return newVersion;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                int currentVersionCode = pInfo.versionCode;
                String currentVersionName = pInfo.versionName;
                Log.d(TAG, "LOCAL VERSION NAME" + currentVersionName);
                Log.d(TAG, "LOCAL VERSION CODE" + currentVersionCode);
                super.onPostExecute(onlineVersion);
                // A null or empty version skips the comparison and only shows a toast.
                if (onlineVersion != null && !onlineVersion.isEmpty()) {
                    // Both names are compared as decimal numbers: installed "1.2" against store
                    // "1.3" gives 1.2 < 1.3 and opens the update dialog, while an equal or lower
                    // store version calls resolveNextPage. A name that is not a plain decimal
                    // throws, and the catch toasts its message.
                    if (Float.valueOf(currentVersionName) < Float.valueOf(onlineVersion)) {
                        updateVersion();
                    } else {
                        resolveNextPage();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "No version received from playstore", Toast.LENGTH_SHORT).show();
                }

                Log.d("TAG", "Current version " + currentVersionName + "playstore version " + onlineVersion);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a titleless dialog that cannot be cancelled, naming the version CheckVersion stored.
     * Its button wipes the app's data directory through clearApplicationData and then opens the
     * store page; a missing handler for that link is only logged.
     */
    public void updateVersion() {
        try {
            playstoreversion = "0";
            final Dialog dl = new Dialog(this);
            dl.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dl.setContentView(R.layout.show_update_alert);
            TextView alerttitle = dl.findViewById(R.id.tv_logout_title);
            // The version shown is read back from the session, where CheckVersion saved it before
            // this runs.
            alerttitle.setText("New Update ver. " + session.getStrVal("surveynewver") + " Available . Please update App from Google Play Store..!");
            TextView update = dl.findViewById(R.id.logout_yes);
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dl.cancel();
                    try {
                        // Data is deleted before the store opens, so queued rows that were not
                        // uploaded are lost once the button is pressed.
                        clearApplicationData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.store_url) + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                }
            });
            dl.show();
            // setCancelable(false) applies to the dialog already shown, so Back does not close it.
            dl.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes each entry in the app's data directory, found as the parent of the cache directory,
     * except lib. The default Realm file lives under that directory, so stored tags, patients and
     * queued rows are removed with it.
     */
    public void clearApplicationData() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            // Entries are deleted one by one, and a failure in one does not stop the others.
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                    Log.i("TAG", "File /data/data/APP_PACKAGE/" + s + " DELETED");
                }
            }
        }
    }

    /**
     * Deletes dir depth-first, children before the directory itself, and returns false as soon as
     * any child cannot be deleted, leaving the remaining entries in place. A plain file skips the
     * loop and is deleted directly.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                System.out.println("children[" + i + "]........." + children[i]);
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The result is true only when this entry itself was removed.
        return dir.delete();
    }

    /**
     * Stores the tag list from a GETVOlley index 1 reply in PanchayatTags on a background thread
     * and records today's date in the session once every row is written, so InitViews stops
     * prompting for that day.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        int Local_int = 0;
        JSONObject Local_response = null;

        public AsyncTaskRunner(int index, JSONObject response) {
            this.Local_int = index;
            this.Local_response = response;
        }

        private String resp;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            try{
                // A separate Realm is opened because doInBackground runs off the main thread. If
                // the default instance fails, the database is deleted and reopened with the
                // migration-tolerant configuration, which discards all stored tables.
                Realm rpanTAGDB = null;
                Realm.init(MainActivity.this);
                RealmConfiguration config = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
                try {
                    rpanTAGDB = Realm.getDefaultInstance();
                } catch (Exception e) {
                    try {
                        Realm.deleteRealm(config);
                        rpanTAGDB = Realm.getInstance(config);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }

                // Every stored tag of every panchayat is removed before the new ones are added;
                // each tag is then inserted in its own transaction, so a failure midway leaves
                // only part of the list.
                JSONArray jsonArray = Local_response.getJSONArray("data");
                rpanTAGDB.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmResults<PanchayatTags> results = realm.where(PanchayatTags.class).findAll();
                        if (results.size() > 0) {
                            results.deleteAllFromRealm();
                        }
                    }
                });

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    final String finalAssessment = jsonObject.getString("assessment_no");
                    final String finalRfidTag = jsonObject.getString("rfid");
                    final String finalpanchayat = jsonObject.getString("panchayat");
                    rpanTAGDB.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            PanchayatTags PTab1 = realm.createObject(PanchayatTags.class);
                            PTab1.setKey("assessment_no", finalAssessment);
                            PTab1.setKey("rfid", finalRfidTag);
                            // Each tag is stamped with the download date and a Status_Flag of "0".
                            String todaydate = Helper.getDateStamp();
                            PTab1.setKey("Updated_date", todaydate);
                            PTab1.setKey("Status_Flag", "0");
                            PTab1.setKey("panchayat", finalpanchayat);
                        }
                    });
                }

                // The date is written only after every insert, so InitViews skips the prompt for
                // the rest of the day only after a full download.
                session.storeVal("Today_DATE_DALTAVO", Helper.getDateStamp());

            } catch (Exception e) {
                // On any failure the stored date is overwritten, so the date check in InitViews no
                // longer matches and the next start offers the download again, and the error text
                // becomes the result toasted in onPostExecute.
                session.storeVal("Today_DATE_DALTAVO", "");
                e.printStackTrace();
                resp = e.toString();
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses the shared dialog that onPreExecute showed. result is null unless
            // doInBackground failed, when it holds the error.
            MainActivity.this.progressDialog.dismiss();
            if (result == null)
                Toast.makeText(MainActivity.this, "ఆఫ్లైన్ డేటా విజయవంతంగా డౌన్లోడ్ చెయ్యబడింది ", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(MainActivity.this, "Offline data download error : " + result, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            // Configures and shows the activity's shared progressDialog, which onPostExecute
            // dismisses; a failure to show it is only toasted, and the download still runs.
            try {
                MainActivity.this.progressDialog.setMessage("ఓఫ్ఫ్లిన్ డేటా డౌన్లోడ్ చేయబడుతుంది : " + Helper.getDateStamp());
                MainActivity.this.progressDialog.setIndeterminate(false);
                MainActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                MainActivity.this.progressDialog.setCancelable(false);
                MainActivity.this.progressDialog.show();

            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "progress dialog error : " + e.toString(), Toast.LENGTH_SHORT).show();
            }

        }
    }

}
