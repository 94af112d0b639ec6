// Stand-in for the discontinued Umeng update SDK (com.umeng.update): the check always finds no update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.d("UmengUpdateAgent", "update check: no update");
    }
}
