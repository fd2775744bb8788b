/*
 * Reads the local row id from the IDEVENT extra, loads that saved event through REvent, and fills
 * the title, start date, description and link fields from it. It then loads the cover image from
 * the event's address into the cover view with Picasso.
 */
package com.quararia.www.epassclientmob;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararia.www.epassclientmob.interfaces.REvent;
import com.squareup.picasso.Picasso;

/**
 * Shows the saved event whose local _id comes in the IDEVENT extra.
 */
public class DetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // When the extra is missing, -1 is the id handed to REvent.init.
        int idEvent = getIntent().getIntExtra(getString(R.string.IDEVENT), -1);
        REvent rEvent = new REvent();
        rEvent.init(this, idEvent);

        ((TextView) findViewById(R.id.textView_titre_details)).setText(rEvent.getTitre());
        ((TextView) findViewById(R.id.textView_date_details)).setText(rEvent.getDate_debut());
        ((TextView) findViewById(R.id.textView_description_details)).setText(rEvent.getDescription());
        ((TextView) findViewById(R.id.textView_lien_details)).setText(rEvent.getEvent_link());

        // Picasso shows the launcher background while the cover loads and keeps it if the load
        // fails, so the view always has a drawable.
        Picasso.with(this)
                .load(rEvent.getCouverture())
                .placeholder(R.drawable.ic_launcher_background)
                .error(R.drawable.ic_launcher_background)
                .into((ImageView) findViewById(R.id.imageView_couverture_details));
    }
}
