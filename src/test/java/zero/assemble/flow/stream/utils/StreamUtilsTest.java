/*
 * Checks two stream helpers. The first test reads part of a stream and rewinds once to replay
 * everything from the start. It then expects a second rewind to fail and checks that close reaches
 * the wrapped stream. The second test moves a StAX reader to a title element, copies its current
 * event and advances the reader. It checks that the copy still holds the name and the attribute,
 * and that a later copy yields the text.
 */
package zero.assemble.flow.stream.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.StartElement;

import org.junit.Test;

import zero.assemble.flow.util.XMLStreamReaderUtils;

public class StreamUtilsTest {

	@Test
	public void replaysTheBytesReadOnce() throws IOException {
		RewindableInputStream in = new RewindableInputStream(new ByteArrayInputStream("feed data".getBytes(StandardCharsets.UTF_8)));
		assertEquals("feed", new String(in.readNBytes(4), StandardCharsets.UTF_8));

		// After 4 bytes were read, rewinding replays those bytes followed by the rest, giving the
		// whole text.
		in.rewind();
		assertEquals("feed data", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		try {
			// Only one rewind is allowed, and the second must throw an IOException saying so.
			in.rewind();
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("more than once"));
		}

		boolean[] closed = new boolean[1];
		in = new RewindableInputStream(new ByteArrayInputStream(new byte[8]) {
			@Override
			public void close() {
				closed[0] = true;
			}
		});
		in.read();
		in.close();
		assertTrue(closed[0]);
	}

	@Test
	public void allocatesEventsThatOutliveTheReader() throws Exception {
		XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(
				new StringReader("<feed xmlns='urn:f'><entry><title k='v'>one</title></entry></feed>"));
		reader.nextTag();
		// toChild returns true here although title sits under entry rather than directly under
		// feed.
		assertTrue(XMLStreamReaderUtils.toChild(reader, new QName("urn:f", "title")));

		StartElement title = new SimpleXMLEventAllocator().allocate(reader).asStartElement();
		// Advancing the reader before the checks shows that the copied event no longer depends on
		// the reader's position.
		reader.next();

		assertEquals(new QName("urn:f", "title"), title.getName());
		assertEquals("v", title.getAttributeByName(new QName("k")).getValue());
		// The reader now sits on the text, so a new copy is a characters event.
		assertEquals("one", new SimpleXMLEventAllocator().allocate(reader).asCharacters().getData());
	}
}
