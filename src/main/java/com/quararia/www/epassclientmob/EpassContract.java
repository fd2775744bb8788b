/*
 * Holds the names shared by the provider, the database helper and the callers: the authority, the
 * two path segments, and for each table its content URI, table and column names, and MIME types.
 * Both nested classes implement BaseColumns, so each has an _ID column named "_id". The helper
 * declares that column as the key, and the provider appends its value to build row URIs.
 */
package com.quararia.www.epassclientmob;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class EpassContract {

    public static final String CONTENT_AUTORITY = "com.quararia.www.epassclientmob";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://"+ CONTENT_AUTORITY);
    public static final String PATH_EVENT = "event";
    /**
     * Path segment used by the provider's matcher; the identical table name at ResEntry.TABLE_NAME
     * is a separate constant.
     */
    public static final String PATH_RES = "ressource";

    public static final class  EventEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EVENT).build();
        public static final String TABLE_NAME ="event";
        public static final String COLUMN_MATRICULE ="matricule";
        public static final String COLUMN_PROFIL ="profil";
        public static final String COLUMN_COVER ="couverture";
        public static final String COLUMN_DATE ="date";
        public static final String COLUMN_TITRE ="titre";
        public static final String COLUMN_LIEN ="lien";
        public static final String COLUMN_DESCRIPTION ="description";
        public static final String COLUMN_NOMBRE_RES ="nombreres";

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTORITY + "/" + PATH_EVENT;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTORITY + "/" + PATH_EVENT;

        /**
         * Appends the row id to CONTENT_URI, so id 12 gives .../event/12; ContentUris.parseId
         * reverses it.
         */
        public static Uri buildEventUri(long id){

            return ContentUris.withAppendedId(CONTENT_URI,id);
        }
    }

    public static final class ResEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_RES).build();
        public static final String TABLE_NAME ="ressource";
        /**
         * Holds the _id of the owning event row; the helper declares it as a foreign key to
         * event._id.
         */
        public static final String COLUMN_ID_EVENT ="idevent";
        public static final String COLUMN_DATE ="date";
        public static final String COLUMN_RES_LIEN ="reslien";
        public static final String COLUMN_TYPE ="type";
        public static final String COLUMN_LABEL ="label";

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTORITY + "/" + PATH_RES;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTORITY + "/" + PATH_RES;

        public static Uri buildResUri(long id){

            return ContentUris.withAppendedId(CONTENT_URI,id);
        }
    }
}
