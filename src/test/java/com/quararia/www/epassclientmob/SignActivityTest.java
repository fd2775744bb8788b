package com.quararia.www.epassclientmob;

import static com.quararia.www.epassclientmob.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararia.www.epassclientmob.interfaces.RLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import epassstub.EpassApiStub;

/** Sign in against the API stand-in, its error branches, and sign-up. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    private EpassApiStub stub;
    /**
     * Built with setup() as each test instance is made, so every test gets a fresh activity.
     */
    private final SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
    }

    /**
     * Types both fields and clicks login, as a user would.
     */
    private void signIn(String id, String password) {
        ((TextView) sign.findViewById(R.id.textInputEditText_username)).setText(id);
        ((TextView) sign.findViewById(R.id.textInputEditText_password)).setText(password);
        sign.findViewById(R.id.button_login).performClick();
    }

    private String state() {
        // The stored connection state, or null when nothing was written.
        return sign.getSharedPreferences("state_connexion", Context.MODE_PRIVATE).getString("state_connexion", null);
    }

    @Test
    public void goodCredentialsStoreTheSessionAndOpenHome() throws Exception {
        stub = startStub();
        signIn(EMAIL, "secret7");
        // Waiting until the activity finishes means the reply was handled and home was started.
        idleUntil(sign::isFinishing);

        Intent home = shadowOf(sign).getNextStartedActivity();
        assertEquals(AccueilActivity.class.getName(), home.getComponent().getClassName());
        // The started intent carries the signed-in user as a Parcelable under the userObj key.
        RLogin user = home.getParcelableExtra(sign.getString(R.string.userObj));
        assertEquals("7", user.getId_user());
        assertEquals("connected", state());
        String stored = sign.getSharedPreferences(RLogin.PREF_USER_DATA_RLOG, Context.MODE_PRIVATE)
                .getString(RLogin.PREF_USER_DATA_RLOG, "");
        assertTrue(stored, stored.contains("\"email\":\"" + EMAIL + "\""));
    }

    @Test
    public void aRefusedSignInShowsTheSnackbarAndStoresNothing() throws Exception {
        stub = startStub();
        signIn(EMAIL, "wrong");
        idleUntil(() -> sign.findViewById(android.support.design.R.id.snackbar_text) != null);

        TextView snackbar = (TextView) sign.findViewById(android.support.design.R.id.snackbar_text);
        assertTrue(snackbar.getText().toString().startsWith("Epass core: 404"));
        assertNull(state());
        assertNull(shadowOf(sign).getNextStartedActivity());
    }

    @Test
    public void anEmptyIdSetsTheFieldErrorAndSendsNothing() {
        // An empty id sets the field error before anything is sent, so no dialog is ever shown.
        signIn("", "secret7");
        assertEquals("Renseigner votre ID",
                ((TextInputLayout) sign.findViewById(R.id.id_login_TextInputLayout)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withNoServerTheFailureToastShows() throws Exception {
        signIn(EMAIL, "secret7");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Epass error: Impossible de se connecter"));
        assertNull(state());
    }

    @Test
    public void signUpOpensTheWebPage() {
        ViewGroup form = (ViewGroup) sign.findViewById(R.id.button_login).getParent();
        // The sign-up control is the last child of the form that holds the login button, and it
        // opens an https address in a view intent.
        form.getChildAt(form.getChildCount() - 1).performClick();
        Intent web = shadowOf(sign).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https", web.getData().getScheme());
    }
}
