/*
 * Checks SplashActivity. It plays the raw splash clip in a SplashVideoView, and when the clip
 * completes it opens DaldaRoActivity with a fade and finishes itself. It consumes Back while
 * playing and rebuilds its video view on restart at the kept position. It finishes at once when it
 * is not the task root or was only brought to the front.
 */
package com.telmetor.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.daldaro.kangpoker.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Builds the activity without running any lifecycle step, so each test chooses how far to
     * drive it.
     */
    private static ActivityController<SplashActivity> launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent);
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static ShadowVideoView video(SplashActivity activity) {
        return shadowOf((SplashVideoView) activity.findViewById(R.id.videoView));
    }

    @Test
    public void clipPlaysAndItsEndOpensTheGameWithTheFade() {
        SplashActivity splash = launch(launcherIntent()).setup().get();
        ShadowVideoView video = video(splash);
        // The clip URI ends with the raw resource id, the form android.resource URIs take.
        assertTrue(video.getVideoURIString().endsWith("/" + R.raw.splash));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Completion is fired by hand, as the media player would at the clip's end. 100 ms of
        // looper time lets the activity start the game.
        video.getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DaldaRoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void backIsIgnoredWhileTheClipPlays() {
        SplashActivity splash = launch(launcherIntent()).setup().get();
        // A return of true means Back was consumed, and the splash stays open.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void positionIsKeptOverARestart() {
        ActivityController<SplashActivity> controller = launch(launcherIntent()).setup();
        SplashActivity splash = controller.get();
        SplashVideoView first = splash.findViewById(R.id.videoView);
        // Seeks 1200 ms into the clip before leaving, to check that the new view resumes from
        // there.
        first.seekTo(1200);

        controller.pause().stop().restart().resume();

        SplashVideoView again = splash.findViewById(R.id.videoView);
        // Restart replaces the view with a new instance, which plays from the kept position.
        assertNotSame(first, again);
        assertEquals(1200, again.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(again).getCurrentVideoState());
    }

    @Test
    public void finishesAtOnceWhenNotTaskRootOrBroughtToFront() {
        ActivityController<SplashActivity> notRoot = launch(launcherIntent());
        // Must be set before create, where the root check runs. The splash finishes without ever
        // inflating its video view.
        shadowOf(notRoot.get()).setIsTaskRoot(false);
        assertTrue(notRoot.create().get().isFinishing());
        assertNull(notRoot.get().findViewById(R.id.videoView));

        // A launch that only brings an existing task to the front must not replay the clip.
        SplashActivity broughtToFront = launch(launcherIntent()
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).create().get();
        assertTrue(broughtToFront.isFinishing());
    }
}
