/*
 * Tests FaceUnityManager through the lines each SDK class logs under its tag and the events that
 * reach the Lua tag. reset clears the singleton and all items, sets handler 7 and drains the GL
 * thread so events from earlier calls land. It then clears the logs, so each test sees only its
 * own lines. Start-up happens in getInstance, which reads the auth file path set beforehand.
 */
package com.FaceUnity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.faceunity.core.entity.FURenderOutputData;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class FaceUnityManagerTest extends GameHost {
    @Before
    public void reset() throws Exception {
        FaceUnityManager._instance = null;
        FaceUnityManager.destoryItems();
        FaceUnityManager.registerHandler(7);
        drainGLThread();
        ShadowLog.clear();
    }

    /**
     * A null content leaves the file unwritten, so start-up finds no file.
     */
    private void startWithAuthFile(String content) throws Exception {
        File auth = new File(activity.getFilesDir(), "authpack.txt");
        if (content != null) {
            Files.write(auth.toPath(), content.getBytes());
        }
        FaceUnityManager.setAuthFilePath(auth.getPath());
        FaceUnityManager.getInstance();
    }

    @Test
    public void startReadsAuthFileAndIsRefused() throws Exception {
        assertEquals("org.cocos2dx.lua", activity.getPackageName());
        // Lines are joined with no separator, and 200 is truncated to a byte.
        startWithAuthFile("1,2\n3,200");
        assertTrue(logs("FURenderKit").contains("EGL context created"));
        assertTrue(logs("FURenderManager").contains("kit debug ERROR"));
        // "1,2" and "3,200" join to "1,23,200", so the bytes are 1, 23 and 200 - 256 = -56.
        assertTrue(logs("FURenderManager").contains("refused 3 auth bytes [1, 23, -56]"));
        drainGLThread();
        // A refused registration sends Lua no event.
        assertEquals("", logs(LUA));
    }

    @Test
    public void unreadableAuthFileSkipsRegistration() throws Exception {
        startWithAuthFile(null);
        // Dropped so the next getInstance reruns start-up; neither the missing file nor the
        // non-numeric x gets as far as the EGL context or the debug level.
        FaceUnityManager._instance = null;
        startWithAuthFile("1,x,3");
        assertEquals("", logs("FURenderManager"));
        assertEquals("", logs("FURenderKit"));
    }

    @Test
    public void loadAIModelKeepsToTheTypes() {
        // Types are 1-based over three processors, so 0 and 4 load nothing, 1 is FACE_PROCESSOR
        // and 3 is HAND_PROCESSOR.
        FaceUnityManager.loadAIModel("ai_face.bundle", 0);
        FaceUnityManager.loadAIModel("ai_face.bundle", 4);
        assertEquals("", logs("FUAIController"));
        FaceUnityManager.loadAIModel("ai_face.bundle", 1);
        FaceUnityManager.loadAIModel("ai_hand.bundle", 3);
        assertEquals("loaded FACE_PROCESSOR from ai_face.bundle\nloaded HAND_PROCESSOR from ai_hand.bundle",
                logs("FUAIController"));
    }

    @Test
    public void createItemSetsFaceBeautyAndTellsLuaOnce() throws Exception {
        FaceUnityManager.createItem("beauty", "face_beautification.bundle");
        // A name already in use is ignored: there is no second face beauty line and only one
        // item-loaded event.
        FaceUnityManager.createItem("beauty", "other.bundle");
        drainGLThread();
        assertEquals("face beauty face_beautification.bundle", logs("FURenderKit"));
        assertEquals("handler 7: {\"eventName\":\"onFaceUnityItemLoaded\",\"itemName\":\"beauty\"}", logs(LUA));
    }

    @Test
    public void itemSetParamTakesStringsAndDoubles() {
        FaceUnityManager.createItem("beauty", "b.bundle");
        ShadowLog.clear();
        FaceUnityManager.itemSetParam("beauty", "filter_name", 1, "ziran1");
        FaceUnityManager.itemSetParam("beauty", "blur_level", 2, "4.2");
        // Type 1 passes a String and type 2 a parsed double; type 3, an empty or non-numeric
        // double and an unknown item are all dropped without a log.
        FaceUnityManager.itemSetParam("beauty", "blur_level", 3, "1");
        FaceUnityManager.itemSetParam("beauty", "blur_level", 2, "");
        FaceUnityManager.itemSetParam("beauty", "blur_level", 2, "high");
        FaceUnityManager.itemSetParam("unknown", "blur_level", 2, "1");
        assertEquals("b.bundle filter_name = ziran1 (String)\nb.bundle blur_level = 4.2 (Double)", logs("FaceBeauty"));
    }

    @Test
    public void itemSetParamdvSplitsOnBars() {
        FaceUnityManager.createItem("beauty", "b.bundle");
        ShadowLog.clear();
        FaceUnityManager.itemSetParamdv("beauty", "color", "0.1|0.5");
        // One unparseable piece drops the whole call; "0.1|0.5" gives [0.1, 0.5].
        FaceUnityManager.itemSetParamdv("beauty", "color", "0.1|x");
        assertEquals("b.bundle color = [0.1, 0.5] (double[])", logs("FaceBeauty"));
    }

    @Test
    public void destroyItemsClearTheFaceBeauty() {
        FaceUnityManager.createItem("a", "a.bundle");
        FaceUnityManager.createItem("b", "b.bundle");
        ShadowLog.clear();
        // Destroying an unknown name does nothing. Destroying "a" clears the face beauty though
        // "b" remains, destoryItems clears it again, and "a" can then be created anew.
        FaceUnityManager.destroyItem("unknown");
        assertEquals("", logs("FURenderKit"));
        FaceUnityManager.destroyItem("a");
        FaceUnityManager.destoryItems();
        assertEquals("face beauty cleared\nface beauty cleared", logs("FURenderKit"));
        FaceUnityManager.createItem("a", "a.bundle");
        assertTrue(logs("FURenderKit").endsWith("face beauty a.bundle"));
    }

    @Test
    public void renderReturnsTheFrameForEitherCamera() {
        // 4 * 2 * 3 / 2 = 12 bytes, a 4x2 NV21 frame.
        byte[] nv21 = new byte[4 * 2 * 3 / 2];
        FURenderOutputData out = FaceUnityManager.getInstance().renderItemsToPixelBuffer(nv21, 4, 2, 1);
        assertArrayEquals(nv21, out.buffer);
        assertEquals(4, out.width);
        assertEquals(2, out.height);
        // Camera 0 is the back camera and 1 the front one, as the two log lines show.
        FaceUnityManager.getInstance().renderItemsToPixelBuffer(nv21, 4, 2, 0);
        String[] renders = logs("FURenderKit").split("\n");
        assertTrue(renders[0].contains("NV21_BUFFER EXTERNAL_INPUT_TYPE_VIDEO CAMERA_FRONT"));
        assertTrue(renders[1].contains("CAMERA_BACK"));
    }

    @Test
    public void luaGetsEventsOnTheGLThreadOnlyWithAHandler() throws Exception {
        CountDownLatch go = new CountDownLatch(1);
        // Blocks the single GL thread, so e1 is only queued: an empty Lua log at this point proves
        // delivery happens on the GL thread, not in the caller.
        activity.runOnGLThread(() -> {
            try {
                go.await();
            } catch (InterruptedException e) {
            }
        });
        FaceUnityManager.callLuaHandler(new JSONObject().put("eventName", "e1"));
        assertEquals("", logs(LUA));
        go.countDown();
        drainGLThread();
        // Handler -1 stops delivery, so e2 never arrives.
        FaceUnityManager.registerHandler(-1);
        FaceUnityManager.callLuaHandler(new JSONObject().put("eventName", "e2"));
        drainGLThread();
        assertEquals("handler 7: {\"eventName\":\"e1\"}", logs(LUA));
    }
}
