// Stand-in for the FaceUnity SDK: the AI controller.
package com.faceunity.core.faceunity;

import android.util.Log;

import com.faceunity.core.enumeration.FUAITypeEnum;

public class FUAIController {
    public void loadAIProcessor(String path, FUAITypeEnum type) {
        Log.i("FUAIController", "loaded " + type + " from " + path);
    }
}
