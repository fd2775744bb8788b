/*
 * Exposes the two SQLite tables through a ContentProvider. A UriMatcher maps the event and
 * ressource paths from EpassContract to two codes, and each CRUD method switches on that code to
 * pick a table and runs the call on the database from EpassDBOpenHelper. onCreate has to run
 * first, since it creates the helper that every other method reads. Writes notify observers of the
 * request URI, and query registers its cursor on that same URI, so a returned cursor hears of
 * later writes through it. Any method given an unmatched URI throws UnsupportedOperationException.
 */
package com.quararia.www.epassclientmob;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class EpassContentProvider extends ContentProvider {

    private EpassDBOpenHelper mOpenHelper;
    /**
     * Codes returned by the matcher; they only need to differ from each other and from
     * UriMatcher.NO_MATCH (-1).
     */
    private static final int EVENT = 477;
    private static final int RESEVENT = 4516;
    /**
     * Built once per provider instance, before onCreate runs.
     */
    private UriMatcher sUriMatcher = buildUriMatcher();

    static UriMatcher buildUriMatcher() {

        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = EpassContract.CONTENT_AUTORITY;

        matcher.addURI(authority, EpassContract.PATH_EVENT, EVENT);
        matcher.addURI(authority, EpassContract.PATH_RES, RESEVENT);

        return matcher;
    }

    /**
     * Returns the number of rows removed from the matched table and notifies observers only when
     * that number is non-zero.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsDeletes;

        // With a null where clause SQLiteDatabase.delete removes every row but reports 0, while
        // "1" removes every row and returns the real count, which the notification check below
        // depends on.
        if(selection == null){
            selection = "1";
        }

        switch (match){

            case EVENT:

                rowsDeletes = db.delete(
                        EpassContract.EventEntry.TABLE_NAME, selection, selectionArgs
                );
                break;
            case RESEVENT:

                rowsDeletes = db.delete(
                        EpassContract.ResEntry.TABLE_NAME, selection, selectionArgs
                );
                break;
            default:
                throw new UnsupportedOperationException("Unknow uri: " + uri);
        }

        // Skips the change notification when nothing was removed, so observing cursors are not
        // told to reload for a no-op.
        if (rowsDeletes != 0){
            getContext().getContentResolver().notifyChange(uri,null);
        }

        return rowsDeletes;
    }

    /**
     * Both codes resolve to the directory (vnd.android.cursor.dir) type; the item types in
     * EpassContract are not returned here.
     */
    @Override
    public String getType(Uri uri) {

        final int match = sUriMatcher.match(uri);
        switch(match){
            case EVENT:
                return EpassContract.EventEntry.CONTENT_TYPE;
            case RESEVENT:
                return EpassContract.ResEntry.CONTENT_TYPE;
            default:
                throw new UnsupportedOperationException("Unknow uri: " + uri);
        }
    }

    /**
     * Inserts one row and returns its row URI, or throws SQLException when SQLite rejects it.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri returnUri;

        switch (match){

            case EVENT:{

                long _id = db.insert(EpassContract.EventEntry.TABLE_NAME, null, values);

                // db.insert returns -1 on failure, and AUTOINCREMENT ids start at 1, so any
                // positive id is a stored row; id 7 becomes .../event/7.
                if (_id > 0) {

                    returnUri = EpassContract.EventEntry.buildEventUri(_id);
                }else{
                    throw new SQLException("Failed to insert row into: " + uri);
                }
                break;
            }

            case RESEVENT:{

                long _id = db.insert(EpassContract.ResEntry.TABLE_NAME, null, values);

                if(_id > 0){

                    returnUri = EpassContract.ResEntry.buildResUri(_id);
                }else{
                    throw new SQLException("Failed to insert row into: " + uri);
                }

                break;
            }

            default:
                throw new UnsupportedOperationException("Unknow uri: " + uri);
        }

        // Notifies the collection URI that was passed in, not the new row URI, because that is the
        // URI query registers cursors on.
        getContext().getContentResolver().notifyChange(uri,null);

        return returnUri;
    }

    @Override
    public boolean onCreate() {

        mOpenHelper = new EpassDBOpenHelper(getContext());
        return true;
    }

    /**
     * Reads from the readable database; a null selection is handed straight to SQLite and returns
     * every row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {


        final int match = sUriMatcher.match(uri);
        Cursor cursor;

        switch (match){
            case EVENT: {

                cursor = mOpenHelper.getReadableDatabase().query(
                        EpassContract.EventEntry.TABLE_NAME,
                        projection,selection,selectionArgs,null,null,sortOrder
                );
                break;
            }

            case RESEVENT: {

                cursor = mOpenHelper.getReadableDatabase().query(
                        EpassContract.ResEntry.TABLE_NAME,
                        projection,selection,selectionArgs,null,null,sortOrder
                );
                break;
            }

            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }

        // Ties the cursor to the request URI so the notifyChange calls in the write methods reach
        // it.
        cursor.setNotificationUri(getContext().getContentResolver(),uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowUpdated;

        // Same whole-table selection as delete, so a null selection updates every row in the
        // matched table.
        if(selection == null){
            selection = "1";
        }

        switch (match){

            case EVENT:{

                rowUpdated = db.update(
                        EpassContract.EventEntry.TABLE_NAME,
                        values,selection,selectionArgs
                );
                break;
            }

            case RESEVENT:{

                rowUpdated = db.update(
                        EpassContract.ResEntry.TABLE_NAME,
                        values,selection,selectionArgs
                );
                break;
            }

            default:
                throw new UnsupportedOperationException("Unknow uri: " + uri);
        }

        // Like delete, notifies only when at least one row changed.
        if (rowUpdated != 0){
            getContext().getContentResolver().notifyChange(uri,null);
        }

        return rowUpdated;
    }

    /**
     * Inserts all values inside one transaction and returns how many rows went in. db.insert
     * reports a failed row as -1 instead of throwing, so failed rows are skipped and the rest are
     * still committed: 3 values with one rejected returns 2. Observers are notified even when the
     * count is 0.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int returnCount = 0;
        final int match = sUriMatcher.match(uri);

        switch (match){

            case EVENT:{

                db.beginTransaction();

                try {
                    for(ContentValues value: values ) {

                        long id = db.insert(EpassContract.EventEntry.TABLE_NAME, null, value);

                        if (id != -1) {

                            returnCount++;
                        }
                    }

                    db.setTransactionSuccessful();
                }finally {

                    // endTransaction commits only if setTransactionSuccessful was reached; an
                    // exception in the loop rolls back every row of this batch.
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri,null);
                break;
            }

            case RESEVENT:{

                db.beginTransaction();

                try {
                    for(ContentValues value: values ) {

                        long id = db.insert(EpassContract.ResEntry.TABLE_NAME, null, value);

                        if (id != -1) {

                            returnCount++;
                        }
                    }

                    db.setTransactionSuccessful();
                }finally {

                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri,null);
                break;
            }

            default: throw new UnsupportedOperationException("Unknow uri: " + uri);
        }
        return returnCount;
    }
}
