// Stand-in for the ByteDance effect SDK: the licence helper, which is the SDK's licence check.
package com.bytedance.labcv.core.license;

import android.content.Context;
import android.util.Log;

public class EffectLicenseHelper {
    private static String sPath;
    private static String sName;
    private static EffectLicenseHelper sInstance;

    public static void setPathAndName(String path, String name) {
        sPath = path;
        sName = name;
    }

    public static EffectLicenseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EffectLicenseHelper();
        }
        return sInstance;
    }

    /**
     * No licence ships, so the check always refuses with a non-zero code.
     */
    public int checkLicense() {
        Log.i("EffectLicenseHelper", "refused licence " + sName + " in " + sPath);
        return -1;
    }
}
