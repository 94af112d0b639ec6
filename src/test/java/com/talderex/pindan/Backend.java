package com.talderex.pindan;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talderex.volley.toolbox.Session;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import apistub.ApiServer;

/**
 * Starts the API stand-in once per Robolectric sandbox, points the app at it, and waits for its
 * answers. Each sandbox has its own server but the JVM one "pindan.server", so every call points it
 * at this sandbox's server.
 */
public final class Backend {
    private static ApiServer server;

    private Backend() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        System.setProperty("pindan.server", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds, as the app's responses arrive. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sends a request to the stand-in as another client would; form is name, value pairs. */
    public static String call(String method, String path, String token, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** Signs a phone in through the stand-in and names the user (null: leaves it unnamed); returns {user_id, authorization}. */
    public static JsonObject signIn(String phone, String name) throws Exception {
        call("GET", "/api/login/?phone=" + phone, null);
        JsonObject session = JsonParser.parseString(call("POST", "/api/login/", null,
                "phone", phone, "code", server().lastCode(phone))).getAsJsonObject();
        if (name != null) {
            call("POST", "/api/users/~me", session.get("authorization").getAsString(), "name", name);
        }
        return session;
    }

    /** Posts a story as the given token's user, with the picture of its link's draft; returns the story's JSON. */
    public static JsonObject story(String token, String title) throws Exception {
        String image = JsonParser.parseString(call("GET", "/api/drafts/?link=https://shop.example/item/42", token))
                .getAsJsonObject().getAsJsonArray("images").get(0).getAsJsonObject().get("id").getAsString();
        return JsonParser.parseString(call("POST", "/api/stories/", token, "title", title,
                "description", "desc of " + title, "commodity_link", "https://shop.example/item/42",
                "original_price", "12.5", "current_price", "9.9", "target_quantity", "5",
                "self_quantity", "1", "freight_cost", "6.0", "pickup_location", "east gate",
                "commodity_platform_name", "shop", "commodity_item_id", "42", "image_ids", image))
                .getAsJsonObject();
    }

    /** Signs a phone in (Backend.signIn) and keeps the session in MainApp as the app does; returns the reply. */
    public static JsonObject login(String phone, String name) throws Exception {
        JsonObject reply = signIn(phone, name);
        Session session = new Session();
        session.userId = reply.get("user_id").getAsLong();
        session.accessToken = reply.get("authorization").getAsString();
        MainApp.getApp().login(session);
        return reply;
    }

    /** The text of each visible TextView under view, one a line. */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Taps the shown row of list whose text holds what, as a finger would. */
    public static void clickRow(AbsListView list, String what) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row).contains(what)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + what);
    }

    /** Puts count picture files in the device's gallery (MediaStore), where the image chooser looks. */
    public static void gallery(int count) throws IOException {
        final MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        for (int i = 1; i <= count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", file);
            rows.addRow(new Object[]{i, file.getPath()});
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] projection, String selection, String[] args, String order) { return rows; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues values) { return null; }
            public int delete(Uri u, String selection, String[] args) { return 0; }
            public int update(Uri u, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /** Names the token's user and gives it an avatar picture, as profile setting sends them (multipart POST). */
    public static void avatar(String token, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/api/users/~me").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--part\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\n" + name + "\r\n--part\r\n"
                    + "Content-Disposition: form-data; name=\"image\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n")
                    .getBytes("UTF-8"));
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", out);
            out.write("\r\n--part--\r\n".getBytes("UTF-8"));
        }
        if (c.getResponseCode() != 200) {
            throw new AssertionError("avatar refused: " + c.getResponseCode());
        }
    }

    /** The screen activity started last, checked to be of class expected. */
    public static Intent next(Activity activity, Class<?> expected) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(expected.getSimpleName() + " not started but " + intent);
        }
        return intent;
    }
}
