// Stand-in for the FaceUnity SDK: the kinds of external input.
package com.faceunity.core.enumeration;

public enum FUExternalInputEnum {
    EXTERNAL_INPUT_TYPE_VIDEO
}
