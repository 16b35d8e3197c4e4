/*
 * Sends every show request to App.initMomoyu, except that interstitial and full-screen requests
 * return early in test mode. initAD only creates a TTAD instance, once, and keeps it in a field.
 */
package com.evnelia.color.pixel.digit.ad;

import com.evnelia.color.pixel.digit.App;
import com.evnelia.color.pixel.digit.utils.ReflectUtils;

public class MomoyuAD implements ADIml {
    private TTAD ttad;
    @Override
    public void initAD() {
        if(ttad==null)
            ttad = new TTAD();
    }


    @Override
    public void showInterAD() {
        if(ReflectUtils.isTest())
        {
            return;
        }
        App.getApp().initMomoyu();
    }

    @Override
    public void showVideoAD() {
        App.getApp().initMomoyu();
    }

    @Override
    public void showFullVideoAD() {

        if(ReflectUtils.isTest())
        {
            return;
        }
        App.getApp().initMomoyu();
    }
}
