/*
 * Static formatters for list labels: joined text, count pairs, byte sizes, short date-times and
 * clock durations.
 */
package app.util;

import java.text.DateFormat;
import java.util.Date;

public final class TextFormat {
	public static final String[] sizeUnits = {"B", "KB", "MB", "GB"};

	// the parts joined with one space between them
	public static CharSequence concat(CharSequence[] parts) {
		StringBuilder sb_ = new StringBuilder();
		for(int i=0;i<parts.length;i++) {
			if(i>0) sb_.append(' ');
			sb_.append(parts[i]);
		}
		return sb_;
	}

	// "first" + separator + "second", after the prefix unless it is null
	public static String formatPair(CharSequence prefix_, int first_, int second_, String separator_) {
		StringBuilder sb_ = new StringBuilder();
		if(prefix_!=null) sb_.append(prefix_);
		return sb_.append(first_).append(separator_).append(second_).toString();
	}

	// 1536 gives "1.5 KB"
	public static String formatSize(long bytes_) {
		// Below 1024 the raw count prints without a decimal, so 512 gives "512 B". Larger values
		// are divided by 1024 until they drop under 1024 or GB is reached, so 3 TB prints as
		// "3072.0 GB".
		if(bytes_<1024L) return bytes_+" "+sizeUnits[0];
		double value_ = bytes_;
		int unit_ = 0;
		while(value_>=1024.0&&unit_<sizeUnits.length-1) {
			value_ /= 1024.0;
			unit_++;
		}
		// %.1f uses the default locale, so the decimal separator can be a comma.
		return String.format("%.1f %s", value_, sizeUnits[unit_]);
	}

	public static String formatDate(long millis_) {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(millis_));
	}

	// "m:ss", or "h:mm:ss" from an hour
	public static String formatDuration(long seconds_) {
		// Example: 3725 seconds gives h 1, m 62 % 60 = 2 and s 5, so "1:02:05". The minutes are
		// taken mod 60 because the hours carry the rest.
		long h_ = seconds_/3600L;
		long m_ = (seconds_/60L)%60L;
		long s_ = seconds_%60L;
		if(h_>0L) return String.format("%d:%02d:%02d", h_, m_, s_);
		return String.format("%d:%02d", m_, s_);
	}
}
