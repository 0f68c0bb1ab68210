/*
 * Posts pipelines that use parallel, for-each, while, sequence and empty activities to the
 * servlet. Each test checks the feed answered and how many times the feed server was asked for a
 * path. Counting the requests per path shows how often a loop body ran. The failing cases check
 * the status code and that the error text begins with the failing step's name.
 */
package com.ibm.mm.server.pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.mm.server.pipeline.message.PipelineMessage;

import java.net.http.HttpResponse;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Flow activities in posted pipelines; run with assertions on, so every ActivityState transition
 * taken is checked.
 */
public class FlowActivitiesTest extends ServerTest {

	/**
	 * JUnit runs the superclass startServers first; loop, while and good each serve an empty feed
	 * titled Body.
	 */
	@BeforeClass
	public static void serveFeeds() {
		serve("/three.xml", "application/atom+xml", feed("Three", "<title>t1</title>", "<title>t2</title>", "<title>t3</title>"));
		serve("/one.xml", "application/atom+xml", feed("One", "<title>o1</title>"));
		for (String path : Arrays.asList("/loop.xml", "/while.xml", "/good.xml")) {
			serve(path, "application/atom+xml", feed("Body"));
		}
	}

	private static long requestsOf(String path) {
		synchronized (requests) {
			// The trailing space keeps a path from matching a longer path that starts the same
			// way, and the lock is needed while streaming the synchronized list.
			return requests.stream().filter(request -> request.startsWith(path + " ")).count();
		}
	}

	private static String fetchFeed(String name, String path) {
		return "<fetchFeed name='" + name + "' url='" + feedUrl(path) + "'/>";
	}

	@Test
	public void runsParallelSteps() throws Exception {
		String feed = post("<pipeline name='p'><parallel name='both'>" + fetchFeed("a", "/three.xml") + fetchFeed("b", "/one.xml") + "</parallel>"
				+ "<aggregateFeeds name='all' title='All'><input value='a'/><input value='b'/></aggregateFeeds><end name='out'><input value='all'/></end></pipeline>").body();

		// The expected result is the aggregated title followed by the entries of a and then b, in
		// input order.
		assertEquals(Arrays.asList("All", "t1", "t2", "t3", "o1"), values(feed, "title"));
	}

	@Test
	public void runsTheBodyForEachItem() throws Exception {
		HttpResponse<String> response = post("<pipeline name='p'>" + fetchFeed("feed", "/three.xml")
				+ "<for-each name='loop' items='$feed/atom:entry' item='e'>" + fetchFeed("x", "/loop.xml") + "</for-each>"
				+ "<end name='out'><input value='e'/></end></pipeline>");

		assertEquals(200, response.statusCode());
		// After the loop, the item variable e holds the last entry, t3.
		assertEquals(Arrays.asList("t3"), values(response.body(), "title"));
		// The body ran once per entry: three entries gave three fetches.
		assertEquals(3, requestsOf("/loop.xml"));

		// 1+1 is a number, not a node set, so for-each fails with a 500 and an error prefixed by
		// its step name.
		response = post("<pipeline name='p'><for-each name='loop' items='1+1' item='e'><empty name='z'/></for-each><end name='out'><input value='e'/></end></pipeline>");
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().startsWith("loop: "));
	}

	@Test
	public void runsTheBodyWhileTheConditionHolds() throws Exception {
		String feed = post("<pipeline name='p'><while name='w' condition='not($done)'><empty name='nothing'/>" + fetchFeed("done", "/while.xml") + "</while>"
				+ fetchFeed("after", "/one.xml") + "<end name='out'><input value='after'/></end></pipeline>").body();

		// $done is empty before the first pass and holds a feed after it, so the body ran once and
		// the step after the loop still ran.
		assertEquals(Arrays.asList("One", "o1"), values(feed, "title"));
		assertEquals(1, requestsOf("/while.xml"));
	}

	@Test
	public void runsEmptyAndNestedSequencesInPlace() throws Exception {
		String feed = post("<pipeline name='p'><empty name='first'/><sequence name='s'><sequence name='inner'>" + fetchFeed("a", "/one.xml")
				+ "</sequence><empty name='z'/></sequence><end name='out'><input value='a'/></end></pipeline>").body();

		// The nested sequences and empty steps leave a's output visible to end.
		assertEquals(Arrays.asList("One", "o1"), values(feed, "title"));
	}

	@Test
	public void goesOnAfterAFailedChild() throws Exception {
		// bad has no url and fails, good still runs, and end reports bad's error.
		HttpResponse<String> response = post("<pipeline name='p'><parallel name='both'><fetchFeed name='bad'/>" + fetchFeed("good", "/good.xml")
				+ "</parallel><end name='out'><input value='bad'/></end></pipeline>");

		assertEquals(500, response.statusCode());
		assertEquals("bad: " + PipelineMessage.getString("ILLEGAL_ARGMENT_EXCEPTION"), response.body().trim());
		assertEquals(1, requestsOf("/good.xml"));
	}
}
