/*
 * Checks that WebViewMoveHelper, attached to a frame holding a Cocos2dxWebView, sets the web
 * view's height to the part of the screen a large keyboard leaves and restores it, until the
 * helper is removed. The keyboard is imitated by shrinking the default display's height and
 * running layout again.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class WebViewMoveHelperTest {

    /** The keyboard covers the bottom of the screen: the visible part of the window is that much lower. */
    private static void keyboardLeaves(FrameLayout frame, int visibleHeight) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visibleHeight);
        // Requesting layout and draining the main looper makes the new height take effect before
        // the next assertion.
        frame.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webViewShrinksAboveABigKeyboardAndGrowsBackUntilRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        Cocos2dxWebView web = new Cocos2dxWebView(activity);
        frame.addView(new FrameLayout(activity));
        frame.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        int screen = frame.getRootView().getHeight();

        WebViewMoveHelper helper = new WebViewMoveHelper();
        helper.assistActivity(frame);
        // A half-screen keyboard: a screen 800 high leaves 400, which becomes the web view's
        // height.
        keyboardLeaves(frame, screen - screen / 2);
        assertEquals(screen - screen / 2, web.getLayoutParams().height);

        keyboardLeaves(frame, screen);
        assertEquals(screen, web.getLayoutParams().height);

        // A fifth of the screen, e.g. 160 of 800, is under a quarter (200), so the height stays at
        // 800.
        keyboardLeaves(frame, screen - screen / 5);
        assertEquals("a keyboard under a quarter of the screen leaves the full height",
                screen, web.getLayoutParams().height);

        helper.removeOnWebViewMoveHelper();
        keyboardLeaves(frame, screen - screen / 2);
        assertEquals(screen, web.getLayoutParams().height);
    }
}
