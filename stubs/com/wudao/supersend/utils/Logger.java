// Stand-in for the maker's com.wudao.supersend.utils.Logger (not published): debug logging to android.util.Log.
package com.wudao.supersend.utils;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
