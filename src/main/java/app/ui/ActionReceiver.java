/*
 * Receives local broadcasts from the worker threads and turns the int BROADCAST_ACTION extra into
 * a message on MainActivity. 101 means a scan with results, 102 an empty scan and 201 comes from
 * NotifyCleanerRunnable; 109 and 209 each show their own string. After 101 with a non-empty list
 * it asks the interstitial helper to load an ad. After 201 with an empty list it may clear
 * released and call a_5.d() on the ad.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.InterstitialAd;
import app.util.MessageHelper;
import app.util.TextFormat;
import app.video.list.VideoListAdapter;

import b.b.b.a.a.i_2;

import com.selmevan.corruptvideofinderfree.MainActivity;
import com.selmevan.corruptvideofinderfree.R;

public class ActionReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public ActionReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Runs for every broadcast, whatever its action.
        MainActivity.onBroadcastReceived(this.activity);
        // A null intent or a missing extra leaves -1, which no branch handles.
        int action = -1;
        if (intent != null) {
            action = intent.getIntExtra("BROADCAST_ACTION", action);
        }
        if (action != 101) {
            if (action != 102) {
                if (action == 109) {
                    MessageHelper.showMessage(this.activity, this.activity.getString(R.string.wq));
                } else if (action == 201) {
                    MessageHelper.showMessage(this.activity, this.activity.getString(R.string.hq));
                    if (VideoListAdapter.instance.getItemCount() < 1) {
                        // Any Throwable from the ad code is swallowed; the message was already
                        // shown.
                        try {
                            InterstitialAd interstitialHelper = MainActivity.getInterstitialHelper(this.activity);
                            i_2 ad = interstitialHelper.interstitialAd;
                            // All three conditions must hold. released is cleared first, so the
                            // call is made once until released becomes true again.
                            if (ad != null && interstitialHelper.released && ad.a()) {
                                interstitialHelper.released = false;
                                interstitialHelper.interstitialAd.a_5.d();
                            }
                        } catch (Throwable t) {
                        }
                    }
                } else if (action == 209) {
                    MessageHelper.showMessage(this.activity, this.activity.getString(R.string.tq));
                }
            } else {
                // The empty-scan message is the cq and vq strings joined by TextFormat.concat.
                CharSequence[] items = new CharSequence[2];
                items[0] = this.activity.getString(R.string.cq);
                items[1] = this.activity.getString(R.string.vq);
                MessageHelper.showMessage(this.activity, TextFormat.concat(items));
            }
        } else {
            MessageHelper.showMessage(this.activity, this.activity.getString(R.string.cq));
            // The ad is loaded only when the scan left items in the list.
            if (VideoListAdapter.instance.getItemCount() > 0) {
                try {
                    MainActivity.getInterstitialHelper(this.activity).loadAd();
                } catch (Throwable t) {
                }
            }
        }
    }
}
