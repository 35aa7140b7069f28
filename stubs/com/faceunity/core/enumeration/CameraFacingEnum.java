// Stand-in for the FaceUnity SDK: the camera facings.
package com.faceunity.core.enumeration;

public enum CameraFacingEnum {
    CAMERA_FRONT, CAMERA_BACK
}
