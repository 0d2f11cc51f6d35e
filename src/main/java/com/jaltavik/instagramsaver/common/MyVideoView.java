package com.jaltavik.instagramsaver.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The video view of the video preview screen. */
public class MyVideoView extends VideoView {

    /**
     * This two-argument constructor is the one used when the view is inflated from a layout.
     */
    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
