/*
 * Sets up a full-screen ad object whose unit id is fixed in the constructor, which can also run
 * the ad service setup first. loadAd builds a request with three entries and hands it to the
 * object's a_5 member.
 */
package app.ads;

import android.content.Context;

import b.b.b.a.a.d_2;
import b.b.b.a.a.i_2;
import b.b.b.a.e.a.AZ;

public final class InterstitialAd {
	public final i_2 interstitialAd;
	public boolean released;
	public InterstitialAd(Context ctx, boolean init_ad_service) {
		if(init_ad_service) {
			String app_id = new String(new char[] {});
			AZ.a().a(ctx, app_id, null, null);
		}
		interstitialAd = new i_2(ctx);
		String ad_unit_id = new String(new char[] {});
		interstitialAd.a(ad_unit_id);
	}
	public final void loadAd() {
		// The flag is set before the guard, so it is true even when no request is made.
		released = true;
		// No request is sent if the object is missing or if either of the two state checks on a_5
		// returns true.
		if((interstitialAd==null)||(interstitialAd.a_5.c())||(interstitialAd.a_5.b()))
		return;
		d_2.a_2 b = new d_2.a_2();
		b.a.d.add("");
		b.a.d.add("");
		b.a.d.add("");
		d_2 adRequest = b.a();
		interstitialAd.a_5.a(adRequest.a);
	}
}
