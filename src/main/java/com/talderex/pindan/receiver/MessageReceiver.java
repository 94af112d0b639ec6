/*
 * Handles two broadcasts: push messages, which are parsed off the main thread into notifications,
 * new-story alerts or announcements, and device-id notices, which register the id with the server
 * once for each new value. Pushes are dropped when no authenticator is present or the message is
 * empty. The JSON envelope's message.payload holds JSON text with a message_type field, and only
 * three types are acted on.
 */
package com.talderex.pindan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.talderex.pindan.MainApp;
import com.talderex.pindan.model.Device;
import com.talderex.pindan.model.Notification;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.GsonHelper;
import com.talderex.pindan.utils.NotificationUtils;
import com.talderex.pindan.utils.PreferenceUtils;
import com.talderex.pindan.utils.StringUtils;
import com.talderex.volley.toolbox.OkVolley;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import natalya.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver {
    static final String TAG = MessageReceiver.class.getSimpleName();

    /**
     * With an unbounded LinkedBlockingQueue the pool never grows past its single core thread, so
     * pushes are handled one at a time, in arrival order.
     */
    ThreadPoolExecutor mExcutor = new ThreadPoolExecutor(1, 4, 100, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    @Override
    public void onReceive(Context context, Intent intent) {
        NLog.d(TAG, "intent:" + intent + ", message:" + intent.getStringExtra("extra_message"));
        String action = intent.getAction();

        if(TextUtils.equals(action, "com.talderex.artery.action.MESSAGE_RECEIVE")){
            final String pushMessage = intent.getStringExtra("extra_message");
            if (MainApp.getApp().getAuthenticator() != null && StringUtils.isNotEmpty(pushMessage)) {
                mExcutor.execute(new Runnable() {
                    public void run() {
                        handlePush(pushMessage);
                    }
                });
            }
        } else if(TextUtils.equals(action, "com.talderex.artery.action.NOTIFY_DEVICE_ID")){
            final String uuid = intent.getStringExtra("extra_device_id");
            NLog.d(TAG, "uuid = " + uuid);
            // Stays on the receiver's thread; it only enqueues a network request.
            registerDevice(uuid);
        }
    }

    private void handlePush(String pushMessage) {
        try {
            // Checked again because the task runs later on the executor thread.
            if (MainApp.getApp().getAuthenticator() != null) {
                JSONObject msg = new JSONObject(pushMessage);
                JSONObject message = msg.optJSONObject("message");
                // optString returns text for either a string or an object value, and that text is
                // parsed again as JSON below.
                String payloadStr = message.optString("payload");
                if (payloadStr != null) {
                    Log.d(TAG, "payload = " + payloadStr);
                    JSONObject payload = new JSONObject(payloadStr);
                    String messageType = payload.optString("message_type");
                    if (TextUtils.equals("notification", messageType)) {
                        // Read as JSON text for Gson; GsonHelper's instance fills only fields
                        // marked @Expose.
                        String notificationStr = payload.optString("notification");
                        Notification notification = GsonHelper.getDefault().fromJson(notificationStr,
                                Notification.class);
                        NotificationUtils.showNotification(notification);
                    } else if (TextUtils.equals("new_story", messageType)) {
                        String storyStr = payload.optString("story");
                        Story story = GsonHelper.getDefault().fromJson(storyStr, Story.class);
                        NotificationUtils.showNewStory(story);
                    } else if (TextUtils.equals("announce", messageType)) {
                        JSONObject announce = payload.optJSONObject("announce");
                        String text = announce.optString("text");
                        String url = announce.optString("url");
                        NotificationUtils.showAnnounce(text, url);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed envelope or payload is logged and the push is dropped.
            NLog.e(TAG, e);
        }
    }

    /**
     * Skips the request when the id matches the last one saved. The id is saved only in the
     * success listener, so a failed registration is retried the next time the id is broadcast.
     */
    private void registerDevice(final String deviceId) {
        if (!TextUtils.equals(PreferenceUtils.getLastDeviceId(), deviceId)) {
            String version = "1.0.0";
            PindanRequest<Device> request = RequestUtils.registerDevice(deviceId, version,
                    new Response.Listener<Device>() {
                        @Override
                        public void onResponse(Device device) {
                            NLog.d(TAG, "register device success, device id = " + device.id);
                            PreferenceUtils.setLastDeviceId(deviceId);
                        }
                    }, new RequestUtils.BaseErrorListener());
            // Errors go to BaseErrorListener and leave the stored id unchanged.
            OkVolley.getInstance().getRequestQueue().add(request);
        }
    }
}
