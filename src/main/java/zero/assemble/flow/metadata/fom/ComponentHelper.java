/*
 * Provides static lookups over an Abdera Entry that describes a service component: URI template
 * links, stylesheet links, the attribute, input and output extensions, and the declared service
 * type. Nothing is cached, so each call reads the entry again.
 */
package zero.assemble.flow.metadata.fom;

import java.util.List;

import org.apache.abdera.model.Category;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Link;

public class ComponentHelper {
  
  private static final String COPYRIGHT = Constants.COPYRIGHT;
  
  /**
   * Returns the first link whose rel begins with the template prefix, so it matches both the bare
   * prefix and method-specific rels such as the prefix plus "/GET"; returns null when none match.
   */
  public static Link getLinkOfURITemplate(Entry entry) {
    String baseRel = Constants.REL_TEMPLATE;
    
    for (Link l : entry.getLinks()) {
      String rel = l.getRel();
      if (rel != null && rel.startsWith(baseRel)) {
        return l;
      }
    }
    return null;
  }

  public static String getURITemplate(Entry entry, String method) {
    String baseRel = Constants.REL_TEMPLATE;
    // The method is upper-cased, so "post" looks up the template prefix followed by "/POST"; a
    // null method throws NullPointerException.
    String rel = baseRel + "/" + method.toUpperCase();
    
    Link template = entry.getLink(rel);
    
    String tmpl = null;
    if (template != null)
      tmpl = template.getAttributeValue("href");
    return tmpl;
  }

  public static List<Attribute> getAttributes(Entry entry) {
    return entry.getExtensions(Constants.QN_ATTRIBUTE);
  }

  public static Input getInput(Entry entry) {
    // The cast succeeds only if the extension was wrapped as Input, as ComponentExtensionFactory
    // does for QN_INPUT; the result is null when there is no such element.
    return (Input) entry.getExtension(Constants.QN_INPUT);
  }

  public static Output getOutput(Entry entry) {
    return (Output) entry.getExtension(Constants.QN_OUTPUT);
  }

  public static Link getStyleSheet(Entry entry, String name) {
    List<Link> links = entry.getLinks(Constants.REL_TRANSFORM);
    if (links != null) {
      for (Link link : links) {
        // Compares the name against each link title; links without a title never match, and a null
        // name throws.
        if (name.equals(link.getTitle()))
          return link;
      }
    }
    return null;
  }

  public static List<Link> getStyleSheets(Entry entry) {
    return entry.getLinks(Constants.REL_TRANSFORM);
  }
  
  public static String getType(Entry entry) {
    String type = "REST API";
    // No category gives the default "REST API", one gives its term, and more than one throws.
    List<Category> categories = entry.getCategories(Constants.SCHEMA_TYPE);
    if (categories.size() > 1) {
      throw new RuntimeException("Service description should not contain more than one category for the \""
          + Constants.SCHEMA_TYPE + "\"");
    }
    if (categories.size() == 1) {
      type = categories.get(0).getTerm();
    }
    return type;
  }
}
