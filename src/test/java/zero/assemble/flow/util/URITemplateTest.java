/*
 * Checks that URITemplate fills placeholders and drops empty optional ones, and that it fails on a
 * missing required value and on a malformed query item.
 */
package zero.assemble.flow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class URITemplateTest {

	@Test
	public void fillsThePlaceholdersAndRejectsMissingOnes() {
		URITemplate template = new URITemplate("/a/{id}/b?x={q?}&f");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", "7 8");
		// "7 8" is encoded as 7+8, and the optional q has no value, so its x= pair is dropped,
		// leaving ?f.
		assertEquals("/a/7+8/b?f", template.instantiate(parameters));

		try {
			// A required placeholder with no value fails at instantiate, and the message names the
			// parameter in quotes.
			new URITemplate("/a?x={q}").instantiate(new HashMap<String, String>());
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("\"q\""));
		}
		try {
			// A query item without a name= part is rejected by the constructor itself, before any
			// instantiate call.
			new URITemplate("/a?{q}");
			fail();
		} catch (UnsupportedOperationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Bad query string parameter"));
		}
	}
}
