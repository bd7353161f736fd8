/*
 * Lifecycle and result hooks that mirror an Android activity's, each given the activity concerned.
 * ComponentsManager forwards them to every registered component in order. The permission-result
 * hook alone takes no activity.
 */
package com.telmetor.base.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface IComponent {
    void onCreate(final Activity activity, final Bundle savedInstanceState);

    void onRestoreInstanceState(final Activity activity, final Bundle savedInstanceState);

    void onStart(final Activity activity);

    void onRestart(final Activity activity);

    void onResume(final Activity activity);

    void onSaveInstanceState(final Activity activity, final Bundle outState);

    void onPause(final Activity activity);

    void onStop(final Activity activity);

    void onDestroy(final Activity activity);

    /**
     * ComponentsManager delivers every result to every component, so an implementation also sees
     * request codes meant for others.
     */
    void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data);

    void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                    final int[] grantResults);
}
