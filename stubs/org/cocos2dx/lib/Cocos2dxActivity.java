package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity. The engine (GL view, JS engine) is not rebuilt:
 * this is a plain Activity, and with no GL thread runOnGLThread runs the task on the main thread.
 */
public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
