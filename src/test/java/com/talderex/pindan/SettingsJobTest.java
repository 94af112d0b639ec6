/*
 * Checks the settings screen reached from the signed-in home drawer: name and avatar in the
 * preference list, feedback from a dialog, logout through a confirmation fragment, and the
 * agreement page in a WebView. Each screen is built from the intent its predecessor started, taken
 * with Backend.next. Background loads are polled with Backend.await before views are read.
 */
package com.talderex.pindan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talderex.pindan.app.MainActivity;
import com.talderex.pindan.app.PhoneNumberActivity;
import com.talderex.pindan.app.SettingActivity;
import com.talderex.pindan.app.UserAgreementActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void settingsShowProfileSendFeedbackOpenAgreementAndLogOut() throws Exception {
        Backend.server();
        String token = Backend.login("13700000501", "settings user").get("authorization").getAsString();
        // The avatar is set before home is built, so the drawer and the settings row both have an
        // image to show.
        Backend.avatar(token, "settings user");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ImageView drawerAvatar = (ImageView) home.findViewById(R.id.user_info_layout).findViewById(R.id.avatar);
        Backend.await(() -> drawerAvatar.getDrawable() != null);
        home.findViewById(R.id.user_info_layout).performClick();
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                Backend.next(home, SettingActivity.class)).setup().get();

        final ListView prefs = (ListView) settings.findViewById(android.R.id.list);
        final ImageView avatar = (ImageView) prefs.findViewById(R.id.avatar_profile);
        // avatar_profile is looked up inside the list straight away, so the profile row must
        // already be bound when setup returns.
        Backend.await(() -> Backend.text(prefs).contains("settings user") && avatar.getDrawable() != null);

        Backend.clickRow(prefs, settings.getString(R.string.pref_feedback));
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) feedback.findViewById(android.R.id.edit)).setText("more colours please");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the feedback_sended toast ends the wait; any other toast leaves the test waiting.
        Backend.await(() -> settings.getString(R.string.feedback_sended).equals(ShadowToast.getTextOfLatestToast()));

        ArrayList<View> logout = new ArrayList<>();
        // The logout control is found by its label text anywhere in the window.
        settings.getWindow().getDecorView().findViewsWithText(logout, settings.getString(R.string.label_logout),
                View.FIND_VIEWS_WITH_TEXT);
        logout.get(0).performClick();
        // Idling commits the transaction that adds the "logout" dialog fragment; before that,
        // findFragmentByTag returns null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog confirm = ((DialogFragment) settings.getFragmentManager().findFragmentByTag("logout")).getDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        // Confirming signs out, finishes settings and starts PhoneNumberActivity; a fresh home
        // then shows the signed-out label as the drawer name.
        assertFalse(MainApp.getApp().isLogin());
        assertTrue(settings.isFinishing());
        Backend.next(settings, PhoneNumberActivity.class);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("未登录", ((TextView) next.findViewById(R.id.user_info_layout).findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void agreementPageIsServedFromTheServerSetting() throws Exception {
        Backend.login("13700000502", "agreement reader");
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        Backend.clickRow((ListView) settings.findViewById(android.R.id.list), settings.getString(R.string.pref_user_agreement));
        Activity agreement = StoryJobsTest.launch(Backend.next(settings, UserAgreementActivity.class));
        String url = shadowOf((WebView) agreement.findViewById(R.id.agreement_webView)).getLastLoadedUrl();
        // The WebView loads the server's /about/agreement page rather than a bundled one, and the
        // page is fetched over HTTP to check that it answers 200 with an HTML title.
        assertEquals(Backend.server().baseUrl() + "/about/agreement", url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("<title>"));
    }
}
