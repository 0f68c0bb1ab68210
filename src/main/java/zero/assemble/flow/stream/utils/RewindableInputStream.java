/*
 * Input stream that records every byte read from its source so that the data can be read once more
 * from the start. Reads before rewind are copied into an in-memory buffer. rewind swaps the source
 * for that buffer followed by whatever the source still holds, and later reads are not recorded.
 */
package zero.assemble.flow.stream.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

public class RewindableInputStream extends InputStream {

  private static final String COPYRIGHT = "Licensed Materials - Property of Acme, , " + "(C) 5724-U69 Copyright Acme Ltd. 2008, 2010 - All Rights reserved. US "
      + "Government Users Restricted Rights - Use, duplication or disclosure "
      + "restricted by GSA ADP Schedule Contract with Acme Ltd.";
  public RewindableInputStream(InputStream in) {
    this.in = in;
  }
  
  /**
   * Field initializers run before the constructor body, so this null does not overwrite the stream
   * set in the constructor.
   */
  private InputStream in = null;
  private boolean rewind = false;
  private boolean completeFlag = false;
  
  /**
   * Starts at 32 KB and grows as needed, so everything read before rewind stays in memory.
   */
  private ByteArrayOutputStreamExt buffer = new ByteArrayOutputStreamExt(32768);
  
  @Override
  public int read() throws IOException {
    if (rewind) {
      return in.read();
    } else {
      int b = in.read();
      if (b >= 0)
        buffer.write(b);
      else if (b == -1)
        completeFlag = true;
      return b;
    }
  }
  
  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (rewind)
      return in.read(b, off, len);
    int bytes = in.read(b, off, len);
    // A zero-byte read records nothing and does not mark the end.
    if (bytes > 0) {
      buffer.write(b, off, bytes);
    } else if (bytes == -1)
      completeFlag = true;
    return bytes;
  }
  
  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }
  
  public void rewind() throws IOException {
    if (rewind)
      throw new IOException("Cannot rewind more than once");
    rewind = true;
    buffer.flush();
    ByteArrayInputStream bais = buffer.createInputStream();
    // If the source was read to its end, it is closed and only the buffer is replayed. Otherwise,
    // after reading 10 of 100 bytes, later reads return those 10 and then the remaining 90.
    if (completeFlag) {
      in.close();
      in = bais;
    } else {
      in = new SequenceInputStream(bais, in);
    }
  }

  @Override
  public void close() throws IOException {
    in.close();
  }
}
