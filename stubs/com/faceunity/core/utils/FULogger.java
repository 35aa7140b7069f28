// Stand-in for the FaceUnity SDK: its logger's levels.
package com.faceunity.core.utils;

public class FULogger {
    public enum LogLevel {
        ERROR
    }
}
