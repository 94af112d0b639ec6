/*
 * Gives Volley an auth token by reading accessToken from the Session passed in at construction.
 * Each getAuthToken call reads the field again, so later changes to that same Session object take
 * effect. invalidateAuthToken leaves the session as it is.
 */
package com.talderex.pindan.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.Authenticator;

public class PindanAuthenticator implements Authenticator {

    private final Context mContext;
    private final Session mSession;

    public PindanAuthenticator(Context context, Session session) {
        mContext = context;
        mSession = session;
    }

    @Override
    public String getAuthToken() throws AuthFailureError {
        return mSession.accessToken;
    }

    @Override
    public void invalidateAuthToken(String authtoken) {

    }

    /**
     * Delegates to the session, so its text is what a log of this authenticator shows.
     */
    @Override
    public String toString() {
        return mSession.toString();
    }
}
