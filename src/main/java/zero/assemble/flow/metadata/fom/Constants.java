/*
 * Holds the shared namespace, element names and link relation values used to read component
 * descriptions from Abdera entries. The three QNames share the component namespace and the "z"
 * prefix. The REL_ strings are matched against link rel attributes, and SCHEMA_TYPE is matched
 * against the category scheme.
 */
package zero.assemble.flow.metadata.fom;

import javax.xml.namespace.QName;

public interface Constants {
  
  public static final String COPYRIGHT = "Licensed Materials - Property of Acme, , "
    + "(C) 5724-U69 Copyright Acme Ltd. 2008, 2010 - All Rights reserved. US "
    + "Government Users Restricted Rights - Use, duplication or disclosure "
    + "restricted by GSA ADP Schedule Contract with Acme Ltd.";
  
  /**
   * input, output, attribute namespace
   */
  public static final String NS_COMPONENT = "http://www.projectzero.org/component";
  
  /**
   * The Attribute Elements
   */
  public static final QName QN_ATTRIBUTE = new QName(NS_COMPONENT, "attribute", "z");
  
  /**
   * The Input Elements
   */
  public static final QName QN_INPUT = new QName(NS_COMPONENT, "input", "z");

  /**
   * The Output Elements
   */
  public static final QName QN_OUTPUT = new QName(NS_COMPONENT, "output", "z");
  
  public static final String REL_DOCUMENT = "http://www.projectzero.org/component/document";

  /**
   * ComponentHelper appends "/" and an upper-cased HTTP method to this value to form per-method
   * template rels.
   */
  public static final String REL_TEMPLATE = "http://www.projectzero.org/component/url";
  
  public static final String REL_TRANSFORM = "http://www.projectzero.org/component/transform/stylesheet";
  
 public static final String SCHEMA_TYPE = "http://www.projectzero.org/component/type";
  
}
