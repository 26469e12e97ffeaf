// Stand-in for the Spartan library (the maker's): spans in seconds into words, dates into calendar text.
package rip.thecraft.spartan.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtils {
	private static final long[] SECONDS = {31536000, 2592000, 86400, 3600, 60, 1};
	private static final String[] NAMES = {"year", "month", "day", "hour", "minute", "second"};
	private static final String[] SHORT = {"y", "mo", "d", "h", "m", "s"};

	public static long parseTimeToLong(String time) {
		return DateUtil.fromString(time);
	}

	public static String formatIntoCalendarString(Date date) {
		return new SimpleDateFormat("MM/dd/yyyy HH:mm").format(date);
	}

	public static String formatIntoDetailedString(int secs) {
		return format(secs, false);
	}

	public static String formatIntoSimplifiedString(int secs) {
		return format(secs, true);
	}

	static String format(long secs, boolean simple) {
		StringBuilder builder = new StringBuilder();
		long left = Math.max(0, secs);
		for (int i = 0; i < SECONDS.length; i++) {
			long amount = left / SECONDS[i];
			left %= SECONDS[i];
			if (amount > 0 || i == SECONDS.length - 1 && builder.length() == 0) {
				builder.append(' ').append(amount).append(simple ? SHORT[i] : " " + NAMES[i] + (amount == 1 ? "" : "s"));
			}
		}
		return builder.substring(1);
	}
}
