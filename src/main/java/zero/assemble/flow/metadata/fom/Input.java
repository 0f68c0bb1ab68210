/*
 * Wraps an input element and exposes its "occurrence" XML attribute as an uninterpreted string,
 * returning null when it is absent; tags come from ElementWithTags.
 */
package zero.assemble.flow.metadata.fom;

import org.apache.abdera.model.Element;

public class Input extends ElementWithTags {
    
    private static final String COPYRIGHT = Constants.COPYRIGHT;
    private static final String OCCURRENCE = "occurrence";
    
    public Input(Element element) {
      super(element);
    }
    
  public String getOccurrence() {
    return getAttributeValue(OCCURRENCE);
  }
  public void setOccurrence(String occurrence) {
    setAttributeValue(OCCURRENCE, occurrence);
  }
    
    
}
