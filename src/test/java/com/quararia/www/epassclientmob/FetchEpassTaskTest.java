/*
 * Robolectric tests of FetchEpassTask's database helpers. One registers a provider that keeps
 * every cursor it returns, runs two adds, a resource add, an update and a delete, and checks that
 * all seven cursors end up closed. The other checks that updating, deleting or removing resources
 * for a matricule or id with no row returns -1.
 */
package com.quararia.www.epassclientmob;

import static com.quararia.www.epassclientmob.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** What scanning, refreshing and deleting rest on: FetchEpassTask's lookups in the provider. */
@RunWith(RobolectricTestRunner.class)
public class FetchEpassTaskTest {

    /** The app's provider, keeping each cursor that it hands out. */
    public static class KeepingProvider extends EpassContentProvider {
        /**
         * Every cursor returned by query, in call order, so the test can check them once the task
         * is done.
         */
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void everyLookupCursorIsClosed() {
        // Registers the keeping provider on the contract's authority, so the task's resolver calls
        // reach it.
        KeepingProvider provider = Robolectric.setupContentProvider(KeepingProvider.class, EpassContract.CONTENT_AUTORITY);
        FetchEpassTask task = new FetchEpassTask(context());
        long id = task.addEvent("EVT1", "Concert", "", "", "", "2024-07-14", "1", "");
        // The same matricule added a second time still makes one lookup, which is counted among
        // the seven cursors.
        task.addEvent("EVT1", "Concert", "", "", "", "2024-07-14", "1", "");
        task.addResEvent(id, "Programme", "pdf", "2024-07-01", "");
        task.updateEvent("EVT1", "Concert du soir", "", "", "", "2024-07-14", "1");
        task.deleteEvent("EVT1");

        // Two adds, the update, and the delete's own, event, resources and resource lookups.
        assertEquals(7, provider.cursors.size());
        for (Cursor cursor : provider.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void aMissingRowGivesMinusOne() {
        FetchEpassTask task = new FetchEpassTask(context());
        assertEquals(-1, task.updateEvent("INCONNU", "", "", "", "", "", ""));
        assertEquals(-1, task.deleteEvent("INCONNU"));
        // A resource id with no row also gives -1.
        assertEquals(-1, task.deleteRes("42"));
    }
}
