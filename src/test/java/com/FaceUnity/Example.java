/*
 * Drives FaceUnityManager and then BDSDKManager, echoing every SDK log line to stdout as it is
 * written. It ends by printing game.log, which collects a line per manager call from both. No
 * licence is accepted here, so the ByteDance frame comes back null.
 */
package com.FaceUnity;

import com.faceunity.core.entity.FURenderOutputData;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the engine's and the Lua scripts' part: calls each job once and prints what comes back.
 * Run it with: mvn -B test -Dtest=Example
 */
public class Example extends GameHost {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        File auth = new File(activity.getFilesDir(), "authpack.txt");
        // Lines are joined without a separator, so this reads as 12,34,200 and gives the auth
        // bytes [12, 34, -56].
        Files.write(auth.toPath(), "12,34,\n200".getBytes());
        System.out.println("== FaceUnityManager");
        FaceUnityManager.setAuthFilePath(auth.getPath());
        FaceUnityManager.registerHandler(1);
        FaceUnityManager.getInstance();
        FaceUnityManager.loadAIModel("ai_face_processor.bundle", 1);
        FaceUnityManager.createItem("beauty", "face_beautification.bundle");
        FaceUnityManager.itemSetParam("beauty", "filter_name", 1, "ziran1");
        FaceUnityManager.itemSetParam("beauty", "blur_level", 2, "4.2");
        FaceUnityManager.itemSetParamdv("beauty", "color", "0.1|0.5");
        // 8 * 4 * 3 / 2 = 48 bytes, an NV21 frame of 8x4.
        byte[] nv21 = new byte[8 * 4 * 3 / 2];
        // Camera 1 is the front camera; the frame comes back unchanged, 8x4 and 48 bytes.
        FURenderOutputData out = FaceUnityManager.getInstance().renderItemsToPixelBuffer(nv21, 8, 4, 1);
        System.out.println("render returned " + out.width + "x" + out.height + ", " + out.buffer.length + " bytes");
        FaceUnityManager.destroyItem("beauty");
        FaceUnityManager.destoryItems();
        // Drained so the item-loaded event reaches Lua before the next section's logs.
        drainGLThread();

        System.out.println("== BDSDKManager");
        BDSDKManager.setBundleFilePath("effect", "licence.dat", "beauty||reshape");
        BDSDKManager.registerHandler(2);
        BDSDKManager.getInstance();
        BDSDKManager.setDefaultRotation(-1, -1);
        BDSDKManager.setUseBeauty(true);
        ByteBuffer rgba = BDSDKManager.getInstance().processWithCVPixelBuffer(nv21, 8, 4, 90, true);
        System.out.println("process returned " + (rgba == null ? "null (licence refused)" : rgba.remaining() + " bytes"));
        BDSDKManager.setComposerNodes("beauty||reshape");
        BDSDKManager.appendComposerNodes("makeup");
        BDSDKManager.removeComposerNodes("beauty");
        BDSDKManager.setParam("reshape", "Internal_Deform_Eye", 0.5f);
        BDSDKManager.setFilter("filter/Filter_01");
        BDSDKManager.setFilterLevel(0.8f);
        BDSDKManager.setStick("stickers/cat");
        // Waits for queued Lua events before game.log is printed.
        drainGLThread();
        System.out.println("== game.log");
        System.out.print(new String(Files.readAllBytes(new File(activity.getFilesDir(), "game.log").toPath())));
    }
}
