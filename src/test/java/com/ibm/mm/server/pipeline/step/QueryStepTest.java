/*
 * Runs a query step over a five-entry feed and checks filtering, sorting, top, uniqueness,
 * grouping with aggregates and field selection. The class setup serves the feed once. query posts
 * a pipeline of fetchFeed, then query, then end, with the prefix a bound to the Atom namespace.
 * ids drops the feed's own id so tests compare only entry ids. The entries differ in title, update
 * time with mixed offsets, category term and price, so each attribute has a visible effect.
 */
package com.ibm.mm.server.pipeline.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.mm.server.pipeline.ServerTest;

import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class QueryStepTest extends ServerTest {

	@BeforeClass
	public static void serveFeed() {
		// In UTC the times are e1 Jan 1 10:00, e2 Jan 3 08:00, e3 Jan 3 09:00, e4 Jan 2 10:00 and
		// e5 Dec 30 15:00, which orders -updated as e3, e2, e4, e1, e5.
		serve("/cities.xml", "application/atom+xml", feed("Cities",
				"<title>Paris</title><id>e1</id><updated>2024-01-01T10:00:00Z</updated><category term='a'/><price>10</price>",
				"<title>Rome</title><id>e2</id><updated>2024-01-03T10:00:00+02:00</updated><category term='b'/><price>9</price>",
				"<title>Paris</title><id>e3</id><updated>2024-01-03T09:00:00Z</updated><category term='b'/><price>2.5</price>",
				"<title>Oslo</title><id>e4</id><updated>2024-01-02T10:00:00Z</updated><category term='b'/><price>100</price>",
				"<title>Bonn</title><id>e5</id><updated>2023-12-30T10:00:00-05:00</updated><category term='a'/><price>9</price>"));
	}

	private static HttpResponse<String> query(String attributes) throws Exception {
		// The a prefix is declared here so that expressions like a:price resolve, while atom:
		// works in these tests without any declaration.
		return post("<pipeline name='p' xmlns:a='http://www.w3.org/2005/Atom'><fetchFeed name='cities' url='" + feedUrl("/cities.xml") + "'/>"
				+ "<query name='q' " + attributes + "><input value='cities'/></query><end name='out'><input value='q'/></end></pipeline>");
	}

	/** The ids of the entries the query keeps, after the feed's own */
	private static List<String> ids(String attributes) throws Exception {
		List<String> ids = values(query(attributes).body(), "id");
		// The first id must be the feed's own, so a query that lost or moved the feed header fails
		// here.
		assertEquals("urn:Cities", ids.get(0));
		return ids.subList(1, ids.size());
	}

	@Test
	public void keepsTheEntriesWhere() throws Exception {
		String feed = query("where=\"atom:category/@term='a'\"").body();

		// Only e1 and e5 have term a, and the feed's own id and title are kept.
		assertEquals(Arrays.asList("urn:Cities", "e1", "e5"), values(feed, "id"));
		assertEquals("Cities", values(feed, "title").get(0));
		assertFalse(feed, feed.contains("XSLTExtension"));
		// &gt; is the escaped > inside the attribute. price > 9 keeps e1 (10) and e4 (100) and
		// drops e2 and e5, which sit at exactly 9.
		assertEquals(Arrays.asList("e1", "e4"), ids("where='a:price &gt; 9'"));
	}

	@Test
	public void sortsByEachKeyInOrder() throws Exception {
		// A leading minus sorts in descending order.
		assertEquals(Arrays.asList("e3", "e2", "e4", "e1", "e5"), ids("orderBy='-updated'"));
		// Titles sort as text: Bonn, Oslo, Paris, Paris, Rome. The two Paris entries keep feed
		// order, e1 before e3.
		assertEquals(Arrays.asList("e5", "e4", "e1", "e3", "e2"), ids("orderBy='title'"));
		// With dataType number the prices order as 2.5, 9, 9, 10, 100, and the tie between e2 and
		// e5 keeps feed order.
		assertEquals(Arrays.asList("e3", "e2", "e5", "e1", "e4"), ids("orderBy='price' dataType='number'"));
		// Without dataType the prices compare as text, so "10" < "100" < "2.5" < "9". The tie at
		// "9" falls to the second key: term a (e5) comes before term b (e2).
		assertEquals(Arrays.asList("e1", "e4", "e3", "e5", "e2"), ids("orderBy='price,category/@term'"));
	}

	@Test
	public void keepsTheTopAfterSorting() throws Exception {
		// top applies after sorting, so the two latest entries remain.
		assertEquals(Arrays.asList("e3", "e2"), ids("orderBy='-updated' top='2'"));
		// A top that is not a number keeps all five entries.
		assertEquals(5, ids("top='x'").size());
	}

	@Test
	public void keepsOneEntryPerUniqueKey() throws Exception {
		// The second Paris entry (e3) is dropped, and the first entry of each title stays.
		assertEquals(Arrays.asList("e1", "e2", "e4", "e5"), ids("uniqueBy='title'"));
	}

	@Test
	public void computesTheAggregatesOfEachGroup() throws Exception {
		// Groups by term: a holds e1 and e5, and b holds e2, e3 and e4.
		String feed = query("groupBy='category/@term' select='category/@term as category; count(*) as total; sum(atom:price) as sum;"
				+ " avg(atom:price) as avg; min(atom:price) as min; max(atom:price) as max'").body();

		assertEquals(Arrays.asList("a", "b"), values(feed, "category"));
		assertEquals(Arrays.asList("2", "3"), values(feed, "total"));
		// The sums are 10 + 9 = 19 for a and 9 + 2.5 + 100 = 111.5 for b.
		assertEquals(Arrays.asList("19", "111.5"), values(feed, "sum"));
		// 111.5 / 3 = 37.1666…, which appears rounded to two decimals as 37.17.
		assertEquals(Arrays.asList("9.5", "37.17"), values(feed, "avg"));
		assertEquals(Arrays.asList("9", "2.5"), values(feed, "min"));
		assertEquals(Arrays.asList("10", "100"), values(feed, "max"));
		// Each group entry is titled with its key after the feed title, and three ids are present:
		// the feed's plus one per group.
		assertEquals(Arrays.asList("Cities", "a", "b"), values(feed, "title"));
		assertEquals(3, values(feed, "id").size());
		assertEquals(2, values(feed, "updated").size());

		// Aggregates over non-numeric values: the sum of the titles comes out 0, while min and max
		// come out NaN.
		feed = query("groupBy='category/@term' select='sum(atom:title) as words; min(atom:category) as lowest; max(atom:title) as highest'").body();
		assertEquals(Arrays.asList("0", "0"), values(feed, "words"));
		assertEquals(Arrays.asList("NaN", "NaN"), values(feed, "lowest"));
		assertEquals(Arrays.asList("NaN", "NaN"), values(feed, "highest"));

		// Without groupBy each kept entry counts alone, so after top keeps two, each count is 1
		// and each sum is that entry's price, 10 and 9.
		feed = query("select='count(*) as total; sum(atom:price) as sum' top='2'").body();
		assertEquals(Arrays.asList("1", "1"), values(feed, "total"));
		assertEquals(Arrays.asList("10", "9"), values(feed, "sum"));
	}

	@Test
	public void reducesEntriesToTheSelectedFields() throws Exception {
		// select keeps only the listed fields in the listed order, dropping id, category and
		// price.
		String feed = query("select='title; updated' top='1'").body();
		assertTrue(feed, feed.contains("<entry><title>Paris</title><updated>2024-01-01T10:00:00Z</updated></entry>"));

		// as renames the field, and the feed's own title remains.
		feed = query("select='title as name'").body();
		assertEquals(Arrays.asList("Paris", "Rome", "Paris", "Oslo", "Bonn"), values(feed, "name"));
		assertEquals(Arrays.asList("Cities"), values(feed, "title"));
	}

	@Test
	public void failsOnAWhereThatIsNotXPath() throws Exception {
		// The unbalanced brackets keep the where from parsing as XPath, so the pipeline answers
		// 500 and names step q.
		HttpResponse<String> response = query("where='atom:title[[[x'");

		assertEquals(500, response.statusCode());
		assertTrue(response.body(), response.body().startsWith("q: "));
		assertTrue(response.body(), response.body().contains("A location path was expected"));
	}
}
