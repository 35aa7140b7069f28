// Stand-in for the FaceUnity SDK: the callback of a registration.
package com.faceunity.core.callback;

public interface OperateCallback {
    void onSuccess(int code, String msg);

    void onFail(int code, String msg);
}
