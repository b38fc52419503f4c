/*
 * Creates a banner ad view at construction time, then attaches it to the screen and requests an ad
 * when showBanner is called. The constructor can first run the ad service setup through AZ. It
 * then creates the view, sets its size from the tablet flag and sets its unit id. showBanner puts
 * the view into a FrameLayout container, shows the container, fills in the description label, and
 * finally builds a request and passes it to the view.
 */
package app.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.TextFormat;

import b.b.b.a.a.d_2;
import b.b.b.a.a.e_2;
import b.b.b.a.a.f_2;
import b.b.b.a.e.a.AZ;

import com.selmevan.corruptvideofinderfree.R;

public final class BannerAd {
	public final f_2 adView;
	public BannerAd(Context ctx, boolean tablet, boolean init_ad_service) {
		if(init_ad_service) {
			String app_id = new String(new char[] {});
			AZ.a().a(ctx, app_id, null, null);
		}
		adView = new f_2(ctx);
		adView.setAdSize(tablet?e_2.a:e_2.c);
		String ad_unit_id = new String(new char[] {});
		adView.setAdUnitId(ad_unit_id);
	}

	public final void showBanner(Context ctx, View ad_container, View ad_desc) {
		// Both the context and the view are required, because later steps read string resources
		// and post on the view.
		if((ctx==null)||(adView==null))
		return;
		//layout - [FrameLayout]ad_container
		final FrameLayout adContainer = ad_container instanceof FrameLayout?(FrameLayout)ad_container:null;
		// A null container or one that is not a FrameLayout is handled the same way: a
		// BannerLoadRetry is posted on the ad view 300 ms later, and nothing is attached now.
		if(adContainer==null) {
			adView.postDelayed(new BannerLoadRetry(BannerAd.this), 300);
			return;
		}
		adContainer.addView(adView, new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
		//layout - [TextView]ad_desc
		adContainer.setVisibility(View.VISIBLE);
		TextView adDesc = ad_desc instanceof TextView?(TextView)ad_desc:null;
		// The container already holds the ad view at this point, so the BannerShowRetry posted
		// here runs with the view attached.
		if(adDesc==null) {
			adView.postDelayed(new BannerShowRetry(BannerAd.this), 300);
			return;
		}
		CharSequence adDesc_txt = TextFormat.concat(new CharSequence[] {ctx.getString(R.string.jq), ctx.getString(R.string.bq)});
		adDesc.setText(adDesc_txt);
		d_2.a_2 b = new d_2.a_2();
		b.a.a("");
		b.a.a("");
		b.a.a("");
		adView.a(b.a());
	}
}
