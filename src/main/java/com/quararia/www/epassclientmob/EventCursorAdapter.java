/*
 * Binds rows of the event table to list items inflated from item_event. newView inflates a row and
 * caches its child views in a ViewHolder stored as the view's tag. bindView runs for every row
 * shown, recycled ones included; it reads that holder back, tags the views with the row's _id,
 * reformats the date and has Picasso load the profile image. The cursor must include the _id,
 * date, titre, description and profil columns, because getColumnIndex returns -1 for a missing
 * name and the read then fails.
 */
package com.quararia.www.epassclientmob;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventCursorAdapter extends CursorAdapter {

    //Constructeurs

    public EventCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public EventCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /**
     * Looks the child views up once per inflated view, so rebinding a recycled row costs no
     * findViewById calls.
     */
    public static class ViewHolder{

        final ImageView imageView_profilEvent;
        final ImageView imageView_resEvent;
        final TextView textView_titreEvent;
        final TextView textView_descriptionEvent;
        final TextView textView_dateEvent;

        public ViewHolder(View view) {

            imageView_profilEvent = (ImageView)view.findViewById(R.id.imageView_profil_event);
            imageView_resEvent = (ImageView)view.findViewById(R.id.imageView_res_event);
            textView_titreEvent = (TextView)view.findViewById(R.id.textView_titre_event);
            textView_descriptionEvent = (TextView)view.findViewById(R.id.textView_description_event);
            textView_dateEvent = (TextView)view.findViewById(R.id.textView_date_event);

        }
    }

    /**
     * Returns a fresh view with its holder attached; CursorAdapter then calls bindView on it with
     * the current row.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_event,viewGroup,false);

        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        return view;
    }

    /**
     * bindView reads entries 0, 1, 2, 4 and 6 by position, so reordering this array changes which
     * column each view shows.
     */
    private static final String[] EVENT_COLUMN ={

            EpassContract.EventEntry._ID,
            EpassContract.EventEntry.COLUMN_DATE,
            EpassContract.EventEntry.COLUMN_TITRE,
            EpassContract.EventEntry.COLUMN_MATRICULE,
            EpassContract.EventEntry.COLUMN_DESCRIPTION,
            EpassContract.EventEntry.COLUMN_LIEN,
            EpassContract.EventEntry.COLUMN_PROFIL,
            EpassContract.EventEntry.COLUMN_NOMBRE_RES
    };

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // The _id goes to two places: the resource image's tag, and the row view's tag keyed by
        // R.layout.item_event. The keyed form leaves the untagged ViewHolder set in newView
        // untouched.
        int id_event = cursor.getInt(cursor.getColumnIndex(EVENT_COLUMN[0]));
        viewHolder.imageView_resEvent.setTag(id_event);
        view.setTag(R.layout.item_event,id_event);

        //Cas d'un NullPointerException je me charge de mapper l'erreur sans faire planter l'application
        try {

            // Dates are stored as yyyy-MM-dd and shown as dd-MM-yyyy with a trailing space. A null
            // date makes parse throw, and a malformed one throws ParseException; both land in the
            // catch below.
            final String date_event = cursor.getString(cursor.getColumnIndex(EVENT_COLUMN[1]));
            SimpleDateFormat dfFIN = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dfSORT = new SimpleDateFormat("dd-MM-yyyy");

            Date df_pop = dfFIN.parse(date_event);
            String time = dfSORT.format(df_pop);

            viewHolder.textView_dateEvent.setText(time + " ");

        }
        catch (Exception e){

            // Falls back to the raw stored string, or an empty text for null.
            viewHolder.textView_dateEvent.setText(cursor.getString(cursor.getColumnIndex(EVENT_COLUMN[1])));
        }
        final String titre_event = cursor.getString(cursor.getColumnIndex(EVENT_COLUMN[2]));
        viewHolder.textView_titreEvent.setText(titre_event);

        final String description_event = cursor.getString(cursor.getColumnIndex(EVENT_COLUMN[4]));

        viewHolder.textView_descriptionEvent.setText(description_event);

        final String profil_event = cursor.getString(cursor.getColumnIndex(EVENT_COLUMN[6]));

        Picasso.with(context)
                .load(profil_event)
                .placeholder(R.drawable.ic_launcher_background)
                .error(R.drawable.ic_launcher_background)
                .resize(72,72)
                .into(viewHolder.imageView_profilEvent);

    }
}
