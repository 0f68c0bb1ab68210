/*
 * Runs a pipeline that only fetches a feed and hands it to the end step, then checks the answer.
 * fetch posts that pipeline for one URL. The tests cover a normal feed fetched with the user's
 * cookie and fetch failures that come back as an empty feed titled with a message. They also cover
 * a missing url attribute, which fails with a 500, and content src links, which are replaced by
 * the linked document.
 */
package com.ibm.mm.server.pipeline.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.mm.server.pipeline.ServerTest;
import com.ibm.mm.server.pipeline.message.PipelineMessage;

import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class FetchFeedStepTest extends ServerTest {

	private static HttpResponse<String> fetch(String url) throws Exception {
		return post("<pipeline name='p'><fetchFeed name='a' url='" + url + "'/><end name='out'><input value='a'/></end></pipeline>");
	}

	@Test
	public void fetchesTheFeedWithTheUsersCookie() throws Exception {
		serve("/news.xml", "application/atom+xml", feed("News", "<title>one</title>", "<title>two</title>", "<title>three</title>"));

		HttpResponse<String> response = fetch(feedUrl("/news.xml"));

		assertEquals(200, response.statusCode());
		// The feed's own title comes first, followed by one title per entry in feed order.
		assertEquals(Arrays.asList("News", "one", "two", "three"), values(response.body(), "title"));
		assertTrue(cookieSent("/news.xml").contains("user=ann"));
	}

	@Test
	public void answersAnEmptyFeedTitledWithTheError() throws Exception {
		serve("/page.html", "text/html", "<html><p>not closed</html>");
		String missing = feedUrl("/missing.xml");
		String unreachable = unreachableUrl();

		// A missing path and an unreachable host both count as access errors. The status stays
		// 200, and the feed holds one title, the message built from the URL, and no entries.
		for (String url : Arrays.asList(missing, unreachable)) {
			HttpResponse<String> response = fetch(url);
			assertEquals(200, response.statusCode());
			assertEquals(Collections.singletonList(PipelineMessage.getString("FEED_URL_ACCESS_ERROR", url)), values(response.body(), "title"));
			assertEquals(0, values(response.body(), "entry").size());
		}
		// An HTML page that is not well-formed XML gets a different message, FEED_URL_INVALID,
		// instead of the access error.
		String page = feedUrl("/page.html");
		assertEquals(Collections.singletonList(PipelineMessage.getString("FEED_URL_INVALID", page)), values(fetch(page).body(), "title"));

		// Without a url attribute the step cannot run, so the pipeline answers 500 with the step
		// name a before the message text.
		HttpResponse<String> response = post("<pipeline name='p'><fetchFeed name='a'/><end name='out'><input value='a'/></end></pipeline>");
		assertEquals(500, response.statusCode());
		assertEquals("a: " + PipelineMessage.getString("ILLEGAL_ARGMENT_EXCEPTION"), response.body().trim());
	}

	@Test
	public void putsLinkedContentInline() throws Exception {
		// Two entries point to documents through src, and the third holds inline text that must
		// come back unchanged.
		serve("/linked.xml", "application/atom+xml", feed("Linked", "<title>one</title><content src='" + feedUrl("/one.xml") + "'/>",
				"<title>two</title><content src='" + feedUrl("/two.xml") + "'/>", "<title>three</title><content>text</content>"));
		serve("/one.xml", "application/xml", "<doc>first</doc>");
		serve("/two.xml", "application/xml", "<doc>second</doc>");

		String feed = fetch(feedUrl("/linked.xml")).body();

		// Linked content is embedded with the content type of the linked answer, and the src
		// attribute no longer appears.
		assertTrue(feed, feed.contains("<content type=\"application/xml\"><doc>first</doc></content>"));
		assertTrue(feed, feed.contains("<content type=\"application/xml\"><doc>second</doc></content>"));
		assertTrue(feed, feed.contains("<content>text</content>"));
		// Linked documents are fetched with the user's cookie as well.
		assertTrue(cookieSent("/two.xml").contains("user=ann"));
	}
}
