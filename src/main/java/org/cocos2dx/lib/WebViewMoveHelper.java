/*
 * Keeps a Cocos2dxWebView inside a FrameLayout sized and centred to the window's visible area.
 * assistActivity takes the first child whose runtime simple class name is Cocos2dxWebView and
 * hooks a global-layout listener on it. Each layout pass compares the visible frame height with
 * the last one seen and, on change, resets the view's height and vertical offset.
 */
package org.cocos2dx.lib;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class WebViewMoveHelper {
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private View mChildOfContent;
    private FrameLayout mLayout;
    private int usableHeightPrevious;

    private int contentCount;

    private FrameLayout.LayoutParams frameLayoutParams;

    public void assistActivity(FrameLayout layout) {
       webViewMoveHelperOnListener(layout);
    }
    public void removeOnWebViewMoveHelper() {
        removeOnWebViewListener();
    }

    private void webViewMoveHelperOnListener(FrameLayout mLayout) {
        this.mLayout = mLayout;
        // The child count is read once; if no child matches, no listener is set and
        // removeOnWebViewMoveHelper does nothing.
        contentCount = mLayout.getChildCount();
        for (int i = 0; i < contentCount; i++) {
            if (this.mLayout.getChildAt(i).getClass().getSimpleName().equals("Cocos2dxWebView")) {
                mChildOfContent = this.mLayout.getChildAt(i);
                // The reference is stored at registration, so removeOnWebViewListener can remove
                // it before the first callback.
                listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                };
                mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                // These params are captured once and changed in place on every resize, so the view
                // must carry FrameLayout params.
                frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
                return;
            }
        }
    }

    private void removeOnWebViewListener() {
        if (mChildOfContent != null && listener != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first callback with a nonzero visible height
        // always adjusts the view.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            int webViewY = (usableHeightSansKeyboard - mChildOfContent.getHeight()) / 2;

            // A shrink of more than a quarter of the root height fits the view to the visible
            // height; e.g. root 2000 and visible 1200 give a difference of 800 > 500, so the
            // height becomes 1200 and a 2000-high view gets y = (1200 - 2000) / 2 = -400.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;

                webViewY = (usableHeightNow - mChildOfContent.getHeight()) / 2;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;

                webViewY = (usableHeightSansKeyboard - mChildOfContent.getHeight()) / 2;
            }
            usableHeightPrevious = usableHeightNow;

            mChildOfContent.requestLayout();
            Log.e("WebViewMoveHelper ", "possiblyResizeChildOfContent webViewY = " + webViewY);
            Log.e("WebViewMoveHelper ", "possiblyResizeChildOfContent frameLayoutParams.height = " + frameLayoutParams.height);
            Log.e("WebViewMoveHelper ", "possiblyResizeChildOfContent mChildOfContent.getHeight() = " + mChildOfContent.getHeight());
            // The offset was computed from the view's height before requestLayout takes effect.
            mChildOfContent.setY(webViewY);
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
