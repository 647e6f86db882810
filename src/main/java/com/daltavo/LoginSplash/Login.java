/*
 * Launcher activity that either forwards an existing session or collects credentials and signs in
 * over HTTP. onCreate checks SessionManager first and returns before inflating the layout, so on
 * that path the views and the progress dialog are never created. onClick validates the input and
 * the network state, then starts webService. That AsyncTask shows the dialog, posts the form off
 * the main thread, and then parses the JSON reply back on the main thread.
 */
package com.daltavo.LoginSplash;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daltavo.PanchayatSelection;
import com.daltavo.R;
import com.daltavo.common.Helper;
import com.daltavo.common.SessionManager;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Launcher screen. A signed-in session goes straight on to PanchayatSelection; otherwise the
 * username and password are posted to the server_uri string resource and a successful reply is
 * kept as the session.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    EditText EtUsername, EtPassword;
    Button BtnLogin;
    SessionManager session;
    MaterialDialog progress;
    String TAG = "TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(this);
        // On this path the view fields and progress stay null. The activity finishes at once, as
        // LoginTest.signedInSessionGoesStraightOn checks.
        if (session.isLoggedIn()) {
            OpenPanchayatSelection();
            return;
        }
        setContentView(R.layout.activity_login);
        setTitle("Sign In");

        EtUsername = findViewById(R.id.EtUsername);
        EtPassword = findViewById(R.id.EtPassword);
        BtnLogin = findViewById(R.id.BtnLogin);
        BtnLogin.setOnClickListener(this);

        // The dialog cannot be cancelled, so only onPostExecute dismisses it, once the request has
        // returned or failed.
        progress = new MaterialDialog.Builder(this)
                .title("లోడింగ్ ...")
                .cancelable(false)
                .content("దయచేసి సర్వర్కు కనెక్ట్ కావడానికి వేచి ఉండండి")
                .progress(true, 0)
                .build();
    }

    @Override
    public void onClick(View v) {
        String username = EtUsername.getText().toString().trim();
        String password = EtPassword.getText().toString().trim();
        // Both values are trimmed first, so a field holding only spaces counts as empty. Leading
        // or trailing spaces in a password are never sent.
        if (username.equalsIgnoreCase("") || password.equalsIgnoreCase("")) {
            Toast.makeText(this, "Enter username and password", Toast.LENGTH_SHORT).show();
        } else if (!Helper.isNetworkAvailable(this)) {
            Toast.makeText(this, "ఇంటర్నెట్ కనెక్షన్ లేదు", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("login", "true");
            params.put("username", username);
            params.put("password", password);
            new webService().execute(params);
        }
    }

    private void OpenPanchayatSelection() {
        startActivity(new Intent(this, PanchayatSelection.class));
        // finish() drops Login from the back stack, so going back from PanchayatSelection does not
        // return to the sign-in form.
        finish();
    }

    private class webService extends AsyncTask<Map, Integer, String> {

        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected String doInBackground(Map... params) {
            // The default is a well-formed failure reply. If the post throws, onPostExecute still
            // parses it and shows its error text as a toast.
            String responce = "{\"result\":\"failed\",\"error\":\"Server not reachable\"}";
            try {
                responce = HttpRequest.post(getResources().getString(R.string.server_uri)).form(params[0]).body();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            Log.d(TAG, "HTTP Request Result: " + result);
            try {
                JSONObject json = new JSONObject(result);
                // A reply without "result" makes getString throw a JSONException. The catch below
                // then shows that exception's text as the toast, and no session is stored.
                if (json.getString("result").trim().equals("success")) {
                    session.createLoginSession(json);
                    OpenPanchayatSelection();
                } else {
                    // A failure reply must carry "error". The sign-in test expects "Invalid
                    // username or password" from the server for a wrong password.
                    Toast.makeText(Login.this, json.getString("error"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(Login.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
