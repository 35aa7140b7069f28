// Stand-in for the FaceUnity SDK: the input buffer formats.
package com.faceunity.core.enumeration;

public enum FUInputBufferEnum {
    FU_FORMAT_NV21_BUFFER
}
