/*
 * Activity on top of Cocos2dxActivity that sets up a background handler thread, a main-thread
 * handler, the ComponentsManager singleton, a ChannelMain and two login components. Each lifecycle
 * and result callback it overrides runs the superclass first and is then forwarded to the manager,
 * which passes it to every registered component. Work given to runOnResume runs at once while the
 * activity counts as resumed; otherwise it waits in a queue that the next onResume drains onto the
 * background thread. A screen wake lock is held from onResume to onPause. Once the native engine
 * reports init, the Meta component and, if the channel exposes one, its ads component finish SDK
 * setup on the UI thread.
 */
package com.telmetor.base.component;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.telmetor.ChannelMain;
import com.telmetor.logins.linecorp.LinecorpComponent;
import com.telmetor.logins.meta.MetaComponent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class Cocos2dxApp extends Cocos2dxActivity {
    public static String SIG = "Cocos2dxApp";

    /**
     * Static, so it is readable without an instance; set from the launching intent's messageCode
     * extra on each onCreate, and null when that extra is absent.
     */
    protected static String messageCode;
    /**
     * Set true at the start of onResume and cleared only in onStop and onDestroy, so between
     * onPause and onStop runOnResume still runs work immediately.
     */
    protected boolean isResume = false;
    protected final List<Runnable> resumeCallbacks = new ArrayList<>();
    protected HandlerThread backgroundThread;
    protected Handler backgroundHandler;
    protected Handler mainHandler;
    protected ChannelMain channelMain;
    /**
     * Static and set to the singleton in onCreate, so every instance of this activity forwards to
     * the same manager and the same list of components.
     */
    protected static ComponentsManager componentsManager;

    protected MetaComponent metaComponent;
    protected LinecorpComponent linecorpComponent;

    protected PowerManager powerManager;
    protected PowerManager.WakeLock wakeLock;

    /**
     * Casts the base class's static current activity, so it throws ClassCastException if that
     * activity is not this class.
     */
    public static Cocos2dxApp getContext() {
        return (Cocos2dxApp) Cocos2dxActivity.getContext();
    }

    public static String getMessageCode() {
        return messageCode;
    }

    /**
     * The manager is handed to the channel and filled with both login components before its own
     * onCreate fans out, because a component added after that call never receives it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.d(SIG, "onCreate1");
        super.onCreate(savedInstanceState);
        messageCode = getIntent().getStringExtra("messageCode");

        // run is overridden so that the new thread, before its looper starts, installs a
        // process-wide default uncaught exception handler. That handler logs the failure and then
        // passes it to the previous default handler, which keeps the platform's normal crash
        // handling.
        backgroundThread = new HandlerThread(getClass().getName() +
                ".backgroundThread") {
            @Override
            public void run() {
                final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler =
                        Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        Log.e(SIG, "Thread(" + t.getId() + ")[" + t.getName() + "] uncaught exception:" +
                                e.getMessage(), e);
                        if (defaultUncaughtExceptionHandler != null) {
                            defaultUncaughtExceptionHandler.uncaughtException(t, e);
                        }
                    }
                });
                super.run();
            }
        };
        backgroundThread.start();
        // getLooper waits until the started thread has created its looper, which is why start must
        // come first.
        backgroundHandler = new Handler(backgroundThread.getLooper());
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(SIG, "backgroundHandler " + Thread.currentThread().getId());
            }
        });
        mainHandler = new Handler(getMainLooper());
        Log.d(SIG, "mainHandler " + Thread.currentThread().getId());

        componentsManager = ComponentsManager.getInstance();

        // The manager is injected before channelMain.onCreate so it is already in place during
        // that call.
        channelMain = new ChannelMain();
        channelMain.setComponentsManager(componentsManager);
        channelMain.onCreate();

        metaComponent = new MetaComponent();
        componentsManager.add(metaComponent);

        linecorpComponent = new LinecorpComponent();
        componentsManager.add(linecorpComponent);

        componentsManager.onCreate(this, savedInstanceState);

        // Captured for the listener, which is registered on the renderer class rather than on this
        // instance and is cleared in onDestroy.
        final MetaComponent metaComp = this.metaComponent;
        Cocos2dxRenderer.setNativeInitListener(new Cocos2dxRenderer.NativeInitCompletedListener() {
            @Override
            public void onNativeInitCompleted() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (metaComp != null) {
                            metaComp.ensureSdkInitialized();
                        }
                        try {
                            // Looked up by name, so channels without getMaxAdsComponent still
                            // work. Any failure, including one thrown inside ensureSdkInitialized,
                            // is logged and goes no further.
                            Method method = channelMain.getClass().getMethod("getMaxAdsComponent");
                            Object maxAdsComp = method.invoke(channelMain);
                            if (maxAdsComp != null) {
                                Method ensureInitMethod = maxAdsComp.getClass().getMethod("ensureSdkInitialized");
                                ensureInitMethod.invoke(maxAdsComp);
                            }
                        } catch (Exception e) {
                            // the channel may not provide an ads component
                            Log.w(SIG, "ads component not initialised", e);
                        }
                    }
                });
            }
        });
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 with a 16-bit depth and 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    /**
     * A release when the lock is no longer held throws; the catch logs it so the components still
     * get onPause.
     */
    @Override
    protected void onPause() {
        Log.d(SIG, "onPause");
        super.onPause();
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
        componentsManager.onPause(this);
    }

    /**
     * isResume is set before the queue is drained, so a runOnResume call from now on runs
     * immediately instead of queuing. The lock is held only while one entry is taken. Each entry
     * is posted to the background thread with a 48 ms delay, so three queued callbacks all run 48
     * ms later, one after another in queue order. Without a background handler they run inline
     * here.
     */
    @Override
    protected void onResume() {
        Log.d(SIG, "onResume");
        isResume = true;
        super.onResume();
        Runnable runnable;
        while (true) {
            runnable = null;
            synchronized (resumeCallbacks) {
                if (!resumeCallbacks.isEmpty()) {
                    runnable = resumeCallbacks.remove(0);
                } else {
                    break;
                }
            }
            if (runnable != null) {
                if (backgroundHandler != null) {
                    backgroundHandler.postDelayed(runnable, 48);
                } else {
                    runnable.run();
                }
            }
        }
        try {
            // A new screen-bright lock is acquired with no timeout on every resume, so it stays
            // held until onPause. ON_AFTER_RELEASE makes the release restart the screen's
            // inactivity timer.
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, SIG);
            wakeLock.acquire();
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
        componentsManager.onResume(this);
    }

    /**
     * Clearing isResume makes later runOnResume calls queue until the next onResume; a failure in
     * the superclass or in a component is logged, not rethrown.
     */
    @Override
    protected void onStop() {
        try {
            Log.d(SIG, "onStop");
            isResume = false;
            super.onStop();
            componentsManager.onStop(this);
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Quitting the looper drops messages still pending, including resume callbacks waiting out
     * their 48 ms delay. Clearing the native listener stops a later engine init from calling into
     * this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        try {
            Log.d(SIG, "onDestroy");
            isResume = false;
            backgroundThread.quit();
            backgroundThread = null;
            Cocos2dxRenderer.setNativeInitListener(null);
            super.onDestroy();
            componentsManager.onDestroy(this);
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    public Handler getBackgroundHandler() {
        return backgroundHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Only logs when the component is missing and returns the field as is, so callers get null
     * before onCreate has run.
     */
    public MetaComponent getMetaComponent() {
        if (this.metaComponent == null) {
            Log.d(SIG, "FacebookBean not initialize.");
        }

        return metaComponent;
    }

    public LinecorpComponent getLinecorpComponent() {
        if (this.linecorpComponent == null) {
            Log.d(SIG, "LineBean not initialize.");
        }

        return linecorpComponent;
    }


    /**
     * Where the callback runs depends on state. When resumed, it runs on the caller's thread.
     * Otherwise it runs after the next onResume, on the background thread, or on that onResume's
     * thread if there is no background handler.
     */
    public void runOnResume(final Runnable callback) {
        if (isResume) {
            callback.run();
        } else {
            synchronized (resumeCallbacks) {
                resumeCallbacks.add(callback);
            }
        }
    }

    /**
     * Uses the static current activity, not this one. The delay is counted on the main thread,
     * then runOnGLThread queues the work for the GL thread, so it runs no sooner than delayMillis.
     * With no current activity the runnable is dropped.
     */
    public void runOnGLThreadDelay(final Runnable runnable, final long delayMillis) {
        final Cocos2dxApp context = Cocos2dxApp.getContext();
        if (context != null) {
            context.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    context.runOnGLThread(runnable);
                }
            }, delayMillis);

        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        componentsManager.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        componentsManager.onStart(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        componentsManager.onRestart(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        componentsManager.onSaveInstanceState(this, outState);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        componentsManager.onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes no activity, matching the IComponent hook.
        componentsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public ComponentsManager getBeanManager() {
        return componentsManager;
    }

    public void initIabBean(String gameLicense) {
        channelMain.initIabBean(gameLicense);
    }

    public ChannelMain getChannelMain() {
        return channelMain;
    }

    public void initEasy2PayBean(String gameId, String licence) {
    }

    /**
     * Returns null for a null context, an empty key, no meta-data, a missing key or a failed
     * package lookup. Bundle.getString also returns null for a non-string value, so an integer
     * meta-data entry yields null.
     */
    public String getAppMetaData(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(SIG, e.getMessage(), e);
        }

        return resultData;
    }

    /**
     * Reads CHANNEL_FLAVOR from the manifest meta-data, with the same null cases as
     * getAppMetaData.
     */
    public String getChannelFlavor(Context context) {
        return getAppMetaData(context, "CHANNEL_FLAVOR");
    }
}
