/*
 * Static helpers that launch outside screens and apps with intents: the About screen, Play Store
 * pages, share sheets, file and URI viewers, and a website. Every launch goes through
 * tryStartActivity, which reports failure as false instead of throwing. The public actions turn
 * that false into a user message through MessageHelper.showMessage. openFile and openUri pass a
 * URI through a list of MIME types until one opens.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import app.text.Strings;

import com.selmevan.corruptvideofinderfree.AboutActivity;
import com.selmevan.corruptvideofinderfree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ExternalLinks {
	/**
	 * openFile tries these types in array order and stops at the first one that opens.
	 */
	public static final String[] mimeTypes = {"resource/folder", ""};
	/**
	 * Any exception, such as the package not being installed, gives null instead of being thrown.
	 */
	public static PackageInfo getPackageInfo(Context ctx_, String package_name) {try {
		return ctx_.getPackageManager().getPackageInfo(package_name, 0);
	} catch(Exception e) {} return null;}
	
	public static void openAbout(Context ctx_) {
		if(ctx_==null) return;
		Intent i_ = new Intent(ctx_, AboutActivity.class);
		i_.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(tryStartActivity(ctx_, i_)) return;
		// If the launch fails, the shown message names the class that could not be opened.
		MessageHelper.showMessage(ctx_, TextFormat.concat(new CharSequence[] {ctx_.getString(R.string.uq), AboutActivity.class.getCanonicalName()}));
	}
	
	/**
	 * True from API 26, the level at which notifications need a channel.
	 */
	public static boolean isSdkAbove25() {return Build.VERSION.SDK_INT > 25;}
	public static boolean isSdkAbove23() {return Build.VERSION.SDK_INT > 23;}
	public static void openOwnStoreListing(Context ctx_) {
		if(ctx_==null) return;
		// Opens this app's own details page, and only through the Play Store app.
		if(openInPlayStore(ctx_, Strings.builder("market://details?id=").append(ctx_.getPackageName()).toString())) return;
		MessageHelper.showMessage(ctx_, ctx_.getString(R.string.iq));
	}
	
	public static void shareApp(Context ctx_) {
		String name_ = ctx_.getString(R.string.a);
		String package_name_ = new String(new char[] {});
		String share_title_ = ctx_.getString(R.string.mr);
		String download_url_ = Strings.concat("market://details?id=", package_name_);
		String share_text_ = TextFormat.concat(new CharSequence[] {ctx_.getString(R.string.rq), name_, download_url_}).toString();
		boolean done_ = false;
		Intent i_ = new Intent(Intent.ACTION_SEND);
		i_.setType("text/plain");
		i_.putExtra(Intent.EXTRA_SUBJECT, name_);
		i_.putExtra(Intent.EXTRA_TEXT, share_text_);
		PackageManager pm = ctx_.getPackageManager();
		// Lists every app that can take a plain-text send, so chosen ones can be given custom
		// intents.
		List<ResolveInfo> resList = pm==null?null:pm.queryIntentActivities(i_, 0);
		if(resList!=null) {
			List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
			int resList_size = resList.size();
			for(int i = 0; i<resList_size; i++) {
				ResolveInfo res = resList.get(i);
				if((res==null)||(res.activityInfo==null)||(res.activityInfo.packageName==null)) continue;
				String pn_ = res.activityInfo.packageName.toLowerCase();
				// Facebook targets get only the store URL as text, while Twitter targets get the
				// full share text. Both are pinned to their exact activity.
				if(pn_.startsWith("com.facebook.")) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, name_);
					intent.putExtra(Intent.EXTRA_TEXT, download_url_);
					intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					// LabeledIntent keeps the app's own label and icon, so the extra entry looks
					// like the normal one in the chooser.
					intentList.add(new LabeledIntent(intent, res.activityInfo.packageName, res.loadLabel(pm), res.icon));
				}
				else if(pn_.startsWith("com.twitter.")) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, name_);
					intent.putExtra(Intent.EXTRA_TEXT, share_text_);
					intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					intentList.add(new LabeledIntent(intent, res.activityInfo.packageName, res.loadLabel(pm), res.icon));
				}
			}
			try {
				Intent chooserIntent = Intent.createChooser(i_, share_title_); 
				// EXTRA_INITIAL_INTENTS shows these targeted intents alongside the chooser's
				// normal list.
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
				if(tryStartActivity(ctx_, chooserIntent)) {
					done_ = true;
				}
				else {
					// If the enriched chooser fails to start or throws, a plain chooser for the
					// same send intent is tried once.
					done_ = tryStartActivity(ctx_, Intent.createChooser(i_, share_title_));
				}
			} catch(Exception e) {
				done_ = tryStartActivity(ctx_, Intent.createChooser(i_, share_title_));
			}
		}
		else {
			done_ = tryStartActivity(ctx_, Intent.createChooser(i_, share_title_));
		}
		// The message appears only when every chooser attempt has failed.
		if(!done_) MessageHelper.showMessage(ctx_, ctx_.getString(R.string.uq));
	}

	public static void shareText(Context ctx_, String text_) {
		if(ctx_==null) return;
		String view_uri_ = new String(new char[] {});
		String package_name_ = ctx_.getPackageName();
		PackageInfo info = getPackageInfo(ctx_, package_name_);
		// The subject joins the app name, the version name and the package in angle brackets, for
		// example an app "App" at version "2.1" gives "App2.1 <its.package>".
		String subject_ = ctx_.getString(R.string.a)+""+info.versionName+
			" <"+package_name_+">";
		Intent i_ = new Intent(Intent.ACTION_VIEW, Uri.parse(view_uri_));
		i_.putExtra(Intent.EXTRA_SUBJECT, subject_);
		i_.putExtra(Intent.EXTRA_TEXT, text_);
		if(tryStartActivity(ctx_, i_)) return;
		MessageHelper.showMessage(ctx_, ctx_.getString(R.string.uq));
	}

	public static void openWebsite(Context ctx_) {
		Intent chromeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/"));
		// This browser extra carries the caller's package, so a browser can reuse one tab for this
		// app. The launch result is ignored, so a failure is silent.
		chromeIntent.putExtra("com.android.browser.application_id", ctx_.getPackageName());
		tryStartActivity(ctx_, chromeIntent);
	}
	
	public static void rateApp(Context ctx_) {
		if(ctx_==null) return;
		// Opens a Play Store search for one publisher's apps, and only through the Play Store app.
		if(openInPlayStore(ctx_, "market://search?q=pub:SampleDeveloper")) return;
		MessageHelper.showMessage(ctx_, ctx_.getString(R.string.iq));
	}

	/**
	 * Scans the resolved handlers for the Play Store package and pins the intent to the first
	 * match. The result is false when no match exists or its launch fails, and no other handler is
	 * tried.
	 */
	public static boolean openInPlayStore(Context ctx_, String uri_) {
		if(ctx_==null||uri_==null) return false;
		Intent i_ = new Intent(Intent.ACTION_VIEW, Uri.parse(uri_));
		PackageManager pm = ctx_.getPackageManager();
		List<ResolveInfo> resList = pm==null?null:pm.queryIntentActivities(i_, 0);
		if(resList==null) return false; 
		int resList_size = resList.size();
		for( int i = 0 ; i < resList_size ; i++ ) {
			ResolveInfo res = resList.get(i);
			if((res==null)||(res.activityInfo==null)) continue;
			if("com.android.vending".equals(res.activityInfo.packageName)) {
				i_.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
				if(tryStartActivity(ctx_, i_)) return true;
				return false;
			}
		}
		return false;
	}

	public static boolean openUri(Context ctx_, Uri uri_, String filetype_) {
		if(uri_==null) return false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri_, filetype_==null?"*/*":filetype_);
		boolean m_above21 = Build.VERSION.SDK_INT > 21;
		// From API 22 on, a wildcard type also gets the BROWSABLE category, while a specific MIME
		// type is sent unchanged.
		if(m_above21) {
		if(("*/*").equals(intent.getType()))
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		}
		return tryStartActivity(ctx_, intent);
	}
	
	public static boolean openFile(Context ctx_, File file_) {
		if(file_==null) return false;
		Uri uri_ = Uri.fromFile(file_);
		// try each MIME type in turn until one can be opened
		for(int i=0;i<mimeTypes.length;i++)
		if(openUri(ctx_, uri_, mimeTypes[i])) return true;
		return false;
	}

	public static boolean shareFiles(Context ctx_, ArrayList<Uri> uris_, String type_) {
		if(uris_==null) return false;
		Intent i_ = new Intent(Intent.ACTION_SEND_MULTIPLE);
  		i_.setType(type_==null?"*/*":type_);
  		i_.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris_);
		return tryStartActivity(ctx_, i_);
	}

	/**
	 * Any exception from startActivity, such as no matching activity, becomes false, so callers
	 * can pick a fallback.
	 */
	public static boolean tryStartActivity(Context ctx_, Intent i_) {
		try {
			ctx_.startActivity(i_);
			return true;
		} catch (Exception e){}
		return false;
	}

	/**
	 * Ends this app's process at once, with no activity teardown, and ignores any exception.
	 */
	public static void exitApp() {
		try {
			Process.killProcess(Process.myPid());
		} catch (Exception x) {}
	}
}
