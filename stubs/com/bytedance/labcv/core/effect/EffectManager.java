// Stand-in for the ByteDance effect SDK: the effect engine. It applies no effect.
package com.bytedance.labcv.core.effect;

import android.content.Context;
import android.util.Log;

import com.bytedance.labcv.core.license.EffectLicenseHelper;
import com.bytedance.labcv.core.util.ImageUtil;
import com.effectsar.labcv.effectsdk.EffectsSDKEffectConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Only stores and logs compose nodes, intensities, filter and sticker; process copies the source
 * texture's bytes to the destination unchanged, ignoring rotation, timestamp and those settings,
 * where the SDK renders them into the destination GL texture.
 */
public class EffectManager {
    private static final String TAG = "EffectManager";
    private final EffectResourceHelper resources;
    private final EffectLicenseHelper license;
    private final List<String> nodes = new ArrayList<>();
    private final HashMap<String, Float> intensities = new HashMap<>();
    private String filter;
    private float filterIntensity;
    private String sticker;

    public EffectManager(Context context, EffectResourceHelper resources, EffectLicenseHelper license) {
        this.resources = resources;
        this.license = license;
    }

    /**
     * Returns 0 on success, or the licence check's error code.
     */
    public int init() {
        int ret = license.checkLicense();
        Log.i(TAG, "init with resources in " + resources.path + ": " + ret);
        return ret;
    }

    public void setComposeNodes(String[] nodes) {
        this.nodes.clear();
        appendComposeNodes(nodes);
    }

    public void appendComposeNodes(String[] nodes) {
        this.nodes.addAll(Arrays.asList(nodes));
        Log.i(TAG, "nodes " + this.nodes);
    }

    public void removeComposeNodes(String[] nodes) {
        this.nodes.removeAll(Arrays.asList(nodes));
        Log.i(TAG, "nodes " + this.nodes);
    }

    public void updateComposerNodeIntensity(String node, String key, float value) {
        intensities.put(node + ":" + key, value);
        Log.i(TAG, "intensity " + node + ":" + key + " = " + value);
    }

    public void setFilter(String path) {
        filter = path;
        Log.i(TAG, "filter " + filter);
    }

    public void updateFilterIntensity(float intensity) {
        filterIntensity = intensity;
        Log.i(TAG, "filter intensity " + filterIntensity);
    }

    public void setSticker(String path) {
        sticker = path;
        Log.i(TAG, "sticker " + sticker);
    }

    /**
     * Copies the source texture into the destination.
     */
    public boolean process(int srcTexture, int dstTexture, int width, int height,
                           EffectsSDKEffectConstants.Rotation rotation, long timestamp) {
        byte[] src = ImageUtil.textures.get(srcTexture);
        System.arraycopy(src, 0, ImageUtil.textures.get(dstTexture), 0, width * height * 4);
        Log.i(TAG, "processed " + srcTexture + " into " + dstTexture + " " + width + "x" + height + " " + rotation + " at " + timestamp);
        return true;
    }
}
