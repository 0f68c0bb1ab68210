/*
 * Parses an Atom entry that has a plain link first and then a link whose rel is the template rel
 * with /GET appended. It checks that getLinkOfURITemplate skips the plain link and returns the
 * template link, with its {id} placeholder still unexpanded.
 */
package zero.assemble.flow.metadata.fom;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.apache.abdera.Abdera;
import org.apache.abdera.model.Entry;
import org.junit.Test;

public class ComponentHelperTest {

	@Test
	public void findsTheTemplateLinkBesideAPlainOne() {
		Entry entry = Abdera.getInstance().getParser().<Entry>parse(new StringReader("<entry xmlns='http://www.w3.org/2005/Atom'>"
				+ "<link href='http://example.org/page'/><link rel='" + Constants.REL_TEMPLATE + "/GET' href='http://example.org/{id}'/></entry>")).getRoot();

		assertEquals("http://example.org/{id}", ComponentHelper.getLinkOfURITemplate(entry).getAttributeValue("href"));
	}
}
