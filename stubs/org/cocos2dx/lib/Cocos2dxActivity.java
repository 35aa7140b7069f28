// Stand-in for the Cocos2d-x engine's activity (the engine is a host that no registry serves).
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;
    // The engine's GL thread: one thread that runs the tasks in order.
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    public void runOnGLThread(Runnable runnable) {
        // A plain executor runs it; Cocos2d-x queues it to its GLSurfaceView instead.
        sGLThread.execute(runnable);
    }
}
