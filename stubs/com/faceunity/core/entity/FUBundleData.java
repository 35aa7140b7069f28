// Stand-in for the FaceUnity SDK: a bundle file's path.
package com.faceunity.core.entity;

public class FUBundleData {
    public final String path;

    public FUBundleData(String path) {
        this.path = path;
    }
}
