// Stand-in for the FaceUnity SDK: one camera frame and how to render it.
package com.faceunity.core.entity;

import com.faceunity.core.enumeration.CameraFacingEnum;
import com.faceunity.core.enumeration.FUExternalInputEnum;
import com.faceunity.core.enumeration.FUInputBufferEnum;
import com.faceunity.core.enumeration.FUTransformMatrixEnum;

/**
 * Holds one frame's size, NV21 buffer and render config for FURenderKit.renderWithInput to read;
 * the config's setters only store values, and each field stays null, zero or false until set.
 */
public class FURenderInputData {
    public final int width;
    public final int height;
    public FUImageBuffer imageBuffer;
    private final FURenderConfig renderConfig = new FURenderConfig();

    public FURenderInputData(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setImageBuffer(FUImageBuffer imageBuffer) {
        this.imageBuffer = imageBuffer;
    }

    public FURenderConfig getRenderConfig() {
        return renderConfig;
    }

    public static class FUImageBuffer {
        public final FUInputBufferEnum inputBufferType;
        public final byte[] buffer;

        public FUImageBuffer(FUInputBufferEnum inputBufferType, byte[] buffer) {
            this.inputBufferType = inputBufferType;
            this.buffer = buffer;
        }
    }

    public static class FURenderConfig {
        public FUExternalInputEnum externalInputType;
        public int inputOrientation;
        public int deviceOrientation;
        public FUTransformMatrixEnum inputBufferMatrix;
        public FUTransformMatrixEnum inputTextureMatrix;
        public CameraFacingEnum cameraFacing;
        public boolean needBufferReturn;

        public void setExternalInputType(FUExternalInputEnum externalInputType) {
            this.externalInputType = externalInputType;
        }

        public void setInputOrientation(int inputOrientation) {
            this.inputOrientation = inputOrientation;
        }

        public void setDeviceOrientation(int deviceOrientation) {
            this.deviceOrientation = deviceOrientation;
        }

        public void setInputBufferMatrix(FUTransformMatrixEnum inputBufferMatrix) {
            this.inputBufferMatrix = inputBufferMatrix;
        }

        public void setInputTextureMatrix(FUTransformMatrixEnum inputTextureMatrix) {
            this.inputTextureMatrix = inputTextureMatrix;
        }

        public void setCameraFacing(CameraFacingEnum cameraFacing) {
            this.cameraFacing = cameraFacing;
        }

        public void setNeedBufferReturn(boolean needBufferReturn) {
            this.needBufferReturn = needBufferReturn;
        }
    }
}
