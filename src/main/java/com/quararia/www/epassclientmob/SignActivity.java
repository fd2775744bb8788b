/*
 * Shows the sign-in screen, checks that both fields are filled, then posts the ID and password to
 * the remote sign-in endpoint and opens AccueilActivity on success. onCreate binds the views
 * through initComponent before it attaches the click listener, because the listener reads those
 * fields. The network call runs asynchronously through Retrofit, and its callbacks dismiss the
 * modal waiting dialog shown before the request. On success the session goes into two
 * SharedPreferences files: the "state_connexion" flag that SplashActivity reads on the next launch
 * to skip this screen, and the user record as JSON under RLogin.PREF_USER_DATA_RLOG.
 */
package com.quararia.www.epassclientmob;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quararia.www.epassclientmob.interfaces.EpassClient;
import com.quararia.www.epassclientmob.interfaces.RLogin;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignActivity extends AppCompatActivity {

    TextInputLayout idInputLayout, passInputLayout;
    TextInputEditText id_TextInputEditText, pass_TextInputEditText;
    Button loginButton;
    TextView textFeedbackLogin;
    /**
     * Built once in initComponent and not cancelable, so it stays on screen until onResponse or
     * onFailure dismisses it.
     */
    Dialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // Must run before the listener below is set, because the listener reads loginButton and
        // the input fields bound here.
        initComponent();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reads the current text; the ID typed here is sent as flogin's email
                // form field.
                String id = id_TextInputEditText.getText().toString();
                final String password = pass_TextInputEditText.getText().toString();

                //etape 1
                if (id ==null || id.isEmpty()){
                    // Validation stops at the first empty field: an empty ID shows its error and
                    // no request is made, whatever the password holds.
                    idInputLayout.setErrorEnabled(true);
                    idInputLayout.setError("Renseigner votre ID");
                    Toast.makeText(SignActivity.this, "Renseigner tous les champs", Toast.LENGTH_SHORT).show();
                }else{

                    //etape 2
                    if (password ==null || password.isEmpty()){
                        passInputLayout.setErrorEnabled(true);
                        passInputLayout.setError("Renseigner votre ID");
                        Toast.makeText(SignActivity.this, "Renseigner tous les champs", Toast.LENGTH_SHORT).show();
                    }else{
                        // Removes any error message left over from an earlier attempt before the
                        // request starts.
                        idInputLayout.setErrorEnabled(false);
                        passInputLayout.setErrorEnabled(false);
                        waitingDialog.show();
                        // A new Retrofit instance and client proxy are built on every click, using
                        // EpassClient.ENDPOINT as the base URL and Gson to map the response body
                        // to RLogin.
                        Retrofit mRetrofit = new Retrofit.Builder()
                                .baseUrl(EpassClient.ENDPOINT)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        EpassClient epassClient = mRetrofit.create(EpassClient.class);
                        // TOKENAPI goes out as the epassAPIKey form field, with the ID and
                        // password as the email and pass fields.
                        Call<RLogin> loginCall = epassClient.flogin(EpassClient.TOKENAPI, id, password);
                        // enqueue runs the request off the main thread and, on Android, delivers
                        // onResponse or onFailure back on it, so the callbacks can touch views
                        // directly.
                        loginCall.enqueue(new Callback<RLogin>() {
                            @Override
                            public void onResponse(Call<RLogin> call, Response<RLogin> response) {
                                // Retrofit's body() is null for a non-successful status or an
                                // empty body, which is why the SUCCES branch still checks for
                                // null.
                                RLogin res_sign = response.body();
                                int errorCode = response.code();
                                // Dismissed before branching, so every HTTP outcome frees the
                                // screen.
                                waitingDialog.dismiss();
                                switch(errorCode){
                                    // Data.SUCCES and Data.MISSED are compared with the HTTP
                                    // status code, not with a field of the body; MISSED and every
                                    // other code show the same Snackbar with the code and reason
                                    // phrase.
                                    case Data.SUCCES:
                                        if (res_sign!= null){
                                            Toast.makeText(SignActivity.this, res_sign+" Connecté en tant que: "+res_sign.getEmail(), Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(SignActivity.this, AccueilActivity.class);
                                            // RLogin is Parcelable, so the whole user record
                                            // travels in the Intent under the userObj string key.
                                            intent.putExtra(getString(R.string.userObj), res_sign);
                                            SharedPreferences sharedPreferences = getSharedPreferences("state_connexion", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            // SplashActivity checks this file, key and value
                                            // (ignoring case) to send the user straight to
                                            // AccueilActivity on later launches; commit() writes
                                            // synchronously.
                                            editor.putString("state_connexion", "connected");
                                            editor.commit();
                                            startActivity(intent);
                                            // finish() only schedules teardown, so the lines after
                                            // it still run within this callback.
                                            SignActivity.this.finish();

                                            SharedPreferences preferences = getSharedPreferences(RLogin.PREF_USER_DATA_RLOG, MODE_PRIVATE);
                                            SharedPreferences.Editor sessionEditor = preferences.edit();
                                            // The same constant names both the preferences file
                                            // and the key; the record is stored as the JSON Gson
                                            // produces from its fields.
                                            sessionEditor.putString(RLogin.PREF_USER_DATA_RLOG, new Gson().toJson(res_sign));
                                            sessionEditor.commit();
                                        }else{
                                            Snackbar.make(loginButton, "Epass core: "+res_sign, Snackbar.LENGTH_LONG).show();
                                        }
                                        break;
                                    case Data.MISSED:
                                        Snackbar.make(loginButton, "Epass core: "+errorCode+"\n"+response.message()+"\nImpossible de se connecter\n verifiez vos parametres", Snackbar.LENGTH_LONG).show();
                                        break;
                                    default:
                                        Snackbar.make(loginButton, "Epass core: "+errorCode+"\n"+response.message()+"\nImpossible de se connecter\n verifiez vos parametres", Snackbar.LENGTH_LONG).show();
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(Call<RLogin> call, Throwable t) {
                                // Called for network or conversion failures rather than HTTP error
                                // codes; the dialog must be dismissed here too, since being
                                // non-cancelable it would otherwise block the screen.
                                waitingDialog.dismiss();
                                Toast.makeText(SignActivity.this, "Epass error: Impossible de se connecter\nVérifiez votre connexion et réessayez ", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Binds the views from activity_sign and builds the waiting dialog from waiting_layout;
     * setCancelable(false) stops back presses and outside taps from closing it.
     */
    private void initComponent(){
        loginButton = (Button) findViewById(R.id.button_login);
        id_TextInputEditText = (TextInputEditText) findViewById(R.id.textInputEditText_username);
        pass_TextInputEditText = (TextInputEditText) findViewById(R.id.textInputEditText_password);
        idInputLayout = (TextInputLayout) findViewById(R.id.id_login_TextInputLayout);
        passInputLayout = (TextInputLayout) findViewById(R.id.pass_login_TextInputLayout);
        waitingDialog = new Dialog(this);
        waitingDialog.setCancelable(false);
        waitingDialog.setContentView(R.layout.waiting_layout);
    }

    /**
     * The empty body, with no call to super, makes the back button do nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Has the public, single-View-parameter shape of an XML onClick handler; it opens the sign-up
     * web page in whatever app handles ACTION_VIEW.
     */
    public void actionSignUp(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.company.example"));
        startActivity(intent);
    }
}
