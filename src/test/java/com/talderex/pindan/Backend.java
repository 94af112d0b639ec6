package com.talderex.pindan;

import android.os.Looper;

import org.robolectric.Shadows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import apistub.ApiServer;

/** Starts the API stand-in once, points the app at it, and waits for its answers. */
public final class Backend {
    private static ApiServer server;

    private Backend() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("pindan.server", server.baseUrl());
        }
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

    /** Signs a phone in through the stand-in and names the user; returns {user_id, authorization}. */
    public static JsonObject signIn(String phone, String name) throws Exception {
        call("GET", "/api/login/?phone=" + phone, null);
        JsonObject session = JsonParser.parseString(call("POST", "/api/login/", null,
                "phone", phone, "code", server().lastCode(phone))).getAsJsonObject();
        call("POST", "/api/users/~me", session.get("authorization").getAsString(), "name", name);
        return session;
    }

    /** Posts a story as the given token's user; returns the story's JSON. */
    public static JsonObject story(String token, String title) throws Exception {
        return JsonParser.parseString(call("POST", "/api/stories/", token, "title", title,
                "description", "desc of " + title, "commodity_link", "https://shop.example/item/42",
                "original_price", "12.5", "current_price", "9.9", "target_quantity", "5",
                "self_quantity", "1", "freight_cost", "6.0", "pickup_location", "east gate",
                "commodity_platform_name", "shop", "commodity_item_id", "42", "image_ids", ""))
                .getAsJsonObject();
    }
}
