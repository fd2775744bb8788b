/*
 * Shows a splash layout for 2.5 seconds, then picks the first screen from two SharedPreferences
 * files and finishes itself. A stored "connected" state, which SignActivity writes after a
 * successful sign-in, leads to AccueilActivity; otherwise the "firstopentime" flag chooses between
 * SignActivity and MainActivity. On the MainActivity route, initPreferences first records a
 * disconnected state and the "firsttime" flag.
 */
package com.quararia.www.epassclientmob;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the routing runnable runs.
     */
    private static final int SPLASH_TIME_OUT = 2500;
    public SharedPreferences preferences;
    public SharedPreferences stateConnexionpreferences;
    private static final String PREF_STATE_CONNEXION_KEY = "state_connexion";
    private String STATE_CONNECTED = "connected";
    private String STATE_DISCONNECTED = "disconnected";
    private String PREF_LOGIN_KEY = "loginKey";
    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // A Handler created here posts to the main thread's looper, so the runnable can start
        // activities directly.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                /*check if it's the first time the user run the app*/
                stateConnexionpreferences = getSharedPreferences("state_connexion", SplashActivity.MODE_PRIVATE);

                preferences = getSharedPreferences("firstopentime", SplashActivity.MODE_PRIVATE);


                // Compared ignoring case with the stored value; a missing key yields "" and falls
                // through to the first-run check.
                if(STATE_CONNECTED.equalsIgnoreCase(stateConnexionpreferences.getString(PREF_STATE_CONNEXION_KEY, ""))){
                    intent = new Intent(SplashActivity.this, AccueilActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    // Only "notfirsttime" routes to SignActivity; this class itself only ever
                    // writes "firsttime" to this key.
                    if("notfirsttime".equalsIgnoreCase(preferences.getString("firstopentime", ""))){
                        intent= new Intent(SplashActivity.this, SignActivity.class);
                        startActivity(intent);
                        finish();

                    }else{
                        initPreferences();
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * apply() saves asynchronously, but the values are in memory at once, so later reads in this
     * process see them.
     */
    private void initPreferences(){
        stateConnexionpreferences = getSharedPreferences("state_connexion", SplashActivity.MODE_PRIVATE);
        SharedPreferences.Editor stateConnexioneditor = stateConnexionpreferences.edit();
        stateConnexioneditor.putString(PREF_STATE_CONNEXION_KEY, STATE_DISCONNECTED);
        stateConnexioneditor.putString(PREF_LOGIN_KEY, " ");
        stateConnexioneditor.apply();


        preferences = getSharedPreferences("firstopentime",SplashActivity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("firstopentime", "firsttime");
        editor.apply();
    }


}
