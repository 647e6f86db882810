package com.daltavo.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.daltavo.Bean.RegTab1;
import com.daltavo.Bean.StoreTab1;
import com.daltavo.Bean.UpdateTab1;
import com.daltavo.R;
import com.github.kevinsawicki.http.HttpRequest;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each start sends at most one batch. Pending registrations go first, then updates, and only when
 * both tables are empty is the daily clearing of StoreTab1 considered.
 */
public class SyncService extends Service {
    Context con;
    private Realm realm;
    private String file_name = "file", file_name2 = "";
    private SessionManager session;
    public String TAG="TAG";
    JSONObject result = null;
    @Override
    public void onCreate() {
        super.onCreate();
        con = this;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        session = new SessionManager(this);
        Realm.init(con);
        // This config is used only as a fallback. If the default instance fails to open, its file
        // is deleted and reopened, which loses all unsynced rows.
        RealmConfiguration config = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        try {
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
            try {
                Realm.deleteRealm(config);
                realm = Realm.getInstance(config);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        Log.d("Service","Started");
        if (Helper.isNetworkAvailable(con)) {
            RealmResults<RegTab1> rslt_con = realm.where(RegTab1.class).findAll();
            Log.d(TAG, "syncsize : " + rslt_con.size());
            // Only the first row's rfid and panchayat pick the batch. All rows sharing both values
            // are sent together, and other groups wait for a later start.
            if (rslt_con.size() > 0) {

                Map<String, String> params = new LinkedHashMap<>();
                JSONArray ja_users = new JSONArray();
                RegTab1 regTab = rslt_con.get(0);

                params.put("registerData", "true");
                // String.valueOf turns a missing value into the text "null", which is then sent to
                // the server.
                params.put("username", String.valueOf(regTab.getKey("username")));
                params.put("panchayat", String.valueOf(regTab.getKey("panchayat")));
                params.put("timestamp", String.valueOf(regTab.getKey("timestamp")));
                params.put("rfid", String.valueOf(regTab.getKey("rfid")));

                final RealmResults<RegTab1> users = realm.where(RegTab1.class).equalTo("rfid", String.valueOf(regTab.getKey("rfid")))
                        .equalTo("panchayat", String.valueOf(regTab.getKey("panchayat"))).findAll();

                Log.d(TAG, "users no: " + rslt_con.size());
                if (users.size() > 0) {


                    try {
                        for (int i = 0; i < users.size(); i++) {
                            RegTab1 ad = users.get(i);
                            JSONObject jo = new JSONObject();
                            jo.put("aadhaar", String.valueOf(ad.getKey("aadhaar")));
                            jo.put("name", String.valueOf(ad.getKey("name")));
                            jo.put("fathername", String.valueOf(ad.getKey("fathername")));
                            jo.put("age", String.valueOf(ad.getKey("age")));
                            jo.put("mobile", String.valueOf(ad.getKey("mobile")));
                            jo.put("deceasetype", String.valueOf(ad.getKey("deceasetype")));
                            jo.put("typeofTB", String.valueOf(ad.getKey("typeofTB")));
                            jo.put("typeoftreatment", String.valueOf(ad.getKey("typeoftreatment")));
                            jo.put("gender", String.valueOf(ad.getKey("gender")));
                            jo.put("address", String.valueOf(ad.getKey("address")));
                            ja_users.put(jo);
                        }
                        // If building any entry throws, the users parameter is left out, but the
                        // request is still sent with the header fields.
                        params.put("users", String.valueOf(ja_users));
                    } catch (Exception e) {

                        Log.d(TAG, e.toString());

                    }
                }
                Log.d(TAG, params.toString());


                // Case 1 tells onPostExecute to delete the matching RegTab1 rows.
                new webService(1).execute(params);


            } else {
                Log.d(TAG, "All reg records submitted");

                // Updates are sent only once no registrations are pending, so the server receives
                // a member's registration before any update for it.
                RealmResults<UpdateTab1> rslt = realm.where(UpdateTab1.class).findAll();
                if (rslt.size() > 0) {
                    try {
                        Map<String, String> params = new LinkedHashMap<String, String>();
                        UpdateTab1 tab_1 = rslt.get(0);
                        params.put("updateData", "true");
                        params.put("username", String.valueOf(tab_1.getKey("username")));
                        params.put("panchayat", String.valueOf(tab_1.getKey("panchayat")));
                        params.put("timestamp", String.valueOf(tab_1.getKey("timestamp")));
                        params.put("rfid", String.valueOf(tab_1.getKey("rfid")));
                        params.put("memberaadhaar", String.valueOf(tab_1.getKey("aadhaar")));
                        params.put("reports", String.valueOf(tab_1.getKey("Reportresult")));
                        params.put("typeoftreatment", String.valueOf(tab_1.getKey("treatment_type")));
                        params.put("outcome", String.valueOf(tab_1.getKey("outcome")));
                        Log.d(TAG, params.toString());


                        // Any case other than 1 makes onPostExecute delete from UpdateTab1.
                        new webService(2).execute(params);


                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                } else {
                    Log.d(TAG, "no updated records to sync");

                    // When no date has been stored under this key, StoreTab1 is never cleared
                    // here. Any stored date that differs from today, earlier or later, triggers
                    // the clearing.
                    if (session.hasVal("Today_DATE_DALTAVO")) {
                        if (Helper.getDateStamp().equalsIgnoreCase(session.getStrVal("Today_DATE_DALTAVO"))) {

                            Log.d(TAG, "dates matched");

                        } else {
                            final RealmResults<StoreTab1> rslt_ot = realm.where(StoreTab1.class).findAll();
                            if (rslt_ot.size() > 0) {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {

                                        // The size is checked again inside the transaction, which
                                        // works on the live results.
                                        if (rslt_ot.size() > 0) {

                                            rslt_ot.deleteAllFromRealm();
                                            Log.d(TAG, "store table deleted");
                                        }

                                    }
                                });
                            }
                        }
                    }
                }
            }


        }

        // START_STICKY has the system restart the service after it is killed, and each restart
        // runs one more sync pass.
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "sync service stopped");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * onPostExecute runs on the main thread, where realm was opened. Realm instances are bound to
     * their thread, so the deletions must stay in onPostExecute, not in doInBackground.
     */
    private class webService extends AsyncTask<Map, Integer, String> {
        int Local_index=0;

        public webService(int Case){
            Local_index=Case;
        }
        @Override
        protected String doInBackground(Map... arg0) {
            // postData never throws. On failure it returns a failed-result JSON, which
            // onPostExecute logs as an error.
            return postData(arg0[0]);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        // -- gets called just after thread has been executed to display the
        // result is result of doinbackground()
        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG, "HTTP Request Result: "+result);
            try {
                SyncService.this.result = new JSONObject(result);
                // Local rows are deleted only when the server reports success. The rows chosen
                // come from the rfid and panchayat the server returned, not the values that were
                // sent.
                if(SyncService.this.result.getString("result").equals("success")) {

                    final String deluid = SyncService.this.result.getString("rfid");
                    final String panchayatid = SyncService.this.result.getString("panchayat");
                    if(SyncService.this.result.has("rfid") && SyncService.this.result.has("panchayat")){
                        if(Local_index==1){
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    RealmResults<RegTab1> rslt = realm.where(RegTab1.class).equalTo("rfid",deluid).equalTo("panchayat",panchayatid).findAll();
                                    if (rslt.size() > 0) {
                                        rslt.deleteAllFromRealm();
                                        Log.d(TAG, "reg record deleted : "+deluid);

                                    }

                                }
                            });
                        }else {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    RealmResults<UpdateTab1> rslt = realm.where(UpdateTab1.class).equalTo("rfid",deluid).equalTo("panchayat",panchayatid).findAll();
                                    if (rslt.size() > 0) {
                                        // Only the one update row that was sent is removed.
                                        rslt.deleteFirstFromRealm();
                                        Log.d(TAG, "Update record deleted : "+deluid);

                                    }

                                }
                            });
                        }
                    }else{
                        Log.d(TAG, "required fields missing in response : "+result.toString());
                    }

                }else {

                    Log.d(TAG, "error occured");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {

        }
        public String postData(Map params) {
            // This body is returned when the request throws, so the reply always parses as JSON.
            String body= "{\"result\":\"failed\"}";

            try {
                // Parameters are sent form-encoded to the server_uri string resource, and body()
                // reads the whole response as text.
                body= HttpRequest.post(getResources().getString(R.string.server_uri)).form(params).body();
                Log.d("RESPONSE", "" + body.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return body;
        }
    }
}
