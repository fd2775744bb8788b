package com.quararia.www.epassclientmob;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The first-open screen that SplashActivity opens. Its button records that the first open is over,
 * so the next start goes straight to SignActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button startButton = (Button) findViewById(R.id.button_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same preferences file and key that SplashActivity reads.
                SharedPreferences preferences = getSharedPreferences(Data.PREF_FIRST_TIME_OPEN, MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(Data.PREF_FIRST_TIME_OPEN, Data.NOT_FIRST_TIME);
                editor.commit();

                startActivity(new Intent(MainActivity.this, SignActivity.class));
                finish();
            }
        });
    }
}
