package com.daltavo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Wraps a single SharedPreferences file. All writes go through the one shared editor and use
 * commit(), which writes synchronously.
 */
public class SessionManager {

    // Shared Preferences reference
    SharedPreferences pref;
    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;
    // Sharedpref file name
    public static final String PREF_NAME = "com.daltavo.common.SessionFile";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    public static final String TB_USER_DATA = "tb_login";
    public static final String USER_NAME = "username";
    public static final String USER_PREFIX = "prefix";
    public static final String USER_FULL_NAME = "name";
    public static final String USER_EMAIL = "email";
    public static final String USER_MOBILE = "mobile";
    public static final String USER_DIVISION = "division";
    public static final String USER_LEVEL = "userlevel";

    public static final String USER_TIME = "Last Active time";
    private static final int  RC_INTERNET_STATE = 111;


    /**
     * A null context is caught here, leaving pref and editor null, so any later call on this
     * instance throws.
     */
    public SessionManager(Context context){
        try {
            this._context = context;
            pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
            editor = pref.edit();
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * The whole login response is stored as JSON under tb_login. The username is also stored
     * separately, but only when the response has it.
     */
    public void createLoginSession(JSONObject jsonObject){
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        Log.d("CreateLogin", jsonObject.toString());
        // Storing all user data in JSONOBJECT
        try {
            if(jsonObject.has("username")){
                editor.putString(USER_NAME, jsonObject.getString("username"));}
            editor.putString(TB_USER_DATA, jsonObject.toString()); // storing user tb data
            Log.d("Createuser", jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        // commit changes
        editor.commit();
    }
    public Boolean hasVal(String key){
        return pref.contains(key);
    }
    public String getStrVal(String key){
        // Returns "na" for a missing key. Use hasVal to tell a missing key from a stored "na".
        return pref.getString(key, "na");
    }
    public void removeVal(String key) {
        editor.remove(key);
        editor.commit();
    }
    public void createFakeSession(){
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        // Storing name in pref
        editor.putString(USER_NAME, "testuser");
        // Storing email in pref
        editor.putString(USER_EMAIL, "email");
        // Storing mobile in pref
        editor.putString(USER_MOBILE,"mobile");
        // Storing full name in pref
        editor.putString(USER_FULL_NAME,"name");
        // Storing Userlevel in pref
        editor.putString(USER_LEVEL,"1");
        // Storing last used time in pref
        editor.putString(USER_TIME,"time");
        // commit changes
        editor.commit();
    }
    public void checkLogin(){
        Log.d("session", "checkLogin: " +IS_LOGIN);
        // Check login status
        if(!this.isLoggedIn()){
            Log.d("session","checkLogin return false");
        }
        else{Log.d("session","checkLogin return true");}
    }

    /**
     * Keys that were never stored map to null rather than being left out of the map.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put(USER_NAME, pref.getString(USER_NAME, null));
        // user email id
        user.put(USER_EMAIL, pref.getString(USER_EMAIL, null));
        // user full name
        user.put(USER_FULL_NAME, pref.getString(USER_FULL_NAME, null));
        // user level
        user.put(USER_LEVEL, pref.getString(USER_LEVEL, null));
        /// user mobile no
        user.put(USER_MOBILE, pref.getString(USER_MOBILE, null));
        // return user
        return user;
    }


    /**
     * Each pass clears the same preference file, so every key is removed, including the login flag
     * and any value stored with storeVal.
     */
    public void logoutUser(){
        editor.clear();
        editor.commit();
        SharedPreferences pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
        SharedPreferences.Editor editor2 = pref.edit();
        editor2.clear();
        editor2.commit();
    }
    public void storeVal(String key, String value){
        editor.putString(key, value);
        editor.commit();
    }




    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn(){
        // Returns false when the flag was never set or after logoutUser has cleared it.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public boolean haveNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Uses the same dd-MM-yyyy format as Helper.getDateStamp, so values from either method can be
     * compared as strings.
     */
    public static String getDateStamp(){
        Calendar askCalendar = Calendar.getInstance();// getting Calander instance
        askCalendar.setTime(new java.util.Date());
        //date
        String cur_year = ""+askCalendar.get(Calendar.YEAR);
        String cur_month = ""+(askCalendar.get(Calendar.MONTH) + 1);
        if (cur_month.length() == 1) {
            cur_month = "0" + cur_month;
        }
        String cur_day = ""+askCalendar.get(Calendar.DAY_OF_MONTH);
        if (cur_day.length() == 1) {
            cur_day = "0" + cur_day;
        }
        return cur_day+ "-" + cur_month + "-" + cur_year;
    }


}
