/*
 * Takes a user who logged in with no name through profile setup, under native graphics.
 * MainActivity finishes and starts ProfileSettingActivity. An avatar is picked from a one-image
 * gallery in ImageChooserActivity, and the chooser's result is passed back by hand. A name is
 * entered and submitted, and the next MainActivity must show both the name and the avatar. The
 * final check reads the user from the server and expects an image path.
 */
package com.talderex.pindan;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.pindan.app.MainActivity;
import com.talderex.pindan.app.ProfileSettingActivity;
import com.talderex.pindan.image.ImageChooserActivity;
import com.talderex.volley.toolbox.OkVolley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Native graphics: the chosen photo is shown through ImageDecoder, which the legacy graphics lack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileSettingJobTest {

    @Test
    public void unnamedUserSetsNameAndAvatarThenHomeShowsThem() throws Exception {
        Backend.server();
        Backend.login("13700000301", null);
        // Supplies a gallery with one image for the chooser to list.
        Backend.gallery(1);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no name set, the home screen finishes and goes on to ProfileSettingActivity.
        Backend.await(home::isFinishing);
        Activity profile = Robolectric.buildActivity(ProfileSettingActivity.class,
                Backend.next(home, ProfileSettingActivity.class)).setup().get();

        profile.findViewById(R.id.avatar).performClick();
        Intent choose = Backend.next(profile, ImageChooserActivity.class);
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, choose).setup().get();
        // The image grid is the first child of the chooser's container.
        GridView grid = (GridView) ((android.view.ViewGroup) chooser.findViewById(R.id.container)).getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        shadowOf(chooser).clickMenuItem(R.id.menu_next);
        // The chooser's result code and intent are passed to the profile screen by hand through
        // receiveResult.
        shadowOf(profile).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        ((EditText) profile.findViewById(R.id.username)).setText("named user");
        profile.findViewById(R.id.submit_btn).performClick();
        Backend.await(profile::isFinishing);
        final MainActivity signedIn = Robolectric.buildActivity(MainActivity.class,
                Backend.next(profile, MainActivity.class)).setup().get();
        final TextView name = (TextView) signedIn.findViewById(R.id.user_info_layout).findViewById(R.id.username);
        final ImageView avatar = (ImageView) signedIn.findViewById(R.id.user_info_layout).findViewById(R.id.avatar);
        // Waits for both the name and the avatar drawable, since neither is asserted at once.
        Backend.await(() -> name.getText().toString().equals("named user") && avatar.getDrawable() != null);
        // The current user as read back from the server must include an /images/ path.
        assertTrue(Backend.call("GET", "/api/users/~me", OkVolley.getInstance().getAccessToken()).contains("/images/"));
    }
}
