// Stand-in for the FaceUnity SDK: the AI processor types, in the order that loadAIModel's 1-based type indexes.
package com.faceunity.core.enumeration;

public enum FUAITypeEnum {
    FACE_PROCESSOR, HUMAN_PROCESSOR, HAND_PROCESSOR
}
