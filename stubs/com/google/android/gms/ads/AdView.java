// Stand-in for the Google Mobile Ads SDK: no ad is served.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) { super(context); }
    public void setAdUnitId(String adUnitId) {}
    public void setAdSize(AdSize adSize) {}
    /**
     * Empty; the SDK requests and shows an ad.
     */
    public void loadAd(AdRequest request) {}
    public void setAdListener(AdListener listener) {}
    public void pause() {}
    public void resume() {}
    public void destroy() {}
}
