/*
 * Shows the splash video full screen with the screen kept on, then hands off to the game activity.
 * showVideo seeks to the position that onPause recorded when onRestart rebuilds the layout. When
 * the video completes, a task delayed by 100 ms starts DaldaRoActivity, finishes this activity and
 * applies a fade. The back key is swallowed, and the immersive flags are reapplied on focus gain
 * and on resume.
 */
package com.telmetor.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.daldaro.kangpoker.R;

/**
 * Launch screen that plays the splash video, continues from the saved position after a restart,
 * and then opens DaldaRoActivity.
 */
public class SplashActivity extends Activity {
    /**
     * Set only on the branch of onCreate that shows the video. While it is null,
     * unshowNavigationBar does nothing.
     */
    public static Context STATIC_REF;
    private VideoView videoView;
    /**
     * Milliseconds into the video, as read in onPause. -1 means no position was saved, so
     * showVideo plays from the start.
     */
    private int videoPosition = -1;

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("Splash", "onRestart, currentFrame =" + this.videoPosition);
        try {
            // Setting the layout again inflates a new VideoView, and showVideo then seeks it. For
            // example, it seeks to 4200 if the activity was paused 4.2 s into the video.
            setContentView(R.layout.splash_activity);
            showVideo();
        } catch (Exception e) {
            Log.e("Splash", "onRestart error");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // videoView is still null when onCreate finished early. The catch absorbs that, and
            // videoPosition keeps its previous value.
            this.videoPosition = this.videoView.getCurrentPosition();
            Log.d("Splash", "onPause, currentFrame =" + this.videoPosition);
        } catch (Exception e) {
            Log.e("Splash", "onPause error");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The splash is shown only as the root of a fresh task. Otherwise it finishes at once, as
        // it also does when the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, and no layout or
        // video is set up.
        if (!isTaskRoot()) {
            finish();
        } else if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            // 设置全屏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 设置常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            STATIC_REF = this;
            // setContentView comes after requestWindowFeature, which must run before any content
            // is set.
            setContentView(R.layout.splash_activity);
            showVideo();
        }
    }

    private void showVideo() {
        try {
            // Each call looks the view up again, because onRestart may have installed a new
            // layout.
            videoView = findViewById(R.id.videoView);
            MediaController mediaController = new MediaController(this);
            mediaController.setVisibility(View.GONE);  //设置mediaController为隐藏，在此不需要
            videoView.setMediaController(mediaController);
            videoView.requestFocus();
            // transitToGameMain is reached only from this completion listener.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    transitToGameMain();
                }
            });

            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash));
            // -1 is the unsaved marker, so any saved position, including 0, is sought.
            if (videoPosition != -1) {
                videoView.seekTo(videoPosition);
            }
            videoView.start();
        } catch (Exception e) {
            Log.e("SplashActivity", e.getMessage(), e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash cannot be closed by the user before the hand-off.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void transitToGameMain() {
        // The Handler binds to the calling thread's looper and runs the hand-off after 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this,DaldaRoActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
                // Called after startActivity and finish so that the fade animations replace the
                // default transition.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        },100);
    }

    public static void unshowNavigationBar() {
        Activity a = (Activity)STATIC_REF;
        if (a != null) {
            a.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            unshowNavigationBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        unshowNavigationBar();
    }
}
