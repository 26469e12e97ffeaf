// Stand-in for the Spartan library (the maker's): reads spans like "1y2mo3w4d5h6m7s" and words date differences.
package rip.thecraft.spartan.util;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DateUtil {
	private static final Pattern PART = Pattern.compile("(\\d+)\\s*([a-z]+)[\\s,]*");

	public static long parseDateDiff(String time, boolean future) throws Exception {
		Calendar calendar = Calendar.getInstance();
		add(calendar, time, future);
		return calendar.getTimeInMillis();
	}

	public static long fromString(String time) {
		Calendar calendar = Calendar.getInstance();
		long now = calendar.getTimeInMillis();
		try {
			add(calendar, time, true);
			return calendar.getTimeInMillis() - now;
		} catch (Exception e) {
			return 0;
		}
	}

	private static void add(Calendar calendar, String time, boolean future) throws Exception {
		Matcher matcher = PART.matcher(time.trim().toLowerCase());
		int end = 0;
		while (matcher.find() && matcher.start() == end) {
			int amount = Integer.parseInt(matcher.group(1));
			String unit = matcher.group(2);
			int field = unit.startsWith("mo") ? Calendar.MONTH : switch (unit.charAt(0)) {
				case 'y' -> Calendar.YEAR;
				case 'w' -> Calendar.WEEK_OF_YEAR;
				case 'd' -> Calendar.DAY_OF_MONTH;
				case 'h' -> Calendar.HOUR_OF_DAY;
				case 'm' -> Calendar.MINUTE;
				case 's' -> Calendar.SECOND;
				default -> throw new Exception("Unknown time unit: " + unit);
			};
			calendar.add(field, future ? amount : -amount);
			end = matcher.end();
		}
		if (end == 0 || end != time.trim().length()) {
			throw new Exception("Illegal date format: " + time);
		}
	}

	public static String formatDateDiff(long date) {
		return TimeUtils.format(Math.abs(date - System.currentTimeMillis()) / 1000, false);
	}

	public static String formatDateDiff(Calendar from, Calendar to) {
		return TimeUtils.format(Math.abs(to.getTimeInMillis() - from.getTimeInMillis()) / 1000, false);
	}

	public static String formatSimplifiedDateDiff(Calendar from, Calendar to) {
		return TimeUtils.format(Math.abs(to.getTimeInMillis() - from.getTimeInMillis()) / 1000, true);
	}
}
