/*
 * Keeps one shared loader whose single worker thread builds thumbnails one request at a time, in
 * the order load was called. The paths map records each view's latest request so that stale
 * results can be dropped.
 */
package app.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
	public static final ImageLoader instance = new ImageLoader();
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final ExecutorService executor = Executors.newSingleThreadExecutor();
	// the path each view was last given, so a late thumbnail never lands on a recycled row
	public final Map<ImageView, String> paths = new WeakHashMap<ImageView, String>();

	// makes the video thumbnail off the UI thread (kind_, then fallbackKind_) and shows it on it
	public final void load(ImageView view_, String path_, int kind_, int fallbackKind_, boolean keepOld_, Bitmap placeholder_) {
		if(view_==null) return;
		if(!keepOld_) view_.setImageBitmap(placeholder_);
		// Recorded before queuing, so a later call for the same view overwrites the path and the
		// earlier task's result is then skipped.
		paths.put(view_, path_);
		executor.execute(new ThumbnailTask(view_, path_, kind_, fallbackKind_));
	}

	// runs once on the worker to make the bitmap, then once on the UI thread to show it
	public final class ThumbnailTask implements Runnable {
		public final ImageView view;
		public final String path;
		public final int kind;
		public final int fallbackKind;
		public Bitmap bitmap;

		public ThumbnailTask(ImageView view_, String path_, int kind_, int fallbackKind_) {
			view = view_;
			path = path_;
			kind = kind_;
			fallbackKind = fallbackKind_;
		}

		@Override
		public final void run() {
			// bitmap doubles as the phase marker, with null meaning the worker phase. If both
			// kinds fail, nothing is posted and the view keeps its placeholder or old image.
			if(bitmap==null) {
				bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
				if(bitmap==null) bitmap = ThumbnailUtils.createVideoThumbnail(path, fallbackKind);
				if(bitmap!=null) handler.post(this);
			}
			else if(path.equals(paths.get(view))) view.setImageBitmap(bitmap);
		}
	}
}
