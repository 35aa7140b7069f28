/*
 * Base of the Robolectric tests. JUnit runs its @Before ahead of the subclasses' own, so the
 * activity exists, with the engine context that fileLog reads, before any test setup.
 */
package com.FaceUnity;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the engine's part: starts AppActivity as the engine does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    /** The tag under which the Lua side logs what reaches it. */
    protected static final String LUA = "Cocos2dxLuaJavaBridge";
    protected AppActivity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Waits until the GL thread has run every task handed to it so far. */
    protected void drainGLThread() throws InterruptedException {
        // The GL thread runs tasks one at a time in order, so this last task counts down only
        // after all earlier ones; a thread stuck for over 5 seconds fails the test.
        CountDownLatch done = new CountDownLatch(1);
        activity.runOnGLThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** What the stand-in with this tag has logged, one line a call. */
    protected static String logs(String tag) {
        // Joined with newlines and no trailing one; a tag with nothing logged gives an empty
        // string.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }
}
