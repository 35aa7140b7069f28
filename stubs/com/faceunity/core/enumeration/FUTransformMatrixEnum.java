// Stand-in for the FaceUnity SDK: the input transforms.
package com.faceunity.core.enumeration;

public enum FUTransformMatrixEnum {
    CCROT0_FLIPVERTICAL
}
