// Stand-in for the natalya.log logging library (not served by any registry): hands on to android.util.Log.
package natalya.log;

import android.util.Log;

public class NLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, t.toString(), t);
    }
}
