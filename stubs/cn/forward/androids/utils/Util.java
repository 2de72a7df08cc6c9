// Stand-in for cn.forward.androids.utils.Util (the "androids" library, not on Maven Central):
// the screen height the app sizes its pay popup by.
package cn.forward.androids.utils;

import android.content.Context;

public class Util {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
