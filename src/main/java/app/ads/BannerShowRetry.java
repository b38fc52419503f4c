/*
 * Runnable holding one BannerAd; each run only sets the banner's adView to VISIBLE, so repeated
 * runs leave the same state.
 */
package app.ads;

import android.view.View;

/**
 * Posted by BannerAd.showBanner when the description view is missing: shows the banner.
 */
public class BannerShowRetry implements Runnable {
    public final BannerAd banner;

    public BannerShowRetry(BannerAd banner) {
        super();
        this.banner = banner;
    }

    @Override
    public final void run() {
        this.banner.adView.setVisibility(View.VISIBLE);
    }
}
