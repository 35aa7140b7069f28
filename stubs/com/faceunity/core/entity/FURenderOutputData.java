// Stand-in for the FaceUnity SDK: what a render returns, for the game's camera code to read.
package com.faceunity.core.entity;

public class FURenderOutputData {
    public final byte[] buffer;
    public final int width;
    public final int height;

    public FURenderOutputData(byte[] buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }
}
