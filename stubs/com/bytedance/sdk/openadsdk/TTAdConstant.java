package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ ad SDK's constants: the scene a reward video is shown in. */
public final class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
