/*
 * Abstract base for the component wrappers. It adds a "tags" XML attribute that is read and
 * written as one raw string on the wrapped element, with no splitting into separate tags.
 */
package zero.assemble.flow.metadata.fom;

import org.apache.abdera.model.Element;
import org.apache.abdera.model.ElementWrapper;

public abstract class ElementWithTags extends ElementWrapper {
  
  private static final String COPYRIGHT = Constants.COPYRIGHT;
  
    private static final String TAGS = "tags";
    
    protected ElementWithTags(Element element) {
      super(element);
    }
    
    public String getTags() {
      return getAttributeValue(TAGS);
    }
    public void setTags(String tags) {
      setAttributeValue(TAGS, tags);
    }
}
