/*
 * Wraps an effect engine that takes camera frames in NV21 and turns them into RGBA8888 buffers,
 * and passes events to a Lua callback. The first getInstance builds the engine from static
 * settings and sends onBDSDKInited to Lua if init succeeds. Each frame goes through
 * processWithCVPixelBuffer: it is rotated into a texture, optionally run through the engine, and
 * read back. The static setters forward beauty, filter, sticker and node changes to the same
 * instance. The rotation overrides and the beauty switch are plain statics that are read on every
 * frame.
 */
package com.FaceUnity;

import com.bytedance.labcv.core.effect.EffectManager;
import com.bytedance.labcv.core.effect.EffectResourceHelper;
import com.bytedance.labcv.core.license.EffectLicenseHelper;
import com.bytedance.labcv.core.util.ImageUtil;
import com.effectsar.labcv.effectsdk.EffectsSDKEffectConstants;
import com.faceunity.core.faceunity.FURenderKit;
import com.utils.GameBridge;

import java.nio.ByteBuffer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

/**
 * Singleton around the effect engine. Call setBundleFilePath and registerHandler before the first
 * getInstance, because init reads mPath, mLicenseName, mNodes and mActivity only once.
 */
public class BDSDKManager {
    private EffectManager mEffectManager = null;
    public static BDSDKManager _instance;
    /**
     * Set only by init. It is true when the engine's init returned 0, and it gates both frame
     * processing and the onBDSDKInited event.
     */
    private static boolean managerIsInit = false;
    private ImageUtil mImageUtil;
    private static Cocos2dxActivity mActivity;

    private static String mPath = null;
    private static String mLicenseName = null;
    private static String mNodes = null;
    private static boolean mUseBeauty = true;
    /**
     * -1 means no override. Any other value replaces the computed rotation in
     * processWithCVPixelBuffer, and both values are changed through setDefaultRotation.
     */
    private static int mFrontRotation = -1;
    private static int mBackRotation = -1;
    //luaHandler
    private static int mLuaHandler = -1;

    /**
     * Only the first call creates and initializes the instance. Later calls return it even when
     * init failed, so a failed init is not run again, and onBDSDKInited is sent at most once.
     */
    public static BDSDKManager getInstance() {
        if (_instance == null) {
            _instance = new BDSDKManager();

            _instance.init();
            if (managerIsInit) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("eventName", "onBDSDKInited");
                    callLuaHandler(jsonObject);
                } catch (Exception e) {
                }
            }
        }
        return _instance;
    }

    private void init() {
        // The license path and name are set before EffectLicenseHelper.getInstance is called
        // below.
        EffectLicenseHelper.setPathAndName(mPath, mLicenseName);
        FURenderKit.getInstance().createEGLContext();
        mEffectManager = new EffectManager(
                mActivity,
                new EffectResourceHelper(mActivity, mPath),
                EffectLicenseHelper.getInstance(mActivity)
        );

        // A nonzero result leaves managerIsInit false and mImageUtil null.
        // processWithCVPixelBuffer checks the flag before it uses mImageUtil.
        int ret = mEffectManager.init();
        if (ret != 0) {
            managerIsInit = false;
            return;
        }
        managerIsInit = true;
        mImageUtil = new ImageUtil();
        if (mNodes == null) {
            return;
        }
        // Nodes are separated by a double bar: "a||b" gives ["a", "b"], while "a|b" stays one
        // node.
        String[] nodeArr = mNodes.split("\\|\\|");
        if (nodeArr.length > 0) {
            mEffectManager.setComposeNodes(nodeArr);
        }
    }

    /**
     * Returns an RGBA8888 buffer of the frame. It returns null when init did not succeed or when
     * the engine's process returns false.
     */
    public ByteBuffer processWithCVPixelBuffer(byte[] pixelBuffer, int iw, int ih, int orientation, boolean isFront) {
        if (!managerIsInit) {
            return null;
        }
        // The back override is applied first, and the front camera then mirrors the result unless
        // a front override exists. With orientation 90 and no overrides, front gives 270. With
        // mBackRotation 180, front gives 360-180=180. With mFrontRotation 90, front always gives
        // 90.
        int rotation = orientation;
        if (mBackRotation != -1) {
            rotation = mBackRotation;
        }
        if (isFront) {
            rotation = 360 - rotation;
            if (mFrontRotation != -1) {
                rotation = mFrontRotation;
            }
        }
        int tex2d = mImageUtil.transferNV21ToTexture(pixelBuffer, iw, ih, rotation, isFront);
        // With beauty off, the converted texture is read back directly and the engine is skipped.
        if (!mUseBeauty) {
            return mImageUtil.transferTextureToBuffer(tex2d, EffectsSDKEffectConstants.TextureFormat.Texure2D, EffectsSDKEffectConstants.PixlFormat.RGBA8888, ih, iw, 1);
        }
        // Every call after the NV21 transfer passes (ih, iw) in that order, the reverse of the
        // (iw, ih) given to transferNV21ToTexture.
        int dstTex2d = mImageUtil.prepareTexture(ih, iw);
        // Rotation is passed here as zero; the computed rotation goes only to
        // transferNV21ToTexture.
        boolean ret = mEffectManager.process(
                tex2d,
                dstTex2d,
                ih,
                iw,
                EffectsSDKEffectConstants.Rotation.CLOCKWISE_ROTATE_0,
                System.currentTimeMillis()
        );
        if (ret) {
            return mImageUtil.transferTextureToBuffer(dstTex2d, EffectsSDKEffectConstants.TextureFormat.Texure2D, EffectsSDKEffectConstants.PixlFormat.RGBA8888, ih, iw, 1);
        }
        return null;
    }


    /**
     * Takes effect only before the first getInstance. nodes is the "||"-separated node list.
     */
    public static void setBundleFilePath(String bundlePath, String licenseName, String nodes) {
        mPath = bundlePath;
        mLicenseName = licenseName;
        mNodes = nodes;
    }

    /**
     * Like the other effect setters, this calls getInstance, so the first such call triggers init
     * with whatever path, license, nodes and activity are set at that moment.
     */
    public static void setParam(String beautyType, String subType, float value) {
        GameBridge.fileLog("BDSDKManager.setParam__" +beautyType + "__" + subType + "__" + value);
        EffectManager effectManager = BDSDKManager.getInstance().mEffectManager;
        if (effectManager != null) {
            effectManager.updateComposerNodeIntensity(beautyType, subType, value);
        }
    }

    public static void setFilter(String filterType) {
        GameBridge.fileLog("BDSDKManager.setFilter__" + filterType);
        EffectManager effectManager = BDSDKManager.getInstance().mEffectManager;
        if (effectManager != null) {

            effectManager.setFilter(filterType);
        }
    }

    public static void setFilterLevel(float filterLevel) {
        GameBridge.fileLog("BDSDKManager.setFilterLevel__" +filterLevel);
        EffectManager effectManager = BDSDKManager.getInstance().mEffectManager;
        if (effectManager != null) {

            effectManager.updateFilterIntensity(filterLevel);
        }
    }

    public static void setStick(String stickId) {
        GameBridge.fileLog("BDSDKManager.setStick__" +stickId);
        EffectManager effectManager = BDSDKManager.getInstance().mEffectManager;
        if (effectManager != null) {

            effectManager.setSticker(stickId);
        }
    }

    /**
     * These are only stored and are read on the next processed frame; passing -1 brings back the
     * computed rotation. The engine is not touched.
     */
    public static void setDefaultRotation(int front, int back) {
        GameBridge.fileLog("BDSDKManager.setDefaultRotation__" + front + "__" + back);
        mFrontRotation = front;
        mBackRotation = back;
    }

    public static void setComposerNodes(String nodes) {
        GameBridge.fileLog("BDSDKManager.setComposerNodes__" + nodes);
        BDSDKManager manager = BDSDKManager.getInstance();
        // Replaces the node list, split the same way init splits mNodes.
        String[] nodeArr = nodes.split("\\|\\|");
        if (nodeArr.length > 0 && manager.mEffectManager != null) {

            manager.mEffectManager.setComposeNodes(nodeArr);
        }
    }

    public static void appendComposerNodes(String nodes) {
        GameBridge.fileLog("BDSDKManager.appendComposerNodes__" + nodes);
        EffectManager effectManager = BDSDKManager.getInstance().mEffectManager;
        if (effectManager != null) {

            // The whole string is passed as a single node and is not split on "||", unlike
            // setComposerNodes; removeComposerNodes does the same.
            effectManager.appendComposeNodes(new String[]{nodes});
        }
    }

    public static void removeComposerNodes(String nodes) {
        GameBridge.fileLog("BDSDKManager.removeComposerNodes__" + nodes);
        EffectManager effectManager = BDSDKManager.getInstance().mEffectManager;
        if (effectManager != null) {

            effectManager.removeComposeNodes(new String[]{nodes});
        }
    }

    /**
     * Read on every frame. When false, frames are only rotated and converted.
     */
    public static void setUseBeauty(boolean useBeauty) {
        GameBridge.fileLog("BDSDKManager.setUseBeauty__" + useBeauty);
        mUseBeauty = useBeauty;
    }

    /**
     * Also takes the activity that init passes to the engine and that callLuaHandler posts to. A
     * handler of -1 turns callbacks off.
     */
    public static void registerHandler(int handler) {
        mLuaHandler = handler;
        mActivity = (Cocos2dxActivity) AppActivity.getContext();
    }

    /**
     * Serializes the JSON on the caller's thread, then posts the Lua call to the GL thread.
     * Nothing is sent while no handler is registered, and exceptions are discarded.
     */
    public static void callLuaHandler(JSONObject jsonObject) {
        try {
            if(mLuaHandler != -1) {
                String jsonStr = jsonObject.toString();
                mActivity.runOnGLThread(() -> {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaHandler, jsonStr);
                });
            } 
        } catch (Exception e) {
           
        }
    }
}
