package com.evnelia.color.pixel.digit.utils;

/**
 * The splash card that an ad can leave inside the next screen. This app requests no card, so none
 * can ever show.
 */
public class SplashCardManager {
    private static final SplashCardManager INSTANCE = new SplashCardManager();

    public static SplashCardManager getInstance() {
        return INSTANCE;
    }

    public boolean canShowInnerActivityCard() {
        return false;
    }
}
