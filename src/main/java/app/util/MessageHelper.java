/*
 * Shows short user messages and builds status-bar notifications. showMessage picks a styled
 * Snackbar for an Activity context and a Toast for any other context. createNotification creates a
 * notification channel first on API 26 and above. It then sets the time, icon, texts and a tap
 * action that opens the given class, and builds with the call that fits the API level.
 */
package app.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.selmevan.corruptvideofinderfree.R;

public final class MessageHelper {
	public static void showMessage(Context ctx_, CharSequence msg) {
		// Null or empty text shows nothing.
		if(!((msg!=null)&&(msg.length()>=1))) return;
		if(ctx_==null) return;
		// A Snackbar needs a view to attach to, so it is used only when the context is an
		// Activity. Service or application contexts get a Toast.
		if (ctx_ instanceof Activity) {
			Activity act_ = (Activity) ctx_;
			Snackbar sb = Snackbar.make(
				act_.getWindow().getDecorView(), 
				msg, 
				Snackbar.LENGTH_LONG);
			View v = sb.getView();
			// If the view, the text field or the resources are missing, the Snackbar is still
			// shown, just without the custom colours and size.
			if(v==null) {
				sb.show();
				return;
			}
			TextView tv = (TextView) v.findViewById(R.id.snackbar_text);
			if(tv==null) {
				sb.show();
				return;
			}
			Resources res = act_.getResources();
			if(res==null) {
				sb.show();
				return;
			}
			v.setBackgroundColor(res.getColor(R.color.p));
			// getDimension returns pixels, so the size is set in PX units to avoid scaling it
			// twice.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.j));
			tv.setTextColor(res.getColor(R.color.q));
			sb.show();
		}
		else Toast.makeText(ctx_, msg, Toast.LENGTH_LONG).show();
	}
	
	public static Notification createNotification(Context activity_, Class<?> cl_, int notif_icon, String ticker_title, String notif_title, String notif_txt) {
		Notification.Builder notification_builder_ = null;
		String channel_id_ = "";
		// Both the context and the target class are needed to build the tap intent, so null is
		// returned without them.
		if(activity_==null||cl_==null) return null;
		boolean m_above25 = ExternalLinks.isSdkAbove25();
		if(m_above25) {
			NotificationManager _nm_ = (NotificationManager)activity_.getSystemService(Context.NOTIFICATION_SERVICE);
			// Channel creation errors are ignored, so a builder is still made and bound to the
			// channel id.
			try {
				NotificationChannel ch = new NotificationChannel(
				channel_id_, activity_.getString(R.string.a), NotificationManager.IMPORTANCE_MIN);
				_nm_.createNotificationChannel(ch);
			} catch(Exception ex) {}
			notification_builder_ = new Notification.Builder(activity_);
			notification_builder_.setChannelId(channel_id_);
		}
		else notification_builder_ = new Notification.Builder(activity_);

		notification_builder_.setWhen(System.currentTimeMillis());
		notification_builder_.setSmallIcon(notif_icon);
		notification_builder_.setTicker(ticker_title);
		notification_builder_.setContentTitle(notif_title);
		notification_builder_.setContentText(notif_txt);
		// Passing null sets no vibration pattern.
		notification_builder_.setVibrate(null);
		Intent intent = new Intent(activity_, cl_);
		// Uses request code 0 and no flags, so the pending intent only opens an activity of the
		// given class.
		PendingIntent pendingIntent = PendingIntent.getActivity(activity_, 0,
			intent, 0);
		notification_builder_.setContentIntent(pendingIntent);
		// Newer levels use build(). Older ones use getNotification(), which returns the same
		// result.
		return m_above25?notification_builder_.build():notification_builder_.getNotification();
	}
}
