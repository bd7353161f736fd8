/*
 * Walks the launch path from end to end and prints each stage instead of asserting. It covers the
 * splash clip, its completion opening the game activity with the intent the splash started, the
 * engine view, SDK state after native init, the registered components and the channel flavor.
 */
package com.telmetor.entrance;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.FacebookSdk;

import com.daldaro.kangpoker.R;
import com.telmetor.base.component.Cocos2dxApp;
import com.telmetor.base.component.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The README's start command: starts the app under Robolectric as Android does and prints what
 * it saw. It plays only the host's part: the launcher, the media player that ends the clip, and
 * the engine reporting native init.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Clears components and Lua calls left by other tests that ran in the same process.
        GameHost.reset();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ShadowVideoView clip = shadowOf((SplashVideoView) splash.findViewById(R.id.videoView));
        System.out.println("[start] launcher opened " + splash.getClass().getSimpleName()
                + ", playing " + clip.getVideoURIString());

        // Nothing else ends the clip, so the completion listener is fired directly. 100 ms lets
        // the splash start the next activity and finish itself.
        clip.getOnCompletionListener().onCompletion(null);
        GameHost.run(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("[start] clip ended: " + splash.getClass().getSimpleName()
                + (splash.isFinishing() ? " finished" : " still open") + ", opening " + next.getComponent().getShortClassName());

        // The game is built from the exact intent the splash started, so its extras reach the game
        // as they would on a device.
        ActivityController<DaldaRoActivity> game = Robolectric.buildActivity(DaldaRoActivity.class, next).setup();
        // 500 ms gives the engine time to report native init, and both SDK lines below are printed
        // after that.
        GameHost.run(500);
        Cocos2dxApp app = game.get();
        // The engine view is read as the first child of the content frame.
        ViewGroup content = app.findViewById(android.R.id.content);
        System.out.println("[start] " + app.getClass().getSimpleName() + " resumed, engine view "
                + content.getChildAt(0).getClass().getSimpleName());
        System.out.println("[start] after native init: Facebook SDK initialised " + FacebookSdk.isInitialized()
                + ", AppLovin SDK initialised " + AppLovinSdk.getInstance(app).isInitialized());
        System.out.println("[start] components registered: " + GameHost.registered());
        System.out.println("[start] channel flavor: " + app.getChannelFlavor(app));
    }
}
