/*
 * Formats a date with a SimpleDateFormat pattern and locale, building a new formatter on each
 * call.
 */
package api.common.amfscp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static String formatDate(Date date, String pattern, Locale locale) {
		return new SimpleDateFormat(pattern, locale).format(date);
	}

}
