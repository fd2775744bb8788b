/*
 * Creates and versions the SQLite file "EPass" that backs the provider. SQLiteOpenHelper calls
 * onCreate the first time the file is opened and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. The upgrade drops both tables and rebuilds them, so every stored event and
 * resource row is lost on each version increase.
 */
package com.quararia.www.epassclientmob;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EpassDBOpenHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "EPass";
    /**
     * Raising this number makes the next open on an existing install run onUpgrade and wipe both
     * tables.
     */
    public static final int DATABASE_VERSION = 4;

    public EpassDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // AUTOINCREMENT keeps ids from being reused after deletes. The INTEGER affinity on
        // nombreres turns numeric text, as FetchEpassTask passes, into an integer.
        final String SQL_CREATE_EVENT_TABLE = "CREATE TABLE " + EpassContract.EventEntry.TABLE_NAME + " ("
                + EpassContract.EventEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + EpassContract.EventEntry.COLUMN_NOMBRE_RES + " INTEGER, "
                + EpassContract.EventEntry.COLUMN_MATRICULE + " TEXT, "
                + EpassContract.EventEntry.COLUMN_PROFIL + " TEXT, "
                + EpassContract.EventEntry.COLUMN_COVER + " TEXT, "
                + EpassContract.EventEntry.COLUMN_DATE + " TEXT, "
                + EpassContract.EventEntry.COLUMN_TITRE + " TEXT, "
                + EpassContract.EventEntry.COLUMN_LIEN + " TEXT, "
                + EpassContract.EventEntry.COLUMN_DESCRIPTION + " TEXT "
                + " ); ";

        final String SQL_CREATE_RES_TABLE = "CREATE TABLE " +
                EpassContract.ResEntry.TABLE_NAME + " ("
                + EpassContract.ResEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + EpassContract.ResEntry.COLUMN_ID_EVENT + " INTEGER, "
                + EpassContract.ResEntry.COLUMN_DATE + " TEXT, "
                + EpassContract.ResEntry.COLUMN_LABEL + " TEXT, "
                + EpassContract.ResEntry.COLUMN_RES_LIEN + " TEXT, "
                + EpassContract.ResEntry.COLUMN_TYPE + " TEXT, "
                + " FOREIGN KEY (" + EpassContract.ResEntry.COLUMN_ID_EVENT + ") REFERENCES "
                + EpassContract.EventEntry.TABLE_NAME + " (" + EpassContract.EventEntry._ID + ")"
                + "  );";

        db.execSQL(SQL_CREATE_EVENT_TABLE);
        db.execSQL(SQL_CREATE_RES_TABLE);
    }

    /**
     * Discards all data rather than migrating, whatever oldVersion and newVersion are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + EpassContract.EventEntry.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + EpassContract.ResEntry.TABLE_NAME);
        onCreate(db);
    }
}
