package zero.assemble.flow.util;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Reads the dates that feeds carry.
 */
public class DateUtil {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Parses an RFC 3339 date (Atom), an RFC 822 date (RSS) or a plain yyyy-MM-dd date, the last
	 * taken at midnight UTC.
	 * @return the date, or null when the text is none of these
	 */
	public static Date parseDate(String text) {
		text = text.trim();
		try {
			return Date.from(OffsetDateTime.parse(text).toInstant());
		} catch (DateTimeParseException e) {
			// not RFC 3339
		}
		try {
			return Date.from(ZonedDateTime.parse(text, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant());
		} catch (DateTimeParseException e) {
			// not RFC 822
		}
		try {
			return Date.from(LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant());
		} catch (DateTimeParseException e) {
			return null;
		}
	}
}
