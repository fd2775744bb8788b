/*
 * Keeps the local event and ressource tables in step with values the caller passes in, going
 * through the content resolver. Each event method first queries by matricule, then inserts,
 * updates or deletes through the provider, and asks whichever adapter the constructor received to
 * redraw. Deleting an event first removes its resources through deleteAllResEvent, which calls
 * deleteRes for each one. All of this runs on the calling thread; doInBackground does no work and
 * returns an empty array.
 */
package com.quararia.www.epassclientmob;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

public class FetchEpassTask extends AsyncTask<String,Void,String[]> {

    private final String LOG_TAG = FetchEpassTask.class.getSimpleName();
    /**
     * Only the third constructor sets this adapter, and the event methods refresh it. Only the
     * second sets simpleCursorAdapter, which addResEvent refreshes. The first sets neither.
     */
    private final EventCursorAdapter mAdapter;
    private SimpleCursorAdapter simpleCursorAdapter;
    private Context mContext;

    /**
     * Every constructor builds this dialog as non-cancelable with waiting_layout, and the delete
     * methods set its text line.
     */
    Dialog waitingDialog;

    public FetchEpassTask(Context context) {

        mContext = context;
        mAdapter = null;
        waitingDialog = new Dialog(context);
        waitingDialog.setCancelable(false);
        waitingDialog.setContentView(R.layout.waiting_layout);
    }

    public FetchEpassTask(Context context,SimpleCursorAdapter adapter) {

        mContext = context;
        waitingDialog = new Dialog(context);
        waitingDialog.setCancelable(false);
        waitingDialog.setContentView(R.layout.waiting_layout);

        simpleCursorAdapter = adapter;
        mAdapter = null;
    }

    public FetchEpassTask(Context context,EventCursorAdapter adapter) {

        mContext = context;
        mAdapter = adapter;
        waitingDialog = new Dialog(context);
        waitingDialog.setCancelable(false);
        waitingDialog.setContentView(R.layout.waiting_layout);
    }

    public long addEvent(String matricule, String titreEvent,
                         String description, String lienEvent,
                         String imageProfil, String date, String nbreRes,
                         String couvEvent){


        Cursor cursor = mContext.getContentResolver().query(
                EpassContract.EventEntry.CONTENT_URI,
                new String[]{EpassContract.EventEntry._ID},
                EpassContract.EventEntry.COLUMN_MATRICULE + " = ?",
                new String[]{matricule},
                null
        );

        // moveToFirst is false on an empty cursor, which is the not-found case.
        if (cursor.moveToFirst()){

            Log.v(LOG_TAG,"Found it in the database!");
            int idEventIndex = cursor.getColumnIndex(EpassContract.EventEntry._ID);

            Toast.makeText(mContext,"Existe déja en BD", Toast.LENGTH_LONG).show();

            long idFound = cursor.getLong(idEventIndex);
            cursor.close();
            return idFound;

        }else{
            Log.v(LOG_TAG,"Didn't find it in the database, inserting now!");
            cursor.close();

            ContentValues eventValues = new ContentValues();

            eventValues.put(EpassContract.EventEntry.COLUMN_MATRICULE, matricule);
            eventValues.put(EpassContract.EventEntry.COLUMN_PROFIL, "http://" + imageProfil);
            eventValues.put(EpassContract.EventEntry.COLUMN_COVER, "http://" + couvEvent);
            eventValues.put(EpassContract.EventEntry.COLUMN_DATE, date);
            eventValues.put(EpassContract.EventEntry.COLUMN_DESCRIPTION, description);
            eventValues.put(EpassContract.EventEntry.COLUMN_LIEN, lienEvent);
            eventValues.put(EpassContract.EventEntry.COLUMN_NOMBRE_RES, nbreRes);
            eventValues.put(EpassContract.EventEntry.COLUMN_TITRE, titreEvent);

            Uri uriInsert = mContext.getContentResolver().insert(EpassContract.EventEntry.CONTENT_URI, eventValues);

            // Makes the adapter rebind from its current cursor; reloading the rows relies on the
            // provider's notifyChange.
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }

            // Reads the trailing id back out of the row URI built by the provider, so .../event/7
            // gives 7.
            return ContentUris.parseId(uriInsert);
        }
    }

    /**
     * Updates every row carrying this matricule and returns the _id of the first match, or -1
     * when no row carries it. Unlike addEvent, the profile value is stored exactly as passed, and
     * the cover column is not touched.
     */
    public long updateEvent(String matricule, String titreEvent,
                         String description, String lienEvent,
                         String imageProfil, String date, String nbreRes){

        Cursor cursor = mContext.getContentResolver().query(
                EpassContract.EventEntry.CONTENT_URI,
                new String[]{EpassContract.EventEntry._ID},
                EpassContract.EventEntry.COLUMN_MATRICULE + " = ?",
                new String[]{matricule},
                null
        );

        if (cursor.moveToFirst()){

            int idEventIndex = cursor.getColumnIndex(EpassContract.EventEntry._ID);

            Toast.makeText(mContext,"Mis à jour", Toast.LENGTH_LONG).show();

            ContentValues eventValues = new ContentValues();

            eventValues.put(EpassContract.EventEntry.COLUMN_MATRICULE, matricule);
            eventValues.put(EpassContract.EventEntry.COLUMN_PROFIL, imageProfil);
            eventValues.put(EpassContract.EventEntry.COLUMN_DATE, date);
            eventValues.put(EpassContract.EventEntry.COLUMN_DESCRIPTION, description);
            eventValues.put(EpassContract.EventEntry.COLUMN_LIEN, lienEvent);
            eventValues.put(EpassContract.EventEntry.COLUMN_NOMBRE_RES, nbreRes);
            eventValues.put(EpassContract.EventEntry.COLUMN_TITRE, titreEvent);

            mContext.getContentResolver().update(EpassContract.EventEntry.CONTENT_URI,
                    eventValues,
                    EpassContract.EventEntry.COLUMN_MATRICULE + "= ?",
                    new String[]{matricule});

            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }

            // The _id is read from the cursor taken before the update; the update does not change
            // _id, so the value is still correct.
            long idFound = cursor.getLong(idEventIndex);
            cursor.close();
            return idFound;

        }

        cursor.close();
        return -1L;
    }

    /**
     * Finds the first event with this matricule, removes its resources by that event's _id, then
     * deletes every event row with the matricule. Returns the first event's _id, or -1 if none
     * exists. The resources go first because the schema does not cascade.
     */
    public long deleteEvent(String matricule){

        ((TextView)waitingDialog.findViewById(R.id.textView_contentText_waiting_dialog))
                .setText("Suppression en cours...");

        Cursor cursor = mContext.getContentResolver().query(
                EpassContract.EventEntry.CONTENT_URI,
                new String[]{EpassContract.EventEntry._ID},
                EpassContract.EventEntry.COLUMN_MATRICULE + " = ?",
                new String[]{matricule},
                null
        );

        if (cursor.moveToFirst()){

            int idEventIndex = cursor.getColumnIndex(EpassContract.EventEntry._ID);

            int idEvent = cursor.getInt(idEventIndex);
            // Turned into text because selectionArgs only takes strings.
            String stringId = "" + idEvent;

            deleteAllResEvent(stringId);

            mContext.getContentResolver().delete(
                    EpassContract.EventEntry.CONTENT_URI,
                    EpassContract.EventEntry.COLUMN_MATRICULE + "= ?",
                    new String[]{matricule});


            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }

            // Same value as idEvent above, read again as a long from the cursor row loaded before
            // the delete.
            long idFound = cursor.getLong(idEventIndex);
            cursor.close();
            return idFound;
        }

        cursor.close();
        return -1L;
    }

    /**
     * Deletes the resource whose _id equals idRes and returns that id when the resource existed,
     * -1 otherwise.
     */
    public long deleteRes(String idRes){

        ((TextView)waitingDialog.findViewById(R.id.textView_contentText_waiting_dialog))
                .setText("Suppression en cours...");

        Cursor cursor = mContext.getContentResolver().query(
                EpassContract.ResEntry.CONTENT_URI,
                new String[]{EpassContract.ResEntry._ID},
                EpassContract.ResEntry._ID + " = ?",
                new String[]{idRes},
                null
        );

        if (cursor.moveToFirst()){

            mContext.getContentResolver().delete(
                    EpassContract.ResEntry.CONTENT_URI,
                    EpassContract.ResEntry._ID + "= ?",
                    new String[]{idRes});


            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }

            int idResIndex = cursor.getColumnIndex(EpassContract.ResEntry._ID);

            long idFound = cursor.getLong(idResIndex);
            cursor.close();
            return idFound;
        }

        cursor.close();
        return -1L;
    }

    /**
     * Checks that an event with this _id exists, then deletes each resource whose idevent equals
     * it through deleteRes, one query and one delete per resource. Always returns 0. If no event
     * row has this id, nothing is deleted, even resources whose idevent matches.
     */
    public long deleteAllResEvent(String idEvent){

        ((TextView)waitingDialog.findViewById(R.id.textView_contentText_waiting_dialog))
                .setText("Suppression en cours...");

        Cursor eventCursor = mContext.getContentResolver().query(
                EpassContract.EventEntry.CONTENT_URI,
                new String[]{EpassContract.EventEntry._ID},
                EpassContract.EventEntry._ID + " = ?",
                new String[]{idEvent},
                null
        );

        if (eventCursor.moveToFirst()){

            final String[] RESEVENT_COLUMN ={

                    EpassContract.ResEntry._ID
            };

            Cursor cursor = mContext.getContentResolver().query(
                    EpassContract.ResEntry.CONTENT_URI,
                    RESEVENT_COLUMN,
                    EpassContract.ResEntry.COLUMN_ID_EVENT + " = ?",
                    new String[]{idEvent},
                    null
            );

            // The do-while visits the first row as well, which moveToFirst has already loaded.
            if (cursor.moveToFirst()){

                do{

                    int _id_index = cursor.getColumnIndex(RESEVENT_COLUMN[0]);
                    int idRes = cursor.getInt(_id_index);

                    String stringId = "" + idRes;

                    deleteRes(stringId);
                }
                while(cursor.moveToNext());
            }
            cursor.close();
        }

        eventCursor.close();
        return 0L;
    }

    /**
     * Always inserts, with no check for an existing resource. idEvent should be the _id of the
     * owning event row.
     */
    public long addResEvent(long idEvent, String label,
                         String type, String date, String resLien){


        Log.v(LOG_TAG,"Didn't find it in the database, inserting now!");

        ContentValues resEventValues = new ContentValues();

        resEventValues.put(EpassContract.ResEntry.COLUMN_ID_EVENT, idEvent);
        resEventValues.put(EpassContract.ResEntry.COLUMN_LABEL, label);
        resEventValues.put(EpassContract.ResEntry.COLUMN_DATE, date);
        resEventValues.put(EpassContract.ResEntry.COLUMN_TYPE, type);
        resEventValues.put(EpassContract.ResEntry.COLUMN_RES_LIEN, resLien);

        Uri uriInsert = mContext.getContentResolver().insert(
                EpassContract.ResEntry.CONTENT_URI,
                resEventValues);

        if(simpleCursorAdapter != null){
            simpleCursorAdapter.notifyDataSetChanged();
        }

        // The provider throws instead of returning a URI when the insert fails, so parseId always
        // receives a row URI here.
        return ContentUris.parseId(uriInsert);

    }

    /**
     * Ignores params and does no background work; callers use the public methods directly.
     */
    @Override
    protected String[] doInBackground(String... params) {

        return new String[0];
    }
}
