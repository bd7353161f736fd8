/*
 * Stand-in for the Cocos2d-x engine's web view (part of the engine, not rebuilt here): a plain
 * WebView under the class name WebViewMoveHelper looks for.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.webkit.WebView;

public class Cocos2dxWebView extends WebView {
    public Cocos2dxWebView(Context context) {
        super(context);
    }
}
