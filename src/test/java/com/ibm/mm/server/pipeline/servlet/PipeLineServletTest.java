/*
 * Posts a pipeline that turns JSON form data into an Atom feed and checks the answer. It checks
 * the status and content type, and that each object becomes a row whose child elements are named
 * after the object's keys. Error texts are prefixed by the step name. Malformed pipeline XML
 * answers 400, while a step failure answers 500.
 */
package com.ibm.mm.server.pipeline.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.mm.server.pipeline.ServerTest;
import com.ibm.mm.server.pipeline.message.PipelineMessage;

import java.net.http.HttpResponse;
import java.util.Arrays;

import org.junit.Test;

public class PipeLineServletTest extends ServerTest {
	private static final String JSON_PIPELINE = "<pipeline name='people'><_fetchJSON name='records'/><end name='out'><input value='records'/></end></pipeline>";

	@Test
	public void answersTheFeedOfTheEndStep() throws Exception {
		HttpResponse<String> response = post(JSON_PIPELINE, "jsondata", "[{\"first name\":\"Ann\",\"city\":\"Oslo\",\"age\":30},{\"zip\":\"0150\",\"first name\":\"Bob\"}]");

		assertEquals(200, response.statusCode());
		assertEquals("application/atom+xml;charset=utf-8", response.headers().firstValue("Content-Type").get().toLowerCase());
		String feed = response.body();
		// subList skips the feed's own title, leaving one item_n title per record.
		assertEquals(Arrays.asList("item_1", "item_2"), values(feed, "title").subList(1, 3));
		// Spaces in keys become underscores, fields keep their JSON order, and Ann's numeric age
		// field is not in the row.
		assertTrue(feed, feed.contains("<row xmlns=\"http://www.ibm.com/xmlns/atom/content/datarow/1.0\"><first_name>Ann</first_name><city>Oslo</city></row>"));
		assertTrue(feed, feed.contains("<row xmlns=\"http://www.ibm.com/xmlns/atom/content/datarow/1.0\"><zip>0150</zip><first_name>Bob</first_name></row>"));

		feed = post(JSON_PIPELINE, "jsondata", "[{\"a<b>x</b><c\":\"v\"}]").body();
		// Each character not allowed in an element name becomes an underscore: a<b>x</b><c maps to
		// a_b_x__b__c.
		assertTrue(feed, feed.contains("<a_b_x__b__c>v</a_b_x__b__c>"));
	}

	@Test
	public void answersErrors() throws Exception {
		// Empty jsondata fails the records step with its own message.
		HttpResponse<String> response = post(JSON_PIPELINE, "jsondata", "");
		assertEquals(500, response.statusCode());
		assertEquals("records: " + PipelineMessage.getString("NO_JSONDATA"), response.body().trim());

		// The truncated JSON is echoed inside the parse error message.
		response = post(JSON_PIPELINE, "jsondata", "[{\"a\":1");
		assertEquals(500, response.statusCode());
		assertEquals("records: " + PipelineMessage.getString("PARSE_JSON_ERROR", "[{\"a\":1"), response.body().trim());

		// The end element is never closed, so the pipeline XML does not parse, and the answer is
		// 400 naming the element.
		response = post("<pipeline name='p'><end name='out'></pipeline>");
		assertEquals(400, response.statusCode());
		assertTrue(response.body(), response.body().contains("\"end\""));

		// An unknown activity is reported under the name of the step that uses it.
		response = post("<pipeline name='p'><fetchTweets name='t'/><end name='out'><input value='t'/></end></pipeline>");
		assertEquals(500, response.statusCode());
		assertEquals("t: " + PipelineMessage.getString("UNSUPPORTED_ACTIVITY", "fetchTweets"), response.body().trim());
	}
}
