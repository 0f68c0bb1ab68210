/*
 * Byte array output stream that can hand the bytes written so far to a reader without copying
 * them.
 */
package zero.assemble.flow.stream.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ByteArrayOutputStreamExt extends ByteArrayOutputStream {

  private static final String COPYRIGHT = "Licensed Materials - Property of Acme, , " + "(C) 5724-U69 Copyright Acme Ltd. 2008, 2010 - All Rights reserved. US "
      + "Government Users Restricted Rights - Use, duplication or disclosure "
      + "restricted by GSA ADP Schedule Contract with Acme Ltd.";
  
  public ByteArrayOutputStreamExt() {
    super();
  }
  
  public ByteArrayOutputStreamExt(int size) {
    super(size);
  }
  
  public ByteArrayInputStream createInputStream() {
    // Shares the internal array instead of copying it and fixes the length at the current count,
    // so bytes written after this call are not seen by the returned stream.
    ByteArrayInputStream in = new ByteArrayInputStream(buf, 0, count);
    return in;
  }
}
