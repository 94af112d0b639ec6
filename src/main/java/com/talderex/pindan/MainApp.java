/*
 * Process-wide application object: onCreate records the singleton, rebuilds the location provider,
 * restores a stored session and registers with WeChat. login and logout keep three places in step:
 * the in-memory session and authenticator, the private preferences, and the access token OkVolley
 * sends. Because of that, isLogin, getCurrentUserId and network calls agree. fetchLocation wraps
 * LocationProvider, caching each fix in lastKnownLocation and marking a request in flight with
 * mLocating. The WeChat API object is created on the first getWeixinApi call and reused.
 */
package com.talderex.pindan;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.talderex.pindan.model.PindanAuthenticator;
import com.talderex.pindan.provider.LocationProvider;
import com.talderex.pindan.wxapi.WeixinHelper;
import com.talderex.volley.toolbox.OkVolley;
import com.talderex.volley.toolbox.Session;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Holds the signed-in session, the last known location and the WeChat API for the whole process.
 * The session is kept in the "sessionUserId" preferences, so a restart stays signed in.
 */
public class MainApp extends Application {

    private static final String PREFS_SESSION = "sessionUserId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_ACCESS_TOKEN = "accessToken";

    /**
     * Set in onCreate; getApp returns null if called before the Application has been created.
     */
    private static MainApp sInstance;

    /**
     * The latest fix from fetchLocation, null until one arrives. Set on the location thread.
     */
    public volatile Location lastKnownLocation;

    private Session mSession;
    private PindanAuthenticator mAuthenticator;
    private IWXAPI mWeixinApi;
    /**
     * True from the start of fetchLocation until either callback fires; volatile because those
     * callbacks may run on the location thread.
     */
    private volatile boolean mLocating;

    public static MainApp getApp() {
        return sInstance;
    }

    /**
     * The cast holds as long as this class is the app's Application.
     */
    public static MainApp get(Context context) {
        return (MainApp) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Any provider left from before is destroyed first; the new one is not stored here, and
        // later calls reach it through LocationProvider's static methods.
        LocationProvider.destroy();
        new LocationProvider(this);
        SharedPreferences prefs = getSharedPreferences(PREFS_SESSION, MODE_PRIVATE);
        // A stored token marks a saved session; the user id falls back to 0 if only the token is
        // present. login then writes the same values back.
        if (prefs.getString(KEY_ACCESS_TOKEN, null) != null) {
            Session session = new Session();
            session.userId = prefs.getLong(KEY_USER_ID, 0);
            session.accessToken = prefs.getString(KEY_ACCESS_TOKEN, null);
            login(session);
        }
        WeixinHelper.register(this);
    }

    /**
     * Replaces any current session without calling logout. The authenticator gets a model Session
     * built from the network Session. commit writes synchronously, so the session is on disk
     * before OkVolley gets the token.
     */
    public void login(Session session) {
        mSession = session;
        mAuthenticator = new PindanAuthenticator(this, new com.talderex.pindan.model.Session(session));
        getSharedPreferences(PREFS_SESSION, MODE_PRIVATE).edit()
                .putLong(KEY_USER_ID, session.userId)
                .putString(KEY_ACCESS_TOKEN, session.accessToken)
                .commit();
        OkVolley.getInstance().setAccessToken(session.accessToken);
    }

    /**
     * Undoes each step of login; afterwards getAuthenticator returns null and getCurrentUserId
     * returns 0.
     */
    public void logout() {
        mSession = null;
        mAuthenticator = null;
        getSharedPreferences(PREFS_SESSION, MODE_PRIVATE).edit()
                .remove(KEY_USER_ID)
                .remove(KEY_ACCESS_TOKEN)
                .commit();
        OkVolley.getInstance().setAccessToken(null);
    }

    public boolean isLogin() {
        return mSession != null;
    }

    /**
     * 0 when signed out.
     */
    public long getCurrentUserId() {
        return mSession != null ? mSession.userId : 0;
    }

    public PindanAuthenticator getAuthenticator() {
        return mAuthenticator;
    }

    /**
     * Joins the running location request or starts one, first ending the thread of a finished
     * one. callback may be null.
     */
    public void fetchLocation(final LocationProvider.LocationCallback callback) {
        // The old provider is destroyed only when nothing is in flight. For example, A calls and
        // mLocating becomes true; B calls before a fix arrives, so destroy is skipped and B passes
        // its own callback to getLocation.
        if (!mLocating) {
            LocationProvider.destroy();
        }
        mLocating = true;
        LocationProvider.getLocation(new LocationProvider.LocationCallback() {
            @Override
            public void onReceiveLocation(Location location) {
                // Cleared before handing on, so a callback that calls fetchLocation again finds no
                // request running and destroys the finished provider.
                mLocating = false;
                lastKnownLocation = location;
                if (callback != null) {
                    callback.onReceiveLocation(location);
                }
            }

            @Override
            public void onCurrentInvalid() {
                // A failed fix leaves lastKnownLocation at its previous value.
                mLocating = false;
                if (callback != null) {
                    callback.onCurrentInvalid();
                }
            }
        }, false);
    }

    public IWXAPI getWeixinApi() {
        // Created on first use, then the same instance is returned on every later call.
        if (mWeixinApi == null) {
            mWeixinApi = WXAPIFactory.createWXAPI(this, WeixinHelper.APP_ID);
        }
        return mWeixinApi;
    }
}
