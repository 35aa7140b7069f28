// Stand-in for the FaceUnity SDK: a beauty item made from a bundle.
package com.faceunity.core.model.facebeauty;

import android.util.Log;

import com.faceunity.core.entity.FUBundleData;

import java.util.Arrays;
import java.util.HashMap;

public class FaceBeauty {
    public final String bundlePath;
    private final HashMap<String, Object> params = new HashMap<>();

    public FaceBeauty(FUBundleData bundle) {
        bundlePath = bundle.path;
    }

    /**
     * Takes a String, a double or a double[].
     */
    public void setParam(String key, Object value) {
        params.put(key, value);
        String shown = value instanceof double[] ? Arrays.toString((double[]) value) : String.valueOf(value);
        Log.i("FaceBeauty", bundlePath + " " + key + " = " + shown + " (" + value.getClass().getSimpleName() + ")");
    }
}
