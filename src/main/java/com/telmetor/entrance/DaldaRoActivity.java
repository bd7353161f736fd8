/*
 * Acts as the game activity. On creation it stores itself in a static reference and passes the
 * query of a launching URI to CommonUtils. It keeps sticky immersive mode on the window of the
 * activity returned by Cocos2dxApp.getContext(), reapplying one set of system UI flags whenever
 * focus is gained and on each resume, because the system can clear them.
 */
package com.telmetor.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.telmetor.base.basis.CommonUtils;
import com.telmetor.base.component.Cocos2dxApp;

public class DaldaRoActivity extends Cocos2dxApp {

    public static String SIG = "DaldaRoActivity";
    private static final boolean checkRegiReceiver = false;
    /**
     * Set in onCreate and read by getContext. It is null until the first onCreate runs.
     */
    public static Context STATIC_REF;

    public static Cocos2dxApp getContext() {
        return (Cocos2dxApp)STATIC_REF;
    }

    public DaldaRoActivity() {}

    private void getBrowseParams() {
        try {
            Intent intent = getIntent();
            String scheme = intent.getScheme();
            Uri uri = intent.getData();
            Log.d("cocos", "scheme: " + scheme);
            // Both a scheme and data are needed. getQuery can still return null, as for a URI with
            // no '?' part, and that null is passed on as is.
            if (scheme != null && uri != null) {
                String queryString = uri.getQuery();
                CommonUtils.setBrowserQueryText(queryString);
                Log.d("cocos", "Browser Query String = " + queryString);
            }
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        STATIC_REF = this;
        getBrowseParams();
    }

    public static void unShowNavigateBar() {
        try {
            Activity activity = Cocos2dxApp.getContext();
            if (activity != null) {
                // The LAYOUT_* flags let content draw behind the hidden bars. IMMERSIVE_STICKY
                // lets a swipe show the bars briefly and then hides them again.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (Exception e) {
            Log.e(SIG,e.getMessage(),e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only regaining focus reapplies the flags. Losing focus does nothing here.
        if (hasFocus) {
            unShowNavigateBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        unShowNavigateBar();
    }
}
