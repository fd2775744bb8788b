/*
 * Robolectric tests of EpassContentProvider reached through the application's ContentResolver, on
 * the events URI and the resources URI. They insert rows, singly or in bulk, then check what
 * query, update and delete return and leave behind. One test checks that a cursor stays readable
 * across writes, and one that an item URI is refused by every operation.
 */
package com.quararia.www.epassclientmob;

import static com.quararia.www.epassclientmob.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EpassContentProvider through the app's ContentResolver, on both of its URIs. */
@RunWith(RobolectricTestRunner.class)
public class EpassContentProviderTest {

    /**
     * The application's resolver, which routes both contract URIs to the app's provider.
     */
    private final ContentResolver resolver = context().getContentResolver();
    private static final Uri EVENTS = EpassContract.EventEntry.CONTENT_URI;
    private static final Uri RESOURCES = EpassContract.ResEntry.CONTENT_URI;

    /**
     * Builds a resource row with only its event id and label; the other columns are left unset.
     */
    private static ContentValues res(long idEvent, String label) {
        ContentValues values = new ContentValues();
        values.put("idevent", idEvent);
        values.put("label", label);
        return values;
    }

    @Test
    public void eventsAreInsertedQueriedUpdatedAndDeleted() {
        long id = saveEvent("EVT1", "Concert", "2024-07-14");
        saveEvent("EVT2", "Salon", "2025-03-02");

        ContentValues title = new ContentValues();
        title.put("titre", "Concert du soir");
        // update returns the number of rows changed, here the single EVT1 row.
        assertEquals(1, resolver.update(EVENTS, title, "matricule = ?", new String[]{"EVT1"}));
        // The update keeps the row's _id, which still equals the id insert returned.
        try (Cursor cursor = resolver.query(EVENTS, new String[]{"_id", "titre"}, "matricule = ?", new String[]{"EVT1"}, null)) {
            cursor.moveToFirst();
            assertEquals(id, cursor.getLong(0));
            assertEquals("Concert du soir", cursor.getString(1));
        }

        assertEquals(1, resolver.delete(EVENTS, "matricule = ?", new String[]{"EVT1"}));
        assertEquals(1, count(EVENTS, null));
        // A delete with no selection removes every remaining row, here the one EVT2 row.
        assertEquals(1, resolver.delete(EVENTS, null, null));
        assertEquals(0, count(EVENTS, null));
    }

    @Test
    public void aWriteLeavesTheCursorsOfOtherCallersReadable() {
        saveEvent("EVT1", "Concert", "2024-07-14");
        final ContentValues title = new ContentValues();
        title.put("titre", "Concert du soir");
        // An insert, an update and a delete, each run while a cursor from an earlier query is
        // still open.
        Runnable[] writes = {
                () -> saveEvent("EVT2", "Salon", "2025-03-02"),
                () -> resolver.update(EVENTS, title, "matricule = ?", new String[]{"EVT1"}),
                () -> resolver.delete(EVENTS, "matricule = ?", new String[]{"EVT2"}),
        };
        for (Runnable write : writes) {
            try (Cursor cursor = resolver.query(EVENTS, new String[]{"matricule"}, "matricule = ?", new String[]{"EVT1"}, null)) {
                write.run();
                // The open cursor must still reach its first row after the write.
                assertTrue(cursor.moveToFirst());
            }
        }
    }

    @Test
    public void resourcesAreBulkInsertedUpdatedAndDeleted() {
        // bulkInsert returns the number of rows written, three here, two of them for event 1.
        assertEquals(3, resolver.bulkInsert(RESOURCES, new ContentValues[]{res(1, "a"), res(1, "b"), res(2, "c")}));
        assertEquals(2, count(RESOURCES, "idevent = ?", "1"));
        Uri inserted = resolver.insert(RESOURCES, res(2, "d"));
        // In a fresh database the three bulk rows take ids 1 to 3, so the next single insert gets
        // id 4.
        assertEquals(4, Long.parseLong(inserted.getLastPathSegment()));

        ContentValues label = new ContentValues();
        label.put("label", "e");
        // Rows c and d share event 2, so both take the new label.
        assertEquals(2, resolver.update(RESOURCES, label, "idevent = ?", new String[]{"2"}));
        assertEquals(2, count(RESOURCES, "label = ?", "e"));
        assertEquals(2, resolver.delete(RESOURCES, "idevent = ?", new String[]{"1"}));
        // Deleting a and b, event 1's rows, leaves the two relabelled ones.
        assertEquals(2, count(RESOURCES, null));
    }

    @Test
    public void eventsAreBulkInsertedAndEachUriHasItsType() {
        ContentValues event = new ContentValues();
        event.put("matricule", "EVT3");
        // The same values inserted twice give two rows: nothing makes matricule unique.
        assertEquals(2, resolver.bulkInsert(EVENTS, new ContentValues[]{event, event}));
        assertEquals(2, count(EVENTS, "matricule = ?", "EVT3"));
        assertEquals(EpassContract.EventEntry.CONTENT_TYPE, resolver.getType(EVENTS));
        assertEquals(EpassContract.ResEntry.CONTENT_TYPE, resolver.getType(RESOURCES));
    }

    @Test
    public void anUnknownUriThrows() {
        // An event item URI, which none of the provider's operations accepts.
        Uri item = EpassContract.EventEntry.buildEventUri(1);
        Runnable[] calls = {
                () -> resolver.query(item, null, null, null, null),
                () -> resolver.insert(item, new ContentValues()),
                () -> resolver.update(item, new ContentValues(), null, null),
                () -> resolver.delete(item, null, null),
                () -> resolver.bulkInsert(item, new ContentValues[0]),
                () -> new EpassContentProvider().getType(item),
        };
        for (Runnable call : calls) {
            try {
                call.run();
                // Reached only when a call returns normally; each one must throw
                // UnsupportedOperationException instead.
                fail("accepted " + item);
            } catch (UnsupportedOperationException expected) {
            }
        }
    }
}
