/* Stand-in for Tencent Bugly (crash reporting): the game exception report, logged under tag "Bugly". */
package com.tencent.bugly.agent;

import android.util.Log;

public final class GameAgent {
    private GameAgent() {
    }

    public static void postException(int category, String type, String msg, String stack, boolean quit) {
        Log.i("Bugly", "postException: category=" + category + " type=" + type + " msg=" + msg
                + " stack=" + stack + " quit=" + quit);
    }
}
