/*
 * Checks DaldaRoActivity as the host of the game. It covers which components it registers and the
 * order in which it forwards Android callbacks to them, the wake lock and the hidden system bars,
 * and work deferred until resume. It also covers deferring Facebook and AppLovin until the engine
 * reports native init, and the launch extra and link query it keeps. The component list and the
 * Lua calls are static, so each test starts from GameHost.reset.
 */
package com.telmetor.base.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.telmetor.ads.MaxAdsServices;
import com.telmetor.base.basis.CommonUtils;
import com.telmetor.entrance.DaldaRoActivity;
import com.telmetor.logins.meta.MetaServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Before
    public void setUp() {
        GameHost.reset();
    }

    @Test
    public void componentsAreRegisteredAndGetEveryLifecycleEventInOrder() {
        Recorder recorder = new Recorder();
        // Added before the activity is built, so it lands first in the list, ahead of the five
        // components the activity registers, and still sees onCreate.
        ComponentsManager.getInstance().add(recorder);
        ActivityController<DaldaRoActivity> controller = Robolectric.buildActivity(DaldaRoActivity.class).setup();
        DaldaRoActivity activity = controller.get();

        assertEquals(Arrays.asList("Recorder", "CloudMessageComponent", "OfficialLoginComponent",
                "MaxAdsComponent", "MetaComponent", "LinecorpComponent"), GameHost.registered());

        Bundle state = new Bundle();
        // Walks a full background-and-return cycle. Restart comes before the second start, and
        // restore comes after that start, which the expected list mirrors.
        controller.pause().saveInstanceState(state).stop().restart().restoreInstanceState(state).resume();
        // Called directly because no screen was opened. The recorder keeps only the request code
        // of each.
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        controller.pause().stop().destroy();

        // setup() yields create, start and resume. The remaining entries follow the calls above
        // one for one.
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "save", "stop", "restart", "start",
                "restore", "resume", "result 7", "permissions 8", "pause", "stop", "destroy"), recorder.events);
    }

    @Test
    public void wakeLockIsHeldOnlyWhileResumedAndBarsStayHidden() {
        ActivityController<DaldaRoActivity> controller = GameHost.start();
        // The latest wake lock is the one taken on resume, and pause must release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        int flags = controller.get().getWindow().getDecorView().getSystemUiVisibility();
        // Masks out every other flag, so only hide-navigation and fullscreen are checked, and both
        // must be set.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
                flags & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));

        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void runOnResumeWorkWaitsUntilResumed() {
        ActivityController<DaldaRoActivity> controller = GameHost.start();
        // Work posted while stopped must wait: 200 ms of looper time passes without it running.
        controller.pause().stop();
        AtomicBoolean ran = new AtomicBoolean();
        controller.get().runOnResume(() -> ran.set(true));
        GameHost.run(200);
        assertFalse(ran.get());

        controller.restart().resume();
        GameHost.run(200);
        assertTrue(ran.get());
    }

    @Test
    public void facebookAndAppLovinStartOnlyAfterNativeInit() {
        // Only create and start, with no resume, so the engine has not yet reported native init.
        ActivityController<DaldaRoActivity> controller = Robolectric.buildActivity(DaldaRoActivity.class).create().start();
        MaxAdsServices.initAdReadyCallback(31);
        int logged = AppEventsLogger.LOGGED.size();
        // Before resume, logging adds nothing to LOGGED, and no ad reports ready within 200 ms.
        MetaServices.logCompletedTutorialEvent();
        GameHost.run(200);
        assertEquals(logged, AppEventsLogger.LOGGED.size());
        assertTrue(GameHost.lua(31).isEmpty());

        controller.resume();
        // Resuming lets native init arrive. Waiting for the ready callback shows that AppLovin has
        // started before the second log is checked.
        GameHost.awaitLua(31, 1);
        MetaServices.logCompletedTutorialEvent();
        GameHost.run(200);
        assertEquals(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL,
                AppEventsLogger.LOGGED.get(AppEventsLogger.LOGGED.size() - 1).name);
        assertEquals(Arrays.asList(""), GameHost.lua(31));
    }

    @Test
    public void messageCodeOfTheLaunchIsKept() {
        // The messageCode extra of the launching intent is read back through Cocos2dxApp's static
        // getter.
        GameHost.start(new Intent().putExtra("messageCode", "M42"));
        assertEquals("M42", Cocos2dxApp.getMessageCode());
    }

    @Test
    public void linkOpensTheGameAndItsQueryIsKeptForTheGame() {
        // A browsable VIEW link with the game's scheme must resolve to the game activity through
        // the manifest. Its query is then kept without the leading question mark.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kangpoker://open?room=12&from=line"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(DaldaRoActivity.class.getName(), target.activityInfo.name);

        GameHost.start(link);
        assertEquals("room=12&from=line", CommonUtils.getBrowserQueryText());
    }

    @Test
    public void channelFlavorComesFromTheManifest() {
        DaldaRoActivity activity = GameHost.start().get();
        // getChannelFlavor reads manifest meta-data, which is expected to hold playstore.
        assertEquals("playstore", activity.getChannelFlavor(activity));
        assertNull(activity.getAppMetaData(activity, ""));
    }

    /** A component that writes down each lifecycle event it is given. */
    private static class Recorder implements IComponent {
        /**
         * Filled in call order on the main thread. The test compares the whole list against the
         * expected sequence.
         */
        final List<String> events = new ArrayList<>();

        public void onCreate(Activity activity, Bundle savedInstanceState) { events.add("create"); }

        public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) { events.add("restore"); }

        public void onStart(Activity activity) { events.add("start"); }

        public void onRestart(Activity activity) { events.add("restart"); }

        public void onResume(Activity activity) { events.add("resume"); }

        public void onSaveInstanceState(Activity activity, Bundle outState) { events.add("save"); }

        public void onPause(Activity activity) { events.add("pause"); }

        public void onStop(Activity activity) { events.add("stop"); }

        public void onDestroy(Activity activity) { events.add("destroy"); }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            events.add("result " + requestCode);
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            events.add("permissions " + requestCode);
        }
    }
}
