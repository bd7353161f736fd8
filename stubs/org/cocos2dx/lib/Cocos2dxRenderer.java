/*
 * Stand-in for the Cocos2d-x engine's renderer (a renderer, not rebuilt here): it only keeps the
 * native-init listener, which Cocos2dxActivity calls once the activity has first resumed.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
    private static NativeInitCompletedListener nativeInitListener;

    public static void setNativeInitListener(NativeInitCompletedListener listener) {
        nativeInitListener = listener;
    }

    static void nativeInitCompleted() {
        if (nativeInitListener != null) {
            nativeInitListener.onNativeInitCompleted();
        }
    }

    public interface NativeInitCompletedListener {
        void onNativeInitCompleted();
    }
}
