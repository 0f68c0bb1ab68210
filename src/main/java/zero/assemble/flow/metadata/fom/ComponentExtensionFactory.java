/*
 * Plugs into Abdera's extension mechanism so that elements in the component namespace come back as
 * Attribute, Input or Output wrappers. handlesNamespace and getNamespaces tell Abdera which
 * namespace this factory claims, and getElementWrapper then picks a wrapper class for each
 * element.
 */
package zero.assemble.flow.metadata.fom;

import javax.xml.namespace.QName;

import org.apache.abdera.factory.ExtensionFactory;
import org.apache.abdera.model.Base;
import org.apache.abdera.model.Element;

/**
 * Maps raw extensions in the component namespace to java classes.
 */
public class ComponentExtensionFactory implements ExtensionFactory {
  
  private static final String COPYRIGHT = Constants.COPYRIGHT;
  
    /**
     * @see org.apache.abdera.factory.ExtensionFactory#getMimeType(org.apache.abdera.model.Base)
     */
    public <T extends Base> String getMimeType(T base) {
	return null;
    }

    /**
     * @see org.apache.abdera.factory.ExtensionFactory#getElementWrapper(org.apache.abdera.model.Element)
     */
    @SuppressWarnings(value={"unchecked"})
    public <T extends Element> T getElementWrapper(Element element) {
        
      // Matches on the full QName, namespace plus local name; QName.equals ignores the prefix, so
      // any prefix works. Any other local name in the namespace is returned unwrapped.
      QName qname = element.getQName();
      if (qname.equals(Constants.QN_ATTRIBUTE)) {
        return (T)new Attribute(element);
      }
      if (qname.equals(Constants.QN_INPUT)) {
        return (T)new Input(element);
      }
      if (qname.equals(Constants.QN_OUTPUT)) {
          return (T)new Output(element);
        }
      return (T)element;
    }

    /**
     * @see org.apache.abdera.factory.ExtensionFactory#handlesNamespace(java.lang.String)
     */
    public boolean handlesNamespace(String namespaceURI) {
	
	// Exact string comparison; a null URI throws NullPointerException.
	return namespaceURI.equals(Constants.NS_COMPONENT);
    }

    /**
     * @see org.apache.abdera.factory.ExtensionFactory#getNamespaces()
     */
    String[] namespaces = new String[]{Constants.NS_COMPONENT};
    
    public String[] getNamespaces() {
	return namespaces;
	
    }
}
