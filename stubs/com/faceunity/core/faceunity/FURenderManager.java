// Stand-in for the FaceUnity SDK: its registration, which is the SDK's licence check.
package com.faceunity.core.faceunity;

import android.content.Context;
import android.util.Log;

import com.faceunity.core.callback.OperateCallback;
import com.faceunity.core.utils.FULogger;

import java.util.Arrays;

public class FURenderManager {
    private static final String TAG = "FURenderManager";
    private static FULogger.LogLevel kitLevel;
    private static FULogger.LogLevel coreLevel;

    public static void setKitDebug(FULogger.LogLevel level) {
        kitLevel = level;
        Log.i(TAG, "kit debug " + kitLevel);
    }

    public static void setCoreDebug(FULogger.LogLevel level) {
        coreLevel = level;
        Log.i(TAG, "core debug " + coreLevel);
    }

    /**
     * No licence ships, so registration is always refused.
     */
    public static void registerFURender(Context context, byte[] auth, OperateCallback callback) {
        Log.i(TAG, "refused " + auth.length + " auth bytes " + Arrays.toString(auth));
        callback.onFail(1, "licence refused");
    }
}
