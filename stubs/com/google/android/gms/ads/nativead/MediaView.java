/*
 * Stand-in for Google's Mobile Ads SDK: the view a native ad's main image or video goes in. A
 * plain FrameLayout, inflatable from XML.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
