/*
 * Stand-in for Google's Mobile Ads SDK: the banner view made in code.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
