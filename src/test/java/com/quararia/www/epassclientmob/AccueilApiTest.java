package com.quararia.www.epassclientmob;

import static com.quararia.www.epassclientmob.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import epassstub.EpassApiStub;

/** What the home screen does through the API stand-in: scan, refresh, resources, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccueilApiTest {

    private EpassApiStub stub;
    private AccueilActivity home;
    private ListView list;

    /**
     * Starting it before each test means every request from the activity gets an answer. Stopping
     * it afterwards frees the port for the next test.
     */
    @Before
    public void startStub() throws Exception {
        stub = AppTestSupport.startStub();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    private void openHome(String profil, int rows) throws InterruptedException {
        home = AppTestSupport.openHome(profil, rows);
        list = (ListView) home.findViewById(R.id.listView_collection_event);
    }

    /**
     * Feeds the text to the activity as if the camera had read a QR code.
     */
    private void scan(String text) {
        home.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    /**
     * Reads the stored title of the event with that matricule, or null when no such row exists;
     * the cursor is closed by try-with-resources.
     */
    private String savedTitle(String matricule) {
        try (Cursor cursor = context().getContentResolver().query(EpassContract.EventEntry.CONTENT_URI,
                new String[]{"titre"}, "matricule = ?", new String[]{matricule}, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void scanningAnEventCodeSavesTheEventOnceAndListsIt() throws Exception {
        openHome(null, 0);
        scan("{\"T\":\"1\",\"M\":\"EVT2024JAZZ\"}");
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Festival de jazz", savedTitle("EVT2024JAZZ"));

        // A second scan of the same matricule is refused with a toast, and the table still holds a
        // single row for it.
        scan("{\"T\":\"1\",\"M\":\"EVT2024JAZZ\"}");
        idleUntil(() -> "Existe déja en BD".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count(EpassContract.EventEntry.CONTENT_URI, "matricule = ?", "EVT2024JAZZ"));
    }

    @Test
    public void scanningAnUnknownEventSavesNothing() throws Exception {
        openHome(null, 0);
        scan("{\"T\":\"1\",\"M\":\"INCONNU\"}");
        // The test waits for two toasts and only checks for the not-found notice, which must be
        // one of them. No row may be saved.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("Evènement introuvable\nL'administrateur l'a peut être supprimé..."));
        assertEquals(0, count(EpassContract.EventEntry.CONTENT_URI, null));
    }

    @Test
    public void refreshTakesTheApiCurrentValues() throws Exception {
        saveEvent("EVT2024JAZZ", "Ancien titre", "2020-01-01");
        openHome(null, 1);
        home.onContextItemSelected(rowMenuItem(list, 0, R.id.refresh));
        idleUntil(() -> "Festival de jazz".equals(savedTitle("EVT2024JAZZ")));
        assertEquals("Festival de jazz", savedTitle("EVT2024JAZZ"));
        assertEquals(1, count(EpassContract.EventEntry.CONTENT_URI, "date = ?", "2024-07-14"));
    }

    @Test
    public void resourcesNotYetSavedAreFetchedSavedAndListed() throws Exception {
        final long id = saveEvent("EVT2024JAZZ", "Festival de jazz", "2024-07-14");
        openHome(null, 1);
        // The first choice fetches the event's resources, because none are stored yet, and saves
        // the two returned.
        home.onContextItemSelected(rowMenuItem(list, 0, R.id.res));
        idleUntil(() -> count(EpassContract.ResEntry.CONTENT_URI, "idevent = ?", String.valueOf(id)) == 2);
        assertEquals(2, count(EpassContract.ResEntry.CONTENT_URI, "idevent = ?", String.valueOf(id)));

        // The second choice finds them stored and lists them in the dialog.
        home.onContextItemSelected(rowMenuItem(list, 0, R.id.res));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView resources = (ListView) dialog.findViewById(R.id.listView_resEvent);
        assertEquals(2, resources.getAdapter().getCount());
    }

    @Test
    public void logoutDisconnectsAndOpensSignIn() throws Exception {
        openHome(null, 0);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_deconnexion, 0);
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(SignActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("disconnected", home.getSharedPreferences("state_connexion", Context.MODE_PRIVATE)
                .getString("state_connexion", null));
    }
}
