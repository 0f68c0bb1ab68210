/*
 * Wraps an output element and adds nothing beyond the tags of ElementWithTags.
 */
package zero.assemble.flow.metadata.fom;

import org.apache.abdera.model.Element;

public class Output extends ElementWithTags {
  
  private static final String COPYRIGHT = Constants.COPYRIGHT;
  
  public Output(Element element) {
    super(element);
  }
}
