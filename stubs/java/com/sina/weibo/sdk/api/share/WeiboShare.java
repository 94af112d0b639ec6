// Stand-in for the Sina Weibo SDK's share call (not served by any registry): the share is accepted
// and logged, and the sharing screen, when it handles responses, is told it succeeded.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.util.Log;

public class WeiboShare {

    public static void share(Activity activity, String text) {
        Log.d("WeiboShare", "share accepted: " + text);
        if (activity instanceof IWeiboHandler.Response) {
            ((IWeiboHandler.Response) activity).onResponse(new BaseResponse());
        }
    }
}
