// Stand-in for the FaceUnity SDK: the renderer. It makes no GL context and applies no effect.
package com.faceunity.core.faceunity;

import android.util.Log;

import com.faceunity.core.entity.FURenderInputData;
import com.faceunity.core.entity.FURenderOutputData;
import com.faceunity.core.model.facebeauty.FaceBeauty;

/**
 * createEGLContext only logs and renderWithInput hands back the input NV21 buffer unchanged (null
 * without needBufferReturn); the real FaceUnity renderer applies the stored face beauty.
 */
public class FURenderKit {
    private static final String TAG = "FURenderKit";
    private static final FURenderKit instance = new FURenderKit();
    private final FUAIController aiController = new FUAIController();
    private FaceBeauty faceBeauty;

    public static FURenderKit getInstance() {
        return instance;
    }

    public void createEGLContext() {
        Log.i(TAG, "EGL context created");
    }

    public void setFaceBeauty(FaceBeauty faceBeauty) {
        this.faceBeauty = faceBeauty;
        Log.i(TAG, "face beauty " + (faceBeauty == null ? "cleared" : faceBeauty.bundlePath));
    }

    public FUAIController getFUAIController() {
        return aiController;
    }

    /**
     * Returns the input's NV21 buffer unchanged when the config asks for the buffer back.
     */
    public FURenderOutputData renderWithInput(FURenderInputData input) {
        FURenderInputData.FURenderConfig c = input.getRenderConfig();
        Log.i(TAG, "rendered " + input.width + "x" + input.height + " " + input.imageBuffer.inputBufferType
                + " " + c.externalInputType + " " + c.cameraFacing + " " + c.inputBufferMatrix + "/" + c.inputTextureMatrix
                + " orientation " + c.inputOrientation + "/" + c.deviceOrientation);
        return new FURenderOutputData(c.needBufferReturn ? input.imageBuffer.buffer : null, input.width, input.height);
    }
}
