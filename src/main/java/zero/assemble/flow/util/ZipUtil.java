/*
 * Compresses and decompresses byte arrays in GZIP format entirely in memory, copying through a
 * 1024-byte buffer. Both methods log an IOException at WARNING and return null instead of
 * throwing, so callers must check for null.
 */
package zero.assemble.flow.util;

import com.ibm.mm.server.pipeline.message.PipelineMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

	private static final String CLASS_NAME=ZipUtil.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	
	public static byte[] zip( byte[] source ) {
		ByteArrayOutputStream bos = null;
		GZIPOutputStream zos = null;
		ByteArrayInputStream bis = null;
		byte[] retStr = null;
		
		bos = new ByteArrayOutputStream();

		try {
			zos = new GZIPOutputStream(bos);
			bis = new ByteArrayInputStream(source);
			byte[] buffer = new byte[1024];
			int ln;
			while ((ln = bis.read(buffer)) != -1) {
				zos.write(buffer, 0, ln);
			}
			// finish writes the GZIP trailer. Without it, the bytes taken on the next line would
			// be incomplete and would fail to unzip.
			zos.finish();
			retStr = bos.toByteArray();
		} catch (IOException e) {
			logger.logp(Level.WARNING, CLASS_NAME, "zip", PipelineMessage
					.getString("IO_EXCEPTION", e.toString()));
		} finally{
			try{
			if (bos != null) {
				// Closing a ByteArrayOutputStream has no effect, so closing it before zos loses
				// nothing.
				bos.close();
			}
			if (zos != null) {
				zos.close();
			}
			if (bis != null) {
				bis.close();
			}
			} catch (IOException e) {
				logger.logp(Level.WARNING, CLASS_NAME, "zip", PipelineMessage
						.getString("IO_EXCEPTION", e.toString()));
			}
		}
		return retStr;
	}

	public static byte[] unzip(byte[] source) {

		ByteArrayInputStream bis = null;
		GZIPInputStream zis = null;
		ByteArrayOutputStream bos = null;
		try {
			bis = new ByteArrayInputStream(source);
			// Input that does not start with a GZIP header fails here with an IOException, which
			// leads to a null return.
			zis = new GZIPInputStream(bis);
			bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// A truncated or corrupt stream also throws while reading and returns null. A valid
			// empty payload yields an empty array.
			while ((len = zis.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			logger.logp(Level.WARNING, CLASS_NAME, "unzip", PipelineMessage.getString("UNZIP_ERROR", e.toString()));
			return null;
		} finally {
			try{
				if (bos != null) {
					bos.close();
				}
				if (zis != null) {
					zis.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				logger.logp(Level.WARNING, CLASS_NAME, "unzip", PipelineMessage
						.getString("IO_EXCEPTION", e.toString()));
			}
		}
	}
}
