/*
 * Stand-in for Facebook Messenger's share dialog (a social service, not rebuilt here): it opens
 * Messenger's share screen with the link.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class MessageDialog {
    public static final String ACTION_SEND = "com.facebook.orca.SEND";

    public static void show(Activity activity, ShareLinkContent content) {
        activity.startActivity(new Intent(ACTION_SEND, content.getContentUrl()));
    }
}
