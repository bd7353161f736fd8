/*
 * A video view that takes the size its parent offers rather than the video's own size, so the
 * picture stretches to fill it.
 */
package com.telmetor.entrance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SplashVideoView extends VideoView {

    public SplashVideoView(Context context) {
        super(context);

    }
    public SplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SplashVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A suggested size of 0 gives the spec size for EXACTLY and AT_MOST, and gives 0 for
        // UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
