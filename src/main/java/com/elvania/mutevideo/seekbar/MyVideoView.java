/*
 * Plain VideoView subclass whose two constructors pass straight to VideoView; the second lets a
 * layout inflate it with attributes.
 */
package com.elvania.mutevideo.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The trim screen's VideoView, named in activity_trim.
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
