/*
 * Runs the app once from launch to home screen under Robolectric, using native graphics on a 360
 * by 640 dp screen. First it seeds the test server with a signed-in user who posts one story. It
 * then launches whichever activity the package manager names as launcher and waits until the home
 * screen's text contains that story. Finally it prints that text and renders the window into a PNG
 * file.
 */
package com.talderex.pindan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the API stand-in, seeds it through its API, launches the
 * manifest's launcher activity, prints what the home screen shows and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("API stand-in at " + Backend.server().baseUrl());
        // signIn returns the session JSON; its authorization value makes the posted story belong
        // to the seeded user.
        Backend.story(Backend.signIn("13800000001", "demo owner").get("authorization").getAsString(),
                "demo story");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talderex.pindan");
        // The activity class comes from the launch intent's component, so the test follows the
        // manifest's launcher entry instead of a fixed class.
        final Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        Backend.await(() -> Backend.text(home.getWindow().getDecorView()).contains("demo story"));
        System.out.println("Home screen shows:\n" + Backend.text(home.getWindow().getDecorView()));

        View root = home.getWindow().getDecorView();
        // After setup the decor view is laid out, so its width and height size the bitmap; native
        // graphics mode lets drawing produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // mkdirs does nothing when the folder already exists, so reruns simply overwrite
        // start.png.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }
}
