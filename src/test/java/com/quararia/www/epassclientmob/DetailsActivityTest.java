package com.quararia.www.epassclientmob;

import static com.quararia.www.epassclientmob.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import epassstub.EpassApiStub;

/** The details screen shows the saved event given by the IDEVENT extra, cover image included. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    @Test
    public void detailsShowTheSavedEvent() throws Exception {
        // A first row is saved so the test shows that the extra picks the given row and not the
        // first one.
        saveEvent("EVT1", "Autre", "2023-01-01");
        long id = saveEvent("EVT2", "Concert", "2024-07-14");

        EpassApiStub stub = startStub();
        try {
            // The id is cast to int because the activity reads the extra with getIntExtra.
            Intent intent = new Intent(context(), DetailsActivity.class).putExtra(context().getString(R.string.IDEVENT), (int) id);
            DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
            assertEquals("Concert", ((TextView) details.findViewById(R.id.textView_titre_details)).getText().toString());
            // The date is shown as stored, in year-month-day form, unlike the home list.
            assertEquals("2024-07-14", ((TextView) details.findViewById(R.id.textView_date_details)).getText().toString());
            assertEquals("Description de Concert", ((TextView) details.findViewById(R.id.textView_description_details)).getText().toString());
            assertEquals("www.events.example/EVT2", ((TextView) details.findViewById(R.id.textView_lien_details)).getText().toString());

            final ImageView image = (ImageView) details.findViewById(R.id.imageView_couverture_details);
            // The stand-in's image is 64 px wide, the placeholder 72 px.
            idleUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
            assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        } finally {
            // Stopped in finally so a failed check does not leave the port in use.
            stub.stop();
        }
    }
}
