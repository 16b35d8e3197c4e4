package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK (not served by any registry here):
 * constants.
 */
public class TTAdConstant {
    public static final int VERTICAL = 1;

    public enum RitScenes {
        CUSTOMIZE_SCENES,
        GAME_GIFT_BONUS
    }
}
