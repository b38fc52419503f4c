/*
 * Runnable holding one BannerAd; each run builds a value with d_2.a_2 and passes it to the
 * banner's adView through its a method.
 */
package app.ads;

import b.b.b.a.a.d_2;

/**
 * Posted by BannerAd.showBanner when the container is missing: loads a new request into the banner.
 */
public class BannerLoadRetry implements Runnable {
    public final BannerAd banner;

    public BannerLoadRetry(BannerAd banner) {
        super();
        this.banner = banner;
    }

    @Override
    public final void run() {
        this.banner.adView.a(new d_2.a_2().a());
    }
}
