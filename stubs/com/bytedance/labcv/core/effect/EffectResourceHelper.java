// Stand-in for the ByteDance effect SDK: the effect resources' folder.
package com.bytedance.labcv.core.effect;

import android.content.Context;

public class EffectResourceHelper {
    final String path;

    public EffectResourceHelper(Context context, String path) {
        this.path = path;
    }
}
