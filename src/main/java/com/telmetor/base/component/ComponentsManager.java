/*
 * Holds one shared, ordered list of IComponent objects and implements IComponent itself by passing
 * each lifecycle and result call to every listed component in the order it was added. The instance
 * is created on the first getInstance call and reused after that. A component must be added before
 * a call is made to receive it. Each forwarder wraps its whole loop in a single try, so an
 * exception from one component is logged and the components after it miss that call.
 */
package com.telmetor.base.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class ComponentsManager implements IComponent {
    private static final String SIG = "ComponentsManager";
    /**
     * Kept in a static field, so every getInstance call after the first returns the same object.
     */
    private static ComponentsManager _instance;

    public static ComponentsManager getInstance() {
        if (_instance == null) {
            _instance = new ComponentsManager();
        }
        return _instance;
    }

    /**
     * An ArrayList, so a component added twice gets each call twice. remove drops only its first
     * occurrence, and remove and containsBean match by equals.
     */
    protected ArrayList<IComponent> beanList = new ArrayList<>();

    public void add(final IComponent bean) {
        this.beanList.add(bean);
    }

    public void remove(final IComponent bean) {
        this.beanList.remove(bean);
    }

    public boolean containsBean(final IComponent bean) {
        return this.beanList.contains(bean);
    }

    /**
     * The loop reads size on every pass, so a component added during dispatch is called too, while
     * a removal shifts the rest. With [A, B, C], if A removes itself, the next index lands on C
     * and B misses the call. If B throws instead, A has been called, the error is logged once and
     * C is skipped.
     */
    public void onCreate(final Activity activity, final Bundle savedInstanceState) {
        try {
            for (int i = 0; i < beanList.size(); i++) {
                beanList.get(i).onCreate(activity, savedInstanceState);
            }
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    public void onRestoreInstanceState(final Activity activity, final Bundle savedInstanceState) {
        try {
            for (int i = 0; i < beanList.size(); i++) {
                beanList.get(i).onRestoreInstanceState(activity, savedInstanceState);
            }
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    public void onStart(final Activity activity) {
        try {
            for (int i = 0; i < beanList.size(); i++) {
                beanList.get(i).onStart(activity);
            }
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    public void onRestart(final Activity activity) {
        try {
            for (int i = 0; i < beanList.size(); i++) {
                beanList.get(i).onRestart(activity);
            }
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    public void onSaveInstanceState(final Activity activity, final Bundle outState) {
        try {
            for (int i = 0; i < beanList.size(); i++) {
                beanList.get(i).onSaveInstanceState(activity, outState);
            }
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Same single-try dispatch, so one failing component stops every later one from receiving
     * onPause.
     */
    public void onPause(final Activity activity) {
        try {
            for (int i = 0; i < beanList.size(); i++) {
                IComponent bean = beanList.get(i);
                bean.onPause(activity);
            }
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    public void onResume(final Activity activity) {
        try {
            for (int i = 0; i < beanList.size(); i++) {
                IComponent bean = beanList.get(i);
                bean.onResume(activity);
            }
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    public void onStop(final Activity activity) {
        try {
            for (int i = 0; i < beanList.size(); i++) {
                IComponent bean = beanList.get(i);
                bean.onStop(activity);
            }
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    public void onDestroy(final Activity activity) {
        try {
            for (int i = 0; i < beanList.size(); i++) {
                IComponent bean = beanList.get(i);
                bean.onDestroy(activity);
            }
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Every component receives every result whatever its requestCode; no filtering happens here.
     */
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        try {
            for (int i = 0; i < beanList.size(); i++) {
                IComponent bean = beanList.get(i);
                bean.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * No activity is passed, matching the IComponent hook.
     */
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        try {
            for (int i = 0; i < beanList.size(); i++) {
                IComponent bean = beanList.get(i);
                bean.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }
}
