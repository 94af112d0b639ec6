package com.talderex.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import im.amomo.volley.OkRequest;

/**
 * Base request of the JSON API. An error reply whose body is {"code": .., "message": ..} becomes
 * an ApiError with that code; any other error is passed on as Volley gave it.
 */
public abstract class ApiRequest<T> extends OkRequest<T> {

    public ApiRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    /**
     * Hook for subclasses to attach their credentials; adds nothing here.
     */
    public OkRequest<T> auth() {
        return this;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            try {
                JSONObject body = new JSONObject(new String(volleyError.networkResponse.data, Charset.forName("UTF-8")));
                if (body.has("code")) {
                    return new ApiError(body.getInt("code"), body.optString("message"));
                }
            } catch (JSONException e) {
                // not an API error body
            }
        }
        return volleyError;
    }
}
