package com.evnelia.color.pixel.digit.utils;

import android.content.pm.ApplicationInfo;

import com.evnelia.color.pixel.digit.App;

import org.cocos2dx.javascript.AppActivity;

/**
 * Called by the game's script through reflection. Each show hands on to the channel's ads.
 */
public class ReflectUtils {
    public static AppActivity activity;

    /**
     * A debuggable build counts as a test build.
     */
    public static boolean isTest() {
        return (App.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void showVideoAD() {
        App.getApp().getAD().showVideoAD();
    }

    public static void showInterAD() {
        App.getApp().getAD().showInterAD();
    }

    public static void showFullVideoAD() {
        App.getApp().getAD().showFullVideoAD();
    }
}
