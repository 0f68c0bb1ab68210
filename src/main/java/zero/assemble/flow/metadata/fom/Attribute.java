/*
 * Exposes a component's configurable attribute as typed getters and setters over XML attributes of
 * the wrapped Abdera element. Each property reads and writes straight through to that element
 * instead of being held in fields. Tags come from ElementWithTags, and ComponentExtensionFactory
 * creates instances for elements named QN_ATTRIBUTE.
 */
package zero.assemble.flow.metadata.fom;

import org.apache.abdera.model.Element;

public class Attribute extends ElementWithTags {
    
    private static final String COPYRIGHT = Constants.COPYRIGHT;
    
    /**
     * Local names of XML attributes on the wrapped element; each getter returns null when its
     * attribute is absent, except isRequired.
     */
    private static final String CONFIG = "config";
    private static final String REQUIRED = "required";
    private static final String SAMPLE = "sample";
    private static final String DESCRIPTION = "description";
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String DEFAULTVALUE = "defaultValue";
    
    public Attribute(Element element) {
      super(element);
    }

    public String getName() {
      return getAttributeValue(NAME);
    }
    public void setName(String name) {
      setAttributeValue(NAME, name);
    }
    
    public String getDescription() {
      return getAttributeValue(DESCRIPTION);
    }
    public void setDescription(String description) {
      setAttributeValue(DESCRIPTION, description);
    }
    
    public String getSample() {
      return getAttributeValue(SAMPLE);
    }
    public void setSample(String sample) {
      setAttributeValue(SAMPLE, sample);
    }
    
    /**
     * Defaults to true when the attribute is missing; otherwise Boolean.parseBoolean applies, so
     * "TRUE" gives true but "yes" or "1" give false.
     */
    public boolean isRequired() {
      String value = getAttributeValue(REQUIRED);
      if (value == null)
        return true;
      return Boolean.parseBoolean(value);
    }
    public void setRequired(boolean required) {
      // Stored as the literal text "true" or "false", which isRequired reads back as the same
      // value.
      setAttributeValue(REQUIRED, Boolean.valueOf(required).toString());
    }
    
    public String getConfig() {
      return getAttributeValue(CONFIG);
    }
    public void setConfig(String config) {
      setAttributeValue(CONFIG, config);
    }
    
    public String getType() {
      return getAttributeValue(TYPE);
    }
    public void setType(String type) {
      setAttributeValue(TYPE, type);
    }

    public String getDefaultValue() {
      return getAttributeValue(DEFAULTVALUE);
    }
    public void setDefaultValue(String defaultValue) {
      setAttributeValue(DEFAULTVALUE, defaultValue);
    }
    
}
