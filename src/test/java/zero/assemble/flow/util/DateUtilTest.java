/*
 * Checks that parseDate reads ISO dates with fractions and offsets, RFC 822 style dates with
 * numeric offsets or GMT, and bare dates as midnight UTC, and that it returns null for text it
 * cannot read.
 */
package zero.assemble.flow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.Instant;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void readsTheDatesOfFeeds() {
		// .25 is a quarter second, and +02:00 moves 10:00 back to 08:00 UTC.
		assertEquals(Instant.parse("2024-01-03T08:00:00.250Z"), DateUtil.parseDate("2024-01-03T10:00:00.25+02:00").toInstant());
		// Leading whitespace and a one-digit day are both accepted.
		assertEquals(Instant.parse("2024-01-03T08:00:00Z"), DateUtil.parseDate(" Wed, 3 Jan 2024 10:00:00 +0200").toInstant());
		assertEquals(Instant.parse("2024-01-03T10:00:00Z"), DateUtil.parseDate("Wed, 03 Jan 2024 10:00:00 GMT").toInstant());
		assertEquals(Instant.parse("2024-01-03T00:00:00Z"), DateUtil.parseDate("2024-01-03").toInstant());
		assertNull(DateUtil.parseDate("yesterday"));
	}
}
