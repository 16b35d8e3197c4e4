package org.cocos2dx.javascript;

import android.os.Bundle;

import com.evnelia.color.pixel.digit.App;
import com.evnelia.color.pixel.digit.utils.ReflectUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's screen. The script reaches the ads through ReflectUtils, which needs this activity.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReflectUtils.activity = this;
        App.getApp().initAD();
    }
}
