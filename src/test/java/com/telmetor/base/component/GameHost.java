package com.telmetor.base.component;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telmetor.entrance.DaldaRoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays Android and the game's Lua side for the tests: starts the game activity as Android does,
 * lets the looper and the app's threads run, and reads what reached the Lua bridge.
 */
public final class GameHost {
    private GameHost() {
    }

    /**
     * Forgets the components and Lua calls left by an earlier game activity, as a new process
     * would have none.
     */
    public static void reset() {
        ComponentsManager.getInstance().beanList.clear();
        synchronized (Cocos2dxLuaJavaBridge.CALLS) {
            Cocos2dxLuaJavaBridge.CALLS.clear();
        }
        synchronized (Cocos2dxLuaJavaBridge.RELEASED) {
            Cocos2dxLuaJavaBridge.RELEASED.clear();
        }
    }

    /** Launches, resumes and shows the game activity, and lets the engine report native init. */
    public static ActivityController<DaldaRoActivity> start(Intent intent) {
        reset();
        ActivityController<DaldaRoActivity> controller = Robolectric.buildActivity(DaldaRoActivity.class, intent).setup();
        run(100);
        return controller;
    }

    public static ActivityController<DaldaRoActivity> start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** Lets the given time pass on the main looper's clock, giving the app's threads a moment each step. */
    public static void run(long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - passed)));
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The simple class names of the registered components, in the order they get events. */
    public static List<String> registered() {
        List<String> names = new ArrayList<>();
        for (IComponent component : ComponentsManager.getInstance().beanList) {
            names.add(component.getClass().getSimpleName());
        }
        return names;
    }

    /** The values sent to one Lua function so far. */
    public static List<String> lua(int functionId) {
        List<String> values = new ArrayList<>();
        synchronized (Cocos2dxLuaJavaBridge.CALLS) {
            for (Cocos2dxLuaJavaBridge.Call call : Cocos2dxLuaJavaBridge.CALLS) {
                if (call.functionId == functionId) {
                    values.add(call.value);
                }
            }
        }
        return values;
    }

    /** Lets time pass until the Lua function has been sent that many values, or ten seconds of real time pass. */
    public static List<String> awaitLua(int functionId, int count) {
        long deadline = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (lua(functionId).size() < count && System.nanoTime() < deadline) {
            run(10);
        }
        return lua(functionId);
    }

    private static void sleep() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
