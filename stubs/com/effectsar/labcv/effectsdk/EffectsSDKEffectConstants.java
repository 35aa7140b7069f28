// Stand-in for the ByteDance effect SDK: its constants.
package com.effectsar.labcv.effectsdk;

public class EffectsSDKEffectConstants {
    public enum TextureFormat {
        Texure2D
    }

    public enum PixlFormat {
        RGBA8888
    }

    public enum Rotation {
        CLOCKWISE_ROTATE_0
    }
}
