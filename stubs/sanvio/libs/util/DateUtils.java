/*
 * Stands in for the sanvio.libs library (no registry serves it): dates to and from text.
 */
package sanvio.libs.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String FormatDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** Parses the leading part that matches the pattern; null when it does not parse. */
	public static Date String2Date(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getToday(String pattern) {
		return FormatDate(pattern, new Date());
	}
}
