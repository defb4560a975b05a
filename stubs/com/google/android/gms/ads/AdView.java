// Stand-in for Google Mobile Ads' banner view (play-services-ads is not served): an empty view
// that keeps the banner's place, since there is no ad server here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty in this stub; the library's AdView requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
