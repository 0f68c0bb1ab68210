/*
 * Checks the aggregateFeeds step against two served feeds. Entries are merged in the order the
 * inputs are declared. The title, description and link attributes fill the feed's title, subtitle
 * and link, and omitted attributes take default values. An input that names no existing step makes
 * the step fail.
 */
package com.ibm.mm.server.pipeline.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.mm.server.pipeline.ServerTest;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class AggregateFeedsStepTest extends ServerTest {

	@BeforeClass
	public static void serveFeeds() {
		serve("/a.xml", "application/atom+xml", feed("A", "<title>a1</title>", "<title>a2</title>"));
		serve("/b.xml", "application/atom+xml", feed("B", "<title>b1</title>", "<title>b2</title>", "<title>b3</title>"));
	}

	/**
	 * Fetches a and b before aggregating, so both outputs exist when aggregateFeeds runs; it
	 * returns the body of the answer.
	 */
	private static String aggregate(String attributes, String inputs) throws Exception {
		return post("<pipeline name='p'><fetchFeed name='a' url='" + feedUrl("/a.xml") + "'/><fetchFeed name='b' url='" + feedUrl("/b.xml") + "'/>"
				+ "<aggregateFeeds name='all' " + attributes + ">" + inputs + "</aggregateFeeds><end name='out'><input value='all'/></end></pipeline>").body();
	}

	@Test
	public void mergesTheEntriesInTheDeclaredOrder() throws Exception {
		String feed = aggregate("title='All' description='Both feeds' link='http://example.org/all'", "<input value='a'/><input value='b'/>");

		assertEquals(Arrays.asList("All", "a1", "a2", "b1", "b2", "b3"), values(feed, "title"));
		assertEquals(Arrays.asList("Both feeds"), values(feed, "subtitle"));
		assertTrue(feed, feed.contains("<link href=\"http://example.org/all\"/>"));
	}

	@Test
	public void keepsTheOrderOfNamedInputsAndTakesDefaults() throws Exception {
		// Input names do not reorder the inputs: second is listed first, so b's entries come
		// first.
		String feed = aggregate("", "<input name='second' value='b'/><input name='first' value='a'/>");

		assertEquals(Arrays.asList("Aggregated feed", "b1", "b2", "b3", "a1", "a2"), values(feed, "title"));
		assertEquals(Arrays.asList("The entries of the aggregated feeds"), values(feed, "subtitle"));
		assertTrue(feed, feed.contains("<link href=\"http://localhost:8080/pipeline\"/>"));
	}

	@Test
	public void failsOnAnInputThatHoldsNoFeed() throws Exception {
		String answer = aggregate("", "<input value='a'/><input value='nothing'/>");

		// Only the prefix is checked: the error begins with the failing step's name.
		assertTrue(answer, answer.startsWith("all: "));
	}
}
