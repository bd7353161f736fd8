/*
 * Stand-in for the Cocos2d-x engine's activity (a whole engine, not rebuilt here): it shows the
 * view from onCreateView, runs GL-thread work on the main looper, and reports native init once
 * the activity has first resumed, as the real renderer does when its surface is ready.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;
    private final Handler glHandler = new Handler(Looper.getMainLooper());
    private boolean nativeInitReported;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!nativeInitReported) {
            nativeInitReported = true;
            runOnGLThread(Cocos2dxRenderer::nativeInitCompleted);
        }
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
