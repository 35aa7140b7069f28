// Stand-in for the ByteDance effect SDK: textures, held in memory under the ids it hands out.
package com.bytedance.labcv.core.util;

import android.util.Log;

import com.effectsar.labcv.effectsdk.EffectsSDKEffectConstants;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {
    private static final String TAG = "ImageUtil";
    // RGBA bytes of each texture; a texture's id is its index.
    public static final List<byte[]> textures = new ArrayList<>();

    /**
     * Makes an RGBA texture from the frame's Y plane (R=G=B=Y, A=255); it does not turn the image.
     */
    public int transferNV21ToTexture(byte[] nv21, int width, int height, int rotation, boolean isFront) {
        byte[] rgba = new byte[width * height * 4];
        for (int i = 0; i < width * height; i++) {
            rgba[4 * i] = rgba[4 * i + 1] = rgba[4 * i + 2] = nv21[i];
            rgba[4 * i + 3] = (byte) 255;
        }
        textures.add(rgba);
        int id = textures.size() - 1;
        Log.i(TAG, "texture " + id + " from NV21 " + width + "x" + height + " rotation " + rotation + " front " + isFront);
        return id;
    }

    public int prepareTexture(int width, int height) {
        textures.add(new byte[width * height * 4]);
        int id = textures.size() - 1;
        Log.i(TAG, "texture " + id + " blank " + width + "x" + height);
        return id;
    }

    public ByteBuffer transferTextureToBuffer(int texture, EffectsSDKEffectConstants.TextureFormat format,
                                              EffectsSDKEffectConstants.PixlFormat pixelFormat, int width, int height, float ratio) {
        Log.i(TAG, "texture " + texture + " read as " + pixelFormat + " " + width + "x" + height);
        return ByteBuffer.wrap(textures.get(texture), 0, width * height * 4).slice();
    }
}
