/*
 * Loads step metadata from an Atom feed bundled on the classpath, parsed with Abdera, into a map
 * from each entry's title to a PipeLineMetaData built from that entry. The shared instance is
 * created when the class loads, and its constructor runs parse at once, so the map is normally
 * filled before any caller asks for it. Later parse calls return the cached map, and
 * getStepMetadata and getPipeLineMetaDataMap read it without parsing.
 */
package zero.assemble.flow.util;

import com.ibm.mm.server.pipeline.message.PipelineMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.abdera.Abdera;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.parser.ParseException;
import org.apache.abdera.parser.Parser;

public class PipelineMetadataParser {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final String CLASS_NAME = PipelineMetadataParser.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	/**
	 * Set before reading begins, so once parse has started the map is never rebuilt, even if a
	 * failure left it empty or partial.
	 */
	private Map<String, PipeLineMetaData> pipeMetaDataMap = null;
	private final String STEP_DESCRIPTION = "/META-INF/step-description.xml";

	private PipelineMetadataParser() {
		parse();
	}

	public Map<String, PipeLineMetaData> parse() {
		InputStream reader = null;
		if (pipeMetaDataMap == null) {
			try {
				pipeMetaDataMap = new HashMap<String, PipeLineMetaData>();
				Parser parser = new Abdera().getParser();
				reader = getStepDescriptionFile();
				Document<Feed> doc = parser.parse(reader);
				Feed feed = doc.getRoot();
				List<Entry> entries = feed.getEntries();
				for (Entry entry : entries) {
					String id = entry.getTitle();
					PipeLineMetaData meta = new PipeLineMetaData(id,entry);
					// When several entries share a title, only the last one is kept.
					pipeMetaDataMap.put(entry.getTitle(), meta);
				}
			} catch (ParseException e) {
				logger.logp(Level.WARNING, CLASS_NAME, "parse", PipelineMessage
						.getString("PARSE_METADATA_ERROR", e
								.getMessage()));
				// Thrown from the constructor during class initialization, this reaches the first
				// user of the class as an ExceptionInInitializerError.
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						logger.logp(Level.WARNING, CLASS_NAME, "parse",
								PipelineMessage.getString(
										"IO_EXCEPTION", e
												.getMessage()));
					}
				}
			}
		}
		return pipeMetaDataMap;
	}

	public PipeLineMetaData getStepMetadata(String id) {
		if (pipeMetaDataMap != null) {
			return pipeMetaDataMap.get(id);
		}
		return null;
	}

	private InputStream getStepDescriptionFile() throws IOException {
	      return PipelineMetadataParser.class.getResourceAsStream(STEP_DESCRIPTION);
	}

	public Map<String, PipeLineMetaData> getPipeLineMetaDataMap(){
		return pipeMetaDataMap;
	}
	
	/**
	 * Declared after logger and CLASS_NAME so that both are already set when parse runs during
	 * static initialization.
	 */
	public static final PipelineMetadataParser instance = new PipelineMetadataParser();
}
