/*
 * Holds one XMLEventFactory, created when the class loads and shared through the singleton
 * instance, so callers don't look up a factory on each use.
 */
package zero.assemble.flow.stream.utils;

import javax.xml.stream.XMLEventFactory;

/**
 * Shared StAX factories.
 */
public class StAXUtils {

  private static final String COPYRIGHT = "Licensed Materials - Property of Acme, , " + "(C) 5724-U69 Copyright Acme Ltd. 2008, 2010 - All Rights reserved. US "
      + "Government Users Restricted Rights - Use, duplication or disclosure "
      + "restricted by GSA ADP Schedule Contract with Acme Ltd.";

  public static final StAXUtils instance = new StAXUtils();

  /**
   * Created once with the singleton and handed to every caller.
   */
  private XMLEventFactory eventFactory = XMLEventFactory.newInstance();

  private StAXUtils() {
  }

  public XMLEventFactory getEventFactory() {
    return eventFactory;
  }
}
