/*
 * Starts a face-beauty render kit from an authorization file of comma-separated numbers, keeps
 * beauty items by caller id, renders NV21 frames and reports events to a Lua callback.
 * setAuthFilePath and registerHandler must run before the first getInstance, because init reads
 * the auth file once and registers with the stored activity. On success, registration sends
 * onFaceUnityInited to Lua. The static item methods work on faceBeautyMap and the render kit
 * singleton directly, without calling getInstance, and only the most recently created item is set
 * on the kit.
 */
package com.FaceUnity;

import android.text.TextUtils;

import com.faceunity.core.callback.OperateCallback;
import com.faceunity.core.entity.FUBundleData;
import com.faceunity.core.entity.FURenderInputData;
import com.faceunity.core.entity.FURenderOutputData;
import com.faceunity.core.enumeration.CameraFacingEnum;
import com.faceunity.core.enumeration.FUAITypeEnum;
import com.faceunity.core.enumeration.FUExternalInputEnum;
import com.faceunity.core.enumeration.FUInputBufferEnum;
import com.faceunity.core.enumeration.FUTransformMatrixEnum;
import com.faceunity.core.faceunity.FURenderKit;
import com.faceunity.core.faceunity.FURenderManager;
import com.faceunity.core.model.facebeauty.FaceBeauty;
import com.faceunity.core.utils.FULogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class FaceUnityManager {
    private static final String TAG = "FaceUnityManager";
    public static FaceUnityManager _instance;
    private static Cocos2dxActivity mActivity;
    /**
     * Stays -1 until registerHandler is called; callLuaHandler drops events while it is -1.
     */
    private static int mLuaHandler = -1;
    /**
     * Maps a caller-chosen id to its FaceBeauty. Several ids can be held here, but the kit renders
     * only the one last passed to setFaceBeauty.
     */
    private static HashMap<String, FaceBeauty> faceBeautyMap = new HashMap<>();
    private static String mAuthFilePath = null;

    /**
     * Only the first call reads the auth and registers. Later calls return the same instance, so a
     * missing auth file is not read again.
     */
    public static FaceUnityManager getInstance() {
        if (_instance == null) {
            _instance = new FaceUnityManager();

            _instance.init();
        }
        return _instance;
    }

    private void init() {
        byte[] auth = readAuthpacks();
        // When the auth cannot be read, init returns before log setup, EGL context creation and
        // registration, and no event is sent.
        if (auth == null) {
            return;
        }
        FURenderManager.setKitDebug(FULogger.LogLevel.ERROR);
        FURenderManager.setCoreDebug(FULogger.LogLevel.ERROR);
        FURenderKit.getInstance().createEGLContext();
        // Success posts onFaceUnityInited to Lua. onFail is empty, so a failed registration sends
        // nothing.
        FURenderManager.registerFURender(mActivity, auth, new OperateCallback() {
            @Override
            public void onSuccess(int code, @NotNull String msg) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("eventName", "onFaceUnityInited");
                    callLuaHandler(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, @NotNull String msg) {

            }
        });
    }

    /**
     * 从mAuthFilePath读取以逗号分隔的授权数据
     *
     * @return 授权字节数组，读取失败时为null
     */
    private byte[] readAuthpacks() {
        BufferedReader fr = null;
        try {
            // A null mAuthFilePath makes the File constructor throw NullPointerException. The
            // catch below swallows it and null is returned.
            File f = new File(mAuthFilePath);
            if (!f.exists()) {
                return null;
            }
            fr = new BufferedReader(new InputStreamReader(
                    new FileInputStream(f), "UTF-8"
            ));
            String str = null;
            StringBuilder buffer = new StringBuilder();
            // Lines are joined with no separator, so a number split across lines merges: "1,2"
            // followed by "3" becomes "1,23".
            while ((str = fr.readLine()) != null) {
                buffer.append(str);
            }
            String auth = buffer.toString();
            String[] authArr = auth.split(",");
            byte[] bytes = new byte[authArr.length];
            for (int i = 0; i < bytes.length; i++) {
                // Each entry is parsed as an int and narrowed to a byte, which keeps the low 8
                // bits: "200" becomes -56 and "-3" stays -3. An entry with spaces or an empty
                // entry throws NumberFormatException, and the method returns null.
                bytes[i] = (byte) Integer.parseInt(authArr[i]);
            }
            return bytes;
        } catch (Exception e) {
        } finally {
            // Runs on every path once the reader is open, including early failure.
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Sends one NV21 frame through the kit and returns its output. An isFront of 1 selects the
     * front camera; any other value selects the back camera.
     */
    public FURenderOutputData renderItemsToPixelBuffer(byte[] pixelBuffer, int iw, int ih, int isFront) {
        FURenderInputData inputData = new FURenderInputData(iw, ih);
        inputData.setImageBuffer(
                new FURenderInputData.FUImageBuffer(
                        FUInputBufferEnum.FU_FORMAT_NV21_BUFFER,
                        pixelBuffer
                )
        );

        FURenderInputData.FURenderConfig config = inputData.getRenderConfig();
        config.setExternalInputType(FUExternalInputEnum.EXTERNAL_INPUT_TYPE_VIDEO);
        config.setInputOrientation(0);
        config.setDeviceOrientation(0);
        // Both orientations are zero and the frame is flipped vertically without rotation, for the
        // buffer and the texture alike.
        config.setInputBufferMatrix(FUTransformMatrixEnum.CCROT0_FLIPVERTICAL);
        config.setInputTextureMatrix(FUTransformMatrixEnum.CCROT0_FLIPVERTICAL);
        config.setCameraFacing(isFront == 1 ? CameraFacingEnum.CAMERA_FRONT : CameraFacingEnum.CAMERA_BACK);
        // Asks the kit to include the processed buffer in the returned output.
        config.setNeedBufferReturn(true);
        return FURenderKit.getInstance().renderWithInput(inputData);
    }


    /**
     * type is a 1-based index into FUAITypeEnum.values(). With N constants, 1 picks values()[0]
     * and N picks the last one. Zero, negative numbers and anything above N return without
     * loading, and exceptions are swallowed.
     */
    public static void loadAIModel(String modelPath, int type) {
        try {
            FUAITypeEnum[] typesArr = FUAITypeEnum.values();
            if (typesArr.length < type || type <= 0) {
                return;
            }
            FURenderKit.getInstance().getFUAIController().loadAIProcessor(modelPath, typesArr[type - 1]);
        } catch (Exception e) {
        }
    }

    public static void createItem(String itemId, String bundlePath) {
        try {
            // 检查不要重复加载
            FaceBeauty faceBeauty = faceBeautyMap.get(itemId);
            if (faceBeauty != null) {
                return;
            }
            // The new item replaces whatever FaceBeauty the kit held, while earlier items stay in
            // the map. The loaded event is sent only for a newly created item, never for a
            // duplicate id.
            faceBeauty = new FaceBeauty(new FUBundleData(bundlePath));
            faceBeautyMap.put(itemId, faceBeauty);
            FURenderKit.getInstance().setFaceBeauty(faceBeauty);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("eventName", "onFaceUnityItemLoaded");
                jsonObject.put("itemName", itemId);
                callLuaHandler(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
        }
    }

    public static void destroyItem(String itemId) {
        try {
            // Removing any mapped id clears the kit's face beauty, even if that item was not the
            // one being rendered. Other ids stay in the map, and createItem returns early for
            // them, so they are not set on the kit again.
            FaceBeauty faceBeauty = faceBeautyMap.remove(itemId);
            if (faceBeauty != null) {
                FURenderKit.getInstance().setFaceBeauty(null);
            }
        } catch (Exception e) {
        }
    }

    public static void destoryItems() {
        try {
            // Empties the map and clears the kit, so a later createItem with any id loads again.
            faceBeautyMap.clear();
            FURenderKit.getInstance().setFaceBeauty(null);
        } catch (Exception e) {
        }
    }

    public static void itemSetParam(String id, String key, int type, String value) {
        try {
            FaceBeauty faceBeauty = faceBeautyMap.get(id);
            if (faceBeauty == null) {
                return;
            }
            if (TextUtils.isEmpty(value)) {
                return;
            }
            // Type 1 passes the value as a string and type 2 as a parsed double; any other type is
            // ignored. An unparseable number throws, is caught, and the parameter stays unchanged.
            if (type == 1) {
                faceBeauty.setParam(key, value);
            } else if (type == 2) {
                faceBeauty.setParam(key, Double.parseDouble(value));
            }
        } catch (Exception e) {
        }
    }

    public static void itemSetParamdv(String id, String key, String value) {
        try {
            FaceBeauty faceBeauty = faceBeautyMap.get(id);
            if (faceBeauty == null) {
                return;
            }
            // Values are separated by a single bar: "0.5|1|2" gives {0.5, 1.0, 2.0}. A bad entry
            // or a null value throws before setParam, so the parameter is not changed.
            String[] valueStrArr = value.split("\\|");
            double[] valueArr = new double[valueStrArr.length];
            for (int i = 0; i < valueStrArr.length; i++) {
                valueArr[i] = Double.parseDouble(valueStrArr[i]);
            }
            faceBeauty.setParam(key, valueArr);
        } catch (Exception e) {
        }
    }

    public static void registerHandler(int handler) {
        mLuaHandler = handler;
        mActivity = (Cocos2dxActivity) AppActivity.getContext();
    }

    public static void callLuaHandler(JSONObject jsonObject) {
        try {
            if(mLuaHandler != -1) {
                String jsonStr = jsonObject.toString();
                // jsonStr is built before posting, so the runnable carries the JSON as it was at
                // call time. The Lua call runs on the GL thread.
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaHandler, jsonStr);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Read only by the first getInstance; setting it later has no effect.
     */
    public static void setAuthFilePath(String filePath) {
        mAuthFilePath = filePath;
    }

}
