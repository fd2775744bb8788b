package com.quararia.www.epassclientmob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quararia.www.epassclientmob.interfaces.RLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import epassstub.EpassApiStub;

/** What the tests share: a session, saved rows, the API stand-in and waiting for the main looper. */
final class AppTestSupport {

    static final String EMAIL = "awa@mail.example";

    private AppTestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Stores a session as SignActivity does after a good sign-in (user 7 of stubs/epass-data.txt),
     * with that profile picture address, or none: Picasso's singleton outlives a test, and a load
     * still retrying from one test would hold back the same load in the next.
     */
    static void signIn(String profil) {
        context().getSharedPreferences("state_connexion", Context.MODE_PRIVATE).edit()
                .putString("state_connexion", "connected").commit();
        context().getSharedPreferences(RLogin.PREF_USER_DATA_RLOG, Context.MODE_PRIVATE).edit()
                .putString(RLogin.PREF_USER_DATA_RLOG, "{\"id_user\":\"7\",\"email\":\"" + EMAIL + "\""
                        + (profil == null ? "" : ",\"profil\":\"" + profil + "\"") + "}")
                .commit();
    }

    /** Signs in, opens the home screen and waits until its list shows that many saved events. */
    static AccueilActivity openHome(String profil, final int rows) throws InterruptedException {
        signIn(profil);
        AccueilActivity home = Robolectric.buildActivity(AccueilActivity.class).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.listView_collection_event);
        idleUntil(() -> list.getAdapter().getCount() == rows);
        assertEquals(rows, list.getAdapter().getCount());
        return home;
    }

    static long saveEvent(String matricule, String titre, String date) {
        ContentValues values = new ContentValues();
        values.put("matricule", matricule);
        values.put("titre", titre);
        values.put("date", date);
        values.put("description", "Description de " + titre);
        values.put("lien", "www.events.example/" + matricule);
        values.put("profil", System.getProperty("epass.api") + "images/placeholder.png");
        values.put("couverture", System.getProperty("epass.api") + "images/placeholder.png");
        return Long.parseLong(context().getContentResolver()
                .insert(EpassContract.EventEntry.CONTENT_URI, values).getLastPathSegment());
    }

    static void saveRes(long idEvent, String label) {
        ContentValues values = new ContentValues();
        values.put("idevent", idEvent);
        values.put("label", label);
        values.put("reslien", "www.events.example/" + label + ".pdf");
        context().getContentResolver().insert(EpassContract.ResEntry.CONTENT_URI, values);
    }

    static int count(android.net.Uri uri, String selection, String... args) {
        try (android.database.Cursor cursor = context().getContentResolver().query(uri, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    /** Runs the main looper (and so Retrofit's and the loaders' callbacks) until done, 10 s at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The API stand-in on the address of the epass.api setting. */
    static EpassApiStub startStub() throws IOException {
        int port = URI.create(System.getProperty("epass.api")).getPort();
        return EpassApiStub.start(port, Paths.get(System.getProperty("epass.stub.data")));
    }

    /** A context-menu choice on the list's row at that position, as a long press makes it. */
    static MenuItem rowMenuItem(ListView list, int position, int itemId) {
        View row = list.getAdapter().getView(position, null, list);
        final ContextMenu.ContextMenuInfo info =
                new AdapterView.AdapterContextMenuInfo(row, position, list.getItemIdAtPosition(position));
        return new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }
}
