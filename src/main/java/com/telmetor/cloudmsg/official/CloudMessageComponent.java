/*
 * Fills the IComponent contract with empty lifecycle, state, permission and result callbacks.
 * Registering it therefore adds a name to the component list but no behaviour. GameActivityTest
 * expects it second in that list, right after any component added before the activity starts, so
 * removing it would change the order the other components are listed in.
 */
package com.telmetor.cloudmsg.official;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telmetor.base.component.IComponent;

/**
 * Cloud message component registered by ChannelMain; this channel gives it no work, so every
 * activity callback is left as a no-op.
 */
public class CloudMessageComponent implements IComponent {

    /**
     * Runs when the activity is created. Nothing is read from savedInstanceState, so a restored
     * activity and a fresh one behave the same here.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }
}
