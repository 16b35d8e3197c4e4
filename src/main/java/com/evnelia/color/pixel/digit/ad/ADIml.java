package com.evnelia.color.pixel.digit.ad;

/**
 * One channel's ads, as the game asks for them.
 */
public interface ADIml {
    void initAD();

    void showInterAD();

    void showVideoAD();

    void showFullVideoAD();
}
