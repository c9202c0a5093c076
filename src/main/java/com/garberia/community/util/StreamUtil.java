/*
 * Reads an input stream to its end into a byte array and closes both streams afterwards; a null
 * stream gives null.
 */
package com.garberia.community.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtil {

	public static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer;
		if (in != null) {
			buffer = new byte[1024];
			int length = -1;
			// read returns -1 at the end of the stream.
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.close();
			in.close();
			return out.toByteArray();
		}
		return null;
	}
}
