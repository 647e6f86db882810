/*
 * Lets the user pick a mandal and then a panchayat from lists fetched over HTTP, then stores the
 * chosen panchayat's id in SessionManager and opens MainActivity. Tapping the mandal field
 * requests the mandal list, saves the whole response under "_Mandal" and shows the names in a
 * single-choice dialog. Tapping the panchayat field looks up the chosen mandal's uid in that saved
 * response and requests its panchayats, which fills arrayList_panch with name and id pairs. The
 * button checks both fields and matches the panchayat text against arrayList_panch to find the id.
 * The mandal request must succeed before any panchayat request, and a panchayat list must be
 * loaded before the button can store anything.
 */
package com.daltavo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.daltavo.Bean.Panchayat;
import com.daltavo.common.Helper;
import com.daltavo.common.SessionManager;

import java.util.ArrayList;

import net.evlaro.shortify.$;

import org.json.JSONArray;
import org.json.JSONObject;

public class PanchayatSelection extends AppCompatActivity implements View.OnClickListener{
    String TAG = "TAG";
    TextView TvMandal, TvPanchayat;
    Button BtnPanchayat;
    SessionManager session;
    /**
     * Name and id pairs from the latest panchayat response. It is cleared when a new mandal is
     * picked, so Validate finds no match until panchayats are fetched again.
     */
    ArrayList<Panchayat> arrayList_panch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panchayat_selection);
        InitViews();
    }

    private void InitViews() {
        session = new SessionManager(PanchayatSelection.this);

        $.init(this);
        arrayList_panch = new ArrayList<>();

        TvMandal = $.bind(R.id.TvMandal);
        // All three views share this activity as their click listener; onClick tells them apart by
        // view id.
        TvMandal.setOnClickListener(this);
        TvPanchayat = $.bind(R.id.TvPanchayat);
        TvPanchayat.setOnClickListener(this);
        BtnPanchayat = $.bind(R.id.BtnPanchayat);
        BtnPanchayat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.TvMandal:
                if(Helper.isNetworkAvailable(PanchayatSelection.this)){
                    // The district is fixed at "13" and the division is left empty; process 1
                    // makes GETVOlley treat the reply as the mandal list.
                    String URL = this.getResources().getString(R.string.plant_url)+"?getMandals="+"true"+"&district="+"13"+"&division=";
                    GETVOlley(URL,1);
                }else{
                    Toast.makeText(PanchayatSelection.this,"ఇంటర్నెట్ కనెక్షన్ లేదు",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.TvPanchayat:
                // Only an empty mandal field is caught here; GetPanchayatDetails also needs the
                // saved "_Mandal" response and silently does nothing without it.
                if(TvMandal.getText().toString().trim().equalsIgnoreCase("")){
                    Toast.makeText(PanchayatSelection.this,"మొదట మండల్ ను ఎంచుకోండి",Toast.LENGTH_SHORT).show();
                }else
                    GetPanchayatDetails();
                break;
            case R.id.BtnPanchayat:
                Validate();
                break;
        }
    }

    // **************************VALIDATION***********************************************************

    private void Validate() {
        // All whitespace is removed before the check, so a field holding only spaces counts as
        // empty.
        if(TvMandal.getText().toString().trim().replaceAll("\\s","").equalsIgnoreCase("") || TvMandal.getText().toString().trim().replaceAll("\\s","").equalsIgnoreCase(null))
        {
            Toast.makeText(PanchayatSelection.this,"మొదట మండల్ ను ఎంచుకోండి",Toast.LENGTH_SHORT).show();
        }
        else if(TvPanchayat.getText().toString().trim().replaceAll("\\s","").equalsIgnoreCase("") || TvPanchayat.getText().toString().trim().replaceAll("\\s","").equalsIgnoreCase(null))
        {
            Toast.makeText(PanchayatSelection.this,"పంచాయతీ ను ఎంచుకోండి",Toast.LENGTH_SHORT).show();
        }
        else{
            try {
                String name = "", id = "";
                String Panchayat_Name = TvPanchayat.getText().toString().trim().replaceAll("\\s","");
                // When no panchayat list is loaded, for example right after a new mandal was
                // picked, nothing is stored and no message is shown.
                if(arrayList_panch.size() > 0){
                    for(int i=0; i< arrayList_panch.size(); i++){
                        Panchayat s = arrayList_panch.get(i);
                        name = s.getName();
                        id = s.getId();
                        // The name match ignores case and whitespace, which is stripped from
                        // both names. The value stored under "panchayat" is the matched entry's
                        // id.
                        if(name.replaceAll("\\s","").equalsIgnoreCase(Panchayat_Name)){
                            session.storeVal("panchayat", id);

                            // This activity is finished and MainActivity started in its place, so
                            // the selection screen is not left behind it.
                            finish();
                            startActivity(new Intent(this, MainActivity.class));
                        }
                    }
                }

            }catch (Exception e){
                Toast.makeText(PanchayatSelection.this, "Error : "+e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //**************************GET MANDALS AND PANCHAYATS*******************************************

    private void GETVOlley(String URL, final int process) {
        // Connectivity is checked again here because GetPanchayatDetails calls this method without
        // the check that the mandal tap makes.
        if(Helper.isNetworkAvailable(PanchayatSelection.this)){
            // The dialog cannot be cancelled; both the success and the error listeners dismiss it,
            // so it stays up until Volley calls one of them.
            final ProgressDialog loading = ProgressDialog.show(this, "Please wait...", "Connecting to server..", false, false);
            Log.e(TAG, URL);

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if(loading.isShowing()){
                                loading.dismiss();
                            }
                            Log.e(TAG, "Response : "+response.toString());
                            try {
                                // Every reply must hold a "result" string; without it getString
                                // throws, and the outer catch shows the exception with the raw
                                // response.
                                String result = response.getString("result");
                                if(result.equalsIgnoreCase("success")){
                                    if(process == 1){
                                        // The raw mandal JSON is kept in the session so
                                        // GetPanchayatDetails can later turn a mandal name into
                                        // its uid without another request.
                                        session.storeVal("_Mandal", response.toString());

                                        MandalSelection(response);

                                    }else{
                                        try{
                                            ArrayList<String> arrayList = new ArrayList<String>();
                                            // Cleared before filling so that entries from an
                                            // earlier request do not linger. arrayList holds the
                                            // names for the dialog, and arrayList_panch holds the
                                            // same names with their ids at the same index.
                                            arrayList_panch.clear();
                                            JSONArray jsonArray = response.getJSONArray("panchayats");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject json = jsonArray.getJSONObject(i);
                                                Panchayat objAuto = new Panchayat(json.getString("panchayat"), json.getString("panchayat_id"));
                                                arrayList_panch.add(objAuto);
                                                arrayList.add(json.getString("panchayat"));
                                            }
                                            new MaterialDialog.Builder(PanchayatSelection.this)
                                                    .title("Select Panchayat")
                                                    .items(arrayList)
                                                    .cancelable(false)
                                                    .positiveColor(PanchayatSelection.this.getResources().getColor(R.color.appcolor))
                                                    .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                                        @Override
                                                        public boolean onSelection( MaterialDialog dialog, View view, int which, CharSequence text) {
                                                            Log.d(TAG,"Panchayat : "+text+" - "+which);
                                                            TvPanchayat.setText(String.valueOf(text));
                                                            dialog.hide();
                                                            return true;
                                                        }
                                                    })
                                                    .positiveText("Ok")
                                                    .show();
                                        }catch (Exception e){
                                            Toast.makeText(PanchayatSelection.this,"Panchayat gettting exception :"+e.toString(),Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                else{
                                    // A reply whose result is not "success" must carry an "error"
                                    // string, or getString throws and the outer catch reports it
                                    // instead.
                                    String er = response.getString("error");
                                    Toast.makeText(PanchayatSelection.this, "Error occured : "+er, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(PanchayatSelection.this, e.toString()+response.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if(loading.isShowing()){
                                loading.dismiss();
                            }
                            Log.e("TAG" , " error"+error.getMessage());
                            Toast.makeText(PanchayatSelection.this, "Error occured : "+error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
            // Timeout 100000 ms, one retry and backoff multiplier 1.0; Volley adds timeout times
            // multiplier on retry, so the second attempt waits 200000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
            stringRequest.setShouldCache(false);
            // A new queue is built for every call and its cache cleared; together with
            // setShouldCache(false), no cached reply is ever reused.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            Cache cache = requestQueue.getCache();
            cache.clear();
            requestQueue.add(stringRequest);
        }
        else{
            Toast.makeText(PanchayatSelection.this,"ఇంటర్నెట్ కనెక్షన్ లేనందున తిరిగి ఇంటర్నెట్ ON చేసి ప్రయత్నించ గలరు.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the mandal dialog from the "mandals" array. Each entry must carry both "mandal" and
     * "uid", because getString throws on a missing key even though the uid is not kept here.
     */
    private void MandalSelection(JSONObject response) {

        ArrayList<String> arrayList = new ArrayList<String>();
        try {
            JSONArray jsonArray = response.getJSONArray("mandals");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String mand = json.getString("mandal");
                json.getString("uid");
                arrayList.add(mand);
            }
            // An empty array shows a toast instead of an empty dialog.
            if(arrayList.size()>0){
                new MaterialDialog.Builder(PanchayatSelection.this)
                        .title("Select Mandal")
                        .items(arrayList)
                        .cancelable(false)
                        .positiveColor(PanchayatSelection.this.getResources().getColor(R.color.appcolor))
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection( MaterialDialog dialog, View view, int which, CharSequence text) {
                                Log.d(TAG,"Mandal : "+text+" - "+which);
                                TvMandal.setText(String.valueOf(text));
                                // A panchayat picked under the previous mandal no longer applies.
                                TvPanchayat.setText("");
                                arrayList_panch.clear();
                                dialog.hide();
                                return true;
                            }
                        })
                        .positiveText("Ok")
                        .show();
            }else{
                Toast.makeText(PanchayatSelection.this,"Mandal list is empty", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            Toast.makeText(PanchayatSelection.this,"Mandal selection exception : "+e.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    //**************************GET PANCHAYAT********************************************************

    private void GetPanchayatDetails() {
        // Looks for the mandal name shown in TvMandal in the saved "_Mandal" response, ignoring
        // case, and requests panchayats with that entry's uid. Without a saved "_Mandal" value
        // nothing happens. Each matching entry starts its own request, so two entries with the
        // same name would send two requests.
        try {
            String MandalUID = "";

            if(session.hasVal("_Mandal")){
                JSONObject mJonObj = new JSONObject(session.getStrVal("_Mandal"));
                JSONArray jsonArray = mJonObj.getJSONArray("mandals");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    String mandal = json.getString("mandal");
                    String mandal_uid = json.getString("uid");
                    if(mandal.equalsIgnoreCase(TvMandal.getText().toString().trim())){
                        MandalUID = mandal_uid;
                        // process 2 makes GETVOlley read the reply as a panchayat list and open
                        // the panchayat dialog.
                        String URL = this.getResources().getString(R.string.plant_url)+"?getPanchayats="+"true"+"&district="+"13"+"&mandal="+MandalUID;
                        GETVOlley(URL,2);
                    }
                }
            }

        }catch (Exception e){
            Toast.makeText(PanchayatSelection.this,"Panchayat Exception : "+e.toString(),Toast.LENGTH_SHORT).show();
        }
    }

}
