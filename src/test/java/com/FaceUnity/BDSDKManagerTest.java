/*
 * Tests BDSDKManager through logs: each SDK class writes one line per call under its own tag, and
 * game.log gets a line per manager call. Before each test the singleton is dropped, the static
 * options are set and a fresh instance is built, and its licence check is refused. Tests that need
 * frames to flow then call passLicence, which sets the init flag and an ImageUtil by reflection.
 */
package com.FaceUnity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.labcv.core.util.ImageUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class BDSDKManagerTest extends GameHost {
    @Before
    public void start() {
        // Clearing the singleton makes getInstance below redo start-up, so the static setters must
        // come first; start-up passes the folder and licence name to the licence check.
        BDSDKManager._instance = null;
        BDSDKManager.setBundleFilePath("effect", "licence.dat", "beauty||reshape");
        BDSDKManager.registerHandler(5);
        // Static state outlives a test, so both overrides are reset to -1, meaning none.
        BDSDKManager.setDefaultRotation(-1, -1);
        BDSDKManager.setUseBeauty(true);
        BDSDKManager.getInstance();
    }

    private String gameLog() throws Exception {
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), "game.log").toPath()));
    }

    /** Steps behind the refused licence check, as only a test may. */
    private void passLicence() throws Exception {
        // Start-up was refused, and a refused manager returns null frames, as
        // startIsRefusedByTheLicence asserts.
        Field isInit = BDSDKManager.class.getDeclaredField("managerIsInit");
        isInit.setAccessible(true);
        // The target is null because managerIsInit is a static field.
        isInit.set(null, true);
        Field imageUtil = BDSDKManager.class.getDeclaredField("mImageUtil");
        imageUtil.setAccessible(true);
        imageUtil.set(BDSDKManager.getInstance(), new ImageUtil());
    }

    /** The rotation that the last frame was uploaded with. */
    private int rotation(int orientation, boolean isFront) {
        // Six bytes is a 2x2 NV21 frame: four Y bytes and two chroma bytes.
        BDSDKManager.getInstance().processWithCVPixelBuffer(new byte[6], 2, 2, orientation, isFront);
        // Reads the number after the last "rotation " in the ImageUtil log, which is the latest
        // upload: a last piece "270 front true" gives 270.
        String[] uploads = logs("ImageUtil").split("rotation ");
        return Integer.parseInt(uploads[uploads.length - 1].split(" ")[0]);
    }

    @Test
    public void startIsRefusedByTheLicence() throws Exception {
        // Refused: init logs -1, the nodes from setBundleFilePath are never applied, processing
        // returns null and Lua hears nothing.
        assertTrue(logs("EffectLicenseHelper").contains("refused licence licence.dat in effect"));
        assertTrue(logs("EffectManager").contains("init with resources in effect: -1"));
        assertFalse(logs("EffectManager").contains("nodes"));
        assertNull(BDSDKManager.getInstance().processWithCVPixelBuffer(new byte[6], 2, 2, 0, false));
        drainGLThread();
        assertEquals("", logs(LUA));
    }

    @Test
    public void frameComesBackAsRGBAOfItsYPlane() throws Exception {
        passLicence();
        // A 3x2 frame: six Y bytes, then three chroma bytes (3 * 2 * 3 / 2 = 9).
        byte[] nv21 = {10, 20, 30, 40, 50, 60, 0, 0, 0};
        ByteBuffer rgba = BDSDKManager.getInstance().processWithCVPixelBuffer(nv21, 3, 2, 90, false);
        // 3 * 2 pixels at 4 bytes each is 24; byte 20 is pixel 5's red, copied from Y[5] = 60, and
        // byte 23 is its alpha.
        assertEquals(24, rgba.remaining());
        assertEquals(60, rgba.get(20));
        assertEquals((byte) 255, rgba.get(23));
        assertTrue(logs("EffectManager").contains("processed"));
        assertTrue(logs("ImageUtil").contains("rotation 90 front false"));
    }

    @Test
    public void rotationFollowsTheOverrides() throws Exception {
        passLicence();
        // With no override, front 90 gives 270; after (-1, 180) both cameras give 180; after (0,
        // 270) front gives 0 and back 270; (-1, -1) restores back 90.
        assertEquals(270, rotation(90, true));
        BDSDKManager.setDefaultRotation(-1, 180);
        assertEquals(180, rotation(90, false));
        assertEquals(180, rotation(90, true));
        BDSDKManager.setDefaultRotation(0, 270);
        assertEquals(0, rotation(90, true));
        assertEquals(270, rotation(90, false));
        BDSDKManager.setDefaultRotation(-1, -1);
        assertEquals(90, rotation(90, false));
        assertTrue(gameLog().contains("BDSDKManager.setDefaultRotation__0__270\n"));
    }

    @Test
    public void beautyOffSkipsTheEffect() throws Exception {
        passLicence();
        BDSDKManager.setUseBeauty(false);
        // Cleared so that an empty EffectManager log proves this call skipped the effect.
        ShadowLog.clear();
        ByteBuffer rgba = BDSDKManager.getInstance().processWithCVPixelBuffer(new byte[]{7, 7, 7, 7, 0, 0}, 2, 2, 0, false);
        assertEquals(7, rgba.get(0));
        assertEquals("", logs("EffectManager"));
        assertTrue(gameLog().contains("BDSDKManager.setUseBeauty__false\n"));
    }

    @Test
    public void composerNodesAreSetAppendedAndRemoved() throws Exception {
        // No passLicence here: node calls reach EffectManager despite the refusal. A bare "||"
        // logs no nodes line, though game.log records it; append keeps "makeup||lips" whole, and
        // remove drops only "beauty".
        BDSDKManager.setComposerNodes("beauty||reshape");
        BDSDKManager.setComposerNodes("||");
        BDSDKManager.appendComposerNodes("makeup||lips");
        BDSDKManager.removeComposerNodes("beauty");
        BDSDKManager.setParam("reshape", "Internal_Deform_Eye", 0.5f);
        assertTrue(logs("EffectManager").endsWith("nodes [beauty, reshape]\nnodes [beauty, reshape, makeup||lips]\n"
                + "nodes [reshape, makeup||lips]\nintensity reshape:Internal_Deform_Eye = 0.5"));
        assertTrue(gameLog().endsWith("__||\nBDSDKManager.appendComposerNodes__makeup||lips\n"
                + "BDSDKManager.removeComposerNodes__beauty\nBDSDKManager.setParam__reshape__Internal_Deform_Eye__0.5\n"));
    }

    @Test
    public void filterAndLevelAreSet() throws Exception {
        BDSDKManager.setFilter("filter/Filter_01");
        BDSDKManager.setFilterLevel(0.8f);
        assertTrue(logs("EffectManager").endsWith("filter filter/Filter_01\nfilter intensity 0.8"));
        assertTrue(gameLog().endsWith("BDSDKManager.setFilter__filter/Filter_01\nBDSDKManager.setFilterLevel__0.8\n"));
    }

    @Test
    public void stickerIsSet() throws Exception {
        BDSDKManager.setStick("stickers/cat");
        assertTrue(logs("EffectManager").endsWith("sticker stickers/cat"));
        assertTrue(gameLog().endsWith("BDSDKManager.setStick__stickers/cat\n"));
    }

    @Test
    public void luaGetsEventsOnlyWithAHandler() throws Exception {
        BDSDKManager.callLuaHandler(new JSONObject().put("eventName", "e1"));
        drainGLThread();
        // Handler -1 stops delivery, so only e1 reaches Lua, under handler 5 set in start.
        BDSDKManager.registerHandler(-1);
        BDSDKManager.callLuaHandler(new JSONObject().put("eventName", "e2"));
        drainGLThread();
        assertEquals("handler 5: {\"eventName\":\"e1\"}", logs(LUA));
    }
}
