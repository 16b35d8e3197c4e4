package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x bridge into the game's JavaScript. There is no JS engine here: the
 * script is logged under this class's name, so a run shows what reached the game.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
