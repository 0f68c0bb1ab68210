/*
 * Tests _fetchFeedI, which reads back feeds that earlier pipelines answered in the same browser
 * session. The feeds are keyed by the pipelineID form parameter, and uri counts the answers from
 * 1. Each test uses a fresh browser, so cached feeds from other tests cannot leak in.
 */
package com.ibm.mm.server.pipeline.step;

import static org.junit.Assert.assertEquals;

import com.ibm.mm.server.pipeline.ServerTest;
import com.ibm.mm.server.pipeline.message.PipelineMessage;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class CachedFeedTest extends ServerTest {
	private static final String JSON_PIPELINE = "<pipeline name='p'><_fetchJSON name='j'/><end name='out'><input value='j'/></end></pipeline>";

	private static HttpResponse<String> fetchCached(HttpClient client, String step, String pipelineID) throws Exception {
		// Every pipeline ends with step c, so the step under test must be named c.
		return post(client, "<pipeline name='p'>" + step + "<end name='out'><input value='c'/></end></pipeline>", "pipelineID", pipelineID);
	}

	@Test
	public void readsTheFeedsAnsweredInTheSession() throws Exception {
		HttpClient client = newBrowser();
		String first = post(client, JSON_PIPELINE, "pipelineID", "p1", "jsondata", "[{\"city\":\"Oslo\"},{\"city\":\"Rome\"}]").body();
		post(client, JSON_PIPELINE, "pipelineID", "p1", "jsondata", "[{\"city\":\"Bonn\"}]");

		HttpResponse<String> response = fetchCached(client, "<_fetchFeedI name='c' uri='1'/>", "p1");
		assertEquals(200, response.statusCode());
		// uri 1 returns the first answer unchanged, and uri 2 returns the second.
		assertEquals(first, response.body());
		assertEquals(Collections.singletonList("Bonn"), values(fetchCached(client, "<_fetchFeedI name='c' uri='2'/>", "p1").body(), "city"));

		// A cached feed can feed later steps: filtering by the title item_2 keeps only Rome.
		response = fetchCached(client, "<_fetchFeedI name='i' uri='1'/><query name='c' where=\"atom:title='item_2'\"><input value='i'/></query>", "p1");
		assertEquals(Arrays.asList("Rome"), values(response.body(), "city"));
	}

	@Test
	public void failsWithoutACachedFeed() throws Exception {
		HttpClient client = newBrowser();
		post(client, JSON_PIPELINE, "pipelineID", "p1", "jsondata", "[{\"city\":\"Oslo\"}]");

		// Another pipelineID in the same session has no cached feeds.
		HttpResponse<String> response = fetchCached(client, "<_fetchFeedI name='c' uri='1'/>", "p2");
		assertEquals(500, response.statusCode());
		assertEquals("c: " + PipelineMessage.getString("NO_CACHEDFEEDS_WITH_PIPELINEID", "p2"), response.body().trim());

		// A missing uri is reported even though p1 has cached feeds.
		response = fetchCached(client, "<_fetchFeedI name='c'/>", "p1");
		assertEquals("c: " + PipelineMessage.getString("NO_URI"), response.body().trim());

		// A new browser has its own session, so p1's cached feeds are not visible to it.
		response = fetchCached(newBrowser(), "<_fetchFeedI name='c' uri='1'/>", "p1");
		assertEquals("c: " + PipelineMessage.getString("NO_CACHEDFEEDS_WITH_PIPELINEID", "p1"), response.body().trim());
	}
}
