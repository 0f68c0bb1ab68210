/*
 * Runs an enrich step over a two-entry feed and checks what it adds to each entry. The class setup
 * serves the feed plus one small XML document per city. enrich posts a pipeline of fetchFeed, then
 * enrich, then end, so each test varies only the service URL template and the append or set
 * mapping. The tests cover per-entry templates, a fixed URL, an optional placeholder, a non-XML
 * answer, and the two failures that turn into a 500.
 */
package com.ibm.mm.server.pipeline.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.mm.server.pipeline.ServerTest;

import java.net.http.HttpResponse;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class EnrichStepTest extends ServerTest {

	@BeforeClass
	public static void serveFeedAndService() {
		// The entry titles Paris and Rome are what the {atom:title} placeholder fills in, so they
		// must match the /svc paths served below.
		serve("/cities.xml", "application/atom+xml", feed("Cities", "<title>Paris</title><id>e1</id>", "<title>Rome</title><id>e2</id>"));
		// The two XML answers use different content types, one with a charset parameter, and the
		// assertions expect both to be read as XML.
		serve("/svc/Paris.xml", "text/xml; charset=UTF-8", "<weather><temp>21</temp><name>City of Light</name></weather>");
		serve("/svc/Rome.xml", "application/xml", "<weather><temp>25</temp><name>Eternal City</name></weather>");
		// Served as text/plain, so the failure test gets an answer that holds no temp element.
		serve("/svc/plain", "text/plain", "25 degrees");
	}

	private static HttpResponse<String> enrich(String attributes) throws Exception {
		return post("<pipeline name='p'><fetchFeed name='cities' url='" + feedUrl("/cities.xml") + "'/>"
				+ "<enrich name='e' " + attributes + "><input value='cities'/></enrich><end name='out'><input value='e'/></end></pipeline>");
	}

	@Test
	public void appendsFieldsFromTheServiceOfEachEntry() throws Exception {
		// {atom:title} is filled per entry: Paris requests /svc/Paris.xml and gets temp 21, and
		// Rome requests /svc/Rome.xml and gets 25.
		String feed = enrich("service='" + feedUrl("/svc/{atom:title}.xml") + "' append='serviceResult.temp as temperature'").body();

		assertEquals(Arrays.asList("21", "25"), values(feed, "temperature"));
		// The appended field goes after the entry's own children and carries the Atom namespace.
		assertTrue(feed, feed.contains("<entry><title>Paris</title><id>e1</id><atom:temperature xmlns:atom=\"http://www.w3.org/2005/Atom\">21</atom:temperature></entry>"));
		assertTrue(cookieSent("/svc/Rome.xml").contains("user=ann"));

		// A URL with no placeholder sends both entries to the same document, so both get 25.
		feed = enrich("service='" + feedUrl("/svc/Rome.xml") + "' append='serviceResult.temp as temperature'").body();
		assertEquals(Arrays.asList("25", "25"), values(feed, "temperature"));

		// The optional placeholder only fills the query string, so both entries still receive
		// Rome's document and 25.
		feed = enrich("service='" + feedUrl("/svc/Rome.xml?q={atom:title?}") + "' append='serviceResult.temp as temperature'").body();
		assertEquals(Arrays.asList("25", "25"), values(feed, "temperature"));
	}

	@Test
	public void setsFieldsFromTheService() throws Exception {
		// set replaces the entry's existing title rather than adding a field, while the feed's own
		// title stays Cities.
		String feed = enrich("service='" + feedUrl("/svc/{atom:title}.xml") + "' set='serviceResult.name as title'").body();

		assertEquals(Arrays.asList("Cities", "City of Light", "Eternal City"), values(feed, "title"));
		// The ids are unchanged, so set touched only the named field.
		assertEquals(Arrays.asList("urn:Cities", "e1", "e2"), values(feed, "id"));
	}

	@Test
	public void failsOnlyWhenTheServiceCannotBeReached() throws Exception {
		// A text/plain answer has no temp, yet the step succeeds and writes an empty temperature
		// element into each of the two entries.
		String feed = enrich("service='" + feedUrl("/svc/plain") + "' append='serviceResult.temp as temperature'").body();
		// Splitting on the empty element gives one more piece than there are matches, hence the
		// minus one.
		assertEquals(2, feed.split("<atom:temperature xmlns:atom=\"http://www.w3.org/2005/Atom\"/>").length - 1);

		// An unreachable service fails the whole pipeline with a 500, and the body starts with the
		// step name e.
		HttpResponse<String> response = enrich("service='" + unreachableUrl() + "' append='serviceResult.temp as temperature'");
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().startsWith("e: "));

		// The unclosed [ makes the placeholder invalid XPath, which also ends in a 500 rather than
		// a per-entry gap.
		response = enrich("service='" + feedUrl("/svc/{atom:title[}.xml") + "' append='serviceResult.temp as temperature'");
		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().contains("A location path was expected"));
	}
}
