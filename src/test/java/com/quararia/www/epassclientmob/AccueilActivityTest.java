/*
 * Robolectric tests of the home screen that need no server reply, except the profile picture in
 * the first test. Each test stores rows through the content provider or a session with
 * AppTestSupport, then opens AccueilActivity and waits on the main looper until the list holds
 * that many events. The tests cover the list and its tap, the redirect when no session is stored,
 * and the scanner overlay with its permission gate and flash button. They also cover what a scan
 * does with codes that need no fetch, the row context menu (delete, share, details), the resource
 * dialog and the navigation drawer.
 */
package com.quararia.www.epassclientmob;

import static com.quararia.www.epassclientmob.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import epassstub.EpassApiStub;

/** What the home screen does on the phone alone: list, scanner overlay, context menu, drawer. */
@RunWith(RobolectricTestRunner.class)
public class AccueilActivityTest {

    /**
     * Set by openHome at the start of each test that needs a session; the redirect test builds its
     * own local activity instead.
     */
    private AccueilActivity home;
    private ListView list;

    /**
     * Keeps the list view next to the activity so each test can read rows and fake row menu
     * choices on it.
     */
    private void openHome(String profil, int rows) throws InterruptedException {
        home = AppTestSupport.openHome(profil, rows);
        list = (ListView) home.findViewById(R.id.listView_collection_event);
    }

    @Test
    public void homeShowsTheUserAndTheSavedEventsAndOpensTheTappedOne() throws Exception {
        saveEvent("EVT1", "Concert", "2024-07-14");
        long second = saveEvent("EVT2", "Salon", "2025-03-02");
        EpassApiStub stub = startStub();
        try {
            openHome(System.getProperty("epass.api") + "images/placeholder.png", 2);
            assertEquals(EMAIL, ((TextView) home.findViewById(R.id.textView_username)).getText().toString());
            View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
            assertEquals(EMAIL, ((TextView) header.findViewById(R.id.textView_username_nav)).getText().toString());
            // The user's picture from the stand-in, resized to 54 px over its 48 px placeholder.
            final ImageView picture = (ImageView) header.findViewById(R.id.imageView_user_profil_nav);
            idleUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 54);
            assertEquals(54, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        } finally {
            stub.stop();
        }

        // Row 1 is the second saved event, so the events are listed in insertion order here. The
        // stored date 2025-03-02 is shown as day-month-year with a trailing space: "02-03-2025 ".
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Salon", ((TextView) row.findViewById(R.id.textView_titre_event)).getText().toString());
        assertEquals("02-03-2025 ", ((TextView) row.findViewById(R.id.textView_date_event)).getText().toString());

        // Tapping row 1 must start DetailsActivity with the row id that saveEvent returned, passed
        // as an int extra.
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(second, details.getIntExtra(home.getString(R.string.IDEVENT), -1));
    }

    @Test
    public void withoutSessionHomeOpensSignInAndFinishes() {
        // Only create() is run, with no session stored in this test. That is enough for the
        // activity to start SignActivity and finish itself.
        AccueilActivity home = Robolectric.buildActivity(AccueilActivity.class).create().get();
        assertEquals(SignActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void fabOpensTheScannerOnceCameraIsGrantedAndEachControlClosesIt() throws Exception {
        openHome(null, 0);
        View overlay = home.findViewById(R.id.popup_scanner);
        View fab = home.findViewById(R.id.fab);

        // Without the camera permission the first tap only requests CAMERA and leaves the overlay
        // hidden; after the grant, the same tap shows it.
        fab.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        fab.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The scanner view is the first child of content_frame. It gets child views once the
        // camera preview is set up, which happens after a looper pass, hence the wait.
        final ViewGroup scanner = (ViewGroup) ((ViewGroup) home.findViewById(R.id.content_frame)).getChildAt(0);
        idleUntil(() -> scanner.getChildCount() > 0);
        assertTrue("the camera preview is set up", scanner.getChildCount() > 0);
        // Each of the three exits, the cancel button, a tap on the dimmed background and Back,
        // must hide the overlay. The fab reopens it before each one.
        home.findViewById(R.id.Button_cancel_scan).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        fab.performClick();
        home.findViewById(R.id.ImageView_background_quit).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        fab.performClick();
        home.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        // Back with the overlay open only closes it and does not finish the home screen.
        assertFalse(home.isFinishing());
    }

    @Test
    public void flashButtonTogglesItsIcon() throws Exception {
        openHome(null, 0);
        // The flash button is reached as child 3 of the overlay. The first click shows the
        // flash-off icon and the second the flash-on icon again.
        View flash = ((ViewGroup) home.findViewById(R.id.popup_scanner)).getChildAt(3);
        flash.performClick();
        assertEquals(R.drawable.ic_flash_off, shadowOf(flash.getBackground()).getCreatedFromResId());
        flash.performClick();
        assertEquals(R.drawable.ic_flash_on, shadowOf(flash.getBackground()).getCreatedFromResId());
    }

    @Test
    public void scannedCodesThatFetchNothingShowTheirNotice() throws Exception {
        openHome(null, 0);
        // A code whose T is "0" is handled as a ticket and only shown in a toast, so no server is
        // needed.
        home.handleResult(new Result("{\"T\":\"0\",\"M\":\"TCK1\"}", null, null, BarcodeFormat.QR_CODE));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Epass Code ticket"));

        // An empty code gets its own toast, and text that is not JSON gets a format-error snackbar
        // with the overlay closed.
        home.handleResult(new Result("", null, null, BarcodeFormat.QR_CODE));
        assertEquals("Le code ne contient aucune information", ShadowToast.getTextOfLatestToast());

        home.handleResult(new Result("pas un code ePass", null, null, BarcodeFormat.QR_CODE));
        idleUntil(() -> home.findViewById(android.support.design.R.id.snackbar_text) != null);
        TextView snackbar = (TextView) home.findViewById(android.support.design.R.id.snackbar_text);
        assertTrue(snackbar.getText().toString().startsWith("Epass: Erreur du format"));
        assertEquals(View.GONE, home.findViewById(R.id.popup_scanner).getVisibility());
    }

    @Test
    public void contextMenuDeletesAnEventWithItsResources() throws Exception {
        long first = saveEvent("EVT1", "Concert", "2024-07-14");
        saveRes(first, "Programme");
        saveEvent("EVT2", "Salon", "2025-03-02");
        openHome(null, 2);

        // rowMenuItem stands in for a long press on row 0. Deleting the event must also remove the
        // resource saved under its id, and the list shrinks to one row once its loader has
        // reloaded.
        home.onContextItemSelected(rowMenuItem(list, 0, R.id.delete));
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, count(EpassContract.ResEntry.CONTENT_URI, "idevent = ?", String.valueOf(first)));
        assertEquals(0, count(EpassContract.EventEntry.CONTENT_URI, "matricule = ?", "EVT1"));
    }

    @Test
    public void resourceIconListsTheSavedResources() throws Exception {
        long id = saveEvent("EVT1", "Concert", "2024-07-14");
        saveRes(id, "Programme");
        saveRes(id, "Plan");
        openHome(null, 1);

        // The resource icon in row 0 opens a dialog listing the event's two saved resources, with
        // a toast giving the count.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageView_res_event).performClick();
        ListView resources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_resEvent);
        assertEquals(2, resources.getAdapter().getCount());
        assertEquals("2 lignes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contextMenuSharesAnEventAndOpensItsDetails() throws Exception {
        long id = saveEvent("EVT1", "Concert", "2024-07-14");
        openHome(null, 1);

        home.onContextItemSelected(rowMenuItem(list, 0, R.id.share));
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Cet évènement du 14-07-2024 "));
        assertTrue(text, text.contains("https://www.events.example/EVT1"));

        // The details choice starts DetailsActivity with the same row id the list tap passes.
        home.onContextItemSelected(rowMenuItem(list, 0, R.id.details));
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getIntExtra(home.getString(R.string.IDEVENT), -1));
    }

    @Test
    public void drawerSharesTheAppAndSettingsAreComingSoon() throws Exception {
        openHome(null, 0);
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation so it is open at once. Back then only closes it.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertFalse("Back only closes the drawer", home.isFinishing());

        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // The share entry of the drawer sends the app's share_epass text, not an event.
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.share_epass), share.getStringExtra(Intent.EXTRA_TEXT));

        // The settings item of the options menu only shows a toast.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals("Comming soon...", ShadowToast.getTextOfLatestToast());
    }
}
