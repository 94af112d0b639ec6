// Stand-in for the old WeChat (Weixin) open SDK, com.tencent.mm.sdk.openapi (not served by any registry):
// the API accepts every share request and logs it; WeChat itself is never installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

    private static final String TAG = "WXAPI";

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp(String id) {
                Log.d(TAG, "registerApp " + id);
                return true;
            }

            @Override
            public void unregisterApp() {
                Log.d(TAG, "unregisterApp");
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                Log.d(TAG, "sendReq scene=" + req.scene + " title=" + req.message.title
                        + " description=" + req.message.description + " object=" + req.message.mediaObject);
                return true;
            }

            @Override
            public String toString() {
                return "IWXAPI(" + appId + ")";
            }
        };
    }
}
