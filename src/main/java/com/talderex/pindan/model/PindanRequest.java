/*
 * Builds Volley requests that accept gzip, carry an Authorization header and add the last known
 * location as parameters. Every constructor applies these in the same way. When a target class is
 * set, parseNetworkResponse decodes the body with Gson and stores any Order, Story or Notification
 * it finds in those classes' caches before delivering the result. Without a class, it delivers the
 * raw body string. The caching runs inside parseNetworkResponse, on Volley's network thread.
 */
package com.talderex.pindan.model;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talderex.pindan.MainApp;
import com.talderex.pindan.utils.GsonHelper;
import com.talderex.volley.toolbox.ApiRequest;
import com.talderex.volley.toolbox.OkVolley;
import com.google.gson.stream.JsonReader;

import im.amomo.volley.OkRequest;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import natalya.log.NLog;

public class PindanRequest<T> extends ApiRequest<T> {

    /**
     * Stays null unless setClass or the class-taking constructor sets it, and its value decides
     * whether the response is decoded or passed through raw.
     */
    Class<T> mClass;

    /**
     * Sets no response listener; callers using this form attach one later.
     */
    public PindanRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);

        acceptGzipEncoding();
        auth();
        //add lbs if has
        attachLocation();
    }

    public PindanRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        acceptGzipEncoding();
        setReseponseListener(listener);

        auth();
        attachLocation();
    }

    public PindanRequest(int method, String url, final Class<T> clz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        acceptGzipEncoding();
        setReseponseListener(listener);
        setClass(clz);

        auth();
        attachLocation();
    }

    public void setClass(final Class<T> clz) {
        mClass = clz;
    }

    /**
     * Sends the token itself as the header value, with no scheme prefix, because "%1$s" formats it
     * unchanged. When OkVolley has no token, no header is added.
     */
    @Override
    public OkRequest<T> auth() {
        if (OkVolley.getInstance().getAccessToken() != null) {
            header("Authorization", String.format("%1$s", OkVolley.getInstance().getAccessToken()));
        }
        return this;
    }


    /**
     * Adds parameters only when MainApp has a last known location. Each coordinate goes through
     * String.valueOf, so a longitude of 116.4 is sent as "116.4".
     */
    private void attachLocation() {
        if (MainApp.getApp().lastKnownLocation != null) {
            NLog.d("longitude ==Method.GET==", String.valueOf(MainApp.getApp().lastKnownLocation.getLongitude()));
            NLog.d("latitude ==Method.GET==", String.valueOf(MainApp.getApp().lastKnownLocation.getLatitude()));
            param("longitude", String.valueOf(MainApp.getApp().lastKnownLocation.getLongitude()));
            param("latitude", String.valueOf(MainApp.getApp().lastKnownLocation.getLatitude()));
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {

            // Decodes the bytes with the charset named in the response headers; HttpHeaderParser
            // falls back to ISO-8859-1 when the headers name none.
            String raw = new String(response.data, HttpHeaderParser.parseCharset(response.headers));


            if (VolleyLog.DEBUG) {
                VolleyLog.d("response:%s", raw);
            }

            if (mClass != null) {
                // Decodes straight into mClass from the raw string read earlier.
                T result = GsonHelper.getDefault().fromJson(new JsonReader(new StringReader(raw)), mClass);

                // Each branch caches the decoded object along with its embedded stories, so later
                // refresh calls on Order or Story return these newer copies. The list types cache
                // every element. A timeline caches only the story of each update.
                if (result instanceof Order) {
                    Order.addToCache((Order) result);
                    Story.addToCache(((Order) result).story);
                } else if (result instanceof OrderList) {
                    for (Order order : ((OrderList) result).orders) {
                        Order.addToCache(order);
                        Story.addToCache(order.story);
                    }
                } else if (result instanceof Story) {
                    Story.addToCache((Story) result);
                } else if (result instanceof StoryList) {
                    for (Story story : ((StoryList) result).stories) {
                        Story.addToCache(story);
                    }
                } else if (result instanceof StoryTimeline) {
                    for (Update update : ((StoryTimeline) result).updates) {
                        Story.addToCache(update.story);
                    }
                } else if (result instanceof Notification) {
                    Notification.addToCache((Notification) result);
                    Story.addToCache(((Notification) result).story);
                } else if (result instanceof NotificationList) {
                    for (Notification notification : ((NotificationList) result).notifications) {
                        Notification.addToCache(notification);
                        Story.addToCache(notification.story);
                    }
                }
                // parseCacheHeaders turns the response headers into Volley's cache entry for this
                // result.
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // without a target class the raw body is delivered as-is
                return Response.success((T) raw, HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            // Only a charset the platform cannot decode reaches this branch. Gson's parse
            // exceptions are not caught by this block.
            return Response.error(new ParseError(e));
        }
    }

}
